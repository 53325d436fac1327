/*
 * Holds one product name in a mutable field, read and written through a getter and setter.
 */
package com.lorviren.arrangefresh.Model;

public class ModelMostSelling {
    String element_name;

    public String getElement_name() {
        return element_name;
    }

    public void setElement_name(String element_name) {
        this.element_name = element_name;
    }
}

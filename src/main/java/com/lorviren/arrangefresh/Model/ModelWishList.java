/*
 * Holds the name shown for one wish list row, the only field AdapterWishList reads.
 */
package com.lorviren.arrangefresh.Model;

public class ModelWishList {
    String item_name;

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }
}

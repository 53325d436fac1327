/*
 * Holds one menu entry: a title, a drawable resource id and a value string. All three are fixed at
 * construction, since the class has no setters.
 */
package com.lorviren.arrangefresh.Model;

public class Model_NavigationDrawer {
    String title, value;
    int img_resources;

    public Model_NavigationDrawer(String title, int img_resources, String value) {
        this.title = title;
        this.img_resources = img_resources;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public int getImg_resources() {
        return img_resources;
    }

    public String getValue() {
        return value;
    }
}

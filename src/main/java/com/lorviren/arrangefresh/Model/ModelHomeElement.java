/*
 * Holds one product's id, name, image reference and price as plain strings, with a getter and
 * setter for each. The price stays text, so any sum or comparison must parse it first.
 */
package com.lorviren.arrangefresh.Model;

public class ModelHomeElement {
    String product_id, name, image, price;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

/*
 * Holds one product listing as nine strings. Every field but language_id has a getter, so readers
 * get the id, name, image, price, weight, unit, stock status id and status name. Nothing is
 * converted or checked: price and weight stay text, the stock status is only an id string, and
 * unset fields read as null.
 */
package com.lorviren.arrangefresh.Model;

public class ModelVegitable {
    String product_id, name, language_id, image, price, weight, unit, stock_status_id, statusname;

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

    public void setLanguage_id(String language_id) {
        this.language_id = language_id;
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

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStock_status_id() {
        return stock_status_id;
    }

    public void setStock_status_id(String stock_status_id) {
        this.stock_status_id = stock_status_id;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }
}

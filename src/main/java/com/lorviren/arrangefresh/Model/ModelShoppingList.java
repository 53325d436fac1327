/*
 * Holds one shopping list line as ten strings, each with a setter. Getters exist for the id,
 * product id, image, price, name, model and quantity, while system_ip, user_id and weight can only
 * be set. Price and qty_count are text, so a line total such as a price of 40 times a quantity of
 * 2 needs both parsed before giving 80.
 */
package com.lorviren.arrangefresh.Model;

public class ModelShoppingList {
    String id, system_ip, user_id, product_id, image, price, weight, name, model, qty_count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSystem_ip(String system_ip) {
        this.system_ip = system_ip;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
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

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getQty_count() {
        return qty_count;
    }

    public void setQty_count(String qty_count) {
        this.qty_count = qty_count;
    }
}

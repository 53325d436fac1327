/*
 * Holds one order line's fields as strings, filled through setters. Quantity, price and total stay
 * text, so any arithmetic must parse them first. item_order_id can be set but has no getter, so
 * code reading a line back gets only the other five fields.
 */
package com.lorviren.arrangefresh.Model;

public class ModelOrderDetails {
    String item_order_id, item_name, item_model, item_quantity, item_price, item_total;

    public void setItem_order_id(String item_order_id) {
        this.item_order_id = item_order_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_model() {
        return item_model;
    }

    public void setItem_model(String item_model) {
        this.item_model = item_model;
    }

    public String getItem_quantity() {
        return item_quantity;
    }

    public void setItem_quantity(String item_quantity) {
        this.item_quantity = item_quantity;
    }

    public String getItem_price() {
        return item_price;
    }

    public void setItem_price(String item_price) {
        this.item_price = item_price;
    }

    public String getItem_total() {
        return item_total;
    }

    public void setItem_total(String item_total) {
        this.item_total = item_total;
    }
}

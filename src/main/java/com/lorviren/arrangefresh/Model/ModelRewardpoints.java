/*
 * Holds one reward points entry as strings. Only the description, points and date have getters;
 * the reward id, customer id, order id and names can be stored but not read back through this
 * class. Points stay text, so totalling them means parsing each value, and an unset field reads as
 * null.
 */
package com.lorviren.arrangefresh.Model;

public class ModelRewardpoints {
    String str_customer_reward_id, customer_id, str_order_id, str_description, str_points, str_date_added, firstname, lastname;

    public void setStr_customer_reward_id(String str_customer_reward_id) {
        this.str_customer_reward_id = str_customer_reward_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setStr_order_id(String str_order_id) {
        this.str_order_id = str_order_id;
    }

    public String getStr_description() {
        return str_description;
    }

    public void setStr_description(String str_description) {
        this.str_description = str_description;
    }

    public String getStr_points() {
        return str_points;
    }

    public void setStr_points(String str_points) {
        this.str_points = str_points;
    }

    public String getStr_date_added() {
        return str_date_added;
    }

    public void setStr_date_added(String str_date_added) {
        this.str_date_added = str_date_added;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
}

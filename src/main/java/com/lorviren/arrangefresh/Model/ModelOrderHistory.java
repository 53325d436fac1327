/*
 * Holds one order summary as seven strings: id, date, first and last name, product count, total
 * and status name, each with a getter and setter. Nothing is parsed or checked here, so the date,
 * count and total keep whatever text the setter was given. Any field never set reads as null.
 */
package com.lorviren.arrangefresh.Model;

public class ModelOrderHistory {
    String order_id, date_added, firstname, lastname, productcount, total, statusname;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getDate_added() {
        return date_added;
    }

    public void setDate_added(String date_added) {
        this.date_added = date_added;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getProductcount() {
        return productcount;
    }

    public void setProductcount(String productcount) {
        this.productcount = productcount;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }
}

/*
 * Mutable cart row that callers fill through setters before Gson turns it into JSON. Every value,
 * quantities and prices included, is a string such as "2" or "140.00", so arithmetic needs parsing
 * first. Of all the fields, only id, prod_id, qty and price can be read back.
 */
package com.rentevel.Pojo;

import java.util.ArrayList;

/**
 * One cart row. Gson writes it into the cart_product parameter, so the field names are the
 * server's keys.
 */
public class ShoppingCartModelClass {
    private String id, name, prod_id, qty, price, total_price, extra, image;
    /**
     * The setter keeps the caller's list itself, so later edits to that list change this row.
     */
    private ArrayList<ExtraModelClass> listExtra;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setListExtra(ArrayList<ExtraModelClass> listExtra) {
        this.listExtra = listExtra;
    }
}

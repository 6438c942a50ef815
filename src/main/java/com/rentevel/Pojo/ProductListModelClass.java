/*
 * Carries one product between the JSON responses and the list adapters. ProductListAdapter reads
 * the flags, the variant list and localSeclected on every bind, so changing them and notifying the
 * adapter changes what a row shows.
 */
package com.rentevel.Pojo;

import java.util.ArrayList;

/**
 * A product as the lists show it. attrOnOff "1" means it has one variant group, parsed into
 * productListAttributesClasses, of which localSeclected is the one picked; qtyOnOff "1" means it
 * is in the cart with quantity qtyOldValue. Gson reads the plain fields by their JSON keys.
 */
public class ProductListModelClass {
    /**
     * price and sprice are shown only when the product has no variants; qty has a setter only.
     */
    private String id, name, price, sprice, qty, image;
    /**
     * attributes, attributesPrice and attributesImages hold raw strings; the variant list is a
     * separate field, and this class does not fill it from them.
     */
    private String attrOnOff, qtyOnOff, qtyOldValue, attributes, attributesPrice, attributesImages;
    /**
     * Must be non-null whenever attrOnOff is "1", because the adapter iterates over it and indexes
     * it.
     */
    private ArrayList<ProductListAttributesClass> productListAttributesClasses;
    /**
     * An int, so it is 0, the first variant, until set. It must stay below the variant count,
     * because the adapter uses it as an index into productListAttributesClasses.
     */
    private int localSeclected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSprice() {
        return sprice;
    }

    public void setSprice(String sprice) {
        this.sprice = sprice;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAttrOnOff() {
        return attrOnOff;
    }

    public void setAttrOnOff(String attrOnOff) {
        this.attrOnOff = attrOnOff;
    }

    public String getQtyOnOff() {
        return qtyOnOff;
    }

    public void setQtyOnOff(String qtyOnOff) {
        this.qtyOnOff = qtyOnOff;
    }

    public String getQtyOldValue() {
        return qtyOldValue;
    }

    public void setQtyOldValue(String qtyOldValue) {
        this.qtyOldValue = qtyOldValue;
    }

    public String getAttributes() {
        return attributes;
    }

    public void setAttributes(String attributes) {
        this.attributes = attributes;
    }

    public void setAttributesPrice(String attributesPrice) {
        this.attributesPrice = attributesPrice;
    }

    public void setAttributesImages(String attributesImages) {
        this.attributesImages = attributesImages;
    }

    public ArrayList<ProductListAttributesClass> getProductListAttributesClasses() {
        return productListAttributesClasses;
    }

    public void setProductListAttributesClasses(ArrayList<ProductListAttributesClass> productListAttributesClasses) {
        this.productListAttributesClasses = productListAttributesClasses;
    }

    public int getLocalSeclected() {
        return localSeclected;
    }

    public void setLocalSeclected(int localSeclected) {
        this.localSeclected = localSeclected;
    }
}

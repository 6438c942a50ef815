/*
 * Feeds ProductListAdapter's variant picker: name labels each choice, and the picked one's price
 * and sprice replace the product's. mainId, filterId and mainName go to onDataPassB, with the
 * first two joined by an underscore.
 */
package com.rentevel.Pojo;

/**
 * One variant of a product. Gson reads mainId, filterId, mainName and name from the attribute
 * values; price and sprice come from attribute_price.
 */
public class ProductListAttributesClass {
    private String mainId, filterId, mainName, name, price, sprice;

    public String getMainId() {
        return mainId;
    }

    public String getFilterId() {
        return filterId;
    }

    public String getMainName() {
        return mainName;
    }

    public String getName() {
        return name;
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
}

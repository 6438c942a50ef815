/*
 * Holds one category from JSON; name and image have getters, while id has none.
 */
package com.rentevel.Pojo;

/**
 * Read by Gson from app_categories.php; the field names are the JSON keys.
 */
public class ShopByCategoryClass {
    private String id, name, image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}

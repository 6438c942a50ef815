/*
 * Holds one shop banner from JSON; only image has a getter.
 */
package com.rentevel.Pojo;

/**
 * Read by Gson from app_banners.php; the field names are the JSON keys.
 */
public class ShopBannerClass {
    private String id, name, image;

    public String getImage() {
        return image;
    }
}

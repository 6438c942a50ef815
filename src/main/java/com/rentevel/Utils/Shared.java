/*
 * Thin wrapper over one private SharedPreferences file, which every Shared instance in the app
 * reaches under the same name. Writes go through apply, so a later read on any instance sees the
 * new value at once while the disk write finishes in the background. Getters return "" for a key
 * that was never stored, except the cart total, which starts at "0".
 */
package com.rentevel.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values. The layout flags are the keys that app_setting.php returns, stored
 * as they come by DashboardActivity; token, user_id and is_logged_in are what a login stores, so
 * a guest reads "" and false.
 */
public class Shared {
    private final SharedPreferences pref;

    public Shared(Context context) {
        pref = context.getSharedPreferences("rentevel", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    private String get(String key, String def) {
        return pref.getString(key, def);
    }

    public String getShopByDept() {
        return get("shop_by_dept", "");
    }

    public String getShopBanners() {
        return get("shop_banners", "");
    }

    public String getShopByCategory() {
        return get("shop_by_category", "");
    }

    public String getProdWithVari() {
        return get("prod_with_vari", "");
    }

    public String getHomeSingleGrid() {
        return get("home_single_grid", "");
    }

    public String getToken() {
        return get("token", "");
    }

    public String getUserID() {
        return get("user_id", "");
    }

    /**
     * Nothing here writes is_logged_in, and it is read as a boolean, so whatever stores it must
     * use putBoolean rather than putString.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean("is_logged_in", false);
    }

    /**
     * ProductListActivity shows the category whose id is stored here, and See all on the home grid
     * writes it.
     */
    public void setCatID(String catID) {
        putString("cat_id", catID);
    }

    public String getCatID() {
        return get("cat_id", "");
    }

    public void setMainCategoryFilterId(String id) {
        putString("main_category_filter_id", id);
    }

    public void setViewType(String viewType) {
        putString("view_type", viewType);
    }

    public void setCartTotalValue(String count) {
        putString("cart_total_value", count);
    }

    public String getCartTotalValue() {
        return get("cart_total_value", "0");
    }

    public void setTotalPrice(String total) {
        putString("total_price", total);
    }

    public void setTotalShippingPrice(String total) {
        putString("total_shipping_price", total);
    }

    public void setCartProduct(String cartProduct) {
        putString("cart_product", cartProduct);
    }

    /**
     * Stored as a boolean, unlike the other setters, which all store strings.
     */
    public void setCartAddLogin(boolean cartAddLogin) {
        pref.edit().putBoolean("cart_add_login", cartAddLogin).apply();
    }
}

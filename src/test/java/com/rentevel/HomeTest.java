/*
 * Robolectric tests of the dashboard's home screen, built from a JSON data file that each test may
 * edit through startServer's callback. They cover how stored settings switch blocks on or off and
 * between grid and row layouts, and the banner pager's timed paging and timer cleanup. They also
 * cover product sections with variant prices and cart quantities, date windows for deals, and the
 * paged single grid with Load more, item and See all taps. setting, deal and removeProducts are
 * those edits, and CartTest reuses setting.
 */
package com.rentevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rentevel.Activity.DashboardActivity;
import com.rentevel.Activity.ProductDetailActivity;
import com.rentevel.Activity.ProductListActivity;
import com.rentevel.Utils.Shared;

import org.junit.Test;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

public class HomeTest extends ShopTest {
    /**
     * Prefix of every image URL in the data file, used to build the expected image values.
     */
    static final String IMAGES = "https://shop.example/images/";

    /**
     * Overrides one key in the data's settings object before the server starts; the value is sent
     * as a JSON string.
     */
    static void setting(JsonObject data, String key, String value) {
        data.getAsJsonObject("settings").addProperty(key, value);
    }

    @Test
    public void startStoresTheSettingsAndShowsHomeWithTheCartCount() throws Exception {
        startServer(d -> setting(d, "shop_by_category", "row"));
        launch();
        // The setting is stored raw, "row" exactly as given.
        assertEquals("row", new Shared(activity).getShopByCategory());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals(View.GONE, DashboardActivity.spinKit.getVisibility());
        assertTrue(shows(activity.getWindow().getDecorView(), "Cart 0"));
    }

    @Test
    public void bannersShowWithDotsAndAdvanceEveryThreeSecondsWrappingAfterTheLast() throws Exception {
        // Removing slider index 2 leaves two banners, so paging wraps from 1 back to 0.
        startServer(d -> d.getAsJsonArray("slider").remove(2));
        launch();
        final ViewPager pager = view(R.id.viewpagermainbanner);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) view(R.id.tabDots)).getTabCount());
        Set<String> images = new HashSet<>();
        // ViewPager's child order need not follow page position, so the images are compared as a
        // set.
        for (int i = 0; i < pager.getChildCount(); i++) {
            images.add(image(pager.getChildAt(i)));
        }
        assertEquals(Set.of(IMAGES + "orange.png", IMAGES + "green.png"), images);
        // Waits for the first timed turn, then times the next one, which must wrap from the last
        // page back to 0 after more than 2000 ms by System.currentTimeMillis.
        waitUntil(() -> pager.getCurrentItem() == 1);
        long turned = System.currentTimeMillis();
        waitUntil(() -> pager.getCurrentItem() == 0);
        assertTrue(System.currentTimeMillis() - turned > 2000);

        // the auto-advance timer ends with the home view
        int timers = timerThreads();
        activity.getSupportFragmentManager().beginTransaction()
                .remove(activity.getSupportFragmentManager().findFragmentById(R.id.container)).commitNow();
        // Removing the fragment must end its timer thread, so the count has to drop within
        // waitUntil's 20 s.
        waitUntil(() -> timerThreads() < timers);
    }

    /**
     * java.util.Timer names its threads Timer-N by default, so this counts the live Timer threads.
     */
    private static int timerThreads() {
        return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void categoriesShowInTwoColumnsWithImageAndName() throws Exception {
        startServer(null);
        launch();
        RecyclerView categories = list(R.id.shop_by_category);
        // Three categories from the data file, laid out two per row.
        assertEquals(3, count(categories));
        assertEquals(2, ((GridLayoutManager) categories.getLayoutManager()).getSpanCount());
        assertEquals("Vegetables", text(item(categories, 1), R.id.txtCategory));
        assertEquals(IMAGES + "green.png", image(item(categories, 1).findViewById(R.id.imgCategory)));
    }

    @Test
    public void categoriesShowInOneRowUnlessGrid() throws Exception {
        startServer(d -> setting(d, "shop_by_category", "list"));
        launch();
        RecyclerView categories = list(R.id.shop_by_category);
        // GridLayoutManager extends LinearLayoutManager, so this check is needed before the cast
        // below can show a plain row.
        assertFalse(categories.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) categories.getLayoutManager()).getOrientation());
    }

    @Test
    public void shopBannersShowInARow() throws Exception {
        startServer(null);
        launch();
        RecyclerView banners = list(R.id.deal_banners);
        assertEquals(2, count(banners));
        assertEquals(RecyclerView.HORIZONTAL, ((LinearLayoutManager) banners.getLayoutManager()).getOrientation());
        // Deal banners come from the data's banners list, separate from the slider pager.
        assertEquals(IMAGES + "teal.png", image(item(banners, 1)));
    }

    @Test
    public void blocksHideWhenTheirFlagIsOff() throws Exception {
        startServer(d -> {
            setting(d, "shop_by_dept", "0");
            setting(d, "shop_banners", "0");
        });
        launch();
        // shop_by_dept is the flag that hides the categories block, and shop_banners hides the
        // deal banners.
        assertEquals(View.GONE, view(R.id.lay_shop_by_category).getVisibility());
        assertEquals(View.GONE, view(R.id.lay_deal_banners).getVisibility());
        // Off flags skip the fetches too, not only the views: neither endpoint is called.
        assertEquals(0, requests("app_categories.php") + requests("app_banners.php"));
    }

    @Test
    public void blocksHideWhenTheirListIsEmpty() throws Exception {
        startServer(d -> {
            // Both lists are present but empty, and the blocks still hide under the default flags.
            d.add("categories", new JsonArray());
            d.add("banners", new JsonArray());
        });
        launch();
        assertEquals(View.GONE, view(R.id.lay_shop_by_category).getVisibility());
        assertEquals(View.GONE, view(R.id.lay_deal_banners).getVisibility());
    }

    @Test
    public void sectionsShowTheirProductsWithTheVariantPriceAndAdd() throws Exception {
        startServer(null);
        launch();
        RecyclerView sections = list(R.id.home_product_list);
        assertEquals(2, count(sections));
        assertEquals("Fresh Fruits", text(item(sections, 0), R.id.txtSectionTitle));
        assertEquals(10, count(item(sections, 0).findViewById(R.id.recSectionProducts)));
        View apple = sectionProduct(0, 0);
        assertEquals("Apple", text(apple, R.id.txtName));
        assertEquals(IMAGES + "red.png", image(apple.findViewById(R.id.imgProduct)));
        // the first variant's prices, read under "3_7"
        assertEquals("80.00", text(apple, R.id.txtPrice));
        assertEquals("70.00", text(apple, R.id.txtSprice));
        Spinner picker = apple.findViewById(R.id.spinnerVariant);
        // Three variants in the picker; position 1 is M, the one CartTest picks.
        assertEquals(3, picker.getCount());
        assertEquals("M", picker.getItemAtPosition(1));
        assertEquals(View.VISIBLE, apple.findViewById(R.id.btnAdd).getVisibility());
        // A product not in the cart shows Add and hides the quantity controls.
        assertEquals(View.GONE, apple.findViewById(R.id.layQty).getVisibility());
        View mango = sectionProduct(0, 2);
        assertEquals("140.00", text(mango, R.id.txtPrice));
        // A product without variants hides the picker and shows a single price.
        assertEquals(View.GONE, mango.findViewById(R.id.spinnerVariant).getVisibility());
        assertEquals(View.GONE, view(R.id.lay_home_grid).getVisibility());
    }

    @Test
    public void aProductInTheCartShowsItsQuantityAndASectionWithoutProductsItsTitle() throws Exception {
        // Giving section 1 an id that no product uses leaves it without products.
        startServer(d -> d.getAsJsonArray("sections").get(1).getAsJsonObject().addProperty("id", "77"));
        // Added on the server before launch, so the first cart load already holds quantity 3.
        addToCart("101", "3", "70.00");
        launch();
        View apple = sectionProduct(0, 0);
        assertEquals(View.VISIBLE, apple.findViewById(R.id.layQty).getVisibility());
        assertEquals("3", text(apple, R.id.txtQty));
        assertEquals(View.GONE, apple.findViewById(R.id.btnAdd).getVisibility());
        View empty = item(list(R.id.home_product_list), 1);
        assertEquals("Vegetables", text(empty, R.id.txtSectionTitle));
        // An empty section keeps its title but hides its product list.
        assertEquals(View.GONE, empty.findViewById(R.id.recSectionProducts).getVisibility());
    }

    /**
     * Builds a section entry with fixed id 9 and name Deal, its date range as given and its
     * product ids as strings; with no ids it is an empty deal.
     */
    static JsonObject deal(String start, String end, String... products) {
        JsonObject deal = new JsonObject();
        deal.addProperty("id", "9");
        deal.addProperty("name", "Deal");
        deal.addProperty("start_date", start);
        deal.addProperty("end_date", end);
        JsonArray ids = new JsonArray();
        for (String product : products) {
            ids.add(product);
        }
        deal.add("products", ids);
        return deal;
    }

    @Test
    public void dealsShowFromTheirStartThroughTheirEndDayWhenNotEmpty() throws Exception {
        final LocalDate today = LocalDate.now();
        startServer(d -> {
            JsonArray sections = d.getAsJsonArray("sections");
            // Four deals: one ended yesterday, one starts tomorrow, one always runs but is empty,
            // and one ends today.
            sections.add(deal(today.minusDays(9).toString(), today.minusDays(1).toString(), "101"));
            sections.add(deal(today.plusDays(1).toString(), today.plusDays(9).toString(), "102"));
            sections.add(deal("2020-01-01", "2099-12-31"));
            sections.add(deal(today.minusDays(9).toString(), today.toString(), "104"));
        });
        launch();
        RecyclerView deals = list(R.id.rec_del_of_the_day);
        // Only the deal ending today joins the deal already in the data. The end day counts in
        // full, a start tomorrow is too early, and an empty deal is dropped.
        assertEquals(2, count(deals));
        assertEquals("Deal of Day", text(item(deals, 0), R.id.txtSectionTitle));
        RecyclerView first = item(deals, 0).findViewById(R.id.recSectionProducts);
        // The data's own deal comes first, with three products and Mango leading.
        assertEquals(3, count(first));
        assertEquals("Mango", text(item(first, 0), R.id.txtName));
        assertEquals("Orange", text(item(item(deals, 1).findViewById(R.id.recSectionProducts), 0), R.id.txtName));
    }

    static void removeProducts(JsonObject data, int fromId, int toId) {
        JsonArray products = data.getAsJsonArray("products");
        // Walks backwards so removing an entry does not shift the ones still to be checked. Both
        // ends of the id range are removed, and ids must be numeric.
        for (int i = products.size() - 1; i >= 0; i--) {
            int id = products.get(i).getAsJsonObject().get("id").getAsInt();
            if (id >= fromId && id <= toId) {
                products.remove(i);
            }
        }
    }

    @Test
    public void singleGridShowsTheFirstSectionsCategoryLoadsMoreAndSeesAll() throws Exception {
        startServer(d -> setting(d, "home_single_grid", "1"));
        launch();
        // home_single_grid set to 1 shows the grid, titled with the first section's name.
        assertEquals(View.VISIBLE, view(R.id.lay_home_grid).getVisibility());
        assertEquals("Fresh Fruits", ((TextView) view(R.id.txttitle)).getText().toString());
        RecyclerView grid = list(R.id.listviewproductlist);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Pages hold ten: 10, then 20, then the last five for 25, with one app_products_list.php
        // request per page.
        assertEquals(10, count(grid));
        click(view(R.id.btnLoadMore));
        assertEquals(20, count(grid));
        assertEquals(View.VISIBLE, view(R.id.btnLoadMore).getVisibility());
        click(view(R.id.btnLoadMore));
        assertEquals(25, count(grid));
        assertEquals("Papaya", text(item(grid, 6), R.id.txtName));
        // A short last page hides Load more.
        assertEquals(View.GONE, view(R.id.btnLoadMore).getVisibility());
        // Loading more pages only calls app_products_list.php; the cart and home product endpoints
        // are each asked once.
        assertEquals(1, requests("app_my_cart.php"));
        assertEquals(1, requests("app_home_product.php"));
        assertEquals(3, requests("app_products_list.php"));

        click(item(grid, 3));
        Intent detail = started(activity);
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("prod_id"));
        click(view(R.id.lnr_see_all));
        assertEquals(ProductListActivity.class.getName(), started(activity).getComponent().getClassName());
        // See all stores the first section's category id, 1 here, before opening the list.
        assertEquals("1", new Shared(activity).getCatID());
    }

    @Test
    public void loadMoreHidesAfterTheLastPageAtExactlyTwoPages() throws Exception {
        startServer(d -> {
            setting(d, "home_single_grid", "1");
            // Dropping products 121 to 125 leaves exactly two full pages.
            removeProducts(d, 121, 125);
        });
        launch();
        click(view(R.id.btnLoadMore));
        assertEquals(20, count(list(R.id.listviewproductlist)));
        // Load more hides after the second full page, without needing an empty third page.
        assertEquals(View.GONE, view(R.id.btnLoadMore).getVisibility());
    }

    @Test
    public void singleGridWithoutSectionsShowsNoGridAndStops() throws Exception {
        startServer(d -> {
            setting(d, "home_single_grid", "1");
            JsonArray sections = new JsonArray();
            sections.add(deal("2020-01-01", "2099-12-31", "101"));
            // The only section left is a deal, so there is no regular section for the grid.
            d.add("sections", sections);
        });
        launch();
        assertEquals(View.GONE, view(R.id.lay_home_grid).getVisibility());
        assertEquals(1, requests("app_my_cart.php"));
        // No products are fetched for the grid, yet the deal still shows.
        assertEquals(0, requests("app_products_list.php"));
        assertEquals(1, count(list(R.id.rec_del_of_the_day)));
    }
}

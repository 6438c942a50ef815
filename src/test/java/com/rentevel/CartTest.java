/*
 * Robolectric tests of adding products to the cart and changing quantities from the home screen,
 * checked against what the local shop server records and returns. Each test starts the server,
 * launches the dashboard and acts through real clicks and spinner picks. Each then reads the
 * guest's cart back from the server with cartRow.
 */
package com.rentevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.rentevel.Utils.AppController;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

public class CartTest extends ShopTest {

    /** Picks variant position of the product item, as a person would. */
    private void pick(View product, int position) throws Exception {
        ((Spinner) product.findViewById(R.id.spinnerVariant)).setSelection(position);
        // settle lets the selection's callbacks and any requests they start finish before the item
        // is read.
        settle();
    }

    private JSONObject cartRow() throws Exception {
        // Only the first row is read, so these tests expect a single row in the guest's cart.
        return cart().getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void pickingAVariantInASectionSetsThePriceAndAddSendsIt() throws Exception {
        startServer(null);
        launch();
        pick(sectionProduct(0, 0), 1);
        assertEquals("150.00", text(sectionProduct(0, 0), R.id.txtPrice));
        assertEquals("135.50", text(sectionProduct(0, 0), R.id.txtSprice));
        // + tapped before the cart refresh after Add has answered sends nothing
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // Stopping the queue holds Add's requests and the cart refresh that follows, so the + tap
        // lands while that refresh is still unanswered.
        queue.stop();
        sectionProduct(0, 0).findViewById(R.id.btnAdd).performClick();
        // Gives the Add click's main-thread work 100 ms of looper time while no request can go
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        sectionProduct(0, 0).findViewById(R.id.cart_plus_img).performClick();
        queue.start();
        settle();
        assertEquals(0, requests("app_update_cart.php"));
        // app_cart_check.php must come right before the first app_add_cart.php; if neither were
        // sent, -2 against -1 would fail.
        assertEquals(server.requests.indexOf("app_add_cart.php") - 1, server.requests.indexOf("app_cart_check.php"));
        // One cart load comes from launch and one follows Add. cartRow is read only after this
        // count because it posts app_my_cart.php too.
        assertEquals(2, requests("app_my_cart.php"));
        JSONObject row = cartRow();
        assertEquals("101", row.getString("prod_id"));
        // The row carries 135.50, the price shown in txtSprice, not the 150.00 in txtPrice.
        assertEquals("135.50", row.getString("price"));
        assertEquals("{\"Size\":\"M\"}", row.getString("extra"));
        assertEquals(1, HomeFragment.mShoppingCart.size());
        assertEquals("1", text(sectionProduct(0, 0), R.id.txtQty));
        assertEquals(View.VISIBLE, sectionProduct(0, 0).findViewById(R.id.layQty).getVisibility());
        assertTrue(shows(activity.getWindow().getDecorView(), "Cart 1"));
    }

    @Test
    public void pickingAVariantInTheGridSetsThePriceAndAddSendsIt() throws Exception {
        startServer(d -> HomeTest.setting(d, "home_single_grid", "1"));
        launch();
        pick(item(list(R.id.listviewproductlist), 1), 1);
        assertEquals("125.00", text(item(list(R.id.listviewproductlist), 1), R.id.txtPrice));
        click(item(list(R.id.listviewproductlist), 1).findViewById(R.id.btnAdd));
        JSONObject row = cartRow();
        assertEquals("102", row.getString("prod_id"));
        // Here too the row's price, 110.00, differs from the 125.00 shown in txtPrice.
        assertEquals("110.00", row.getString("price"));
        assertEquals("{\"Weight\":\"1 kg\"}", row.getString("extra"));
        assertTrue(shows(activity.getWindow().getDecorView(), "Cart 1"));
    }

    @Test
    public void plusAndMinusUpdateTheCartRowAndMinusStopsAtOne() throws Exception {
        startServer(null);
        addToCart("101", "1", "70.00");
        launch();
        click(sectionProduct(0, 0).findViewById(R.id.cart_plus_img));
        assertEquals("2", text(sectionProduct(0, 0), R.id.txtQty));
        assertEquals("2", cartRow().getString("qty"));
        assertEquals("140.00", cartRow().getString("total_price"));
        click(sectionProduct(0, 0).findViewById(R.id.cart_minus_img));
        assertEquals("1", cartRow().getString("qty"));
        assertEquals("70.00", cartRow().getString("total_price"));
        // A third tap at quantity 1 still leaves only two update requests, so minus at 1 sends
        // nothing.
        click(sectionProduct(0, 0).findViewById(R.id.cart_minus_img));
        assertEquals(2, requests("app_update_cart.php"));
        assertEquals("1", text(sectionProduct(0, 0), R.id.txtQty));
    }

    @Test
    public void gridPlusRoundsTheRowTotalHalfUp() throws Exception {
        startServer(d -> HomeTest.setting(d, "home_single_grid", "1"));
        addToCart("101", "1", "0.0625");
        launch();
        click(item(list(R.id.listviewproductlist), 0).findViewById(R.id.cart_plus_img));
        assertEquals("2", text(item(list(R.id.listviewproductlist), 0), R.id.txtQty));
        // 0.0625 × 2 = 0.125, and rounding half up gives 0.13, where half-even rounding would give
        // 0.12.
        assertEquals("0.13", cartRow().getString("total_price"));
    }
}

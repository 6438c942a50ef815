/*
 * Robolectric tests of the screens reached from home: the product detail opened from a section or
 * deal item, and the product list for a stored category. Each new activity is built by Robolectric
 * from the intent or stored value that the earlier step left, so the test follows the app's own
 * hand-off.
 */
package com.rentevel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.rentevel.Activity.ProductDetailActivity;
import com.rentevel.Activity.ProductListActivity;
import com.rentevel.Utils.Shared;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends ShopTest {

    @Test
    public void tappingASectionOrDealProductOpensItsDetail() throws Exception {
        startServer(null);
        launch();
        click(sectionProduct(0, 2));
        // Section 0's third product is 103.
        assertEquals("103", started(activity).getStringExtra("prod_id"));
        click(item(item(list(R.id.rec_del_of_the_day), 0).findViewById(R.id.recSectionProducts), 1));
        Intent intent = started(activity);
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the detail screen gets the same prod_id extra the tap
        // supplied.
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        settle();
        ViewGroup content = detail.findViewById(android.R.id.content);
        assertEquals("Potato", text(content, R.id.txtName));
        assertEquals("35.00", text(content, R.id.txtPrice));
        assertEquals("30.00", text(content, R.id.txtSprice));
        assertEquals(HomeTest.IMAGES + "orange.png", image(content.findViewById(R.id.imgProduct)));
    }

    @Test
    public void productListShowsTheStoredCategoryInTwoColumns() throws Exception {
        startServer(null);
        // Stored before the activity is built, which then shows category 2.
        new Shared(RuntimeEnvironment.getApplication()).setCatID("2");
        Activity products = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        settle();
        // Expects the RecyclerView to be the root of the activity's content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) products.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, count(list));
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals("Tomato", text(item(list, 0), R.id.txtName));
        click(item(list, 1));
        assertEquals("202", started(products).getStringExtra("prod_id"));
    }
}

/*
 * Fetches one product by its id and fills the item_product views with it. onCreate reads the
 * prod_id extra and posts it. Gson parses the response's data object into a ProductListModelClass,
 * whose name, prices and image go into the views. Until a response with success 1 arrives, or on
 * any error, the views keep what the layout holds.
 */
package com.rentevel.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.rentevel.Pojo.ProductListModelClass;
import com.rentevel.R;
import com.rentevel.Utils.AppController;
import com.rentevel.Utils.ConfigApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A product's detail (extra prod_id): its name, price, sale price and image, shown in the same
 * views as a product in the lists.
 */
public class ProductDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_product);
        // The layout is the list row, so the views are found by the same ids that
        // ProductListAdapter uses.
        AppProductDetail(getIntent().getStringExtra("prod_id"));
    }

    private void AppProductDetail(final String prod_id) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConfigApi.API_APP_PRODUCT_DETAILS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("success") == 1) {
                                // data is read as a JSON string and parsed into one product, not
                                // into a list as in ProductListActivity.
                                ProductListModelClass product = new Gson().fromJson(jsonObject.getString("data"), ProductListModelClass.class);
                                ((TextView) findViewById(R.id.txtName)).setText(product.getName());
                                ((TextView) findViewById(R.id.txtPrice)).setText(product.getPrice());
                                ((TextView) findViewById(R.id.txtSprice)).setText(product.getSprice());
                                ((NetworkImageView) findViewById(R.id.imgProduct)).setImageUrl(product.getImage(), AppController.getInstance().getImageLoader());
                            }
                        } catch (JSONException e) {
                            // A missing success key or malformed JSON lands here and leaves the
                            // views unfilled.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors are only logged; the screen stays as laid out.
                        VolleyLog.d("dff", "DetailError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("prod_id", prod_id);
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}

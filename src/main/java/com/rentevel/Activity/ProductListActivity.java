/*
 * Loads the products of one category and shows them in a two-column grid of ProductListAdapter
 * rows. onCreate builds a RecyclerView in code, binds the adapter to mProductList and posts the
 * list request. The response appends products to that same list and notifies the adapter. A tapped
 * position indexes mProductList to get the product id for ProductDetailActivity.
 */
package com.rentevel.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentevel.Adapter.ProductListAdapter;
import com.rentevel.Pojo.ProductListModelClass;
import com.rentevel.Utils.AppController;
import com.rentevel.Utils.ConfigApi;
import com.rentevel.Utils.ItemClickListener;
import com.rentevel.Utils.Shared;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The first page of the products of the category stored in Shared, in two columns; a tap opens
 * the product's detail.
 */
public class ProductListActivity extends AppCompatActivity implements ItemClickListener {
    /**
     * Shared with the adapter by reference, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ProductListModelClass> mProductList = new ArrayList<>();
    private ProductListAdapter productListAdapter;
    private Shared shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shared = new Shared(this);
        // No layout file is used: the RecyclerView itself is the content view.
        RecyclerView listviewproductlist = new RecyclerView(this);
        setContentView(listviewproductlist);
        listviewproductlist.setLayoutManager(new GridLayoutManager(this, 2));
        productListAdapter = new ProductListAdapter(this, mProductList);
        productListAdapter.setClickListener(this);
        listviewproductlist.setAdapter(productListAdapter);
        AppProductList();
    }

    private void AppProductList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ConfigApi.API_APP_PRODUCT_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("success") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // data is an array whose elements each carry a products object
                                // with its own success and data; only those with success 1 are
                                // parsed and appended. For example,
                                // [{products:{success:1,data:[a,b]}},{products:{success:0}}]
                                // yields mProductList [a,b].
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject product = jsonArray.getJSONObject(i).getJSONObject("products");
                                    if (product.getInt("success") == 1) {
                                        ArrayList<ProductListModelClass> page = new Gson().fromJson(product.getString("data"), new TypeToken<ArrayList<ProductListModelClass>>() {
                                        }.getType());
                                        mProductList.addAll(page);
                                    }
                                }
                                // One notify runs after all pages are appended, and only when the
                                // outer success is 1.
                                productListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A parse error stops the loop, so products appended before it stay in
                            // the list but the adapter is not notified.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "ProductListError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("cat_id", shared.getCatID());
                map.put("ofstr", "0");
                map.put("ofend", "10");
                map.put("srch", "");
                map.put("ord_name", "");
                map.put("ord_by", "");
                map.put("filters", "[]");
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void itemClicked(View view, int position) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra("prod_id", mProductList.get(position).getId());
        startActivity(intent);
    }
}

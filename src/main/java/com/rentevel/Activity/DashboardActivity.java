/*
 * Loads the shop's settings once at start, then fills the container with HomeFragment. onCreate
 * finds the spinner, builds Shared and sends the settings request. Both the success path and the
 * error path end in showHome, so the home screen appears only after the request finishes. The
 * options menu reads the cart total from Shared each time it is built.
 */
package com.rentevel.Activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.rentevel.HomeFragment;
import com.rentevel.Pojo.ShopByCategoryClass;
import com.rentevel.R;
import com.rentevel.Utils.AppController;
import com.rentevel.Utils.ConfigApi;
import com.rentevel.Utils.Shared;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The launcher: stores the shop's layout settings, then shows HomeFragment. Its menu shows the
 * cart count, redrawn by invalidateOptionsMenu().
 */
public class DashboardActivity extends AppCompatActivity {
    /**
     * Static, so it holds the spinner of whichever DashboardActivity ran onCreate last.
     */
    public static ProgressBar spinKit;
    /**
     * Static, so one list is shared by all instances and outlives any one activity.
     */
    public static ArrayList<ShopByCategoryClass> AppCategoryList = new ArrayList<>();
    private Shared shared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        spinKit = findViewById(R.id.spinKit);
        shared = new Shared(this);
        AppSetting();
    }

    /**
     * Stores each key of app_setting's data with shared.putString, then shows the home screen; on
     * an error the home screen shows with the settings stored before.
     */
    private void AppSetting() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConfigApi.app_setting,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A missing success key or bad JSON throws JSONException; it is caught so
                        // that showHome below still runs.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("success") == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                Iterator<String> keys = data.keys();
                                // Every key in data is stored as a string under its own name, and
                                // a key already in Shared is overwritten; for example, data
                                // {"a":"x"} stores a=x.
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    shared.putString(key, data.getString(key));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showHome();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "SettingError : " + error.getMessage());
                        showHome();
                    }
                });
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    private void showHome() {
        // commitAllowingStateLoss lets the replace run even when the response arrives after the
        // activity saved its state, where commit() would throw IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item, always in the action bar, titled with the cart string formatted with the
        // stored cart total; returning true makes the menu show.
        menu.add(getString(R.string.cart, shared.getCartTotalValue())).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
}

package com.rentevel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.rentevel.Activity.DashboardActivity;
import com.rentevel.Activity.ProductDetailActivity;
import com.rentevel.Activity.ProductListActivity;
import com.rentevel.Adapter.BannerAdapter;
import com.rentevel.Adapter.HomeDealOfTheDayAdapter;
import com.rentevel.Adapter.HomeProductAdapter;
import com.rentevel.Adapter.ProductListAdapter;
import com.rentevel.Adapter.ShopByCategoryAdapter;
import com.rentevel.Adapter.ShopbannerAdapter;
import com.rentevel.Pojo.ExtraModelClass;
import com.rentevel.Pojo.MainBannerClass;
import com.rentevel.Pojo.ProductListAttributesClass;
import com.rentevel.Pojo.ProductListModelClass;
import com.rentevel.Pojo.SectionDealModelClass;
import com.rentevel.Pojo.SectionModelClass;
import com.rentevel.Pojo.ShopBannerClass;
import com.rentevel.Pojo.ShopByCategoryClass;
import com.rentevel.Pojo.ShoppingCartModelClass;
import com.rentevel.Utils.AppController;
import com.rentevel.Utils.ItemClickListener;
import com.rentevel.Utils.ItemClickListenerNew;
import com.rentevel.Utils.Shared;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements ItemClickListener, ItemClickListenerNew {
    /**
     * mContext and shared are static and reassigned by each onCreateView, so every instance and
     * any outside reader sees the activity and Shared helper of the most recently created view.
     */
    public static Context mContext;
    public static Shared shared;
    ViewPager viewpagermainbanner;

    /**
     * Index of the next banner the auto-advance will show. Both onPageSelected and the Update
     * runnable write it, and Update wraps it back to 0 once it equals the banner count.
     */
    int currentPage = 0;
    private Timer swipeTimer;

    private TabLayout tabDots;
    /**
     * Filled by the slider response; its size is the point where the auto-advance wraps to the
     * first banner.
     */
    private ArrayList<MainBannerClass> alistBanner;
    private BannerAdapter adapter;
    private RecyclerView home_product_list, deal_banners, shop_by_category, rec_del_of_the_day;
    RecyclerView listviewproductlist;
    /**
     * These two blocks are hidden when their setting is off or when their response returns an
     * empty list.
     */
    private LinearLayout lay_shop_by_category, lay_deal_banners;
    /**
     * Normal, non-deal home sections in server order. The three-argument itemClicked and
     * onDataPassB index it first by section and then by product inside that section, so its order
     * has to match what HomeProductAdapter shows. Each successful sections response swaps in a new
     * list rather than editing the old one.
     */
    public static ArrayList<SectionModelClass> arrayList;
    public static HomeProductAdapter homeProductAdapter;
    /**
     * Deals whose date window covers today and whose product list came back non-empty; rebuilt on
     * each sections response.
     */
    private ArrayList<SectionDealModelClass> arrayDealList;
    private ShopByCategoryAdapter shopByCategoryAdapter;
    private ShopbannerAdapter shopbannerAdapter;
    private HomeDealOfTheDayAdapter dealOfTheDayAdapter;
    private ArrayList<ShopBannerClass> shopBannerClasses;
    /**
     * Reset in onCreateView, then repointed by the categories response to the list Gson builds
     * from its data array.
     */
    public static ArrayList<ShopByCategoryClass> shopByCategoryClassArrayList;

    /**
     * Rows of the single-category grid. The first page clears it and LoadAdapter appends, so a
     * row's index is its position in the grid, which is what the two-argument itemClicked and
     * onDataPassB rely on.
     */
    public static ArrayList<ProductListModelClass> mProductList = new ArrayList<>();
    /**
     * A new adapter is created on each AppProductList response; LoadAdapter only notifies
     * whichever instance is current.
     */
    public static ProductListAdapter productListAdapter;

    /**
     * Built in HomeProductGrid's grid branch and attached to the grid list by the first
     * AppProductList response.
     */
    private GridLayoutManager layoutManager;
    private int start;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    LinearLayout lnr_see_all, lay_home_grid;
    TextView txttitle;
    /**
     * "0" means no grid category has been chosen yet, which sends HomeProductGrid down the cart
     * branch. In single-grid mode the sections response replaces it with the first section's id;
     * it is then posted as cat_id and saved by the See all handler.
     */
    private String homeSingleCategoryId = "0", homeSingleCategoryName = "";
    AppCompatButton btnLoadMore;
    /**
     * Offset of the next grid page sent to the list endpoint. It starts at 0, grows by ofend after
     * each page response, and is compared with total_prods to decide when Load more disappears.
     */
    private int ofstr = 0;
    /**
     * Page size sent with every list request; the offset advances by this amount, and nothing in
     * the class changes it.
     */
    private int ofend = 10;
    /**
     * Product count reported by the first grid page response; LoadAdapter does not refresh it.
     */
    private int total_prods = 0;
    /**
     * Cart rows from the server, matched to products by prod_id ignoring case. HomeProductGrid
     * creates it before the first cart request; later cart responses clear and refill it only when
     * their data array is non-empty.
     */
    public static ArrayList<ShoppingCartModelClass> mShoppingCart;
    /**
     * Timeout in milliseconds, so 100 seconds per attempt.
     */
    int socketTimeout = 100000;
    /**
     * One retry with backoff multiplier 1: Volley grows the timeout by itself on the retry, so the
     * second attempt waits 200 seconds. Only the two product-list requests use this policy.
     */
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

    /**
     * Set in onAttach only when the host is a DashboardActivity; the section click path and
     * AddTocartApi call through it.
     */
    public static DashboardActivity dashboardActivity;
    private ArrayList<ProductListModelClass> mTempProductList = new ArrayList<>();

    /**
     * Builds the home page: the banner pager, the optional category and shop-banner blocks, then
     * the cart-then-sections chain. It also starts the banner auto-advance timer, which
     * onDestroyView cancels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The host activity; the callbacks below use it for adapters, layout managers and intents.
        mContext = getActivity();
        shared = new Shared(mContext);
        // Fresh lists for each new view, so banners and strips from an earlier view of this
        // fragment are not appended to again.
        alistBanner = new ArrayList<>();
        shopBannerClasses = new ArrayList<>();
        shopByCategoryClassArrayList = new ArrayList<>();
        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
        tabDots = view.findViewById(R.id.tabDots);
        viewpagermainbanner = view.findViewById(R.id.viewpagermainbanner);
        home_product_list = view.findViewById(R.id.home_product_list);
        listviewproductlist = view.findViewById(R.id.listviewproductlist);
        rec_del_of_the_day = view.findViewById(R.id.rec_del_of_the_day);
        deal_banners = view.findViewById(R.id.deal_banners);
        shop_by_category = view.findViewById(R.id.shop_by_category);
        lay_shop_by_category = view.findViewById(R.id.lay_shop_by_category);
        lay_deal_banners = view.findViewById(R.id.lay_deal_banners);
        lay_home_grid = view.findViewById(R.id.lay_home_grid);
        lnr_see_all = view.findViewById(R.id.lnr_see_all);
        txttitle = view.findViewById(R.id.txttitle);
        btnLoadMore = view.findViewById(R.id.btnLoadMore);

        // The requests started from here are queued without waiting on one another, so their
        // responses can arrive in any order; each fills only its own views. HomeProductGrid is the
        // one that starts the cart-then-sections chain.
        BannerCardapi();

        // Settings from Shared are compared with "1" ignoring case; any other value hides the
        // block and skips its request altogether.
        if (shared.getShopByDept().equalsIgnoreCase("1")) {
            // Only logs the size of the dashboard's category list.
            Log.d("full categories", " " + DashboardActivity.AppCategoryList.size());
            AppCategory();
        } else {
            lay_shop_by_category.setVisibility(View.GONE);
        }
        if (shared.getShopBanners().equalsIgnoreCase("1")) {
            ShopBanners();
        } else {
            lay_deal_banners.setVisibility(View.GONE);
        }
        // On a fresh fragment homeSingleCategoryId is still "0", so this call takes the cart
        // branch and later leads on to HomeProduct.
        HomeProductGrid();

        // With autoRefresh true the dot tabs follow the pager's adapter, which only arrives once
        // the slider response is parsed, so the dots are built then.
        tabDots.setupWithViewPager(viewpagermainbanner, true);
        // Created on the main thread, this Handler posts to the main looper; the timer thread uses
        // it so that all pager changes happen on the UI thread.
        final Handler handler = new Handler();

        // Attached to the pager only in the slider response, together with the adapter.
        viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the auto-advance in step with manual swipes and its own setCurrentItem,
                // which calls this at once, so the next tick shows the page after this one.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        // Runs on the main thread once per tick. With three banners the ticks show pages 0, 1 and
        // 2; currentPage then reaches 3, equals the size, and resets to 0. The post-increment
        // passes the current index and leaves the next one in currentPage.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == alistBanner.size()) {
                    currentPage = 0;
                }
                viewpagermainbanner.setCurrentItem(currentPage++, true);
            }
        };

        // First tick after 500 ms, then one every 3000 ms. The timer thread only posts Update and
        // never touches views; onDestroyView cancels it.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 500, 3000);
        return view;
    }

    /**
     * Loads the main banners once and binds the pager, its page change listener and its look in
     * one step.
     */
    private void BannerCardapi() {
        // spinKit is a static view on DashboardActivity; it is shown here and hidden again in both
        // the success and the error callback.
        DashboardActivity.spinKit.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/mobilev2/app_slider.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        DashboardActivity.spinKit.setVisibility(View.GONE);
                        VolleyLog.d("Card", "BannerCard: " + response);

                        try {
                            // Expected shape is an object whose data array holds name, id, image,
                            // type and redirection_id for each banner. getString throws on a
                            // missing key, so one incomplete entry ends the loop at the catch and
                            // the pager gets no adapter, while entries added before it stay in
                            // alistBanner.
                            JSONObject jsonObject = new JSONObject(response);

                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject dataObject = jsonArray.getJSONObject(i);
                                String name = dataObject.getString("name");
                                String basic_id = dataObject.getString("id");
                                String image = dataObject.getString("image");
                                MainBannerClass modelClass = new MainBannerClass();
                                modelClass.setName(name);
                                modelClass.setId(basic_id);
                                modelClass.setImage(image);
                                String type = dataObject.getString("type");
                                String redirection_id = dataObject.getString("redirection_id");
                                modelClass.setType(type);
                                modelClass.setRedirection_id(redirection_id);
                                alistBanner.add(modelClass);
                            }

                            try {
                                // The adapter gets this fragment's child fragment manager and the
                                // same list the Update runnable measures.
                                adapter = new BannerAdapter(getChildFragmentManager(), alistBanner);
                                viewpagermainbanner.setAdapter(adapter);
                                viewpagermainbanner.addOnPageChangeListener(viewPagerPageChangeListener);
                                // clipToPadding false with 60 px side padding lets the
                                // neighbouring banners show at the left and right edges, with a 20
                                // px margin between pages.
                                viewpagermainbanner.setClipToPadding(false);
                                viewpagermainbanner.setPadding(60, 30, 60, 10);
                                viewpagermainbanner.setPageMargin(20);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                        DashboardActivity.spinKit.setVisibility(View.GONE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads getParams only for requests that carry a body, so this empty map
                // has no effect on a GET.
                HashMap<String, String> map = new HashMap<String, String>();
                Log.d("URL ", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the shop-by-category strip; called only when the category setting is "1".
     */
    private void AppCategory() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/mobilev2/app_categories.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws if success is missing. Only a value of 1 changes
                            // anything; another value leaves the block visible with no adapter.
                            int succ = jsonObject.getInt("success");
                            if (succ == 1) {
                                // clear() empties the list object the field held before, the one
                                // onCreateView made, and the field is then repointed to the Gson
                                // result, so any holder of the old reference sees it empty.
                                shopByCategoryClassArrayList.clear();
                                shopByCategoryClassArrayList = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<ArrayList<ShopByCategoryClass>>() {
                                }.getType());

                                try {
                                    // An empty data array hides the whole block. The inner catch
                                    // keeps an adapter or view failure from reaching the JSON
                                    // catch.
                                    if (shopByCategoryClassArrayList.size() > 0) {
                                        shopByCategoryAdapter = new ShopByCategoryAdapter(mContext, shopByCategoryClassArrayList);
                                        shop_by_category.setHasFixedSize(true);
                                        // The setting "grid", ignoring case, gives two columns;
                                        // any other value gives one horizontal row.
                                        if (shared.getShopByCategory().equalsIgnoreCase("grid")) {
                                            shop_by_category.setLayoutManager(new GridLayoutManager(mContext, 2));
                                        } else {
                                            shop_by_category.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));

                                        }
                                        shop_by_category.setAdapter(shopByCategoryAdapter);
                                    } else {
                                        lay_shop_by_category.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                Log.d("URL ", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the shop banner strip; called only when the shop-banner setting is "1".
     */
    private void ShopBanners() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/mobilev2/app_banners.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int succ = jsonObject.getInt("success");
                            // Only success 1 binds or hides the strip; another value leaves the
                            // block as it is.
                            if (succ == 1) {
                                shopBannerClasses.clear();
                                Gson gson = new Gson();
                                String block = jsonObject.getString("data");
                                Type type = new TypeToken<ArrayList<ShopBannerClass>>() {
                                }.getType();
                                shopBannerClasses = gson.fromJson(block, type);

                                try {
                                    // An empty list hides the block; otherwise the banners go into
                                    // one horizontal row.
                                    if (shopBannerClasses.size() > 0) {
                                        shopbannerAdapter = new ShopbannerAdapter(mContext, shopBannerClasses);
                                        deal_banners.setHasFixedSize(true);
                                        deal_banners.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                                        deal_banners.setAdapter(shopbannerAdapter);
                                    } else {
                                        lay_deal_banners.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                Log.d("URL ", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the home sections. It is called from AppShoppingCart's response, so mShoppingCart
     * already holds the current cart when each product is matched against it.
     */
    void HomeProduct() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://shop.example/mobilev2/app_home_product.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int succ = jsonObject.getInt("success");
                            if (succ == 1) {
                                // Each entry in data is a deal when it has both start_date and
                                // end_date keys, and a normal section otherwise.
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // New lists on each response, so the static arrayList read by the
                                // click handlers is swapped as a whole.
                                arrayList = new ArrayList<>();
                                arrayDealList = new ArrayList<>();
                                arrayList.clear();
                                arrayDealList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    // has() is true for a key with a null value too, so an entry
                                    // with both keys but a null or empty end_date is dropped: it
                                    // becomes neither a deal nor a section.
                                    if (object.has("start_date") && object.has("end_date")) {
                                        if (!object.isNull("end_date") && !object.getString("end_date").equalsIgnoreCase("")) {
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            // Both dates use the yyyy-MM-dd pattern in the default
                                            // time zone; a value that doesn't match throws
                                            // ParseException and ends the whole parse at the outer
                                            // catch.
                                            Date dateObj = dateFormat.parse(object.getString("end_date"));
                                            Date dateActive = dateFormat.parse(object.getString("start_date"));
                                            Date currentDate = new Date();
                                            // Both dates parse to midnight. The end date is
                                            // compared with today's midnight, so a deal shows from
                                            // the start day's midnight through its whole end day.
                                            Date today = dateFormat.parse(dateFormat.format(currentDate));
                                            // A deal whose end day was yesterday is skipped
                                            // because today's midnight is after its end midnight;
                                            // one whose start day is tomorrow is skipped because
                                            // now is before its start midnight. Anything else is
                                            // kept.
                                            if (today.after(dateObj) || currentDate.before(dateActive)) {

                                            } else {
                                                SectionDealModelClass modelClass1 = new SectionDealModelClass();
                                                modelClass1.setId(object.getString("id"));
                                                // Deals always get the fixed header "Deal of Day"
                                                // instead of a name from the response.
                                                modelClass1.setHeaderTitle("Deal of Day");
                                                modelClass1.setStartDate(object.getString("start_date"));
                                                modelClass1.setEndDate(object.getString("end_date"));
                                                // products.success arrives as a string and is parsed
                                                // to an int before being compared with 1.
                                                String status = object.getJSONObject("products").getString("success");
                                                int stat = Integer.parseInt(status);
                                                modelClass1.setProductSuccess(stat);
                                                JSONArray array = null;
                                                if (stat == 1) {
                                                    array = object.getJSONObject("products").getJSONArray("data");
                                                    ArrayList<ProductListModelClass> singleItemList = new ArrayList<>();
                                                    for (int j = 0; j < array.length(); j++) {
                                                        JSONObject singleObj = array.getJSONObject(j);
                                                        ProductListModelClass singleItem = new ProductListModelClass();
                                                        singleItem.setName(singleObj.getString("name"));
                                                        singleItem.setId(singleObj.getString("id"));
                                                        singleItem.setPrice(singleObj.getString("price"));
                                                        singleItem.setSprice(singleObj.getString("sprice"));
                                                        singleItem.setQty(singleObj.getString("qty"));
                                                        // Prefers the small featured image when the key
                                                        // exists and is non-empty; otherwise the plain image
                                                        // key is read and must exist.
                                                        if (singleObj.has("featured_image_small") && !singleObj.getString("featured_image_small").isEmpty()) {
                                                            singleItem.setImage(singleObj.getString("featured_image_small"));
                                                        } else {
                                                            singleItem.setImage(singleObj.getString("image"));
                                                        }
                                                        singleItemList.add(singleItem);
                                                    }
                                                    modelClass1.setClasses(singleItemList);
                                                    // A deal with no products, or with a products
                                                    // success other than 1, is left out of the deals
                                                    // list.
                                                    if (array.length() > 0) {
                                                        arrayDealList.add(modelClass1);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Normal sections are added even when their products
                                        // success isn't 1; they then carry no product list.
                                        SectionModelClass modelClass = new SectionModelClass();
                                        modelClass.setId(object.getString("id"));
                                        modelClass.setHeaderTitle(object.getString("name"));
                                        String status = object.getJSONObject("products").getString("success");
                                        int stat = Integer.parseInt(status);
                                        modelClass.setProductSuccess(stat);
                                        JSONArray array = null;
                                        if (stat == 1) {
                                            array = object.getJSONObject("products").getJSONArray("data");
                                            ArrayList<ProductListModelClass> singleItemList = new ArrayList<>();
                                            for (int j = 0; j < array.length(); j++) {
                                                JSONObject singleObj = array.getJSONObject(j);
                                                ProductListModelClass singleItem = new ProductListModelClass();
                                                singleItem.setName(singleObj.getString("name"));
                                                singleItem.setId(singleObj.getString("id"));
                                                singleItem.setPrice(singleObj.getString("price"));
                                                singleItem.setSprice(singleObj.getString("sprice"));
                                                singleItem.setQty(singleObj.getString("qty"));
                                                if (singleObj.has("featured_image_small") && !singleObj.getString("featured_image_small").isEmpty()) {
                                                    singleItem.setImage(singleObj.getString("featured_image_small"));
                                                } else {
                                                    singleItem.setImage(singleObj.getString("image"));
                                                }
                                                // Defaults for every section product: variant picker
                                                // off, quantity control off, quantity 1. Only the
                                                // variant branch below changes them.
                                                singleItem.setAttrOnOff("0");
                                                singleItem.setQtyOnOff("0");
                                                singleItem.setQtyOldValue("1");
                                                // Variant handling runs only when the setting is "1"
                                                // and the product has an attribute block with
                                                // success 1 and exactly one attribute group;
                                                // otherwise the defaults stay.
                                                if (shared.getProdWithVari().equalsIgnoreCase("1")) {
                                                    try {
                                                        JSONObject attribute = singleObj.getJSONObject("attribute");
                                                        int suc = attribute.getInt("success");
                                                        if (suc == 1) {
                                                            JSONArray array1 = attribute.getJSONArray("data");
                                                            if (array1.length() == 1) {
                                                                // The values.data of that one group is kept as a
                                                                // JSON string and parsed by Gson into the option
                                                                // list.
                                                                singleItem.setAttributes(array1.getJSONObject(0).getJSONObject("values").getString("data"));
                                                                ArrayList<ProductListAttributesClass> productListAttributesClasses1 = new Gson().fromJson(singleItem.getAttributes(),
                                                                        new TypeToken<ArrayList<ProductListAttributesClass>>() {
                                                                        }.getType());

                                                                for (int k = 0; k < productListAttributesClasses1.size(); k++) {
                                                                    // Each option's price and sale price come from
                                                                    // attribute_price.data under the key mainId + "_" +
                                                                    // filterId; for example mainId 4 and filterId 17
                                                                    // read the key "4_17". A missing key throws into the
                                                                    // empty catch below.
                                                                    productListAttributesClasses1.get(k).setPrice(singleObj.getJSONObject("attribute_price").getJSONObject("data").getJSONObject(productListAttributesClasses1.get(k).getMainId() + "_" + productListAttributesClasses1.get(k).getFilterId()).getString("price"));
                                                                    productListAttributesClasses1.get(k).setSprice(singleObj.getJSONObject("attribute_price").getJSONObject("data").getJSONObject(productListAttributesClasses1.get(k).getMainId() + "_" + productListAttributesClasses1.get(k).getFilterId()).getString("sale_price"));
                                                                }
                                                                singleItem.setProductListAttributesClasses(productListAttributesClasses1);
                                                                singleItem.setAttrOnOff("1");

                                                                // If the cart holds this product id, the quantity
                                                                // control turns on with the cart's quantity as its
                                                                // value; the first matching row wins.
                                                                for (int m = 0; m < mShoppingCart.size(); m++) {
                                                                    if (mShoppingCart.get(m).getProd_id().equalsIgnoreCase(singleItem.getId())) {
                                                                        singleItem.setQtyOnOff("1");
                                                                        singleItem.setQtyOldValue(mShoppingCart.get(m).getQty());
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                        // The raw attribute_price and attribute_image JSON
                                                        // are kept as strings. They sit inside the try, so a
                                                        // product whose attribute block fails keeps neither,
                                                        // yet is still listed.
                                                        singleItem.setAttributesPrice(singleObj.getString("attribute_price"));
                                                        singleItem.setAttributesImages(singleObj.getString("attribute_image"));
                                                    } catch (JSONException e) {
                                                    }
                                                }
                                                singleItemList.add(singleItem);
                                            }
                                            modelClass.setClasses(singleItemList);
                                        }
                                        // Added whether or not its products loaded, so section
                                        // indexes match the order of the response.
                                        arrayList.add(modelClass);
                                    }
                                }
                                // Single-grid mode takes its category from the first normal
                                // section. With no sections, there is no grid to show.
                                if (shared.getHomeSingleGrid().equalsIgnoreCase("1")) {
                                    if (!arrayList.isEmpty()) {
                                        homeSingleCategoryId = arrayList.get(0).getId();
                                        homeSingleCategoryName = arrayList.get(0).getHeaderTitle();
                                        // HomeProductGrid now sees an id other than "0" and loads
                                        // the grid's first page; in this mode the section list
                                        // itself is never bound.
                                        HomeProductGrid();
                                    }
                                } else {

                                    // List mode hides the grid block and shows all sections in one
                                    // vertical list.
                                    lay_home_grid.setVisibility(View.GONE);

                                    homeProductAdapter = new HomeProductAdapter(mContext, arrayList, HomeFragment.this);
                                    home_product_list.setHasFixedSize(true);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                                    home_product_list.setLayoutManager(linearLayoutManager);
                                    home_product_list.setAdapter(homeProductAdapter);
                                    // Turns nested scrolling off for the section list.
                                    home_product_list.setNestedScrollingEnabled(false);
                                    homeProductAdapter.notifyDataSetChanged();
                                    // itemClicked with two positions receives the product index
                                    // and the section index from this adapter.
                                    homeProductAdapter.setClickListener(HomeFragment.this);
                                }
                                // The deals list is bound only when at least one deal passed the
                                // date and product checks; otherwise it is left as it was.
                                if (!arrayDealList.isEmpty()) {
                                    dealOfTheDayAdapter = new HomeDealOfTheDayAdapter(mContext, arrayDealList);
                                    rec_del_of_the_day.setHasFixedSize(true);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
                                    rec_del_of_the_day.setLayoutManager(linearLayoutManager);
                                    rec_del_of_the_day.setAdapter(dealOfTheDayAdapter);
                                    rec_del_of_the_day.setNestedScrollingEnabled(false);
                                    dealOfTheDayAdapter.notifyDataSetChanged();
                                    // The cast selects the ItemClickListener type, since
                                    // HomeFragment implements both listener interfaces.
                                    dealOfTheDayAdapter.setClickListener((ItemClickListener) HomeFragment.this);
                                }
                            }
                        } catch (JSONException | ParseException e) {
                            // A JSON or date error abandons the rest of the parse and skips all
                            // binding, so neither sections, grid nor deals come from this
                            // response.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                Log.d("URL ", map.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sets up the single-category grid only when homeSingleCategoryId is no longer "0" and loads
     * its first page (the cart is loaded by then); otherwise it hides the grid, resets the cart
     * list and starts the cart request, which then leads to HomeProduct.
     */
    private void HomeProductGrid() {
        if (!homeSingleCategoryId.equalsIgnoreCase("0")) {
            // Two-column vertical grid, stored in the field so the first AppProductList response
            // can attach it.
            layoutManager = new GridLayoutManager(mContext, 2);
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);

            // The grid title is the name of the section whose id was taken.
            txttitle.setText(homeSingleCategoryName);
            // See all stores the category in Shared as both the category id and the main filter
            // id, then opens the product list with NEW_TASK and CLEAR_TOP.
            lnr_see_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ProductListActivity.class);
                    shared.setCatID(homeSingleCategoryId);
                    shared.setMainCategoryFilterId(homeSingleCategoryId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
            });

            // Each tap sends one more page request. Taps made before the previous answer arrives
            // all send the same ofstr, since it only moves in the response.
            btnLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadAdapter();
                }
            });
            lay_home_grid.setVisibility(View.VISIBLE);
            // 0 marks the first page, the one that binds the layout manager and adapter.
            AppProductList(0);
        } else {
            lay_home_grid.setVisibility(View.GONE);
            // A new empty list, so the cart response fills a clean cart, and an empty cart
            // response leaves it empty rather than keeping earlier rows.
            mShoppingCart = new ArrayList<>();
            AppShoppingCart();
        }
    }

    /**
     * Loads the cart, stores its count and totals in Shared, fills mShoppingCart, then goes on to
     * HomeProduct unless the request itself fails.
     */
    void AppShoppingCart() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/mobilev2/app_my_cart.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int succ = jsonObject.getInt("success");
                            // count, total and ship_charge are read before success is checked, so
                            // every answer has to carry all three; a missing one jumps to the
                            // catch.
                            int count = jsonObject.getInt("count");
                            // Both amounts are rounded half-up to two places: "12.345" becomes
                            // 12.35 and "5" becomes 5.00, and each is stored as a plain string.
                            BigDecimal bd = new BigDecimal(jsonObject.getString("total")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal ship_charge = new BigDecimal(jsonObject.getString("ship_charge")).setScale(2, BigDecimal.ROUND_HALF_UP);

                            shared.setTotalShippingPrice("" + ship_charge);
                            shared.setTotalPrice("" + bd);

                            if (succ == 1) {
                                shared.setCartTotalValue(String.valueOf(count));
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The raw data array is saved under cartParsePlaceOrder, even when
                                // it is empty.
                                shared.putString("cartParsePlaceOrder", jsonArray.toString());
                                // An empty data array leaves mShoppingCart untouched; on this path
                                // that is the empty list HomeProductGrid just made.
                                if (jsonArray.length() > 0) {
                                    mShoppingCart.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject cartObj = jsonArray.getJSONObject(i);
                                        ShoppingCartModelClass modelClass = new ShoppingCartModelClass();
                                        modelClass.setId(cartObj.getString("id"));
                                        modelClass.setName(cartObj.getString("name"));
                                        modelClass.setProd_id(cartObj.getString("prod_id"));
                                        modelClass.setQty(cartObj.getString("qty"));
                                        modelClass.setPrice(cartObj.getString("price"));
                                        modelClass.setTotal_price(cartObj.getString("total_price"));
                                        // Each row has to carry cart_product.extra as an array of
                                        // main and sub pairs; the row's own extra is kept as well,
                                        // as a raw string.
                                        JSONArray array = cartObj.getJSONObject("cart_product").getJSONArray("extra");
                                        ArrayList<ExtraModelClass> list = new ArrayList<>();
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject obj = array.getJSONObject(j);
                                            ExtraModelClass emc = new ExtraModelClass();
                                            emc.setMain(obj.getString("main"));
                                            emc.setSub(obj.getString("sub"));
                                            list.add(emc);
                                        }
                                        modelClass.setListExtra(list);
                                        modelClass.setExtra(cartObj.getString("extra"));
                                        modelClass.setImage(cartObj.getString("image"));
                                        mShoppingCart.add(modelClass);
                                    }
                                }
                            } else {
                                shared.setCartTotalValue(String.valueOf(count));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so a malformed cart response still starts the
                        // sections request; only a Volley error, handled by the error listener,
                        // ends the chain with no sections.
                        HomeProduct();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // A logged-out user is sent as user_id "0"; the token goes with every cart
                // request.
                map.put("token", shared.getToken());
                if (shared.isLoggedIn()) {
                    map.put("user_id", shared.getUserID());
                } else map.put("user_id", "0");
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads a grid page for homeSingleCategoryId from offset ofstr. endinx 0 means the first page,
     * which attaches the layout manager and adapter; a value above 0 only notifies.
     */
    void AppProductList(int endinx) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/mobilev2/app_products_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int succ = jsonObject.getInt("success");
                            JSONArray jsonArray = null;
                            if (succ == 1) {
                                jsonArray = jsonObject.getJSONArray("data");
                                // Only success 1 replaces the grid rows; any other value leaves
                                // the grid as it was.
                                mProductList.clear();
                                mTempProductList.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String name = object.getString("name");
                                    JSONObject product = object.getJSONObject("products");
                                    int suc = product.getInt("success");
                                    // total_prods is overwritten by each entry in data, so with
                                    // several entries the last entry's count wins.
                                    total_prods = product.getInt("total_prods");
                                    if (suc == 1) {
                                        JSONArray array = product.getJSONArray("data");
                                        if (array.length() > 0) {
                                            for (int j = 0; j < array.length(); j++) {
                                                JSONObject jsonObject1 = array.getJSONObject(j);
                                                ProductListModelClass modelClass = new ProductListModelClass();
                                                modelClass.setName(jsonObject1.getString("name"));
                                                modelClass.setId(jsonObject1.getString("id"));
                                                modelClass.setPrice(jsonObject1.getString("price"));
                                                modelClass.setSprice(jsonObject1.getString("sprice"));
                                                // The grid prefers the full featured_image, where
                                                // sections use the small one.
                                                if (jsonObject1.has("featured_image") && !jsonObject1.getString("featured_image").isEmpty()) {
                                                    modelClass.setImage(jsonObject1.getString("featured_image"));
                                                } else {
                                                    modelClass.setImage(jsonObject1.getString("image"));
                                                }
                                                modelClass.setQty(jsonObject1.getString("qty"));
                                                modelClass.setAttrOnOff("0");
                                                modelClass.setQtyOnOff("0");
                                                modelClass.setQtyOldValue("1");
                                                if (shared.getProdWithVari().equalsIgnoreCase("1")) {
                                                    try {
                                                        JSONObject attribute = jsonObject1.getJSONObject("attribute");
                                                        int suc1 = attribute.getInt("success");
                                                        if (suc1 == 1) {
                                                            JSONArray array1 = attribute.getJSONArray("data");
                                                            if (array1.length() == 1) {
                                                                modelClass.setAttributes(array1.getJSONObject(0).getJSONObject("values").getString("data"));
                                                                final ArrayList<ProductListAttributesClass> productListAttributesClasses1 = new Gson().fromJson(modelClass.getAttributes(),
                                                                        new TypeToken<ArrayList<ProductListAttributesClass>>() {
                                                                        }.getType());
                                                                for (int k = 0; k < productListAttributesClasses1.size(); k++) {
                                                                    productListAttributesClasses1.get(k).setPrice(jsonObject1.getJSONObject("attribute_price").getJSONObject("data").getJSONObject(productListAttributesClasses1.get(k).getMainId() + "_" + productListAttributesClasses1.get(k).getFilterId()).getString("price"));
                                                                    productListAttributesClasses1.get(k).setSprice(jsonObject1.getJSONObject("attribute_price").getJSONObject("data").getJSONObject(productListAttributesClasses1.get(k).getMainId() + "_" + productListAttributesClasses1.get(k).getFilterId()).getString("sale_price"));
                                                                }
                                                                modelClass.setProductListAttributesClasses(productListAttributesClasses1);
                                                                modelClass.setAttrOnOff("1");

                                                                for (int m = 0; m < mShoppingCart.size(); m++) {
                                                                    if (mShoppingCart.get(m).getProd_id().equalsIgnoreCase(modelClass.getId())) {
                                                                        modelClass.setQtyOnOff("1");
                                                                        modelClass.setQtyOldValue(mShoppingCart.get(m).getQty());
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                    }
                                                }
                                                // These two reads are outside the inner try, so each
                                                // product has to carry attribute_price and
                                                // attribute_image; a missing one ends the parse at
                                                // the outer catch before the adapter is bound.
                                                modelClass.setAttributesPrice(jsonObject1.getString("attribute_price"));
                                                modelClass.setAttributesImages(jsonObject1.getString("attribute_image"));
                                                mProductList.add(modelClass);
                                            }
                                        }
                                    }
                                }
                                // An empty page leaves ofstr where it was and Load more as it was.
                                if (mProductList.size() > 0) {
                                    // The offset advances by the page size. With ofend 10 and
                                    // total_prods 25, ofstr goes 10, 20, 30 over three pages, and
                                    // the button hides once it reaches or passes 25.
                                    ofstr = ofstr + ofend;
                                    if (ofstr >= total_prods) {
                                        btnLoadMore.setVisibility(View.GONE);
                                    }
                                }
                                // A new adapter over the same static list on every response.
                                productListAdapter = new ProductListAdapter(mContext, mProductList);
                                if (endinx > 0) {
                                    productListAdapter.notifyDataSetChanged();
                                } else {
                                    // Records view type "0" in Shared before the adapter is
                                    // attached.
                                    shared.setViewType("0");
                                    listviewproductlist.setLayoutManager(layoutManager);
                                    listviewproductlist.setAdapter(productListAdapter);
                                    productListAdapter.notifyDataSetChanged();
                                    productListAdapter.setClickListener(HomeFragment.this);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Volley calls getParams when it builds the body, so ofstr is read at send time,
                // not when the request was made.
                map.put("cat_id", homeSingleCategoryId);
                map.put("ofstr", String.valueOf(ofstr));
                map.put("ofend", String.valueOf(ofend));
                // Search, ordering and filters are sent empty, with "[]" for no filters, so only
                // the category and offset narrow the list.
                map.put("srch", "");
                map.put("ord_name", "");
                map.put("ord_by", "");
                map.put("filters", "[]");
                return map;
            }
        };
        // Only the product-list requests get the long-timeout retry policy.
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Loads the next grid page. It appends to mProductList instead of replacing it and notifies
     * the adapter the first page bound.
     */
    private void LoadAdapter() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/mobilev2/app_products_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int succ = jsonObject.getInt("success");
                            if (succ == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Unlike the first page, total_prods is not read here, so the
                                // first page's count stays the limit.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String name = object.getString("name");
                                    JSONObject product = object.getJSONObject("products");
                                    int suc = product.getInt("success");
                                    if (suc == 1) {
                                        JSONArray array = product.getJSONArray("data");
                                        if (array.length() > 0) {
                                            for (int j = 0; j < array.length(); j++) {
                                                JSONObject jsonObject1 = array.getJSONObject(j);

                                                ProductListModelClass modelClass = new ProductListModelClass();
                                                modelClass.setName(jsonObject1.getString("name"));
                                                modelClass.setId(jsonObject1.getString("id"));
                                                modelClass.setPrice(jsonObject1.getString("price"));
                                                modelClass.setSprice(jsonObject1.getString("sprice"));
                                                if (jsonObject1.has("featured_image") && !jsonObject1.getString("featured_image").isEmpty()) {
                                                    modelClass.setImage(jsonObject1.getString("featured_image"));
                                                } else {
                                                    modelClass.setImage(jsonObject1.getString("image"));
                                                }
                                                modelClass.setQty(jsonObject1.getString("qty"));
                                                modelClass.setAttrOnOff("0");
                                                modelClass.setQtyOnOff("0");
                                                modelClass.setQtyOldValue("1");
                                                if (shared.getProdWithVari().equalsIgnoreCase("1")) {
                                                    try {
                                                        JSONObject attribute = jsonObject1.getJSONObject("attribute");
                                                        int suc1 = attribute.getInt("success");
                                                        if (suc1 == 1) {
                                                            JSONArray array1 = attribute.getJSONArray("data");
                                                            if (array1.length() == 1) {
                                                                modelClass.setAttributes(array1.getJSONObject(0).getJSONObject("values").getString("data"));
                                                                final ArrayList<ProductListAttributesClass> productListAttributesClasses1 = new Gson().fromJson(modelClass.getAttributes(),
                                                                        new TypeToken<ArrayList<ProductListAttributesClass>>() {
                                                                        }.getType());
                                                                for (int k = 0; k < productListAttributesClasses1.size(); k++) {
                                                                    productListAttributesClasses1.get(k).setPrice(jsonObject1.getJSONObject("attribute_price").getJSONObject("data").getJSONObject(productListAttributesClasses1.get(k).getMainId() + "_" + productListAttributesClasses1.get(k).getFilterId()).getString("price"));
                                                                    productListAttributesClasses1.get(k).setSprice(jsonObject1.getJSONObject("attribute_price").getJSONObject("data").getJSONObject(productListAttributesClasses1.get(k).getMainId() + "_" + productListAttributesClasses1.get(k).getFilterId()).getString("sale_price"));
                                                                }
                                                                modelClass.setProductListAttributesClasses(productListAttributesClasses1);
                                                                modelClass.setAttrOnOff("1");

                                                                for (int m = 0; m < mShoppingCart.size(); m++) {
                                                                    if (mShoppingCart.get(m).getProd_id().equalsIgnoreCase(modelClass.getId())) {
                                                                        modelClass.setQtyOnOff("1");
                                                                        modelClass.setQtyOldValue(mShoppingCart.get(m).getQty());
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                    }
                                                }
                                                modelClass.setAttributesPrice(jsonObject1.getString("attribute_price"));
                                                modelClass.setAttributesImages(jsonObject1.getString("attribute_image"));
                                                mProductList.add(modelClass);
                                            }
                                        }
                                    }
                                }
                                // The adapter is notified only when success is 1.
                                productListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The offset moves after every response, including one that failed to
                        // parse or had success other than 1. After a first page of 10 with
                        // total_prods 20, one Load more response moves ofstr from 10 to 20 and
                        // hides the button.
                        ofstr = ofstr + ofend;
                        if (ofstr >= total_prods) {
                            btnLoadMore.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("cat_id", homeSingleCategoryId);
                map.put("ofstr", String.valueOf(ofstr));
                map.put("ofend", String.valueOf(ofend));
                map.put("srch", "");
                map.put("ord_name", "");
                map.put("ord_by", "");
                map.put("filters", "[]");
                return map;
            }
        };
        stringRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void itemClicked(View view, int position, int position2) {
        // Called by HomeProductAdapter: position is the product inside the section, position2 the
        // section in arrayList. The view id picks Add, plus or minus; any other view opens the
        // product.
        if (view.getId() == R.id.btnAdd) {
            SectionModelClass modelClass = arrayList.get(position2);
            ArrayList<ProductListModelClass> productListModelClasses = modelClass.getClasses();
            ProductListModelClass productListModelClass = productListModelClasses.get(position);

            // Add reads the option list that HomeProduct sets only for single-group variant
            // products, at the index stored as LocalSeclected by onDataPassB.
            String price = productListModelClass.getProductListAttributesClasses().get(productListModelClass.getLocalSeclected()).getPrice();
            String sprice = productListModelClass.getProductListAttributesClasses().get(productListModelClass.getLocalSeclected()).getSprice();
            String attrmain = productListModelClass.getProductListAttributesClasses().get(productListModelClass.getLocalSeclected()).getMainName();
            String attrfil = productListModelClass.getProductListAttributesClasses().get(productListModelClass.getLocalSeclected()).getName();

            // The server check runs first; AddTocartApi is called only when the product is not in
            // the cart yet.
            CheckAddCartApi(productListModelClass.getId(), price, sprice, attrmain, attrfil);

            // The quantity control turns on at once, before any server answer.
            productListModelClass.setQtyOnOff("1");
            productListModelClasses.set(position, productListModelClass);
            modelClass.setClasses(productListModelClasses);
            homeProductAdapter.notifyDataSetChanged();
            // The listener is set again after each notify.
            homeProductAdapter.setClickListener(HomeFragment.this);
        } else if (view.getId() == R.id.cart_plus_img) {
            SectionModelClass modelClass = arrayList.get(position2);
            ArrayList<ProductListModelClass> productListModelClasses = modelClass.getClasses();
            ProductListModelClass productListModelClass = productListModelClasses.get(position);
            ShoppingCartModelClass modelClass1 = new ShoppingCartModelClass();
            int cartIndex = -1;
            // Finds the first cart row with the same prod_id, ignoring case.
            for (int i = 0; i < mShoppingCart.size(); i++) {
                if (mShoppingCart.get(i).getProd_id().equalsIgnoreCase(productListModelClasses.get(position).getId())) {
                    modelClass1 = mShoppingCart.get(i);
                    cartIndex = i;
                    break;
                }
            }
            // The row isn't in the cart yet (the refresh after Add hasn't answered).
            if (cartIndex == -1) {
                return;
            }
            String updateCartId = modelClass1.getId();
            // Quantity rises by one and total_price becomes price times quantity, rounded half-up
            // to two places: price "12.50" going from quantity 2 to 3 gives 37.50. This happens
            // locally before the server answers.
            modelClass1.setQty(String.valueOf(Integer.parseInt(modelClass1.getQty()) + 1));
            modelClass1.setTotal_price(new BigDecimal(modelClass1.getPrice()).multiply(new BigDecimal(modelClass1.getQty())).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            mShoppingCart.set(cartIndex, modelClass1);
            // UpdateCart posts the row with its new quantity already applied.
            UpdateCart(updateCartId, cartIndex, modelClass1);

            // The product's shown quantity follows the cart row.
            productListModelClass.setQtyOldValue(modelClass1.getQty());
            productListModelClasses.set(position, productListModelClass);
            modelClass.setClasses(productListModelClasses);
            homeProductAdapter.notifyDataSetChanged();
            homeProductAdapter.setClickListener(HomeFragment.this);
        } else if (view.getId() == R.id.cart_minus_img) {
            SectionModelClass modelClass = arrayList.get(position2);
            ArrayList<ProductListModelClass> productListModelClasses = modelClass.getClasses();
            ProductListModelClass productListModelClass = productListModelClasses.get(position);
            ShoppingCartModelClass modelClass1 = new ShoppingCartModelClass();
            int cartIndex = -1;
            for (int i = 0; i < mShoppingCart.size(); i++) {
                if (mShoppingCart.get(i).getProd_id().equalsIgnoreCase(productListModelClasses.get(position).getId())) {
                    modelClass1 = mShoppingCart.get(i);
                    cartIndex = i;
                    break;
                }
            }
            // The row isn't in the cart yet (the refresh after Add hasn't answered).
            if (cartIndex == -1) {
                return;
            }
            String updateCartId = modelClass1.getId();
            // Minus stops at 1: from quantity 1 it returns with no change and no request.
            if ((Integer.parseInt(modelClass1.getQty()) - 1) == 0) {
                return;
            }
            // modelClass1 is the object held in mShoppingCart, taken by get, so changing its
            // quantity changes the cart list without a set call.
            modelClass1.setQty(String.valueOf(Integer.parseInt(modelClass1.getQty()) - 1));
            modelClass1.setTotal_price(new BigDecimal(modelClass1.getPrice()).multiply(new BigDecimal(modelClass1.getQty())).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            UpdateCart(updateCartId, cartIndex, modelClass1);

            productListModelClass.setQtyOldValue(modelClass1.getQty());
            productListModelClasses.set(position, productListModelClass);
            modelClass.setClasses(productListModelClasses);
            homeProductAdapter.notifyDataSetChanged();
            homeProductAdapter.setClickListener(HomeFragment.this);
        } else {
            // Any other view opens the product's detail screen through the host activity, which
            // onAttach must have stored.
            ProductListModelClass productListModelClass = arrayList.get(position2).getClasses().get(position);
            Intent intent = new Intent(mContext, ProductDetailActivity.class);
            intent.putExtra("prod_id", productListModelClass.getId());
            dashboardActivity.startActivity(intent);
        }

    }

    @Override
    public void itemClicked(View view, int position) {
        // Called by ProductListAdapter for the grid; position indexes mProductList. It handles the
        // same four actions as the section overload, on grid rows.
        ProductListModelClass productListModelClass = mProductList.get(position);
        if (view.getId() == R.id.btnAdd) {
            String price = productListModelClass.getProductListAttributesClasses().get(productListModelClass.getLocalSeclected()).getPrice();
            String sprice = productListModelClass.getProductListAttributesClasses().get(productListModelClass.getLocalSeclected()).getSprice();
            String attrmain = productListModelClass.getProductListAttributesClasses().get(productListModelClass.getLocalSeclected()).getMainName();
            String attrfil = productListModelClass.getProductListAttributesClasses().get(productListModelClass.getLocalSeclected()).getName();
            // As with sections, Add needs the option list, and AddTocartApi runs only if the check
            // finds the product absent.
            CheckAddCartApi(productListModelClass.getId(), price, sprice, attrmain, attrfil);
            productListModelClass.setQtyOnOff("1");
            mProductList.set(position, productListModelClass);
            productListAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.cart_plus_img) {
            ShoppingCartModelClass modelClass = new ShoppingCartModelClass();
            int cartIndex = -1;
            for (int i = 0; i < mShoppingCart.size(); i++) {
                if (mShoppingCart.get(i).getProd_id().equalsIgnoreCase(mProductList.get(position).getId())) {
                    modelClass = mShoppingCart.get(i);
                    cartIndex = i;
                    break;
                }
            }
            // The row isn't in the cart yet (the refresh after Add hasn't answered).
            if (cartIndex == -1) {
                return;
            }
            String updateCartId = modelClass.getId();
            // Same step and rounding as in the section overload, applied to the grid row's cart
            // entry.
            modelClass.setQty(String.valueOf(Integer.parseInt(modelClass.getQty()) + 1));
            modelClass.setTotal_price(new BigDecimal(modelClass.getPrice()).multiply(new BigDecimal(modelClass.getQty())).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            mShoppingCart.set(cartIndex, modelClass);
            UpdateCart(updateCartId, cartIndex, modelClass);

            productListModelClass.setQtyOldValue(modelClass.getQty());
            mProductList.set(position, productListModelClass);
            productListAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.cart_minus_img) {
            ShoppingCartModelClass modelClass = new ShoppingCartModelClass();
            int cartIndex = -1;
            for (int i = 0; i < mShoppingCart.size(); i++) {
                if (mShoppingCart.get(i).getProd_id().equalsIgnoreCase(mProductList.get(position).getId())) {
                    modelClass = mShoppingCart.get(i);
                    cartIndex = i;
                    break;
                }
            }
            // The row isn't in the cart yet (the refresh after Add hasn't answered).
            if (cartIndex == -1) {
                return;
            }
            String updateCartId = modelClass.getId();
            // From quantity 1, minus returns with no change and no request.
            if ((Integer.parseInt(modelClass.getQty()) - 1) == 0) {
                return;
            }
            // The row is the object held in mShoppingCart, so this changes the cart list directly.
            modelClass.setQty(String.valueOf(Integer.parseInt(modelClass.getQty()) - 1));
            modelClass.setTotal_price(new BigDecimal(modelClass.getPrice()).multiply(new BigDecimal(modelClass.getQty())).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            UpdateCart(updateCartId, cartIndex, modelClass);

            productListModelClass.setQtyOldValue(modelClass.getQty());
            mProductList.set(position, productListModelClass);
            productListAdapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent(mContext, ProductDetailActivity.class);
            intent.putExtra("prod_id", productListModelClass.getId());
            // The grid path starts the detail screen from the fragment itself.
            startActivity(intent);
        }
    }

    /**
     * Posts one changed cart row. cartIndex and modelClass are captured so the response handler can
     * refer to that row by index.
     */
    private void UpdateCart(final String updateCartId, final int cartIndex, final ShoppingCartModelClass modelClass) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/mobilev2/app_update_cart.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int succ = jsonObject.getInt("success");
                            // data has to be an object in every answer, or the catch skips the
                            // check below.
                            JSONObject data = jsonObject.getJSONObject("data");
                            // Only success 0 writes the captured row back at cartIndex and copies
                            // the server count into Shared; a success of 1 changes nothing here.
                            if (succ == 0) {
                                mShoppingCart.set(cartIndex, modelClass);
                                shared.setCartTotalValue(jsonObject.getString("count"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                if (shared.isLoggedIn()) {
                    map.put("user_id", shared.getUserID());
                } else map.put("user_id", "0");
                map.put("token", shared.getToken());

                // The row is serialized by Gson and wrapped in brackets; then all backslashes are
                // removed and the quotes around braces dropped, so an extra field holding a JSON
                // string becomes a nested object: "extra":"{\"Size\":\"M\"}" turns into
                // "extra":{"Size":"M"}.
                map.put("cart_product", ("[" + new Gson().toJson(modelClass) + "]").replace("\\", "").replaceAll("(\"\\{\")", "\\{\"").replaceAll("(\"\\}\")", "\"\\}"));

                // cart_id is the cart row's own id, not the product id.
                map.put("cart_id", updateCartId);
                // the token is left out of the log
                Map<String, String> logMap = new HashMap<String, String>(map);
                logMap.remove("token");
                Log.d("par", logMap.toString());

                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Asks whether the product is already in the cart before adding it; the price and option
     * values pass through untouched to AddTocartApi.
     */
    void CheckAddCartApi(final String prod_id, final String prod_price, final String prod_sprice, final String attrmain, final String attrfil) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/mobilev2/app_cart_check.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int succ = jsonObject.getInt("success");
                            // With success 1 the available_products array is read and nothing is
                            // added; only success 0 leads to an add.
                            if (succ == 1) {
                                JSONArray array = jsonObject.getJSONArray("available_products");
                            } else if (succ == 0) {
                                // not in the cart yet: add it, which then refetches the cart
                                AddTocartApi(prod_id, prod_price, prod_sprice, attrmain, attrfil);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", shared.getToken());
                // Only the token, the product id and the user go to the check.
                map.put("prod_id", prod_id);
                if (shared.isLoggedIn()) {
                    map.put("user_id", shared.getUserID());
                } else map.put("user_id", "0");
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Adds one unit of the product with the chosen option, then refreshes the badge count, the
     * menu and the cart list.
     */
    void AddTocartApi(final String prod_id, final String prod_price, final String prod_sprice, final String attrmain, final String attrfil) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/mobilev2/app_add_cart.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // success is read but not compared, so any answer that carries
                            // data.msg updates the count and refreshes the cart; one without it
                            // ends at the catch and skips all of that.
                            int succ = jsonObject.getInt("success");
                            JSONObject data = jsonObject.getJSONObject("data");
                            String msg = data.getString("msg");
                            shared.setCartAddLogin(true);
                            shared.setCartTotalValue(jsonObject.getString("count"));
                            // Makes the host rebuild its options menu after the new count has been
                            // stored in Shared.
                            dashboardActivity.invalidateOptionsMenu();
                            // Refetches the cart so that plus and minus on this product can find
                            // its new row.
                            AppUpdateCart();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                if (shared.isLoggedIn()) {
                    map.put("user_id", shared.getUserID());
                } else map.put("user_id", "0");
                map.put("token", shared.getToken());

                ShoppingCartModelClass modelClass = new ShoppingCartModelClass();
                modelClass.setProd_id(prod_id);
                // A new row has quantity 1 and the sale price, except when the sale price is "1",
                // in which case the regular price is used.
                modelClass.setQty("1");
                modelClass.setPrice(prod_sprice);
                if (prod_sprice.equalsIgnoreCase("1")) {
                    modelClass.setPrice(prod_price);
                }
                try {
                    final JSONObject modifObj = new JSONObject();
                    // extra becomes a one-key object from the chosen option: attrmain "Size" and
                    // attrfil "M" give {"Size":"M"}.
                    modifObj.put(attrmain, attrfil);
                    modelClass.setExtra(modifObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String cartProduct = "[" + new Gson().toJson(modelClass) + "]";
                // Shared keeps the string before rewriting; the request gets the rewritten form,
                // the same transform UpdateCart applies.
                shared.setCartProduct(cartProduct);
                map.put("cart_product", cartProduct.replace("\\", "").replaceAll("(\"\\{\")", "\\{\"").replaceAll("(\"\\}\")", "\"\\}"));

                // the token is left out of the log
                Map<String, String> logMap = new HashMap<String, String>(map);
                logMap.remove("token");
                Log.d("par", logMap.toString());
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Same request and parsing as AppShoppingCart, but it does not go on to HomeProduct; it only
     * refreshes mShoppingCart and the cart figures in Shared after an add.
     */
    void AppUpdateCart() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/mobilev2/app_my_cart.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.d("Card", "BannerCard: " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int succ = jsonObject.getInt("success");
                            int count = jsonObject.getInt("count");
                            BigDecimal bd = new BigDecimal(jsonObject.getString("total")).setScale(2, BigDecimal.ROUND_HALF_UP);
                            BigDecimal ship_charge = new BigDecimal(jsonObject.getString("ship_charge")).setScale(2, BigDecimal.ROUND_HALF_UP);

                            shared.setTotalShippingPrice("" + ship_charge);
                            shared.setTotalPrice("" + bd);
                            if (succ == 1) {
                                shared.setCartTotalValue(String.valueOf(count));
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                shared.putString("cartParsePlaceOrder", jsonArray.toString());
                                // An empty data array keeps the old rows in mShoppingCart.
                                if (jsonArray.length() > 0) {
                                    mShoppingCart.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject cartObj = jsonArray.getJSONObject(i);
                                        ShoppingCartModelClass modelClass = new ShoppingCartModelClass();
                                        modelClass.setId(cartObj.getString("id"));
                                        modelClass.setName(cartObj.getString("name"));
                                        modelClass.setProd_id(cartObj.getString("prod_id"));
                                        modelClass.setQty(cartObj.getString("qty"));
                                        modelClass.setPrice(cartObj.getString("price"));
                                        modelClass.setTotal_price(cartObj.getString("total_price"));
                                        JSONArray array = cartObj.getJSONObject("cart_product").getJSONArray("extra");
                                        ArrayList<ExtraModelClass> list = new ArrayList<>();
                                        for (int j = 0; j < array.length(); j++) {
                                            JSONObject obj = array.getJSONObject(j);
                                            ExtraModelClass emc = new ExtraModelClass();
                                            emc.setMain(obj.getString("main"));
                                            emc.setSub(obj.getString("sub"));
                                            list.add(emc);
                                        }
                                        modelClass.setListExtra(list);
                                        modelClass.setExtra(cartObj.getString("extra"));
                                        modelClass.setImage(cartObj.getString("image"));
                                        mShoppingCart.add(modelClass);
                                    }
                                }
                            } else {
                                shared.setCartTotalValue(String.valueOf(count));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("dff", "FeesDetailsError : " + error.getMessage());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", shared.getToken());
                if (shared.isLoggedIn()) {
                    map.put("user_id", shared.getUserID());
                } else map.put("user_id", "0");
                return map;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // dashboardActivity is static, so the last DashboardActivity this fragment attached to is
        // kept for every instance.
        if (context instanceof DashboardActivity) {
            dashboardActivity = (DashboardActivity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the banner ticks when the view goes. A cancelled Timer can't schedule again, which
        // is why onCreateView builds a new one each time.
        swipeTimer.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Records which variant option a product has selected. An empty subAdapter means the grid,
     * where whichAdapter indexes mProductList; otherwise subAdapter is the section index in
     * arrayList and whichAdapter the product within it. clickPos becomes LocalSeclected, the index
     * Add later reads from the option list.
     */
    public void onDataPassB(String data, String mainName, String subName, int clickPos, String whichAdapter, String subAdapter) {
        if (subAdapter.equalsIgnoreCase("")) {
            mProductList.get(Integer.parseInt(whichAdapter)).setLocalSeclected(clickPos);
            productListAdapter.notifyDataSetChanged();
        } else {
            Log.d("LOG", data + " " + mainName + " " + subName + " " + clickPos + "_" + whichAdapter + "_" + subAdapter + data);
            // Both indexes arrive as strings and are parsed with Integer.parseInt before use.
            SectionModelClass modelClass = arrayList.get(Integer.parseInt(subAdapter));
            ArrayList<ProductListModelClass> productListModelClasses = modelClass.getClasses();
            ProductListModelClass productListModelClass = productListModelClasses.get(Integer.parseInt(whichAdapter));
            productListModelClass.setLocalSeclected(clickPos);
            productListModelClasses.set(Integer.parseInt(whichAdapter), productListModelClass);
            modelClass.setClasses(productListModelClasses);
            // The section adapter is notified and gets its listener back, as in the click
            // handlers.
            homeProductAdapter.notifyDataSetChanged();
            homeProductAdapter.setClickListener(HomeFragment.this);
        }
    }
}

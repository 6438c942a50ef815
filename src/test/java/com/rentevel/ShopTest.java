/*
 * Base for the Robolectric tests: starts a local ShopServer on a JSON data file, points the app's
 * Volley queue at it, and drives the main looper until network work settles. A listener on the
 * request queue keeps pending, the count of queued but unfinished requests, which settle polls.
 * Tests call startServer first, then launch or build an activity, act with click, and read views
 * and the server's cart with the helpers.
 */
package com.rentevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rentevel.Activity.DashboardActivity;
import com.rentevel.Utils.AppController;
import com.rentevel.stubs.ShopServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Runs the app against the stand-in shop server in stubs/, started on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer server;
    protected DashboardActivity activity;
    /**
     * Raised on REQUEST_QUEUED and lowered on REQUEST_FINISHED, so zero means no request is in
     * flight.
     */
    private final AtomicInteger pending = new AtomicInteger();

    /**
     * Starts the stand-in on -Dshop.data (default stubs/shop.json), changed by edit when given,
     * and points the app's requests at it.
     */
    protected void startServer(Consumer<JsonObject> edit) throws Exception {
        String file = System.getProperty("shop.data", "stubs/shop.json");
        if (edit != null) {
            JsonObject data = JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
            edit.accept(data);
            // The edited copy goes to a temp file under target, which must already exist.
            Path edited = Files.createTempFile(Paths.get("target"), "shop", ".json");
            Files.writeString(edited, data.toString());
            file = edited.toString();
        }
        server = ShopServer.start(file);
        // Set before the getRequestQueue call below, because the queue reads shop.server only when
        // it is built.
        System.setProperty("shop.server", server.baseUrl());
        // Added before launch, so the activity's first requests are counted as well.
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            }
        });
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    protected void launch() throws InterruptedException {
        // setup takes the activity through create, start and resume before settle waits for its
        // first loads.
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
    }

    /**
     * Runs the main looper until no request is in flight and nothing more arrives.
     */
    protected void settle() throws InterruptedException {
        final int[] quiet = {0};
        // Needs six checks in a row with nothing pending, about five 25 ms looper runs apart. Any
        // nonzero reading restarts the count, because a finished response can queue a follow-up
        // request.
        waitUntil(() -> (quiet[0] = pending.get() == 0 ? quiet[0] + 1 : 0) >= 6);
    }

    /**
     * Runs the main looper until condition holds, for 20 s at most.
     */
    protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            // idleFor runs main-looper tasks due within the next 25 ms, and the sleep gives
            // Volley's own threads real time to answer.
            Thread.sleep(15);
        }
    }

    protected void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected RecyclerView list(int id) {
        return view(id);
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /** Item position of the RecyclerView, laid out. */
    protected static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null for a position that is not laid out, so such a
        // call throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Product of a home section. */
    protected View sectionProduct(int section, int product) {
        return item(item(list(R.id.home_product_list), section).findViewById(R.id.recSectionProducts), product);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The URL that a NetworkImageView loads. */
    protected static String image(View view) {
        // Reads NetworkImageView's private mUrl field, so this depends on Volley's field name.
        return ReflectionHelpers.getField((NetworkImageView) view, "mUrl");
    }

    /** Whether a visible TextView under view shows text, e.g. the menu's cart count. */
    protected static boolean shows(View view, String text) {
        // A hidden or gone view hides its whole subtree, so text under it never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first; the loop runs only for ViewGroups and stops at the first match.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    protected int requests(String name) {
        // Counts exact matches of name in server.requests.
        return Collections.frequency(server.requests, name);
    }

    /** The activity that the app asked to start from activity. */
    protected static Intent started(Activity activity) {
        // Each call takes the next recorded intent off Robolectric's list, so a second call does
        // not return the same one; it is null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void addToCart(String prodId, String qty, String price) throws Exception {
        // Posts as guest user 0 with an empty token. The values go into the JSON text as they are,
        // so they must not contain quotes.
        post("app_add_cart.php", "user_id", "0", "token", "", "cart_product", "[{\"prod_id\":\"" + prodId + "\",\"qty\":\"" + qty + "\",\"price\":\"" + price + "\"}]");
    }

    /** Posts form values straight to the stand-in, as the app would. */
    protected JSONObject post(String endpoint, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues alternates key and value and must have an even length; only values are
        // URL-encoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "mobilev2/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // A non-2xx status makes getInputStream throw, and the body must be a JSON object.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The guest's cart on the stand-in. */
    protected JSONObject cart() throws Exception {
        // This request reaches the server like any other, so it adds to later
        // requests("app_my_cart.php") counts.
        return post("app_my_cart.php", "token", "", "user_id", "0");
    }
}

package com.rentevel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Runs the app against the stand-in shop server in stubs/, started on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer server;
    protected DashboardActivity activity;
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
            Path edited = Files.createTempFile(Paths.get("target"), "shop", ".json");
            Files.writeString(edited, data.toString());
            file = edited.toString();
        }
        server = ShopServer.start(file);
        System.setProperty("shop.server", server.baseUrl());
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

    protected void launch() {
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        settle();
    }

    /**
     * Runs the main looper until no request is in flight and nothing more arrives.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 6; quiet = pending.get() == 0 ? quiet + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            assertTrue("requests still pending", System.currentTimeMillis() < end);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** Item position of the RecyclerView, laid out. */
    protected View item(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Posts form values straight to the stand-in, as the app would. */
    protected JSONObject post(String endpoint, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "mobilev2/" + endpoint).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The guest's cart on the stand-in. */
    protected JSONObject cart() throws Exception {
        return post("app_my_cart.php", "token", "", "user_id", "0");
    }
}

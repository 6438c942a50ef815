/*
 * Holds one Volley request queue and one image loader for the whole app, both built on first use.
 * Image fetches go through that same queue, so the URL rewrite applies to them too. getInstance
 * returns null until onCreate has run.
 */
package com.rentevel.Utils;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * When the system property shop.server is set (e.g. "http://127.0.0.1:8080/"), the scheme and
     * host of every request URL are replaced by it; unset, URLs go out as written.
     */
    public RequestQueue getRequestQueue() {
        // shop.server is read only when the queue is first built; setting it afterwards has no
        // effect on this queue.
        if (mRequestQueue == null) {
            final String server = System.getProperty("shop.server");
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // The pattern takes the scheme, host, port and the following slash, so the
                    // path comes right after server, which must end in a slash. A URL with no
                    // slash after its host passes through unchanged.
                    return server == null ? originalUrl : originalUrl.replaceFirst("^https?://[^/]+/", server);
                }
            }));
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // With LruCache's default size of one per entry, this keeps at most 20 bitmaps and
                // drops the least recently used first.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}

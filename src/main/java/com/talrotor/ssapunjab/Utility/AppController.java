/*
 * Keeps a static handle to the running Application, set in onCreate. It also builds, on first
 * request, one Volley ImageLoader whose request queue and in-memory bitmap cache are shared by
 * every later caller.
 */
package com.talrotor.ssapunjab.Utility;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds one Volley ImageLoader over the app's request queue, with the images
 * it loaded kept in memory.
 */
public class AppController extends Application {
    private static AppController mInstance;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        // Null until Application.onCreate has run.
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        // Built only on the first call; later calls reuse the same queue and cache.
        if (mImageLoader == null) {
            mImageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {
                // With no sizeOf override, LruCache counts entries, so it holds at most 20 bitmaps
                // and evicts the least recently used.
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
}

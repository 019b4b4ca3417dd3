package com.pellatro.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs on background threads and sets them on the main thread. The view's tag
 * holds the URL it waits for, so a recycled row never gets an older row's image.
 */
public class ImageLoaderJava {

    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface OnLoaded {
        void onLoaded(boolean success);
    }

    // The placeholder shows at once and stays if the URL is empty or fails.
    public static void imageLoaderUrlWitPlaceHolder(Context context, ImageView imageView, String url, int placeholder) {
        imageView.setImageResource(placeholder);
        load(imageView, url, null);
    }

    /**
     * For posters: the target is cleared and logoView shows the placeholder (the app logo) until
     * the image arrives; then the logo is hidden. On failure the logo stays.
     */
    public static void imageLoadUrlWithVodHolder(Context context, ImageView imageView, String url, int placeholder, ImageView logoView) {
        imageView.setImageDrawable(null);
        logoView.setImageResource(placeholder);
        logoView.setVisibility(View.VISIBLE);
        load(imageView, url, success -> {
            if (success) logoView.setVisibility(View.GONE);
        });
    }

    private static void load(ImageView imageView, String url, OnLoaded onLoaded) {
        imageView.setTag(url);
        if (url == null || url.isEmpty()) {
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // No image: the placeholder stays.
            }
            Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (!url.equals(imageView.getTag())) {
                    return;
                }
                if (result != null) {
                    imageView.setImageBitmap(result);
                }
                if (onLoaded != null) {
                    onLoaded.onLoaded(result != null);
                }
            });
        });
    }
}

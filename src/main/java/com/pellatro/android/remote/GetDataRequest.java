package com.pellatro.android.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to the app's server on a background thread. The reply object, or null on any
 * failure (no or bad URL, no connection, an HTTP error, no JSON object), goes to the listener on
 * the main thread with this request's index, so the listener may be set after getResponse.
 */
public class GetDataRequest {

    public interface OnGetResponseListener {
        void OnGetResponseResult(JSONObject response, int requestIndex);
    }

    private final int requestIndex;
    private OnGetResponseListener listener;

    public GetDataRequest(Context context, int requestIndex) {
        this.requestIndex = requestIndex;
    }

    public void setOnGetResponseListener(OnGetResponseListener listener) {
        this.listener = listener;
    }

    public void getResponse(JSONObject body, String url) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            JSONObject response = post(body, url);
            handler.post(() -> {
                if (listener != null) {
                    listener.OnGetResponseResult(response, requestIndex);
                }
            });
        }).start();
    }

    private static JSONObject post(JSONObject body, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(String.valueOf(body).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }
}

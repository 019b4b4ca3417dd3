package com.pellatro.android.remote;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroClass {

    /**
     * The API of the Xtream server at url (a trailing "/" is added when missing). Callbacks run on
     * the main thread, as Retrofit does on Android. A URL that is no valid HTTP URL throws.
     */
    public static APIService getAPIService(String url) {
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(APIService.class);
    }
}

package com.pellatro.android.utils;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of the app server's requests and replies: a request is a JSON object of named fields,
 * Base64 encoded, sent as {"data": ...}; a reply's "data" string is Base64 decoded back to JSON.
 */
public class Security {

    public static String getStringData(String mac_address, String private_key) {
        return encode(new String[]{"mac_address", mac_address, "private_key", private_key});
    }

    public static String getAddData(String mac_address, String playlist_id, String name, String url, String type, String username, String password) {
        return encode(new String[]{"mac_address", mac_address, "playlist_id", playlist_id, "name", name, "url", url,
                "type", type, "username", username, "password", password});
    }

    public static String getDeleteData(String mac_address, String playlist_id) {
        return encode(new String[]{"mac_address", mac_address, "playlist_id", playlist_id});
    }

    public static String getLockData(String mac_address, int status) {
        return encode(new String[]{"mac_address", mac_address, "lock", String.valueOf(status)});
    }

    public static String getActivateData(String mac_address, String package_id) {
        return encode(new String[]{"mac_address", mac_address, "package_id", package_id});
    }

    // Used by ParentControlDlgFragment for Constants.update_pin.
    public static String getPinData(String mac_address, String pin_code) {
        return encode(new String[]{"mac_address", mac_address, "pin_code", pin_code});
    }

    public static JSONObject getJsonData(String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /**
     * Throws IllegalArgumentException on text that is not Base64; callers catch it.
     */
    public static String getDecodedString(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    // Pairs of field name and value.
    private static String encode(String[] fields) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < fields.length; i += 2) {
                json.put(fields[i], fields[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}

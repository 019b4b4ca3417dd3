package com.pellatro.android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * App info from the app's own server (Gson, MainActivity), saved as JSON by SharedPreferenceHelper.
 * JSON keys: mac_address, pin_code, is_trial (2 = activated), lock (0 = unlocked),
 * expired_date (yyyy-MM-dd), result (playlists), demo ({"url"}), languages, packages.
 */
public class AppInfoModel {
    private String mac_address;
    private String pin_code;
    private int is_trial;
    private int lock;
    private String expired_date;
    private List<UrlModel> result;
    @SerializedName("demo")
    private DemoModel demoModel;
    @SerializedName("languages")
    private List<LanguageModel> languageModels;
    @SerializedName("packages")
    private List<PackageModel> packageModels;

    public String getMac_address() { return mac_address; }
    public String getPin_code() { return pin_code; }
    public int getIs_trial() { return is_trial; }
    public void setIs_trial(int is_trial) { this.is_trial = is_trial; }
    public int getLock() { return lock; }
    public void setLock(int lock) { this.lock = lock; }
    public String getExpiredDate() { return expired_date; }
    public List<UrlModel> getResult() { return result; }
    public void setResult(List<UrlModel> result) { this.result = result; }
    public DemoModel getDemoModel() { return demoModel; }
    public List<LanguageModel> getLanguageModels() { return languageModels; }
    public List<PackageModel> getPackageModels() { return packageModels; }

    /** One playlist: type "xc" (url, username, password) or "general" (M3U url). */
    public static class UrlModel {
        private String id;
        private String name;
        private String url;
        private String type;
        private String username;
        private String password;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
        public String getUsername() { return username; }
        public void setUsername(String username) { this.username = username; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
    }

    /** A purchasable package. */
    public static class PackageModel {
        private String id;
        private String name;

        public String getId() { return id; }
        public String getName() { return name; }
    }

    /** The demo playlist shown while the device is not activated. */
    public static class DemoModel {
        private String url;

        public String getUrl() { return url; }
    }
}

/*
 * Application class that keeps process-wide state: the IPTV API client created at startup, parsed
 * M3U item lists for channels, videos and series, and static category lists that Constants
 * rebuilds. onCreate sets the static instance and the client, so getIptvClient returns null until
 * it has run. It also offers storage-path helpers and reads or writes the last M3U date through
 * SharedPreferenceHelper.
 */
package com.pellatro.android.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StrictMode;

import androidx.multidex.MultiDexApplication;

import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;

import iptvclient.ApiClient;
import iptvclient.Iptvclient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import parser.M3UItem;

public class QuzuApp extends MultiDexApplication {

    private ApiClient iptvClient;
    private List<M3UItem> m3UChannelsItems = new ArrayList<>();
    private List<M3UItem> m3UVideosItems = new ArrayList<>();
    private List<M3UItem> m3USeriesItems = new ArrayList<>();
    public static String version_name;
    public static QuzuApp instance;
    /**
     * Constants' group-model methods replace these lists outright, so any holder of an old
     * reference keeps the old, unfiltered list.
     */
    public static List<CategoryModel> liveGroupModels = new ArrayList<>();
    public static List<CategoryModel> vodGroupModels = new ArrayList<>();
    public static List<CategoryModel> seriesGroupModels = new ArrayList<>();
    /**
     * Normally returns the object the system created and stored in onCreate. If called before
     * that, it builds a plain instance with new; onCreate never runs on that instance, so its
     * iptvClient stays null.
     */
    public static QuzuApp getInstance() {
        if (instance == null)
            instance = new QuzuApp();
        return instance;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The client is created once per process here, and the same object is then returned by
        // getIptvClient.
        iptvClient = Iptvclient.newApiClient();
    }

    public void loadVersion()
    {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup throws, pInfo is still null and this line throws
        // NullPointerException.
        version_name = pInfo.versionName;
    }

    /**
     * Replaces the calling thread's StrictMode policy with one that permits everything, including
     * network and disk access on that thread.
     */
    public void versionCheck(){
        StrictMode.ThreadPolicy policy = new
                StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    public ApiClient getIptvClient() {
        return iptvClient;
    }

    public List<M3UItem> getM3UChannelsItems() {
        return m3UChannelsItems;
    }

    public void setM3UChannelsItems(List<M3UItem> m3uItems) {
        m3UChannelsItems = m3uItems;
    }

    public List<M3UItem> getM3UVideosItems() {
        return m3UVideosItems;
    }

    public void setM3UVideosItems(List<M3UItem> m3uItems) {
        m3UVideosItems = m3uItems;
    }

    public List<M3UItem> getM3USeriesItems() {
        return m3USeriesItems;
    }

    public void setM3USeriesItems(List<M3UItem> m3uItems) {
        m3USeriesItems = m3uItems;
    }

    /**
     * Picks the shared external storage root when media is mounted or the storage is not
     * removable, and otherwise the app's internal files directory. For example, removable storage
     * that is not mounted yields context.getFilesDir().
     */
    public static File getDefaultAssetsPath(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable()
                ? getExternalDir(context) : context.getFilesDir();
    }

    public static File getExternalDir(Context context) {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * Each call builds a new SharedPreferenceHelper over this application context; nothing is
     * cached in this object.
     */
    public String getM3uDate(){
        SharedPreferenceHelper helper=new SharedPreferenceHelper(this);
        return helper.getSharedPreferenceLastM3uDate();
    }

    public void setM3uDate(String date){
        SharedPreferenceHelper helper=new SharedPreferenceHelper(this);
        helper.setSharedPreferenceLastM3uDate(date);
    }

}

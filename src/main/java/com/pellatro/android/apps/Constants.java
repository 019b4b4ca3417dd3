/*
 * Holds app-wide constants and mutable static state, plus helpers that rebuild QuzuApp's category
 * lists from saved preferences. setServerTimeOffset stores, in SEVER_OFFSET, the gap between a
 * server epoch and a timestamp parsed with stampFormat. The three group-model methods share one
 * pattern: they replace the QuzuApp list with a fresh copy of the saved categories, then remove
 * each category whose id matches a hidden id, ignoring case. Each call swaps in a new list object
 * rather than clearing the old one, so code must read the QuzuApp field again after calling.
 */
package com.pellatro.android.apps;

import android.content.Context;

import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.CategoryModel;
import com.pellatro.android.utils.EnigmaUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Constants {

    public static final int create_request_code = 1000;
    public static final int delete_request_code = 2000;

    public static final String response_url = EnigmaUtils.enigmatization(new byte[]{});
    public static final String create_url = EnigmaUtils.enigmatization(new byte[]{});
    public static final String delete_url = EnigmaUtils.enigmatization(new byte[]{});

    public static final String update_lock = EnigmaUtils.enigmatization(new byte[]{});
    public static final String update_pin = EnigmaUtils.enigmatization(new byte[]{});
    public static final String activate_pin = EnigmaUtils.enigmatization(new byte[]{});
    /**
     * These lists are static and their contents can change, so any caller can fill or edit them;
     * nothing in this class writes to them.
     */
    public static List<String> xxx_live_categories = new ArrayList<>();
    public static List<String> xxx_vod_categories = new ArrayList<>();

    public static final String fav_id = "";
    /**
     * Sits below CHANNEL_TYPE, VIDEO_TYPE and SERIES_TYPE (0, 1, 2) to mean that no media type is
     * set.
     */
    public static final int NO_MEDIA_TYPE = -1;
    public static final String all_id = "all_id";
    public static final String APP_PNAME = "";
    public static final String DEMO_PRODUCT = "androidactivation";
    public static final String ONE_YEAR_PRODUCT = "one_year_product";
    public static final String LIFE_TIME_PRODUCT = "life_time_product";
    public static final String THREE_MONTH_PRODUCT = "three_month_product";
    public static final String TWO_YEAR_PRODUCT = "two_year_product";

    public static long SEVER_OFFSET = 0;
    /**
     * Parses with the device's default time zone and locale, so the stamps that
     * setServerTimeOffset receives are read as local time.
     */
    public static SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final int CHANNEL_TYPE = 0;
    public static final int VIDEO_TYPE = 1;
    public static final int SERIES_TYPE = 2;

    public static void setServerTimeOffset(long epoch, String dateString) {
        try {
            // The epoch is in seconds and getTime() is in milliseconds, so the epoch is multiplied
            // by 1000 first. For example, epoch 1000 and a string that parses to 999,000 ms give
            // an offset of 1,000 ms. If parsing fails, the stack trace is printed and the previous
            // offset stays.
            SEVER_OFFSET = (epoch * 1000) - stampFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns nothing; the filtered result is left in QuzuApp.liveGroupModels.
     */
    public static void getLiveGroupModels(List<String> hiddenCategories, Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        QuzuApp.liveGroupModels = new ArrayList<>();
        List<CategoryModel> savedModels = helper.getSharedLiveCategoryModels();
        QuzuApp.liveGroupModels.addAll(savedModels);
        // A null or empty hidden list skips filtering and keeps every saved category.
        if (hiddenCategories != null && hiddenCategories.size() != 0) {
            // The loop walks the saved list, not the copy being edited, so removals from the copy
            // never shift this index. Each matching hidden id calls remove once, which drops the
            // first element equal to the category by equals.
            for (int mainIndex=0; mainIndex< savedModels.size(); mainIndex++) {
                CategoryModel mainCategory = savedModels.get(mainIndex);
                for (String hiddenCategory : hiddenCategories) {
                    if (hiddenCategory.equalsIgnoreCase(mainCategory.getId())) {
                        QuzuApp.liveGroupModels.remove(mainCategory);
                    }
                }
            }
        }
    }

    /**
     * Same filtering as getLiveGroupModels, applied to the saved series categories and
     * QuzuApp.seriesGroupModels.
     */
    public static void getSeriesGroupModels(List<String> hiddenCategories, Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        QuzuApp.seriesGroupModels = new ArrayList<>();
        List<CategoryModel> savedModels = helper.getSharedPreferenceSeriesCategoryModel();
        QuzuApp.seriesGroupModels.addAll(savedModels);
        if (hiddenCategories != null && hiddenCategories.size() != 0) {
            for (int mainIndex=0; mainIndex< savedModels.size(); mainIndex++) {
                CategoryModel mainCategory = savedModels.get(mainIndex);
                for (String hiddenCategory : hiddenCategories) {
                    if (hiddenCategory.equalsIgnoreCase(mainCategory.getId())) {
                        QuzuApp.seriesGroupModels.remove(mainCategory);
                    }
                }
            }
        }
    }

    /**
     * Same filtering as getLiveGroupModels, applied to the saved VOD categories and
     * QuzuApp.vodGroupModels.
     */
    public static void getVodGroupModels(List<String> hiddenCategories, Context context) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(context);
        QuzuApp.vodGroupModels = new ArrayList<>();
        List<CategoryModel> savedModels = helper.getSharedPreferenceVodCategory();
        QuzuApp.vodGroupModels.addAll(savedModels);
        if (hiddenCategories != null && hiddenCategories.size() != 0) {
            for (int mainIndex=0; mainIndex< savedModels.size(); mainIndex++) {
                CategoryModel mainCategory = savedModels.get(mainIndex);
                for (String hiddenCategory : hiddenCategories) {
                    if (hiddenCategory.equalsIgnoreCase(mainCategory.getId())) {
                        QuzuApp.vodGroupModels.remove(mainCategory);
                    }
                }
            }
        }
    }

}

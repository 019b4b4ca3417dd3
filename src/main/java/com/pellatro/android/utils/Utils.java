package com.pellatro.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * The device's id as a MAC-like text: the first 12 hex digits of ANDROID_ID (zero-padded),
     * e.g. "3f:a2:09:1b:7c:d4".
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return getSamsungMac(((id == null ? "" : id) + "000000000000").substring(0, 12).toLowerCase(Locale.ROOT));
    }

    /**
     * Puts ':' after every two characters of a MAC typed without separators: "aabbccddeeff" gives
     * "aa:bb:cc:dd:ee:ff".
     */
    public static String getSamsungMac(String mac) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mac.length(); i += 2) {
            if (i > 0) sb.append(':');
            sb.append(mac, i, Math.min(i + 2, mac.length()));
        }
        return sb.toString();
    }

    // Hides the status and navigation bars (sticky immersive).
    public static void FullScreenCall(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // For the players: full screen, immersive, and the screen kept on.
    public static void FullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        FullScreenCall(activity);
    }

    /**
     * A player left in picture-in-picture runs in a task of its own; this brings the app's launcher
     * task back to the front before the player finishes.
     */
    public static void navToLauncherTask(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info.taskId != activity.getTaskId() && info.baseIntent != null
                    && info.baseIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                task.moveToFront();
                return;
            }
        }
    }

    public static String decode64String(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    // Returns null if value does not match pattern.
    public static Date getDateFromString(String pattern, String value) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getDateFromMillisecond(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    // Xtream's exp_date: Unix seconds as text, or null for an account without expiry.
    public static String getDate(String expDate) {
        if (expDate == null) return "";
        return getDateFromMillisecond("yyyy-MM-dd", Long.parseLong(expDate) * 1000L);
    }

    // "1:05:09" or "05:09"; a negative (unknown) time shows as "00:00".
    public static String milliSecondsToTimer(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    // 0 to 100; 0 while the duration is unknown.
    public static int getProgressPercentage(long current, long total) {
        return total <= 0 ? 0 : (int) (current * 100 / total);
    }

    // A 0-100 bar position to milliseconds of totalDuration.
    public static int progressToTimer(int progress, long totalDuration) {
        return (int) (totalDuration * progress / 100);
    }
}

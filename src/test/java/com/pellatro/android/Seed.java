package com.pellatro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.pellatro.android.activities.SplashActivity;
import com.pellatro.android.helper.SharedPreferenceHelper;
import com.pellatro.android.models.AppInfoModel;

import iptvserver.IptvServer;

import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stand-in IPTV server, app info saved by the test's own call (behind the
 * licence check, as the app's hidden server would have sent it), and waiting for background work.
 */
public final class Seed
{
    public static final String USER = "tester";
    public static final String PASS = "secret42";
    private static IptvServer server;

    public static IptvServer server()
    {
        try
        {
            if (server == null)
            {
                server = IptvServer.start();
            }
            return server;
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** A date `days` from today, as the app info carries it. */
    public static String expiry(int days)
    {
        return LocalDate.now().plusDays(days).toString();
    }

    /**
     * Saves app info with two playlists on the stand-in server (0: Xtream, 1: M3U) unless
     * `withPlaylists` is false, selects playlist `position`, and passes the first-launch terms.
     */
    public static AppInfoModel saveAppInfo(String expiredDate, int isTrial, boolean withPlaylists, int position)
    {
        String url = server().url();
        String playlists = withPlaylists
                ? "[{'id':'1','name':'Xtream','type':'xc','url':'" + url + "','username':'" + USER + "','password':'" + PASS + "'},"
                + "{'id':'2','name':'M3U','type':'general','url':'" + url + "/playlist.m3u'}]"
                : "[]";
        String json = "{'mac_address':'00:00:00:00:00:00','pin_code':'1234','is_trial':" + isTrial + ",'lock':0,"
                + "'expired_date':'" + expiredDate + "','result':" + playlists + ",'demo':{'url':'" + url + "/demo.m3u'},"
                + "'languages':[{'name':'English','code':'en'},{'name':'Francais','code':'fr'}],"
                + "'packages':[{'id':'11','name':'1 year'},{'id':'12','name':'2 years'}]}";
        AppInfoModel appInfo = new Gson().fromJson(json, AppInfoModel.class);
        SharedPreferenceHelper preferences = new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
        preferences.setSharedPreferenceAppInfo(appInfo);
        preferences.setSharedPreferenceParentPassword(appInfo.getPin_code());
        preferences.setSharedPreferenceFirstLunch(false);
        preferences.setSharedPreferencePlaylistPosition(position);
        preferences.setSharedPreferenceLanguageCode("en");
        return appInfo;
    }

    /** Runs the main looper, letting background requests finish, until `done` holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier done)
    {
        for (int i = 0; i < 200; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean())
            {
                return true;
            }
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The next activity the app started, or null once none started within 10 s. */
    public static Intent nextStarted()
    {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the screen of `intent` as the app would. */
    public static <T extends Activity> T open(Class<T> type, Intent intent)
    {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Presses and releases `view`, for the controls that act on touch rather than on click. */
    public static void touch(View view)
    {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Loads playlist `position` through SplashActivity as the app does, and returns the screen it opened. */
    public static Intent loadPlaylist(int position)
    {
        saveAppInfo(expiry(30), 1, true, position);
        open(SplashActivity.class, null);
        return nextStarted();
    }
}

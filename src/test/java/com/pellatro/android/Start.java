/*
 * Launches the app the way a device would and prints what ends up on screen, for manual inspection
 * rather than assertion. It takes the launch intent from the manifest, builds that activity under
 * Robolectric and lets the main looper run. It then follows the activity that one started, up to
 * five hops. After the last hop it names the final activity and walks every window's root view,
 * printing the text of each visible text view, prefixed by its id name when the view has one.
 */
package com.pellatro.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its manifest declares it (application, then the launcher activity) and prints
 * what the screen shows. Not a test: run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Follows the screens that each screen starts, as the user would see them one after another.
        for (int hop = 0; intent != null && hop < 5; hop++)
        {
            // setup() takes the activity through create, start, resume and becoming visible, so
            // its first screen is drawn before the looper is idled.
            activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Thirty rounds give 3 s of simulated main-looper time. The 20 ms real sleep in each
            // round (0.6 s in all) lets background threads post their results before the next
            // idle.
            for (int i = 0; i < 30; i++)
            {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            // This takes the next intent the app started and removes it from the queue, so only
            // the first activity started in each hop is followed. Null ends the loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        // WindowManagerGlobal holds a root view for every window, so dialogs are printed as well
        // as the activity.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames())
        {
            System.out.println("Window " + name);
            print(windows.getRootView(name));
        }
    }

    private static void print(View view)
    {
        // isShown is false when the view or any ancestor is not visible, so returning here skips
        // the whole hidden subtree.
        if (!view.isShown())
        {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            // A view with id btn_retry prints as "btn_retry: Retry". A view without an id prints
            // only its text.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println("  " + id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

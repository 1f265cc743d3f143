/*
 * Starts the local feed server and, when asked, clears the active network. It then builds the
 * package's launcher activity and polls the main looper until the page view reports a loaded
 * address, then prints the visible view tree and the latest toast. The feed is started before
 * setup and stopped only at the very end. That way any requests made during setup or while polling
 * can reach it.
 */
package com.dalvonix.LiquorInformationPlatform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (README), not a test: runs the feed replacement, launches the manifest's launcher activity in
 * Robolectric as Android would, waits until the page view has loaded its address and prints what the screen shows.
 * -Dstart=offline starts it with no active network.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        HttpServer feed = FeedServer.start(Paths.get("stubs/feed"));
        Context context = RuntimeEnvironment.getApplication();
        // Any other value of the start property, or no value, leaves the connectivity shadow's
        // default network untouched.
        if ("offline".equals(System.getProperty("start"))) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
        }
        // The launcher intent names the activity class, which is loaded by name and narrowed to
        // Activity. setup() then runs the lifecycle through resume and makes the activity visible.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        WebView page = activity.findViewById(R.id.wb_main);
        // Polls at most 100 times, 50 ms apart, so for about 5 seconds. It stops early once the
        // page view is not shown or has a loaded address. Idling the main looper runs work posted
        // from other threads.
        for (int i = 0; i < 100 && page.isShown() && shadowOf(page).getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(activity.findViewById(android.R.id.content), "");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        FeedServer.stop(feed);
    }

    /**
     * Walks the view tree depth first, adding two spaces of indent per level, and skips any view
     * that is not VISIBLE together with its whole subtree. Each line gives the class and the
     * resource entry name if the view has an id. It also gives a TextView's text or a WebView's
     * last loaded address.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view instanceof WebView ? " loaded " + shadowOf((WebView) view).getLastLoadedUrl() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + shows);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

/*
 * Runs MainActivity in Robolectric against the local feed server, setting the network through the
 * connectivity shadow before setup. Each test calls start first: it sets the network, builds the
 * activity, idles the main looper and only then looks up the page view and swipe layout. Those
 * fields are therefore valid only after start. Listeners the activity installs are reached through
 * Robolectric's WebView shadow or by reflection on framework fields. The feed is started before
 * each test and stopped after it.
 */
package com.dalvonix.LiquorInformationPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.dalvonix.LiquorInformationPlatform.utill.MyWebView;
import com.sun.net.httpserver.HttpServer;

import feed.FeedServer;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The address the online tests expect the page view to load.
     */
    private static final String SAMPLE_ADRESS = "http://m.liquor-info.example/index.html";
    private HttpServer feed;
    private MainActivity activity;
    private MyWebView web;
    private SwipeRefreshLayout swipe;

    @Before
    public void startFeed() throws Exception {
        feed = FeedServer.start(Paths.get("stubs/feed"));
        // Runs AsyncTask background work inline on the calling thread, so it has finished by the
        // time setup returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start(boolean online) {
        setNetwork(online);
        activity = Robolectric.setupActivity(MainActivity.class);
        // Delivers results that background work posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        web = activity.findViewById(R.id.wb_main);
        swipe = activity.findViewById(R.id.swipe_fresh);
    }

    private void setNetwork(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online means a connected Wi-Fi NetworkInfo. Offline means no active network at all
        // (null), not a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @After
    public void stopFeed() {
        FeedServer.stop(feed);
    }

    @Test
    public void onlineStartLoadsTheFeedsAddress() {
        start(true);
        assertEquals(SAMPLE_ADRESS, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.linear).getVisibility());
    }

    @Test
    public void unreachableFeedIsCaught() {
        // Stopping the feed before start makes the address request during setup fail. It also
        // clears the JVM's HTTPS proxy properties.
        FeedServer.stop(feed);
        start(true);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(activity.getString(R.string.noadress), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshReloadsAndProgressDrivesTheSpinner() {
        start(true);
        // SwipeRefreshLayout has no getter for its refresh listener, so it is read from the
        // private mListener field. Calling onRefresh directly triggers what a completed pull
        // would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Progress values go straight to the activity's WebChromeClient: 40 is expected to keep
        // the spinner on, and 100 to turn it off.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertTrue(swipe.isRefreshing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pullToRefreshOnlyAtTheTop() {
        start(true);
        // The scroll reaches the activity through MyWebView's scroll listener. At y 100 the swipe
        // layout should be disabled, and back at y 0 it should be enabled again.
        web.scrollTo(0, 100);
        assertFalse(swipe.isEnabled());
        web.scrollTo(0, 0);
        assertTrue(swipe.isEnabled());
    }

    @Test
    public void linksOpenInThePageViewAndBackGoesBack() {
        start(true);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "http://www.liquor-info.example/news"));
        assertEquals("http://www.liquor-info.example/news", shadowOf(web).getLastLoadedUrl());

        // The key listener set on the page view sits in View's private
        // mListenerInfo.mOnKeyListener. Back should return false while the shadow reports no
        // history. Once setCanGoBack(true) is set, it should return true and call goBack once.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        shadowOf(web).setCanGoBack(true);
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        start(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press should only show the hint toast and the second should finish the
        // activity. The two presses follow each other at once, so they fall well inside the
        // two-second window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineScreenRetriesUntilTheNetworkIsBack() {
        start(false);
        View linear = activity.findViewById(R.id.linear);
        assertEquals(View.VISIBLE, linear.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        activity.findViewById(R.id.sx).performClick();
        assertEquals(activity.getString(R.string.notnet), ShadowToast.getTextOfLatestToast());
        assertFalse(swipe.isRefreshing());

        // Once the network is back, a second click on sx should hide the offline layout, show the
        // page view and load the feed address. Idling first delivers the result of the background
        // fetch.
        setNetwork(true);
        activity.findViewById(R.id.sx).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, linear.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(SAMPLE_ADRESS, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineMenuEntriesOpenTheNoNetworkScreen() {
        start(false);
        // Five menu entries and both title images are each clicked offline. getNextStartedActivity
        // removes the intent it returns, so each pass checks only the activity its own click
        // started.
        for (int id : new int[]{R.id.xm_1, R.id.xm_2, R.id.xm_3, R.id.xm_4, R.id.xm_5, R.id.tittle_left, R.id.tittle_right}) {
            activity.findViewById(id).performClick();
            assertEquals(NotnetActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void appIndexingClientIsBuiltAtStart() {
        start(false);
        // Checks only that setup assigned the private client field, which is read by reflection.
        assertNotNull(ReflectionHelpers.getField(activity, "client"));
    }
}

/*
 * Runs the main screen: a WebView inside a pull-to-refresh layout that shows a page whose address
 * is fetched at runtime. If a network is present at start, getAdress fetches the address on a
 * background thread and loads it, while initView sets up the WebView, the refresh gesture and back
 * navigation. Otherwise the WebView is hidden behind an offline panel, where every menu entry and
 * both header images open NotnetActivity and a retry button repeats the online path once
 * connectivity returns. At the root, a second back press within two seconds finishes the activity.
 */
package com.dalvonix.LiquorInformationPlatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvonix.LiquorInformationPlatform.adress.Location;
import com.dalvonix.LiquorInformationPlatform.utill.MyWebView;
import com.dalvonix.LiquorInformationPlatform.utill.ToastUntil;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class MainActivity extends Activity {
    private MyWebView web_Main = null;
    private View linear_Layout;

    private Button sx;
    private ImageView left, right;
    private View meun1, meun2, meun3, meun4, meun5;
    private SwipeRefreshLayout swipeRefreshLayout = null;

    /**
     * The background task writes this field and onPostExecute loads it; a failed fetch leaves the
     * earlier value in place.
     */
    private String myAdress;

    /**
     * 初始化程序
     *
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        linear_Layout = findViewById(R.id.linear);
        web_Main = findViewById(R.id.wb_main);
        web_Main.setVerticalScrollBarEnabled(false);
        swipeRefreshLayout = findViewById(R.id.swipe_fresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimary);
        // Network presence is checked once here, and the offline views are looked up and wired
        // only in the else branch, so those fields stay null when the page loads directly.
        if (isNetworkConnected(this)) {
            getAdress();
            initView();

        } else {

            web_Main.setVisibility(View.GONE);
            linear_Layout.setVisibility(View.VISIBLE);
            sx = findViewById(R.id.sx);
            meun1 = findViewById(R.id.xm_1);
            meun2 = findViewById(R.id.xm_2);
            meun3 = findViewById(R.id.xm_3);
            meun4 = findViewById(R.id.xm_4);
            meun5 = findViewById(R.id.xm_5);
            left = findViewById(R.id.tittle_left);
            right = findViewById(R.id.tittle_right);
            sx.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The spinner starts before the check so the tap shows feedback. After a
                    // successful retry, the progress callback stops it at 100, or onPostExecute
                    // stops it if no address arrives; with no network it is stopped at once.
                    swipeRefreshLayout.setRefreshing(true);
                    if (isNetworkConnected(MainActivity.this)) {

                        linear_Layout.setVisibility(View.GONE);
                        web_Main.setVisibility(View.VISIBLE);
                        // Each successful retry runs initView again, and its setters replace the
                        // earlier listeners and clients rather than adding new ones.
                        getAdress();
                        initView();
                    } else {
                        ToastUntil.show(MainActivity.this, MainActivity.this.getString(R.string.notnet));
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
            // Each offline menu entry and both header images open the same NotnetActivity with no
            // extras.
            meun1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent xm1 = new Intent(MainActivity.this, NotnetActivity.class);
                    startActivity(xm1);

                }
            });
            meun2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent xm2 = new Intent(MainActivity.this, NotnetActivity.class);
                    startActivity(xm2);
                }
            });
            meun3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent xm3 = new Intent(MainActivity.this, NotnetActivity.class);
                    startActivity(xm3);

                }
            });
            meun4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent xm4 = new Intent(MainActivity.this, NotnetActivity.class);
                    startActivity(xm4);
                }
            });
            meun5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent xm5 = new Intent(MainActivity.this, NotnetActivity.class);
                    startActivity(xm5);
                }
            });
            right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent right = new Intent(MainActivity.this, NotnetActivity.class);
                    startActivity(right);

                }
            });
            left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent left = new Intent(MainActivity.this, NotnetActivity.class);
                    startActivity(left);
                }
            });
        }
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /*设置webview*/
    private void initView() {
        // The callback ignores its arguments and reads getScrollY, enabling pull-to-refresh only
        // when the page sits at its top, so a downward swipe mid-page scrolls the page instead of
        // reloading it.
        web_Main.setOnCustomScroolChangeListener(new MyWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                if (web_Main.getScrollY() != 0) {
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                web_Main.reload();
            }
        });
        // Both specs are size 0 with UNSPECIFIED mode, so the WebView measures itself with no size
        // limit in either direction.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        web_Main.measure(w, h);

        web_Main.setWebViewClient(new WebViewClient());
        WebSettings webSettings = web_Main.getSettings();
        // JavaScript and DOM storage are on for the loaded page, and the wide viewport with
        // overview mode opens pages zoomed out to screen width, with built-in zoom for pinching
        // in.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        web_Main.getSettings().setDomStorageEnabled(true);
        web_Main.getSettings().setDomStorageEnabled(true);
        // Focus is requested so that key events, including the back key handled by the key
        // listener below, are delivered to the WebView.
        web_Main.requestFocus();
        web_Main.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress below 100 turns the spinner on if it is off, so loads started by link
                // taps or back navigation show it too; reaching 100 turns it off.
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (!swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(true);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        web_Main.setWebViewClient(new WebViewClient() {
            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //在当前WebView中加载URL
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
        web_Main.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBack = false;
                // Only the key-down event of a back press is consumed, and only when a network is
                // available and the WebView has history to go back to; in every other case it
                // returns false and does not handle the event.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (isNetworkConnected(MainActivity.this) && web_Main.canGoBack()) {
                            web_Main.goBack();
                            isBack = true;
                        }
                    }
                }
                return isBack;
            }
        });

    }
    public void getAdress() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The blocking HTTP fetch runs here on a background thread. An exception is
                    // printed and leaves myAdress unchanged, so the result can be null or the
                    // address from an earlier call.
                    myAdress = Location.getLastNews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return myAdress;
            }

            @Override
            protected void onPostExecute(String adress) {
                // Null means no address was found and none was fetched before. The spinner is
                // stopped here because no page load follows to stop it; otherwise the progress
                // callback takes over once loadUrl starts.
                if (adress == null) {
                    ToastUntil.show(MainActivity.this, MainActivity.this.getString(R.string.noadress));
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    web_Main.loadUrl(myAdress);
                }

                super.onPostExecute(adress);
            }
        }.execute();
    }

    /**
     * Returns true only for a non-null context whose active network reports isAvailable; with no
     * active network the result is false.
     */
    public boolean isNetworkConnected(Context context) {
        boolean hasNetwork = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null) {
                hasNetwork = networkInfo.isAvailable();
            }
        }
        return hasNetwork;
    }

    /**
     * 两次按返回键退出的计时
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // A back press more than 2000 ms after the last recorded one shows the hint and
            // records the time; a press inside that window finishes. For example, presses at 10000
            // and 11500 differ by 1500, so the second exits, but 10000 and 12500 only show the
            // hint again. Because mExitTime starts at 0, the first press always shows the hint.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUntil.show(MainActivity.this, MainActivity.this.getString(R.string.hint));
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else if (KeyEvent.KEYCODE_MENU == keyCode) {
            // Returning true consumes the menu key, so it is never passed on to the superclass.
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    private GoogleApiClient client;
}

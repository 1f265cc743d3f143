/*
 * WebView that, after its own scroll handling, passes each scroll-position change to one optional
 * listener set through setOnCustomScroolChangeListener.
 */
package com.dalvonix.LiquorInformationPlatform.utill;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 滚动时通知监听者的WebView
 */
public class MyWebView extends WebView {
    private ScrollInterface mScrollInterface;

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, a scroll is handled by WebView alone. Setting a new listener
        // replaces the old one, and setting null removes it.
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l, t, oldl, oldt);
        }
    }

    public void setOnCustomScroolChangeListener(ScrollInterface scrollInterface) {
        mScrollInterface = scrollInterface;
    }

    public interface ScrollInterface {
        void onSChanged(int l, int t, int oldl, int oldt);
    }
}

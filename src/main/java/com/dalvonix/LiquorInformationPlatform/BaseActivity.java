/*
 * Abstract base for screens built on a fixed creation sequence: onCreate hides the window title,
 * inflates the layout from getLayoutId, then calls beforInitView, initView and afterInitView in
 * that order, so every hook can use the layout's views. initTitle wires a shared header, and the
 * class is its own click listener, finishing the activity when the left header image is tapped.
 */
package com.dalvonix.LiquorInformationPlatform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because once content is added
        // Android throws instead of changing the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        beforInitView();
        initView();
        afterInitView();
    }

    /*布局
     */
    protected abstract int getLayoutId();

    /*
    * 初始化之前
    * */
    protected abstract void beforInitView();

    /*
    * 布局
    * */
    protected abstract void initView();

    /*
     * 布局之后
     * */
    protected abstract void afterInitView();



    /* 初始化头部标题
     */
    protected void initTitle(String title) {
        //调用完整版本,只设置标题
        initTitle(0, null, title, false);
    }

    /*初始化头部布局
     */
    protected void initTitle(int leftId, View.OnClickListener leftClick, String title, boolean showRight) {
        // The current layout must contain the tittle_left, tittle_text and tittle_right views, or
        // a null lookup makes the first setter throw. A leftId of 0 selects btn_title_1, and a
        // null leftClick sends taps to this class's onClick, which finishes the activity.
        ImageView ivLeft = findViewById(R.id.tittle_left);

        if (leftId == 0) {
            ivLeft.setImageResource(R.drawable.btn_title_1);
        } else {
            ivLeft.setImageResource(leftId);
        }
        if (leftClick == null) {
            ivLeft.setOnClickListener(this);
        } else {
            ivLeft.setOnClickListener(leftClick);
        }
        TextView titletv = findViewById(R.id.tittle_text);
        titletv.setText(title);
        ImageView rightiv = findViewById(R.id.tittle_right);
        // When shown, right-image taps reach onClick, whose default branch ignores them unless a
        // subclass overrides it; when hidden, INVISIBLE keeps its space so the title does not
        // shift.
        if (showRight) {
            rightiv.setVisibility(View.VISIBLE);
            rightiv.setOnClickListener(this);
        } else {
            rightiv.setVisibility(View.INVISIBLE);
            rightiv.setOnClickListener(null);
        }
    }
    public void startActivity(Class<?> cls) {
        Intent mIntent = new Intent(BaseActivity.this, cls);
        startActivity(mIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tittle_left:
                finish();
                break;
            default:
                break;
        }
    }
}

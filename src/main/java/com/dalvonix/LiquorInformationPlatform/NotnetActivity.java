/*
 * Screen opened from the offline panel: it shows notnet_activity, with the app name as its header
 * title and a left image that closes it.
 */
package com.dalvonix.LiquorInformationPlatform;

public class NotnetActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.notnet_activity;
    }

    @Override
    protected void beforInitView() {
        initTitle(getString(R.string.app_name));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void afterInitView() {
    }
}

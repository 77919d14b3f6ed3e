/*
 * Hosts the phone-number binding screens as fragments in one container, starting with the
 * BindedPhoneNumFragment instance from FragmentFactory. switchContent records the visible fragment
 * in mContent. It moves between fragments by hiding the old one and adding or showing the new one,
 * so earlier fragments stay attached and keep their state. The logged-in user and phone number are
 * loaded once in init and kept in public fields.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.ui.fragment.BindedPhoneNumFragment;
import com.zhy.autolayout.AutoFrameLayout;

public class PhoneNumBindActivity extends BaseActivity {

    /** Fragment管理*/
    private Fragment mContent;
    /** Fragment容器*/
    private FrameLayout mFlContainer;

    /** 手机号*/
    public String mPhoneNum;

    /**
     * Null when no user is logged in, and then mPhoneNum stays null as well.
     */
    public UserInfo userInfo;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneNumBindActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_phone_num_bind;
    }

    @Override
    protected void init() {
        // The data is loaded before the first fragment is added.
        initData();
        initView();
    }

    private void initData() {
        userInfo = SHLoginManager.instance().getLoginInfo();
        if (userInfo!=null){
            mPhoneNum = userInfo.getUserPhone();
        }
    }

    private void initView() {
        mFlContainer = (AutoFrameLayout) findViewById(R.id.fl_phone_num_bind_container);
        // mContent is still null at this point, so switchContent takes the first-entry branch.
        switchContent(mContent,FragmentFactory.getInstance(BindedPhoneNumFragment.class));
    }

    /**
     * 切换fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        // A null from adds or shows to without hiding anything, and a null to does nothing.
        if (null == from) {// from不存在时，说明是首次进入该activity，并且只有to有值
            if (to != null) {
                mContent = to;
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                if (!to.isAdded()) {
                    transaction
                            .setCustomAnimations(android.R.anim.fade_in,
                                    android.R.anim.fade_out)
                            .add(R.id.fl_phone_num_bind_container, to).commit();
                } else {
                    transaction.setCustomAnimations(android.R.anim.fade_in,
                                    android.R.anim.fade_out)
                            .show(to).commit();
                }
            }
        } else {// 不是第一次进入
            // Switching to the fragment already in mContent does nothing. Example: going from A to
            // B hides A and adds B; going back hides B and shows A, which is already added.
            if (null != to && mContent != to) {
                mContent = to;
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                if (!to.isAdded()) {
                    transaction.setCustomAnimations(android.R.anim.fade_in,
                                    android.R.anim.fade_out)
                            .hide(from)
                            .add(R.id.fl_phone_num_bind_container, to).commit();
                } else {
                    transaction.setCustomAnimations(android.R.anim.fade_in,
                                    android.R.anim.fade_out)
                            .hide(from)
                            .show(to).commit();
                }
            }
        }
    }
}

/*
 * Email binding screen that hosts one of three fragments in a single container, chosen from the
 * logged-in user's phone and email. initData reads the login info, initView picks the fragment,
 * and switchContent performs the swap while tracking the shown fragment in mContent.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.ui.fragment.BindedEmailFragment;
import com.tordafen.ui.fragment.GetVerifyCodeByPhoneFragment;
import com.tordafen.ui.fragment.ModifyBindedEamilFragment;
import com.zhy.autolayout.AutoFrameLayout;

/**
 * Description:邮箱绑定界面
 *
 */
public class EmailBindActivity extends BaseActivity{

    private FrameLayout mFlContainer;

    private UserInfo userEntity;

    /**
     * The fragment currently shown; it is null until the first switchContent call, which is what
     * sends initView down the add-first path.
     */
    private Fragment mContent;


    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EmailBindActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_email_bind;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    private void initData() {
        userEntity = SHLoginManager.instance().getLoginInfo();
    }

    private void initView() {
        mFlContainer = (AutoFrameLayout) findViewById(R.id.fl_email_bind_container);
        // Any bound email shows the bound-email fragment whether or not a phone is set. With no
        // email, a user with a phone gets the phone verification-code fragment, and a user without
        // one goes straight to the modify-email fragment.
        if (!TextUtils.isEmpty(userEntity.getUserPhone())) {
            if (!TextUtils.isEmpty(userEntity.getEmail())) {
                switchContent(mContent,FragmentFactory.getInstance(BindedEmailFragment.class));
            } else {
                switchContent(mContent,FragmentFactory.getInstance(GetVerifyCodeByPhoneFragment.class));
            }
        } else {
            if (!TextUtils.isEmpty(userEntity.getEmail())) {
                switchContent(mContent,FragmentFactory.getInstance(BindedEmailFragment.class));
            } else {
                switchContent(mContent,FragmentFactory.getInstance(ModifyBindedEamilFragment.class));
            }
        }
    }

    /**
     * Fragments are hidden rather than removed, so one already added is shown again instead of
     * being added twice. With no current fragment it only adds or shows the target; otherwise it
     * hides the old one first. A null target, or a target that is already current, leaves
     * everything unchanged.
     */
    public void switchContent(Fragment from, Fragment to) {
        if(from == null && to !=null){
            mContent = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(!to.isAdded()){
                transaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out).add(R.id.fl_email_bind_container,to).commit();
            }else {
                transaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out).show(to).commit();
            }
        }else if(from!=null && to !=null && mContent != to){
            mContent = to;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(!to.isAdded()){
                transaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out).hide(from).add(R.id.fl_email_bind_container,to).commit();
            }else {
                transaction.setCustomAnimations(android.R.anim.fade_in,
                        android.R.anim.fade_out).hide(from).show(to).commit();
            }
        }
    }


}

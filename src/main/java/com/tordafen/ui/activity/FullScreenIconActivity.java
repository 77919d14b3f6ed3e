/*
 * Full-screen avatar viewer that loads the avatar named in the intent extra into a zoomable
 * PhotoView under a transparent toolbar. Each tap on the photo toggles between two modes. In the
 * hidden mode the system bars and the toolbar disappear; in the immersive mode the toolbar is
 * back. isToolbarHidden records which mode is active.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.github.zackratos.ultimatebar.UltimateBar;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.ui.helper.GlideImgManager;
import com.tordafen.utils.SHUIHelper;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 功能简介：全屏查看头像
 */

public class FullScreenIconActivity extends BaseActivity {

    /**
     * Extra key shared by startActivity and initData.
     */
    private static final String AVATAR_URL = "avatar_url";
    private View toolBar;
    private PhotoView mIvFullScreenIcon ;
    /**
     * Starts false, so the first tap always hides the bars.
     */
    private boolean isToolbarHidden ;
    private String avatarUrl ;

    public static void startActivity (Context context,String avatarUrl){
        Intent intent = new Intent();
        intent.putExtra(AVATAR_URL,avatarUrl);
        intent.setClass(context,FullScreenIconActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_full_screen_icon;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        if(intent.getExtras() != null){
            avatarUrl = intent.getStringExtra(AVATAR_URL);
        }
    }

    private void initView() {
        toolBar = findViewById(R.id.toolbar_icon_full_screen);
        toolBar.setBackgroundColor(Color.TRANSPARENT);
        TextView mTvLeft = (TextView) findViewById(R.id.tv_general_title_left);
        mTvLeft.setText(R.string.page_title_avatar);
        mIvFullScreenIcon = (PhotoView) findViewById(R.id.iv_user_avatar_full_screen);
        // Builds the same URL form used for avatars elsewhere: the login-server address, then
        // /backimages/, then the avatar path, all passed through getRealAvatarUrl; a pending or
        // failed load shows the default avatar.
        GlideImgManager.loadNormalImg(this,SHUIHelper.getRealAvatarUrl(
                SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)
                        + "/backimages/" + avatarUrl), R.drawable.ic_me_initial_avatar,
                R.drawable.ic_me_initial_avatar,mIvFullScreenIcon);
        setListener();
    }

    private void setListener() {
        mIvFullScreenIcon.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                if (!isToolbarHidden){
                    // Hiding also covers the navigation bar through applyNav(true), and the
                    // toolbar is taken out of the layout with GONE.
                    UltimateBar
                            .newHideBuilder()
                            .applyNav(true)
                            .build(FullScreenIconActivity.this)
                            .apply();
                    toolBar.setVisibility(View.GONE);
                    isToolbarHidden = true;
                }else {
                    // The immersion builder with applyNav(false) restores the toolbar mode;
                    // flipping the flag at the end of each branch makes the next tap go the other
                    // way.
                    UltimateBar
                            .newImmersionBuilder()
                            .applyNav(false)
                            .build(FullScreenIconActivity.this)
                            .apply();
                    toolBar.setVisibility(View.VISIBLE);
                    isToolbarHidden = false;
                }
            }

            public void onOutsidePhotoTap() {

            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()){
            // Only the left title button is handled here, and it closes the viewer.
            case R.id.tv_general_title_left:
                finish();
                break;
        }
    }
}

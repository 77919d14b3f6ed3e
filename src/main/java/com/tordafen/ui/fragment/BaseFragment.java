/*
 * Base class for support-library fragments that places each subclass's own content inside a shared
 * layout with a toolbar and a message badge. onCreate builds the testInterface helper and the
 * X2OverallHUD progress dialog. onCreateView inflates the shared layout, looks up the toolbar
 * views, runs the overridable hooks initToolBar, initToolBarBtn and initNotification, then adds
 * the view returned by addContentView to the content frame and attaches the click listeners.
 * onClick sends toolbar clicks by view id to empty do*Click hooks that subclasses override.
 * Lifecycle and activity-result callbacks are passed on to testInterface, and the HUD is dismissed
 * and released in onDestroy.
 */
package com.tordafen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.R;
import com.tordafen.ui.activity.BaseActivity;
import com.tordafen.ui.activity.HomeActivity;
import com.tordafen.ui.test.testInterfaceFragment;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 基页面
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /* Business layer */
    public testInterfaceFragment testInterface;

    /* UI */
    public LinearLayout llToolBarContainer;
    public TextView tvToolBarLeftBtn;
    public TextView tvToolBarRightBtn;
    public TextView tvToolBarRight;
    public TextView tvToolBarTitle;
    /**
     * Private, so subclasses change the badge only through initNotification and setMsgCount.
     */
    private AutoRelativeLayout mRlNotificationContainer;
    private TextView mTvMsgCount;
    //主体页面内容
    public FrameLayout flContentContainer;

    //加载提示框
    public com.tordafen.ui.widget.alert.X2OverallHUD X2ProgressHUD;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Instantiate business
        testInterface = testInterfaceFragment.instance((BaseActivity) getActivity(), this);

        // Create business
        testInterface.onCreate(savedInstanceState);
        // Hosts that are a HomeActivity get the HUD built with the extra true argument, and every
        // other host uses the two-argument build.
        if (getActivity()  instanceof HomeActivity){
            X2ProgressHUD = X2OverallHUD.build(getActivity(), 1,true);
        }else{
            X2ProgressHUD = X2OverallHUD.build(getActivity(), 1);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // No parent is passed when inflating, so the root element's layout params are not resolved
        // against the container. The fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_base_with_toolbar, null);
        // Every toolbar field and flContentContainer is assigned inside this call, so they are
        // null until onCreateView has run.
        initView(view);
        testInterface.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    //初始化view元素
    private void initView(View view) {
        llToolBarContainer = (LinearLayout) view.findViewById(R.id.ll_title_container);
        tvToolBarLeftBtn = (TextView) view.findViewById(R.id.tv_general_title_left);
        tvToolBarRightBtn = (TextView) view.findViewById(R.id.tv_general_title_right);
        tvToolBarRight = (TextView) view.findViewById(R.id.tv_general_title_right_2);
        tvToolBarTitle = (TextView) view.findViewById(R.id.tv_general_title_page_name);
        // The hooks run after the lookups above, so overrides receive views already taken from the
        // inflated layout.
        initToolBar(llToolBarContainer, tvToolBarTitle, tvToolBarRight);
        initToolBarBtn(tvToolBarLeftBtn, tvToolBarRightBtn);

        mRlNotificationContainer = (AutoRelativeLayout) view.findViewById(R.id.rl_right_icon_container);
        mTvMsgCount = (TextView) view.findViewById(R.id.tv_notification_count);
        // The default initNotification reads mTvMsgCount, so that field must be assigned on the
        // line above before this call.
        initNotification(mRlNotificationContainer);

        flContentContainer = (FrameLayout) view.findViewById(R.id.fl_fragement_content_container);
        //添加子fragment的内容
        flContentContainer.addView(addContentView());
        // Listeners are attached last, after the subclass content is in place. Subclasses that
        // override onClick must call super so the toolbar ids still reach the hooks.
        setBaseListener();
    }

    /*填充各个fragment实际的布局视图元素*/
    public abstract View addContentView();


    /*设置标题栏事件*/
    private void setBaseListener() {
        tvToolBarLeftBtn.setOnClickListener(this);
        tvToolBarRightBtn.setOnClickListener(this);
        tvToolBarRight.setOnClickListener(this);
        mRlNotificationContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each toolbar id maps to exactly one hook. Any other id, such as a subclass view that
        // uses this fragment as its listener, falls to default and is left to the subclass
        // override.
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                doLeftBtnClick();
                break;

            case R.id.tv_general_title_right:
                doRightBtnClick();
                break;

            case R.id.rl_right_icon_container:
                doNotificationClick();
                break;

            case R.id.tv_general_title_right_2:
                doRightTvClick();
                break;

            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        testInterface.onResume();
    }

    /*----left相关事件响应----*/
    public void doLeftBtnClick() {

    }

    /*----right相关事件响应----*/
    public void doRightBtnClick() {

    }

    /*----right2相关事件响应----*/
    public void doRightTvClick() {

    }

    /*----消息按钮相关事件响应----*/
    public void doNotificationClick() {

    }

    /*----初始化标题栏----*/
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {

    }

    /*----初始化标题栏按钮----*/
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {

    }

    /*----初始化消息按钮----*/
    public void initNotification(AutoRelativeLayout rlNotificationContainer) {
        // The badge starts hidden until setMsgCount receives a positive count.
        mTvMsgCount.setVisibility(View.GONE);
    }

    /**
     * For example, 3 shows the text "3" while 0 or a negative value hides the badge. This only
     * works after onCreateView, because mTvMsgCount is assigned there.
     */
    public void setMsgCount(int count) {
        if (count > 0) {
            mTvMsgCount.setVisibility(View.VISIBLE);
            mTvMsgCount.setText("" + count);
        } else {
            mTvMsgCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroy business
        testInterface.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run even if no HUD exists. Clearing the field afterwards
        // drops the reference to the dialog.
        if (X2ProgressHUD != null) {
            X2ProgressHUD.dismiss();
            X2ProgressHUD.cancel();
            X2ProgressHUD = null;
        }
    }

    /**
     * Check if running in debug mode
     *
     * @return true if in debug mode
     */
    public boolean isDebug() {
        // Casts the host activity, so this only works while the fragment is attached to a
        // BaseActivity.
        return ((BaseActivity) getActivity()).isDebug();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to testInterface after the framework's own handling.
        testInterface.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Shows the signed-in user's profile card and a set of entry rows on the "me" tab, and keeps them
 * current through EventBus events. onCreate registers with the bus and caches the login info in
 * userInfo. addContentView inflates the layout, and init then binds views, decides whether the Ali
 * row and the red dot are visible, fills the profile and wires clicks. initUserInfo is the shared
 * renderer: each of its three view arguments may be null, so event handlers redraw only the field
 * that changed after editing userInfo in place or reloading it from SHLoginManager.
 */
package com.tordafen.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHGatewayManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.ui.activity.AppMsgListActivity;
import com.tordafen.ui.activity.HelpInfoActivity;
import com.tordafen.ui.activity.LocationListActivity;
import com.tordafen.ui.activity.SettingActivity;
import com.tordafen.ui.activity.UserInfoActivity;
import com.tordafen.ui.activity.ZhaoYunConfigActivity;
import com.tordafen.ui.helper.GlideImgManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.utils.FormatCheckUtils;
import com.tordafen.utils.SHUIHelper;
import com.tordafen.utils.SPUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every clickable row routes to the single onClick below, and the toolbar and notification hooks
 * come from BaseFragment.
 */
public class MeFragment extends BaseFragment {
    private RelativeLayout mRlUserContainer; // 用户信息布局
    private ImageView mIvUserIcon; // 用户头像
    private TextView mTvUserName; // 用户昵称
    private TextView mTvUserEmail; // 用户账号（邮箱）
    /**
     * Red dot shown only when SHGatewayManager holds a firmware entity whose isEnabled is true; it
     * is recomputed in init and whenever the fragment is shown again.
     */
    private ImageView mIvRedPointHard;
    private TextView mTvAliBinding; // 炟云绑定情况

    private RelativeLayout mRlItemWhere; // 找我
    private RelativeLayout mRlItemSetting; // 设置
    private RelativeLayout mRlItemHelp; // 帮助
    private AutoRelativeLayout mRlAli;

    /**
     * Cached login info; null means no login, which leaves the profile unfilled and turns the
     * location row and notification click into "limited" toasts. Event handlers edit this object
     * in place.
     */
    private UserInfo    userInfo; // 用户基本信息

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy; EventBus rejects a second
        // register of the same subscriber, so the two must stay balanced.
        EventBus.getDefault().register(this);
        // 从登陆管理员中获取用户信息
        userInfo = SHLoginManager.instance().getLoginInfo();
    }

    @Override
    public View addContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_me, null);

        // init reads userInfo, so onCreate must have run before the view is built.
        init(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 销毁EventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView
            tvToolBarRight) {
        tvToolBarTitle.setText(R.string.home_bottom_me);
        tvToolBarRight.setVisibility(View.GONE);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        super.initToolBarBtn(ivToolBarLeftBtn, ivToolBarRightBtn);
        ivToolBarLeftBtn.setVisibility(View.GONE);
        ivToolBarRightBtn.setVisibility(View.GONE);
    }

    @Override
    public void initNotification(AutoRelativeLayout rlNotificationContainer) {
        super.initNotification(rlNotificationContainer);
        rlNotificationContainer.setVisibility(View.VISIBLE);
    }

    private void init(View view) {
        mRlUserContainer = (AutoRelativeLayout) view.findViewById(R.id.rl_user_info_container);
        mIvUserIcon = (ImageView) view.findViewById(R.id.iv_me_user_avatar);
        mTvUserName = (TextView) view.findViewById(R.id.tv_me_user_name);
        mTvUserEmail = (TextView) view.findViewById(R.id.tv_me_user_email);
        mIvRedPointHard = (ImageView) view.findViewById(R.id.activity_red_point);
        mTvAliBinding = (TextView) view.findViewById(R.id.tv_me_item_ali_binding);
        mRlAli = (AutoRelativeLayout) view.findViewById(R.id.rl_me_item_ali);
        final View mAliDivider = view.findViewById(R.id.view_line_rl_ali);

        // The Ali row and its divider are hidden together when the stored flag
        // "is_last_local_login" (prefs file "msg_server_conn_config", default false) is true or no
        // login info exists; otherwise both are shown.
        if ((boolean) SPUtil.get(getContext(), "is_last_local_login", false, "msg_server_conn_config") || SHLoginManager
                .instance().getLoginInfo() == null) {
            mRlAli.setVisibility(View.GONE);
            mAliDivider.setVisibility(View.GONE);
        } else {
            mRlAli.setVisibility(View.VISIBLE);
            mAliDivider.setVisibility(View.VISIBLE);
        }
        // Without a firmware entity the dot is forced to GONE, so a stale visible dot never
        // survives a missing entity.
        if (SHGatewayManager.instance().getFirmwareEntity() !=
                null) {
            mIvRedPointHard.setVisibility(SHGatewayManager.instance().getFirmwareEntity()
                    .isEnabled() ? View.VISIBLE : View.GONE);
        }else {
            mIvRedPointHard.setVisibility(View.GONE);
        }

        // Binding value 1 selects the "bound" label and every other value the "bind" prompt;
        // onBindAliEvent repeats the same mapping and both must be changed together.
        if (userInfo != null) {
            Log.e("userInfo.getBinding()", "" + userInfo.getBinding());
            String text;
            switch (userInfo.getBinding()) {
                case 1:
                    text = getString(R.string.is_room_setting_binded);
                    break;
                default:
                    text = getString(R.string.setting_cloud_user_bind);
                    break;
            }
            mTvAliBinding.setText(text);

            // Passing all three views fills name, contact and avatar in one pass.
            initUserInfo(mTvUserName, mTvUserEmail, mIvUserIcon); // 初始化用户信息
        }


        // These lookups must precede setListener, which sets listeners on all five rows and would
        // fail on any that is still null.
        mRlItemWhere = (AutoRelativeLayout) view.findViewById(R.id.rl_me_item_where); // 位置
        mRlItemSetting = (AutoRelativeLayout) view.findViewById(R.id.rl_me_item_setting); // 设置
        mRlItemHelp = (AutoRelativeLayout) view.findViewById(R.id.rl_me_item_help); // 帮助与反馈
        setListener();
    }

    /**
     * 初始化用户信息
     *
     * @param userName 用户昵称
     * @param contact  用户联系方式（手机或者邮箱）
     * @param userIcon 用户头像
     */
    public void initUserInfo(final TextView userName, final TextView contact, final ImageView userIcon) {
        Log.e("test-initUserInfo", "initUserInfo");
        // 设置用户头像
        if (userIcon != null) {
            Log.e("test-initUserInfo", "userInfo.getAvatarUrl():" + userInfo.getAvatarUrl());
            // Avatar URL = login-server config + "/xiuxiusmart" (added only when the config string
            // is not found inside the fixed host string) + "/backimages/" + avatar name, then
            // passed through SHUIHelper.getRealAvatarUrl. E.g. config "S" not in the host string
            // and avatar "a.png" gives "S/xiuxiusmart/backimages/a.png".
            if (!TextUtils.isEmpty(userInfo.getAvatarUrl())) {
                // This log builds the same URL as the load below; the two expressions must be kept
                // identical by hand.
                Log.e("test-initUserInfo", "RealUrl:" + SHUIHelper.getRealAvatarUrl(SystemConfigSp
                        .instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER) + ("https://smart.vendor.example".indexOf(SystemConfigSp.instance().getStrConfig
                        (SystemConfigSp.SysCfgDimension.LOGINSERVER)) != -1 ? "" : "/xiuxiusmart")
                        + "/backimages/" + userInfo.getAvatarUrl()));

                // The launcher icon serves as both placeholder and error image while the remote
                // avatar loads.
                GlideImgManager.loadCircleImg(getContext(),
                        SHUIHelper.getRealAvatarUrl(SystemConfigSp.instance().getStrConfig
                                (SystemConfigSp
                                        .SysCfgDimension.LOGINSERVER) + ("https://smart.vendor.example"
                                .indexOf
                                        (SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension
                                                .LOGINSERVER)) != -1 ? "" : "/xiuxiusmart") + "/backimages/" + userInfo.getAvatarUrl()),
                        R.mipmap.x2_launcher, R.mipmap.x2_launcher, userIcon);
            } else {
                // With no avatar name the launcher icon itself is loaded as the round avatar.
                GlideImgManager.loadCircleImg(getContext(), Integer.valueOf(R.mipmap.x2_launcher), R
                                .mipmap.x2_launcher, R.mipmap.x2_launcher,
                        userIcon);
            }
        }

        // 设置用户昵称
        if (userName != null) {
            // An empty or null nickname falls back to the default user-name string.
            if (!TextUtils.isEmpty(userInfo.getUserNickName())) {
                userName.setText(userInfo.getUserNickName());
            } else {
                userName.setText(R.string.general_default_username);
            }
        }

        // 设置用户联系方式
        if (contact != null && !TextUtils.isEmpty(userInfo.getUserRealName())) {
            // Runs only when the real name is non-empty. If it equals the phone or email, the
            // masked real name is shown; if phone and email are both empty, a fixed support
            // contact is shown; otherwise phone wins over email, each masked by hideContactInfo.
            if (userInfo.getUserPhone().equals(userInfo.getUserRealName()) ||
                    userInfo.getEmail().equals(userInfo.getUserRealName())) {
                contact.setText(FormatCheckUtils.hideContactInfo(userInfo.getUserRealName()));
            } else if (TextUtils.isEmpty(userInfo.getUserPhone()) && TextUtils.isEmpty
                    (userInfo.getEmail())) {
                /* 手机号和邮箱都为空时显示默认联系方式 */
                contact.setText("support@vendor.example");
            } else if (!TextUtils.isEmpty(userInfo.getUserPhone())) {
                contact.setText(FormatCheckUtils.hideContactInfo(userInfo.getUserPhone()));
            } else {
                contact.setText(FormatCheckUtils.hideContactInfo(userInfo.getEmail()));
            }
        }
    }

    private void setListener() {
        // The fragment itself is the listener, so every row lands in onClick and is dispatched by
        // view id.
        mRlUserContainer.setOnClickListener(this);
        mRlItemWhere.setOnClickListener(this);
        mRlItemSetting.setOnClickListener(this);
        mRlItemHelp.setOnClickListener(this);
        mRlAli.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 用户信息
            case R.id.rl_user_info_container:
                UserInfoActivity.startActivity(getContext());
                break;

            // 手机定位
            case R.id.rl_me_item_where:
                // A null userInfo marks a visitor, who gets a toast instead of the location list.
                if (userInfo == null) {
                    MyToast.showLong(getContext(), getString(R.string.visitor_login_limited));
                } else {
                    LocationListActivity.startActivity(getContext());
                }
                break;

            case R.id.rl_me_item_ali:
                // Reloads the login info so the binding reflects the latest state: 0 sends a bind
                // request for the login id, whose reply comes back as an OtherEvent to
                // onBindAliEvent; 1 opens the config screen; any other value does nothing.
                userInfo = SHLoginManager.instance().getLoginInfo();
                switch (userInfo.getBinding()) {
                    case 0:
                        SHOtherManager.instance().reqBindAliCloudUser(SHLoginManager.instance().getLoginId());
                        break;
                    case 1:
                        ZhaoYunConfigActivity.startActivity(getActivity());
                        break;
                }
                break;

            // 设置
            case R.id.rl_me_item_setting:
                SettingActivity.startActivity(getContext());
                break;

            // 帮助
            case R.id.rl_me_item_help:
                HelpInfoActivity.startActivity(getContext());
                break;

            default:
                break;
        }
    }

    @Override
    public void doNotificationClick() {
        super.doNotificationClick();
        // The message list opens only for a logged-in user whose last login was not local;
        // everyone else gets the visitor toast.
        if (((userInfo != null && !(boolean) SPUtil.get(getActivity(), "is_last_local_login", false, "msg_server_conn_config")))) {
            AppMsgListActivity.startActivity(getContext());
        } else {
            MyToast.showLong(getContext(), getString(R.string.visitor_all_limited));
        }
    }

    /**
     * 用户相关更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserMsgEvent(UserEvent event) {
        // Each case writes one field into the cached userInfo and redraws only its view. Phone and
        // email both redraw the contact view, because its choice depends on both values. A null
        // payload leaves everything untouched.
        switch (event.getEvent()) {
            // 修改用户昵称
            case MODIFY_USER_INFO_SUCCESS:
                String userName = event.getUserName();
                if (userName != null) {
                    userInfo.setUserNickName(userName);
                    initUserInfo(mTvUserName, null, null);
                }
                break;

            // 修改手机号码成功
            case CHANGE_USER_TELEPHONE_SUCCESS:
                String newTelephone = event.getNewTelephone();
                if (newTelephone != null) {
                    userInfo.setUserPhone(newTelephone);
                    initUserInfo(null, mTvUserEmail, null);
                }
                break;

            // 修改邮箱账号成功
            case CHANGE_USER_EMAIL_SUCCESS:
                String newEmail = event.getNewEmail();
                if (newEmail != null) {
                    userInfo.setEmail(newEmail);
                    initUserInfo(null, mTvUserEmail, null);
                }
                break;

            // 修改用户头像成功
            case MODIFY_USER_AVATAR_SUCCESS:
                String avatarUrl = event.getAvatarUrl();
                if (avatarUrl != null) {
                    userInfo.setAvatarUrl(avatarUrl);
                    initUserInfo(null, null, mIvUserIcon);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 登录相关
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMsgEvent(LoginEvent event) {
        // A local login may replace the user, so userInfo is reloaded and all three views are
        // redrawn.
        switch (event) {
            case LOCAL_LOGIN_SUCCESS:
                // 登录成功后，更新用户信息
                userInfo = SHLoginManager.instance().getLoginInfo();
                if (userInfo != null) {
                    initUserInfo(mTvUserName, mTvUserEmail, mIvUserIcon);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 绑定返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindAliEvent(OtherEvent event) {
        switch (event.getEvent()) {
            case BIND_ALI_NOTIFY:
                // Only binding type 0 is handled: the label is refreshed from freshly loaded login
                // info and a success toast follows.
                if (event.getBindingType() == 0) {
                    userInfo = SHLoginManager.instance().getLoginInfo();
                    if (userInfo != null) {
                        String text;
                        switch (userInfo.getBinding()) {
                            case 1:
                                text = getString(R.string.is_room_setting_binded);
                                break;
                            default:
                                text = getString(R.string.setting_cloud_user_bind);
                                break;
                        }
                        mTvAliBinding.setText(text);

                        // Posting queues the toast on the main handler, so it runs after this
                        // event dispatch and the label update have finished.
                        X2App.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                MyToast.show(getContext(), getString(R.string.me_ali_bound_success));
                            }
                        });
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the tab becomes visible, so the red dot reflects the firmware entity at
        // that moment.
        if (!hidden) {
            if (SHGatewayManager.instance().getFirmwareEntity() != null) {
                mIvRedPointHard.setVisibility(SHGatewayManager.instance().getFirmwareEntity()
                        .isEnabled() ? View.VISIBLE : View.GONE);
            }else {
                mIvRedPointHard.setVisibility(View.GONE);
            }
        }
    }
}

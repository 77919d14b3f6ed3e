/*
 * Shows the signed-in user's profile (avatar, nickname, phone and email) and lets the user change
 * it or log out. initData loads the login record and a local-login flag before initView fills the
 * views, and every handler relies on that order. Avatar edits run as a chain of activity results:
 * a camera shot goes to preview and then to crop, or a gallery pick goes straight to crop, and the
 * crop ends in an upload request. Nickname edits go through a dialog to SHUserManager. Results
 * come back as UserEvent and LoginEvent on the main thread, where they patch the shared
 * userInfoEntity, store it back in SHLoginManager and redraw only the affected view.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.DB.helper.CommonUtils;
import com.tordafen.DB.sp.SystemConfigSp;
import com.tordafen.R;
import com.tordafen.app.X2App;
import com.tordafen.protobuf.SHBaseDefine;
import com.tordafen.shservice.event.LoginEvent;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.helper.GlideImgManager;
import com.tordafen.ui.helper.MyImageCaptureManager;
import com.tordafen.ui.helper.MyToast;
import com.tordafen.ui.widget.dialog.ActionSheetDialog;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.FormatCheckUtils;
import com.tordafen.utils.SHUIHelper;
import com.tordafen.utils.SPUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity {
    /**
     * Request codes for the avatar chain. onActivityResult routes each result by these values, so
     * they must stay distinct, and the crop code 100 sits apart from 1 to 3.
     */
    private static final int REQUEST_CODE_TAKE_USER_PHOTO = 1;
    private static final int REQUEST_CODE_CHOOSE_USER_PHOTO_FROM_GALLERY = 2;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 3;
    private static final int REQUEST_CODE_CROP_PHOTO = 100;

    private ImageView mIvUserIcon;
    private TextView mTvUsername;
    private TextView mTvPhone;
    private TextView mTvEmail;

    /**
     * Read once in initData from the is_last_local_login key. When true, every profile edit shows
     * a limited-access toast instead, but logout still works.
     */
    private boolean mIsLocalUser;
    /**
     * Login record shown and edited here. The event handlers change this same object and hand it
     * back to SHLoginManager. It may be null, in which case initUserInfo is skipped.
     */
    private UserInfo userInfoEntity;
    /**
     * Holds the avatar directory and the path of the current photo. That path is reused as the
     * crop output and the upload source, so capture, crop and upload must all go through this one
     * instance.
     */
    private MyImageCaptureManager imageCaptureManager;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void init() {
        initData();
        initView();
    }

    private void initData() {
        userInfoEntity = SHLoginManager.instance().getLoginInfo();
        imageCaptureManager = new MyImageCaptureManager(new File(CommonUtils.getAvatarPath()));
        // The flag is read from the msg_server_conn_config preferences with false as the default,
        // so a missing key is treated as a non-local user.
        mIsLocalUser = (boolean) SPUtil.get(this, "is_last_local_login", false, "msg_server_conn_config");
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.user_info_personal);

        mIvUserIcon = (ImageView) findViewById(R.id.iv_user_info_icon);
        mTvUsername = (TextView) findViewById(R.id.tv_user_info_username);
        mTvPhone = (TextView) findViewById(R.id.tv_user_info_phone);
        mTvEmail = (TextView) findViewById(R.id.tv_user_info_email);

        // initUserInfo reads userInfoEntity without null checks, so it is only called when a login
        // record exists.
        if (userInfoEntity != null) {
            // 用户信息（头像，用户名，手机号）
            initUserInfo(mIvUserIcon, mTvUsername, mTvPhone, mTvEmail);
        }
    }

    /**
     * A view passed as null is skipped, which lets the event handlers redraw one field by passing
     * null for the other three. Each text field falls back to a default string when its value is
     * empty.
     */
    private void initUserInfo(ImageView iv_icon, TextView tv_name, TextView tv_phone, TextView tv_email) {
        if (iv_icon != null) {
            // Debug builds log an avatar address built from the login server plus the backimages
            // path.
            if (UserInfoActivity.this.isDebug()) {
                Log.e("UserInfo-headicon", SHUIHelper.getRealAvatarUrl(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER) + "/backimages/" + userInfoEntity.getAvatarUrl()) + "");
            }
            // The address is the login server, then an extra path segment unless the server string
            // is found inside a fixed address literal, then /backimages/ and the stored avatar
            // name. The launcher icon serves as both placeholder and error image.
            if (!TextUtils.isEmpty(userInfoEntity.getAvatarUrl())) {
                GlideImgManager.loadCircleImg(UserInfoActivity.this,
                        SHUIHelper.getRealAvatarUrl(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)
                                + ("https://server.example".indexOf(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER)) != -1 ? "" : "/xiuxiusmart")
                                + "/backimages/" + userInfoEntity.getAvatarUrl()),
                        R.mipmap.x2_launcher, R.mipmap.x2_launcher, iv_icon);
            } else {
                // With no avatar name, the launcher icon itself is loaded through the same
                // circular loader.
                GlideImgManager.loadCircleImg(UserInfoActivity.this, Integer.valueOf(R.mipmap.x2_launcher), R.mipmap.x2_launcher, R.mipmap.x2_launcher, iv_icon);
            }
        }
        if (tv_name != null) {
            if (!TextUtils.isEmpty(userInfoEntity.getUserNickName())) {
                tv_name.setText(userInfoEntity.getUserNickName());
            } else {
                tv_name.setText(R.string.general_default_username);
            }
        }
        if (tv_phone != null) {
            if (!TextUtils.isEmpty(userInfoEntity.getUserPhone())) {
                // Phone and email are passed through hideContactInfo before display, while the
                // original values stay in userInfoEntity.
                tv_phone.setText(FormatCheckUtils.hideContactInfo(userInfoEntity.getUserPhone()));
            } else {
                tv_phone.setText(R.string.general_not_binded);
            }
        }
        if (tv_email != null) {
            if (!TextUtils.isEmpty(userInfoEntity.getEmail())) {
                tv_email.setText(FormatCheckUtils.hideContactInfo(userInfoEntity.getEmail()));
            } else {
                tv_email.setText(R.string.general_not_binded);
            }
        }
    }

    /**
     * Click handler for the title back button, the avatar and the profile rows. Each edit action
     * needs both a login record and a non-local user, while logout only branches on whether a
     * record exists.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.iv_user_info_icon:
                if (userInfoEntity != null && !mIsLocalUser) {
                    new ActionSheetDialog(UserInfoActivity.this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem(getString(R.string.user_info_take_photo), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            try {
                                                // Launches the camera into the manager's directory.
                                                // Any exception from building or starting the intent
                                                // is reported with a toast instead of escaping.
                                                startActivityForResult(imageCaptureManager.getTakePictureIntent(UserInfoActivity.this), REQUEST_CODE_TAKE_USER_PHOTO);
                                            } catch (Exception e) {
                                                BGAPhotoPickerUtil.show(R.string.bga_pp_photo_not_support);
                                            }
                                        }
                                    })
                            .addSheetItem(getString(R.string.user_info_choose_from_gallery), ActionSheetDialog.SheetItemColor.Blue,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Opens the gallery picker with a choose limit of one
                                            // and no preselection, so onActivityResult can read
                                            // element 0 of the selection.
                                            startActivityForResult(BGAPhotoPickerActivity.newIntent(UserInfoActivity.this, new File(CommonUtils.getAvatarPath()), 1, null, false), REQUEST_CODE_CHOOSE_USER_PHOTO_FROM_GALLERY);
                                        }
                                    })
                            .show();
                } else {
                    MyToast.showLong(this, getString(R.string.visitor_all_limited));
                }
                break;
            case R.id.rl_user_info_username:
                if (userInfoEntity != null && !mIsLocalUser) {
                    new AlertEditDialog(UserInfoActivity.this)
                            .builder()
                            .setTitle(getString(R.string.user_info_modify_name))
                            .setMsg(getString(R.string.user_info_enter_new_nickname))
                            .setEditMsg("", userInfoEntity.getUserNickName())
                            .setCancelable(true)
                            .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            })
                            .setOnPositiveClickListener(getString(R.string.general_confirm), new AlertEditDialog.OnPositiveClickListener() {
                                @Override
                                public void onPositiveClick(View v, DialogInterface dialog, EditText etContent, EditText additionContent) {
                                    // Validation and dismissal both happen in doModifyNickName and
                                    // checkNickName, so the dialog stays open while input is
                                    // rejected.
                                    doModifyNickName(dialog, etContent);
                                }
                            })
                            .show();
                } else {
                    MyToast.showLong(this, getString(R.string.visitor_all_limited));
                }
                break;
            case R.id.rl_user_info_phone:
                if (userInfoEntity != null && !mIsLocalUser) {
                    PhoneNumBindActivity.startActivity(UserInfoActivity.this);
                } else {
                    MyToast.showLong(this, getString(R.string.visitor_all_limited));
                }
                break;
            case R.id.rl_user_info_psd:
                if (userInfoEntity != null && !mIsLocalUser) {
                    ModifyPasswordActivity.startActivity(UserInfoActivity.this);
                } else {
                    MyToast.showLong(this, getString(R.string.visitor_all_limited));
                }
                break;
            case R.id.rl_user_info_email:
                if (userInfoEntity != null && !mIsLocalUser) {
                    EmailBindActivity.startActivity(UserInfoActivity.this);
                } else {
                    MyToast.showLong(this, getString(R.string.visitor_all_limited));
                }
                break;
            case R.id.tv_user_info_logout:
                if (userInfoEntity != null) {
                    // With a login record, logout is requested for that user id with offline
                    // status, and the LOGIN_OUT handler below calls onLogOut(0). Without a record,
                    // the application logout is called directly.
                    SHLoginManager.instance().logOut(userInfoEntity.getUserId(), SHBaseDefine.UserStatType.USER_STATUS_OFFLINE);
                } else {
                    ((X2App) getApplication()).onLogOut(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Input is trimmed first, so "  Ann " is sent as "Ann". The request resends the stored real
     * name, domain and gender unchanged, with only the nickname new. The view is not updated here
     * but when MODIFY_USER_INFO_SUCCESS arrives.
     */
    private void doModifyNickName(DialogInterface dialog, EditText etContent) {
        String newNickName = etContent.getText().toString().trim();
        if (checkNickName(dialog, newNickName)) {
            SHUserManager.instance().reqModifyUserInfo(
                    userInfoEntity.getUserId(),
                    userInfoEntity.getUserRealName(),
                    userInfoEntity.getUserDoMain(),
                    newNickName,
                    userInfoEntity.getUserGender());

            dialog.dismiss();
        }
    }


    /**
     * Returns true only for a name that is non-empty, changed and format-legal. Empty or illegal
     * input shows a toast and keeps the dialog open. A name equal to the current one, for example
     * "Tom" when it is already "Tom", closes the dialog and returns false, so no request is sent.
     */
    private boolean checkNickName(DialogInterface dialog, String newNickName) {
        boolean success = false;
        if (TextUtils.isEmpty(newNickName)) {
            MyToast.showLong(this, R.string.user_info_modify_name_required);
        } else if (newNickName.equals(userInfoEntity.getUserNickName())) {
            dialog.dismiss();
        } else if (!FormatCheckUtils.isUserNameLegal(newNickName)) {
            MyToast.showLong(this, R.string.user_info_modify_name_format_error);
        } else {
            success = true;
        }
        return success;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drives the avatar chain: a camera result goes to preview, a gallery pick or accepted
        // preview goes to a 300 by 300 crop, and a crop result goes to upload. Result codes other
        // than OK and CANCELED do nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_TAKE_USER_PHOTO) {
                // 选择来自拍照的图片
                ArrayList<String> photos = new ArrayList<>();
                photos.add(imageCaptureManager.getCurrentPhotoPath());
                // The preview gets the single captured path as both the image list and the
                // selection, opens at index 0 and is flagged as coming from a camera shot.
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, 1, photos, photos, 0, true), REQUEST_CODE_PHOTO_PREVIEW);
            } else if (requestCode == REQUEST_CODE_CHOOSE_USER_PHOTO_FROM_GALLERY) {
                // 选择来自图库的图片
                String pic = BGAPhotoPickerActivity.getSelectedImages(data).get(0);
                // Building the crop intent may throw IOException. That case shows the
                // unsupported-photo toast and the chain stops there.
                try {
                    startActivityForResult(imageCaptureManager.getCropIntent(this, pic, 300, 300), REQUEST_CODE_CROP_PHOTO);
                } catch (IOException e) {
                    BGAPhotoPickerUtil.show(R.string.bga_pp_photo_not_support);
                }
            } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                // Only a preview opened from a camera shot continues to cropping.
                if (BGAPhotoPickerPreviewActivity.getIsFromTakePhoto(data)) {
                    // 从拍照预览界面返回的，并且按了发送按钮，把拍的照片路径传递下去
                    String pic = BGAPhotoPickerPreviewActivity.getSelectedImages(data).get(0);
                    try {
                        startActivityForResult(imageCaptureManager.getCropIntent(this, pic, 300, 300), REQUEST_CODE_CROP_PHOTO);
                    } catch (IOException e) {
                        BGAPhotoPickerUtil.show(R.string.bga_pp_photo_not_support);
                    }
                }
            } else if (requestCode == REQUEST_CODE_CROP_PHOTO) {
                // The cropped image is read from the manager's current photo path, not from the
                // result intent. Upload progress and outcome come back as UserEvent values handled
                // below.
                String pic = imageCaptureManager.getCurrentPhotoPath();
                SHUserManager.instance().uploadUserAvatar(userInfoEntity.getUserId(), pic);
            }
        }else if (resultCode == Activity.RESULT_CANCELED) {
            // Cancelling the preview of a fresh camera shot deletes that photo file, so a
            // discarded shot does not stay in the avatar directory.
            if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
                imageCaptureManager.deletePhotoFile();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * 用户状态相关的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserEvent userEvent) {
        // Each success case needs a non-null new value. It updates the shared record, stores it in
        // SHLoginManager and redraws only the matching view. Failure cases only show a toast or a
        // progress error.
        switch (userEvent.getEvent()) {
            case MODIFY_USER_INFO_SUCCESS:
                String userNickName = userEvent.getUserName();
                if (userNickName != null) {
                    userInfoEntity.setUserNickName(userNickName);
                    SHLoginManager.instance().setLoginInfo(userInfoEntity);
                    initUserInfo(null, mTvUsername, null, null);
                }
                break;
            case MODIFY_USER_INFO_FAIL:
                MyToast.showLong(this, R.string.user_info_modify_name_fail);
                break;
            case CHANGE_USER_TELEPHONE_SUCCESS:
                String newTelephone = userEvent.getNewTelephone();
                if (newTelephone != null) {
                    userInfoEntity.setUserPhone(newTelephone);
                    SHLoginManager.instance().setLoginInfo(userInfoEntity);
                    initUserInfo(null, null, mTvPhone, null);
                }
                break;
            case CHANGE_USER_EMAIL_SUCCESS:
                String newEmail = userEvent.getNewEmail();
                if (newEmail != null) {
                    userInfoEntity.setEmail(newEmail);
                    SHLoginManager.instance().setLoginInfo(userInfoEntity);
                    initUserInfo(null, null, null, mTvEmail);
                }
                break;
            case UPLOAD_USER_AVATAR_ING:
                // Upload progress is shown in a HUD, which the later success or error case
                // replaces.
                X2ProgressHUD.showProgress(getString(R.string.user_info_icon_uploading));
                break;
            case MODIFY_USER_AVATAR_SUCCESS:
                X2ProgressHUD.showSuccess(getString(R.string.user_info_icon_upload_success));
                String iconImgPath = userEvent.getAvatarUrl();
                if (iconImgPath != null) {
                    userInfoEntity.setAvatarUrl(iconImgPath);
                    SHLoginManager.instance().setLoginInfo(userInfoEntity);
                    initUserInfo(mIvUserIcon, null, null, null);
                }
                break;
            case UPLOAD_USER_AVATAR_FAIL:
            // Upload and modify failures share one message, and the network failures of either
            // step share the connect-server message.
            case MODIFY_USER_AVATAR_FAIL:
                X2ProgressHUD.showError(getString(R.string.user_info_icon_upload_fail));
                break;
            case MODIFY_USER_AVATAR_NET_FAIL:
            case UPLOAD_USER_AVATAR_NET_FAIL:
                X2ProgressHUD.showError(getString(R.string.general_fail_to_connect_server));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMessage(LoginEvent loginEvent) {
        // Only LOGIN_OUT is handled. It calls the application's onLogOut(0), the same call the
        // logout row makes directly when there is no login record.
        switch (loginEvent) {
            case LOGIN_OUT:
                ((X2App) getApplication()).onLogOut(0);
                break;
            default:
                break;
        }

    }



}

/*
 * Lets the logged-in user change their nickname. initData takes the current user info from the
 * login manager, and initView pre-fills the field with the existing nickname and labels the title
 * bar's right view as Save. Save runs checkNickName and, if it passes, sends a user-info update
 * that repeats the stored real name, domain and gender with only the nickname replaced. Success
 * closes the screen through a HUD; failure shows an error HUD.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.event.UserEvent;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHUserManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.utils.FormatCheckUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyUsernameActivity extends BaseActivity{
    private EditText mEtNewName;
    private ImageView mImgNewUsernameClean;
    private TextView mTvInstantResult;
    /**
     * Null when no login info is available; the field then starts empty, and the unchanged-name
     * check never matches because equals(null) is false.
     */
    private String oldName;
    private String newNickName;
    /**
     * Supplies the user id and the other profile values resent unchanged with the new nickname.
     */
    private UserInfo userInfoEntity;

    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context,ModifyUsernameActivity.class);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutResID() {
        return R.layout.activity_modify_username;
    }

    @Override
    protected void init() {
        initData();
        initView();

    }

    private void initData(){
        userInfoEntity = SHLoginManager.instance().getLoginInfo();
        if(userInfoEntity!=null){
            oldName = userInfoEntity.getUserNickName();
        }

    }

    private void initView(){
        TextView title = findViewById(R.id.tv_general_title_page_name);
        title.setText(R.string.user_info_modify_name);

        TextView rightBtn = findViewById(R.id.tv_general_title_right);
        rightBtn.setText(R.string.general_save);

        mTvInstantResult = findViewById(R.id.tv_new_username_check_result);
        mEtNewName= findViewById(R.id.et_new_username);
        mImgNewUsernameClean = findViewById(R.id.new_username_clean);
        // setText runs before setListener attaches the watcher, so this pre-fill does not toggle
        // the clear icon; its starting visibility comes from the layout.
        if(oldName!=null) {
            mEtNewName.setText(oldName);
        }
        setListener();

    }
    private void setListener(){
        mEtNewName.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    mImgNewUsernameClean.setVisibility(View.VISIBLE);
                }else{
                    mImgNewUsernameClean.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void onClick(View v){
        switch (v.getId()) {
            case R.id.new_username_clean:
                mEtNewName.setText("");
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
            case R.id.tv_general_title_right:
                doModifyNickName();
                break;
        }
    }

    /**
     * Returns true only when all checks pass, the opposite sense of the password screens' checks.
     * In order: trimmed name present, different from oldName, accepted by FormatCheckUtils.
     * Example: old name "Tom" and input " Tom " trims to "Tom" and shows the not-changed message.
     */
    private boolean checkNickName(){
        boolean result = false;
        // Stored even when a check fails; doModifyNickName sends it only after checkNickName
        // returns true.
        newNickName = mEtNewName.getText().toString().trim();
        if(TextUtils.isEmpty(newNickName)){
            mTvInstantResult.setText(R.string.user_info_modify_name_required);
        }else if(newNickName.equals(oldName)){
            mTvInstantResult.setText(R.string.user_info_modify_name_not_change);
        }else if(!FormatCheckUtils.isUserNameLegal(newNickName)){
            mTvInstantResult.setText(R.string.user_info_modify_name_format_error);
        }else{
            result = true;
            mTvInstantResult.setText("");
        }
        return result;
    }


    private void doModifyNickName(){
        if(checkNickName()){
            // Requires userInfoEntity from initData to be non-null.
            SHUserManager.instance().reqModifyUserInfo(userInfoEntity.getUserId(),userInfoEntity.getUserRealName(),userInfoEntity.getUserDoMain(),newNickName,userInfoEntity.getUserGender());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UserEvent event){
        switch (event.getEvent()) {
            case MODIFY_USER_INFO_SUCCESS:
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.user_info_modify_name_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        finish();
                    }
                }, 0);
                break;
            // Shows an error HUD and keeps the screen open with the typed name.
            case MODIFY_USER_INFO_FAIL:
                X2ProgressHUD.showError(getString(R.string.user_info_modify_name_fail));
                break;


        }
    }


}

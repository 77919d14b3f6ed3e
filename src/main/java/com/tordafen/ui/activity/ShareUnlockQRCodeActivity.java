/*
 * Takes a receiver's phone number or email for sharing an unlock QR code and checks it before
 * sending. A text watcher shows the clear icon whenever the field has text, and the send button
 * runs the check. The check hides the keyboard and rejects an empty value or one equal to the
 * user's own phone or email. It then sorts a valid value into email, mainland phone or Hong Kong
 * phone, filling the matching fields and verifyType, and shows a message for any other value.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.utils.FormatCheckUtils;

public class ShareUnlockQRCodeActivity extends BaseActivity {
    /**
     * Set by checkReceiverContact: 1 when the receiver is an email address, 0 when it is a phone
     * number.
     */
    private int verifyType;
    /**
     * Set together with verifyType; the fields that do not apply to the chosen kind are set to
     * empty strings.
     */
    private String mPhoneNum, mRegionCode, mEmail;
    private UserInfo userInfo;
    private TextView mTvCheckResult;
    private EditText mEtReceiverContact;
    private ImageView mImgShareUnlockQrcodeTargetContactClean;
    private InputMethodManager inputMethodManager;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_share_unlock_qrcode;
    }

    @Override
    protected void init() {
        // Kept so the check can hide the soft keyboard before it shows its result.
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        userInfo = SHLoginManager.instance().getLoginInfo();

        getIntentExtra();
        initView();
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ShareUnlockQRCodeActivity.class);
        context.startActivity(intent);
    }

    private void getIntentExtra() {

    }

    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(R.string.device_control_lock_qrcode_share_title);
        mEtReceiverContact = (EditText) findViewById(R.id.et_share_unlock_qrcode_target_contact);
        mImgShareUnlockQrcodeTargetContactClean = (ImageView) findViewById(R.id.share_unlock_qrcode_target_contact_clean);
        mTvCheckResult = (TextView) findViewById(R.id.tv_share_unlock_qrcode_check_result);
        mEtReceiverContact.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds at least one character, so
                // it hides again after the clear button empties the field.
                if (s.length() > 0) {
                    mImgShareUnlockQrcodeTargetContactClean.setVisibility(View.VISIBLE);
                } else {
                    mImgShareUnlockQrcodeTargetContactClean.setVisibility(View.GONE);
                }
            }
        });

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_unlock_qrcode_target_contact_clean:
                mEtReceiverContact.setText("");
                break;
            case R.id.tv_share_unlock_qrcode_send:
                doShare();
                break;
            case R.id.tv_general_title_left:
                finish();
                break;
            default: //忽略别的点击情况
                break;
        }
    }

    /**
     * 开始分享
     */
    private void doShare() {
        if (checkReceiverContact()) {
        }
    }

    /**
     * 检验接收人信息
     */
    private boolean checkReceiverContact() {
        // The keyboard is hidden before validating, so the result text is not covered by it.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEtReceiverContact.getWindowToken(), 0);
        }
        String receiverAccount = mEtReceiverContact.getText().toString().trim();
        if (TextUtils.isEmpty(receiverAccount)) {
            mTvCheckResult.setText(R.string.location_share_config_receiver_account_required);
        } else if (userInfo.getUserPhone().equals(receiverAccount) ||
                userInfo.getEmail().equals(receiverAccount)) {
            mTvCheckResult.setText(R.string.location_share_to_self_forbidden);
        } else {
            // Email is tested first; only a value that is not a valid email is checked as a phone
            // number, first mainland and then Hong Kong, which decides the region code "+86" or
            // "+852".
            if (FormatCheckUtils.isEmailLegal(receiverAccount)) {
                mEmail = receiverAccount;
                mPhoneNum = "";
                mRegionCode = "";
                verifyType = 1;
            } else {
                mEmail = "";
                verifyType = 0;
                if (FormatCheckUtils.isChinaPhoneLegal(receiverAccount)) {
                    mRegionCode = "+86";
                    mPhoneNum = receiverAccount;
                } else if (FormatCheckUtils.isHKPhoneLegal(receiverAccount)) {
                    mRegionCode = "+852";
                    mPhoneNum = receiverAccount;
                } else {
                    mTvCheckResult.setText(R.string.location_share_config_receiver_account_error);
                    // Returns true whenever a message was shown (empty, own account or
                    // unrecognised format) and false only after a valid value has been stored and
                    // the result text cleared.
                    return true;
                }
            }
            mTvCheckResult.setText("");
            return false;
        }
        return true;
    }

    public void onQRCodeShareMsg() {

    }

}

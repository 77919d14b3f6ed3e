/*
 * Confirms resetting or deleting a room location, chosen by an edit type of 1 (reset) or 2
 * (delete) passed in with the RoomEntity. When the room has a gateway, the user enters the gateway
 * password and the hotel manager verifies it; a successful verify event enables the confirm
 * button. A room whose gateway id is 0 skips verification and can be confirmed at once. Confirm
 * opens a dialog whose positive button sends the reset or delete request, and a success event
 * closes the activity once its message is dismissed.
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

import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.event.HotelEvent;
import com.tordafen.shservice.manager.SHHotelManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.zhy.autolayout.AutoLinearLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationEditActivity extends BaseActivity {


    /**
     * Used to hide the soft keyboard before the password is checked.
     */
    private InputMethodManager inputMethodManager;

    private UserInfo userInfo;

    private RoomEntity mRoomEntity;
    private EditText mEtGwPwd;
    private TextView mTvVerifyResult;
    private ImageView mImgEnterGatewayPasswordClean;
    private TextView mTvConfirm;
    private TextView mTvNoteLabel;
    private TextView mTvNote2;

    private static final String EDIT_TYPE = "location_edit_type";
    private static final String ROOM_INFO = "room_info";
    /**
     * 1 selects reset and 2 selects delete. Any other value keeps the layout's texts and gives a
     * dialog with only a cancel button.
     */
    private int mEditType;

    /**
     * Last password that passed the local checks and was sent for verification.
     */
    private String mGwPwd;


    /**
     * editType selects reset (1) or delete (2); roomEntity is needed because initView reads its
     * name and every request uses its room id.
     */
    public static void startActivity(Context ctx, int editType, RoomEntity roomEntity) {
        Intent intent = new Intent();
        intent.putExtra(EDIT_TYPE, editType);
        intent.putExtra(ROOM_INFO, roomEntity);
        intent.setClass(ctx, LocationEditActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_location_edit;
    }

    @Override
    protected void init() {
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            mEditType = intent.getIntExtra(EDIT_TYPE, 0);
            mRoomEntity = (RoomEntity) intent.getSerializableExtra(ROOM_INFO);
        }

        // Read once here; its user id is sent with every verify, reset and delete request.
        userInfo = SHLoginManager.instance().getLoginInfo();
        this.initView();
    }

    private void initView() {
        TextView mTvPageTitle = (TextView) findViewById(R.id.tv_general_title_page_name);
        mTvPageTitle.setText(mRoomEntity.getRoomName());
        mTvNoteLabel = (TextView) findViewById(R.id.tv_location_edit_notes);
        mTvNote2 = (TextView) findViewById(R.id.tv_edit_note_2);
        mEtGwPwd = (EditText) findViewById(R.id.et_enter_gateway_password);
        mImgEnterGatewayPasswordClean = (ImageView) findViewById(R.id.enter_gateway_password_clean);
        mTvVerifyResult = (TextView) findViewById(R.id.tv_gateway_pwd_verify_result);
        mTvConfirm = (TextView) findViewById(R.id.tv_location_edit_confirm);

        AutoLinearLayout mRlVerifyContainer = (AutoLinearLayout) findViewById(R.id.rl_verify_gateway_pwd_container);
        TextView mTvVerifyLabel = (TextView) findViewById(R.id.tv_gateway_pwd_verify_label);

        // For a room with gateway id 0 the verify container is hidden, the result line shows the
        // no-gateway text under the upgrade-tips label, and confirm is enabled right away.
        if (mRoomEntity != null && mRoomEntity.getGatewayId() == 0) {
            mTvVerifyLabel.setText(getString(R.string.app_upgrade_tips) + ":");
            mTvVerifyResult.setText(R.string.location_edit_no_gateway);
            mTvConfirm.setEnabled(true);
            mRlVerifyContainer.setVisibility(View.GONE);
        }

        initViewText();
        onListener();
    }

    private void onListener() {
        mEtGwPwd.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has text.
                if (s.length() > 0)
                    mImgEnterGatewayPasswordClean.setVisibility(View.VISIBLE);
                else
                    mImgEnterGatewayPasswordClean.setVisibility(View.GONE);

            }
        });

    }

    private void initViewText() {
        // Texts follow the edit type; a type other than 1 or 2 keeps the layout's texts.
        if (mEditType == 2) {
            //删除
            mTvNoteLabel.setText(R.string.location_edit_delete_note_label);
            mTvNote2.setText(R.string.location_edit_delete_note_2);
            mTvConfirm.setText(R.string.location_edit_delete_confirm);
        } else if (mEditType == 1) {
            //重置
            mTvNoteLabel.setText(R.string.location_edit_reset_note_label);
            mTvNote2.setText(R.string.location_edit_reset_note_2);
            mTvConfirm.setText(R.string.location_edit_reset_confirm);
        }
    }

    /**
     * Dispatches by view id; the confirm case builds a new dialog on each tap.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_general_title_left:
                this.finish();
                break;
            case R.id.enter_gateway_password_clean:
                mEtGwPwd.setText("");
                break;
            case R.id.tv_verify_gateway_pwd:
                verifyGwPwd();
                break;
            case R.id.tv_location_edit_confirm:
                AlertEditDialog alert = new AlertEditDialog(this);
                // The dialog is not cancelable, and the cancel button is given no listener of its
                // own.
                AlertEditDialog builder = alert.builder().setCancelable(false)
                        .setNegativeButton(getString(R.string.general_cancel), null);
                if (mEditType == 1) {
                    // The note label doubles as the title with ASCII and full-width colons
                    // stripped, so a label such as "Reset:" becomes "Reset".
                    builder.setTitle(getString(R.string.location_edit_reset_note_label)
                            .replace(":", "")
                            .replace("：", ""));

                    builder.setMsg(getString(R.string.location_edit_reset_sure));

                    builder.setPositiveButton(getString(R.string.location_edit_reset_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the reset for this room; the outcome arrives as
                            // RESET_ROOM_INFO_* events.
                            SHHotelManager.instance().reqResetLocation(userInfo.getUserId(),
                                    mRoomEntity.getRoomId());
                        }
                    });


                } else if (mEditType == 2) {
                    builder.setTitle(getString(R.string.location_edit_delete_note_label)
                            .replace(":", "")
                            .replace("：", ""));
                    builder.setMsg(getString(R.string.location_edit_delete_sure));

                    builder.setPositiveButton(getString(R.string.location_edit_delete_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the delete for this room; the outcome arrives as
                            // DELETE_ROOM_INFO_* events.
                            SHHotelManager.instance().reqDeleteLocation(userInfo.getUserId(),
                                    mRoomEntity.getRoomId());
                        }
                    });

                }
                alert.show();
                break;
        }

    }

    private void verifyGwPwd() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEtGwPwd.getWindowToken(), 0);
        }
        String gwPwd = mEtGwPwd.getText().toString().trim();
        // Local checks run before any request. Empty input shows the required message, and a
        // trimmed length under 6, such as "12345", shows the error message; neither case sends
        // anything.
        if (TextUtils.isEmpty(gwPwd)) {
            mTvVerifyResult.setText(R.string.location_edit_gateway_pwd_required);
        } else if (gwPwd.length() < 6) {
            mTvVerifyResult.setText(R.string.location_edit_gateway_pwd_error);
        } else {
            mGwPwd = gwPwd;
            mTvVerifyResult.setText("");
            // Only input of 6 or more characters reaches the server; the reply comes back as
            // VERIFY_DELETE_ROOM_INFO_* events.
            SHHotelManager.instance().reqVerifyDeleteLocation(userInfo.getUserId(), mRoomEntity.getRoomId(), mGwPwd);
        }

    }


    /**
     * Runs on the main thread, so it can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationMsgEvent(HotelEvent event) {
        switch (event.getEvent()) {
            // All three in-progress states share one waiting indicator, which the later result
            // event dismisses or replaces.
            case VERIFY_DELETE_ROOM_INFO_ING:
            case RESET_ROOM_INFO_ING:
            case DELETE_ROOM_INFO_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting));   //进入等待状态
                break;
            case VERIFY_DELETE_ROOM_INFO_SUCCESS:
                X2ProgressHUD.dismiss();
                mTvVerifyResult.setTextColor(getResources().getColor(R.color.colorItemNameNormal));  //验证成功，更改文字颜色
                mTvVerifyResult.setText(R.string.general_success);
                // For a room with a nonzero gateway id, this is the only event that enables
                // confirm.
                mTvConfirm.setEnabled(true);
                break;
            case VERIFY_DELETE_ROOM_INFO_FAIL:
                X2ProgressHUD.dismiss();
                // A failed check still enables confirm for a room with gateway id 0, showing the
                // no-gateway text instead of a failure.
                if (mRoomEntity.getGatewayId() != 0) {
                    mTvVerifyResult.setText(R.string.general_failed);
                } else {
                    mTvVerifyResult.setText(R.string.location_edit_no_gateway); //没有网关时，直接可以操作按钮
                    mTvConfirm.setEnabled(true);
                }
                break;
            case RESET_ROOM_INFO_SUCCESS:
                // The activity finishes only after the success message is dismissed, through
                // callFinish.
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.location_edit_reset_success),
                        new X2OverallHUD.OnDialogDismissListener() {
                            @Override
                            public void callFinish() {
                                finish();
                            }
                        }, 0);
                break;
            case RESET_ROOM_INFO_FAIL:
                // On failure the screen stays open, so the user can confirm again.
                X2ProgressHUD.showError(getString(R.string.location_edit_reset_fail));
                break;
            case DELETE_ROOM_INFO_SUCCESS:
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.location_edit_delete_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        finish();
                    }
                }, 0);
                break;
            case DELETE_ROOM_INFO_FAIL:
                X2ProgressHUD.showError(getString(R.string.location_edit_delete_fail));
                break;
        }

    }
}

/*
 * Lets the user set up a room share with another account, in one of three modes chosen by the
 * caller's config type (0, 1 or 2). initData reads the launch extras, and initView then sets the
 * texts, the deadline picker and the scan-in state for that type. In the manual flow the receiver
 * account is checked and classified (checkUserName), then a verification code is requested and
 * checked through SHOtherManager. The results come back as OtherEvent callbacks and set
 * isVerifyCodeOk. The OK button fills shareEntity from the fields collected so far: type 0 passes
 * it on to ChooseShareDevicesActivity, while types 1 and 2 confirm in a dialog and send
 * reqCreateShare, whose outcome arrives as DeviceEvent callbacks.
 */
package com.tordafen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.DB.entity.RoomShareEntity;
import com.tordafen.DB.entity.UserInfo;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.shservice.manager.SHOtherManager;
import com.tordafen.ui.helper.MyTextWatcher;
import com.tordafen.ui.helper.VerificationCountdownTimer;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.FormatCheckUtils;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareConfigrationActivity extends BaseActivity
{
    /**
     * Intent extra keys written by startActivity and read back in initData; the two places must
     * use the same keys.
     */
    private static final String SHARE_CONFIG_TYPE = "share_config_type";
    private static final String ROOM_INFO = "room_info";
    private static final String IS_SCAN_IN = "is_scan_in";
    private static final String SCANNED_CONTACT = "scanned_contact";

    private TextView mTvPageTitle, mTvNote1, mTvNote2, mBtGetVerifyCode, mBtCheckVerifyCode, mTvVerifyResult, mTvDeadLine, mBtOk;
    private ImageView mShareClean, mImgShareVerifyCodeClean;
    private EditText mEtReceiverAccount, mEtReceiverVerifyCode;

    private AutoRelativeLayout mRlTimeViewContainer;
    private AutoFrameLayout mFlTimePickerContainer;

    /**
     * Read from the intent (default 0). Type 0 forwards to device selection, types 1 and 2 create
     * the share directly after a dialog, and type 2 hides the deadline and sends an end time of 0.
     */
    private int mConfigType;
    /**
     * checkUserName sets exactly one of mPhoneNum and mEmail to a non-empty value and clears the
     * other. The scan path sets one of them and leaves the other null.
     */
    private String mPhoneNum, mEmail, mScannedContact;

    private SimpleDateFormat sdf;
    private Calendar selectedDate;
    private TimePickerView shareTimePicker;
    /**
     * True for types 0 and 1. shareTimePicker is built only when this is true, so every use of the
     * picker is guarded by this flag.
     */
    private boolean isTimeViewShow;
    private UserInfo userInfo;
    private RoomShareEntity shareEntity;
    private InputMethodManager inputMethodManager;
    private String mRegionCode;
    private String verifyCode;
    /**
     * 1 when the receiver is an email, 0 when it is a phone number; it is sent with both
     * verification requests.
     */
    private int verifyType;
    /**
     * Gate for the OK button. It is set by a successful code check or, in the scan path, up front.
     */
    private boolean isVerifyCodeOk;
    private VerificationCountdownTimer countdownTimer;
    private RoomEntity mRoomEntity;
    /**
     * Deadline in whole seconds (milliseconds / 1000). It stays 0 when the deadline row is hidden.
     */
    private long sharedEndTime;
    private AutoLinearLayout mLlVerifyContainer;
    private boolean mIsScanIn;

    /**
     * The only entry point shown. scannedContact is read back only when isScanIn is true.
     */
    public static void startActivity(Context context, RoomEntity roomEntity, int shareConfigType, boolean isScanIn, String scannedContact)
    {
        Intent intent = new Intent();
        intent.putExtra(SHARE_CONFIG_TYPE, shareConfigType);
        intent.putExtra(ROOM_INFO, roomEntity);
        intent.putExtra(IS_SCAN_IN, isScanIn);
        intent.putExtra(SCANNED_CONTACT, scannedContact);
        intent.setClass(context, ShareConfigrationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResID()
    {
        return R.layout.activity_share_configration;
    }

    @Override
    protected void onDestroy()
    {
        // countdownTimer is created in initData, so it exists once init has run.
        countdownTimer.stop();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The picker is attached to mFlTimePickerContainer and shown again whenever the window
        // regains focus. The isTimeViewShow check also keeps this away from a picker that was
        // never built.
        if (hasFocus && isTimeViewShow)
        {
            shareTimePicker.show(false);
        }
    }

    @Override
    protected void init()
    {
        // initData must run first: initView reads mConfigType, mIsScanIn, sdf and selectedDate.
        initData();
        initView();
    }

    private void initData()
    {
        // The deadline display pattern is built from the localized year, month and day suffix
        // strings, followed by hours and minutes.
        sdf = new SimpleDateFormat("yyyy" + getString(R.string.general_deadline_year) + "MM"
                + getString(R.string.general_deadline_month) + "dd" + getString(R.string.general_deadline_day) + "HH:mm");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        countdownTimer = new VerificationCountdownTimer();

        Intent intent = getIntent();
        // Without extras, the screen falls back to type 0, a null room and the non-scan path.
        if (intent.getExtras() != null)
        {
            mConfigType = intent.getIntExtra(SHARE_CONFIG_TYPE, 0);
            mRoomEntity = (RoomEntity) intent.getSerializableExtra(ROOM_INFO);
            mIsScanIn = intent.getBooleanExtra(IS_SCAN_IN, false);
            if (mIsScanIn)
                mScannedContact = intent.getStringExtra(SCANNED_CONTACT);
        }

        userInfo = SHLoginManager.instance().getLoginInfo();
        shareEntity = new RoomShareEntity();

        selectedDate = Calendar.getInstance();
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int. This value seeds both the
        // picker's initial date and sharedEndTime.
        selectedDate.setTime(new Date(System.currentTimeMillis() + 1000 * 60 * 60 * 24));// 默认选择明天此时
    }

    private void initView()
    {
        // 初始化控件
        mTvPageTitle = findViewById(R.id.tv_general_title_page_name);
        mTvNote1 = findViewById(R.id.tv_share_config_note_1);
        mTvNote2 = findViewById(R.id.tv_share_config_note_2);
        mEtReceiverAccount = findViewById(R.id.et_verify_phone_or_email);
        mShareClean = findViewById(R.id.share_user_clean);
        mLlVerifyContainer = findViewById(R.id.ll_verify_container);
        mEtReceiverVerifyCode = findViewById(R.id.et_verify_code);
        mImgShareVerifyCodeClean = findViewById(R.id.share_verify_code_clean);
        mBtGetVerifyCode = findViewById(R.id.tv_get_verify_code_btn);
        mTvVerifyResult = findViewById(R.id.tv_instant_verify_result);
        mBtCheckVerifyCode = findViewById(R.id.tv_check_verify_btn);
        mRlTimeViewContainer = findViewById(R.id.fl_time_view_container);
        mTvDeadLine = findViewById(R.id.tv_share_deadline);
        mFlTimePickerContainer = findViewById(R.id.fl_time_picker_view_container);
        mBtOk = findViewById(R.id.tv_share_config_ok);

        initViewText();
        initViewStatus();
        setListener();
    }

    private void setListener()
    {
        // 有输入内容时显示清除按钮
        mEtReceiverAccount.addTextChangedListener(new MyTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // The clear icon is shown only while the field has text; the same rule applies to
                // the code field below.
                if (s.length() > 0)
                {
                    mShareClean.setVisibility(View.VISIBLE);
                } else
                {
                    mShareClean.setVisibility(View.GONE);
                }
            }
        });

        mEtReceiverVerifyCode.addTextChangedListener(new MyTextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (s.length() > 0)
                {
                    mImgShareVerifyCodeClean.setVisibility(View.VISIBLE);
                } else
                {
                    mImgShareVerifyCodeClean.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViewStatus()
    {
        // A scanned contact skips verification entirely. The code UI is hidden, the OK gate opens
        // at once, and the account field is filled and locked.
        if (mIsScanIn)
        {
            mLlVerifyContainer.setVisibility(View.GONE);
            mBtCheckVerifyCode.setVisibility(View.INVISIBLE);
            isVerifyCodeOk = true;
            mTvVerifyResult.setText(R.string.location_share_deadline_required);
            // Anything that fails the phone check is treated as an email. mRegionCode stays null
            // on this path.
            if (FormatCheckUtils.isPhoneLegal(mScannedContact))
            {
                mPhoneNum = mScannedContact;
            } else
            {
                mEmail = mScannedContact;
            }
            mEtReceiverAccount.setText(mScannedContact);
            mEtReceiverAccount.setEnabled(false);
        }

    }

    private void initViewText()
    {
        String pageTitle, note1, note2, okText;
        // A type outside 0–2 sets no texts, leaves isTimeViewShow false and builds no picker.
        if (mConfigType == 0)
        {
            pageTitle = getString(R.string.location_create_device_share);
            note1 = getString(R.string.location_config_create_device_share_note_1);
            note2 = getString(R.string.location_config_create_device_share_note_2);
            okText = getString(R.string.general_next);
            setViewText(pageTitle, note1, note2, okText, true);
        } else if (mConfigType == 1)
        {
            pageTitle = getString(R.string.location_config_create_hosted_location_title);
            note1 = getString(R.string.location_config_create_hosted_location_note_1);
            note2 = getString(R.string.location_config_create_hosted_location_note_2);
            okText = getString(R.string.general_confirm);
            setViewText(pageTitle, note1, note2, okText, true);
        } else if (mConfigType == 2)
        {
            pageTitle = getString(R.string.location_config_create_pass_on_location_title);
            note1 = getString(R.string.location_config_create_pass_on_location_note_1);
            note2 = getString(R.string.location_config_create_pass_on_location_note_2);
            okText = getString(R.string.general_confirm);
            setViewText(pageTitle, note1, note2, okText, false);
        }
    }

    private void setViewText(String pageTitle, String note1, String note2, String okText, boolean isTimeViewShow)
    {
        this.isTimeViewShow = isTimeViewShow;
        mTvPageTitle.setText(pageTitle);
        mTvNote1.setText(note1);
        mTvNote2.setText(note2);
        mBtOk.setText(okText);
        // Shows the default deadline and stores it in seconds. For example, 90,061,000 ms becomes
        // 90,061 s.
        if (isTimeViewShow)
        {
            mRlTimeViewContainer.setVisibility(View.VISIBLE);
            mTvDeadLine.setText(getTime(selectedDate.getTime()));
            sharedEndTime = selectedDate.getTimeInMillis() / 1000;
            initTimePicker();
        } else
        {
            mRlTimeViewContainer.setVisibility(View.GONE);
        }

    }

    private void initTimePicker()
    {
        // The selectable range runs from now to the end of 2050. Month argument 11 is December
        // because Calendar months are zero-based.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);

        shareTimePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener()
        {
            @Override
            public void onTimeSelect(Date date, View v)
            {
                // Keeps the label and sharedEndTime in step; configRoomShareEntity later reads
                // sharedEndTime.
                mTvDeadLine.setText(getTime(date));
                sharedEndTime = date.getTime() / 1000;
            }
        }).setLayoutRes(R.layout.layout_hammer_time_pickerview, new CustomListener()
        {
            @Override
            public void customLayout(View v)
            {
                TextView tvSubmit = v.findViewById(R.id.tv_finish);
                tvSubmit.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // returnData delivers the wheels' current value to the
                        // OnTimeSelectListener above. The OK button is enabled only here for the
                        // deadline types.
                        shareTimePicker.returnData();
                        mBtOk.setEnabled(true);
                    }
                });
            }
        }).setType(new boolean[]
                {true, true, true, true, true, false})
                .setLabel(getString(R.string.general_year), getString(R.string.general_month), getString(R.string.general_day)
                        , getString(R.string.general_hour), getString(R.string.general_min), "").isCenterLabel(true)
                .setDividerColor(0xffb4b4b4)
                .setContentSize(12)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(mFlTimePickerContainer)
                .setBackgroundId(0)
                .setOutSideCancelable(false)
                .build();

        shareTimePicker.setKeyBackCancelable(false);

    }

    private String getTime(Date date)
    {
        return sdf.format(date);
    }

    /**
     * Dispatches clicks by view id. Ids not listed here are ignored.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_general_title_left:// back
                finish();
                break;
            case R.id.share_user_clean:
                mEtReceiverAccount.setText("");
                break;
            case R.id.share_verify_code_clean:
                mEtReceiverVerifyCode.setText("");
                break;
            case R.id.tv_get_verify_code_btn:
                reqVerifyCode();
                break;
            case R.id.tv_check_verify_btn:
                isVerifyCodeValid();
                break;
            case R.id.tv_share_config_ok:
                // Without a passed check, a prompt is shown instead of submitting.
                if (!isVerifyCodeOk)
                {
                    mTvVerifyResult.setText(R.string.location_share_config_commit_check);
                } else
                {
                    configRoomShareEntity();
                    // Only non-zero types create the share here; type 0 hands the prepared entity
                    // to the device chooser.
                    if (mConfigType != 0)
                    {
                        new AlertEditDialog(this).builder()
                                .setTitle(getString(R.string.app_upgrade_tips))
                                .setMsg(setAlertMsg(mConfigType))
                                .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // The request is sent only on confirm. Its progress and
                                        // result arrive in onShareMsgEvent.
                                        SHDeviceManager.instance().reqCreateShare(userInfo.getUserId(), shareEntity);
                                    }
                                })
                                .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        // 取消操作
                                    }
                                })
                                .show();
                    } else
                    {
                        ChooseShareDevicesActivity.startActivity(this, userInfo.getUserId(), mRoomEntity.getRoomId(), shareEntity);
                    }
                }

                break;
        }
    }

    private void configRoomShareEntity()
    {
        // The share id is derived from the current time in milliseconds plus 1000.
        shareEntity.setShareId(System.currentTimeMillis() + 1000);
        shareEntity.setRoomId(mRoomEntity.getRoomId());
        // The sharer is identified by phone when one is set, otherwise by email.
        if (!TextUtils.isEmpty(userInfo.getUserPhone()))
        {
            shareEntity.setOriginTelephone(userInfo.getUserPhone());// 谁将房号分享出去
        } else
        {
            shareEntity.setOriginTelephone(userInfo.getEmail());
        }
        // The receiver is identified by the phone from checkUserName or the scan, otherwise by the
        // email.
        if (!TextUtils.isEmpty(mPhoneNum))
        {
            shareEntity.setGoalTelephone(mPhoneNum);
        } else
        {
            shareEntity.setGoalTelephone(mEmail);
        }
        // Start and last-modify times are in seconds, matching sharedEndTime.
        shareEntity.setStartTime(System.currentTimeMillis() / 1000);
        shareEntity.setLastModifyTime(System.currentTimeMillis() / 1000);
        shareEntity.setDeviceInfoList(new ArrayList<>());
        // Per-type settings. Type 2 uses passOnType 1, shareStatus 2 and no end time. Type 1 uses
        // shareType 1 with the deadline. Type 0 uses roleType 1, shareType 0 and the deadline.
        if (mConfigType == 2)
        {
            shareEntity.setShareName(userInfo.getUserNickName() + "-" + getString(R.string.location_share_name_passon));
            shareEntity.setRoleType(0);
            shareEntity.setShareType(1);
            shareEntity.setPassOnType(1);
            shareEntity.setEndTime(0);
            shareEntity.setShareStatus(2);
        } else if (mConfigType == 1)
        {
            shareEntity.setShareName(userInfo.getUserNickName() + "-" + getString(R.string.location_share_name_hosted));
            shareEntity.setRoleType(0);
            shareEntity.setShareType(1);
            shareEntity.setPassOnType(0);
            shareEntity.setEndTime(sharedEndTime);
            shareEntity.setShareStatus(1);
        } else if (mConfigType == 0)
        {
            shareEntity.setShareName(userInfo.getUserNickName() + "-" + getString(R.string.location_share_name_device_share));
            shareEntity.setRoleType(1);
            shareEntity.setShareType(0);
            shareEntity.setPassOnType(0);
            shareEntity.setEndTime(sharedEndTime);
            shareEntity.setShareStatus(1);
        }
    }

    /**
     * Joins the confirmation prefix with the share kind's name. A type outside 0–2 returns an
     * empty string.
     */
    private String setAlertMsg(int shareType)
    {
        String msg = "";
        switch (shareType)
        {
            case 0:
                // 选择设备分享(此处不要）
                msg = getString(R.string.general_if_sure_to) + getString(R.string.location_share_name_device_share);
                break;
            case 1:
                msg = getString(R.string.general_if_sure_to) + getString(R.string.location_share_name_hosted);
                break;
            case 2:
                msg = getString(R.string.general_if_sure_to) + getString(R.string.location_share_name_passon);
                break;
        }
        return msg;
    }

    private void isVerifyCodeValid()
    {
        // checkVerifyCode returns true on failure, so the server check runs only for well-formed
        // input. It reuses the phone, email and region stored by the last checkUserName.
        if (!checkVerifyCode())
        {
            SHOtherManager.instance().isVerifyCodeValid(userInfo.getUserId(), verifyType,
                    mPhoneNum, mRegionCode, mEmail, verifyCode);
        }
    }

    private boolean checkVerifyCode()
    {
        boolean failed = true;

        // 隐藏软键盘
        if (inputMethodManager.isActive())
        {
            inputMethodManager.hideSoftInputFromWindow(mEtReceiverVerifyCode.getWindowToken(), 0);
        }
        String receiverVerifyCode = mEtReceiverVerifyCode.getText().toString().trim();

        // An empty code and a code of the wrong length get different messages. For example,
        // "12345" is rejected, while " 123456 " is trimmed and accepted.
        if (TextUtils.isEmpty(receiverVerifyCode))
        {
            mTvVerifyResult.setText(R.string.reset_user_pwd_verify_code_required);
        } else if (receiverVerifyCode.length() != 6)
        {
            mTvVerifyResult.setText(R.string.reset_user_pwd_verify_code_error);
        } else
        {
            mTvVerifyResult.setText("");
            // The code is saved only when it passes, so a rejected entry leaves the previous
            // verifyCode in place.
            verifyCode = receiverVerifyCode;
            failed = false;
        }

        return failed;
    }

    private void reqVerifyCode()
    {
        // Asking for a new code clears an earlier successful check, except in the scan path, which
        // needs no code.
        isVerifyCodeOk = mIsScanIn;
        if (!checkUserName())
        {
            SHOtherManager.instance().reqVerifyCode(userInfo.getUserId(),
                    1, verifyType, mRegionCode, mPhoneNum, mEmail);
            // The countdown starts as soon as the request is sent. The failure, invalid and
            // expired events stop it.
            countdownTimer.start(60, mBtGetVerifyCode);
        }
    }

    private boolean checkUserName()
    {
        boolean failed = true;

        // 隐藏软键盘
        if (inputMethodManager.isActive())
        {
            inputMethodManager.hideSoftInputFromWindow(mEtReceiverAccount.getWindowToken(), 0);
        }
        String receiverAccount = mEtReceiverAccount.getText().toString().trim();

        if (TextUtils.isEmpty(receiverAccount))
        {
            mTvVerifyResult.setText(R.string.location_share_config_receiver_account_required);
        } else if (userInfo.getUserPhone().equals(receiverAccount) || userInfo.getEmail().equals(receiverAccount))
        {
            mTvVerifyResult.setText(R.string.location_share_to_self_forbidden);
        } else
        {
            // Email takes precedence. Otherwise the account must match the China or Hong Kong
            // phone format, which sets the region code to "+86" or "+852" with verifyType 0.
            if (FormatCheckUtils.isEmailLegal(receiverAccount))
            {
                mEmail = receiverAccount;
                mPhoneNum = "";
                mRegionCode = "";
                verifyType = 1;
            } else
            {
                mEmail = "";
                verifyType = 0;

                if (FormatCheckUtils.isChinaPhoneLegal(receiverAccount))
                {
                    mRegionCode = "+86";
                    mPhoneNum = receiverAccount;
                } else if (FormatCheckUtils.isHKPhoneLegal(receiverAccount))
                {
                    mRegionCode = "+852";
                    mPhoneNum = receiverAccount;
                } else
                {
                    mTvVerifyResult.setText(R.string.location_share_config_receiver_account_error);
                    // Early return with failed still true. mEmail is already cleared, but
                    // mPhoneNum and mRegionCode keep their earlier values.
                    return failed;
                }
            }

            // Clears any earlier error once the account is accepted.
            mTvVerifyResult.setText("");
            failed = false;
        }

        return failed;
    }

    /**
     * 处理验证码相关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OtherEvent event)
    {
        // Drives the verification UI from SHOtherManager results on the main thread.
        switch (event.getEvent())
        {
            case REQ_VERIFY_CODE_SUCCESS:
                // The code field and check button become usable only after the server confirms the
                // code was sent.
                mBtCheckVerifyCode.setEnabled(true);
                mEtReceiverVerifyCode.setEnabled(true);
                break;
            case REQ_VERIFY_CODE_FAIL:
                mTvVerifyResult.setText(R.string.register_get_verify_code_fail);
                countdownTimer.stop();
                break;
            case CHECK_VERIFY_CODE_IS_VALID_SUCCESS:
                // Type 2 has no deadline, so OK is enabled here. The other types wait for the
                // picker's finish button, which enables OK.
                isVerifyCodeOk = true;
                if (mConfigType == 2)
                {
                    mBtOk.setEnabled(true);
                    mTvVerifyResult.setTextColor(getResources().getColor(R.color.colorItemNameNormal));
                    mTvVerifyResult.setText(R.string.location_share_config_verify_success);
                } else
                {
                    mTvVerifyResult.setTextColor(getResources().getColor(R.color.colorItemNameNormal));
                    mTvVerifyResult.setText(R.string.location_share_config_verify_success_need_deadline);
                }
                break;
            case CHECK_VERIFY_CODE_IS_VALID_FAIL:
                mTvVerifyResult.setText(R.string.register_check_verify_code_fail);
                countdownTimer.stop();
                break;
            case VERIFY_CODE_IS_EXPIRED:
                mTvVerifyResult.setText(R.string.register_verification_code_expired);
                countdownTimer.stop();
                break;
        }
    }

    /**
     * 处理创建分享相关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareMsgEvent(DeviceEvent event)
    {
        switch (event.getEvent())
        {
            // Types 1 and 2 show progress and errors here; for type 0 only CREATE_SHARE_OK is
            // acted on.
            case CREATE_SHARE_ING:
                if (mConfigType != 0)
                {
                    X2ProgressHUD.showProgress(getString(R.string.general_waiting));
                }
                break;
            case CREATE_SHARE_FAIL:
                if (mConfigType != 0)
                {
                    X2ProgressHUD.showError(getString(R.string.location_share_config_create_fail));
                }
                break;
            case CREATE_SHARE_OK:
                // Type 0 simply closes the screen on success.
                if (mConfigType == 0)
                {
                    finish();
                } else
                {
                    String tip = null;
                    if (mConfigType == 1)
                    {
                        tip = getString(R.string.location_share_config_create_hosted_location_success);
                    } else if (mConfigType == 2)
                    {
                        tip = getString(R.string.location_share_config_create_pass_on_location_success);
                    }
                    Log.e("test-alert", tip);
                    // Shows a success message and finishes the activity when the HUD is dismissed.
                    X2ProgressHUD.showSuccessWithFinish(tip, new X2OverallHUD.OnDialogDismissListener()
                    {
                        @Override
                        public void callFinish()
                        {
                            Log.e("test-alert", "finish");
                            finish();
                        }
                    }, 0);
                }
                break;
        }
    }

}

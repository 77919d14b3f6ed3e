/*
 * Shows the user's bound phone number in masked form, taken from PhoneNumBindActivity.mPhoneNum,
 * or a not-bound label when there is none. The single action text reads either change or bind now,
 * but both open ChangePhoneNumFragment through the activity's switchContent. The toolbar's back
 * arrow closes the whole activity.
 */
package com.tordafen.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.R;
import com.tordafen.ui.activity.PhoneNumBindActivity;
import com.tordafen.ui.factory.FragmentFactory;
import com.tordafen.utils.FormatCheckUtils;

/**
 * 已绑定手机页面
 *
 */
public class BindedPhoneNumFragment extends BaseFragment {
    /**
     * Cast in onCreate, so this fragment only works when hosted by a PhoneNumBindActivity.
     */
    private PhoneNumBindActivity mActivity;
    /*已绑定手机*/
    private TextView mTvBindedPhoneNum;
    /*更改绑定手机*/
    private TextView mTvPhoneNumChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (PhoneNumBindActivity) getActivity();
    }

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        /*已绑定手机*/
        tvToolBarTitle.setText(R.string.user_info_binded_phone_title);
        tvToolBarRight.setVisibility(View.GONE);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        super.initToolBarBtn(ivToolBarLeftBtn, ivToolBarRightBtn);
         /*返回箭头*/
        ivToolBarLeftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.btn_general_back_arrow_selector), null, null, null);
        ivToolBarRightBtn.setVisibility(View.GONE);
    }

    @Override
    public View addContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_binded_phone_num, null);
        init(view);
        return view;
    }

    //初始化
    private void init(View view) {
        mTvBindedPhoneNum = (TextView) view.findViewById(R.id.tv_binded_phone_num);
        mTvPhoneNumChange = (TextView) view.findViewById(R.id.tv_binded_phone_change);
        initPhoneNum();
        setListener();
    }

    /*初始化绑定的手机*/
    private void initPhoneNum() {
        // A null or empty mPhoneNum counts as unbound. For example, "" shows the
        // general_not_binded label and sets the button text to bind now.
        if(!TextUtils.isEmpty(mActivity.mPhoneNum)){
        /*掩盖*/
            mTvBindedPhoneNum.setText(FormatCheckUtils.hideContactInfo(mActivity.mPhoneNum));
            mTvPhoneNumChange.setText(R.string.user_info_change_binded_phone);
        }else{
            /*未绑定手机*/
            mTvBindedPhoneNum.setText(R.string.general_not_binded);
            mTvPhoneNumChange.setText(R.string.general_bind_right_now);
        }
    }

    private void setListener() {
        mTvPhoneNumChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_binded_phone_change:
                // The same fragment opens whether the button reads change or bind now.
                mActivity.switchContent(this, FragmentFactory.getInstance(ChangePhoneNumFragment.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void doLeftBtnClick() {
        super.doLeftBtnClick();
        // Back closes the activity instead of returning to an earlier fragment.
        mActivity.finish();
    }
}

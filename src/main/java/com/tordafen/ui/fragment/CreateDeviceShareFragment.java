/*
 * Shows the devices already chosen for a share, lets the user confirm it, and reports how the
 * create-share request goes. onCreate registers with the default EventBus and reads the device
 * list from the share entity of the host ChooseShareDevicesActivity. The view setup then fills the
 * count label and the recycler view from that list. Confirming opens a dialog whose positive
 * button sends the user id and share entity to SHDeviceManager. The outcome returns as a
 * DeviceEvent on the main thread, and success finishes the host activity.
 */
package com.tordafen.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.ui.activity.ChooseShareDevicesActivity;
import com.tordafen.ui.adapter.SharedDeviceAdapter;
import com.tordafen.ui.widget.alert.X2OverallHUD;
import com.tordafen.ui.widget.dialog.AlertEditDialog;
import com.tordafen.utils.RecycleViewDivider;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateDeviceShareFragment extends BaseFragment {
    private RecyclerView mRvDeviceList;
    private TextView mBtConfirm;
    private TextView mTvSelectedCount;

    private ChooseShareDevicesActivity mActivity;
    /**
     * Read once in onCreate from the activity's share entity, so the count label and adapter show
     * the list as it was when this fragment was created.
     */
    private List<DeviceEntity> mDeviceLists;
    private SharedDeviceAdapter sharedDeviceAdapter;

    @Override
    public void initToolBar(LinearLayout llToolBarContainer, TextView tvToolBarTitle, TextView tvToolBarRight) {
        tvToolBarTitle.setText(R.string.location_share_config_choose_device_second_title);
    }

    @Override
    public void initToolBarBtn(TextView ivToolBarLeftBtn, TextView ivToolBarRightBtn) {
        ivToolBarLeftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.btn_general_back_arrow_selector), null, null, null);
    }

    @Override
    public void doLeftBtnClick() {
        // Back is handed to the activity's own back handling rather than closing the activity
        // here.
        mActivity.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here and the unregister in onDestroy span the whole fragment lifetime, not
        // just the view's, so share events still reach onShareMsgEvent while the view is torn
        // down.
        EventBus.getDefault().register(this);

        // The cast throws if the fragment is hosted by any other activity, and mShareEntity must
        // already be set on the activity before this runs.
        mActivity = (ChooseShareDevicesActivity) getActivity();
        mDeviceLists = mActivity.mShareEntity.getDeviceInfoList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public View addContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_choose_share_devices, null);
        init(view);
        return view;
    }

    private void init(View view) {
        mBtConfirm = view.findViewById(R.id.tv_device_share_device_list_confirm);
        // The confirm button is enabled here no matter what the list holds.
        mBtConfirm.setEnabled(true);
        mBtConfirm.setText(R.string.location_share_config_create_device_share_confrim);
        mTvSelectedCount = view.findViewById(R.id.tv_device_share_selected_count);
        // Appending "" turns the size into text, so three chosen devices show "3".
        mTvSelectedCount.setText(mDeviceLists.size() + "");

        mRvDeviceList = view.findViewById(R.id.rv_device_share_device_list);
        initDeviceList();

        setListener();
    }

    private void initDeviceList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvDeviceList.setLayoutManager(layoutManager);
        mRvDeviceList.addItemDecoration(new RecycleViewDivider(getContext(), 0, 1, 0));

        sharedDeviceAdapter = new SharedDeviceAdapter(getContext());
        mRvDeviceList.setAdapter(sharedDeviceAdapter);

        // This must come after setAdapter, because updateDeviceList pushes the list into
        // sharedDeviceAdapter.
        updateDeviceList();
    }

    private void updateDeviceList() {
        // When the list is null, the adapter is left with whatever SharedDeviceAdapter starts
        // with.
        if (mDeviceLists != null) {
            sharedDeviceAdapter.updateSharedDevices(mDeviceLists);
        }
    }

    private void setListener() {
        // The fragment itself is the listener, and onClick below routes the click by view id.
        mBtConfirm.setOnClickListener(this);
        sharedDeviceAdapter.setOnItemClickListener(new SharedDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, DeviceEntity deviceEntity) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // BaseFragment sees every click first, and only then is the confirm id handled here.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_device_share_device_list_confirm:
                // The dialog message is two strings joined together, the general "sure to" prefix
                // followed by the device-share name.
                new AlertEditDialog(getContext()).builder()
                .setTitle(getString(R.string.app_upgrade_tips))
                .setMsg(getString(R.string.general_if_sure_to) + getString(R.string.location_share_name_device_share))
                .setPositiveButton(getString(R.string.general_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the positive button sends the request, and its result comes back
                        // later as a DeviceEvent rather than from this call.
                        SHDeviceManager.instance().reqCreateShare(mActivity.mUserId, mActivity.mShareEntity);
                    }
                })
                .setNegativeButton(getString(R.string.general_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
                break;
            default:

        }
    }

    /**
     * MAIN thread mode lets the HUD calls below touch the UI even when the event is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareMsgEvent(DeviceEvent event) {
        switch(event.getEvent()) {
            case CREATE_SHARE_ING:
                X2ProgressHUD.showProgress(getString(R.string.general_waiting), X2OverallHUD.SVProgressHUDMaskType.GradientCancel);
                break;
            case CREATE_SHARE_FAIL:
                X2ProgressHUD.showError(getString(R.string.location_share_config_create_fail));
                break;
            case CREATE_SHARE_OK:
                // On success the host activity is finished from the HUD's dismiss callback, so the
                // success message shows before the screen closes.
                X2ProgressHUD.showSuccessWithFinish(getString(R.string.location_share_config_create_device_share_success), new X2OverallHUD.OnDialogDismissListener() {
                    @Override
                    public void callFinish() {
                        mActivity.finish();
                    }
                },0);
                break ;
            default:

        }
    }
}

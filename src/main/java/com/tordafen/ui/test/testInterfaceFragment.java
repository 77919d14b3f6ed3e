/*
 * Plain helper that mirrors fragment lifecycle callbacks and holds one fragment and its activity.
 * It is created through instance. Most of the callbacks are empty. onActivityResult shows a toast
 * listing the MAC addresses of devices returned for request 399. testColorPickList builds a
 * hard-coded device and opens the toy control screen with it.
 */
package com.tordafen.ui.test;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.config.DBConstant;
import com.tordafen.ui.activity.BaseActivity;
import com.tordafen.ui.activity.ToyControlActivity;
import com.tordafen.ui.fragment.BaseFragment;
import com.tordafen.ui.helper.MyToast;

import java.util.ArrayList;

public class testInterfaceFragment {
    private BaseActivity mActivity;
    private BaseFragment mFragment;
    /**
     * One instance per fragment, keeping that fragment and its activity.
     */
    public static testInterfaceFragment instance(BaseActivity activity, BaseFragment fragment){
        // Every call returns a new object; nothing is cached between calls.
        return new testInterfaceFragment(activity, fragment);
    }

    testInterfaceFragment(BaseActivity activity, BaseFragment fragment) {
        this.mActivity = activity;
        this.mFragment = fragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState){}

    @Nullable
    public void onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState){}

    public void onResume(){}

    public void onPause(){}

    public void onDestroyView(){}
    public void onDestroy(){}

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A result code of 0 is Activity.RESULT_CANCELED, so a cancelled pick shows no toast.
        if(requestCode == 399 && resultCode != 0){
            // Expects the picked devices as a serializable ArrayList under the "pick_tag" extra.
            ArrayList<DeviceEntity> mChoosedDataList = (ArrayList<DeviceEntity>) data.getSerializableExtra("pick_tag");
            StringBuilder sb = new StringBuilder();
            if(mChoosedDataList.size() > 0) {
                for(DeviceEntity de : mChoosedDataList) {
                    // The MACs are joined with spaces, so two devices give "A B " with a trailing
                    // space.
                    sb.append(de.getMac()).append(" ");
                }
            }else {
                // An empty pick shows a fixed message saying the group has no devices.
                sb.append("编组中无设备");
            }
            MyToast.show(mActivity,sb.toString());

        }
    }

    public void testColorPickList(){

        // The sample device uses fixed IDs, white RGB values, a connected work status and zero
        // vibration settings.
        DeviceEntity de = new DeviceEntity();
        de.setDeviceId(123456L);
        de.setDeviceName("大肥灯");
        de.setInnerRoomId(0L);
        de.setGatewayId(0L);
        de.setColorR(255);
        de.setColorG(255);
        de.setColorB(255);
        de.setMac("0");
        de.setGroupTag(0);

        de.setRfTokenStatus(1);
        de.setDeviceWorkStatusType(DBConstant.DEVICE_WORK_STATUS_CONNECTED);
        de.setVibrationMode(0);
        de.setVibrationStrength(0);
        de.setVibrationFrequency(0);
        de.setDeviceCategory(0x2100);
        de.setDeviceType(0x2102);
        ToyControlActivity.startActivity(mActivity, de);
    }
}

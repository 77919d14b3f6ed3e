/*
 * Lets the user pick a server found on the local network and returns it to the calling activity.
 * NetworkUtil's socket broadcast is started in onResume and closed in onPause. Progress and the
 * list of found addresses arrive as OtherEvent on the main thread and fill the adapter. Choosing a
 * row returns that row's IP and a fixed port with RESULT_OK; leaving any other way returns
 * RESULT_CANCELED.
 */
package com.tordafen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tordafen.DB.entity.BrocastAddressInfo;
import com.tordafen.R;
import com.tordafen.shservice.event.OtherEvent;
import com.tordafen.ui.adapter.LocalChoiceAdapter;
import com.tordafen.utils.NetworkUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X2LocalChoiceActivity extends BaseActivity  {
    private RecyclerView mRylLocalChoice;
    private LocalChoiceAdapter mAdapter;
    private ProgressBar mProgress;


    public static void startActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, X2LocalChoiceActivity.class);
        // Request code 400 lets the caller's onActivityResult recognise this screen's answer.
        context.startActivityForResult(intent,400);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_x2_local_choice;
    }

    @Override
    protected void init() {
        // Set first so that backing out without a choice reports a cancel to the caller.
        setResult(RESULT_CANCELED);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_general_title_page_name)).setText(R.string.gateway_setup_check_gateway);
        mProgress=(ProgressBar)findViewById(R.id.circleProgressBar);
        mRylLocalChoice=(RecyclerView)findViewById(R.id.recycleview_local_choice);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        mRylLocalChoice.setLayoutManager(layoutManager);
        mAdapter=new LocalChoiceAdapter(this);
        mAdapter.setOnItemClickListener(new LocalChoiceAdapter.LocalChoicekClickListener() {
            @Override
            public void onItemClick(View v, BrocastAddressInfo itemDate, int position) {
                Intent it=new Intent();
                it.putExtra("IP",itemDate.getIP());
                // The port is put as the string "9000" for every row, so the caller must read it
                // as a string extra.
                it.putExtra("PORT","9000");
                setResult(RESULT_OK,it);
                finish();
            }
        });
        mRylLocalChoice.setAdapter(mAdapter);
    }


    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_general_title_left:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Scanning runs only while the screen is in the foreground; onPause closes it again.
        NetworkUtil.startSocketBroadcast(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkUtil.closeSocketBroadcast(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtherEvent(OtherEvent event) {
        switch(event.getEvent()){
            // START shows the spinner and TIMEOUT hides it, and neither one changes the list.
            case READY_TO_CONNECT_LOCAL_SERVER_START:
                mProgress.setVisibility(View.VISIBLE);
                break;
            case READY_TO_CONNECT_LOCAL_SERVER_TIMEOUT:
                mProgress.setVisibility(View.GONE);
                break;
            case READY_TO_CONNECT_LOCAL_SERVER:
                mProgress.setVisibility(View.GONE);
                List<BrocastAddressInfo> IpList=event.getIpList();
                for(BrocastAddressInfo msg:IpList){
                    Log.e("test","IP:"+msg.getIP());
                }
                //设置数据
                mAdapter.updateList(IpList);
                break;
        }
    }
}

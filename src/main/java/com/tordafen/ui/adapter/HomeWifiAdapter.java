/*
 * Shows Wi-Fi networks by name, with a marker shown only on the connected one, and reports a
 * tapped row's WifiBean to a single click listener. setList replaces the list and redraws, and
 * WifiBean carries each network's SSID, connection flag and password flag.
 */
package com.tordafen.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.R;

import java.util.List;

public class HomeWifiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WifiBean> mWifiList;
    private OnItemClickLinstener mClick;


    /**
     * Stores the caller's list, not a copy; null is allowed and shows zero rows.
     */
    public void setList(List<WifiBean> list) {
        this.mWifiList = list;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClickLinstener onItemClick) {
        mClick = onItemClick;
    }

    /**
     * Returns null only when no list is set; an index outside the list throws.
     */
    public WifiBean getPositionBean(int position) {
        return mWifiList != null ? mWifiList.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_wifi, parent, false);
        return new HomeWifiHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HomeWifiHolder homeHolder = (HomeWifiHolder) holder;
        WifiBean bean = mWifiList.get(position);
        homeHolder.txtWifiName.setText(bean.getName());
        // Uses INVISIBLE rather than GONE, so the marker keeps its space and names line up whether
        // or not a network is connected.
        if (bean.isConnect) {
            homeHolder.txtWifiConnect.setVisibility(View.VISIBLE);
        } else {
            homeHolder.txtWifiConnect.setVisibility(View.INVISIBLE);
        }


        // The click handler captures the index from binding time and looks the bean up again when
        // tapped.
        homeHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClick != null)
                    mClick.onClick(getPositionBean(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWifiList != null ? mWifiList.size() : 0;
    }

    /**
     * needPass is stored and exposed but this adapter never reads it.
     */
    public static class WifiBean {
        private String name;
        private boolean isConnect;
        private boolean needPass = false;

        public WifiBean(String ssid, boolean isConnect, boolean needPass) {
            this.name = ssid;
            this.isConnect = isConnect;
            this.needPass = needPass;
        }

        public boolean isNeedPass() {
            return needPass;
        }

        public void setNeedPass(boolean needPass) {
            this.needPass = needPass;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isConnect() {
            return isConnect;
        }

        public void setConnect(boolean connect) {
            this.isConnect = connect;
        }
    }

    public class HomeWifiHolder extends RecyclerView.ViewHolder {
        public TextView txtWifiName;
        public TextView txtWifiConnect;
        public View rootView;

        public HomeWifiHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            txtWifiName = (TextView) itemView.findViewById(R.id.item_home_name);
            txtWifiConnect = (TextView) itemView.findViewById(R.id.item_home_connect);

        }
    }

    public interface OnItemClickLinstener {
        void onClick(WifiBean bean);
    }
}

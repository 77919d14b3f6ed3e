/*
 * Displays devices that can be bound to a scene, each with an icon, a name, a description and a
 * selection mark. The caller passes the devices together with a parallel list of Boolean flags
 * through setSceneChoooseDevices, and binding reads both at the same position. The icon is chosen
 * by resource name with fallbacks, and its selected state follows the device's history status. Row
 * taps go to the listener with the current adapter position. The adapter never changes the flags
 * itself, so the marks change only when the caller passes new lists.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名：SwitchBindDeviceAdapter
 * @类描述:  情景模式绑定面板处理
 *
 */
public class SwitchBindDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<DeviceEntity> mDatas = new ArrayList<>();

  private OnItemClickListener onItemClickListener;

  /**
   * Index i holds the selection of device i; it needs at least as many entries as the device list,
   * and none may be null, because binding reads and unboxes the entry at each bound position.
   */
  private List<Boolean> deviceIsSelectedLists = new ArrayList<>();
  private Resources res;

  public SwitchBindDeviceAdapter(Context context) {
    this.context = context;
    this.res = context.getResources();
  }

  /**
   * @param deviceEntities
   * @方法描述：  情景设备选择初始化界面
   */
  public void setSceneChoooseDevices(List<DeviceEntity> deviceEntities,
      List<Boolean> deviceIsSelectedLists) {
    // Both lists are replaced before the single refresh, so no row is bound with a device from one
    // call and a flag from another.
    this.mDatas = deviceEntities;
    this.deviceIsSelectedLists = deviceIsSelectedLists;
    notifyDataSetChanged();
  }

  /**
   * 直接创建一个类似于ListView的item_view,然后解析布局绑定视图即可
   *
   * @param parent
   * @param viewType
   * @return
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View viewItem = inflater.inflate(R.layout.list_item_scene_choose_device_info, parent, false);
    return new SwitchBindDeviceHolder(viewItem);
  }

  /**
   * 视图与数据进行绑定，点击事件等交由在这里控制
   *
   * @param viewHolder
   * @param position
   */
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
    SwitchBindDeviceHolder holder = (SwitchBindDeviceHolder) viewHolder;
    // The device and its flag are both read at the bound position, so they always come from the
    // same index.
    DeviceEntity device = mDatas.get(position);
    boolean isSelect = deviceIsSelectedLists.get(position);
    // Read before the icon is chosen and used by the switch below to set the icon's selected
    // state.
    int state = device.getDeviceHistoryStatusType();

    //先判断资源图片名称，如果没有去取默认图标
    if (res.getIdentifier(device.getIconMaterial(), "drawable", context.getPackageName()) != 0) {
      //存在资源ID
      holder.ivDeviceIcon
          .setImageResource(
              res.getIdentifier(device.getIconMaterial(), "drawable", context.getPackageName()));
    } else if (res.getIdentifier(device.getIconNormal(), "drawable", context.getPackageName())
        != 0) {
      // Reached only when the material icon name matches no drawable; the normal icon name is
      // tried next.
      holder.ivDeviceIcon
          .setImageResource(
              res.getIdentifier(device.getIconNormal(), "drawable", context.getPackageName()));
    } else {
      // Used when neither icon name matches a drawable.
      holder.ivDeviceIcon.setImageResource(R.drawable.icon_device_type_other_selector);
    }
    // 状态 1 为开，其余为关
    switch (state) {
      case 0:
        // setSelected only changes the view's selected state; how that looks depends on the
        // drawable set above.
        holder.ivDeviceIcon.setSelected(false);
        break;
      case 1:
        holder.ivDeviceIcon.setSelected(true);
        break;
      // Any status other than 0 or 1, for example 2 or -1, is drawn the same as off.
      default:
        holder.ivDeviceIcon.setSelected(false);
        break;
    }

    holder.tvDeviceName.setText(device.getDeviceName());
    holder.tvDeviceRemark.setText(device.getDescription());
    // The selection mark comes from the parallel flag list, not from the device entity.
    holder.ivSelectIcon.setSelected(isSelect);
  }

  @Override
  public int getItemCount() {
    return mDatas != null ? mDatas.size() : 0;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  public interface OnItemClickListener {

    void onItemClick(View view, int position, DeviceEntity deviceInfoEntity);
  }

  private class SwitchBindDeviceHolder extends RecyclerView.ViewHolder {

    ImageView ivDeviceIcon;
    TextView tvDeviceName;
    TextView tvDeviceRemark;
    ImageView ivSelectIcon;

    SwitchBindDeviceHolder(View itemView) {
      super(itemView);
      AutoUtils.autoSize(itemView);//百分比化
      ivDeviceIcon = (ImageView) itemView.findViewById(R.id.iv_scene_choose_device_icon);
      tvDeviceName = (TextView) itemView.findViewById(R.id.tv_shared_select_scene_name);
      tvDeviceRemark = (TextView) itemView.findViewById(R.id.tv_scene_choose_device_remark);
      ivSelectIcon = (ImageView) itemView.findViewById(R.id.iv_scene_choose_device_select_icon);
      // Set once when the holder is created, so the handler asks for the position at click time
      // rather than using the position from an earlier bind.
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          //处理RecycleView的Item点击事件
          if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
            // The NO_POSITION guard above skips taps while the row has no adapter position, for
            // example during a pending data change, so this lookup stays inside the list.
            onItemClickListener
                .onItemClick(v, getAdapterPosition(), mDatas.get(getAdapterPosition()));
          }
        }
      });
    }
  }
}

/*
 * Lists rooms by name, each with a button that offers to bind or unbind the room depending on
 * whether it is already bound. The caller supplies rooms through updateOwnerLocations and a
 * listener through setOnItemClickListener. Each bind stores a text tag on the button that records
 * the room's state. The click handler reads that tag to choose between onBindClick and
 * onUnBindClick. The handler uses the listener directly, so the listener needs to be set before a
 * button can be tapped.
 */
package com.tordafen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.DB.entity.RoomEntity;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名：ZhaoYunAdapter
 */
public class ZhaoYunAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private List<RoomEntity> mDatas = new ArrayList<>();

  private ItemClickListener itemClickListener;

  public ZhaoYunAdapter(Context context) {
    this.context = context;
  }

  /**
   * 设置适配的数据,设置完数据则刷新界面
   *
   * @param datas
   */
  public void updateOwnerLocations(List<RoomEntity> datas) {
    // Keeps the caller's list without copying it and redraws every row; a null list shows zero
    // rows.
    mDatas = datas;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return mDatas != null ? mDatas.size() : 0;
  }

  /**
   * 创建Holder视图，绑定框架
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View viewItem = inflater.inflate(R.layout.item_zhaoyun_roomlist, parent, false);
    return new ZhaoYunHolder(viewItem);
  }

  /**
   * 视图与数据进行绑定，点击事件等交由在这里控制
   */
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
    // Only this holder type is ever created, so the check just guards the cast.
    if (viewHolder instanceof ZhaoYunHolder) {
      final ZhaoYunHolder holder = (ZhaoYunHolder) viewHolder;
      // Both the entity and the position are captured at bind time and passed unchanged to the
      // listener on a tap.
      final RoomEntity roomEntity = mDatas.get(position);
      //绑定数据
      holder.mTvRoomName.setText(roomEntity.getRoomName());
      if (roomEntity.isBindingZhaoYun()) {
        // The tag "bind" marks a room that is already bound, so the label offers the unbind
        // action.
        holder.btnBind.setTag("bind");
        holder.btnBind.setText(context.getString(R.string.zhaoyun_config_unbind));
      } else {
        // The tag "unbind" marks a room that is not bound, so the label offers the bind action.
        holder.btnBind.setTag("unbind");
        holder.btnBind.setText(context.getString(R.string.zhaoyun_config_bind));
      }
      holder.btnBind.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // A tap on an unbound room asks the listener to bind it.
          if ("unbind".equals(v.getTag())) {
            itemClickListener.onBindClick(v, position, roomEntity);
          } else if ("bind".equals(v.getTag())) {
            // A tap on a bound room asks the listener to unbind it; a button carrying any other
            // tag does nothing.
            itemClickListener.onUnBindClick(v, position, roomEntity);
          }
        }
      });
    }
  }

  //点击事件监听器
  public void setOnItemClickListener(ItemClickListener listener) {
    this.itemClickListener = listener;
  }

  /**
   * 以下列匿名接口将点击事件传递给外部引用处
   */
  public interface ItemClickListener {

    void onBindClick(View view, int position, RoomEntity roomEntity);

    void onUnBindClick(View view, int position, RoomEntity roomEntity);
  }

  /**
   * 类描述：holder复用,缓存视图控件
   */
  private class ZhaoYunHolder extends RecyclerView.ViewHolder {

    //房间名称
    private final TextView mTvRoomName;
    private final TextView btnBind;

    ZhaoYunHolder(View itemView) {
      super(itemView);

      //百分比化
      AutoUtils.autoSize(itemView);

      //视图
      mTvRoomName = (TextView) itemView.findViewById(R.id.tv_loation_name);
      btnBind = (TextView) itemView.findViewById(R.id.tv_zhaoyun_bind);
    }
  }
}

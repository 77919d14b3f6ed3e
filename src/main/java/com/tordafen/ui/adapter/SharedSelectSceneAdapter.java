/*
 * Shows a list of scene modes, each with an icon, a name and a check mark, and lets the user tick
 * several of them. The caller hands in the list through updateAdminShareList. onBindViewHolder
 * draws each row from its entity, and a tap on the check mark or on the row flips that entity's
 * own check flag, redraws the list and then tells the listener. Because the flag lives on the
 * entities themselves, getSelectList can later collect the ticked ones by scanning the same list.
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

import com.tordafen.DB.entity.SceneModeEntity;
import com.tordafen.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名：SharedSelectSceneAdapter
 * @类描述: 共享情景选择场景适配
 *
 */
public class SharedSelectSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  /**
   * Starts empty so that counting works before any data is set, and getItemCount also treats a
   * later null list as zero rows.
   */
  private List<SceneModeEntity> mDatas = new ArrayList<>();
  private Resources res;

  private SceneModeEntity sceneModeEntity;

  /**
   * 展示选中场景列表
   */
  private List<SceneModeEntity> checkList;

  public SharedSelectSceneAdapter(Context context) {
    this.context = context;
    this.res = context.getResources();
  }

  /**
   * 设置适配数据
   *
   * @param datas
   */
  public void updateAdminShareList(List<SceneModeEntity> datas) {
    // Keeps the caller's list object itself, so the check flags toggled below are written into the
    // caller's entities.
    mDatas = datas;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return mDatas != null ? mDatas.size() : 0;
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
    View viewItem = inflater.inflate(R.layout.item_shared_pad_select_list, parent, false);
    return new SharedSelectSceneHolder(viewItem);
  }

  /**
   * 视图与数据进行绑定，点击事件等交由在这里控制
   *
   * @param viewHolder
   * @param position
   */
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
    final SharedSelectSceneHolder holder = (SharedSelectSceneHolder) viewHolder;
    // The entity is captured per bind, so the click handlers below act on the scene shown in this
    // row at bind time.
    final SceneModeEntity device = mDatas.get(position);

    //先判断资源图片名称，如果没有去取默认图标
    if (res.getIdentifier(device.getIconName() + "_selector", "drawable", context.getPackageName())
        != 0) {
      //存在资源ID
      holder.ivIcon.setImageResource(res
          .getIdentifier(device.getIconName() + "_selector", "drawable", context.getPackageName()));
    } else if (res.getIdentifier(device.getIconName(), "drawable", context.getPackageName())
        != 0) {
      // Used only when no "_selector" variant exists; an icon name "x" is first tried as
      // "x_selector", then as plain "x".
      holder.ivIcon.setImageResource(
          res.getIdentifier(device.getIconName(), "drawable", context.getPackageName()));
    } else {
      // getIdentifier returns 0 for both names, so the generic custom-scene selector is shown.
      holder.ivIcon.setImageResource(R.drawable.ic_scene_custom_selector);
    }
    holder.tvName.setText(device.getSceneModeName());
    // Taken from the entity on every bind, so a recycled holder never keeps the previous row's
    // tick.
    holder.ivCheck.setSelected(device.isCheck());
    holder.ivCheck.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The view's selected state was set from the entity at bind, so inverting it toggles the
        // flag: false becomes true and the reverse.
        device.setCheck(!holder.ivCheck.isSelected());
        mDatas.set(position, device);
        // A full refresh rebinds every row so the check mark is redrawn from the updated flag.
        notifyDataSetChanged();
        if (onItemClickListener != null) {
          // Called after the flag has changed, so the listener sees the new state.
          onItemClickListener.onCheck(view, position, device);
        }
      }
    });

    //处理RecycleView的Item点击事件
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Routes a row tap through the check-mark handler so both taps toggle in the same way.
        holder.ivCheck.callOnClick();
      }
    });
  }

  /**
   * Reuses one list, clearing and refilling it on each call, so a list returned earlier changes
   * too; with three scenes where only the second is ticked, it holds that one scene.
   */
  public List<SceneModeEntity> getSelectList() {
    if (checkList == null) {
      checkList = new ArrayList<>();
    }
    checkList.clear();
    for (SceneModeEntity s : mDatas) {
      if (s.isCheck()) {
        checkList.add(s);
      }
    }
    return checkList;
  }

  private OnItemClickListener onItemClickListener;

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  public interface OnItemClickListener {

    void onCheck(View view, int position, SceneModeEntity sceneModeEntity);
  }

  /**
   * 类描述：item缓存
   */
  private class SharedSelectSceneHolder extends RecyclerView.ViewHolder {

    public final ImageView ivIcon;

    public final TextView tvName;

    public final ImageView ivCheck;

    SharedSelectSceneHolder(View itemView) {
      super(itemView);
      AutoUtils.autoSize(itemView);//百分比化
      ivIcon = (ImageView) itemView.findViewById(R.id.iv_shared_select_scene_icon);
      tvName = (TextView) itemView.findViewById(R.id.tv_shared_select_scene_name);
      ivCheck = (ImageView) itemView.findViewById(R.id.chk_shared_select_scene);
    }
  }
}

/*
 * Adapter for the list of services already selected, where each row shows a name and an add icon.
 * A row whose sn is in WorkAddProgressHelper's list shows a disabled icon and ignores clicks. Any
 * other row passes its bean to IOnSelectWorkList with isServiceTab true. changeAddService swaps in
 * a new list and rebinds. isGroupHead finds the first row of each sort-letter group by comparing
 * each row with the one before it.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean.ServiceBaseEntityBean;
import com.belvivia.mechanic_base.utils.work.WorkAddProgressHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经选择后的列表
 */
public class X3AddServiceAlreadySelectedWorkAdapter extends
        RecyclerView.Adapter<X3AddServiceAlreadySelectedWorkAdapter.X3AddServiceWorkHolder> {

  private List<SelectWorkBean.ServiceBaseEntityBean> mList;
  private List<ServiceBaseEntityBean> sList;
  private Context mContext;
  IOnSelectWorkList iOnSelectWorkList;

  /**
   * The list must not be null, because getItemCount and onBindViewHolder read it without a check.
   */
  public X3AddServiceAlreadySelectedWorkAdapter(Context context,
                                                List<SelectWorkBean.ServiceBaseEntityBean> mList) {
    this.mContext = context;
    this.mList = mList;
    sList = new ArrayList<>();
  }


  public void changeAddService(List<SelectWorkBean.ServiceBaseEntityBean> list) {
    this.mList = list;
    this.notifyDataSetChanged();
  }

  @NonNull
  @Override
  public X3AddServiceWorkHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                    int viewType) {
    return new X3AddServiceWorkHolder(
            LayoutInflater.from(mContext).inflate(R.layout.x3_already_add_service_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull X3AddServiceWorkHolder holder, int position) {
    // The same membership test runs again when the row is clicked, so a row whose sn joined
    // WorkAddProgressHelper's list after binding still ignores the click even if its icon was not
    // yet refreshed.
    if (WorkAddProgressHelper.getInstance().getList().contains(mList.get(position).sn)) {
      holder.iv_add.setImageResource(R.mipmap.x3_service_cute_icon_disable);
    } else {
      holder.iv_add.setImageResource(R.mipmap.x3_service_cute_icon);
    }
    holder.tv_name.setText(mList.get(position).name);
    holder.itemView.setOnClickListener(view -> {
      if (!WorkAddProgressHelper.getInstance().getList().contains(mList.get(position).sn)) {
        String tag = (String) holder.iv_add.getTag();
        SelectWorkBean.ServiceBaseEntityBean variantList = mList.get(position);
        if (iOnSelectWorkList != null) {
          iOnSelectWorkList.iOnSelectWork(variantList, true);
        }
      }
    });
  }

  /**
   * Without a listener set, clicks on enabled rows do nothing.
   */
  public void setiOnSelectWorkList(IOnSelectWorkList iOnSelectWorkList) {
    this.iOnSelectWorkList = iOnSelectWorkList;
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  public interface IOnSelectWorkList {

    void iOnSelectWork(SelectWorkBean.ServiceBaseEntityBean bean,
        boolean isServiceTab);
  }

  class X3AddServiceWorkHolder extends RecyclerView.ViewHolder {

    TextView tv_name;
    ImageView iv_add;
    View v_padding;

    public X3AddServiceWorkHolder(@NonNull View itemView) {
      super(itemView);
      tv_name = itemView.findViewById(R.id.tv_name);
      iv_add = itemView.findViewById(R.id.iv_add);
      v_padding = itemView.findViewById(R.id.v_padding);

    }
  }

  public String getGroupName(int position) {
    return this.mList.get(position).getSortLetters();
  }

  /**
   * 判断该ItemView的分类首字母是否和前一个ItemView的分类首字母不同，如果不同，则是该分类的首项
   */
  public boolean isGroupHead(int position) {
    // Past the end gives false and position 0 gives true. Otherwise a row is a head when its sort
    // letters differ from the previous row's, so letters B, C, C give heads at positions 0 and 1
    // only.
    if (position >= mList.size()) {
      return false;
    }
    /** 第一个元素肯定是首字母，直接返回true */
    if (position == 0) {
      return true;
    }
    String currentGroup = getGroupName(position);
    String preGroup = getGroupName(position - 1);
    if (!currentGroup.equals(preGroup)) {
      return true;
    }
    return false;
  }

}

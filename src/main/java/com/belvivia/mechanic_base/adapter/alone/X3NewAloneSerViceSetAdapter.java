/*
 * Shows service categories as a single-choice list, keeping one Boolean flag per row in selects,
 * index-aligned with mList. changeServiceSet loads the categories and selects the first. A row tap
 * moves the flag to that row, reports the index through IOnClick and redraws every row.
 * getSelectAloneService then returns the sub-list of whichever category is flagged.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务套餐
 */

public class X3NewAloneSerViceSetAdapter extends RecyclerView.Adapter<X3NewAloneSerViceSetAdapter.AloneServiceSetHolder> {
  /**
   * Categories shown, one row each; replaced by reference in changeServiceSet, so the caller's
   * list is the one used.
   */
  private List<NewServiceHeaderBean.AllSerViceListBean> mList;
  /**
   * Selection flags in the same order as mList; after a load or a tap exactly one entry is true
   * when the list is non-empty.
   */
  private List<Boolean> selects;
  private Context mContext;

  public X3NewAloneSerViceSetAdapter(Context context) {
    this.mContext = context;
    mList = new ArrayList<>();
    selects = new ArrayList<>();
  }

  private float percent;

  /**
   * Stores percent and rebinds all rows only when the value differs, so repeated equal values
   * cause no redraw.
   */
  public void changePercent(float percent) {
    if (this.percent == percent) {
      return;
    }
    this.percent = percent;
    notifyDataSetChanged();
  }

  public void changeServiceSet(List<NewServiceHeaderBean.AllSerViceListBean> data) {
    this.mList = data;
    selects = new ArrayList<>();

    // Flags only index 0, so three categories give [true, false, false].
    for (int i = 0; i < data.size(); i++) {
      selects.add(i == 0);
    }

    notifyDataSetChanged();
  }

  public List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> getSelectAloneService() {
    // Falls back to the first category when no flag is true; at least one category must be loaded
    // before this is called.
    int position = 0;
    for (int i = 0; i < selects.size(); i++) {
      if (selects.get(i)) {
        position = i;
        break;
      }
    }
    return mList.get(position).list;
  }

  @NonNull
  @Override
  public AloneServiceSetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new AloneServiceSetHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_set_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull AloneServiceSetHolder holder, int position) {
    // The selected row gets the darker text color and shows the indicator view; other rows hide it
    // with GONE, which also resets recycled holders.
    if (selects.get(position)) {
      holder.tv_select.setTextColor(ContextCompat.getColor(mContext, R.color.bg_313340));
      holder.view.setVisibility(View.VISIBLE);
    } else {
      holder.tv_select.setTextColor(ContextCompat.getColor(mContext, R.color.bg_707380));
      holder.view.setVisibility(View.GONE);
    }
    holder.tv_select.setText(mList.get(position).serviceCategoryName + "");
    holder.itemView.setOnClickListener(v -> {
      // Rewrites every flag in place, so tapping row 2 of three gives [false, false, true].
      for (int i = 0; i < mList.size(); i++) {
        selects.remove(i);
        selects.add(i, i == position);
      }
      // The listener is optional; the selection still moves and redraws without it.
      if (iOnClick != null) {
        iOnClick.iOnClickItem(position);
      }
      notifyDataSetChanged();
    });
  }

  IOnClick iOnClick;

  public void setiOnClick(IOnClick iOnClick) {
    this.iOnClick = iOnClick;
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  class AloneServiceSetHolder extends RecyclerView.ViewHolder {
    TextView tv_select;
    ImageView iv_icon;
    RelativeLayout rl_item;
    View view;

    public AloneServiceSetHolder(@NonNull View itemView) {
      super(itemView);
      tv_select = itemView.findViewById(R.id.tv_select);
      iv_icon = itemView.findViewById(R.id.iv_icon);
      rl_item = itemView.findViewById(R.id.rl_item);
      view = itemView.findViewById(R.id.view);
    }
  }

  public interface IOnClick {
    void iOnClickItem(int position);
  }
}

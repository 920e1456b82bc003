/*
 * Shows shop category titles as a single-choice list, with one Boolean flag per title in sList,
 * index-aligned with mList. changeTitleList loads titles and selects the first, and
 * changeTitleSelectList selects a title by index. A tap selects the tapped title, redraws every
 * row and reports that title's name through IOnShowTilte.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题
 */

public class X3NewAloneTitleAdapter extends RecyclerView.Adapter<X3NewAloneTitleAdapter.AloneTitleHolder> {
  private List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> mList;
  private Context mContext;
  /**
   * Selection flags in the same order as mList; rebuilt on every load, programmatic select or tap.
   */
  private List<Boolean> sList;

  public X3NewAloneTitleAdapter(Context context) {
    this.mContext = context;
    mList = new ArrayList<>();
    sList = new ArrayList<>();
  }

  public void changeTitleList(List<NewServiceHeaderBean.AllSerViceListBean.ListBeanX> data) {
    // Null or empty input becomes an empty list, so the count is 0 and no title is selected.
    if (X3StringUtils.isListEmpty(data)) {
      data = new ArrayList<>();
    }
    mList = data;
    sList.clear();

    for (int i = 0; i < data.size(); i++) {
      sList.add(i == 0);
    }
    notifyDataSetChanged();
  }

  /**
   * Rebuilds the flags for the given index; an index outside the list leaves every title
   * unselected.
   */
  public void changeTitleSelectList(int selectPosition) {
    sList.clear();
    for (int i = 0; i < mList.size(); i++) {
      sList.add(i == selectPosition);
    }
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public AloneTitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new AloneTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_title_item_bg, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull AloneTitleHolder holder, int position) {
    holder.tv_title.setText(mList.get(position).shopCategoryName + "");
    // The selected title gets the highlight background and dark text; other titles clear the
    // background, which recycled holders need.
    if (sList.get(position)) {
      holder.tv_title.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_title_select_bg));
      holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.bg_313340));
    } else {
      holder.tv_title.setBackground(null);
      holder.tv_title.setTextColor(ContextCompat.getColor(mContext, R.color.bg_707380));
    }

    holder.itemView.setOnClickListener(v -> {
      // Moves the flag to the tapped row, then reports its shopCategoryName rather than its index.
      for (int i = 0; i < mList.size(); i++) {
        sList.remove(i);
        sList.add(i, i == position);
      }
      if (iOnShowTilte != null) {
        iOnShowTilte.iOnShowTitleItem(mList.get(position).shopCategoryName);
      }
      notifyDataSetChanged();
    });
  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  class AloneTitleHolder extends RecyclerView.ViewHolder {
    TextView tv_title;

    public AloneTitleHolder(@NonNull View itemView) {
      super(itemView);
      tv_title = itemView.findViewById(R.id.tv_title);
    }
  }

  IOnShowTilte iOnShowTilte;

  public void setiOnShowTilte(IOnShowTilte iOnShowTilte) {
    this.iOnShowTilte = iOnShowTilte;
  }

  public interface IOnShowTilte {
    void iOnShowTitleItem(String title);
  }
}

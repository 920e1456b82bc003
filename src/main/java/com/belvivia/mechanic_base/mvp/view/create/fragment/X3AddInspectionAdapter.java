/*
 * Adapter that lists inspection items, highlights search matches in their names and lets toggle
 * rows expand or collapse linked reference rows. Items come from setData. Every tap is forwarded
 * through IOnSelectWorkList, which the caller registers with setOnSelectWorkList. Clicking a row
 * flagged isExpandCollapse flips its expanded flag, sets routerReferenceHide on every item and
 * rebinds, so reference rows shrink to zero height while hidden. isGroupHead and getGroupName
 * compare each item's sort letters with the row before it to find the first row of each letter
 * group.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean.ServiceBaseEntityBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3AddInspectionAdapter extends
    RecyclerView.Adapter<X3AddInspectionAdapter.X3AddServiceWorkHolder> {

  /**
   * Displayed items. While this is null, getItemCount reports zero rows.
   */
  private List<SelectWorkBean.ServiceBaseEntityBean> mList;
  private List<ServiceBaseEntityBean> sList;
  private Context mContext;
  IOnSelectWorkList iOnSelectWorkList;
  /**
   * Passed back unchanged as the isDetection argument of iOnSelectWork on item clicks.
   */
  private boolean isDetection;
  /**
   * When true, rows show emName, which carries the search-match markup, instead of name.
   */
  private boolean isShowSearchResult;
  private String fromType;

  public X3AddInspectionAdapter(Context context) {
    this.mContext = context;
    sList = new ArrayList<>();
  }

  /**
   * Replaces the list reference and rebinds every row, whereas setmList replaces it without
   * rebinding.
   */
  public void setData(List<SelectWorkBean.ServiceBaseEntityBean> mList) {
    this.mList = mList;
    this.notifyDataSetChanged();
  }

  @NonNull
  @Override
  public X3AddServiceWorkHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    return new X3AddServiceWorkHolder(
        LayoutInflater.from(mContext).inflate(R.layout.x3_add_inspection_item, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull X3AddServiceWorkHolder holder, int position) {
    SelectWorkBean.ServiceBaseEntityBean entityBean = mList.get(position);
    holder.v_padding.setVisibility(View.VISIBLE);
    holder.tv_point_count.setText(
        String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_create_point_count),
            entityBean.questionCount));
    holder.rtv_add.setVisibility(View.GONE);
    // Search markup becomes colored HTML, so "Brake <em>pad</em>" renders as "Brake " followed by
    // "pad" in the highlight color. A null or empty name renders as blank text.
    String tmpName = isShowSearchResult ? entityBean.emName : entityBean.name;
    tmpName = X3StringUtils.isEmpty(tmpName) ? "" : tmpName.replaceAll("<em>",
        "<font color='#0077FF'>").replaceAll("</em>", "</font>");
    // The Html.fromHtml overload with a mode flag exists only from API 24 (N), so older devices
    // use the single-argument form.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      holder.tv_name.setText(Html.fromHtml(tmpName, Html.FROM_HTML_MODE_LEGACY));
    } else {
      holder.tv_name.setText(Html.fromHtml(tmpName));
    }

    //可展开可收起的
    if (entityBean.isExpandCollapse) {
      holder.rl_content.setVisibility(View.GONE);
      holder.ll_official_expand.setVisibility(View.VISIBLE);
      holder.iv_official_expand.setImageResource(
          entityBean.isExpandCollapseExpand ? R.mipmap.x3_mine_arrow_up
              : R.mipmap.x3_mine_store_down_arrow);
    } else {
      holder.rl_content.setVisibility(View.VISIBLE);
      holder.ll_official_expand.setVisibility(View.GONE);
    }
    holder.ll_reference_root.setVisibility(
        entityBean.routerReference ? View.VISIBLE : View.GONE);
    // Hidden reference rows get height 0 as well as GONE so they leave no gap. Other rows are set
    // back to wrap content and VISIBLE because recycled holders may carry the hidden state.
    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
    if (entityBean.routerReference && entityBean.routerReferenceHide) {
      lp.height = 0;
      holder.itemView.setLayoutParams(lp);
      holder.itemView.setVisibility(View.GONE);
    } else {
      lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
      holder.itemView.setLayoutParams(lp);
      holder.itemView.setVisibility(View.VISIBLE);
    }

    // Expanding sets routerReferenceHide to false on every item in mList, and collapsing sets it
    // to true. The full rebind then applies the row heights, and the listener receives this row's
    // bound position.
    holder.ll_official_expand.setOnClickListener(v -> {
      //切换展开状态并同步关联项的隐藏状态
      entityBean.isExpandCollapseExpand = !entityBean.isExpandCollapseExpand;
      for (ServiceBaseEntityBean tmpServiceBaseBean : mList) {
        if (entityBean.isExpandCollapseExpand) {
          tmpServiceBaseBean.routerReferenceHide = false;
        } else {
          tmpServiceBaseBean.routerReferenceHide = true;
        }
      }
      //刷新
      this.notifyDataSetChanged();
      if (iOnSelectWorkList != null) {
        iOnSelectWorkList.onClickExpandCollapse(position);
      }
      holder.iv_official_expand.setImageResource(
          entityBean.isExpandCollapseExpand ? R.mipmap.x3_mine_arrow_up
              : R.mipmap.x3_mine_store_down_arrow);
    });
    //条目点击
    holder.itemView.setOnClickListener(view -> {
      if (!entityBean.isExpandCollapse) {
        ServiceBaseEntityBean variantList = mList.get(position);
        if (iOnSelectWorkList != null) {
          iOnSelectWorkList.iOnSelectWork(variantList, true, isDetection, position);
        }
      }
    });
    //点击检测项
    holder.ll_point_count.setOnClickListener(v -> {
      if (iOnSelectWorkList != null) {
        iOnSelectWorkList.onClickPointCountListener(entityBean);
      }
    });
    //点击关联
    holder.ll_reference_root.setOnClickListener(v -> {
      if (iOnSelectWorkList != null) {
        iOnSelectWorkList.onClickPointCountListener(entityBean);
      }
    });

  }

  /**
   * Returns the adapter so the call can be chained after construction.
   */
  public X3AddInspectionAdapter setOnSelectWorkList(
      IOnSelectWorkList iOnSelectWorkList) {
    this.iOnSelectWorkList = iOnSelectWorkList;
    return this;
  }

  @Override
  public int getItemCount() {
    return mList == null ? 0 : mList.size();
  }

  /**
   * Callbacks the host implements to receive item selections, point-count or reference taps, and
   * expand/collapse toggles.
   */
  public interface IOnSelectWorkList {

    void iOnSelectWork(ServiceBaseEntityBean bean, boolean isServiceTab,
        boolean isDetection, int position);

    void onClickPointCountListener(ServiceBaseEntityBean bean);

    //点击展开缩放
    void onClickExpandCollapse(int position);
  }

  class X3AddServiceWorkHolder extends RecyclerView.ViewHolder {

    TextView tv_name;
    TextView tv_point_count;//检测点
    ImageView iv_add;
    View v_padding;
    RoundRelativeLayout rl_content;
    RoundTextView rtv_add;
    LinearLayout ll_point_count;

    LinearLayout ll_reference_root;//关联存在
    //可以展开
    LinearLayout ll_official_expand;
    ImageView iv_official_expand;


    public X3AddServiceWorkHolder(@NonNull View itemView) {
      super(itemView);
      tv_name = itemView.findViewById(R.id.tv_name);
      iv_add = itemView.findViewById(R.id.iv_add);
      v_padding = itemView.findViewById(R.id.v_padding);
      rl_content = itemView.findViewById(R.id.rl_content);
      rtv_add = itemView.findViewById(R.id.rtv_add);
      tv_point_count = itemView.findViewById(R.id.tv_point_count_grey);
      ll_point_count = itemView.findViewById(R.id.ll_point_count);

      //关联
      ll_reference_root = itemView.findViewById(R.id.ll_reference_root);
      ll_official_expand = itemView.findViewById(R.id.ll_official_expand);
      iv_official_expand = itemView.findViewById(R.id.iv_official_expand);

    }
  }

  /**
   * Returns the item's sort letters, which isGroupHead compares between neighbouring rows.
   */
  public String getGroupName(int position) {
    return this.mList.get(position).getSortLetters();
  }

  /**
   * 判断该ItemView的分类首字母是否和前一个ItemView的分类首字母不同，如果不同，则是该分类的首项
   */
  public boolean isGroupHead(int position) {
    // Positions past the end are never heads. Example: with sort letters A, A, B, positions 0 and
    // 2 are heads and position 1 is not.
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

  public boolean isShowSearchResult() {
    return isShowSearchResult;
  }

  public void setShowSearchResult(boolean showSearchResult) {
    isShowSearchResult = showSearchResult;
  }

  public List<SelectWorkBean.ServiceBaseEntityBean> getmList() {
    return mList;
  }

  public void setmList(List<SelectWorkBean.ServiceBaseEntityBean> mList) {
    this.mList = mList;
  }

  public List<ServiceBaseEntityBean> getsList() {
    return sList;
  }

  public void setsList(List<ServiceBaseEntityBean> sList) {
    this.sList = sList;
  }

  public Context getmContext() {
    return mContext;
  }

  public void setmContext(Context mContext) {
    this.mContext = mContext;
  }

  public boolean isDetection() {
    return isDetection;
  }

  public void setDetection(boolean detection) {
    isDetection = detection;
  }

  public String getFromType() {
    return fromType;
  }

  public void setFromType(String fromType) {
    this.fromType = fromType;
  }

  public IOnSelectWorkList getiOnSelectWorkList() {
    return iOnSelectWorkList;
  }

}

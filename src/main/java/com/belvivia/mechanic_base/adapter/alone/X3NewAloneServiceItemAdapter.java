/*
 * Lists the services already in a car's maintenance plan, with a single empty-state row when the
 * list is empty. Each row shows a picture and a name; selected rows also show when the service is
 * next due, worked out from its next-service mileage, current mileage and per-day mileage. The
 * host feeds data through changeServiceItem, notifyVisiableItem and the refresh methods, and hears
 * of taps through IOnClickService. Selection changes are written onto the beans themselves, so the
 * list object the host passed in sees them too. Tapping the name or picture opens a web detail
 * page for the service and the car set by changeCarId.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务适配器
 */

public class X3NewAloneServiceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context mContext;
  private List<NewServiceHeaderBean.AlreadyInPlanListBean> mList;

  public X3NewAloneServiceItemAdapter(Context context) {
    mList = new ArrayList<>();
    this.mContext = context;
  }

  /**
   * 空
   */
  private final int EMPTY_VIEW = 1;
  /**
   * 判断状态
   */
  private int mEmptyType = 0;

  /**
   * Days until the service is due, recomputed for each selected row while binding and read only
   * within that same bind.
   */
  private int afterDay;//后多天
  /**
   * Mileage unit suffix appended to mileage figures, reread from preferences on each data load and
   * defaulting to km.
   */
  private String km;  //根据系统设置展示

  /**
   * Car id put into the detail page address; stays 0 until changeCarId is called.
   */
  private long carId;

  public void changeCarId(long carId) {
    this.carId = carId;
  }

  /**
   * mEmptyType is set from the data so getItemCount can show one empty row instead of none.
   */
  public void changeServiceItem(List<NewServiceHeaderBean.AlreadyInPlanListBean> data) {
    mList = data;
    km = (String) SpHelper.getData("MileageUnit", "km");

    if (X3StringUtils.isListEmpty(data)) {
      mEmptyType = EMPTY_VIEW;
    } else {
      mEmptyType = 0;
    }
    notifyDataSetChanged();
  }

  /**
   * Same as changeServiceItem but rebinds only the visible range; top 3 and last 7 rebind 7 - 3 +
   * 1 = 5 rows.
   */
  public void notifyVisiableItem(List<NewServiceHeaderBean.AlreadyInPlanListBean> data, int visibleTopPosition, int visibleLastPosition) {
    mList = data;
    km = (String) SpHelper.getData("MileageUnit", "km");

    if (X3StringUtils.isListEmpty(data)) {
      mEmptyType = EMPTY_VIEW;
    } else {
      mEmptyType = 0;
    }
    notifyItemRangeChanged(visibleTopPosition,visibleLastPosition - visibleTopPosition + 1);
  }

  /**
   * Replaces the bean at position with the given one and rebinds that row; a null bean leaves the
   * row untouched.
   */
  public void changeDeleteMiles(NewServiceHeaderBean.AlreadyInPlanListBean resetCusteService, int position) {
    if (resetCusteService == null) {
      return;
    }

    mList.remove(position);
    mList.add(position, resetCusteService);

    notifyItemChanged(position);
  }

  public List<NewServiceHeaderBean.AlreadyInPlanListBean> getmList() {
    return mList;
  }

  /**
   * Finds the row by serviceBaseSn, marks it selected and copies the due date, reminder type and
   * next mileage from the argument, whose serviceBaseSn must be non-null. With no match nothing
   * changes and nothing is redrawn.
   */
  public void changeMilesService(NewServiceHeaderBean.AlreadyInPlanListBean mResetService) {
    int position = -1;

    for (int i = 0; i < mList.size(); i++) {
      if (mResetService.serviceBaseSn.equals(mList.get(i).serviceBaseSn)) {
        position = i;
        NewServiceHeaderBean.AlreadyInPlanListBean bean = mList.get(i);
        mList.remove(i);
        bean.seleced = true;

        bean.warningDate = mResetService.warningDate;
        bean.reductionType = mResetService.reductionType;
        bean.nextReplaceCycleKm = mResetService.nextReplaceCycleKm;

        mList.add(i, bean);

        break;
      }
    }

    if (position == -1) {
      return;
    }

    notifyItemChanged(position);
  }

  /**
   * With isDelete false nothing changes and only the listener hears of the tap; with isDelete true
   * the row's selection is toggled and, if isShowChangeService is set, the listener is told as
   * well.
   */
  public void deleteService(int position, boolean isDelete, boolean isShowChangeService) {
    NewServiceHeaderBean.AlreadyInPlanListBean listBean = mList.get(position);

    if (!isDelete) {
      if (iOnClickService != null) {
        iOnClickService.iOnCuteService(mList.get(position).seleced, mList.get(position), position);
      }
      return;
    }

    // Removing and re-adding the same bean at the same index keeps the order; only its seleced
    // flag flips.
    mList.remove(position);
    listBean.seleced = !listBean.seleced;
    mList.add(position, listBean);

    if (isShowChangeService) {
      if (iOnClickService != null) {
        iOnClickService.iOnCuteService(!mList.get(position).seleced, mList.get(position), position);
      }
    }
    notifyItemChanged(position);
  }

  /**
   * Toggles selection the same way deleteService does, but never calls the listener.
   */
  public void deleteAllService(int position) {
    NewServiceHeaderBean.AlreadyInPlanListBean listBean = mList.get(position);
    mList.remove(position);
    listBean.seleced = !listBean.seleced;
    mList.add(position, listBean);
    notifyItemChanged(position);
  }

  /**
   * Sets the same current and per-day mileage on every bean and toggles selection only at
   * position, then rebinds all rows because every due figure depends on those values.
   */
  public void refreshAddService(int position, double allKm, double perKm) {
    for (int i = 0; i < mList.size(); i++) {
      NewServiceHeaderBean.AlreadyInPlanListBean bean = mList.get(i);
      mList.remove(i);
      bean.perMiles = perKm;
      bean.currentMiles = allKm;
      if (i == position) {
        bean.seleced = !bean.seleced;
      }
      mList.add(i, bean);
    }

    notifyDataSetChanged();
  }

  /**
   * Same mileage update as refreshAddService, leaving every selection as it is.
   */
  public void refreshMiles(double allKm, double perKm) {
    for (int i = 0; i < mList.size(); i++) {
      NewServiceHeaderBean.AlreadyInPlanListBean bean = mList.get(i);
      mList.remove(i);
      bean.perMiles = perKm;
      bean.currentMiles = allKm;
      mList.add(i, bean);
    }

    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Only the empty type gets the empty layout; any other type gets the service row.
    switch (viewType) {
      case EMPTY_VIEW:
        //空数据填充
        return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_record_item, parent, false));
      //数据填充
      case 0:
      default:
        return new AloneServiceItemHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_item_select, parent, false));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    if (getItemViewType(position) == 0) {
      AloneServiceItemHolder serViceHolder = (AloneServiceItemHolder) holder;
      // The last row gets a 40dp bottom margin and all other rows are reset to 0, since a recycled
      // holder may still carry the last row's margin.
      RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
      if (position == mList.size() -1) {
        param.bottomMargin = X3ScreenUtils.dipToPx(40, mContext);
      } else {
        param.bottomMargin = 0;
      }
      holder.itemView.setLayoutParams(param);

      //服务套餐图片
      X3GlideNewUtils.loadRoundOriginCornerImage(mContext, X3StringUtils.getImageUrl(mList.get(position).pictureResourceUrl),
        serViceHolder.iv_icon, X3ScreenUtils.dipToPx(8, mContext), R.mipmap.x3_car_img_bg);

      serViceHolder.tv_title.setText(mList.get(position).serviceBaseName + "");

      // Due information is shown only for selected rows.
      serViceHolder.tv_content.setVisibility(mList.get(position).seleced ? View.VISIBLE : View.GONE);
      serViceHolder.tv_content_notice.setVisibility(mList.get(position).seleced ? View.VISIBLE : View.GONE);

      if (mList.get(position).seleced) {
        serViceHolder.iv_cute.setImageResource(R.mipmap.x3_service_cute_icon);
        //下次保养里程
        int itemMile = X3StringUtils.getInt(mList.get(position).nextReplaceCycleKm);
        //剩余里程
        double kmNum;

        // A per-day mileage of 0 skips the division and leaves afterDay at 0, so the row shows as
        // due now. Otherwise, for example, next mileage 10000, current 8000 and 50 per day give
        // 2000 remaining and a ratio of 40, so afterDay is 40.
        if (mList.get(position).perMiles == 0 || mList.get(position).perMiles == 0.0) {
          afterDay = 0;
        } else {
          //剩余里程
          kmNum = itemMile - mList.get(position).currentMiles;
          //剩余天数
          afterDay = X3StringUtils.getInt(kmNum / mList.get(position).perMiles);
        }

        //当前公里数大于下次保养的公里数
        if (afterDay <= 0) {
          // afterDay of 0 or less means the mileage is already reached or the rate is unknown, so
          // only the red due-now label is shown and the notice line is hidden.
          serViceHolder.tv_content_notice.setVisibility(View.GONE);
          serViceHolder.tv_content.setTextColor(Color.parseColor("#F64458"));
          serViceHolder.tv_content.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_service_notice_mile_or_time_asap_shape));
          serViceHolder.tv_content.setText(mContext.getString(R.string.x3_now_to_work));
        } else {
          // Otherwise the label is yellow, and which of the two views holds the date depends on
          // reductionType.
          serViceHolder.tv_content.setTextColor(Color.parseColor("#FFC602"));
          serViceHolder.tv_content.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_service_notice_mile_or_time_shape));
          String remildType = mList.get(position).reductionType;
          // For TIME, tv_content shows the stored warning date and the notice shows the mileage
          // reached after afterDay days, e.g. 50 × 40 + 8000 = 10000 plus the unit.
          if ("TIME".equals(remildType)) {
            String dateTime = mList.get(position).warningDate;
            String proDate = X3DateUtils.getShowAloneTime(dateTime);

            //显示公里数
            int actionKm = X3StringUtils.getInt(mList.get(position).perMiles * afterDay + mList.get(position).currentMiles);
            serViceHolder.tv_content_notice.setText(String.format(mContext.getString(R.string.x3_add_service_touch_content), actionKm + km));

            //显示时间
            serViceHolder.tv_content.setText(proDate);
          } else {
            // For any other type, tv_content shows the next-service mileage and the notice shows
            // the date afterDay days from now.
            String addTime = X3DateUtils.getAddDaysMonth(afterDay);

            //显示公里数
            serViceHolder.tv_content.setText(String.format(mContext.getString(R.string.x3_add_service_touch_content), itemMile + km));

            //显示时间
            serViceHolder.tv_content_notice.setText(addTime);
          }
        }

        //点击显示修改间隔
        holder.itemView.setOnClickListener(v -> {
          // A row with no reductionType is reported as MILE, so the interval dialog always
          // receives a type.
          if (iOnClickService != null) {
            NewServiceHeaderBean.AlreadyInPlanListBean bean = mList.get(position);
            if (X3StringUtils.isEmpty(bean.reductionType)) {
              iOnClickService.iOnShowChangeService(bean.serviceBaseSn, "MILE", bean.currentMiles, bean.perMiles);
            } else {
              iOnClickService.iOnShowChangeService(bean.serviceBaseSn, bean.reductionType, bean.currentMiles, bean.perMiles);
            }
          }
        });
      } else {
        serViceHolder.iv_cute.setImageResource(R.mipmap.x3_service_add_icon);
        // Cleared so a recycled holder that was bound to a selected row does not keep that row's
        // click action.
        holder.itemView.setOnClickListener(null);
      }

      // A selected row asks the host to confirm removal; an unselected one only reports through
      // deleteService without toggling, leaving the actual selection to the host.
      serViceHolder.iv_cute.setOnClickListener(v -> {
        boolean isCute = mList.get(position).seleced;
        if (isCute) {
          if (iOnClickService != null) {
            iOnClickService.iOnShowDelete(position, mList.get(position).serviceBaseSn);
          }
        } else {
          deleteService(position, false, true);
        }
      });

      // The name and the picture both open the same detail page, built from the service sn and
      // carId.
      serViceHolder.tv_title.setOnClickListener(v -> {
        Bundle bundle = new Bundle();
        bundle.putString("title", "服务详情介绍页");
        String url = "serve/serve-detail.html?sn=" + mList.get(position).serviceBaseSn + "&carId=" + carId;
        bundle.putString("path", url);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity",bundle);
      });

      serViceHolder.iv_icon.setOnClickListener(v -> {
        Bundle bundle = new Bundle();
        bundle.putString("title", "服务详情介绍页");
        String url = "serve/serve-detail.html?sn=" + mList.get(position).serviceBaseSn + "&carId=" + carId;
        bundle.putString("path", url);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity",bundle);
      });
    } else {
      // The empty row's text view must sit inside a RelativeLayout, since its params are cast to
      // that type; it gets a 50dp top margin.
      EmptyHolder rechargeHolder = (EmptyHolder) holder;
      RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rechargeHolder.tv_empty.getLayoutParams();
      param.topMargin = X3ScreenUtils.dipToPx(50, mContext);
      rechargeHolder.tv_empty.setLayoutParams(param);
    }
  }

  IOnClickService iOnClickService;

  public void setiOnClickService(IOnClickService iOnClickService) {
    this.iOnClickService = iOnClickService;
  }

  @Override
  public int getItemCount() {
    // With no data the count is mEmptyType: 1 after an empty load, 0 before any load.
    if (X3StringUtils.isListEmpty(mList)) {
      //没数据展示空视图
      return mEmptyType;
    } else {
      return mList.size();
    }
  }

  @Override
  public int getItemViewType(int position) {
    // The type depends only on mEmptyType and not on position, so all rows share one type at a
    // time.
    if (mEmptyType == EMPTY_VIEW) {
      return EMPTY_VIEW;
    } else {
      return 0;
    }
  }

  class AloneServiceItemHolder extends RecyclerView.ViewHolder {

    TextView tv_title;
    ImageView iv_icon;
    ImageView iv_cute;
    TextView tv_content;
    TextView tv_content_notice;

    public AloneServiceItemHolder(@NonNull View itemView) {
      super(itemView);
      tv_title = itemView.findViewById(R.id.tv_title);
      iv_icon = itemView.findViewById(R.id.iv_icon);
      tv_content = itemView.findViewById(R.id.tv_content);
      iv_cute = itemView.findViewById(R.id.iv_cute);
      tv_content_notice = itemView.findViewById(R.id.tv_content_notice);
    }
  }

  class EmptyHolder extends RecyclerView.ViewHolder {
    TextView tv_empty;

    public EmptyHolder(@NonNull View itemView) {
      super(itemView);
      tv_empty = itemView.findViewById(R.id.tv_empty);
    }
  }

  public interface IOnClickService {
    /**
     * From deleteService, isCute is always the selected flag as it was before any toggle.
     */
    void iOnCuteService(boolean isCute, NewServiceHeaderBean.AlreadyInPlanListBean bean, int position);

    //显示更改间隔弹窗
    void iOnShowChangeService(String serviceSn, String timeType, double currKm, double perKm);

    //显示删除
    void iOnShowDelete(int position,String serviceBaseSn);
  }
}

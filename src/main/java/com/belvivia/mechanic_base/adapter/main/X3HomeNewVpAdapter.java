/*
 * Binds a home-screen RecyclerView of order cards in which every row shares one view type, held in
 * mEmptyType. That type is 2 from construction, which shows a single loading row. changeAdapter
 * and changeAddAdapter switch it to 1, a single empty row, or to 0, one card per list item. Each
 * card bind fills in the car, plate, time, step tags, a collapsible numbered service list and
 * staff avatars, and wires clicks that open dialogs or forward to the host's IOnClickHomeWork.
 * Recently arrived cards start a blinking outline animator that stays in oList until it ends, and
 * every data change cancels the remaining ones through onDestory before rebinding.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LoadingHolder;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.alone.X3OrderMorePopup;
import com.belvivia.mechanic_base.widget.alone.X3OrderStepDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * <pre>
 *     desc  : 首页
 * </pre>
 */
public class X3HomeNewVpAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Running blink animators started by getAlphaAnim. Each one removes itself when it ends, and
     * onDestory cancels whatever is left.
     */
    private List<ObjectAnimator> oList;
    private Context mContext;
    private List<HomeBodyItemBean.ListBean> mList;
    /**
     * Read from SpHelper under the key MoneyCode, with £ as the default, each time the data is
     * replaced or extended.
     */
    private String money_code = "";
    /**
     * View type returned for every position: 2 for loading, 1 for empty, 0 for order cards. It
     * starts at 2 so the list shows one loading row until data arrives.
     */
    private int mEmptyType;
    private String statusName;
    /**
     * When 0, each card shows its left divider line and its arrival-time row; any other value
     * hides both.
     */
    private long index;
    /**
     * Quick-service entry for the empty row, set through changeQuickName. Its serviceBaseName
     * decides whether the quick button is shown.
     */
    private PlanListBean listBean;//快捷服务
    /**
     * When true, cards may show the receive-status label, and the empty row uses the search
     * wording with its create and quick buttons hidden.
     */
    public boolean isFromSearch;

    /**
     * Both lists start empty and mEmptyType starts at 2, so getItemCount returns 1 and the only
     * row is the loading placeholder.
     */
    public X3HomeNewVpAdapter(Context context, long index, String statusName, boolean isFromSearch, int currentIndex) {
        mContext = context;
        this.index = index;
        this.statusName = statusName;
        this.isFromSearch = isFromSearch;
        this.currentIndex = currentIndex;
        mList = new ArrayList<>();
        oList = new ArrayList<>();
        mEmptyType = 2;
    }

    /**
     * Keeps the given list object itself rather than a copy and cancels the previous binding's
     * blink animators. It then picks the empty row for an empty list or the card rows otherwise,
     * and refreshes every row.
     */
    public void changeAdapter(List<HomeBodyItemBean.ListBean> list) {
        mList = list;
        onDestory();
        money_code = (String) SpHelper.getData("MoneyCode", "£");
        mEmptyType = X3StringUtils.isListEmpty(list) ? 1 : 0;
        notifyDataSetChanged();
    }

    /**
     * Appends a page in place to the list currently held, which after changeAdapter is the
     * caller's own list object. It then cancels running blinks and recomputes the empty or card
     * type from the combined list, so every existing card rebinds and restarts any blink it
     * qualifies for.
     */
    public void changeAddAdapter(List<HomeBodyItemBean.ListBean> list) {
        mList.addAll(list);
        onDestory();
        money_code = (String) SpHelper.getData("MoneyCode", "£");
        mEmptyType = X3StringUtils.isListEmpty(mList) ? 1 : 0;
        notifyDataSetChanged();
    }

    /**
     * Cancels every tracked blink animator. The loop walks a copy because cancel runs the
     * animator's end listener, which removes it from oList while the loop is still going. The
     * final clear drops anything left.
     */
    public void onDestory() {
        if (X3StringUtils.isListEmpty(oList)) return;
        for (ObjectAnimator objectAnimator : new ArrayList<>(oList)) {
            if (objectAnimator == null) continue;
            objectAnimator.cancel();
        }
        oList.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types follow mEmptyType: 1 inflates the empty row, 2 the loading row, and any other
        // value the order card.
        switch (viewType) {
            case 1:
                return new EmptyHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.x3_empty_home_item, parent, false)
                );
            case 2:
                return new X3LoadingHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.x3_home_loading_item, parent, false)
                );
        }
        return new HomeNewVpHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_new_vp_item, parent, false));
    }

    /**
     * Compared with 0, together with isFromSearch, to decide whether a card shows its
     * receive-status label.
     */
    public int currentIndex = -1;
    /**
     * Html.fromHtml with a flags argument needs API 24, which this annotation declares for the
     * whole bind.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        // Every position reports the same type, so one call handles either all cards, the single
        // empty row or the single loading row.
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            case 0:
                final HomeNewVpHolder vpHolder = (HomeNewVpHolder) holder;
                ViewGroup.LayoutParams layoutParams = vpHolder.itemView.getLayoutParams();
                RecyclerView.LayoutParams vpLayout = (RecyclerView.LayoutParams) layoutParams;
                // Only the last card gets a 20dp bottom margin, which leaves space below the list.
                // Both branches set both margins because recycled holders keep their previous
                // values.
                if (position == mList.size() - 1) {
                    vpLayout.topMargin = X3ScreenUtils.dipToPx(12, mContext);
                    vpLayout.bottomMargin = X3ScreenUtils.dipToPx(20, mContext);
                } else {
                    vpLayout.topMargin = X3ScreenUtils.dipToPx(12, mContext);
                    vpLayout.bottomMargin = 0;
                }
                holder.itemView.setLayoutParams(vpLayout);
                vpHolder.v_line1.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
                vpHolder.rl_time.setVisibility(index == 0 ? View.VISIBLE : View.GONE);

                // The label needs a non-empty receiveBaseStatusName, a search-sourced list and
                // currentIndex 0. Otherwise it is hidden so a recycled holder does not keep an old
                // label.
                if (!X3StringUtils.isEmpty(mList.get(position).receiveBaseStatusName) && isFromSearch
                    && currentIndex == 0) {
                    vpHolder.rtv_label.setVisibility(View.VISIBLE);
                    vpHolder.rtv_label.setText(mList.get(position).receiveBaseStatusName);
                } else {
                    vpHolder.rtv_label.setVisibility(View.GONE);
                }
                //状态
                List<HomeBodyItemBean.ListBean.LabelVOList> labelVOList = mList.get(position).labelVOList;
                HomeBodyItemBean.ListBean bodyListBean = mList.get(position);
                // A new tag adapter is built on each bind from labelVOList, inflating one step
                // view per entry into the flow layout. An empty or missing list hides the whole
                // row.
                if (!X3StringUtils.isListEmpty(labelVOList)) {
                    vpHolder.tfl_step_status.setVisibility(View.VISIBLE);
                    X3TagAdapter<HomeBodyItemBean.ListBean.LabelVOList> adapter = new X3TagAdapter<HomeBodyItemBean.ListBean.LabelVOList>(labelVOList) {
                        @Override
                        public View getView(X3FlowLayout parent, int position,
                                            HomeBodyItemBean.ListBean.LabelVOList bean) {
                            View statusView = LayoutInflater.from(mContext).inflate(R.layout.x3_list_order_step, vpHolder.tfl_step_status, false);
                            ImageView iv = statusView.findViewById(R.id.iv_status);
                            TextView tv_name = statusView.findViewById(R.id.tv_name);
                            tv_name.setText(bean.nameDesc);
                            // value wins over ifConduct. A step with both flags is drawn as done
                            // in green, one with only ifConduct gets the blue in-progress look,
                            // and one with neither is grey.
                            if (bean.value) {
                                iv.setImageResource(R.mipmap.x3_order_step_done);
                                tv_name.setTextColor(Color.parseColor("#18BE6B"));
                            } else if (bean.ifConduct) {
                                iv.setImageResource(R.mipmap.x3_order_step_doing);
                                tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.bg_blue_common));
                            } else {
                                iv.setImageResource(R.mipmap.x3_order_step);
                                tv_name.setTextColor(Color.parseColor("#B1B3BD"));
                            }
                            return statusView;
                        }

                        // Returns false for every tag, so no step starts selected.
                        @Override
                        public boolean setSelected(int position, HomeBodyItemBean.ListBean.LabelVOList carConfigItemBean) {
                            return false;
                        }
                    };
                    vpHolder.tfl_step_status.setAdapter(adapter);
                } else {
                    vpHolder.tfl_step_status.setVisibility(View.GONE);
                }
                //维修项目,多行折叠展开
                List<String> serviceNameList = mList.get(position).serviceNameList;
                StringBuilder sb = new StringBuilder();
                // Each line is X3StringUtils.formatInteger of the 1-based index, then a dot and a
                // space, then the name. Lines are joined by '\n' with none after the last, and
                // those newlines are what getEndIndexOfNthItem counts later.
                if (!X3StringUtils.isListEmpty(serviceNameList)) {
                    for (int i = 0; i < serviceNameList.size(); i++) {
                        if (i > 0) sb.append('\n');
                        sb.append(X3StringUtils.formatInteger(i + 1)).append(". ").append(serviceNameList.get(i));
                    }
                }
                CharSequence fullText = sb.toString();
                // The expand toggle appears only for more than three items. With three or fewer
                // the whole list is shown and nothing folds.
                if (!X3StringUtils.isListEmpty(serviceNameList) && serviceNameList.size() > 3) {
                    vpHolder.ll_op_pack.setVisibility(View.VISIBLE);
                    // Expansion state lives on the bean, so a card that is scrolled away and
                    // rebound keeps its expanded or collapsed state.
                    if (bodyListBean.isServiceExpand) {
                        vpHolder.tv_service_name.setText(fullText);
                        vpHolder.tv_service_name.setMaxLines(Integer.MAX_VALUE);
                        vpHolder.tv_service_name.setEllipsize(null);
                        vpHolder.tv_pack.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_task_gone));
                        vpHolder.iv_pack.setImageResource(R.mipmap.x3_back_up);
                    } else {
                        applyCollapseToNItems(vpHolder.tv_service_name, fullText, 3);
                        vpHolder.tv_pack.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_req_expand));
                        vpHolder.iv_pack.setImageResource(R.mipmap.x3_back_down);
                    }
                    // The click flips the bean's flag and redraws the text, label and arrow on
                    // this holder directly, without notifying the adapter. The listener is
                    // replaced on each bind, so it always refers to the current bean and text.
                    vpHolder.ll_op_pack.setOnClickListener(v -> {
                        bodyListBean.isServiceExpand = !bodyListBean.isServiceExpand;
                        if (bodyListBean.isServiceExpand) {
                            vpHolder.tv_service_name.setText(fullText);
                            vpHolder.tv_service_name.setMaxLines(Integer.MAX_VALUE);
                            vpHolder.tv_service_name.setEllipsize(null);
                            vpHolder.tv_pack.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_task_gone));
                            vpHolder.iv_pack.setImageResource(R.mipmap.x3_back_up);
                        } else {
                            applyCollapseToNItems(vpHolder.tv_service_name, fullText, 3);
                            vpHolder.tv_pack.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_req_expand));
                            vpHolder.iv_pack.setImageResource(R.mipmap.x3_back_down);
                        }
                    });
                } else {
                    // An empty or missing list shows the no-service text. maxLines and ellipsize
                    // are reset because a recycled holder may still carry the collapsed settings.
                    vpHolder.ll_op_pack.setVisibility(View.GONE);
                    if (X3StringUtils.isListEmpty(serviceNameList))
                        vpHolder.tv_service_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_order_no_service));
                    else
                        vpHolder.tv_service_name.setText(fullText);
                    vpHolder.tv_service_name.setMaxLines(Integer.MAX_VALUE);
                    vpHolder.tv_service_name.setEllipsize(null);
                }

                //图片
                X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).carBrandResourceUrl), vpHolder.iv_car, R.mipmap.x3_car_icon_no);
                //车辆
                String brandName = X3StringUtils.isEmpty(mList.get(position).carBrandName) ? "－" : mList.get(position).carBrandName;
                String seriesName = X3StringUtils.isEmpty(mList.get(position).carStyleName) ? "" : mList.get(position).carStyleName;
                // The highlighted car name is used only when it contains both <em> and </em>, and
                // those markers become blue font tags. Otherwise the name is the brand, a space
                // and the style, with a dash for a missing brand and nothing for a missing style.
                if (!X3StringUtils.isEmpty(mList.get(position).carTypeNameHighLight)) {
                    if (mList.get(position).carTypeNameHighLight.contains("<em>") && mList.get(position).carTypeNameHighLight.contains("</em>")) {
                        String tmpBrandName = mList.get(position).carTypeNameHighLight.replaceAll("<em>","<font color='#0077FF'>").replaceAll("</em>","</font>");
                        vpHolder.tv_car.setText(Html.fromHtml(tmpBrandName, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        vpHolder.tv_car.setText(Html.fromHtml(brandName + " " + seriesName, Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    vpHolder.tv_car.setText(Html.fromHtml(brandName + " " + seriesName, Html.FROM_HTML_MODE_LEGACY));
                }

                //车牌号
                String num = mList.get(position).carNum.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
                // The plate always goes through the same <em> to blue-font replacement before
                // being parsed as HTML, whether or not it holds markers.
                vpHolder.tv_car_num.setText(Html.fromHtml(num, Html.FROM_HTML_MODE_LEGACY));
                //进厂时间
                String mgtCreate = mList.get(position).mgtCreate;
                // The arrival text is the label resource, a colon and a space, then
                // X3DateUtils.HomeRelativeTime of mgtCreate.
                vpHolder.tv_time.setText(mContext.getString(R.string.x3_arrive_store_time) + ": " + X3DateUtils.HomeRelativeTime(mgtCreate, mContext));

                // A getHomeCompare result of 5 or less shows the outline and starts a blink
                // tracked in oList; larger values hide it. Each bind of such a card starts another
                // animator, and that animator hides the outline when it finishes.
                int homeCompare = X3DateUtils.getHomeCompare(mgtCreate);
                if (homeCompare <= 5) {
                    vpHolder.v_stoke.setVisibility(View.VISIBLE);
                    oList.add(getAlphaAnim(vpHolder.v_stoke));
                } else {
                    vpHolder.v_stoke.setVisibility(View.GONE);
                }

                //参与人员
                List<HomeBodyItemBean.ListBean.FollowupStaffBaseEntityListBean> staffList = mList.get(position).followupStaffBaseEntityList;
                // Exactly one of the staff strip and the add-staff button is visible: the button
                // when the list is empty, the strip otherwise.
                vpHolder.ll_staff_num.setVisibility(X3StringUtils.isListEmpty(staffList) ? View.GONE : View.VISIBLE);
                vpHolder.ll_add_staff.setVisibility(X3StringUtils.isListEmpty(staffList) ? View.VISIBLE : View.GONE);
                // Cleared before refilling, because a recycled holder would otherwise keep the
                // previous card's avatars.
                vpHolder.ll_staff_num.removeAllViews();
                if (!X3StringUtils.isListEmpty(staffList)) {
                    // One person gets an avatar and a name, with the name given unlimited width
                    // over several lines. Two people get avatars and names within the layout's own
                    // limits. Three or more get only 20dp round avatars with a 12dp end gap, which
                    // keeps the strip compact.
                    if (staffList.size() == 1) {
                        for (int i = 0; i < staffList.size(); i++) {
                            View view = View.inflate(mContext, R.layout.x3_home_body_header_item, null);
                            ImageView iv_header = view.findViewById(R.id.iv_header);
                            TextView tv_name = view.findViewById(R.id.tv_name);
                            tv_name.setMaxWidth(Integer.MAX_VALUE);
                            tv_name.setSingleLine(false);
                            X3GlideNewUtils.loadCircleImage(mContext, X3StringUtils.getImageUrl(staffList.get(i).portrait),
                                    iv_header, R.mipmap.x3_car_owner_header);
                            tv_name.setText(staffList.get(i).name + "");
                            vpHolder.ll_staff_num.addView(view);
                        }
                    } else if (staffList.size() <= 2) {
                        for (int i = 0; i < staffList.size(); i++) {
                            View view = View.inflate(mContext, R.layout.x3_home_body_header_item, null);
                            ImageView iv_header = view.findViewById(R.id.iv_header);
                            TextView tv_name = view.findViewById(R.id.tv_name);
                            X3GlideNewUtils.loadCircleImage(mContext, X3StringUtils.getImageUrl(staffList.get(i).portrait),
                                    iv_header, R.mipmap.x3_car_owner_header);
                            tv_name.setText(staffList.get(i).name + "");
                            vpHolder.ll_staff_num.addView(view);
                        }
                    } else {
                        for (int i = 0; i < staffList.size(); i++) {
                            ImageView iv_header = new ImageView(mContext);
                            LinearLayout.LayoutParams headLayout = new LinearLayout.LayoutParams(X3ScreenUtils.dipToPx(20, mContext), X3ScreenUtils.dipToPx(20, mContext));
                            headLayout.setMarginEnd(X3ScreenUtils.dipToPx(12, mContext));
                            iv_header.setLayoutParams(headLayout);
                            X3GlideNewUtils.loadCircleImage(mContext, X3StringUtils.getImageUrl(staffList.get(i).portrait),
                                    iv_header, R.mipmap.x3_car_owner_header);
                            vpHolder.ll_staff_num.addView(iv_header);
                        }
                    }
                }
                // Opens the step dialog on the app's top activity rather than on mContext.
                vpHolder.ll_order_status.setOnClickListener(v -> {
                    X3OrderStepDialog dialog = new X3OrderStepDialog(X3MyApp.getInstance().getTopActivity());
                    dialog.show();
                });
                // Both staff entry points do nothing once payStatus is true. Otherwise they open
                // the staff sheet for the card's carId and forward its refresh callback to
                // iServiceStaffRefresh so the host can reload.
                vpHolder.ll_staff_num.setOnClickListener(v -> {
                    if (mList.get(position).payStatus) return;
                    X3BottomAddStaffDialog addStaffDialog = new X3BottomAddStaffDialog(mContext);
                    addStaffDialog.setiOnRefresh(() -> {
                        if (iOnClickHomeWork != null) {
                            iOnClickHomeWork.iServiceStaffRefresh();
                        }
                    });
                    addStaffDialog.show();
                    addStaffDialog.showAllStaff(mList.get(position).carId);
                });
                // Same flow as the staff strip, reached from the add button that shows when no
                // staff is assigned.
                vpHolder.ll_add_staff.setOnClickListener(v -> {
                    if (mList.get(position).payStatus) return;
                    X3BottomAddStaffDialog addStaffDialog = new X3BottomAddStaffDialog(mContext);
                    addStaffDialog.setiOnRefresh(() -> {
                        if (iOnClickHomeWork != null) {
                            iOnClickHomeWork.iServiceStaffRefresh();
                        }
                    });
                    addStaffDialog.show();
                    addStaffDialog.showAllStaff(mList.get(position).carId);
                });
                // Tapping the card passes the order id to the host. Like the other listeners, it
                // reads mList at the position captured when the card was bound.
                vpHolder.itemView.setOnClickListener(v -> {
                    if (iOnClickHomeWork != null) {
                        iOnClickHomeWork.iOnClickWorkGetCar(mList.get(position).id);
                    }
                });
                vpHolder.rrl_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        X3OrderMorePopup customAttach2 = new X3OrderMorePopup(mContext);
                        // Here index is the popup's item index, which shadows the adapter field. A
                        // value of 0 opens the car by carId; any other value opens the owner with
                        // carOwnerUserId and carId.
                        customAttach2.setOnOPItemClickListener((index, type) -> {
                            if (index == 0) {
                                if (iOnClickHomeWork != null) {
                                    iOnClickHomeWork.iOnClickCar(mList.get(position).carId);
                                }
                            } else {
                                if (iOnClickHomeWork != null) {
                                    iOnClickHomeWork.iOnClickUser(mList.get(position).carOwnerUserId, mList.get(position).carId);
                                }
                            }
                        });
                        // The popup is anchored to the more button, shifted 20dp down and drawn
                        // without a shadow background. It is destroyed when dismissed, so each tap
                        // builds a fresh one.
                        new XPopup.Builder(mContext)
                                .isDestroyOnDismiss(true)
                                .atView(vpHolder.rrl_more)
                                .isViewMode(true)
                                .offsetY(UIUtil.dip2px(mContext, 20))
                                .setPopupCallback(new SimpleCallback() {
                                    @Override
                                    public void beforeDismiss(BasePopupView popupView) {
                                        super.beforeDismiss(popupView);

                                    }
                                })
                                .hasShadowBg(false)
                                .asCustom(customAttach2)
                                .show();
                    }
                });
                break;
            case 1:
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                // Search mode shows the generic no-data text and hides both action rows. Otherwise
                // the text is formatted with statusName and both rows are shown. String.format
                // sits inside a try because a resource whose format specifiers do not match the
                // arguments makes it throw.
                if (isFromSearch) {
                    try {
                        emptyHolder.tv_empty.setText(String.format(
                                mContext.getString(R.string.x3_now_select_no_data)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emptyHolder.rl_create.setVisibility(View.GONE);
                    emptyHolder.rl_quick.setVisibility(View.GONE);
                } else {
                    try {
                        emptyHolder.tv_empty.setText(String.format(
                                mContext.getString(R.string.x3_no_status_order), statusName));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emptyHolder.rl_create.setVisibility(View.VISIBLE);
                    emptyHolder.rl_quick.setVisibility(View.VISIBLE);
                }
                // This block decides rl_quick in every mode. It is visible with the service name
                // when listBean has one, so a set quick service shows even in search mode.
                // Otherwise it is INVISIBLE with the default label, which keeps its space in the
                // layout.
                if (listBean != null && !X3StringUtils.isEmpty(listBean.serviceBaseName)) {
                    emptyHolder.rl_quick.setVisibility(View.VISIBLE);
                    emptyHolder.tv_quick.setText(listBean.serviceBaseName + "");
                } else {
                    emptyHolder.tv_quick.setText(mContext.getString(R.string.x3_quick_alone));
                    emptyHolder.rl_quick.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Shows the whole text, then on the next pre-draw limits it to the visual lines that hold the
     * first n items, ending in an ellipsis. Counting items rather than lines matters because one
     * long item can wrap onto several visual lines.
     */
    private void applyCollapseToNItems(TextView tv, CharSequence fullText, int n) {
        tv.setText(fullText);
        tv.setEllipsize(null);
        tv.setMaxLines(Integer.MAX_VALUE);

        final ViewTreeObserver vto = tv.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 避免重复计算，第一次后就移除
                ViewTreeObserver obs = tv.getViewTreeObserver();
                // The listener removes itself first, so it runs once per call even when it returns
                // early below.
                if (obs.isAlive()) {
                    obs.removeOnPreDrawListener(this);
                }

                // With no layout yet, the text stays fully shown; the listener is already gone, so
                // no later pass collapses it.
                Layout layout = tv.getLayout();
                if (layout == null) return true;

                // 计算第 n 项的结束索引
                int endIndex = getEndIndexOfNthItem(fullText, n);
                // A result of -1 means the text has no more than n lines, so it stays fully shown.
                if (endIndex == -1) {
                    // fullText 不多于 n 项，不需要折叠
                    return true;
                }

                // 保证索引在范围内
                endIndex = Math.max(0, Math.min(endIndex, fullText.length() - 1));

                int endLine = layout.getLineForOffset(endIndex);
                tv.setMaxLines(endLine + 1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                return true;
            }
        });
    }

    /**
     * 返回第 n 项最后一个字符的索引（即第 n 个换行符之前的位置）
     * 如果 text 中的行不多于 n 则返回 -1
     */
    private int getEndIndexOfNthItem(CharSequence text, int n) {
        // Counts lines starting at 1 and returns the index just before the newline that begins
        // line n+1. Empty text, or n of 0 or less, gives -1. A newline at index 0 with n of 1
        // yields 0 through the clamp.
        if (TextUtils.isEmpty(text) || n <= 0) return -1;
        int count = 1; // 第一行对应第1项
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                count++;
                if (count > n) {
                    // 发现第一个超出的 '\n'，其前一个字符为结束索引
                    return Math.max(0, i - 1);
                }
            }
        }
        // Reached when the text has n or fewer lines.
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, taken from mEmptyType.
        return mEmptyType;
    }

    @Override
    public int getItemCount() {
        // A missing or empty list still yields one row: the loading row before any data, and the
        // empty row after.
        return X3StringUtils.isListEmpty(mList) ? 1 : mList.size();
    }

    /**
     * Looks up the card's child views once per holder, so binding reuses them instead of repeating
     * findViewById.
     */
    class HomeNewVpHolder extends RecyclerView.ViewHolder {
        //服务项目
        TextView tv_service_name;
        //车牌号
        TextView tv_car_num;
        //进店时间
        TextView tv_time;
        //图片
        ImageView iv_car;
        //车辆
        TextView tv_car;
        //参与人员
        LinearLayout ll_staff;
        LinearLayout ll_staff_num;
        //进店时间
        RelativeLayout rl_time;
        //左边分割线
        View v_line1;
        //描边
        TextView v_stoke;
        /**
         * Receive-status label, shown only for search results when currentIndex is 0.
         */
        TextView rtv_label;
        //状态
        X3TagFlowLayout tfl_step_status;
        View rrl_more;
        View ll_add_staff;
        View ll_order_status;
        /**
         * Toggle row for expanding or folding the service list, with its text in tv_pack and its
         * arrow in iv_pack.
         */
        LinearLayout ll_op_pack;
        ImageView iv_pack;
        TextView tv_pack;

        public HomeNewVpHolder(@NonNull View itemView) {
            super(itemView);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            tv_car_num = itemView.findViewById(R.id.tv_car_num);
            tv_time = itemView.findViewById(R.id.tv_time);
            iv_car = itemView.findViewById(R.id.iv_car);
            tv_car = itemView.findViewById(R.id.tv_car);
            ll_staff = itemView.findViewById(R.id.ll_staff);
            ll_staff_num = itemView.findViewById(R.id.ll_staff_num);
            rl_time = itemView.findViewById(R.id.rl_time);
            v_line1 = itemView.findViewById(R.id.v_line1);
            v_stoke = itemView.findViewById(R.id.v_stoke);
            tfl_step_status = itemView.findViewById(R.id.tfl_step_status);
            rrl_more = itemView.findViewById(R.id.rrl_more);
            ll_add_staff = itemView.findViewById(R.id.ll_add_staff);
            ll_order_status = itemView.findViewById(R.id.ll_order_status);
            rtv_label = itemView.findViewById(R.id.rtv_label);
            ll_op_pack = itemView.findViewById(R.id.ll_op_pack);
            iv_pack = itemView.findViewById(R.id.iv_pack);
            tv_pack = itemView.findViewById(R.id.tv_pack);
        }
    }

    /**
     * Host callbacks. Every call site checks for null, so taps made before setiOnClickHomeWork are
     * ignored.
     */
    IOnClickHomeWork iOnClickHomeWork;

    /**
     * The adapter itself calls iOnClickWorkGetCar, iOnClickCar, iOnClickUser,
     * iServiceStaffRefresh, iCreateService and iCreateQuick from its click listeners.
     */
    public interface IOnClickHomeWork {
        void iOnClickWorkGetCar(long id);

        void iOnClickWork(long id, String status, long carId);

        void iOnClickWorkFinish(int position,String openCarInspectLink,String selectCarMessageId, int status,String pictureIdList);

        void iOnClickAppoint(int index);

        void iOnClickUser(long userId, long carId);

        void iOnClickCar(long carId);

        /**
         * 创建快捷服务
         */
        void iCreateService();

        /**
         * 快捷服务记录列表
         */
        void iCreateQuick();

        /**
         * 接/拒
         */
        void updateReceiveStatus(long id, int receiveStatus);

        /**
         * 刷新分派人员
         */
        void iServiceStaffRefresh();
    }

    public void setiOnClickHomeWork(IOnClickHomeWork iOnClickHomeWork) {
        this.iOnClickHomeWork = iOnClickHomeWork;
    }

    /**
     * Stores the quick-service entry and refreshes every row so the empty row can show its name.
     */
    public void changeQuickName(PlanListBean serviceName) {
        listBean = serviceName;
        notifyDataSetChanged();
    }

    /**
     * Empty-state row. Its create and quick buttons are wired once in the constructor and forward
     * to iCreateService and iCreateQuick.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        //暂无服务
        TextView tv_empty;
        //创建工单
        RelativeLayout rl_create;
        RelativeLayout rl_quick;
        TextView tv_quick;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
            rl_create = itemView.findViewById(R.id.rl_create);
            rl_quick = itemView.findViewById(R.id.rl_quick);
            tv_quick = itemView.findViewById(R.id.tv_quick);
            rl_create.setOnClickListener(v -> {
                if (iOnClickHomeWork != null) {
                    iOnClickHomeWork.iCreateService();
                }
            });
            rl_quick.setOnClickListener(v -> {
                if (iOnClickHomeWork != null) {
                    iOnClickHomeWork.iCreateQuick();
                }
            });
        }
    }

    /**
     * Fades the view fully out and back in over two seconds, ending at alpha 0, and starts at
     * once. On end it removes itself from oList and hides the view. Because cancel also runs
     * onAnimationEnd, onDestory hides outlines as well.
     */
    private ObjectAnimator getAlphaAnim(View view) {
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha",
                1f, 0f, 1f, 0f, 1f, 0f);
        alphaAnim.setDuration(2 * 1000L);
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                oList.remove(animation);
                if (view != null) view.setVisibility(View.GONE);
            }
        });
        alphaAnim.start();
        return alphaAnim;
    }
}

/*
 * Bottom-sheet dialog that lists car brands sorted by their sort letters, with a letter side bar
 * kept in step with the list in both directions. show() hides the list behind a progress bar, and
 * changeData then fills the list, reveals it and hands the side bar the distinct letters. Because
 * show() hides the list again, changeData has to run after show(). Scrolling highlights the
 * current letter on the bar, and touching a letter scrolls the list to it. Picking a brand
 * dismisses the dialog and passes the bean to the IOnClickCar listener, while the cancel text only
 * dismisses.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.common.X3SelectBrandNewAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.utils.LanguageConvent;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3PinyinComparator;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class X3HomeNameSelectDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectBrandNewAdapter.IOnSelectStyle, X3SlideBar.onTouchLetterListener {
    private TextView tv_title,tv_cancel;
    private RecyclerView rlv_brand;
    private ProgressBar pb_bar;
    private X3SlideBar sb_bar;
    private TextView tv_num;
    private LinearLayout ll_bottom;
    private RelativeLayout rl_bottom;
    /**
     * Starts empty and is replaced, not filled, by changeData, so the scroll and letter handlers
     * see an empty list until data arrives.
     */
    private List<CarBrandBean> mList = new ArrayList<>();//车品牌
    private X3SelectBrandNewAdapter styleAdapter;
    private X3PinyinComparator pinyinComparator;
    /**
     * Distinct sort letters in the order they first appear in the sorted list, so index i here is
     * the same index the side bar uses.
     */
    private List<String> headerList;//首字母集合

    public X3HomeNameSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * 初始化界面控件
     */
    @Override
    protected void initView() {
        tv_title = getView(R.id.tv_title);
        tv_cancel = getView(R.id.tv_cancel);
        pb_bar = getView(R.id.pb_bar);
        rlv_brand = getView(R.id.rlv_brand);
        sb_bar = getView(R.id.sb_bar);
        tv_num = getView(R.id.tv_num);
        ll_bottom = getView(R.id.ll_bottom);
        rl_bottom = getView(R.id.rl_bottom);

        tv_cancel.setOnClickListener(this);
        pinyinComparator = new X3PinyinComparator();
        sb_bar.setOnTouchLetterListener(this);
        rlv_brand.setLayoutManager(new LinearLayoutManager(mContext));
        // Fires only on scroll state changes, so the bar is resynced when a drag or fling changes
        // state rather than on every pixel moved.
        rlv_brand.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_brand.getLayoutManager();
                int itemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // The bounds check also covers the time before changeData has run: mList is empty
                // then, so the handler returns before it can touch headerList, which is still
                // null.
                if(itemPosition<0||itemPosition >= mList.size()){
                    return;
                }
                String letter = mList.get(itemPosition).getSortLetters();
                if(X3StringUtils.isEmpty(letter)){
                    return;
                }
                // For example, with headers [A, B, C] and a first fully visible item whose letter
                // is "b", the case-insensitive match selects bar index 1.
                for (int i = 0; i < headerList.size(); i++) {
                    if (letter.equalsIgnoreCase(headerList.get(i))) {
                        if(sb_bar!=null){
                            sb_bar.changeSelectIndex(i);
                        }
                        break;
                    }
                }
            }
        });
        configBottomParams();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_select_name;
    }

    /**
     * Hides ll_bottom and sets only the bottom margin of rl_bottom to 20dp, keeping its start, top
     * and end margins.
     */
    private void configBottomParams(){
        ll_bottom.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rl_bottom.getLayoutParams();
        lp.setMargins(lp.getMarginStart(),lp.topMargin,lp.getMarginEnd(), X3ScreenUtils.dip2px(20f,getContext()));
        rl_bottom.setLayoutParams(lp);
    }

    /**
     * @param title    标题
     */
    public void changeData(String title, List<CarBrandBean> dataLists) {
        pb_bar.setVisibility(View.GONE);
        rlv_brand.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        // The list is sorted after conversion because both the header letters and the scroll
        // lookups depend on items with the same letter being adjacent.
        mList = LanguageConvent.filledData(dataLists);
        Collections.sort(mList, pinyinComparator);
        headerList = new ArrayList<>();
        for (CarBrandBean carBrandBean : mList) {
            headerList.add(carBrandBean.getSortLetters());
        }
        // LinkedHashSet drops repeats and keeps first-seen order, so [A, A, B, C, C] becomes [A,
        // B, C] and stays in the sorted order.
        Set<String> set = new LinkedHashSet<>(headerList);
        headerList = new ArrayList<>(set);
        if (sb_bar != null) {
            sb_bar.changeNum(headerList);
        }
        // The count check keeps repeated changeData calls from stacking one decoration on top of
        // another.
        if (rlv_brand.getItemDecorationCount() == 0) {
            rlv_brand.addItemDecoration(new X3UserItemDecoration());
        }
        List<CarModelSelectBean> selectLists = new ArrayList<>();
        // Each call builds a new adapter around an empty selection list and then pushes the brand
        // list into it.
        styleAdapter = new X3SelectBrandNewAdapter(mContext, selectLists);
        rlv_brand.setAdapter(styleAdapter);
        styleAdapter.changeData(mList, true);
        styleAdapter.setiOnSelectStyle(this);
    }

    @Override
    public void show() {
        super.show();
        rlv_brand.setVisibility(View.GONE);
        pb_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    IOnClickCar iOnClick;

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    @Override
    public void iOnSelectStyleName(CarBrandBean brandBean, boolean isSearchStyle) {
        dismiss();
        if (iOnClick != null) {
            iOnClick.iOnClickSelect(brandBean);
        }
    }

    public interface IOnClickCar {
        void iOnClickSelect(CarBrandBean brandBean);
    }

    @Override
    public void onTouchLetterChange(String index, boolean isTouch) {
        if (isTouch) {
            tv_num.setText(index);
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.GONE);
        }
        for (int i = 0; i < mList.size(); i++) {
            if (index.equalsIgnoreCase(mList.get(i).getSortLetters())) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rlv_brand.getLayoutManager();
                linearLayoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }

    }
    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("车主姓氏弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车主姓氏弹窗");
    }
}

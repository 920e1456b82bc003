/*
 * Bottom-sheet dialog that lists car pool entries sorted by letter, with an X3SlideBar letter
 * index kept in step with the list. show() hides the list behind a progress bar until changeData
 * runs. changeData either shows the empty view, or sorts the entries, builds the deduplicated
 * letters for the sidebar and binds a new adapter. Sidebar touches scroll the list, list scrolling
 * moves the sidebar selection, and item clicks go on to IOnClickCar.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.common.X3CarPoolAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.bean.main.CarPoolBean;
import com.belvivia.mechanic_base.utils.LanguageConvent;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3PinYinCarPool;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class X3CarPoolDailog extends X3BaseBottomSheetDialog implements X3SlideBar.onTouchLetterListener, X3CarPoolAdapter.IOnItemClick {
    private RecyclerView rlv_brand;
    private TextView tv_num;
    private X3SlideBar sb_bar;
    private RelativeLayout rl_empty;
    private TextView tv_empty;

    //List数据
    private List<CarPoolBean> mList = new ArrayList<>();
    //右侧list头部
    private List<String> headerList;
    //排序
    private X3PinYinCarPool pinyinComparator;

    private TextView tv_title;

    private ProgressBar pb_bar;

    private X3CarPoolAdapter carPoolAdapter;

    public X3CarPoolDailog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_title = getView(R.id.tv_title);
        pb_bar = getView(R.id.pb_bar);
        rlv_brand = getView(R.id.rlv_brand);
        sb_bar = getView(R.id.sb_bar);
        tv_num = getView(R.id.tv_num);
        rl_empty = getView(R.id.rl_empty);
        tv_empty = getView(R.id.tv_empty);
        pinyinComparator = new X3PinYinCarPool();
        sb_bar.setOnTouchLetterListener(this);
        rlv_brand.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_brand.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_brand.getLayoutManager();
                // Runs when the scroll state changes and uses the first fully visible item. A
                // result of -1 or an index past mList ends it, so headerList, which is null before
                // the first changeData, is not read while mList is empty.
                int itemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (itemPosition < 0 || itemPosition >= mList.size()) return;
                String group = mList.get(itemPosition).sortLetters;
                if (X3StringUtils.isEmpty(group)) {
                    return;
                }
                // The item's letter is looked up in headerList ignoring case, and its index is
                // selected in the sidebar; an unknown letter changes nothing.
                for (int i = 0; i < headerList.size(); i++) {
                    if (group.equalsIgnoreCase(headerList.get(i))) {
                        if (sb_bar != null) {
                            sb_bar.changeSelectIndex(i);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_carpool;
    }

    public void changeData(String title, List<CarPoolBean> dataLists, List<CarModelSelectBean> selectLists) {
        // Empty data shows only the empty view. The list stays hidden from show(), and the title
        // and earlier entries are left unchanged.
        if (X3StringUtils.isListEmpty(dataLists)){
            rl_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(mContext.getString(R.string.x3_home_no_select));
            pb_bar.setVisibility(View.GONE);
            return;
        }

        rl_empty.setVisibility(View.GONE);
        pb_bar.setVisibility(View.GONE);
        rlv_brand.setVisibility(View.VISIBLE);

        tv_title.setText(title);
        mList.clear();
        // mList is replaced by the list filledCarPool returns, then sorted with X3PinYinCarPool.
        // Index i in mList is adapter position i for the scroll and sidebar lookups.
        mList = LanguageConvent.filledCarPool(dataLists);
        Collections.sort(mList, pinyinComparator);
        headerList = new ArrayList<>();
        // Letters are collected in sorted order, and the LinkedHashSet keeps each first occurrence
        // in place, so [A, A, B, D, D] becomes [A, B, D].
        for (CarPoolBean sortModel : mList) {
            headerList.add(sortModel.sortLetters);
        }
        //去掉重复的letter
        Set<String> set = new LinkedHashSet<>(headerList);
        headerList = new ArrayList<>(set);
        if (sb_bar != null) {
            sb_bar.changeNum(headerList);
        }
        // changeData may run more than once, so the divider decoration is added only on the first
        // call.
        if (rlv_brand.getItemDecorationCount() == 0) {
            rlv_brand.addItemDecoration(new X3UserItemDecoration());
        }
        carPoolAdapter = new X3CarPoolAdapter(mContext);
        rlv_brand.setAdapter(carPoolAdapter);
        carPoolAdapter.setData(mList);
        carPoolAdapter.setiOnItemClick(this);
    }

    @Override
    public void show() {
        super.show();
        // Each show starts in the loading state until changeData swaps the views.
        rlv_brand.setVisibility(View.GONE);
        pb_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTouchLetterChange(String letter, boolean touch) {
        // true shows the letter in the tv_num bubble and false hides it. Either way, the first
        // entry with that letter, compared ignoring case, is scrolled to the top at offset 0; no
        // match leaves the list in place.
        if (touch) {
            tv_num.setText(letter);
            tv_num.setVisibility(View.VISIBLE);
        }else {
            tv_num.setVisibility(View.GONE);
        }
        for (int i = 0; i < mList.size(); i++) {
            String alpha = mList.get(i).sortLetters;
            if (letter.equalsIgnoreCase(alpha)) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_brand.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void iOnItemClick(CarPoolBean carPoolBean) {
        if (iOnClick != null) iOnClick.iOnClickPool(carPoolBean);
    }

    IOnClickCar iOnClick;

    public interface IOnClickCar {
        void iOnClickPool(CarPoolBean carPoolBean);
    }

    public void setOnItemClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The page start here and the page end in onStop are reported to MobclickAgent under the
        // same name.
        MobclickAgent.onPageStart("车辆池弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车辆池弹窗");
    }
}

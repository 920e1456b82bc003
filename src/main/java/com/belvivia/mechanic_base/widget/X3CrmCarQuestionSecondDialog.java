/*
 * Bottom-sheet picker for the sub-items of one parent item: changeData sorts the sub-items by sort
 * letter, fills the letter slide bar and works out which ones the caller's selection list already
 * covers. Two lists hold the selection state, and every handler keeps them in step: a working copy
 * of all selections, which may hold entries for other parent items, and the current parent's own
 * selected sub-items. An entry whose itemCodes is "ALL" stands for the whole parent and replaces
 * its single entries once every sub-item is picked. The vertical adapter reports picks and
 * removals through iOnCarModelIsSelect, and the horizontal strip reports deletions through
 * deleteHorModel. changeData must run after show, because show hides the list and raises the
 * progress bar, and only changeData reverses that.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.common.X3SelectCrmQuestionAdapter;
import com.belvivia.mechanic_base.adapter.main.X3CarQuestionHorizontalAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.main.CarQuestionSelectBean;
import com.belvivia.mechanic_base.bean.main.CrmCarQuetionBean;
import com.belvivia.mechanic_base.utils.LanguageConvent;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.PinyinForCarQuestionComparator;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class X3CrmCarQuestionSecondDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectCrmQuestionAdapter.IOnSelectStyle, X3SlideBar.onTouchLetterListener, X3CarQuestionHorizontalAdapter.CarModleHorDeleteListener {

    private TextView tv_title;
    private TextView tv_cancel;
    private RecyclerView rlv_type;
    private ProgressBar pb_bar;
    /**
     * Sorted sub-items of the current parent; the scroll listener and letter lookups index into
     * it, so it must match what the vertical adapter shows.
     */
    private List<CrmCarQuetionBean.SubItemList> mList = new ArrayList<>();
    private X3SelectCrmQuestionAdapter selectCrmQuestionAdapter;
    private PinyinForCarQuestionComparator pinyinComparator;
    private X3SlideBar sb_bar;
    /**
     * Distinct sort letters in list order, fed to the slide bar; a slide-bar index is a position
     * in this list.
     */
    private List<String> headerList;
    private RecyclerView recyclerview_horizontal;
    private X3CarQuestionHorizontalAdapter CarQuestionHorizontalAdapter;
    private Button btn_save;
    /**
     * The caller's selection list as passed to changeData; later edits go to selectListsnew, so
     * this list itself is not added to or removed from here.
     */
    private List<CarQuestionSelectBean> selectList;
    private TextView tv_clear;
    private String from;
    /**
     * Working copy of all selections across parent items; Save and Clear hand this list to the
     * listener.
     */
    private List<CarQuestionSelectBean> selectListsnew;
    /**
     * Selected sub-items of the current parent only, with an "ALL" entry expanded into one bean
     * per sub-item.
     */
    private List<CarQuestionSelectBean> selectSingleList = new ArrayList<>();
    /**
     * Value passed to the vertical adapter on the next select-all tap: true while not every
     * sub-item is selected, false once all are, matching the icon shown.
     */
    private boolean isSelectAll = true;
    private ImageView iv_selectall;
    private String itemName;
    private String itemCode;
    private TextView tv_empty;
    private String title;

    public X3CrmCarQuestionSecondDialog(@NonNull Context context, String from, String title) {
        super(context);
        this.from = from;
        this.title = title;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        tv_title = getView(R.id.tv_title);
        tv_title.setText(title == null ? "" : title);
        tv_cancel = getView(R.id.tv_cancel);
        rlv_type = getView(R.id.rlv_type);
        pb_bar = getView(R.id.pb_bar);
        sb_bar = getView(R.id.sb_bar);
        btn_save = getView(R.id.btn_save);
        btn_save.setOnClickListener(this);
        tv_clear = getView(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        iv_selectall = getView(R.id.iv_selectall);
        iv_selectall.setOnClickListener(this);
        tv_empty = getView(R.id.tv_empty);
        recyclerview_horizontal = getView(R.id.recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerview_horizontal.setLayoutManager(linearLayoutManager);
        CarQuestionHorizontalAdapter = new X3CarQuestionHorizontalAdapter(mContext);
        recyclerview_horizontal.setAdapter(CarQuestionHorizontalAdapter);
        CarQuestionHorizontalAdapter.setiOnDeleteHor(this);
        tv_cancel.setOnClickListener(this);
        pinyinComparator = new PinyinForCarQuestionComparator();
        sb_bar.setOnTouchLetterListener(this);
        rlv_type.setLayoutManager(new LinearLayoutManager(mContext));//设置布局管理器
        rlv_type.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Sync the slide bar letter with the first fully visible item
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_type.getLayoutManager();
                // Only a completely visible item counts, so a half-scrolled row at the top does
                // not move the highlighted letter; -1 means none is fully visible.
                int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (firstPosition < 0 || firstPosition >= mList.size()) {
                    return;
                }
                String sortLetter = mList.get(firstPosition).sortLetters;
                if (X3StringUtils.isEmpty(sortLetter)) {
                    return;
                }
                // headerList is deduplicated in list order, so the first match is the slide-bar
                // index for this letter group.
                for (int i = 0; i < headerList.size(); i++) {
                    if (sortLetter.equalsIgnoreCase(headerList.get(i))) {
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
        return R.layout.x3_carm_car_model;
    }

    /**
     * 从头,刷新数据
     */
    public void changeData(List<CrmCarQuetionBean.SubItemList> dataLists, String itemCode, String itemName, List<CarQuestionSelectBean> selectLists) {
        selectSingleList.clear();
        selectList = selectLists;
        selectListsnew = new ArrayList<>();
        selectListsnew.clear();
        selectListsnew.addAll(selectList);
        this.itemName = itemName;
        this.itemCode = itemCode;
        pb_bar.setVisibility(View.GONE);
        if (X3StringUtils.isListEmpty(dataLists)) {
            tv_empty.setVisibility(View.VISIBLE);
            // When from is "1" the empty message uses the no_condition_question string, otherwise
            // no_maintance_plan; both are formatted with itemName.
            if (from.equals("1")) {
                tv_empty.setText(String.format(mContext.getResources().getString(R.string.no_condition_question), itemName));
            } else {
                tv_empty.setText(String.format(mContext.getResources().getString(R.string.no_maintance_plan), itemName));
            }
            rlv_type.setVisibility(View.GONE);
            sb_bar.setVisibility(View.GONE);
        } else {
            tv_empty.setVisibility(View.GONE);
            rlv_type.setVisibility(View.VISIBLE);
            sb_bar.setVisibility(View.VISIBLE);
            mList = dataLists;
            // The list returned by LanguageConvent.filledDatas is what gets sorted and shown, and
            // its sortLetters feed the header letters.
            mList = LanguageConvent.filledDatas(dataLists);
            Collections.sort(mList, pinyinComparator);
            headerList = new ArrayList<>();
            for (CrmCarQuetionBean.SubItemList brandModelBean : mList) {
                headerList.add(brandModelBean.sortLetters);
            }
            // LinkedHashSet keeps the first occurrence of each letter in sorted order, e.g.
            // letters [A, A, B, D, D] become [A, B, D].
            Set<String> hs = new LinkedHashSet<String>(headerList);
            headerList = new ArrayList<String>(hs);//去掉重复的
            if (sb_bar != null) {
                sb_bar.changeNum(headerList);
            }
            // Rebuilds the current parent's selection: an entry matching both parent and sub-item
            // code is reused, while an "ALL" entry for this parent yields a new bean per sub-item.
            // With 3 sub-items and one "ALL" entry, selectSingleList gets 3 beans.
            for (int i = 0; i < dataLists.size(); i++) {
                for (int j = 0; j < selectList.size(); j++) {
                    if (selectList.get(j).itemCode.equals(itemCode) && selectList.get(j).itemCodes.equals(dataLists.get(i).itemCode)) {
                        selectSingleList.add(selectList.get(j));
                    } else if (selectList.get(j).itemCode.equals(itemCode) && selectList.get(j).itemCodes.equals("ALL")) {
                        CarQuestionSelectBean carQuestionSelectBean = new CarQuestionSelectBean();
                        carQuestionSelectBean.itemName = itemName;
                        carQuestionSelectBean.itemCode = itemCode;
                        carQuestionSelectBean.itemNames = dataLists.get(i).itemName;
                        carQuestionSelectBean.itemCodes = dataLists.get(i).itemCode;
                        selectSingleList.add(carQuestionSelectBean);
                    }
                }
            }
            // Equal sizes mean every sub-item is selected, so the next select-all tap gets false
            // and the selected icon is shown; e.g. 3 of 3 selected gives false, 2 of 3 gives true.
            if (selectSingleList.size() == dataLists.size()) {
                isSelectAll = false;
                iv_selectall.setImageResource(R.mipmap.x3_selectall);
            } else {
                isSelectAll = true;
                iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
            }
            if (CarQuestionHorizontalAdapter != null) {
                CarQuestionHorizontalAdapter.setDataList(selectListsnew, selectSingleList, itemName, itemCode);
            }
            rlv_type.addItemDecoration(new X3UserItemDecoration());
            // A new adapter is built on each call, bound to this parent's code and name, and given
            // the working list so it can mark selected rows.
            selectCrmQuestionAdapter = new X3SelectCrmQuestionAdapter(mContext, itemCode,itemName);
            rlv_type.setAdapter(selectCrmQuestionAdapter);
            selectCrmQuestionAdapter.changeData(mList, selectListsnew);
            selectCrmQuestionAdapter.setiOnSelectStyle(this);
        }
    }

    @Override
    public void show() {
        super.show();
        rlv_type.setVisibility(View.GONE);
        pb_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.btn_save) {
            // The save action goes on only when X3Utils.isFastClick() returns true; otherwise the
            // tap is ignored.
            if (!X3Utils.isFastClick()) {
                return;
            }
            if (iOnClick != null) {
                iOnClick.iOnCarModelSave(selectListsnew);
            }
            dismiss();
        } else if (id == R.id.tv_clear) {
            if (!X3Utils.isFastClick()) {
                return;
            }
            // Empties the whole working list, including entries for other parent items, not just
            // the current one, then refreshes both adapters and tells the listener with the
            // now-empty list.
            selectListsnew.clear();
            selectSingleList.clear();
            isSelectAll = true;
            iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
            CarQuestionHorizontalAdapter.setDataList(selectListsnew, selectSingleList, itemName, itemCode);
            if (selectCrmQuestionAdapter != null) {
                selectCrmQuestionAdapter.changeData(mList, selectListsnew);
            }
            if (iOnClick != null) {
                iOnClick.iOnCarModelClear(selectListsnew);
            }
        } else if (id == R.id.iv_selectall) {
            // The adapter gets the current flag; the resulting select or remove comes back through
            // iOnCarModelIsSelect, which updates the flag and icon.
            if (selectCrmQuestionAdapter != null) {
                selectCrmQuestionAdapter.isSelelctAll(isSelectAll);
            }
        }
    }


    /**
     * Receives Save and Clear results; stays null until setiOnClick is called, and both calls are
     * skipped while it is null.
     */
    IOnClickCar iOnClick;

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    @Override
    public void onTouchLetterChange(String letter, boolean touch) {
        // Jumps to the first item carrying the touched letter; since the list is sorted by letter,
        // that is the start of its group, and offset 0 puts it at the top.
        for (int i = 0; i < mList.size(); i++) {
            String sortLetters = mList.get(i).sortLetters;
            if (letter.equalsIgnoreCase(sortLetters)) {
                ((LinearLayoutManager) rlv_type.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                break;
            }
        }

    }

    @Override
    public void iOnCarModelIsSelect(List<CarQuestionSelectBean> selectListAll, boolean isAdd, String type, String itemName, String itemCode) {
        if (isAdd) {//添加
            if (type.equals("all")) {
                selectSingleList.addAll(selectListAll);
                CarQuestionSelectBean carQuestionSelectBean = new CarQuestionSelectBean();
                carQuestionSelectBean.itemName = itemName;
                carQuestionSelectBean.itemCode = itemCode;
                carQuestionSelectBean.itemCodes = "ALL";
                carQuestionSelectBean.itemNames = "";
                selectListsnew.add(carQuestionSelectBean);//全选
                for (CarQuestionSelectBean carQuestionSelectBean3 : selectSingleList) {
                    if (carQuestionSelectBean3 == null) {
                        continue;
                    }
                    Iterator<CarQuestionSelectBean> iterator = selectListsnew.iterator();
                    while (iterator.hasNext()) {
                        CarQuestionSelectBean carQuestionSelectBean2 = iterator.next();
                        if (carQuestionSelectBean2 == null || X3StringUtils.isEmpty(carQuestionSelectBean2.itemCodes)) {
                            continue;
                        }
                        if (carQuestionSelectBean2.itemCode.equals(itemCode) && carQuestionSelectBean2.itemCodes.equals(carQuestionSelectBean3.itemCodes)) {
                            iterator.remove();
                        }
                    }
                }
                // The flag is toggled rather than set, so it depends on its value before this
                // pick.
                isSelectAll = !isSelectAll;
                iv_selectall.setImageResource(isSelectAll ? R.mipmap.x3_clearselectall : R.mipmap.x3_selectall);
            } else {
                selectSingleList.addAll(selectListAll);
                // Example: 4 sub-items with 3 already picked; adding the fourth makes the size 4,
                // so the 3 single entries are removed from the working list and one "ALL" marker
                // takes their place.
                if (selectSingleList.size() == mList.size()) {
                    for (CarQuestionSelectBean carQuestionSelectBean3 : selectSingleList) {
                        if (carQuestionSelectBean3 == null) {
                            continue;
                        }
                        Iterator<CarQuestionSelectBean> iterator = selectListsnew.iterator();
                        while (iterator.hasNext()) {
                            CarQuestionSelectBean carQuestionSelectBean2 = iterator.next();
                            if (carQuestionSelectBean2 == null || X3StringUtils.isEmpty(carQuestionSelectBean2.itemCodes)) {
                                continue;
                            }
                            // Both itemCode and itemCodes are compared here.
                            if (carQuestionSelectBean2.itemCode.equals(itemCode) && carQuestionSelectBean2.itemCodes.equals(carQuestionSelectBean3.itemCodes)) {
                                iterator.remove();
                            }
                        }
                    }
                    CarQuestionSelectBean carQuestionSelectBean = new CarQuestionSelectBean();
                    carQuestionSelectBean.itemName = itemName;
                    carQuestionSelectBean.itemCode = itemCode;
                    carQuestionSelectBean.itemCodes = "ALL";
                    carQuestionSelectBean.itemNames = "";
                    selectListsnew.add(carQuestionSelectBean);
                    isSelectAll = false;
                    iv_selectall.setImageResource(R.mipmap.x3_selectall);
                } else {
                    // Not every sub-item is picked yet, so the new picks are kept as single
                    // entries in the working list.
                    selectListsnew.addAll(selectListAll);
                    isSelectAll = true;
                    iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
                }
            }
        } else {//是删除
            // Any removal leaves the parent incomplete, so select-all is armed again.
            iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
            isSelectAll = true;
            for (CarQuestionSelectBean carQuestionSelectBean3 : selectListAll) {
                if (carQuestionSelectBean3 == null) {
                    continue;
                }
                Iterator<CarQuestionSelectBean> iterator = selectSingleList.iterator();
                while (iterator.hasNext()) {
                    CarQuestionSelectBean carQuestionSelectBean2 = iterator.next();
                    if (carQuestionSelectBean2 == null || X3StringUtils.isEmpty(carQuestionSelectBean2.itemCodes)) {
                        continue;
                    }
                    if (carQuestionSelectBean2.itemCode.equals(itemCode) && carQuestionSelectBean2.itemCodes.equals(carQuestionSelectBean3.itemCodes)) {
                        iterator.remove();
                    }
                }
            }
            // If this parent had an "ALL" marker, the remaining picks are appended so they survive
            // once the marker is removed below.
            for (int i = 0; i < selectListsnew.size(); i++) {
                if (selectListsnew.get(i).itemCode.equals(itemCode) && selectListsnew.get(i).itemCodes.equals("ALL")) {
                    selectListsnew.addAll(selectSingleList);
                }
            }
            // Example: sub-items A, B, C selected through a marker, and B is removed. The parent's
            // list goes from [A, B, C] to [A, C], the working list goes from [ALL] to [ALL, A, C],
            // and this loop leaves [A, C]. The marker is matched by itemName here, not by
            // itemCode.
            for (CarQuestionSelectBean carQuestionSelectBean3 : selectListAll) {
                if (carQuestionSelectBean3 == null) {
                    continue;
                }
                Iterator<CarQuestionSelectBean> iterator = selectListsnew.iterator();
                while (iterator.hasNext()) {
                    CarQuestionSelectBean carQuestionSelectBean2 = iterator.next();
                    if (carQuestionSelectBean2 == null || X3StringUtils.isEmpty(carQuestionSelectBean2.itemCodes)) {
                        continue;
                    }
                    if (carQuestionSelectBean2.itemName.equals(itemName) && carQuestionSelectBean2.itemCodes.equals("ALL")) {
                        iterator.remove(); //去掉原来的全选选择
                    } else if (carQuestionSelectBean2.itemCode.equals(itemCode) && carQuestionSelectBean2.itemCodes.equals(carQuestionSelectBean3.itemCodes)) { //去掉原来的选择中删除
                        iterator.remove();
                    }
                }
            }
        }
        if (CarQuestionHorizontalAdapter != null) {
            CarQuestionHorizontalAdapter.setDataList(selectListsnew, selectSingleList, itemName, itemCode);
        }
    }

    @Override
    public void deleteHorModel() {
        selectCrmQuestionAdapter.changeData(mList, selectListsnew);
        boolean allSelected = false;
        for (CarQuestionSelectBean bean : selectListsnew) {
            if (bean != null && itemCode != null && itemCode.equals(bean.itemCode) && "ALL".equals(bean.itemCodes)) {
                allSelected = true;
                break;
            }
        }
        if (allSelected) {
            isSelectAll = false;
            iv_selectall.setImageResource(R.mipmap.x3_selectall);
        } else {
            isSelectAll = true;
            iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
        }
    }

    /**
     * Callback for the dialog's results; both methods receive the working selection list, which
     * Clear has already emptied.
     */
    public interface IOnClickCar {

        void iOnCarModelSave(List<CarQuestionSelectBean> selectListsnew);

        void iOnCarModelClear(List<CarQuestionSelectBean> selectListsnew);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts MobclickAgent page tracking; onStop ends it with the same page label, and the two
        // labels must match for the pair to line up.
        MobclickAgent.onPageStart("机会列表车况问题二级弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();

        MobclickAgent.onPageEnd("机会列表车况问题二级弹窗");
    }

}

/*
 * Shows a bottom-sheet picker of car-style entries, grouped by sort letter, with a letter slide
 * bar and a search box. show() arms a loading mask on a 350 ms delay, and changeData() cancels it
 * and then fills the list. changeData() keeps two copies of the data: mList is sorted for display
 * and for slide-bar jumps, while mCarList keeps the input order and is what the search reads. Each
 * edit to the search box either restores styleAdapter or fills searchResAdapter from mFilterList.
 * The scroll listener and the slide bar keep the highlighted letter and the list position in step.
 * Picking an entry dismisses the dialog and hands the bean to the IOnClickCar listener.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.common.X3SelectStyleAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.utils.LanguageConvent;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3PinyinComparator;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class X3HomeStyleSelectDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectStyleAdapter.IOnSelectStyle, X3SlideBar.onTouchLetterListener {

    private TextView tv_title;
    private RecyclerView rlv_type;
    private RelativeLayout rl_content;
    private X3SlideBar sb_bar;
    private TextView tv_num;
    private ImageView iv_back;
    private ImageView iv_clear_search;
    private EditText et_input_search_key;
    private ImageView iv_search;
    private LinearLayout rl_top_root;
    private LinearLayout ll_loading_mask;
    private TextView tv_empty;
    private LinearLayout ll_empty_root;

    /**
     * Sorted list bound to styleAdapter. It is replaced in changeData and read by the slide bar to
     * turn a letter into a scroll position.
     */
    private List<CarBrandBean> mList = new ArrayList<>();
    private X3SelectStyleAdapter styleAdapter;
    private X3PinyinComparator pinyinComparator;
    /**
     * Holds the distinct sort letters in the order they first appear in the sorted mList, so entry
     * i lines up with the slide bar's i-th letter. It stays null until changeData runs.
     */
    private List<String> headerList;

    public X3HomeStyleSelectDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {
        tv_title = (TextView) getView(R.id.tv_title);
        rlv_type = (RecyclerView) getView(R.id.rlv_type);
        rl_content = (RelativeLayout) getView(R.id.rl_content);
        sb_bar = (X3SlideBar) getView(R.id.sb_bar);
        tv_num = (TextView) getView(R.id.tv_num);
        et_input_search_key = (EditText) getView(R.id.et_input_search_key);
        iv_clear_search = (ImageView) getView(R.id.iv_clear_search);
        rl_top_root = (LinearLayout) getView(R.id.rl_top_root);
        iv_search = (ImageView) getView(R.id.iv_search);
        tv_empty = (TextView) getView(R.id.tv_empty);
        iv_back = (ImageView) getView(R.id.iv_back);
        ll_empty_root = (LinearLayout) getView(R.id.ll_empty_root);
        ll_loading_mask = (LinearLayout) getView(R.id.ll_loading_mask);
        tv_empty.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_brand_search_no_tip));


        pinyinComparator = new X3PinyinComparator();
        iv_search.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_clear_search.setOnClickListener(this);
        sb_bar.setOnTouchLetterListener(this);

        rlv_type.addItemDecoration(new X3StyleItemDecoration());
        rlv_type.setLayoutManager(new LinearLayoutManager(mContext));

        styleAdapter = new X3SelectStyleAdapter(mContext);
        rlv_type.setAdapter(styleAdapter);
        styleAdapter.setiOnSelectStyle(this);
        // Keeps the slide bar's highlighted letter matched to the first fully visible row whenever
        // the scroll state changes.
        rlv_type.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 隐藏键盘
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        // Closes the soft keyboard as soon as the user starts dragging the list,
                        // so the keyboard does not cover the rows.
                        X3Utils.hideKeyboard(et_input_search_key.getWindowToken(), mContext);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
                // 回去第一个可见数据
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_type.getLayoutManager();
                int itemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Picks the list that backs the adapter currently attached, so the position from
                // the layout manager indexes the right data.
                List<CarBrandBean> shownList = rlv_type.getAdapter() == searchResAdapter ? mFilterList : mList;
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible.
                // The size check also guards against a position left over from the other list.
                if (itemPosition < 0 || itemPosition >= shownList.size()) {
                    return;
                }
                String sortLetters = shownList.get(itemPosition).getSortLetters();
                if (X3StringUtils.isEmpty(sortLetters)) {
                    return;
                }
                // headerList holds no duplicates, so at most one index matches. The loop stops at
                // that index and tells the slide bar to highlight it.
                for (int i = 0; i < headerList.size(); i++) {
                    String letters = headerList.get(i);
                    if (sortLetters.equalsIgnoreCase(letters)) {
                        if (sb_bar != null) {
                            sb_bar.changeSelectIndex(i);
                        }
                        break;
                    }
                }
            }
        });

        // 数据集
        searchResAdapter = new X3SelectStyleAdapter(mContext);
        searchResAdapter.setiOnSelectStyle(this);

        // 输入框的监听
        et_input_search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reruns the whole search from the full text, not just from the last
                // character typed.
                afterInputByKeyWord(s.toString());
            }
        });

        // 设置键盘的搜索事件
        et_input_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only events that carry an Enter KeyEvent are consumed. Editor actions delivered
                // without a KeyEvent return false and keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * An empty key puts back the full sorted list and hides the clear button and the empty view.
     * Any other key shows the clear button and runs searchCarBrand.
     */
    private void afterInputByKeyWord(String key) {
        if (X3StringUtils.isEmpty(key)) {
            iv_clear_search.setVisibility(View.GONE);
            ll_empty_root.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);
            rlv_type.setAdapter(styleAdapter);
            carDataUI(true);
        } else {
            iv_clear_search.setVisibility(View.VISIBLE);
            searchCarBrand(key);
        }
    }

    private void carDataUI(boolean isShowOrigin) {
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showLoadingRunnable;
    private String evaluaFile;

    /**
     * The mask appears only if changeData has not arrived within 350 ms, so a fast response never
     * flashes the mask. Each call replaces showLoadingRunnable.
     */
    public void startHandleRequestLoading() {
        // 开启请求加载
        showLoadingRunnable = () -> showSketchLoading();
        handler.postDelayed(showLoadingRunnable, 350);
    }

    private void stopRequestLoading() {
        // 停止请求加载
        handler.removeCallbacks(showLoadingRunnable);
        hideSketchLoading();
    }

    // 显示
    private void showSketchLoading() {
        ll_loading_mask.setVisibility(View.VISIBLE);
    }

    // 隐藏 页面内
    private void hideSketchLoading() {
        ll_loading_mask.setVisibility(View.GONE);
    }

    /**
     * Narrows the list one character at a time. Characters need not be adjacent or in order. A
     * character that repeats in the key needs at least that many occurrences in the label, so
     * "aba" matches labels with two or more 'a's and at least one 'b'.
     */
    private void searchCarBrand(String key) {
        // 小写处理
        key = key.toLowerCase();
        // 先清空结果集
        mFilterList.clear();
        // 进行查找
        char[] array = key.toCharArray();

        // 如果不为空，执行相关的处理
        List<CarBrandBean> tmpList = new ArrayList<>();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                // 如果之前的已经有数据结果集了，就要在结果集中进行找
                if (!X3StringUtils.isListEmpty(mFilterList)) {
                    // 先清空临时缓存
                    tmpList.clear();
                    // 更新为原始的数据
                    tmpList.addAll(mFilterList);

                    // 清空原来的结果集
                    mFilterList.clear();
                    boolean hasFind = false;


                    for (CarBrandBean brandBean : tmpList) {
                        // showCount is how many earlier key characters equal array[i]. For key
                        // "aa" at i = 1, showCount is 1.
                        int showCount = 0;
                        // 判断是否是相同的
                        for (int j = 0; j < i; j++) {
                            // 找到相同的了，统计出数量
                            if (array[i] == array[j]) {
                                showCount++;
                            }
                        }
                        // 表示查询的结果中有重复的
                        if (showCount > 0) {
                            if (brandBean == null || X3StringUtils.isEmpty(brandBean.getLabel())) {
                                continue;
                            }
                            char[] tmpArr = brandBean.getLabel().toLowerCase().toCharArray();
                            int index = 0;
                            for (int k = 0; k < tmpArr.length; k++) {
                                if (tmpArr[k] == array[i]) {
                                    index++;
                                }
                            }
                            // The label needs more occurrences than earlier copies of the
                            // character. With showCount 1, "Mazda" (2 'a') passes and "Audi" (1
                            // 'a') fails.
                            if (index > showCount) {
                                mFilterList.add(brandBean);
                                hasFind = true;
                            }
                        } else {
                            if (brandBean == null || X3StringUtils.isEmpty(brandBean.getLabel())) {
                                continue;
                            }
                            if (brandBean.getLabel().toLowerCase().contains(array[i] + "")) {
                                mFilterList.add(brandBean);
                                hasFind = true;
                            }
                        }
                    }
                    // 结果集不存在数据了，主动退出
                    if (!hasFind) {
                        mFilterList.clear();
                        break;
                    }
                } else if (i == 0) {
                    // 否则就在最源头去找
                    if (!X3StringUtils.isListEmpty(mCarList)) {
                        for (CarBrandBean brandBean : mCarList) {
                            if (brandBean == null || X3StringUtils.isEmpty(brandBean.getLabel())) {
                                continue;
                            }
                            if (brandBean.getLabel().toLowerCase().contains(array[i] + "")) {
                                mFilterList.add(brandBean);
                            }
                        }
                    }
                }
            }
        }

        // 看找到的结果是否要显示
        if (!X3StringUtils.isListEmpty(mFilterList)) {
            ll_empty_root.setVisibility(View.GONE);
            rl_content.setVisibility(View.VISIBLE);

            rlv_type.setAdapter(searchResAdapter);
            // The lowercased key is passed along with the filtered list.
            searchResAdapter.changeData(mFilterList, true, key);

            carDataUI(false);
        } else {
            ll_empty_root.setVisibility(View.VISIBLE);
            rl_content.setVisibility(View.GONE);
        }

    }

    /**
     * Unsorted copy of the converted data, filled before mList is sorted. Search results follow
     * the input order, not the alphabetical order.
     */
    private List<CarBrandBean> mCarList = new ArrayList<>();
    /**
     * Filled by searchCarBrand and shown through searchResAdapter. The scroll listener also reads
     * it while that adapter is attached.
     */
    private List<CarBrandBean> mFilterList = new ArrayList<>();
    private X3SelectStyleAdapter searchResAdapter;
    private Gson gson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_style_number_picker;
    }

    /**
     * Stops the loading mask, converts the data with LanguageConvent.filledData, and then does
     * three things: sorts it for display, rebuilds the slide-bar letters, and sets the title from
     * brandName. The title and select parameters are not read.
     */
    public void changeData(String title, List<CarBrandBean> dataLists, String select, String brandName) {
        stopRequestLoading();

        rl_content.setVisibility(View.VISIBLE);

        this.mList = LanguageConvent.filledData(dataLists);
        mCarList.clear();
        mCarList.addAll(this.mList);

        // 根据a-z进行排序
        Collections.sort(this.mList, pinyinComparator);
        headerList = new ArrayList<>();
        for (CarBrandBean carBrandBean : this.mList) {
            headerList.add(carBrandBean.getSortLetters());
        }
        // LinkedHashSet drops repeats but keeps first-seen order. Sorted letters A, A, B, C, C
        // become A, B, C.
        Set<String> set = new LinkedHashSet<>(headerList);
        headerList = new ArrayList<>(set);

        if (sb_bar != null) {
            sb_bar.changeNum(headerList);
        }

        tv_title.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_select_car_style_tips), brandName));
        if (styleAdapter != null) {
            styleAdapter.changeData(this.mList);
        }
    }


    @Override
    public void show() {
        super.show();
        // Arms the delayed loading mask each time the dialog opens. A later changeData call
        // cancels it.
        startHandleRequestLoading();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            dismiss();
        } else if (view.getId() == R.id.iv_search) {
            // 开始搜索
            afterInputByKeyWord(et_input_search_key.getText().toString());
        } else if (view.getId() == R.id.iv_clear_search) {
            // 清空文本输入框
            et_input_search_key.setText("");
        }
    }


    /**
     * Receives the chosen bean. It may stay null, in which case a selection only closes the
     * dialog.
     */
    IOnClickCar iOnClick;

    public interface IOnClickCar {
        void iOnClickSelect(CarBrandBean brandBean);
    }

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }


    @Override
    public void iOnSelectStyleName(CarBrandBean brandBean) {
        dismiss();
        if (null != iOnClick) {
            iOnClick.iOnClickSelect(brandBean);
        }
    }

    @Override
    public void onTouchLetterChange(String letter, boolean touch) {
        if (touch) {
            tv_num.setText(letter);
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.GONE);
        }

        // 匹配首字母
        for (int i = 0; i < mList.size(); i++) {
            String sortLetters = mList.get(i).getSortLetters();
            if (letter.equalsIgnoreCase(sortLetters)) {
                ((LinearLayoutManager) rlv_type.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop, so the analytics page span covers the time the dialog
        // is visible.
        MobclickAgent.onPageStart("车辆车款弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车辆车款弹窗");
    }
}

/*
 * A bottom-sheet dialog for picking car models of one brand from a list sorted by letter, with a
 * side letter bar and a horizontal strip of chosen models. Call show first, because it hides the
 * list and shows a progress bar; changeData then fills the list, builds the letter index and seeds
 * the selections. Two lists are kept in step: selectListsnew is the working selection across
 * brands, where a whole brand may be one entry with modelValue "ALL". selectSingleList holds the
 * current brand's models one bean per model. The list adapter reports changes through
 * iOnCarModelIsSelect, and the strip's deletions come back through deleteHorModel. Save hands
 * selectListsnew to the IOnClickCar listener, and clear empties both lists.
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
import com.belvivia.mechanic_base.adapter.common.X3SelectCarModelAdapter;
import com.belvivia.mechanic_base.adapter.main.X3CarModelHorizotalAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.utils.LanguageConvent;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3PinyinComparator;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 车款筛选弹框
 */
public class X3CrmCarModelDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectCarModelAdapter.IOnSelectStyle, X3SlideBar.onTouchLetterListener, X3CarModelHorizotalAdapter.CarModleHorDeleteListener {
    /**
     * Receives the save and clear results; it may be null, and each use checks for that first.
     */
    IOnClickCar iOnClick;
    private TextView tv_cancel,tv_clear;
    private ImageView iv_selectall;
    private RecyclerView rlv_type;
    private ProgressBar pb_bar;
    private TextView tv_title;
    private Button btn_save;
    private TextView tv_empty;//内容为空显示

    /**
     * Rows shown for the brand. changeData replaces it with the sorted list, and its size is taken
     * as the brand's model count when deciding whether everything is selected.
     */
    private List<CarBrandBean> mList = new ArrayList<>();

    private X3SelectCarModelAdapter selectCarModelAdapter;
    private X3SlideBar sb_bar;  // 右侧字母索引
    /**
     * True means the next tap on iv_selectall asks the adapter to select all, and false means to
     * deselect all; each place that sets it also swaps the icon to match.
     */
    private boolean isSelectAll=true;//是否全选 默认全选


    private X3PinyinComparator pinyinComparator;
    /**
     * Distinct sort letters in list order, given to the slide bar, so index a here is index a on
     * the bar; only the non-empty branch of changeData builds it.
     */
    private List<String> headerList;
    private RecyclerView recyclerview_horizontal;//水平的recyclerView
    private X3CarModelHorizotalAdapter carModelHorizotalAdapter;//水平的recyclerview的适配器

    //选择的车款
    private List<CarModelSelectBean> selectList;//上个界面传过来的
    /**
     * Entries are either single models or one "ALL" entry standing for a whole brand; this list is
     * what save hands out.
     */
    private List<CarModelSelectBean> selectListsnew;//当前界面全部或者部分选择的实体类
    /**
     * An "ALL" selection for the brand is stored here expanded into one bean per model, so its
     * size can be compared with the model count.
     */
    private List<CarModelSelectBean> selectSingleList = new ArrayList<>();//当前界面全部选择的选择的实体类
    private String brandName;
    private String brandValue;
    private int position=0;//点击position


    public X3CrmCarModelDialog(@NonNull Context context) {
        super(context);


    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    public void initView() {

        tv_title = getView(R.id.tv_title);
        tv_cancel = getView(R.id.tv_cancel);
        rlv_type = getView(R.id.rlv_type);
        pb_bar = getView(R.id.pb_bar);

        sb_bar = getView(R.id.sb_bar);
        btn_save = getView(R.id.btn_save);
        btn_save.setOnClickListener(this);
        tv_clear=getView(R.id.tv_clear);
        tv_clear.setOnClickListener(this);
        iv_selectall=getView(R.id.iv_selectall);
        iv_selectall.setOnClickListener(this);
        tv_empty=getView(R.id.tv_empty);

        recyclerview_horizontal = getView(R.id.recyclerview_horizontal);
        // The strip shows the chosen models; this dialog is its delete listener, so deleteHorModel
        // runs when an item is removed there.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerview_horizontal.setLayoutManager(linearLayoutManager);
        carModelHorizotalAdapter = new X3CarModelHorizotalAdapter(mContext);
        recyclerview_horizontal.setAdapter(carModelHorizotalAdapter);
        carModelHorizotalAdapter.setiOnDeleteHor(this);


        tv_cancel.setOnClickListener(this);

        pinyinComparator = new X3PinyinComparator();
        sb_bar.setOnTouchLetterListener(this);//设置右侧滑动后的回调

        rlv_type.setLayoutManager(new LinearLayoutManager(mContext));
        // When scrolling changes state, the first fully visible row's sort letter is looked up in
        // headerList and that index is highlighted on the side bar. The bounds check covers the -1
        // returned when no row is fully visible.
        rlv_type.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_type.getLayoutManager();
                int i = layoutManager.findFirstCompletelyVisibleItemPosition();
                if(i < 0 || i >= mList.size()){
                    return;
                }
                String sortLetters = mList.get(i).getSortLetters();

                if(X3StringUtils.isEmpty(sortLetters)){
                    return;
                }



                for (int a = 0; a < headerList.size(); a++) {
                    String s = headerList.get(a);
                    if (sortLetters.equalsIgnoreCase(s)){

                        if(sb_bar != null){
                            sb_bar.changeSelectIndex(a);
                        }


                        return;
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
     * selectLists is copied into a new ArrayList, so adding to or removing from selectListsnew
     * does not change the caller's list object, though the beans are shared. With empty data only
     * the empty text shows; the title, list and headerList are left as they were.
     */
    public void changeData(String title, List<CarBrandBean> dataLists ,String brandValue,String brandName ,List<CarModelSelectBean> selectLists) {
        this.selectSingleList.clear();
        this.selectList = selectLists;
        this.selectListsnew = new ArrayList<>();
        this.selectListsnew.clear();
        this.selectListsnew.addAll(selectList);//选择集合的拷贝
        this.brandName = brandName;
        this.brandValue = brandValue;
        pb_bar.setVisibility(View.GONE);
        if (X3StringUtils.isListEmpty(dataLists)) {
            tv_empty.setVisibility(View.VISIBLE);
            tv_empty.setText(mContext.getResources().getString(R.string.no_car_payment));
            rlv_type.setVisibility(View.GONE);
            sb_bar.setVisibility(View.GONE);
        }else {
            tv_empty.setVisibility(View.GONE);
            rlv_type.setVisibility(View.VISIBLE);
            sb_bar.setVisibility(View.VISIBLE);
            mList = dataLists;

            tv_title.setText(title);

            mList = LanguageConvent.filledData(dataLists);

            // Sorting happens before headerList is built, so the letters come out in bar order.
            Collections.sort(mList, pinyinComparator);

            headerList = new ArrayList<>();
            for (CarBrandBean carBrandBean : mList) {
                headerList.add(carBrandBean.getSortLetters());
            }




            //去重
            Set<String> set = new LinkedHashSet<>(headerList);
            headerList = new ArrayList<>(set);
            if(sb_bar != null){
                sb_bar.changeNum(headerList);
            }



            //刚开始进入的加入selectSingleList 和 全选背景判断
            for(int i = 0; i< dataLists.size(); i++){
                for (int i1 = 0; i1< selectList.size(); i1++){
                    //都相同 addAll
                    if (selectList.get(i1).brandValue.equals(brandValue)&&selectList.get(i1).modelValue.equals(dataLists.get(i).getValue())){
                        selectSingleList.add(selectList.get(i1));
                    }
                    //选了ALL ，那就是构造新的实体类，加入进去
                    else  if (selectList.get(i1).brandValue.equals(brandValue)&&selectList.get(i1).modelValue.equals("ALL")){
                        CarModelSelectBean carModelSelectBean=new CarModelSelectBean();
                        carModelSelectBean.brandName=brandName;
                        carModelSelectBean.brandValue=brandValue;
                        carModelSelectBean.modelName = dataLists.get(i).getLabel();
                        carModelSelectBean.modelValue= dataLists.get(i).getValue();
                        selectSingleList.add(carModelSelectBean);
                    }

                }
            }


            // If every model matched, isSelectAll is false so the next tap deselects; otherwise
            // the next tap selects all.
            if (selectSingleList.size()== dataLists.size()){
                isSelectAll=false;
                iv_selectall.setImageResource(R.mipmap.x3_selectall);

            }else {
                isSelectAll=true;
                iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
            }

            if(carModelHorizotalAdapter!=null){
                carModelHorizotalAdapter.setDataList(selectListsnew,selectSingleList,brandName,brandValue);
            }
            // changeData can run again on the same RecyclerView, so the divider is added only
            // once.
            if (rlv_type.getItemDecorationCount() == 0) {
                rlv_type.addItemDecoration(new X3UserItemDecoration());
            }
            // A new adapter is created on each call, and it is given selectListsnew so it can mark
            // the chosen rows.
            selectCarModelAdapter = new X3SelectCarModelAdapter(mContext,brandValue,brandName);
            rlv_type.setAdapter(selectCarModelAdapter);
            selectCarModelAdapter.changeData(mList,selectListsnew);
            selectCarModelAdapter.setiOnSelectStyle(this);


        }

    }


    /**
     * Returns true when no element is false, which includes an empty list; a null element throws
     * NullPointerException on unboxing.
     */
    private boolean allTrue(List<Boolean> list){
        for (Boolean b : list) {
            if (!b){
                return false;
            }
        }

        return true;
    }


    @Override
    public void show() {
        // The list stays hidden behind the progress bar until changeData arrives.
        super.show();
        rlv_type.setVisibility(View.GONE);
        pb_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_cancel) {
            dismiss();

        } else if (i == R.id.btn_save) {
            // Save goes ahead only when X3Utils.isFastClick returns true. The listener gets
            // selectListsnew itself, not a copy.
            if (X3Utils.isFastClick()) {
                if (iOnClick != null) {
                    iOnClick.iOnCarModelSave(selectListsnew);
                }
                dismiss();

            }
        } else if (i == R.id.tv_clear) {
            if (X3Utils.isFastClick()) {
                // Both lists are emptied in place, the icon goes back to select-all, both adapters
                // are refreshed and the empty list is reported; the dialog stays open.
                this.selectListsnew.clear();
                this.selectSingleList.clear();
                isSelectAll=true;
                iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
                carModelHorizotalAdapter.setDataList(selectListsnew,selectSingleList ,brandName,brandValue);
                if (selectCarModelAdapter!=null){
                    selectCarModelAdapter.changeData(mList,selectListsnew);
                }
                if (iOnClick != null) {
                    iOnClick.iOnCarModelClear(selectListsnew);
                }

            }
        } else if (i == R.id.iv_selectall) {
            // Only the flag is passed on here; isSelectAll and the icon change in
            // iOnCarModelIsSelect when the adapter reports the change.
            if (selectCarModelAdapter!=null){
                selectCarModelAdapter.isSelelctAll(isSelectAll);
            }


        }
    }


    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }



    /**
     * Scrolls so that the first row with the touched letter is at the top; the touch flag is
     * ignored, and a letter with no rows does nothing.
     */
    @Override
    public void onTouchLetterChange(String letter, boolean touch) {

        for(int i = 0; i<mList.size(); i++){
            if(letter.equalsIgnoreCase(mList.get(i).getSortLetters())){
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_type.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(i,0);
                return;
            }
        }
    }


    //车款选择的接口回调
    @Override
    public void iOnCarModelIsSelect(List<CarModelSelectBean> selectListAll, boolean isAdd,String type,String brandName, String brandValue) {
        // Adding with type "all": the brand's models go into selectSingleList and one "ALL" entry
        // is added to selectListsnew. Every entry of this brand in selectListsnew whose modelValue
        // matches one of those models is then removed, so only the "ALL" entry is left for the
        // brand.
        if(isAdd){//增加
            //查看selectSingleList中数据长度
            if (type.equals("all")){
                selectSingleList.addAll(selectListAll);//加入到集合中去，用于保存数据 RecyclerView的数据展示
                //构造一个新的数据
                CarModelSelectBean carModelSelectBean=new CarModelSelectBean();
                carModelSelectBean.brandName=brandName;
                carModelSelectBean.brandValue=brandValue;
                carModelSelectBean.modelValue="ALL";
                carModelSelectBean.modelName="";//所有为空

                //将selectListsnew 添加selectSingleList 相同品牌的数据，在后面的全选的时候进行对比，简化全选操作
                selectListsnew.add(carModelSelectBean);
                for(CarModelSelectBean carModelSelectBeanSmall : selectSingleList){
                    if (carModelSelectBeanSmall==null){
                        continue;
                    }
                    Iterator<CarModelSelectBean> iterator=selectListsnew.iterator();
                    while (iterator.hasNext()){
                        CarModelSelectBean carModelSelectAll=iterator.next();
                        if (carModelSelectAll==null){
                            continue;
                        }

                        if(X3StringUtils.isEmpty(carModelSelectAll.modelValue)) {
                            //modelValue为空则跳过
                            continue;
                        }

                        if (carModelSelectAll.brandValue.equals(brandValue) && carModelSelectAll.modelValue.equals(carModelSelectBeanSmall.modelValue)){
                            iterator.remove();
                        }
                    }

                }

                //用于全选功能
                isSelectAll=!isSelectAll;
                //判断背景是否需要换一下
                iv_selectall.setImageResource(isSelectAll?R.mipmap.x3_clearselectall:R.mipmap.x3_selectall);

            }else {
                // Adding single models: when selectSingleList reaches the size of mList, the
                // individual entries collapse into one "ALL" entry. Example: with 4 models and 3
                // chosen, adding the fourth gives 4 == 4, so the matching entries are removed and
                // "ALL" is added. This removal matches by modelValue alone.
                selectSingleList.addAll(selectListAll);
                //增加的集合数据相等，就全选
                if (selectSingleList.size()==mList.size()){

                    for(CarModelSelectBean carModelSelectBeanSmall : selectSingleList){

                        if (carModelSelectBeanSmall==null){
                            continue;
                        }
                        Iterator<CarModelSelectBean> iterator=selectListsnew.iterator();
                        while (iterator.hasNext()){
                            CarModelSelectBean carModelSelectAll=iterator.next();
                            if (carModelSelectAll==null){
                                continue;
                            }

                            if(X3StringUtils.isEmpty(carModelSelectAll.modelValue)) {
                                //modelValue为空则跳过
                                continue;
                            }

                            if (carModelSelectAll.modelValue.equals(carModelSelectBeanSmall.modelValue)){
                                iterator.remove();
                            }
                        }

                    }


                    //构造一个新的数据
                    CarModelSelectBean carModelSelectBean=new CarModelSelectBean();
                    carModelSelectBean.brandName=brandName;
                    carModelSelectBean.brandValue=brandValue;
                    carModelSelectBean.modelValue="ALL";
                    carModelSelectBean.modelName="";
                    selectListsnew.add(carModelSelectBean);

                    //用于全选功能
                    isSelectAll=false;//此时选着，下一步就是取消全选
                    iv_selectall.setImageResource(R.mipmap.x3_selectall);

                }else {
                    // Below the model count, only the new models are appended to selectListsnew.
                    selectListsnew.addAll(selectListAll);
                    //用于全选功能 小于，下一步就是全选
                    isSelectAll=true;
                    iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
                }


            }

        }else {//减少
            //用于全选功能 减少，下一步就是全选
            iv_selectall.setImageResource(R.mipmap.x3_clearselectall);
            isSelectAll=true;
            // This size check only prints log output and changes nothing.
            if (selectListAll.size()==mList.size()){
                System.out.println("当前的selectListsnew长度 "+selectListsnew.size()+"   "+selectListsnew.toString());


            }




            for(CarModelSelectBean carModelSelectBeanSmall : selectListAll){

                if (carModelSelectBeanSmall==null){
                    continue;
                }

                Iterator<CarModelSelectBean> iterator=selectSingleList.iterator();
                while (iterator.hasNext()){
                    CarModelSelectBean carModelSelectAll=iterator.next();
                    if (carModelSelectAll==null){
                        continue;
                    }

                    if(X3StringUtils.isEmpty(carModelSelectAll.modelValue)) {
                        //modelValue为空则跳过
                        continue;
                    }

                    if(carModelSelectAll.brandValue.equals(brandValue) && carModelSelectAll.modelValue.equals(carModelSelectBeanSmall.modelValue) ){
                        iterator.remove();
                    }
                }

                System.out.println("当前的selectSingleList "+selectSingleList.size()+"::"+selectSingleList.toString());
            }

            //当前品牌选了“ALL”时，将selectSingleList加回selectListsnew
            for(int i=0;i< selectListsnew.size();i++){
                if (selectListsnew.get(i).brandValue.equals(brandValue) && selectListsnew.get(i).modelValue.equals("ALL")){
                    selectListsnew.addAll(selectSingleList);
                }
            }

             //selectListsnew中：ALL删除
            for(CarModelSelectBean carModelSelectBeanSmall : selectListAll){

                if (carModelSelectBeanSmall==null){
                    continue;
                }

                Iterator<CarModelSelectBean> iterator=selectListsnew.iterator();
                while (iterator.hasNext()){
                    CarModelSelectBean carModelSelectAll=iterator.next();
                    if (carModelSelectAll==null){
                        continue;
                    }
                    if(X3StringUtils.isEmpty(carModelSelectAll.modelValue)) {
                        //modelValue为空则跳过
                        continue;
                    }
                    // The "ALL" entry is matched here by brandName, while the model entries are
                    // matched by brandValue.
                    if (carModelSelectAll.brandName.equals(brandName)&&carModelSelectAll.modelValue.equals("ALL")){
                        iterator.remove();
                    }else if(carModelSelectAll.brandValue.equals(brandValue) && carModelSelectAll.modelValue.equals(carModelSelectBeanSmall.modelValue) ){
                        iterator.remove();
                    }
                }
            }

            System.out.println("当前的selectListsnew "+selectListsnew.size()+"::"+selectListsnew.toString());
        }

        // The chip strip is refreshed with both lists after every add or remove.
        if(carModelHorizotalAdapter!=null){
            carModelHorizotalAdapter.setDataList(selectListsnew,selectSingleList,brandName,brandValue);
        }

    }


    /**
     * 车款选择结果回调
     */
        public interface IOnClickCar {
            /**
             * Receives the dialog's working selection when save is pressed.
             */
            void iOnCarModelSave(List<CarModelSelectBean> selectLists);

            /**
             * Receives the list after clear has emptied it in place.
             */
            void iOnCarModelClear(List<CarModelSelectBean> selectLists);

        }

    /**
     * After a chip is deleted, the rows are marked again from selectListsnew and the select-all
     * icon is worked out from isBrandAllSelected.
     */
    @Override
    public void deleteHorModel() {
        //判断selectListsnew 是否存在mList中，不是，选项框为正常状态
        selectCarModelAdapter.changeData(mList,selectListsnew);
        if(isBrandAllSelected()){
            isSelectAll=false;
            iv_selectall.setImageResource(R.mipmap.x3_selectall);
        }else {
            isSelectAll=true;
            iv_selectall.setImageResource(R.mipmap.x3_clearselectall);

        }


    }

    /**
     * True when selectListsnew holds this brand's "ALL" entry, or holds at least as many of its
     * entries as mList has rows; an empty mList gives false. Example: 5 models and 5 separate
     * entries for the brand give true.
     */
    private boolean isBrandAllSelected(){
        if (mList.isEmpty()){
            return false;
        }
        int count=0;
        for (CarModelSelectBean bean : selectListsnew){
            if (bean==null || !brandValue.equals(bean.brandValue)){
                continue;
            }
            if ("ALL".equals(bean.modelValue)){
                return true;
            }
            count++;
        }
        return count>=mList.size();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Start and end are reported under the same page name, so each pair matches.
        MobclickAgent.onPageStart("机会列表筛选车款弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("机会列表筛选车款弹窗");
    }
}

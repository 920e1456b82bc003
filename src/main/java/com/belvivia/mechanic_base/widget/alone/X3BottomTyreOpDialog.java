/*
 * Shows a bottom sheet where one tyre's brand, size and age are edited across three swipeable
 * pages, then hands the result back. The constructor copies the brand options and tyre lists,
 * marks the option whose label matches the current brand, and seeds a single TyreBean from earlier
 * detection answers. That bean is shared with TyreParamsAdapter, whose pages edit it in place. On
 * confirm, the dialog builds the combined size and age strings from the bean's parts and passes
 * the bean and the constructor's type string to OnSelectedItemListener. The apply-all row toggles
 * a flag that is copied into the bean at confirm time.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3SelectedTyreOpAdapter;
import com.belvivia.mechanic_base.adapter.first.TyreParamsAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.TyreBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.first.TyreParamsTypeBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;
import com.kproduce.roundcorners.RoundButton;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class X3BottomTyreOpDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener
    , X3SelectedTyreOpAdapter.IOnSelectOP, TyreParamsAdapter.OnTyreOpListener {

    private RoundButton rv_left;
    private RoundButton rv_right;
    private TextView tv_dia_title;
    private ImageView iv_apply_all;
    private LinearLayout ll_bottom_apply_all;
    private ViewPager2 viewpage2_content;
    private MagicIndicator magic_indicator_title;

    /**
     * Option lists for the pages; handed unchanged to TyreParamsAdapter.
     */
    TyreAgeParamsBean tyreParamsBean;
    private List<CarOpInfoBean.OpBean> mList = new ArrayList<>();
    private List<AloneTyreBean> tyreParamList = new ArrayList<>();
    private String type;
    private String selectedBrand;
    private String selectedBrandUrl;
    private String selectedBrandIconKey;
    private boolean isSelectedBrand = true;
    private  TyreParamsAdapter tyreParamsAdapter;
    /**
     * Tyre index 0 to 3; picks the dialog title and is stored in the bean as pos.
     */
    private int clickTyrePos;
    /**
     * Starts from the constructor argument and is flipped by the apply-all row.
     */
    private boolean isSetAll = false;

    /**
     * The one bean that the pages edit and that confirm returns, so every edit lands here.
     */
    private TyreBean currentTyreBean;
    private DetectionNewBean.QuestionToItemDetectionBean tyreDetailInfo;

    /**
     * tyreDetailInfo and its questionList must be non-null, because both are read without a check.
     * Every option's label must also be non-null, since equalsIgnoreCase is called on it.
     */
    public X3BottomTyreOpDialog(@NonNull Context context, boolean isSetAll,int clickTyrePos, List<CarOpInfoBean.OpBean> list, List<AloneTyreBean> tyreList, String type, String selectContent, TyreAgeParamsBean typreParamsBean,DetectionNewBean.QuestionToItemDetectionBean tyreDetailInfo) {
        super(context);
        mList.clear();
        if(!X3StringUtils.isListEmpty(list)){
            mList.addAll(list);
        }
        if(!X3StringUtils.isListEmpty(tyreList)){
            tyreParamList.addAll(tyreList);
        }
        // Exactly the options whose label matches selectContent, ignoring case, end up selected,
        // and all others are cleared. If several match, the url and value come from the last
        // match. If none match, both stay null.
        for(CarOpInfoBean.OpBean bean:mList){
            if(bean.label.equalsIgnoreCase(selectContent)){
                bean.selected = true;
                selectedBrandUrl = bean.url;
                selectedBrandIconKey = bean.value;
            }else{
                bean.selected = false;
            }
        }
        selectedBrand = selectContent;
        this.type = type;
        this.isSetAll = isSetAll;
        this.clickTyrePos = clickTyrePos;
        this.tyreParamsBean = typreParamsBean;
        this.tyreDetailInfo = tyreDetailInfo;

        currentTyreBean = new TyreBean();
        currentTyreBean.brand = selectedBrand;
        currentTyreBean.pos = clickTyrePos;
        currentTyreBean.isSetAll = isSetAll;
        currentTyreBean.url = this.selectedBrandUrl;
        currentTyreBean.iconKey = this.selectedBrandIconKey;

        // Answers are keyed by sn. Only "002" (size) and "003" (age) are read here; the brand
        // comes from selectContent instead.
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = tyreDetailInfo.questionList;
        for(DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tQb:questionList){
            if("001".equals(tQb.sn)){
                // the brand is taken from selectContent
            }else if("002".equals(tQb.sn)){
                if(!X3StringUtils.isEmpty(tQb.answer)){
                    // A size answer "205/55/16" gives width "205", height "55" and radius "16".
                    // Parts past the third are ignored. Missing parts leave those fields unset.
                    String[] sizeArr = tQb.answer.split("/");
                    if(sizeArr!=null && sizeArr.length>0){
                        for(int i=0;i<sizeArr.length;i++){
                            if(i==0){
                                currentTyreBean.tyreWidth = sizeArr[0];
                            }else if(i==1){
                                currentTyreBean.tyreHeight = sizeArr[1];
                            }else if(i==2){
                                currentTyreBean.tyreRadius = sizeArr[2];
                            }
                        }
                    }



                }
            }else if("003".equals(tQb.sn)){
                if(!X3StringUtils.isEmpty(tQb.answer)){
                    // Each of the first four characters fills one age field in order. For example,
                    // "2319" gives weekTen "2", week "3", yearTen "1" and year "9". Shorter
                    // answers fill only the leading fields, and extra characters are ignored.
                    char[] chars = tQb.answer.toCharArray();
                    for(int i=0;i<chars.length;i++){
                        if(i==0){
                            currentTyreBean.tyreWeekTen = chars[0]+"";
                        }else if(i==1){
                            currentTyreBean.tyreWeek = chars[1]+"";
                        }else if(i==2){
                            currentTyreBean.tyreYearTen = chars[2]+"";
                        }else if(i==3){
                            currentTyreBean.tyreYear = chars[3]+"";
                        }
                    }
                }

            }
        }

    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rv_left = findViewById(R.id.rv_left);
        rv_right = findViewById(R.id.rv_right);
        tv_dia_title = findViewById(R.id.tv_dia_title);
        iv_apply_all = findViewById(R.id.iv_apply_all);
        ll_bottom_apply_all = findViewById(R.id.ll_bottom_apply_all);
        viewpage2_content = findViewById(R.id.viewpage2_content);
        magic_indicator_title = findViewById(R.id.magic_indicator_title);
        rv_left.setOnClickListener(this);
        rv_right.setOnClickListener(this);
        ll_bottom_apply_all.setOnClickListener(this);

        // Only the left button's text is set in code; the right button keeps its layout text.
        rv_left.setText(X3StringUtils.getInstance().getResourcesString( mContext,R.string.x3_cancel_info));

        // The order here is the page order: Brand is page 0, Size is page 1 and Age is page 2.
        // OnTyreBrandSelectListener depends on Size being index 1.
        List<TyreParamsTypeBean> typeList = new ArrayList<>();
        typeList.add(new TyreParamsTypeBean("Brand"));
        typeList.add(new TyreParamsTypeBean("Size"));
        typeList.add(new TyreParamsTypeBean("Age"));

        tyreParamsAdapter = new TyreParamsAdapter(getContext(),typeList,mList,tyreParamList,tyreParamsBean,currentTyreBean,viewpage2_content);
        viewpage2_content.setAdapter(tyreParamsAdapter);
        // A limit of 3 keeps all three pages built while the user swipes between tabs.
        viewpage2_content.setOffscreenPageLimit(3);

        tyreParamsAdapter.setOnTyreOpListener(this);

        // Must run after setAdapter, because the binding inside expects the pager to already have
        // its adapter.
        initMagicIndicator(typeList);

        // Index 0 is left front, 1 is right front, 2 is right rear and 3 is left rear. Any other
        // value keeps the title text from the layout.
        if(clickTyrePos == 0) {
            tv_dia_title.setText( X3StringUtils.getInstance().getResourcesString(R.string.x3_left_front));
        }else if( clickTyrePos == 1){
            tv_dia_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_right_front));
        }else if( clickTyrePos == 2){
            tv_dia_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_right_rear));
        }else if( clickTyrePos == 3){
            tv_dia_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_left_rear));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_tyre_op_dialog;
    }



    private void initMagicIndicator(List<TyreParamsTypeBean> typeList) {
        //滚动条背景
        magic_indicator_title.setBackgroundResource(R.drawable.x3_common_f5f5f7_10_bg);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        //设置自适应模式,会将titleContainer重新计算宽度,
        //当indicator的宽度=WRAP_CONTENT时，结算结果就是每个title的内容宽度
        //titleContainer是MagicIndicator的容器
        commonNavigator.setAdjustMode(true);
        // The title count and labels both come from typeList, so the tabs line up one-to-one with
        // the pager pages.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return typeList == null ? 0 : typeList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                // The label is chosen by the type string; a type other than the three known ones
                // gets a title with no text.
                if(("Brand").equals(typeList.get(index).type)){
                    clipPagerTitleView.setText( X3StringUtils.getInstance().getResourcesString(R.string.x3_brand));
                }else if(("Size").equals(typeList.get(index).type)){
                    clipPagerTitleView.setText( X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_stand_label));
                }else if(("Age").equals(typeList.get(index).type)){
                    clipPagerTitleView.setText( X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_age));
                }

                clipPagerTitleView.setTextColor(Color.parseColor("#707380"));
                //标题填充色
                clipPagerTitleView.setClipColor(Color.parseColor("#313340"));
                clipPagerTitleView.setTextSize(X3ScreenUtils.dipToPx(15,context));
                // A tap on a title moves the pager to that title's page. The binding then updates
                // the indicator.
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //点击标题切换条目
                        viewpage2_content.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The white rounded indicator is as tall as the whole 35dp bar, offset by the 2dp
                // border. With those values the vertical offset is 5dp and the horizontal offset
                // is 4dp, so it sits inside the grey rounded background like a pill.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = X3ScreenUtils.dip2px(35.0F, context);
                float borderWidth = X3ScreenUtils.dip2px(2.0F, context);
                float lineHeight = navigatorHeight - 2 * borderWidth;
                indicator.setLineHeight(navigatorHeight);
                indicator.setRoundRadius(X3ScreenUtils.dip2px(8.0F, context));
                indicator.setYOffset((float) (borderWidth * 2.5));
                indicator.setXOffset(borderWidth * 2);
                indicator.setColors(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        magic_indicator_title.setNavigator(commonNavigator);
        //将ViewPager2、MagicIndicator绑定在一起, ViewPager2的setAdapter, 必须在bind逻辑之前
        //关联后默认选中ViewPager的第一页
        X3ViewPagerBind.bindViewpager2(magic_indicator_title, viewpage2_content);
    }

    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rv_left) {
            dismiss();
        } else if (view.getId() == R.id.rv_right) {
            // Without a listener, confirm does nothing and the dialog stays open.
            if(listener!=null){

                // The three size parts are joined with "/" exactly as stored. For example, "205",
                // "55" and "16" give "205/55/16".
                currentTyreBean.params = currentTyreBean.tyreWidth+"/"+currentTyreBean.tyreHeight+"/"+currentTyreBean.tyreRadius ;

                // The age is rebuilt only if at least one part is non-empty. Otherwise age keeps
                // whatever value the bean already holds. Each empty part becomes "0", so weekTen
                // "2", week empty, yearTen "1" and year "9" give "2019".
                if(!X3StringUtils.isEmpty(currentTyreBean.tyreWeekTen) || !X3StringUtils.isEmpty(currentTyreBean.tyreWeek) || !X3StringUtils.isEmpty(currentTyreBean.tyreYearTen) || !X3StringUtils.isEmpty(currentTyreBean.tyreYear)){
                    currentTyreBean.age = (X3StringUtils.isEmpty(currentTyreBean.tyreWeekTen)?"0":currentTyreBean.tyreWeekTen)+(X3StringUtils.isEmpty(currentTyreBean.tyreWeek)?"0":currentTyreBean.tyreWeek)+(X3StringUtils.isEmpty(currentTyreBean.tyreYearTen)?"0":currentTyreBean.tyreYearTen)+(X3StringUtils.isEmpty(currentTyreBean.tyreYear)?"0":currentTyreBean.tyreYear);

                }

                // Copied at confirm time because the apply-all row can flip isSetAll after the
                // bean was built.
                currentTyreBean.isSetAll = this.isSetAll;
                X3LogUtils.e("trye_tag_params","1brandname = "+currentTyreBean.brand);
                X3LogUtils.e("trye_tag_params","1params = "+currentTyreBean.params);
                X3LogUtils.e("trye_tag_params","1age = "+currentTyreBean.age);

                listener.onTyreOpClick(currentTyreBean,type);
                dismiss();
            }
        }else if (view.getId() == R.id.ll_bottom_apply_all) {
            // Each tap flips the flag and swaps the checkbox icon to match.
            isSetAll = !isSetAll;
            iv_apply_all.setImageResource(isSetAll? R.mipmap.x3_quote_product_selected_icon: R.mipmap.x3_quote_product_normal_icon);

        }
    }

    OnSelectedItemListener listener;

    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void OnTyreOpListener(TyreBean currentTyreBean) {

    }

    /**
     * Picking a brand moves the pager straight to the Size page at index 1.
     */
    @Override
    public void OnTyreBrandSelectListener(CarOpInfoBean.OpBean bean) {
        viewpage2_content.setCurrentItem(1);
    }


    @Override
    public void iOnSelectOP(CarOpInfoBean.OpBean bean) {
        if(listener!=null){
            selectedBrand = bean.label;
            selectedBrandUrl = bean.url;
            selectedBrandIconKey = bean.value;
        }
    }


    /**
     * Receives the edited bean together with the type string given to the constructor.
     */
    public interface OnSelectedItemListener {

        public void onTyreOpClick(TyreBean currentTyreBean,String type);
    }
}

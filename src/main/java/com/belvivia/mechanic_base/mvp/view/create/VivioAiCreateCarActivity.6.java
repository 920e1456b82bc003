package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.VivioAiCreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.main.CarBrandAndCommonBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarNewTypeBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.DebounceTextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3BottomHomeCarPicAndColorDialog;
import com.belvivia.mechanic_base.widget.X3CustomBrandStyleDialog;
import com.belvivia.mechanic_base.widget.X3EmbeddedBrandSelectView;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import java.util.ArrayList;
import java.util.List;

public class VivioAiCreateCarActivity  extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View
        , View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    private TextView tv_car_wash_ok;
    private TextView tv_car_wash_no;
    private EditText et_car_brand;
    // 是否显示车型 图片 颜色 可编辑框
    private boolean carTempletShow = false;
    private TextView tv_charge_ok;
    private TextView tv_charge_no;
    // 燃料类型RecyclerView和提示文字
    private RecyclerView rlv_fuel_type;
    private TextView tv_fuel_tips;
    private FrameLayout fl_brand_select_container;

    private X3EmbeddedBrandSelectView embeddedBrandSelectView;

    private X3HomeStyleSelectDialog styleSelectDialog;
    /**
     * 0 is passed to the picture and colour lookup as the car id.
     */
    private long carId = 0;
    private X3HomeBrandSelectDialog brandSelectDialog;
    private long carBrandId;
    private long carStyleId;
    private String carBrandName;
    private String carStyleName;
    private long carTypeId;
    private String carTypeName;

    private String mCarNum;
    X3BottomHomeCarPicAndColorDialog picAndColorDialog;
    private List<CarBrandBean> carBrandList;
    private List<CarBrandBean> brandBeanList;
    private Boolean takeOldParts,  isCharge, isWashCar;
    /**
     * Stays NO_TYPE until the user picks a fuel type in the list.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE; // 当前选中的燃料类型
    private VivioAiCreateCarFuelTypeAdapter fuelTypeAdapter; // 燃料类型适配器
  

    /**
     * null means nothing has been chosen yet, so both views are left as they are. Unboxing null
     * would throw otherwise.
     */
    private void chargeStatus(Boolean currSelect){
        if (currSelect == null) {
            return;
        }
        tv_charge_ok.setBackgroundResource(currSelect ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
        tv_charge_no.setBackgroundResource(!currSelect ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
        tv_charge_ok.setTextColor(currSelect ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
        tv_charge_no.setTextColor(!currSelect ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
    }

    /**
     * Same rule as chargeStatus: null leaves the wash views unchanged.
     */
    private void washCarStatus(Boolean currSelect) {
        if (currSelect == null) {
            return;
        }
        tv_car_wash_ok.setBackgroundResource(currSelect ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
        tv_car_wash_no.setBackgroundResource(!currSelect ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
        tv_car_wash_ok.setTextColor(currSelect ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
        tv_car_wash_no.setTextColor(!currSelect ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
    }
    
    /**
     * 初始化内嵌车型选择View
     */
    private void initEmbeddedBrandSelectView() {
        // Without the container the embedded view is never created, and getCarBrandData falls back
        // to the dialog.
        if (fl_brand_select_container == null) {
            return;
        }
        
        // 创建内嵌车型选择View
        embeddedBrandSelectView = new X3EmbeddedBrandSelectView(this);
        ((ViewGroup) fl_brand_select_container).removeAllViews();
        ((ViewGroup) fl_brand_select_container).addView(embeddedBrandSelectView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        embeddedBrandSelectView.bindLifecycleHost(this);
        
        // 设置车型选择回调
        embeddedBrandSelectView.setOnSelectListener((brand, style, fromSearch) -> {
            // A selection missing either brand or style is ignored and the panel stays open.
            if (brand == null || style == null) return;

            styleSelected(brand, style);
            hideBrandSelectContainer();
        });
        
        // 设置关闭回调
        embeddedBrandSelectView.setOnCloseListener(() -> {
            // Focus is cleared along with closing the panel.
            hideBrandSelectContainer();
            if (et_car_brand != null) {
                et_car_brand.clearFocus();
            }
        });
        
        // 设置搜索清空回调
        embeddedBrandSelectView.setOnSearchClearListener(() -> {
            if (et_car_brand != null) {
                // 清空后避免重新触发搜索
                et_car_brand.setTag(R.id.et_car_brand, Boolean.TRUE);
                et_car_brand.setText("");
                et_car_brand.setTag(R.id.et_car_brand, null);
            }
        });
        
        // 设置自定义选项点击回调
        embeddedBrandSelectView.setOnCustomOptionClickListener(keyword -> {
            // An empty keyword opens no custom dialog.
            if (!X3StringUtils.isEmpty(keyword)) {
                showCustomBrandStyleDialog(keyword);
            }
        });
        
        // 监听输入框变化（实时搜索，带防抖）
        if (et_car_brand != null) {
            // 使用防抖TextWatcher
            DebounceTextWatcher.bind(et_car_brand, keyword -> {
                // 如果输入框被标记为程序设置，跳过搜索（避免清空后重新触发搜索）
                Object skipTag = et_car_brand.getTag(R.id.et_car_brand);
                // 检查内嵌View是否显示，如果显示则同步关键字
                if ((skipTag == null || !((Boolean) skipTag)) && fl_brand_select_container != null
                        && fl_brand_select_container.getVisibility() == View.VISIBLE
                        && embeddedBrandSelectView != null) {
                    // 传递关键字给内嵌View进行搜索
                    embeddedBrandSelectView.performSearch(keyword);
                }
            });
        }
        
        // Starts hidden; getCarBrandData shows it on demand.
        embeddedBrandSelectView.setVisibility(View.GONE);
    }
    
    /**
     * 显示自定义车型弹窗
     */
    private void showCustomBrandStyleDialog(String keyword) {
        // The panel is hidden and the keyboard closed before the dialog opens, so the dialog is
        // not covered.
        hideBrandSelectContainer();
        if (et_car_brand != null) {
            et_car_brand.clearFocus();
            X3Utils.hideKeyboard(et_car_brand.getWindowToken(), this);
        }
        
        X3CustomBrandStyleDialog dialog = new X3CustomBrandStyleDialog(this);
        dialog.setKeyword(keyword)
                .setLifecycleHost(this)
                .setOnConfirmListener((brand, style) -> {
                    carBrandName = brand;
                    carStyleName = style;
                    // A custom brand and style have no catalogue entry, so both ids are reset to
                    // 0.
                    carBrandId = 0L;
                    carStyleId = 0L;
                    if (et_car_brand != null) {
                        et_car_brand.setTextColor(ContextCompat.getColor(VivioAiCreateCarActivity.this, R.color.c333));
                        // Same tag marking as the search-clear callback, so filling in the custom
                        // text is not treated as a search keyword.
                        et_car_brand.setTag(R.id.et_car_brand, Boolean.TRUE);
                        // Uses the same "brand style" format that styleSelected compares against
                        // the field text.
                        et_car_brand.setText(brand + " " + style);
                        et_car_brand.setTag(R.id.et_car_brand, null);
                    }
                    checkStrEmpty();
                });
        dialog.show();
    }


    private void getCarBrandData() {
        // embeddedBrandSelectView is null only when the container was missing.
        if (embeddedBrandSelectView != null) {
            showBrandSelectContainer();
            embeddedBrandSelectView.show();
            scrollBrandTitleToTop();
        } else {
            // 备用：使用旧版弹窗
            getCarBrandDataByDialog();
        }
    }
    
    /**
     * 使用旧版弹窗获取车型数据
     */
    private void getCarBrandDataByDialog() {
        brandSelectDialog = new X3HomeBrandSelectDialog(this);
        brandSelectDialog.show();
        brandSelectDialog.setiOnClick(new X3HomeBrandSelectDialog.IOnClickCar() {
            @Override
            public void iOnClickSelect(CarBrandBean item, boolean isOpen) {
                // isOpen means the item already holds both brand and style. They are wrapped as
                // label/value beans and applied directly, without asking for the year.
                if (isOpen) {
                    CarBrandBean label = new CarBrandBean();
                    label.setLabel(item.getBrandName());
                    label.setValue(item.getCarBrandId());

                    CarBrandBean style = new CarBrandBean();
                    style.setLabel(item.getStyleName());
                    style.setValue(item.getCarStyleId());
                    styleSelected(label, style);
                    if (brandSelectDialog != null) {
                        brandSelectDialog.dismiss();
                    }
                } else {
                    getCarYearData(item);
                }
            }
        });

        // 获取车型品牌与常用品牌数据
        NetWorkHttp.getApi().showCarBrandAndCommonUse()
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarBrandAndCommonBean>("3076") {
                    @Override
                    public void onDone(CarBrandAndCommonBean bean) {

                        // A null response or an empty brand list only shows a message, and the
                        // dialog gets no data.
                        if (bean == null) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }

                        brandBeanList = bean.list;

                        if (X3StringUtils.isListEmpty(brandBeanList)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }

                        if (brandSelectDialog != null) {
                            // An empty grid list is passed for the common brands grid.
                            ArrayList mGridCommonList = new ArrayList<>();
                            brandSelectDialog.changeData(getString(R.string.x3_brand), brandBeanList, bean.commonList, mGridCommonList);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {

                    }
                });
    }
  

    private void getCarYearData(CarBrandBean brandBean) {
        styleSelectDialog = new X3HomeStyleSelectDialog(this);
        styleSelectDialog.show();

        styleSelectDialog.setiOnClick(styleBean -> {
            if (styleBean == null) return;

            // The placeholder "no select" entry is ignored, so picking it leaves the current
            // choice unchanged.
            if (!getString(R.string.x3_home_no_select).equals(styleBean.getLabel())) {
                styleSelected(brandBean, styleBean);
                if (brandSelectDialog != null)
                    brandSelectDialog.dismiss();
                if (styleSelectDialog != null)
                    styleSelectDialog.dismiss();
            }
        });
        // 获取车型年款数据
        NetWorkHttp.getApi().receiveShowCarStyle(Long.parseLong(brandBean.getValue()))
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarBrandBean>>("3077") {
                    @Override
                    public void onDone(List<CarBrandBean> data) {
                        carBrandList = data;

                        // isListEmpty covers both null and empty lists. In either case a single
                        // placeholder entry with value "0" is added so the dialog has something to
                        // show.
                        if (X3StringUtils.isListEmpty(carBrandList)) {
                            if (carBrandList == null) {
                                carBrandList = new ArrayList<>();
                            }
                            carBrandList.add(new CarBrandBean(getString(R.string.x3_home_no_select), "0"));
                        }

                        if (styleSelectDialog != null) {
                            styleSelectDialog.changeData(getString(R.string.x3_models) + "", carBrandList, carStyleName, brandBean.getLabel());
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {

                    }
                });
    }

    private void styleSelected(CarBrandBean brandBean, CarBrandBean styleBean) {
        styleSelected(brandBean, styleBean, false);
    }
    
    private void styleSelected(CarBrandBean brandBean, CarBrandBean styleBean, boolean fromSearch) {
        carBrandName = brandBean.getBrandName();
        if (X3StringUtils.isEmpty(carBrandName)) {
            carBrandName = brandBean.getLabel();
        }
        carBrandName = removeEmTags(carBrandName);

        // Long.parseLong throws NumberFormatException when value is null or not numeric.
        carBrandId = Long.parseLong(brandBean.getValue());

        carStyleName = styleBean.getStyleName();
        if (X3StringUtils.isEmpty(carStyleName)) {
            carStyleName = styleBean.getLabel();
        }
        carStyleName = removeEmTags(carStyleName);

        // Search results carry the style id in value, while other sources carry it in carStyleId.
        // If the chosen source is empty, carStyleId keeps its previous value.
        if (fromSearch) {
            if (!X3StringUtils.isEmpty(styleBean.getValue())) {
                carStyleId = Long.parseLong(styleBean.getValue());
            }
        } else {
            if (!X3StringUtils.isEmpty(styleBean.getCarStyleId())) {
                carStyleId = Long.parseLong(styleBean.getCarStyleId());
            }
        }

        final String brandStyleNameText = carBrandName + " " + carStyleName;
        // If the field already shows exactly brand + " " + style (for example "A" and "B" give "A
        // B"), the method stops here. The type, picture and colour are then not reset or reloaded.
        // The name and id fields above have already been updated by this point.
        if (et_car_brand.getText().toString().equals(brandStyleNameText)) {
            return;
        }

        // A new style invalidates the earlier picture and colour dialog and the type. These are
        // reset before the type request for the new style is sent.
        picAndColorDialog = null;
        carTypeId = 0;
        showCarPicSelect(0);
        setBrandName(brandBean);
        getShowCarTypeData(carStyleId);
        // The picture and colour lookup runs only when the template section is shown, the choice
        // did not come from search, and a plate number is known.
        if (carTempletShow && !fromSearch && !X3StringUtils.isEmpty(mCarNum)) {
            initDialog();
            //有车牌号就直接调取获取车辆图片颜色接口
            getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
        }
    }

    private void setBrandName(CarBrandBean brandBean) {
        if (brandBean == null) return;
        brandBean.getKwParam();

        et_car_brand.setVisibility(View.VISIBLE);
        if (!X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName)) {
            et_car_brand.setTextColor(ContextCompat.getColor(this, R.color.c333));

            String showText = X3StringUtils.getNoNUllStr(carBrandName) + " " + X3StringUtils.getNoNUllStr(carStyleName);
            et_car_brand.setText(showText);
            // Puts the cursor after the filled-in text.
            et_car_brand.setSelection(et_car_brand.getText().length());
        }

        checkStrEmpty();
    }
    
    /**
     * 移除字符串中的em标签
     */
    private String removeEmTags(String text) {
        // null and empty text are returned unchanged.
        if (X3StringUtils.isEmpty(text)) {
            return text;
        }
        // Removes search highlight tags, e.g. "<em>Ab</em>c" becomes "Abc". replaceAll takes a
        // regex, but these patterns have no special characters.
        return text.replaceAll("<em>", "").replaceAll("</em>", "");
    }

    private void getShowCarTypeData(long carStyleId) {
        NetWorkHttp.getApi().receiveShowCarType(carStyleId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<CarNewTypeBean>>("3078") {
                    @Override
                    public void onDone(List<CarNewTypeBean> bean) {
                        // Called before the empty check so the form state is refreshed even when
                        // no type comes back.
                        checkStrEmpty();

                        if (X3StringUtils.isListEmpty(bean)) {
                            return;
                        }
                        // Only the first returned type is used. An empty type name is shown as
                        // "-".
                        carTypeName = bean.get(0).type;
                        if (X3StringUtils.isEmpty(carTypeName)) {
                            carTypeName = "-";
                        }
                        carTypeId = bean.get(0).id;
                        checkStrEmpty();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {
                        // On error the type name becomes "-", while carTypeId keeps the 0 set in
                        // styleSelected.
                        carTypeName = "-";
                        checkStrEmpty();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        checkStrEmpty();
                    }
                });
    }

   
    /**
     * mark decides which Boolean field is written; both the ok and no marks map to the same field,
     * which gets isOk. The tag TRUE marks visibleTV as the selected side, and the other view's tag
     * is cleared.
     */
    private void resetOkNoOp(TextView visibleTV, TextView invisibleTV, boolean isOk, String mark) {
        visibleTV.setTag(Boolean.TRUE);
        if ("tv_take_old_no".equals(mark) || "tv_take_old_ok".equals(mark)) {
            takeOldParts = isOk;
        } else if ("tv_charge_ok".equals(mark) || "tv_charge_no".equals(mark)) {
            isCharge = isOk;
        } else if ("tv_car_wash_ok".equals(mark) || "tv_car_wash_no".equals(mark)) {
            isWashCar = isOk;
        }

        visibleTV.setBackgroundResource(isOk ? R.drawable.x3_vivio_ok_op_selected_bg : R.drawable.x3_vivio_no_op_selected_bg);
        visibleTV.setTextColor(isOk ? Color.parseColor("#13BE85") : Color.parseColor("#f64444"));
        invisibleTV.setTextColor(Color.parseColor("#B1B3BD"));
        invisibleTV.setTag(null);
        invisibleTV.setBackgroundResource(R.drawable.x3_common_e6e6eb_stroke_r25_bg);
    }

    /**
     * 初始化燃料类型RecyclerView
     */
    private void initFuelTypeRlv(List<CarCreateConfigBean.FuelTypeListBean> fuelTypeList) {
        // With an empty or null list no adapter is set, and currentFuelType stays at NO_TYPE.
        if (X3StringUtils.isListEmpty(fuelTypeList)) {
            return;
        }
        
        fuelTypeAdapter = new VivioAiCreateCarFuelTypeAdapter(this, fuelTypeList);
        rlv_fuel_type.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rlv_fuel_type.setAdapter(fuelTypeAdapter);
        
        fuelTypeAdapter.setOnFuelTypeSelectedListener(fuelTypeBean -> {
            // 隐藏提示文字
            tv_fuel_tips.setVisibility(View.GONE);
            // 更新选中的燃料类型
            currentFuelType = fuelTypeBean.getValue();
            // currentFuelType is assigned first, so the handler gets the new value.
            handleHybOilMiles(currentFuelType);
        });
    }

}

package com.belvivia.mechanic_base.mvp.view.create;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3TryePicAiIndentifyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarInteriorBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneReplaceBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3AloneDragLayout;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.kproduce.roundcorners.RoundButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首次检测 （单点）
 */

public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements
        FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View,
        CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm,
        X3FirstAloneRichCameraAdapter.IOnItemCameraClick,
        X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener,
        X3BottomTyreOpDialog.OnSelectedItemListener,
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {
    RelativeLayout rl_header;
    TextView tv_title;
    EditText et_input;
    ImageView iv_clear;
    RecyclerView rlv_rich;
    RecyclerView rlv_light;
    TextView tv_ai_car_interior;
    RelativeLayout il_left;
    RelativeLayout il_middle;
    RelativeLayout il_right;
    RecyclerView rlv_body;
    X3MemberButtonView rv_check;
    RecyclerView rlv_rich_pic;
    RecyclerView rv_replace;
    TextView tv_time_fee;
    TextView tv_fit_fee;
    TextView tv_total_fee;
    LinearLayout ll_total_fee_show;
    RecyclerView rlv_base;
    X3AloneDragLayout dl_out;
    RecyclerView rlv_tool_pic;
    RecyclerView rlv_tool;
    RoundButton rv_end;
    TextView tv_damage_click_camera;
    TextView tv_tyre_click_camera;
    RecyclerView rlv_tyre_pic;
    RelativeLayout rl_tyre_ai_status;
    TextView tv_tyre_retry;
    LinearLayout ll_tyre_ai_root;
    RecyclerView rlv_car_interior_pic;
    RecyclerView rlv_car_interior;
    RelativeLayout rl_car_interior_ai_status;
    TextView tv_car_interior_retry;
    LinearLayout ll_ai_start_car_interior;
    TextView tv_car_interior_des;

    private InputMethodManager imm;
    private FirstAloneSelectAdapter richThingAdapter, lightAdapter, toolAdapter;
    private X3FirstAloneRichCameraAdapter richPicAdapter, toolPicAdapter;
    private long receiveBaseId;
    private CarBodyAdapter bodyAdapter;
    private CarInteriorBodyAdapter carInteriorAdapter;
    private boolean isFirst;
    private List<String> selectCarList = new ArrayList<>();
    private X3FirstAloneReplaceAdapter replaceAdapter;
    /**
     * Kept in step with replaceAdapter's list: onActivityResult builds the adapter rows in this
     * list's order, and onInputTimeFitFee and onDeleteReplace index both lists by the same
     * position.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> selectReplaceServiceList = new ArrayList<>();
    private String moneyCode;
    private X3FirstAloneBaseInfoAdapter baseInfoAdapter;
    private String mobile;
    private int currentFuelType = X3Constent.FullType.OIL_TYPE;
    private String carNum;
    private X3AloneLayoutUtils layoutUtils;
    private X3TryePicAiIndentifyAdapter tyreAiAdapter;
    private X3TryePicAiIndentifyAdapter carInteriorPicAdapter;

    private Map<String, View> addRemarkViewMap = new HashMap<>();

    @Override
    protected void initView() {
        // This flag is keyed by the login mobile from UserInfoHelper, while the camera flag below
        // is keyed by the "mobile" value read from SpHelper.
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_DETECTION_AI_RICH", false);
        // "£" is used when no currency code has been saved.
        moneyCode = (String) SpHelper.getData("MoneyCode", "£");
        mobile = (String) SpHelper.getData("mobile", "");
        SpHelper.saveData(mobile + X3Constent.FIRST_ALONE_CAMERA, true);

        X3StatusBarUtil.darkMode(this);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        layoutUtils = new X3AloneLayoutUtils(this);
        // Without the extra, receiveBaseId falls back to 0, and that 0 is what gets sent to
        // getEditeDetectionFirstInfo.
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        currentFuelType = getIntent().getIntExtra("fuelType", X3Constent.FullType.OIL_TYPE);
        carNum = getIntent().getStringExtra("carNum");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tv_title.setText(getString(R.string.x3_car_alone_title));
        if (mPresenter != null) {
            // The loading indicator is shown before the request, so the response path is expected
            // to dismiss it.
            showLoading("");
            mPresenter.getEditeDetectionFirstInfo(receiveBaseId, false);
        }

        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // After any change the clear icon is hidden. The input itself is hidden only when
                // it is empty and at least one remark view is in addRemarkViewMap.
                iv_clear.setVisibility(View.GONE);
                if (X3StringUtils.isEmpty(content) && !addRemarkViewMap.isEmpty()) {
                    et_input.setVisibility(View.GONE);
                }
            }
        });

        //车身划痕
        rlv_body.setLayoutManager(new LinearLayoutManager(this));
        bodyAdapter = new CarBodyAdapter(this);
        rlv_body.setAdapter(bodyAdapter);
        bodyAdapter.setiOnCarBodyEdit(this);
        // The drag layout gets the same adapter instance the list shows, so both see the same
        // rows.
        dl_out.setBodyAdapter(bodyAdapter);


        //富余项目
        rlv_rich.setLayoutManager(new LinearLayoutManager(this));
        richThingAdapter = new FirstAloneSelectAdapter(this, 1, true);
        rlv_rich.setAdapter(richThingAdapter);
        richThingAdapter.setiOnClickFirstAlone(this);

        // Three columns with 10-unit gaps between cells.
        rlv_rich_pic.setLayoutManager(new GridLayoutManager(this, 3));
        rlv_rich_pic.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
        richPicAdapter = new X3FirstAloneRichCameraAdapter(this, true, 0, 9, 2);
        rlv_rich_pic.setAdapter(richPicAdapter);
        richPicAdapter.setiOnItemCameraClick(this);

        //电子件照明
        rlv_light.setLayoutManager(new LinearLayoutManager(this));
        lightAdapter = new FirstAloneSelectAdapter(this, 0, true);
        rlv_light.setAdapter(lightAdapter);
        lightAdapter.setiOnClickFirstAlone(this);

        initFeatureData(il_left);
        initFeatureData(il_middle);
        initFeatureData(il_right);

        //确定
        rv_check.changeBtnStatus(true);
        rv_check.setiOnClickAffirm(this);

        initConfigReplaceRv();
        //轮胎
        initConfigTyre();
        //基础信息
        initConfigBaseRlv();
        //工具
        initToolsRlv();

        // These three loads are sent only after every adapter above exists.
        if (mPresenter != null) {
            mPresenter.getAllLight();
            mPresenter.getAllTyreAge();
            mPresenter.showUpholsteryFirstType();
        }
        rv_end.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_skip_str));
        rv_check.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string));
        damageTxtShader(tv_damage_click_camera);
        damageTxtShader(tv_tyre_click_camera);
        damageTxtShader(tv_ai_car_interior);

        rlv_tyre_pic.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tyreAiAdapter = new X3TryePicAiIndentifyAdapter(this);
        rlv_tyre_pic.setAdapter(tyreAiAdapter);

        // When the last tyre picture is removed, the strip and its AI status row are hidden
        // together.
        tyreAiAdapter.setOnTyrePicRemoveListener(size -> {
            if (size == 0) {
                rlv_tyre_pic.setVisibility(View.GONE);
                rl_tyre_ai_status.setVisibility(View.GONE);
            }
        });

        tv_tyre_retry.setOnClickListener(this);

        // View.GONE is passed as the second argument of every AI visibility lookup here.
        ll_tyre_ai_root.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Pre_Tyre",View.GONE));

        tv_car_interior_des.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Pre_InteriorValuables",View.GONE));
        ll_ai_start_car_interior.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Pre_InteriorValuables",View.GONE));
        rlv_car_interior_pic.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        carInteriorPicAdapter = new X3TryePicAiIndentifyAdapter(this);
        rlv_car_interior_pic.setAdapter(carInteriorPicAdapter);

        // The interior picture strip follows the same rule as the tyre one: it is hidden along
        // with its status row once empty.
        carInteriorPicAdapter.setOnTyrePicRemoveListener(size -> {
            if (size == 0) {
                X3LogUtils.e("car_inner", "手动删除内饰图片数量为空");
                rlv_car_interior_pic.setVisibility(View.GONE);
                rl_car_interior_ai_status.setVisibility(View.GONE);
            }
        });
        tv_car_interior_retry.setOnClickListener(this);


        rlv_car_interior.setLayoutManager(new LinearLayoutManager(this));
        carInteriorAdapter = new CarInteriorBodyAdapter(this);
        // The source type is set before the adapter is attached to the list.
        carInteriorAdapter.setSourceType("sys_upholstery_001");
        rlv_car_interior.setAdapter(carInteriorAdapter);
        carInteriorAdapter.setiOnCarBodyEdit(new CarInteriorBodyAdapter.IOnCarBodyEdit() {
                                                 @Override
                                                 public void iOnCarBodyEdit(String sn, List<String> path, List<String> selectCarList) {
                                                     editeCarInterior(sn);
                                                 }

                                                 @Override
                                                 public void iOnCarBodyDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList) {
                                                 }

                                                 @Override
                                                 public void onCarBodyCamera(String sn, List<String> selectCarList) {

                                                 }

                                                 @Override
                                                 public void iOnReviewImage(List<String> imageUrl, int index) {
                                                     X3Utils.startShowImage(X3FirstAloneActivity.this,imageUrl,index);
                                                 }
                                             });
    }

    private void initConfigTyre() {

    }

    private void initConfigReplaceRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_replace.setLayoutManager(linearLayoutManager);
        replaceAdapter = new X3FirstAloneReplaceAdapter(this);
        // Adapter changes do not resize the RecyclerView itself.
        rv_replace.setHasFixedSize(true);

        rv_replace.setAdapter(replaceAdapter);
        replaceAdapter.setListener(this);

        // A double concatenates as "0.0", so with the default code these read "£0.0" until
        // addTimeFitFee replaces them.
        tv_time_fee.setText(moneyCode + "" + (0.00));
        tv_fit_fee.setText(moneyCode + "" + (0.00));
        tv_total_fee.setText(moneyCode + "" + (0.00));
    }

    private void initConfigBaseRlv() {
        rlv_base.setLayoutManager(new LinearLayoutManager(this));
        baseInfoAdapter = new X3FirstAloneBaseInfoAdapter(this);
        rlv_base.setAdapter(baseInfoAdapter);
        baseInfoAdapter.setIOnBaseInfoEditListener(this);
    }

    private void initToolsRlv() {
        rlv_tool.setLayoutManager(new LinearLayoutManager(this));
        toolAdapter = new FirstAloneSelectAdapter(this, 2, true);
        rlv_tool.setAdapter(toolAdapter);
        toolAdapter.setiOnClickFirstAlone(this);

        rlv_tool_pic.setLayoutManager(new GridLayoutManager(this, 3));
        rlv_tool_pic.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
        toolPicAdapter = new X3FirstAloneRichCameraAdapter(this, true, 0, 9, 3);
        rlv_tool_pic.setAdapter(toolPicAdapter);
        toolPicAdapter.setiOnItemCameraClick(this);
    }

    @Override
    public void onDeleteReplace(int pos) {
        addTimeFitFee();
        // pos must be a valid index here, since List.remove(int) throws otherwise. The totals
        // above are summed from the adapter's list, not from this one, so this removal does not
        // change them.
        selectReplaceServiceList.remove(pos);
    }

    @Override
    public void onInputReplaceFee(int pos, double timeFee, double fitFee) {
        X3BottomInputFeeDialog feeDialog =
                new X3BottomInputFeeDialog(this, pos, timeFee, fitFee);
        feeDialog.setListener(this);
        feeDialog
                .setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) feeDialog.findViewById(R.id.ed_input), true)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
    }

    @Override
    public void onInputTimeFitFee(double timeFee, double fitFee, int pos) {
        if (replaceAdapter == null) {
            return;
        }
        List<AloneReplaceBean> mList = replaceAdapter.getmList();

        // Bounds check: an empty list gives size() - 1 == -1, so nothing is updated. Removing and
        // re-adding the same bean at pos keeps the list order unchanged.
        if (pos <= selectReplaceServiceList.size() - 1) {
            SelectWorkBean.ServiceBaseEntityBean entityBean = selectReplaceServiceList.get(pos);
            selectReplaceServiceList.remove(pos);
            entityBean.accessoriesPrice = fitFee;
            entityBean.manHoursPrice = timeFee;
            // The row price is parts plus labour, e.g. fitFee 30.5 and timeFee 20.0 give 50.5.
            entityBean.price = (fitFee + timeFee);
            entityBean.hasFee = true;

            selectReplaceServiceList.add(pos, entityBean);
        }

        // If pos is outside the adapter's list, the method returns here, so totals and the refresh
        // below are skipped even when selectReplaceServiceList was updated.
        if (pos <= mList.size() - 1) {
            AloneReplaceBean bean = mList.get(pos);
            mList.remove(pos);

            bean.accessoriesPrice = fitFee;
            bean.manHoursPrice = timeFee;
            bean.price = (fitFee + timeFee);
            bean.hasFee = true;

            mList.add(pos, bean);
        } else {
            return;
        }


        addTimeFitFee();
        // Totals are written at once; the list refresh runs 400 ms later on the handler's looper.
        // That looper is the main one, because the field is created on the activity's thread.
        keyBoardHandler.postDelayed(() -> replaceAdapter.notifyDataSetChanged(),400L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        //选择更换项目回调
        if (requestCode == 101) {
            // The "sList" extra must be present: a null list would make addAll throw.
            List<SelectWorkBean.ServiceBaseEntityBean> tmpList = (List<SelectWorkBean.ServiceBaseEntityBean>) data.getSerializableExtra("sList");
            selectReplaceServiceList.clear();
            selectReplaceServiceList.addAll(tmpList);

            List<AloneReplaceBean> tmpReplaceList = new ArrayList<>();

            if (!X3StringUtils.isListEmpty(selectReplaceServiceList)) {
                if (ll_total_fee_show.getVisibility() == View.GONE){
                    ll_total_fee_show.setVisibility(View.VISIBLE);
                }
                tmpReplaceList.clear();
                for (SelectWorkBean.ServiceBaseEntityBean bean : selectReplaceServiceList) {
                    AloneReplaceBean arb = new AloneReplaceBean();
                    arb.serviceBaseName = bean.name;
                    arb.serviceBaseSn = bean.sn;
                    arb.sortLetters = bean.sortLetters;
                    //已存在 的
                    if (bean.accessoriesPrice != null && bean.accessoriesPrice >= 0.00 &&
                            bean.manHoursPrice != null && bean.manHoursPrice >= 0.00 &&
                            bean.price != null && bean.price >= 0.00) {
                        arb.accessoriesPrice = bean.accessoriesPrice;
                        arb.manHoursPrice = bean.manHoursPrice;
                        arb.price = bean.price;
                        arb.hasFee = true;
                    }

                    tmpReplaceList.add(arb);

                }
                if (replaceAdapter != null) {
                    replaceAdapter.changeData(tmpReplaceList);
                }
                addTimeFitFee();
            }

        }
    }

    private void addTimeFitFee() {

        if (ll_total_fee_show.getVisibility() == View.GONE){
            ll_total_fee_show.setVisibility(View.VISIBLE);
        }
        // replaceAdapter is used without a null check, so initConfigReplaceRv must have run first.
        List<AloneReplaceBean> mList = replaceAdapter.getmList();
        double timeFee = 0.00;
        double fitFee = 0.00;
        // Null prices count as zero. For example, rows with labour 20 and 35 and parts 10 and null
        // give time 55.0, parts 10.0 and total 65.0. The double is turned into text such as "55.0"
        // before addComma.
        if (!X3StringUtils.isListEmpty(mList)) {
            for (AloneReplaceBean bean : mList) {
                if (bean.manHoursPrice != null) {
                    timeFee = timeFee + bean.manHoursPrice;
                }

                if (bean.accessoriesPrice != null) {
                    fitFee = fitFee + bean.accessoriesPrice;
                }
            }
        }else {
            // An empty list hides the panel again, right after it was shown above, but the three
            // fee texts are still rewritten with zero totals.
            ll_total_fee_show.setVisibility(View.GONE);
        }

        tv_time_fee.setText(moneyCode + "" + X3StringUtils.addComma(timeFee+""));
        tv_fit_fee.setText(moneyCode + "" + X3StringUtils.addComma(fitFee+""));
        tv_total_fee.setText(moneyCode + "" + X3StringUtils.addComma((timeFee + fitFee)+""));
    }

    Handler keyBoardHandler=new Handler();
    boolean hasDrag;
    int topAllY;
    private int tyreIdentifyCount;
}

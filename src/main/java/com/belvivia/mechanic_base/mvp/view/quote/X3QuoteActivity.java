/*
 * Shows one vehicle reception's quote as a list of priced services, with a bottom sheet that holds
 * the totals and the discount breakdown. initParamsData reads the ids and mode flags from the
 * intent, and initView then loads the quote through the presenter. The presenter's success
 * callbacks (getQuotationByIdSuc, getServerNormQuotationByServerSnSuc, SyncServerDataSuc) replace
 * currentQuoteInfo, feed the adapter and redraw the totals through calculatePrice. Services come
 * from the selection screen, from detection or work orders, or from a photo sent for OCR; edits,
 * deletions, discounts and AI estimates go through dialogs that call the presenter and patch the
 * adapter list in place. EventBus carries camera results and price refresh events in: the activity
 * registers in initView and unregisters in onDestroy, which also clears the QuoteHelper state this
 * screen filled.
 */
package com.belvivia.mechanic_base.mvp.view.quote;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteInfoAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuotationAiGenerateBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotationReqAiBean;
import com.belvivia.mechanic_base.bean.quote.QuotationServiceInfoBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllDiscountDesBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateRequestBean;
import com.belvivia.mechanic_base.bean.quote.QuoteOrderRefreshBean;
import com.belvivia.mechanic_base.bean.quote.QuotePriceBean;
import com.belvivia.mechanic_base.bean.quote.QuotePriceStatusChangeBean;
import com.belvivia.mechanic_base.bean.quote.QuoteVateStatusBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkTypeBean;
import com.belvivia.mechanic_base.bean.quote.UpdatePartLabourDiscountBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteUpdateRateResultBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteWorkDetection;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.quote.X3QuoteContract;
import com.belvivia.mechanic_base.mvp.presenter.quote.X3QuotePresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.mvp.view.create.SelectWorkActivity;
import com.belvivia.mechanic_base.utils.BackgroundColorProgressApplier;
import com.belvivia.mechanic_base.utils.ColorProgressApplier;
import com.belvivia.mechanic_base.utils.GPTHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteAiGenRecReasonHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.utils.quote.QuotePicHandleHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteReasonHandleHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteRecReasonPicHelper;
import com.belvivia.mechanic_base.utils.quote.X3QuoteDiscountHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.quote.X3AiEstimatedDialog;
import com.belvivia.mechanic_base.widget.quote.X3BottomInputContentDialog;
import com.belvivia.mechanic_base.widget.quote.X3QuoteAddDiscountPopUpWindow;
import com.belvivia.mechanic_base.widget.quote.X3QuoteCustomWorkDialog;
import com.belvivia.mechanic_base.widget.quote.X3QuoteDIYPopUpWindow;
import com.belvivia.mechanic_base.widget.quote.X3QuoteDelOneOpDialog;
import com.belvivia.mechanic_base.widget.quote.X3QuoteEditePopUpWindow;
import com.belvivia.mechanic_base.widget.quote.X3QuoteOpPopup;
import com.belvivia.mechanic_base.widget.quote.X3QuoteServicePopUpWindow;
import com.belvivia.mechanic_base.widget.quote.X3ScanQuoteView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 报价的详情页
 */
@Route(path = "/quote/X3QuoteActivity")
public class X3QuoteActivity extends X3BaseActivity<X3QuotePresenter>
        implements X3QuoteContract.View, QuoteInfoAdapter.OnServiceItemClickListener, View.OnClickListener {
    /**
     * View references bound in initializationViews. rtv_save and tv_send_now are both bound to the
     * tv_send_now view, so the tag and background set on rtv_save are what the send-now click
     * reads.
     */
    RecyclerView rlv_quote;
    LinearLayout ll_empty;
    TextView tv_all_price;
    TextView tv_org_all_price;
    TextView rtv_save;
    TextView tv_title;
    View rll_top_add;
    LinearLayout ll_ocr_quote;
    LinearLayout ll_add_quote_service;
    RelativeLayout rl_root;
    FrameLayout fl_show_pic;
    ImageView iv_show_pic;
    X3ScanQuoteView vf_view;
    ImageView iv_back;
    LinearLayout ll_add_rec_service;
    LinearLayout ll_add_rec_work_service;
    LinearLayout ll_bottom_peek_price;
    NestedScrollView nsv_discount_detail;
    RelativeLayout rl_bottom;
    /**
     * Created from rl_bottom in initBottomBehavior; it stays null until initView has run, which is
     * why the mask click checks it before use.
     */
    private BottomSheetBehavior<RelativeLayout> bottomSheetBehavior;
    CoordinatorLayout cl_bottom;
    LinearLayout ll_bottom;
    TextView tv_save_and_send;
    TextView tv_count_inspection;
    TextView tv_count_construction;
    RelativeLayout rl_top;
    TextView tv_send_now;
    View v_mask_bg;
    private long receiveBaseId; //收车ID
    private long workBaseId; //施工单ID
    /**
     * Starts from the extras, is set to 0 by checkQuoteVisiable when neither flag reports a quote,
     * and is later taken from the first service returned by the server or from an OCR reply.
     */
    private long quoteId; //报价单ID
    /**
     * Rebuilt by initSelectServiceList from the current rows and passed to SelectWorkActivity as
     * the list of services already chosen.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> addServiceList = new ArrayList<>();
    /**
     * Filled alongside addServiceList with each current row's sn; onActivityResult and
     * getReceiveWorkServerSuc build local lists of the same name instead of using this one.
     */
    private List<String> snList = new ArrayList<>();

    /**
     * hasQuoteData decides between the list and the empty view; hasQuoteDataInServer keeps the
     * send button enabled even while the local list is empty and is cleared only when the last
     * service is deleted.
     */
    private boolean hasQuoteData; //初始有无报价
    private boolean hasQuoteDataInServer; //接口报价单中是否有报价

    //adapter
    private QuoteInfoAdapter quoteInfoAdapter;
    /**
     * The rows the adapter shows. After a load it is the same list object as
     * currentQuoteInfo.receivePriceDetailVoList, so a removal from one is seen through the other.
     */
    private List<QuotationInfo.ReceivePriceDetailVoListBean> receivePriceDetailVoList = new ArrayList<>();
    /**
     * Last quote received from the server or built locally; calculatePrice reads its totals and
     * updatePriceOrder sends it back. It may be null before the first load.
     */
    private QuotationInfo currentQuoteInfo;
    //编辑报价数据的时候 刷新报价单位置
    private int currentPos = -1;

    //是否是故障检测
    private boolean ifDetection;
    //是否是完工单进入
    private boolean isFromComplete;

    /**
     * aiEstimateQuotationSuc looks up this key; when it is present, the late estimate is dropped
     * once and the key is removed.
     */
    private Map<String, String> hasCancelAiEstimateMap = new HashMap<>(); //key = id + 服务名称  value = cancel 表示已取消预估
    /**
     * Kept per row id so that a reload in getQuotationByIdSuc can restore each row's
     * aiEstimateType; rows that already have parts or labour are forced to NO there.
     */
    private Map<String, String> aiEstimateStatusMap = new HashMap<>(); //key = id  value值=NO,ING,SUC,FAIL

    /**
     * On Android 11 and above, installs a decor-view insets listener that stores the status bar
     * top inset in SpHelper whenever insets are dispatched, so a height gets saved even when none
     * was stored before. The value read first is only logged. The quote layout is returned on
     * every version.
     */
    @Override
    protected int getLayoutId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            int statusHeight = (int) SpHelper.getData(X3Constent.StatusBarHeight, 0);
            X3LogUtils.e("quote_height", "getLayoutId 第一次保存高度 = " + statusHeight);
            //这里是为了之前没有保存状态栏高度的情况 第一次要先保存才可以去使用
            View view = getWindow().getDecorView();
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
                int topPadding = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                SpHelper.saveData(X3Constent.StatusBarHeight, topPadding);
                X3LogUtils.e("quote_height", "1.2第一次保存高度 = " + topPadding);
                return insets;
            });
        }
        return R.layout.activity_x3_quote;
    }

    /**
     * Binds every view, shows the OCR entry only when AiRateHelper enables AI_Image_CreatePrice,
     * creates the discount helper on the detail scroll view and wires the click listeners.
     * initView and all the callbacks assume these fields are already set.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_quote = getFindView(R.id.rlv_quote);
        ll_empty = getFindView(R.id.ll_empty);
        tv_all_price = getFindView(R.id.tv_all_price);
        tv_org_all_price = getFindView(R.id.tv_org_all_price);
        rtv_save = getFindView(R.id.tv_send_now);
        tv_title = getFindView(R.id.tv_title);
        rll_top_add = getFindView(R.id.rll_top_add);
        ll_add_quote_service = getFindView(R.id.ll_add_quote_service);
        ll_ocr_quote = getFindView(R.id.ll_ocr_quote);
        rl_root = getFindView(R.id.x3_layout_root);
        fl_show_pic = getFindView(R.id.fl_show_pic);
        iv_show_pic = getFindView(R.id.iv_show_pic);
        vf_view = getFindView(R.id.vf_view);
        iv_back = getFindView(R.id.iv_back);
        ll_add_rec_service = getFindView(R.id.ll_add_rec_service);
        ll_add_rec_work_service = getFindView(R.id.ll_add_rec_work_service);
        ll_bottom_peek_price = getFindView(R.id.ll_bottom_peek_price);
        nsv_discount_detail = getFindView(R.id.nsv_discount_detail);
        rl_bottom = getFindView(R.id.rl_bottom);
        cl_bottom = getFindView(R.id.cl_bottom);
        ll_bottom = getFindView(R.id.ll_bottom);
        tv_save_and_send = getFindView(R.id.tv_save_and_send);
        tv_count_inspection = getFindView(R.id.tv_count_inspection);
        tv_count_construction = getFindView(R.id.tv_count_construction);
        rl_top = getFindView(R.id.rl_top);
        tv_send_now = getFindView(R.id.tv_send_now);
        v_mask_bg = getFindView(R.id.v_mask_bg);
        ll_ocr_quote.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Image_CreatePrice", View.GONE));
        // The helper renders the discount breakdown inside nsv_discount_detail;
        // getQuotationPriceSuc later gives it the data, the quote id and the current quote.
        x3QuoteDiscountHelper = new X3QuoteDiscountHelper(this, nsv_discount_detail, "");
        x3QuoteDiscountHelper.initView();

        iv_back.setOnClickListener(this);
        v_mask_bg.setOnClickListener(this);
        rll_top_add.setOnClickListener(this);
        ll_ocr_quote.setOnClickListener(this);
        ll_add_rec_service.setOnClickListener(this);
        ll_add_rec_work_service.setOnClickListener(this);
        rtv_save.setOnClickListener(this);
        ll_add_quote_service.setOnClickListener(this);
        tv_save_and_send.setOnClickListener(this);
        // Lets the content draw under the system bars; room for the bars is then made by
        // onNavigationMode and by the Android 15 sizing below.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // On Android 15 the bottom sheet container gets an explicit height of the screen height
        // minus 160dp; for example, a 2400px screen where 160dp converts to 480px gives 1920px.
        if (X3Utils.isAndroid15()) {
            RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) cl_bottom.getLayoutParams();
            bottomLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            int screenHeight = X3ScreenUtils.getScreenHeight2(this);
            int appHeight = screenHeight - X3ScreenUtils.dipToPx(160, X3MyApp.getInstance().getApp());
            bottomLayoutParams.height = appHeight;
            cl_bottom.setLayoutParams(bottomLayoutParams);
        }
    }

    /**
     * Applies only with three-button navigation. The top bar is pushed down 30dp on every version,
     * and below Android 15 the bottom bar also gets 16dp side padding and 50dp bottom padding so
     * its buttons sit above the navigation bar. Gesture navigation leaves the layout unchanged.
     */
    @Override
    public void onNavigationMode(boolean isThreeNavigationMode, X3NavigationModeBean navigationModeBean) {
        super.onNavigationMode(isThreeNavigationMode, navigationModeBean);
        if (isThreeNavigationMode) {
            if (X3Utils.isAndroid15()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
                params.setMargins(0, X3ScreenUtils.dipToPx(30, X3MyApp.getInstance().getApp()), 0, 0);
                rl_top.setLayoutParams(params);
            } else {
                // 这里的高度是底部导航的高度
                final int bottomPadding = X3ScreenUtils.dip2px(50, X3MyApp.getInstance().getApp());
                ll_bottom.setPadding(X3ScreenUtils.dipToPx(16, this), 0, X3ScreenUtils.dipToPx(16, this), bottomPadding);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
                params.setMargins(0, X3ScreenUtils.dipToPx(30, X3MyApp.getInstance().getApp()), 0, 0);
                rl_top.setLayoutParams(params);
            }
        }
    }

    /**
     * Order matters here. The static QuoteHelper flags and the custom work map outlive this
     * screen, so they are reset first. The extras must be read before checkQuoteVisiable and
     * handleQuoteData use quoteId and the flags. EventBus registration comes before the camera or
     * other screens can post results here.
     */
    @Override
    protected void initView() {
        QuoteHelper.isUpdatePrice = false;
        QuoteHelper.isUpdateLabourPrice = false;
        // Global flag that stays true while this screen is alive; onDestroy sets it back to false.
        X3Constent.isQuoteCamera = true;
        QuoteHelper.getInstance().clearCustomWorkMap();
        initParamsData();
        X3StatusBarUtil.darkMode(this);
        EventBus.getDefault().register(this);
        // Shows a zero total until a quote loads.
        X3StringUtils.setPreUnit(tv_all_price, QuoteHelper.getQuotePriceValue("0.00"), 12, 22);
        rlv_quote.setLayoutManager(new LinearLayoutManager(this));
        quoteInfoAdapter = new QuoteInfoAdapter(this);
        rlv_quote.setAdapter(quoteInfoAdapter);
        quoteInfoAdapter.setListener(this);
        // Runs with hasQuoteData taken from the extras. A screen opened without a quote therefore
        // shows the empty state and has quoteId set to 0 before handleQuoteData decides whether to
        // fetch.
        checkQuoteVisiable();
        handleQuoteData();
        // delList collects the ids of services deleted in this session; it is cleared here and in
        // onDestroy so it never carries over between screens.
        QuoteHelper.getInstance().delList.clear();
        // The tag on rtv_save gates the send-now click: true lets it open the quote web page,
        // false or a missing tag makes the click do nothing.
        rtv_save.setTag(true);
        if (!hasQuoteDataInServer) {
            //这里的判断是根据服务端的返回来处理
            rtv_save.setBackgroundResource(R.drawable.x3_common_d7d7db_12_bg);
            rtv_save.setTag(false);
        }
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();
        rlv_quote.setItemAnimator(defaultItemAnimator);
        // The photo preview is sized to the screen height minus 100dp.
        ViewGroup.LayoutParams layoutParams = iv_show_pic.getLayoutParams();
        layoutParams.height = X3ScreenUtils.getScreenHeight(this) - X3ScreenUtils.dipToPx(100, this);
        iv_show_pic.setLayoutParams(layoutParams);


        initBottomBehavior();
        // After the views are ready, asks for the detection and work counts that drive the two
        // add-from-order rows, and for the AI estimate config that getAiEstimateConfigSuc caches.
        if (mPresenter != null) {
            mPresenter.getServerCount(receiveBaseId);
            mPresenter.getAiEstimateConfig();
        }
    }


    /**
     * Each applier is driven in onSlide with the sheet's slide offset as its progress between the
     * two colours given here.
     */
    ColorProgressApplier bottomColorApplier = new ColorProgressApplier(0xFFFFFFFF, 0xFFF5F5F7); // 白色 -> 浅灰色
    ColorProgressApplier bottomBtnColorApplier = new ColorProgressApplier(0xFFF5F5F7, 0xFFE6E6EB); // 浅灰色 -> 灰色
    BackgroundColorProgressApplier bottomBgColorApplier = new BackgroundColorProgressApplier(0xFFFFFFFF, 0xFFF5F5F7); // 白色 -> 浅灰色

    /**
     * Collapsing shows only the peek price row and hides the mask and the details; expanding shows
     * the details. During a slide, the mask and details fade in with the offset v while the peek
     * row fades out. For example, at v = 0.25 the mask and details are at alpha 0.25 and the peek
     * row is at 0.75.
     */
    private void initBottomBehavior() {
        bottomSheetBehavior = BottomSheetBehavior.from(rl_bottom);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View view, int i) {
                Log.e("behavior_stat", "i = " + i);
                if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    nsv_discount_detail.setVisibility(View.GONE);
                    ll_bottom_peek_price.setVisibility(View.VISIBLE);
                    v_mask_bg.setVisibility(View.GONE);
                } else if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    nsv_discount_detail.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {
                Log.e("behavior_stat", "v = " + v);
                //底部面板被整体平移时不做渐变，直接隐藏遮罩和明细
                if (rl_bottom != null && rl_bottom.getTranslationY() != 0) {
                    v_mask_bg.setVisibility(View.GONE);
                    nsv_discount_detail.setVisibility(View.GONE);
                    return;
                }
                v_mask_bg.setVisibility(View.VISIBLE);
                v_mask_bg.setAlpha(v);
                nsv_discount_detail.setVisibility(View.VISIBLE);
                nsv_discount_detail.setAlpha(v);
                ll_bottom_peek_price.setAlpha(1 - v);
                bottomColorApplier.applyToMultiple(v, rl_bottom);
                bottomBtnColorApplier.applyToMultiple(v, tv_save_and_send);
                bottomBgColorApplier.applyToMultiple(v, ll_bottom);
            }
        });
        // Posted so that ll_bottom has been measured. The maximum height is the screen height
        // minus 5dp minus the bottom bar height; for example, 2400px minus 15px minus a 200px bar
        // gives 2185px.
        ll_bottom.post(() -> {
            bottomSheetBehavior.setMaxHeight(X3ScreenUtils.getScreenHeight(X3MyApp.getInstance().getApp()) - X3ScreenUtils.dip2px(5, X3QuoteActivity.this) - ll_bottom.getHeight());
        });
    }

    //查看报价详情
    private void handleQuoteData() {
        if (isFromComplete) {
            //完工单
            if (quoteId > 0 && mPresenter != null) {
                mPresenter.getQuotationById(quoteId);
            }
            tv_save_and_send.setVisibility(ifDetection ? View.VISIBLE : View.GONE);
        } else {
            if (hasQuoteData) {
                if (mPresenter != null) {
                    mPresenter.getQuotationById(quoteId);
                }
            }
        }
    }

    /**
     * Reads the ids and flags from the extras bundle, or from the intent getters when there are no
     * extras, with 0 or false as defaults. Both quote flags come from the same hasQuoteData extra,
     * so they start out equal.
     */
    private void initParamsData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            receiveBaseId = bundle.getLong("receiveBaseId", 0);
            quoteId = bundle.getLong("quoteId", 0);
            workBaseId = bundle.getLong("workBaseId", 0);
            hasQuoteData = bundle.getBoolean("hasQuoteData", false);
            hasQuoteDataInServer = bundle.getBoolean("hasQuoteData", false);
            ifDetection = bundle.getBoolean("ifDetection", false);
            isFromComplete = bundle.getBoolean("isFromComplete", false);
        } else {
            receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
            workBaseId = getIntent().getLongExtra("workBaseId", 0);
            quoteId = getIntent().getLongExtra("quoteId", 0);
            hasQuoteData = getIntent().getBooleanExtra("hasQuoteData", false);
            hasQuoteDataInServer = getIntent().getBooleanExtra("hasQuoteData", false);
            ifDetection = getIntent().getBooleanExtra("ifDetection", false);
            isFromComplete = getIntent().getBooleanExtra("isFromComplete", false);
        }
    }

    /**
     * Restores only the two mode flags from the intent. This undoes the changes that the popup
     * menu actions and serverPriceIsCompleteSuc make to ifDetection and isFromComplete before the
     * add-from-order rows choose their request.
     */
    private void resetParamsData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ifDetection = bundle.getBoolean("ifDetection", false);
            isFromComplete = bundle.getBoolean("isFromComplete", false);
        } else {
            ifDetection = getIntent().getBooleanExtra("ifDetection", false);
            isFromComplete = getIntent().getBooleanExtra("isFromComplete", false);
        }
    }

    /**
     * Ignored while a photo is being processed, which is when the preview is visible. The camera
     * and media-read permissions are requested together, and the camera opens only when all of
     * them are granted; any denial sends the user to the permission settings screen through
     * XXPermissions.
     */
    private void startCameraUtils() {
        if (fl_show_pic.getVisibility() == View.VISIBLE) {
            return;
        }
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .permission(new String[]{
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO,
                }).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            startCameraView(X3Constent.CameraType.QUOTE_AI);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3QuoteActivity.this, permissions);
                    }
                });
    }


    /**
     * Opens the in-app camera for a single item. The request code tags the resulting CameraBean so
     * that onGetPictureOrVideo can tell AI quote photos apart from reason photos; isAlbum carries
     * the camera type.
     */
    private void startCameraView(int isAlbum) {
        Intent intent = new Intent(X3QuoteActivity.this, X3CameraPhotoActivity.class);
        intent.putExtra("allNum", 1); //上传的总数
        intent.putExtra("isAlbum", isAlbum);
        intent.putExtra("requestCode", X3Constent.CameraRequestCode.QUOTE_AI_GENERTATE);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }


    /**
     * Handles camera results posted on EventBus. For result codes 160 and 161, reason-photo
     * results go to the QuoteRecReasonPicHelper registered under the bean's unique_id and stop
     * there. AI quote photos that pass GPTHelper.picFormatFilter are shown full screen over the
     * scan view and sent on for upload; others get a format toast. Other result codes only clear
     * upLoadList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean picsBean) {
        // Cleared before the null check, so every event, even one that is then ignored, drops the
        // previous paths.
        upLoadList.clear();
        if (picsBean == null) {
            return;
        }
        switch ((int) picsBean.resultCode) {
            case 160:
            case 161:
                if (X3Constent.CameraRequestCode.QUOTE_REASON_PIC_REQUEST_CODE == picsBean.requestCode) {
                    //接收拍照后的图片
                    String uniqeId = picsBean.unique_id;
                    QuoteRecReasonPicHelper reasonPicHelper = QuotePicHandleHelper.getInstance().get(uniqeId);
                    X3LogUtils.e("quote_pic", "拍照后 检测是否有helper key = " + uniqeId);
                    if (reasonPicHelper != null) {
                        X3LogUtils.e("quote_pic", "拍照后 检测是否有helper key = " + uniqeId + " obj = " + reasonPicHelper.toString());
                        reasonPicHelper.onGetRecReasonRefreshPicRlv(picsBean);
                    }
                    return;
                }
                if (picsBean.cameraData == null) {
                    return;
                }
                // cameraData is cast unchecked to a list of file paths; only the first path is
                // used for the AI quote.
                List<String> pList = (List<String>) picsBean.cameraData;
                if (X3StringUtils.isListEmpty(pList)) {
                    return;
                }
                upLoadList.addAll(pList);
                if (X3Constent.CameraRequestCode.QUOTE_AI_GENERTATE == picsBean.requestCode) {
                    //添加报价单
                    boolean isTrueFormart = GPTHelper.picFormatFilter(pList.get(0));
                    if (isTrueFormart) {
                        // A visible fl_show_pic is the busy marker: onClick and startCameraUtils
                        // return early while it shows, and the upload or OCR callbacks hide it
                        // again.
                        fl_show_pic.setVisibility(View.VISIBLE);
                        vf_view.setVisibility(View.VISIBLE);
                        X3GlideNewUtils.loadNormalFitXyImage(this, pList.get(0), iv_show_pic, 0);
                        //暂存本地文件
                        savePicture(pList.get(0));
                    } else {
                        X3ToastUtils.showMessage(getString(R.string.x3_quote_ai_format));
                    }
                }
                break;
        }
    }

    /**
     * Paths from the last camera result, reset on each camera event.
     */
    public List<String> upLoadList = new ArrayList<>();
    private Handler mHandler = new Handler();

    /**
     * Videos (.mp4 or .mov) skip compression and upload as they are. Images go through Luban,
     * which leaves files of 100 KB or less uncompressed and writes its output to the photo storage
     * folder; upLoadFiles then runs from onSuccess. A compression error hides the preview.
     */
    private void savePicture(String originPath) {
        try {
            File imgFile = new File(originPath);
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                upLoadFiles(originPath, imgFile.getPath());
                return;
            }
            // 通过压缩 后上传
            Luban.with(this)
                    .load(imgFile.getPath()) // 传入要压缩的图片
                    .ignoreBy(100) // 忽略不压缩图片的大小
                    .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH)) // 设置压缩后文件存储位置
                    .filter(path -> !(TextUtils.isEmpty(imgFile.getPath()) || imgFile.getPath().toLowerCase().endsWith(".gif"))) // 设置压缩规则，只有满足条件的才会进行压缩
                    .setCompressListener(new OnCompressListener() { //设置回调
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {
                            upLoadFiles(originPath, file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            fl_show_pic.setVisibility(View.GONE);
                        }
                    }).launch();    //启动压缩

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a multipart upload of the file, with a video or image media type chosen by extension
     * and a URL-encoded file name, plus description and bucket fields. On success, the returned
     * resource id is sent with receiveBaseId to priceOcr, whose reply reloads the quote in
     * priceOcrSuc. A network loss or an error hides the preview so the screen can be used again.
     */
    private void upLoadFiles(String originPath, String compressPath) {
        File imgFile = new File(compressPath);
        String filename = null;
        RequestBody requestBody;
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }
        try {
            // UTF-8 is a charset every Java runtime must support, so the encoding exception below
            // is not expected here.
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean result) {
                            if (result == null) {
                                return;
                            }
                            QuotationReqAiBean serviceInfoBean = new QuotationReqAiBean();
                            serviceInfoBean.receiveBaseId = receiveBaseId;
                            serviceInfoBean.resourceId = result.id;
                            X3LogUtils.e("quote_gpt_tag", "id = " + result.id);
                            X3LogUtils.e("quote_gpt_tag", "url = " + result.downloadUrl);
                            mPresenter.priceOcr(serviceInfoBean);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            fl_show_pic.setVisibility(View.GONE);
                        }

                        @Override
                        protected void showError(String error) {
                            fl_show_pic.setVisibility(View.GONE);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected X3QuotePresenter createPresenter() {
        return new X3QuotePresenter();
    }

    private X3QuoteDiscountHelper x3QuoteDiscountHelper;

    /**
     * All clicks are ignored while the OCR preview is visible, so nothing else starts during an
     * upload. The top add popup offers four actions by index: 0 opens service selection, 1 checks
     * whether detection services can still be added, 2 loads work-order services directly, and 3
     * opens the camera for an AI quote.
     */
    @Override
    public void onClick(View view) {
        if (fl_show_pic.getVisibility() == View.VISIBLE) {
            return;
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.rll_top_add) {
            X3QuoteOpPopup opPopup = new X3QuoteOpPopup(this);
            opPopup.setOnOPItemClickListener(index -> {
                if (index == 0) {
                    toAddService();
                } else if (index == 1) {
                    showLoading("");
                    //判断完工施工单添加是否已经存在
                    mPresenter.serverPriceIsComplete(receiveBaseId, quoteId);
                } else if (index == 2) {
                    showLoading("");
                    // The flags are set before the request because getReceiveWorkServerSuc reads
                    // them to choose the popup mode and the message shown for an empty reply.
                    ifDetection = false;
                    isFromComplete = false;
                    //施工单
                    Map<String, Object> map = new HashMap<>();
                    map.put("receiveBaseId", receiveBaseId);
                    map.put("ifDetection", false);
                    mPresenter.getReceiveWorkServer(map);
                } else if (index == 3) {
                    //AI添加报价明细
                    startCameraUtils();
                }
            });
            // isDestroyOnDismiss means each click builds and shows a fresh popup anchored to the
            // tapped view.
            new XPopup.Builder(this).isDestroyOnDismiss(true)
                    .atView(view).isViewMode(true)
                    .hasShadowBg(false).asCustom(opPopup).show();
        } else if (view.getId() == R.id.ll_add_quote_service) {
            toAddService();
        } else if (view.getId() == R.id.ll_add_rec_service) {
            // resetParamsData undoes flag changes made by the popup actions, so these rows follow
            // the mode the screen was opened in.
            resetParamsData();
            addRecService();
        } else if (view.getId() == R.id.ll_add_rec_work_service) {
            resetParamsData();
            addWorkService();
        } else if (view.getId() == R.id.tv_send_now) {
            // A missing tag counts as false. The fast-click check is keyed on tv_title rather than
            // on the tapped view.
            boolean canSeeChange = rtv_save.getTag() == null ? false : (boolean) rtv_save.getTag();
            if (X3Utils.isFastClickView(tv_title) || !canSeeChange) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("title", "查看报价单");
            bundle.putBoolean("isDark", true);
            // The URL is the push quote base, followed by quoteId and a timestamp; for example,
            // quoteId 42 at 1000 ms gives the base plus "42&timestamp=1000".
            bundle.putString("webUrl", X3Constent.getPushQuoteUrl() + quoteId + "&timestamp=" + System.currentTimeMillis());
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (view.getId() == R.id.ll_ocr_quote) {
            // The OCR row responds only while AiRateHelper reports AI image pricing as open;
            // otherwise the click is dropped.
            boolean aiStatus = AiRateHelper.getInstance().checkAiRateOpen("AI_Image_CreatePrice");
            if (!aiStatus) {
                return;
            }
            startCameraUtils();
        } else if (view.getId() == R.id.tv_save_and_send) {
            finish();
        } else if (view.getId() == R.id.v_mask_bg) {
            // Tapping the mask hides it and collapses an expanded sheet.
            v_mask_bg.setVisibility(View.GONE);
            if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    /**
     * Fetches the discount breakdown; getQuotationPriceSuc hands it to the discount helper
     * together with currentQuoteInfo.
     */
    private void getQuotationPriceDiscountInfo() {
        if (mPresenter != null) {
            mPresenter.getQuotationPrice(quoteId);
        }
    }

    private QuoteAllDiscountDesBean quoteAllDiscountDesBean;

    /**
     * The reply arrives asynchronously, so the helper receives whatever currentQuoteInfo holds at
     * that moment. In getQuotationByIdSuc the request is sent just before currentQuoteInfo is
     * replaced.
     */
    @Override
    public void getQuotationPriceSuc(QuoteAllDiscountDesBean quoteStatusContent) {
        quoteAllDiscountDesBean = quoteStatusContent;
        if (x3QuoteDiscountHelper != null) {
            x3QuoteDiscountHelper.setQuoteAllDiscountDesBean(quoteStatusContent);
            x3QuoteDiscountHelper.setQuoteId(quoteId);
            x3QuoteDiscountHelper.handleInitData(currentQuoteInfo);
        }
    }

    /**
     * Only hides the loader; the discount panel keeps the data it had before.
     */
    @Override
    public void getQuotationPriceFail() {
        hideLoading();
    }

    /**
     * When the check reports true, a notice with a single acknowledge button is shown and nothing
     * is requested; the dialog's button handlers do nothing. Otherwise the flags switch to
     * detection mode and detection services are requested by receiveBaseId, which ends in
     * getReceiveWorkServerSuc.
     */
    @Override
    public void serverPriceIsCompleteSuc(boolean isComplete) {
        if (isComplete) {
            hideLoading();
            //提示不能在添加完工单
            X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
            opDialog.show();
            opDialog.initOnlyOneOp(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips),
                    X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_quote_rec_complete),
                    X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_alone_know));
            opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {

                }

                @Override
                public void onClickCancel() {

                }
            });
        } else {
            ifDetection = true;
            isFromComplete = false;
            //故障检测施工单
            Map<String, Object> map = new HashMap<>();
            map.put("receiveBaseId", receiveBaseId);
            map.put("ifDetection", true);
            mPresenter.getReceiveWorkServer(map);
        }
    }

    @Override
    public void serverPriceIsCompleteFail() {
        hideLoading();
    }

    /**
     * Deletes the whole quote by quoteId. On success it broadcasts the refresh events and closes
     * the screen; an error leaves the screen open with no message.
     */
    private void delPrice() {
        NetWorkHttp.getApi().delReceivePrice(quoteId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<Object>("3306") {
                    @Override
                    protected void onDone(Object result) {
                        refreshQuoteFragmentData();
                        X3QuoteActivity.this.finish();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }


    /**
     * Posts three EventBus events so other screens reload: a typed refresh bean, the same type as
     * a plain string for subscribers that take a String, and a home list refresh bean.
     */
    private void refreshQuoteFragmentData() {
        RelationShipRefreshBean relationShipRefreshBean = new RelationShipRefreshBean();
        relationShipRefreshBean.type = "QUOTE_DEL_OR_CREATE_TYPE";
        EventBus.getDefault().post(relationShipRefreshBean);
        EventBus.getDefault().post("QUOTE_DEL_OR_CREATE_TYPE");
        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
    }

    /**
     * Taken from the loaded quote, or from the first added service when not yet positive, and
     * passed to the adapter with each new data set.
     */
    private long carId;

    /**
     * Saves currentQuoteInfo, creating an empty one when none is loaded, with the reception id and
     * a copy of the ids deleted this session. saveOrUpdateReceivePriceSuc then broadcasts the
     * refreshes and closes the screen.
     */
    private void updatePriceOrder() {
        showLoading("");
        if (mPresenter != null) {
            if (currentQuoteInfo == null) {
                currentQuoteInfo = new QuotationInfo();
            }
            currentQuoteInfo.receiveBaseId = receiveBaseId;
            // A copy is taken so that later changes to the shared delList do not alter the request
            // object.
            if (!X3StringUtils.isListEmpty(QuoteHelper.getInstance().delList)) {
                currentQuoteInfo.deletePriceDetailIdList = new ArrayList<>(QuoteHelper.getInstance().delList);
            }
            mPresenter.saveOrUpdateReceivePrice(currentQuoteInfo);
        }
    }

    //添加故障检测施工单
    private void addRecService() {
        showLoading("");
        if (mPresenter != null) {
            ifDetection = true;
            if (isFromComplete) {
                //完工单
                addFromComplete();
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("receiveBaseId", receiveBaseId);
                map.put("ifDetection", true);
                mPresenter.getReceiveWorkServer(map);
            }
        }
    }

    //添加完工单
    private void addWorkService() {
        showLoading("");
        if (mPresenter != null) {
            ifDetection = false;
            if (isFromComplete) {
                //完工单
                addFromComplete();
            } else {
                //施工单
                Map<String, Object> map = new HashMap<>();
                map.put("receiveBaseId", receiveBaseId);
                map.put("ifDetection", false);
                mPresenter.getReceiveWorkServer(map);
            }
        }
    }


    /**
     * Requests services by the work order id with the current ifDetection, so callers must set the
     * flag first.
     */
    private void addFromComplete() {
        if (mPresenter != null) {
            //完工单
            Map<String, Object> map = new HashMap<>();
            map.put("workBaseId", workBaseId);
            map.put("ifDetection", ifDetection);
            mPresenter.getReceiveWorkServer(map);
        }
    }

    /**
     * Opens service selection preloaded with the current services so they show as already chosen;
     * the result returns to onActivityResult under QUOTE_REQUEST_CODE.
     */
    private void toAddService() {
        initSelectServiceList();
        Intent intent = new Intent(this, SelectWorkActivity.class);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("isDetection", false);
        intent.putExtra("isAddService", true);
        intent.putExtra("isAddService", true);
        intent.putExtra("sList", (Serializable) addServiceList);
        startActivityForResult(intent, X3CameraConstant.QUOTE_REQUEST_CODE);
    }

    /**
     * Maps each current row to a selection entry that carries only its sn and name.
     */
    private void initSelectServiceList() {
        addServiceList.clear();
        snList.clear();
        if (!X3StringUtils.isListEmpty(receivePriceDetailVoList)) {
            for (QuotationInfo.ReceivePriceDetailVoListBean rb : receivePriceDetailVoList) {
                SelectWorkBean.ServiceBaseEntityBean sb = new SelectWorkBean.ServiceBaseEntityBean();
                sb.sn = rb.serviceBaseSn;
                sb.name = rb.serviceBaseName;
                addServiceList.add(sb);
                snList.add(sb.sn);
            }
        }
    }

    /**
     * Collects the sn of each returned service that is not already in the adapter and not repeated
     * within the result, then saves them with the manual-add flag true, which later suppresses the
     * duplicate dialog. For example, a result of A, B, A against a list that holds B sends [A].
     * The save is requested even when nothing new remains.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == X3CameraConstant.QUOTE_REQUEST_CODE) {
            List<SelectWorkBean.ServiceBaseEntityBean> tmpList = (List<SelectWorkBean.ServiceBaseEntityBean>) data.getSerializableExtra("sList");
            if (X3StringUtils.isListEmpty(tmpList)) {
                return;
            }
            List<String> snList = new ArrayList<>();
            List<QuotationInfo.ReceivePriceDetailVoListBean> tmpServiceList = quoteInfoAdapter.getmList();
            for (SelectWorkBean.ServiceBaseEntityBean entity : tmpList) {
                if (snList.contains(entity.sn)) {
                    continue;
                }
                QuotationInfo.ReceivePriceDetailVoListBean bean = new QuotationInfo.ReceivePriceDetailVoListBean();
                bean.serviceBaseSn = entity.sn;
                boolean has = false;
                if (!X3StringUtils.isListEmpty(tmpServiceList)) {
                    for (QuotationInfo.ReceivePriceDetailVoListBean rpBean : tmpServiceList) {
                        if (rpBean.serviceBaseSn.equals(entity.sn)) {
                            has = true;
                            break;
                        }
                    }
                }
                if (!has) {
                    snList.add(entity.sn);
                }
            }
            if (mPresenter != null) {
                mPresenter.saveReceivePriceSnList(receiveBaseId, quoteId, snList, true);
            }
        }
    }

    /**
     * Applies a freshly loaded quote. It copies the labour rounding and price-edit flags into
     * QuoteHelper, reloads the reason and unit lookup data, requests the discount breakdown and
     * then replaces currentQuoteInfo. When there are rows, each keeps its locally stored AI reason
     * type, the attached resources of the old row with the same id, and its AI estimate state from
     * aiEstimateStatusMap, and the totals are recomputed.
     */
    @Override
    public void getQuotationByIdSuc(QuotationInfo quotationInfo) {
        // A null quote is treated as empty, and checkQuoteVisiable then also sets quoteId to 0
        // unless the quote was flagged as held on the server.
        if (quotationInfo == null) {
            hasQuoteData = false;
            checkQuoteVisiable();
            return;
        }
        carId = quotationInfo.carId;
        if (quoteInfoAdapter != null) {
            quoteInfoAdapter.setCarId(carId);
        }

        QuoteHelper.getInstance().setIsUpMultiple(quotationInfo.laborPriceIsCeil);
        QuoteHelper.getInstance().setUpMultipleScale(quotationInfo.laborPriceCeilType);
        QuoteHelper.isUpdatePrice = quotationInfo.isUpdatePrice;
        QuoteHelper.isUpdateLabourPrice = quotationInfo.isUpdateLabourPrice;
        QuoteHelper.getReasonCommonKV();
        QuoteHelper.getUnitCommonKV();
        getQuotationPriceDiscountInfo();
        currentQuoteInfo = quotationInfo;

        // An empty list switches to the empty view without clearing the adapter data.
        if (X3StringUtils.isListEmpty(quotationInfo.receivePriceDetailVoList)) {
            hasQuoteData = false;
            //没有报价数据 的时候
            if (isFromComplete) {
                checkQuoteVisiable();
            } else {
                checkQuoteVisiable();
            }
        } else {
            hasQuoteData = true;
            checkQuoteVisiable();
            receivePriceDetailVoList = quotationInfo.receivePriceDetailVoList;
            // Read before setData so the previous rows are still available to copy
            // resourceInfoList from.
            List<QuotationInfo.ReceivePriceDetailVoListBean> tmpList = quoteInfoAdapter.getmList();
            for (QuotationInfo.ReceivePriceDetailVoListBean priceWorkBean : quotationInfo.receivePriceDetailVoList) {
                //刷新数据时把本地记录的 aiGenRecommendedReasonType 赋值进去
                try {
                    // The key is serviceBaseName + "_" + serviceBaseSn; for example, "Brake" and
                    // "S01" give "Brake_S01".
                    priceWorkBean.aiGenRecommendedReasonType = QuoteAiGenRecReasonHelper.getInstance().getAiReasonStatus(priceWorkBean.serviceBaseName + "_" + priceWorkBean.serviceBaseSn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //刷新数据时保留本地的 resourceInfoList
                    if (!X3StringUtils.isListEmpty(tmpList)) {
                        for (QuotationInfo.ReceivePriceDetailVoListBean oldBean : tmpList) {
                            // A row whose new id is null throws here; the catch lets the loop go
                            // on, and that row gets no copied resources.
                            if (priceWorkBean.id.equals(oldBean.id)) {
                                priceWorkBean.resourceInfoList = oldBean.resourceInfoList;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            quoteInfoAdapter.setCarId(carId);
            // The rows are set before calculatePrice, whose initAllPrice reads
            // receivePriceDetailVoList to decide on the top add button.
            quoteInfoAdapter.setData(quotationInfo.receivePriceDetailVoList);
            calculatePrice(quotationInfo);
            for (QuotationInfo.ReceivePriceDetailVoListBean priceWorkBean : quotationInfo.receivePriceDetailVoList) {
                try {
                    if (!X3StringUtils.isListEmpty(priceWorkBean.quotationWorkInfoVOList) || !X3StringUtils.isListEmpty(priceWorkBean.quotationPartsInfoVOList)) {
                        //已有配件或工时的服务标记为无预估
                        aiEstimateStatusMap.put(priceWorkBean.id + "", "NO");
                    }
                    // Rows with no entry in aiEstimateStatusMap get a null aiEstimateType.
                    priceWorkBean.aiEstimateType = aiEstimateStatusMap.get(priceWorkBean.id + "");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Convenience overload that always runs initAllPrice first.
     */
    private void calculatePrice(QuotationInfo bean) {
        calculatePrice(bean, true);
    }

    /**
     * Shows realPaymentPrice as the total and, when it differs from priceTotal + vatPrice, also
     * the original sum struck through. For example, priceTotal 100, vatPrice 25 and
     * realPaymentPrice 110 show 110 with 125 struck through. Building BigDecimal from
     * String.valueOf keeps the comparison on the printed decimal values.
     */
    private void calculatePrice(QuotationInfo bean, boolean needCalculate) {
        if (bean == null) {
            return;
        }
        if (needCalculate) {
            initAllPrice();
        }
        BigDecimal realPaymentPriceBig = new BigDecimal(String.valueOf(bean.realPaymentPrice));
        BigDecimal priceTotalBig = new BigDecimal(String.valueOf(bean.priceTotal));
        BigDecimal vatPriceBig = new BigDecimal(String.valueOf(bean.vatPrice));
        BigDecimal allPriceBig = priceTotalBig.add(vatPriceBig);
        X3StringUtils.setPreUnit(tv_all_price, QuoteHelper.getQuotePriceValue(bean.realPaymentPrice), 12, 22);
        if (realPaymentPriceBig.compareTo(allPriceBig) != 0) {
            tv_org_all_price.setVisibility(View.VISIBLE);
            // When LanguageUtiles.isNor() holds, the struck price is laid out left of rtv_save,
            // centred vertically, with a 5dp end margin.
            if (LanguageUtiles.isNor()) {
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rl.addRule(RelativeLayout.LEFT_OF, R.id.rtv_save);
                rl.addRule(RelativeLayout.CENTER_VERTICAL);
                rl.setMarginEnd(X3ScreenUtils.dipToPx(5, this));
                tv_org_all_price.setLayoutParams(rl);
            }
            // The currency unit goes before or after the amount according to
            // QuoteHelper.isMoneyUnitFront.
            if (QuoteHelper.isMoneyUnitFront()) {
                tv_org_all_price.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(bean.priceTotal + bean.vatPrice) + "");
            } else {
                tv_org_all_price.setText(QuoteHelper.getQuotePriceValue(bean.priceTotal + bean.vatPrice) + "" + UserInfoHelper.getInstance().getMoneyUnit());
            }
            tv_org_all_price.setPaintFlags(tv_org_all_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //删除线
        } else {
            tv_org_all_price.setVisibility(View.GONE);
        }
        // The first call only creates throttleView and never reloads. Later calls reload the quote
        // by id unless isFrequentlyExecute flags them within 500 ms, and a reload reaches
        // getQuotationByIdSuc, which calls calculatePrice again.
        if (throttleView == null) {
            throttleView = new View(X3MyApp.getInstance().getApp());
        } else if (!X3Utils.isFrequentlyExecute(throttleView, 500)) {
            if (quoteId > 0 && mPresenter != null) {
                mPresenter.getQuotationById(quoteId);
            }
        }
    }

    /**
     * Used only as the key object for X3Utils.isFrequentlyExecute.
     */
    private View throttleView;

    @Override
    public void getQuotationByIdFail(String msg) {

    }

    /**
     * Broadcasts the list refresh events and a price status change, then closes the screen.
     */
    @Override
    public void saveOrUpdateReceivePriceSuc(QuotationInfo quotationInfo) {
        refreshQuoteFragmentData();
        QuotePriceStatusChangeBean changeBean = new QuotePriceStatusChangeBean();
        EventBus.getDefault().post(changeBean);
        hideLoading();
        finish();
    }

    @Override
    public void saveOrUpdateReceivePriceFail(String msg) {
        hideLoading();
    }

    /**
     * From a completion order, every returned service sn is saved at once. Otherwise a popup lets
     * the user pick services, and only the picked sns are saved. Both paths save with manual-add
     * false, so duplicates found later open showRepeatDialog. An empty reply shows a detection or
     * work message chosen by ifDetection.
     */
    @Override
    public void getReceiveWorkServerSuc(List<QuotationServiceInfoBean> list) {
        hideLoading();
        if (!X3StringUtils.isListEmpty(list)) {
            if (isFromComplete) {
                List<String> snList = new ArrayList<>();
                for (QuotationServiceInfoBean bean : list) {
                    List<QuotationServiceInfoBean.ServiceInfoVoListBean> serviceInfoVoList = bean.serviceInfoVoList;
                    if (!X3StringUtils.isListEmpty(serviceInfoVoList)) {
                        for (QuotationServiceInfoBean.ServiceInfoVoListBean ib : serviceInfoVoList) {
                            // Services without an sn are skipped, so an all-empty reply still
                            // triggers a save with an empty list.
                            if (!X3StringUtils.isEmpty(ib.sn)) {
                                snList.add(ib.sn);
                            }
                        }
                    }
                }
                if (mPresenter != null) {
                    mPresenter.saveReceivePriceSnList(receiveBaseId, quoteId, snList, false);
                }
            } else {
                //添加弹窗样式
                X3QuoteServicePopUpWindow popUpWindow = new X3QuoteServicePopUpWindow(this, list, ifDetection);
                popUpWindow.show();
                popUpWindow.setListener(selectedList -> {
                    List<String> snList = new ArrayList<>();
                    for (QuotationServiceInfoBean bean : selectedList) {
                        List<QuotationServiceInfoBean.ServiceInfoVoListBean> serviceInfoVoList = bean.serviceInfoVoList;
                        if (!X3StringUtils.isListEmpty(serviceInfoVoList)) {
                            for (QuotationServiceInfoBean.ServiceInfoVoListBean ib : serviceInfoVoList) {
                                if (!X3StringUtils.isEmpty(ib.sn)) {
                                    snList.add(ib.sn);
                                }
                            }
                        }
                    }
                    if (mPresenter != null) {
                        mPresenter.saveReceivePriceSnList(receiveBaseId, quoteId, snList, false);
                    }
                });
            }
        } else {
            X3ToastUtils.showMessage(ifDetection ? getString(R.string.x3_quote_no_rec_alone) : getString(R.string.x3_quote_no_work));
        }
    }

    @Override
    public void getReceiveWorkServerFail(String msg) {
        hideLoading();
    }

    /**
     * Services from the last add that were already in the quote by sn; rebuilt on each add and
     * shown by showRepeatDialog.
     */
    List<QuotationInfo.ReceivePriceDetailVoListBean> repeatList = new ArrayList<>();

    /**
     * Merges newly priced services into the quote. The first item supplies quoteId and carId when
     * these are not yet positive. With no current quote, it builds one whose realPaymentPrice and
     * priceTotal are the sum of varPriceTotal; for example, 30.0 and 45.5 give 75.5. Otherwise,
     * new services whose sn is already present go to repeatList, the rest are inserted at the top
     * in their own order, and the list scrolls to the top.
     */
    @Override
    public void getServerNormQuotationByServerSnSuc(List<QuotationInfo.ReceivePriceDetailVoListBean> data, boolean isManuAdd) {
        if (!X3StringUtils.isListEmpty(data)) {
            QuotationInfo.ReceivePriceDetailVoListBean tmpPriceBean = data.get(0);
            if (quoteId <= 0) {
                quoteId = tmpPriceBean.receivePriceId;
            }
            if (carId <= 0) {
                carId = tmpPriceBean.carId;
            }
        }
        if (currentQuoteInfo == null) {
            currentQuoteInfo = new QuotationInfo();
            currentQuoteInfo.receivePriceDetailVoList = data;
            currentQuoteInfo.receiveBaseId = receiveBaseId;
            for (QuotationInfo.ReceivePriceDetailVoListBean bean : data) {
                currentQuoteInfo.realPaymentPrice += bean.varPriceTotal;
            }
            currentQuoteInfo.priceTotal = currentQuoteInfo.realPaymentPrice;
            receivePriceDetailVoList = data;
            quoteInfoAdapter.setCarId(carId);
            quoteInfoAdapter.setData(data);
            calculatePrice(currentQuoteInfo);
            hasQuoteData = !X3StringUtils.isListEmpty(data);
            checkQuoteVisiable();
        } else {
            //重复的判断
            repeatList.clear();
            List<QuotationInfo.ReceivePriceDetailVoListBean> tmpList=new ArrayList<>();
            if (!X3StringUtils.isListEmpty(currentQuoteInfo.receivePriceDetailVoList)) {
                for (QuotationInfo.ReceivePriceDetailVoListBean pb : data) {
                    boolean has = false;
                    for (QuotationInfo.ReceivePriceDetailVoListBean rpb : currentQuoteInfo.receivePriceDetailVoList) {
                        // Existing rows without an sn never match, so a new service is never
                        // counted as a repeat of them.
                        if (rpb.serviceBaseSn != null) {
                            if (rpb.serviceBaseSn.equals(pb.serviceBaseSn)) {
                                has = true;
                                repeatList.add(pb);
                                break;
                            }
                        }
                    }
                    if(!has){
                        tmpList.add(pb);
                    }
                }
                // addAll at index 0 places the new services above the existing ones.
                currentQuoteInfo.receivePriceDetailVoList.addAll(0,tmpList);
            } else {
                currentQuoteInfo.receivePriceDetailVoList = data;
            }
            hasQuoteData = !X3StringUtils.isListEmpty(currentQuoteInfo.receivePriceDetailVoList);
            checkQuoteVisiable();
            receivePriceDetailVoList = currentQuoteInfo.receivePriceDetailVoList;
            quoteInfoAdapter.setCarId(carId);
            quoteInfoAdapter.setData(currentQuoteInfo.receivePriceDetailVoList);
            calculatePrice(currentQuoteInfo);
            // Posted so the scroll happens after the adapter has taken the new rows.
            rlv_quote.post(() -> {
                rlv_quote.scrollToPosition(0);
            });
            // Only adds that came from an order selection report duplicates; adds from the
            // selection screen pass true and stay silent.
            if (!isManuAdd) {
                showRepeatDialog(repeatList);
            }
        }
        // SyncServerDataSuc replaces currentQuoteInfo with the server's figures, overwriting the
        // local sum built above.
        if (mPresenter != null){
            mPresenter.syncServerData(quoteId);
        }
    }

    /**
     * Joins the names with commas, using serverBaseName when serviceBaseName is empty; for
     * example, A and B give "A,B". The names are formatted into the repeat notice, and nothing is
     * shown for an empty list.
     */
    private void showRepeatDialog(List<QuotationInfo.ReceivePriceDetailVoListBean> repeatList) {
        if (X3StringUtils.isListEmpty(repeatList)) {
            return;
        }
        String tips = "";
        for (QuotationInfo.ReceivePriceDetailVoListBean bean : repeatList) {
            if (X3StringUtils.isEmpty(tips)) {
                tips += X3StringUtils.isEmpty(bean.serviceBaseName) ? bean.serverBaseName : bean.serviceBaseName;
            } else {
                tips += "," + (X3StringUtils.isEmpty(bean.serviceBaseName) ? bean.serverBaseName : bean.serviceBaseName);
            }
        }
        tips = String.format(getString(R.string.x3_quote_repeat_tips), tips);
        String title = getString(R.string.x3_qa_save_tips);
        X3QuoteDelOneOpDialog dialog = new X3QuoteDelOneOpDialog(this, title, tips);
        dialog.show();
    }

    @Override
    public void getServerNormQuotationByServerSnFail(String msg) {
    }

    /**
     * The OCR reply carries a receivePriceId; quoteId is set to it and that quote is loaded, so a
     * screen opened without a quote gets one here.
     */
    @Override
    public void priceOcrSuc(QuotationAiGenerateBean bean) {
        fl_show_pic.setVisibility(View.GONE);
        if (mPresenter != null) {
            quoteId = bean.receivePriceId;
            mPresenter.getQuotationById(bean.receivePriceId);
        }
    }

    @Override
    public void priceOcrFail() {
        fl_show_pic.setVisibility(View.GONE);
    }

    /***检测显示情况**/
    private void checkQuoteVisiable() {
        rlv_quote.setVisibility(hasQuoteData ? View.VISIBLE : View.GONE);
        ll_empty.setVisibility(hasQuoteData ? View.GONE : View.VISIBLE);
        if (!hasQuoteData && !hasQuoteDataInServer) {
            // With no items and no quote on the server the quote id is dropped, so the next added
            // service adopts the id returned in getServerNormQuotationByServerSnSuc.
            quoteId = 0;
        }
        tv_title.setText(hasQuoteData ? getString(R.string.x3_edite_quote) : getString(R.string.x3_quote_create));
        rll_top_add.setVisibility(hasQuoteData ? View.VISIBLE : View.INVISIBLE);
        if (hasQuoteDataInServer) {
            rtv_save.setBackgroundResource(R.drawable.x3_common_0077ff_12_bg);
            rtv_save.setTag(true);
        } else {
            rtv_save.setBackgroundResource(hasQuoteData ? R.drawable.x3_common_0077ff_12_bg : R.drawable.x3_common_d7d7db_12_bg);
            rtv_save.setTag(hasQuoteData);
        }
    }

    /**
     * Stores a clone of the row at pos as tmpCurrentOpBean and pos as currentPos before opening
     * the parts screen; onPartsMessage and manualAddPartWorkSuc later use both to save the edit
     * and write it back.
     */
    @Override
    public void onclickEditeAddQuote(QuotationInfo.ReceivePriceDetailVoListBean bean, int pos) {
        currentPos = pos;
        try {
            QuoteHelper.getInstance().tmpCurrentOpBean = receivePriceDetailVoList.get(currentPos).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        //跳转到对应的施工单页面报价单
        Intent mIntent = new Intent(this, X3WorkPartsActivity.class);
        mIntent.putExtra("serviceBaseName", bean.serviceBaseName);
        mIntent.putExtra("vin", bean.vin);
        mIntent.putExtra("receiveBaseId", receiveBaseId);
        mIntent.putExtra("workBaseId", workBaseId);
        mIntent.putExtra("serviceBaseSn", bean.serviceBaseSn);
        mIntent.putExtra("infoBean", bean);
        startActivity(mIntent);
    }

    /**
     * Only parts, which have an empty workType, open an edit dialog here; labour rows are handled
     * by onClickWorkListener.
     */
    @Override
    public void onClickPartsListener(QuotationInfo.PartsWorkInfo partsInfo, int pos, int parentPos) {
        //弹出配件提示
        if (X3StringUtils.isEmpty(partsInfo.workType)) {
            showPartsInfoDialog(partsInfo, pos, parentPos);
        }
    }

    /**
     * Clones the parent row as the working copy and copies the labour entry into a
     * QuoteWorkTypeBean of the custom work category. The labour dialog opens in custom-edit mode
     * for an unsaved entry (id 0) and in standard mode otherwise. Both confirm paths pass the
     * result to QuoteHelper.opPartsWorkList and then call onPartsMessage directly, which saves
     * tmpCurrentOpBean through manualAddPartWork.
     */
    @Override
    public void onClickWorkListener(QuotationInfo.ReceivePriceDetailVoListBean parentServiceBean, QuotationInfo.PartsWorkInfo partsInfo, int pos, int parentPos) {
        //弹出工时编辑
        currentPos = parentPos;
        try {
            QuoteHelper.getInstance().tmpCurrentOpBean = receivePriceDetailVoList.get(parentPos).clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        QuoteVateStatusBean vatBean = new QuoteVateStatusBean();
        vatBean.vatRateStatus = partsInfo.vatStatus;

        QuoteWorkTypeBean currentOpBean = new QuoteWorkTypeBean();
        currentOpBean.isCustomSelected = true;
        currentOpBean.workType = partsInfo.workType;
        currentOpBean.taskTime = partsInfo.taskTime;
        currentOpBean.serviceBaseSn = parentServiceBean.serviceBaseSn;

        currentOpBean.discountStatus = partsInfo.discountStatus;
        currentOpBean.discountRate = partsInfo.discountRate;
        currentOpBean.discountShowStatus = partsInfo.discountShowStatus;
        currentOpBean.vatRate = partsInfo.vatRate;
        currentOpBean.vatStatus = partsInfo.vatStatus;
        currentOpBean.vatShowStatus = partsInfo.vatShowStatus;
        currentOpBean.remark = partsInfo.remark;
        currentOpBean.uniqueId = partsInfo.getUniqueId();
        currentOpBean.unitCost = partsInfo.unitCost;
        X3LogUtils.e("unitCost_tag", "2222= " + currentOpBean.unitCost);
        currentOpBean.vatRate = partsInfo.vatRate;
        currentOpBean.workCatogray = QuoteHelper.Custom_Work_Type;
        currentOpBean.id = partsInfo.id;
        X3QuoteCustomWorkDialog customWorkDialog = new X3QuoteCustomWorkDialog(this, currentOpBean, parentServiceBean.serviceBaseName, parentServiceBean.serviceBaseSn);
        if (partsInfo.id == 0) {
            customWorkDialog.setLabourType("edite_custom");
        } else {
            customWorkDialog.setLabourType("stander");
        }
        customWorkDialog.show();
        customWorkDialog.setOnOPClickListener(new X3QuoteCustomWorkDialog.OnOPClickListener() {
            @Override
            public void onClickAddCustomWorkListener(QuoteWorkTypeBean bean) {
                QuoteHelper.opPartsWorkList(bean);
                onPartsMessage(null);
            }

            @Override
            public void onEditeStanderWorkListener(QuoteWorkTypeBean bean) {
                QuoteHelper.opPartsWorkList(bean);
                onPartsMessage(null);
            }
        });
    }

    /**
     * Opens the estimate dialog for the row's id, or 0 when the id is null. On submit it starts
     * the request and at once marks the row ING, both in the adapter list and in
     * aiEstimateStatusMap, so reloads keep the in-progress state until aiEstimateQuotationSuc or
     * aiEstimateQuotationFail runs.
     */
    @Override
    public void onClickAiEstimateListener(QuotationInfo.ReceivePriceDetailVoListBean info, int position) {
        X3AiEstimatedDialog aiEstimatedDialog = new X3AiEstimatedDialog(this);
        aiEstimatedDialog.setServiceId(info.id == null ? 0L : info.id);
        aiEstimatedDialog.setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod(aiEstimatedDialog.findViewById(R.id.et_price_increase), false)
                .setAdjustInputMode(R.id.et_price_increase, 655360)
                .showPopupWindow();
        aiEstimatedDialog.setOnAiEstimateListener(quoteEstimateRequestBean -> {
            if (mPresenter != null) {
                mPresenter.aiEstimateQuotation(quoteEstimateRequestBean, position);
                if (quoteInfoAdapter != null) {
                    List<QuotationInfo.ReceivePriceDetailVoListBean> dataList = quoteInfoAdapter.getmList();
                    if (!X3StringUtils.isListEmpty(dataList)) {
                        if (position < dataList.size()) {
                            QuotationInfo.ReceivePriceDetailVoListBean detailVoListBean = dataList.get(position);
                            detailVoListBean.aiEstimateType = "ING";
                            // Removing and re-adding at the same index leaves the list order
                            // unchanged while marking the row for redraw.
                            dataList.remove(position);
                            dataList.add(position, detailVoListBean);
                        }
                    }
                    quoteInfoAdapter.notifyItemChanged(position);
                }
                aiEstimateStatusMap.put(info.id + "", "ING");
            }
        });
    }

    /**
     * Marks the row NO locally before the request; cancelAiEstimateQuotationSuc then records the
     * cancel so that a late estimate is discarded.
     */
    @Override
    public void onCancelAiEstimateListener(int position, long idLong, String serviceBaseName) {
        aiEstimateStatusMap.put(idLong + "", "NO");
        if (mPresenter != null) {
            mPresenter.cancelAiEstimateQuotation(position, idLong, serviceBaseName);
        }
    }

    /**
     * Asks for confirmation, then deletes the single service by id;
     * deleteReceivePriceDetailByIdSuc updates the list using servicePosition.
     */
    @Override
    public void onClickDeleteServiceListener(int servicePosition, long id) {
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_qa_save_tips), X3StringUtils.getInstance().getResourcesString(this, R.string.x3_quote_del_warning));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                if (mPresenter != null) {
                    List<String> idLongList = new ArrayList<>();
                    idLongList.add(id + "");
                    mPresenter.deleteReceivePriceDetailById(idLongList, servicePosition);
                }
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    /**
     * The confirmation text depends on whether the entry is a part (empty workType) or labour.
     */
    @Override
    public void onClickDeletePartWorkListener(int servicePosition, int partworkPosition, QuotationInfo.PartsWorkInfo info) {
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        String warningTips = "";
        if (X3StringUtils.isEmpty(info.workType)) {
            warningTips = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_quote_del_parts);
        } else {
            warningTips = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_quote_del_labour);
        }
        opDialog.init(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_qa_save_tips), warningTips);
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                delPartsWork(servicePosition, partworkPosition, info);
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    /**
     * Removes the entry from a clone of the service and sends that clone to the presenter. Adapter
     * positions count parts first and then labour, so for labour the index is shifted down by the
     * number of parts. For example, with 3 parts, the labour entry at position 4 becomes index 1
     * in quotationWorkInfoVOList, and that shifted index is what deletePartsWork receives.
     */
    private void delPartsWork(int servicePosition, int partworkPosition, QuotationInfo.PartsWorkInfo info) {
        if (mPresenter != null) {
            List<QuotationInfo.ReceivePriceDetailVoListBean> receivePriceDetailVOListBeanList = quoteInfoAdapter.getmList();
            QuotationInfo.ReceivePriceDetailVoListBean currentBean = null;
            try {
                currentBean = receivePriceDetailVOListBeanList.get(servicePosition).clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
            if (currentBean == null) {
                return;
            }
            if (X3StringUtils.isEmpty(info.workType)) { // 如果是配件
                if (!X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList)) {
                    if (partworkPosition < currentBean.quotationPartsInfoVOList.size()) {
                        try {
                            // Keeps a copy of the removed part in QuoteHelper.delPartsWork;
                            // onCalculatePrice clears it after the totals are redrawn.
                            QuoteHelper.getInstance().delPartsWork = currentBean.quotationPartsInfoVOList.get(partworkPosition).clone();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        currentBean.quotationPartsInfoVOList.remove(partworkPosition);
                    }
                }
            } else {
                //如果不是配件
                if (!X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList)) {
                    partworkPosition = partworkPosition - currentBean.quotationPartsInfoVOList.size();
                }
                if (!X3StringUtils.isListEmpty(currentBean.quotationWorkInfoVOList)) {
                    if (partworkPosition > -1 && partworkPosition < currentBean.quotationWorkInfoVOList.size()) {
                        currentBean.quotationWorkInfoVOList.remove(partworkPosition);
                    }
                }
            }

            // The loader is hidden by deletePartsWorkSuc or deletePartsWorkFail.
            showLoading("");
            mPresenter.deletePartsWork(servicePosition, partworkPosition, currentBean, info);
        }
    }

    /**
     * Prefills the current remark, or empty text when it is null. On commit, a clone carrying the
     * new text is sent to the server; editeRemarkSuc swaps the row, so the shown remark changes
     * only after the server replies.
     */
    @Override
    public void onClickRemarkListener(QuotationInfo.ReceivePriceDetailVoListBean bean) {
        X3BottomInputContentDialog inputContentDialog = new X3BottomInputContentDialog(this);
        inputContentDialog.setOldContent(X3StringUtils.getNoNUllStr(bean.remark));
        inputContentDialog.setAdjustInputMethod(true).setBackPressEnable(true)
                .setAutoShowInputMethod(inputContentDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360).showPopupWindow();
        inputContentDialog.setOnClickCommitListener(error -> {
            try {
                QuotationInfo.ReceivePriceDetailVoListBean reasonPicBean = bean.clone();
                reasonPicBean.remark = error;
                if (mPresenter != null) {
                    mPresenter.editeRemark(reasonPicBean);
                }
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /**
     * Opens the discount popup in parts or work mode according to workType. The confirmed discount
     * goes to the server with the entry, and updatePriceDetailDiscountSuc copies it back.
     */
    @Override
    public void onClickDiscountListener(long priceDetailId, QuotationInfo.PartsWorkInfo info, int pos, int parentPos) {
        X3QuoteAddDiscountPopUpWindow popUpWindow = null;
        if (X3StringUtils.isEmpty(info.workType)) {
            //配件
            popUpWindow = new X3QuoteAddDiscountPopUpWindow(this, "parts");
        } else {
            popUpWindow = new X3QuoteAddDiscountPopUpWindow(this, "work");
        }
        popUpWindow.setPartLabourBean(info);
        popUpWindow.setPriceDetailId(priceDetailId);
        popUpWindow.setOnDiscountListener(new X3QuoteAddDiscountPopUpWindow.OnDiscountListener() {
            @Override
            public void onDiscountListener(UpdatePartLabourDiscountBean updateBean) {

                if (mPresenter != null) {
                    mPresenter.updatePriceDetailDiscount(updateBean, info);
                }
            }
        });
        popUpWindow.show();
    }

    /**
     * Copies the reason, description, rate and type onto the shown entry for an immediate redraw,
     * then reloads the quote so the totals come from the server.
     */
    @Override
    public void updatePriceDetailDiscountSuc(UpdatePartLabourDiscountBean updateBean, QuotationInfo.PartsWorkInfo partWorkBean) {
        partWorkBean.discountReason = updateBean.discountReason;
        partWorkBean.discountReasonDesc = updateBean.discountReasonDesc;
        partWorkBean.discountRate = updateBean.discountRate;
        partWorkBean.discountType = updateBean.discountType;
        quoteInfoAdapter.notifyDataSetChanged();
        if (mPresenter != null) {
            mPresenter.getQuotationById(quoteId);
        }
    }

    @Override
    public void updatePriceDetailDiscountFail() {
    }

    /**
     * Replaces currentQuoteInfo with the server copy and redraws the totals and the discount
     * panel; the adapter rows are left as they are.
     */
    @Override
    public void SyncServerDataSuc(QuotationInfo result) {
        getQuotationPriceDiscountInfo();
        currentQuoteInfo = result;
        initAllPrice();
        calculatePrice(currentQuoteInfo);
    }

    @Override
    public void SyncServerDataFail() {

    }

    /**
     * From a completion order, only the row that matches the entry mode is shown and filled.
     * Otherwise both rows are filled from the counts. handleSelectFromDetectionWork hides a row
     * whose count is zero.
     */
    @Override
    public void getServerCountSuc(X3QuoteWorkDetection bean) {
        //检测数据
        if (bean != null) {
            if (isFromComplete) { //完工
                ll_add_rec_service.setVisibility(ifDetection ? View.VISIBLE : View.GONE);
                ll_add_rec_work_service.setVisibility(ifDetection ? View.GONE : View.VISIBLE);
                handleSelectFromDetectionWork(bean, ifDetection);
            } else {
                handleSelectFromDetectionWork(bean, true);
                handleSelectFromDetectionWork(bean, false);
            }
        }
    }

    /**
     * Fills the detection or the work row. Up to two names are quoted and joined: one name gives
     * "A", two or more give "A""B". More than two names use the count-with-more string, otherwise
     * the plain one. For example, count 3 with names A, B and C uses x3_quote_service_count with 3
     * and "A""B".
     */
    private void handleSelectFromDetectionWork(X3QuoteWorkDetection bean, boolean ifDetection) {
        if (ifDetection) {
            if (bean.detectionCount > 0) {
                ll_add_rec_service.setVisibility(View.VISIBLE);
                tv_count_inspection.setVisibility(View.VISIBLE);
                String serviceName = "";
                //检测的两种情况
                if (!X3StringUtils.isListEmpty(bean.detectionNameList)) {
                    if (bean.detectionNameList.size() == 1) {
                        serviceName = "\"" + bean.detectionNameList.get(0) + "\"";
                    } else if (bean.detectionNameList.size() >= 1) {
                        serviceName = "\"" + bean.detectionNameList.get(0) + "\"" + "\"" + bean.detectionNameList.get(1) + "\"";
                    }
                }
                if (!X3StringUtils.isListEmpty(bean.detectionNameList) && bean.detectionNameList.size() > 2) {
                    tv_count_inspection.setText(String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_quote_service_count), bean.detectionCount + "", serviceName + ""));
                } else {
                    tv_count_inspection.setText(String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_quote_service_count_2), bean.detectionCount + "", serviceName + ""));
                }
            } else {
                ll_add_rec_service.setVisibility(View.GONE);
            }
        } else {
            if (bean.workCount > 0) {
                ll_add_rec_work_service.setVisibility(View.VISIBLE);
                tv_count_construction.setVisibility(View.VISIBLE);
                String serviceName = "";
                //施工的两种情况
                if (!X3StringUtils.isListEmpty(bean.workNameList)) {
                    if (bean.workNameList.size() == 1) {
                        serviceName = "\"" + bean.workNameList.get(0) + "\"";
                    } else if (bean.workNameList.size() >= 1) {
                        serviceName = "\"" + bean.workNameList.get(0) + "\"" + "\"" + bean.workNameList.get(1) + "\"";
                    }
                }
                if (!X3StringUtils.isListEmpty(bean.workNameList) && bean.workNameList.size() > 2) {
                    tv_count_construction.setText(String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_quote_service_count), bean.workCount + "", serviceName + ""));
                } else {
                    tv_count_construction.setText(String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_quote_service_count_2), bean.workCount + "", serviceName + ""));
                }
            } else {
                ll_add_rec_work_service.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getServerCountFail() {
    }

    /**
     * Caches the config as JSON under the key getLoginEnterpriseCodeAreaCodeMobile() +
     * "AiEstimateConfig"; a failure leaves any earlier cached value in place.
     */
    @Override
    public void getAiEstimateConfigSuc(QuoteEstimateRequestBean bean) {
        String configJson = JSON.toJSONString(bean);
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "AiEstimateConfig", configJson);
    }

    @Override
    public void getAiEstimateConfigFail() {

    }

    /**
     * Finds the row by id and replaces it with the returned bean, then redraws only that row; when
     * no row matches, the list is unchanged.
     */
    @Override
    public void editeRemarkSuc(QuotationInfo.ReceivePriceDetailVoListBean infoBean) {
        if (quoteInfoAdapter != null) {
            int index_remk = -1;
            List<QuotationInfo.ReceivePriceDetailVoListBean> detailListBeans = quoteInfoAdapter.getmList();
            if (!X3StringUtils.isListEmpty(detailListBeans)) {
                for (int i = 0; i < detailListBeans.size(); i++) {
                    QuotationInfo.ReceivePriceDetailVoListBean tmpPriceVoBean = detailListBeans.get(i);
                    try {
                        if (infoBean.id.equals(tmpPriceVoBean.id)) {
                            index_remk = i;
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (index_remk != -1) {
                if (!X3StringUtils.isListEmpty(detailListBeans)) {
                    if (index_remk < detailListBeans.size()) {
                        detailListBeans.remove(index_remk);
                        detailListBeans.add(index_remk, infoBean);
                    }
                }
                quoteInfoAdapter.notifyItemChanged(index_remk);
            }
        }
    }

    @Override
    public void editeRemarkFail() {

    }

    /**
     * Refreshes the adapter with its own list and posts QuotePriceBean, which onCalculatePrice
     * handles to redraw the totals and clear the deletion markers. For a part, it first stores a
     * clone of whatever entry is now at partworkPosition in delPartsWork.
     */
    @Override
    public void deletePartsWorkSuc(int servicePosition, int partworkPosition, QuotationInfo.ReceivePriceDetailVoListBean result, QuotationInfo.PartsWorkInfo info) {
        hideLoading();
        List<QuotationInfo.ReceivePriceDetailVoListBean> receivePriceDetailVOListBeanList = quoteInfoAdapter.getmList();
        QuotationInfo.ReceivePriceDetailVoListBean currentBean = receivePriceDetailVOListBeanList.get(servicePosition);
        if (X3StringUtils.isEmpty(info.workType)) { // 如果是配件
            if (!X3StringUtils.isListEmpty(currentBean.quotationPartsInfoVOList)) {
                if (partworkPosition < currentBean.quotationPartsInfoVOList.size()) {
                    try {
                        QuoteHelper.getInstance().delPartsWork = currentBean.quotationPartsInfoVOList.get(partworkPosition).clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        quoteInfoAdapter.setData(receivePriceDetailVOListBeanList);
        QuotePriceBean quotePriceBean = new QuotePriceBean();
        EventBus.getDefault().post(quotePriceBean);
    }

    @Override
    public void deletePartsWorkFail() {
        hideLoading();
    }

    /**
     * Writes the edited working copy back at currentPos, redraws the rows, clears currentPos and
     * recomputes the totals. currentPos has to be a valid index here; the row and labour edit
     * handlers set it.
     */
    @Override
    public void manualAddPartWorkSuc() {
        //配件手动刷新
        receivePriceDetailVoList.remove(currentPos);
        receivePriceDetailVoList.add(currentPos, QuoteHelper.getInstance().tmpCurrentOpBean);
        initAllPrice();
        quoteInfoAdapter.setData(receivePriceDetailVoList);
        currentPos = -1;
        calculatePrice(currentQuoteInfo);
        if (mPresenter != null) {
        }
    }

    @Override
    public void manualAddPartWorkFail() {
    }

    /**
     * Records the cancel under the id followed by the service name; for example, id 12 and "Brake"
     * give "12Brake". The row is then shown as NO.
     */
    @Override
    public void cancelAiEstimateQuotationSuc(int position, long priceDetailID, String serviceName) {
        //取消AI预估成功
        hasCancelAiEstimateMap.put(priceDetailID + serviceName, "cancel");
        if (quoteInfoAdapter != null) {
            List<QuotationInfo.ReceivePriceDetailVoListBean> detailVoListBeans = quoteInfoAdapter.getmList();
            if (!X3StringUtils.isListEmpty(detailVoListBeans) && position < detailVoListBeans.size()) {
                QuotationInfo.ReceivePriceDetailVoListBean detailVoListBean = detailVoListBeans.get(position);
                detailVoListBean.aiEstimateType = "NO";
                detailVoListBeans.remove(position);
                detailVoListBeans.add(position, detailVoListBean);
            }
            quoteInfoAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void cancelAiEstimateQuotationFail() {
    }

    /**
     * Keeps a clone of the deleted row in delServiceOpBean, removes the row and records its id in
     * delList. When the list becomes empty, it resets the totals to zero, disables the send button
     * and clears hasQuoteDataInServer, so checkQuoteVisiable can later drop quoteId. The
     * QuotePriceBean event then lets onCalculatePrice remove a row with the same id from
     * currentQuoteInfo.
     */
    @Override
    public void deleteReceivePriceDetailByIdSuc(int position, List<String> idList) {
        if (quoteInfoAdapter != null) {
            List<QuotationInfo.ReceivePriceDetailVoListBean> detailVoListBeans = quoteInfoAdapter.getmList();
            try {
                QuoteHelper.getInstance().delServiceOpBean = detailVoListBeans.get(position).clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            if (!X3StringUtils.isListEmpty(detailVoListBeans) && position < detailVoListBeans.size()) {
                detailVoListBeans.remove(position);
            }
            //记录删除的服务ID
            if (X3StringUtils.isLong(idList.get(0))) {
                QuoteHelper.getInstance().delList.add(Long.parseLong(idList.get(0)));
            }
            quoteInfoAdapter.setData(detailVoListBeans);
            if (X3StringUtils.isListEmpty(detailVoListBeans)) {
                //报价单合计没有报价项的时候
                rtv_save.setBackgroundResource(R.drawable.x3_common_d7d7db_12_bg);
                rtv_save.setTag(false);
                X3StringUtils.setPreUnit(tv_all_price, QuoteHelper.getQuotePriceValue("0.00"), 12, 22);
                tv_org_all_price.setVisibility(View.GONE);
                currentQuoteInfo.realPaymentPrice = 0.0;
                currentQuoteInfo.priceTotal = 0.0;
                currentQuoteInfo.vatPrice = 0.0;
                hasQuoteDataInServer = false;
            }
            QuotePriceBean quotePriceBean = new QuotePriceBean();
            EventBus.getDefault().post(quotePriceBean);
        }
    }

    @Override
    public void deleteReceivePriceDetailByIdFail() {
    }

    @Override
    public void saveOrUpdateReceivePriceDetailSuc(int position) {
    }

    @Override
    public void saveOrUpdateReceivePriceDetailFail() {
    }

    /**
     * Status 1 takes the success path; any other status goes to aiEstimateQuotationFail with the
     * bean's message. The row is found by the estimated detail's id, falling back to the given
     * position. A result for a row the user cancelled is dropped once. Otherwise the new row
     * replaces the old one but keeps the local showType, recommended reason and AI reason type,
     * and keeps the old issues, resource ids and resource info whenever the old row has them.
     */
    @Override
    public void aiEstimateQuotationSuc(QuoteEstimateBean bean, int position) {
        if (bean == null) {
            return;
        }
        if (bean.status == 1) {
            if (bean.receivePriceDetailVo == null) {
                return;
            }
            if (quoteInfoAdapter != null) {
                List<QuotationInfo.ReceivePriceDetailVoListBean> detailVoListBeans = quoteInfoAdapter.getmList();
                if (!X3StringUtils.isListEmpty(detailVoListBeans)) {
                    for (int i = 0; i < detailVoListBeans.size(); i++) {
                        QuotationInfo.ReceivePriceDetailVoListBean tmpPriceVoBean = detailVoListBeans.get(i);
                        try {
                            if (bean.receivePriceDetailVo.id.equals(tmpPriceVoBean.id)) {
                                position = i;
                                X3LogUtils.e("通过id判断 预估刷新的位置索引 serviceIndex = " + i);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The cancel key is the id followed by the service name, matching what
            // cancelAiEstimateQuotationSuc stored.
            if (!X3StringUtils.isEmpty(hasCancelAiEstimateMap.get(bean.receivePriceDetailVo.id == null ? 0 : bean.receivePriceDetailVo.id + bean.receivePriceDetailVo.serviceBaseName))) {
                //点过取消 服务
                hasCancelAiEstimateMap.remove(bean.receivePriceDetailVo.id == null ? 0 : bean.receivePriceDetailVo.id + bean.receivePriceDetailVo.serviceBaseName);
                return;
            }
            aiEstimateStatusMap.put(bean.id + "", "SUC");
            if (bean != null && bean.status == 1 && quoteInfoAdapter != null) {
                List<QuotationInfo.ReceivePriceDetailVoListBean> detailVoListBeans = quoteInfoAdapter.getmList();
                if (!X3StringUtils.isListEmpty(detailVoListBeans) && position < detailVoListBeans.size()) {
                    QuotationInfo.ReceivePriceDetailVoListBean detailVoListBean = detailVoListBeans.get(position);
                    detailVoListBeans.remove(position);
                    bean.receivePriceDetailVo.showType = detailVoListBean.showType;
                    bean.receivePriceDetailVo.recommendedReason = detailVoListBean.recommendedReason;
                    //沿用本地的推荐原因类型
                    bean.receivePriceDetailVo.aiGenRecommendedReasonType = detailVoListBean.aiGenRecommendedReasonType;
                    if (!X3StringUtils.isListEmpty(detailVoListBean.vehicleIssuesList)) {
                        //如果本身有故障
                        if (!X3StringUtils.isListEmpty(bean.receivePriceDetailVo.vehicleIssuesList)) {
                            bean.receivePriceDetailVo.vehicleIssuesList.clear();
                        }
                        // Fresh copies of the old row's lists are used, so the estimated row does
                        // not share list objects with the row it replaces.
                        bean.receivePriceDetailVo.vehicleIssuesList = new ArrayList<>(detailVoListBean.vehicleIssuesList);
                    }
                    if (!X3StringUtils.isListEmpty(detailVoListBean.resourceIdList)) {
                        if (!X3StringUtils.isListEmpty(bean.receivePriceDetailVo.resourceIdList)) {
                            bean.receivePriceDetailVo.resourceIdList.clear();
                        }
                        bean.receivePriceDetailVo.resourceIdList = new ArrayList<>(detailVoListBean.resourceIdList);
                    }
                    if (!X3StringUtils.isListEmpty(detailVoListBean.resourceInfoList)) {
                        if (!X3StringUtils.isListEmpty(bean.receivePriceDetailVo.resourceInfoList)) {
                            bean.receivePriceDetailVo.resourceInfoList.clear();
                        }
                        bean.receivePriceDetailVo.resourceInfoList = new ArrayList<>(detailVoListBean.resourceInfoList);
                    }
                    detailVoListBeans.add(position, bean.receivePriceDetailVo);
                }
                quoteInfoAdapter.notifyItemChanged(position);
            }
            calculatePrice(currentQuoteInfo);
        } else {
            aiEstimateQuotationFail(bean.id, bean.message);
        }
    }

    /**
     * Marks FAIL by id and, when the row is found, stores the error text on it for display.
     * Comparing the long with the row's boxed id unboxes it, so a row with a null id throws inside
     * the try and the loop goes on.
     */
    @Override
    public void aiEstimateQuotationFail(long priceDetailID, String errorInfo) {
        aiEstimateStatusMap.put(priceDetailID + "", "FAIL");
        if (quoteInfoAdapter != null) {
            List<QuotationInfo.ReceivePriceDetailVoListBean> detailVoListBeans = quoteInfoAdapter.getmList();
            int position = -1;
            if (!X3StringUtils.isListEmpty(detailVoListBeans)) {
                for (int i = 0; i < detailVoListBeans.size(); i++) {
                    QuotationInfo.ReceivePriceDetailVoListBean tmpPriceVoBean = detailVoListBeans.get(i);
                    try {
                        if (priceDetailID == tmpPriceVoBean.id) {
                            position = i;
                            X3LogUtils.e("通过id判断 预估刷新的位置索引 serviceIndex = " + i);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!X3StringUtils.isListEmpty(detailVoListBeans) && position < detailVoListBeans.size() && position >= 0) {
                QuotationInfo.ReceivePriceDetailVoListBean detailVoListBean = detailVoListBeans.get(position);
                detailVoListBean.aiEstimateType = "FAIL";
                detailVoListBean.aiEstimateFailInfo = errorInfo;
                detailVoListBeans.remove(position);
                detailVoListBeans.add(position, detailVoListBean);
                quoteInfoAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * An unsaved part (id 0) opens the custom part popup and a saved part the standard edit popup;
     * each gets a clone of the service and the part index as context. The custom popup's result
     * replaces the part at its index. The standard popup's result replaces the first matching part
     * in the same service. Both then redraw the rows and recompute the totals.
     */
    private void showPartsInfoDialog(QuotationInfo.PartsWorkInfo info, int partsPostion, int servicePosition) {
        if (info.id == 0) {
            X3QuoteDIYPopUpWindow popUpWindow = new X3QuoteDIYPopUpWindow(this, info);
            popUpWindow.show();
            if (currentQuoteInfo != null && !X3StringUtils.isListEmpty(currentQuoteInfo.receivePriceDetailVoList)) {
                try {
                    QuotationInfo.ReceivePriceDetailVoListBean rb = currentQuoteInfo.receivePriceDetailVoList.get(servicePosition).clone();
                    popUpWindow.setEditePriceService(rb);
                    popUpWindow.setEditePartsPosition(partsPostion);
                    popUpWindow.setSourceType("quote_list_edite_parts");
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }

            }
            popUpWindow.setOnEditeClickListener(partsWorkInfo -> {
                if (currentQuoteInfo != null && !X3StringUtils.isListEmpty(currentQuoteInfo.receivePriceDetailVoList)) {
                    // Uses partsPostion directly, so the service's parts list must still hold that
                    // index when the popup returns.
                    QuotationInfo.ReceivePriceDetailVoListBean serviceBean = currentQuoteInfo.receivePriceDetailVoList.get(servicePosition);
                    serviceBean.quotationPartsInfoVOList.remove(partsPostion);
                    serviceBean.quotationPartsInfoVOList.add(partsPostion, partsWorkInfo);
                    receivePriceDetailVoList = currentQuoteInfo.receivePriceDetailVoList;
                    quoteInfoAdapter.setData(receivePriceDetailVoList);
                    calculatePrice(currentQuoteInfo);
                }
            });
        } else {
            X3QuoteEditePopUpWindow popUpWindow = new X3QuoteEditePopUpWindow(this, info);
            popUpWindow.show();
            if (currentQuoteInfo != null && !X3StringUtils.isListEmpty(currentQuoteInfo.receivePriceDetailVoList)) {
                try {
                    QuotationInfo.ReceivePriceDetailVoListBean rb = currentQuoteInfo.receivePriceDetailVoList.get(servicePosition).clone();
                    popUpWindow.setEditePriceService(rb);
                    popUpWindow.setEditePartsPosition(partsPostion);
                    popUpWindow.setSourceType("quote_list_edite_parts");
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
            popUpWindow.setOnOPClickListener(partWorkBean -> {
                if (quoteInfoAdapter != null) {
                    //用编辑后的配件替换报价单中对应的配件
                    if (partWorkBean != null && currentQuoteInfo != null && !X3StringUtils.isListEmpty(currentQuoteInfo.receivePriceDetailVoList)) {
                        int index = -1;
                        for (QuotationInfo.ReceivePriceDetailVoListBean rb : currentQuoteInfo.receivePriceDetailVoList) {
                            // The identity comparison skips every service except the one at
                            // servicePosition.
                            if (rb != currentQuoteInfo.receivePriceDetailVoList.get(servicePosition)) {
                                continue;
                            }
                            List<QuotationInfo.PartsWorkInfo> parts = rb.quotationPartsInfoVOList;
                            if (X3StringUtils.isListEmpty(parts)) {
                                continue;
                            }
                            for (int i = 0; i < parts.size(); i++) {
                                QuotationInfo.PartsWorkInfo pw = parts.get(i);
                                // The edited part is matched by id, or by a positive workTypeId,
                                // within the edited service; only the first match is replaced.
                                if (pw.id == partWorkBean.id || (pw.workTypeId == partWorkBean.workTypeId && partWorkBean.workTypeId > 0)) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index != -1) {
                                rb.quotationPartsInfoVOList.remove(index);
                                rb.quotationPartsInfoVOList.add(index, partWorkBean);
                                receivePriceDetailVoList = currentQuoteInfo.receivePriceDetailVoList;
                                break;
                            }
                        }
                    }
                    quoteInfoAdapter.setData(receivePriceDetailVoList);
                    calculatePrice(currentQuoteInfo);
                }
            });
        }
    }


    /**
     * Also called directly with null. The event payload is ignored and tmpCurrentOpBean is what
     * gets saved, so that working copy must be set before this runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsMessage(List<QuotationInfo.PartsWorkInfo> infolist) {
        if (mPresenter != null) {
            mPresenter.manualAddPartWork(QuoteHelper.getInstance().tmpCurrentOpBean);
        }
    }

    /**
     * A rate update event reloads the quote under the same rules used when the screen opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteUpdateRateResultEvent(X3QuoteUpdateRateResultBean bean) {
        handleQuoteData();
    }

    /**
     * Only sets the top add button's visibility according to whether receivePriceDetailVoList has
     * rows; the local totals declared here are not read.
     */
    private void initAllPrice() {
        //根据是否有报价项显示右上角添加按钮
        double price_total = 0;
        double vatAll = 0;
        double ac_price = 0;
        double manPriceTotal = 0;
        rll_top_add.setVisibility(!X3StringUtils.isListEmpty(receivePriceDetailVoList) ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * After a deletion, removes the row that matches delServiceOpBean's id from currentQuoteInfo
     * if it is still there. Then it refreshes the visibility and the totals and clears both
     * deletion markers, so the next event starts with none set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalculatePrice(QuotePriceBean bean) {
        if (QuoteHelper.getInstance().delServiceOpBean != null) {
            int delIndex = -1;
            if (currentQuoteInfo != null && !X3StringUtils.isListEmpty(currentQuoteInfo.receivePriceDetailVoList)) {
                for (QuotationInfo.ReceivePriceDetailVoListBean rb : currentQuoteInfo.receivePriceDetailVoList) {
                    if (rb.id != null) {
                        if (rb.id.equals(QuoteHelper.getInstance().delServiceOpBean.id)) {
                            delIndex = currentQuoteInfo.receivePriceDetailVoList.indexOf(rb);
                            break;
                        }
                    }
                }
                if (delIndex != -1) {
                    currentQuoteInfo.receivePriceDetailVoList.remove(delIndex);
                    receivePriceDetailVoList = currentQuoteInfo.receivePriceDetailVoList;
                }
            }
        }
        hasQuoteData = !X3StringUtils.isListEmpty(receivePriceDetailVoList);
        checkQuoteVisiable();
        for (QuotationInfo.ReceivePriceDetailVoListBean priceWorkBean : receivePriceDetailVoList) {
            String serviceBaseSn = priceWorkBean.serviceBaseSn;
        }
        //删除后计算剩余报价
        calculatePrice(currentQuoteInfo);
        QuoteHelper.getInstance().delPartsWork = null;
        QuoteHelper.getInstance().delServiceOpBean = null;
    }


    /**
     * Posts QuoteOrderRefreshBean for listeners, resets the camera flag, clears the QuoteHelper
     * lists and the picture and reason helper caches this screen filled, and unregisters from
     * EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        QuoteOrderRefreshBean orderRefreshBean = new QuoteOrderRefreshBean();
        EventBus.getDefault().post(orderRefreshBean);
        X3Constent.isQuoteCamera = false;
        QuoteHelper.getInstance().delList.clear();
        QuoteHelper.getInstance().clearCustomWorkMap();
        EventBus.getDefault().unregister(this);
        QuotePicHandleHelper.getInstance().clearMap();
        QuoteAiGenRecReasonHelper.getInstance().clearAiReasonStatus();
        QuoteReasonHandleHelper.getInstance().clearMap();
    }
}

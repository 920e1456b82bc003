/*
 * Bottom-sheet search for parts and oils to add to a work-order procedure: it sends the typed
 * keyword to the server, lists the matching categories, and saves the chosen one against the
 * order. On open it loads a list for an empty keyword, then reloads on every text change. The
 * searchSeq counter lets only the newest response update the list, the confirm label, fixBean and
 * isDIYStatus. Confirm either saves fixBean directly after a single exact match or opens
 * X3CarPartsOilPopUpWindow to build a custom entry, while tapping a row saves that row directly.
 * Soft-keyboard callbacks resize the v_bottom spacer to keep the search box above the keyboard,
 * caching the measured height under KEY_BOARD_HEIGHT.
 */
package com.belvivia.mechanic_base.widget.work;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.X3PartsOilSearchAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.car.X3CarPartsOilPopUpWindow;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3WorkPartsOilSearchDialog extends X3BaseBottomSheetDialog2 implements X3MemberButtonView.IOnClickAffirm, X3PartsOilSearchAdapter.OnClickPartsOilListener {
     RecyclerView rlv_parts;// 搜索相关商品分类
    View v_bottom;// 让搜索框往上移动bottomOpenInputH距离
    EditText et_input_search_key;// 搜索框
    TextView tv_cancel;// 取消
    X3MemberButtonView btn_ok;// 确定按钮

    /**
     * Both values are in dp and setViewsH converts them to px; bottomOpenInputH is recomputed from
     * the keyboard height whenever the keyboard shows or the search box gains focus.
     */
    int bottomOpenInputH = 320;// 打开搜索框后弹出bottom距离
    int bottomCloseInputH = 10;// 关闭搜索框后弹出bottom距离
    private String procedureName;// 项目名称
    private String cName;//商品分类名称
    private String cSn;//商品分类sn
    private long carId;//车辆ID
    private long receiveBaseId;// 工单基础id
    private String serviceBaseSn;// 工单服务编码
    private String procedureTempletSn;// 工单项目模板sn
    private X3PartsOilSearchAdapter searchAdapter;
    /**
     * Each getPartsList call increments this; a callback whose captured number no longer matches
     * belongs to an older search and is ignored, so a slow earlier reply cannot overwrite newer
     * results.
     */
    private int searchSeq;// 最近一次搜索请求序号
    // 状态 true:表示DIY
    // false:表示库里的商品
    private boolean isDIYStatus = true;


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    public X3WorkPartsOilSearchDialog(@NonNull Context context, String procedureName, long receiveBaseId, String serviceBaseSn, String procedureTempletSn) {
        super(context);
        this.procedureName = procedureName;
        this.receiveBaseId = receiveBaseId;
        this.serviceBaseSn = serviceBaseSn;
        this.procedureTempletSn = procedureTempletSn;
    }

    @Override
    protected void initView() {
        rlv_parts = getView(R.id.rlv_parts);
        v_bottom = getView(R.id.v_bottom);
        et_input_search_key = getView(R.id.et_input_search_key);
        tv_cancel = getView(R.id.tv_cancel);
        btn_ok = getView(R.id.btn_ok);


        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rlv_parts.setLayoutManager(layoutManager);
        // Stacking from the end anchors a short result list to the bottom of the RecyclerView.
        layoutManager.setStackFromEnd(true);
        searchAdapter = new X3PartsOilSearchAdapter(mContext);
        rlv_parts.setAdapter(searchAdapter);

        searchAdapter.setOnClickPartsOilListener(this);
        //获取推荐商品数据列表
        getPartsList("", procedureName, receiveBaseId);

        //监听输入事件
        et_input_search_key.addTextChangedListener(new X3EdittextWatcher() {
            // Every text change starts a new request, and replies that arrive after a newer
            // request are dropped by the searchSeq check.
            @Override
            protected void textInputAfter(String content) {
                //商品分类搜索
                getPartsList(content, procedureName, receiveBaseId);
            }

        });
        // On focus the spacer is sized from the cached keyboard height, or from a screen-height
        // estimate via scaleRate when none is cached, plus 10 dp; losing focus leaves the spacer
        // alone. For example, a screen 1800 px tall gives 1800 × 0.37 = 666 px before conversion
        // to dp.
        et_input_search_key.setOnFocusChangeListener((v, hasFocus) -> {
            int height;
            if (hasFocus) {
                height = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);

                if (height == 0) {
                    height = (int) (X3ScreenUtils.getScreenHeight(mContext) * scaleRate());
                }
                bottomOpenInputH = X3ScreenUtils.px2dip(mContext, height) + 10;
                setViewsH(bottomOpenInputH, 0);
            }
        });

        // The listener is attached to the app's top activity, not to this dialog. A reported
        // height of 0 falls back to the cached value and then to the scaleRate estimate; only a
        // nonzero height, reported or cached, is saved back and gets the extra 10 dp.
        SoftKeyBoardListener.setListener(X3MyApp.getInstance().getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                if (height == 0) {
                    height = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
                }

                if (height == 0) {
                    height = (int) (X3ScreenUtils.getScreenHeight(mContext) * scaleRate());
                    bottomOpenInputH = X3ScreenUtils.px2dip(mContext, height);
                } else {
                    bottomOpenInputH = X3ScreenUtils.px2dip(mContext, height) + 10;
                    SpHelper.saveData("KEY_BOARD_HEIGHT", height);
                }
                setViewsH(bottomOpenInputH, 0);
            }

            @Override
            public void keyBoardHide(int height) {
                // When the keyboard hides, the spacer shrinks to bottomCloseInputH, 10 dp.
                setViewsH(bottomCloseInputH, 0);
            }
        });
        //软键盘弹起
        mHandler.postDelayed(() -> X3StringUtils.showSoftInput(et_input_search_key), 500);
        btn_ok.changeBtnStatus(true);
        btn_ok.setiOnClickAffirm(this);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X3StringUtils.hideSoftInput(et_input_search_key);
                dismiss();
            }
        });
    }

    //点击确定
    @Override
    public void iOnClickAffirm() {
        // The button is reset before the fast-click check, and a click that
        // X3Utils.isFastClickView flags is ignored.
        btn_ok.reset();
        if (X3Utils.isFastClickView(btn_ok))
            return;

        // diy商品
        if (isDIYStatus) {
            X3StringUtils.hideSoftInput(et_input_search_key);
            CarPartsOilBean partsOilBean = new CarPartsOilBean();
            partsOilBean.productCategoryName = cName;
            partsOilBean.productCategorySn = cSn;
            partsOilBean.carId = carId;
            // mContext must be an Activity here or the cast throws ClassCastException; the popup
            // is seeded with the category name, sn and car id held by this dialog.
            X3CarPartsOilPopUpWindow diy = new X3CarPartsOilPopUpWindow((Activity) mContext, partsOilBean, "work", receiveBaseId, serviceBaseSn, procedureTempletSn);
            diy.setOnUpdatePartsListener(new X3CarPartsOilPopUpWindow.OnUpdatePartsListener() {
                @Override
                public void onUpdatePartsListener(CarPartsOilCategoryBean bean) {
                }

                @Override
                public void onWorkSavePartsSuc() {
                    dismiss();
                }
            });
            diy.show();
        } else {  // 直接添加商品
            // fixBean is set only by a single exact search match; saveParts then posts the saved
            // bean on EventBus.
            if (fixBean != null) {
                fixBean.serviceBaseSn = serviceBaseSn;
                fixBean.procedureTempletSn = procedureTempletSn;
                fixBean.partsOpType = "add";
                saveParts(fixBean);
            }
        }
    }


    Handler mHandler = new Handler();

    /**
     * Holds the exact-match category from the latest search and is cleared when a search fails; it
     * is read only while isDIYStatus is false.
     */
    CarPartsOilCategoryBean fixBean;

    /**
     * Sets the spacer's height from a dp value converted to px, with a width of 1 px.
     */
    private void setViewsH(int bH, int vH) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_bottom.getLayoutParams();
        layoutParams.height = X3ScreenUtils.dip2px(bH, mContext);
        layoutParams.width = 1;
        v_bottom.setLayoutParams(layoutParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_work_parts_oil_search;
    }


    /**
     * 根据关键词汇匹配相关商品品牌
     *
     * @param keyWord
     */
    private void getPartsList(String keyWord, String procedureName, long receiveBaseId) {
        // The sequence number is captured before the request, so both callbacks can tell whether a
        // newer search has started since.
        final int seq = ++searchSeq;
        NetWorkHttp.getApi().getPartsList(keyWord, procedureName, receiveBaseId).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<List<CarPartsOilCategoryBean>>("3393") {
            @Override
            protected void onDone(List<CarPartsOilCategoryBean> list) {
                if (seq != searchSeq)
                    return;
                searchAdapter.setData(list);

                // The match is compared against the server name with its <em> highlight tags in
                // place: typing " Oil " becomes "<em>Oil</em>", which equals a lone result named
                // "<em>oil</em>" when case is ignored.
                String searchKey = "<em>" + et_input_search_key.getText().toString().trim() + "</em>";

                // Exactly one result equal to the wrapped keyword switches confirm to the affirm
                // label and direct-add mode; zero results, several results or an inexact one keep
                // DIY mode with the add label.
                if (!X3StringUtils.isListEmpty(list) && (list.size() == 1) && (!X3StringUtils.isEmpty(searchKey)) && searchKey.equalsIgnoreCase(list.get(0).name)) {
                    btn_ok.changeText(mContext.getString(R.string.x3_affirm_string));
                    fixBean = list.get(0);
                    isDIYStatus = false;
                } else {
                    btn_ok.changeText(mContext.getString(R.string.x3_car_parts_search_add));
                    isDIYStatus = true;
                }

            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            // On error the list keeps the previous results, and confirm switches back to DIY.
            @Override
            protected void showError(String error) {
                if (seq != searchSeq)
                    return;
                btn_ok.changeText(mContext.getString(R.string.x3_car_parts_search_add));
                fixBean = null;
                isDIYStatus = true;
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                // Having no network is handled like any other failure, including the same
                // stale-response check.
                showError(null);
            }
        });
    }

    /**
     * 保存配件
     */
    private void saveParts(CarPartsOilCategoryBean oilCategoryBean) {
        // The <em> highlight tags from the search response are stripped so the saved name is plain
        // text; this changes the bean that was passed in.
        if (!X3StringUtils.isEmpty(oilCategoryBean.name))
            oilCategoryBean.name = oilCategoryBean.name.replaceAll("<em>", "").replaceAll("</em>", "");

        NetWorkHttp.getApi().saveWorkProcedureParts(oilCategoryBean, procedureTempletSn, serviceBaseSn, receiveBaseId).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<Long>("3394") {
            @Override
            protected void onDone(Long obj) {
                // A null response keeps the bean's previous id. The updated bean is then posted on
                // the default EventBus for any subscriber before the dialog closes.
                if (obj != null) {
                    oilCategoryBean.id = obj;
                }
                EventBus.getDefault().post(oilCategoryBean);
                dismiss();
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {
                // On failure the dialog stays open and the confirm button is reset so the user can
                // try again.
                btn_ok.reset();
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                btn_ok.reset();
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Page start is logged here and page end in onStop, so each start has a matching end.
        MobclickAgent.onPageStart("车辆品牌弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车辆品牌弹窗");
    }

    /**
     * Picks the share of screen height used to estimate keyboard height when none has been
     * measured. The branches are checked in order: a height of 1601–1920 gives 0.37; a height
     * under 1600 with a width up to 720 gives 0.4; 1080 wide and 2000–2050 high gives 0.33;
     * otherwise a width up to 1080 and a height up to 2300 gives 0.37; anything else, such as
     * 1440×2560, keeps 0.33. A height of exactly 1600 skips the first two branches.
     */
    private float scaleRate() {
        float per = 0.33f;
        if (X3ScreenUtils.getScreenHeight(mContext) > 1600 && X3ScreenUtils.getScreenHeight(mContext) <= 1920) {
            per = 0.37f;
        } else if (X3ScreenUtils.getScreenHeight(mContext) < 1600 && X3ScreenUtils.getScreenWidth(mContext) <= 720) {
            per = 0.4f;
        } else if (X3ScreenUtils.getScreenWidth(mContext) == 1080 && X3ScreenUtils.getScreenHeight(mContext) >= 2000 && X3ScreenUtils.getScreenHeight(mContext) <= 2050) {
            per = 0.33f;
        } else if (X3ScreenUtils.getScreenWidth(mContext) <= 1080 && X3ScreenUtils.getScreenHeight(mContext) <= 2300) {
            per = 0.37f;
        }
        return per;
    }

    /**
     * Tapping a row saves that category at once, whatever the state of isDIYStatus.
     */
    @Override
    public void onClickPartsOilListener(CarPartsOilCategoryBean bean, int pos) {
        bean.serviceBaseSn = serviceBaseSn;
        bean.procedureTempletSn = procedureTempletSn;
        bean.partsOpType = "add";
        saveParts(bean);
    }

    private void showLoading() {
        if (mContext instanceof X3BaseActivity) {
            ((X3BaseActivity) mContext).showLoading("");
        }
    }

    private void dismissLoading() {
        if (mContext instanceof X3BaseActivity) {
            ((X3BaseActivity) mContext).hideLoading();
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window closes, so cancel, a successful save and the
        // DIY popup's success all leave no keyboard open.
        X3StringUtils.hideSoftInput(et_input_search_key);
        super.dismiss();
    }
}

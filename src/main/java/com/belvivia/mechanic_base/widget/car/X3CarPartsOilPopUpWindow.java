/*
 * Edits one car part or oil record held in a CarPartsOilBean in a bottom-sheet dialog, then saves
 * it in a way chosen by the sourceType string. initView fills four input fields and a read-only
 * name from the bean. Text watchers, a product picker loaded from the server and brand events
 * received over EventBus then write changes back into the bean and rebuild the name. Confirming
 * compares the bean with the clone taken in the constructor and asks for confirmation when nothing
 * changed. dealParts then routes to a car save, a local EventBus post, a work-procedure save or a
 * work-procedure update. The dialog registers with EventBus in initView and unregisters in
 * dismiss, so those two calls bracket its event handling.
 */
package com.belvivia.mechanic_base.widget.car;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.PartsOilBrandBean;
import com.belvivia.mechanic_base.bean.quote.QuotationProduct;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.car.X3CarPartsOilBrandActivity;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.quote.X3QuoteProductPopUpWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 汽车配件和油的编辑对话框
 */
public class X3CarPartsOilPopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3MemberButtonView.IOnClickAffirm {

    /**
     * View references bound by id in initView; they stay null until initView has run, so no method
     * that touches them may be called earlier.
     */
    EditText ed_product_name;
    EditText ed_brand_name;
    EditText ed_stander_name;
    EditText ed_sn_name;
    TextView tv_name;
    TextView rtv_cancle;
    X3MemberButtonView btn_ok;
    TextView tv_title;
    ImageView iv_r_arrow;
    ImageView iv_category_arrow;
    RelativeLayout rl_product;
    RelativeLayout rl_brand;
    LinearLayout ll_product_category;

    /**
     * The host activity supplies the window, string resources, the loading indicator and the
     * context for starting the brand activity; loading only shows when it is an X3BaseActivity.
     */
    private Activity mContext;
    QuotationProduct productBean;
    /**
     * The bean is edited in place: the watchers, the product picker and brand events all write
     * into it, and every save path reads from it.
     */
    CarPartsOilBean mPartsOilBean;
    /**
     * It is kept as a separate clone so that field assignments on mPartsOilBean do not reach it;
     * iOnClickAffirm compares the two with equals.
     */
    CarPartsOilBean bakBean;//初始的bean，用来判断是否编辑过数据
    /**
     * Steers behaviour throughout. "work" hides the category row and drops the product
     * requirement, "alone" and "workUpdate" lock the product, and dealParts routes saving on
     * "car", "alone", "work" or "workUpdate". With any other value, confirming does nothing.
     */
    private String sourceType;
    /**
     * Sent as the type of every category bean built here; the seven-argument constructor sets it
     * and any product picked in the popup replaces it.
     */
    private String workAddType;
    /**
     * Passed with the two serial strings to the work-procedure save; only the longer constructors
     * set these, otherwise they keep 0 and null.
     */
    private long workBaseId;
    private String serviceBaseSn;
    private String procedureTempletSn;
    /**
     * Receives the results of the work-procedure update and save; it may stay null, and both
     * callers check for that before use.
     */
    private OnUpdatePartsListener updatePartsListener;

    /**
     * Leaves workBaseId, both serials and workAddType unset. The bean is dereferenced right away
     * for the clone, so it must not be null.
     */
    public X3CarPartsOilPopUpWindow(Activity mContext, CarPartsOilBean mPartsOilBean, String sourceType) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.mPartsOilBean = mPartsOilBean;
        this.sourceType = sourceType;
        try {
            this.bakBean = mPartsOilBean.clone();
        } catch (CloneNotSupportedException e) {
            // If cloning fails the trace is printed and bakBean stays null, so the confirm check
            // in iOnClickAffirm then compares against null.
            e.printStackTrace();
        }
    }

    /**
     * Adds the work-procedure identifiers read by saveWorkProcedureParts and
     * getCarPartsOilCategoryBean, but leaves workAddType null until a product is picked.
     */
    public X3CarPartsOilPopUpWindow(Activity mContext, CarPartsOilBean mPartsOilBean, String sourceType, long workBaseId, String serviceBaseSn,
                                    String procedureTempletSn) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.mPartsOilBean = mPartsOilBean;
        this.sourceType = sourceType;
        this.workBaseId = workBaseId;
        this.serviceBaseSn = serviceBaseSn;
        this.procedureTempletSn = procedureTempletSn;

        try {
            this.bakBean = mPartsOilBean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the six-argument form plus the initial workAddType, which the update path sends as
     * the part's type unless a new product is picked.
     */
    public X3CarPartsOilPopUpWindow(Activity mContext, CarPartsOilBean mPartsOilBean, String sourceType, long workBaseId, String serviceBaseSn,
                                    String procedureTempletSn, String workAddType) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        this.mPartsOilBean = mPartsOilBean;
        this.sourceType = sourceType;
        this.workBaseId = workBaseId;
        this.workAddType = workAddType;
        this.serviceBaseSn = serviceBaseSn;
        this.procedureTempletSn = procedureTempletSn;

        try {
            this.bakBean = mPartsOilBean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dims the host activity's window, not the dialog's. An alpha of exactly 1 clears the
     * dim-behind flag and any other value sets it. The attributes are applied last so both changes
     * take effect together.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0f-1.0f
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }


    @Override
    protected void initView() {
        // Registered here and unregistered in dismiss, so brand events reach the dialog only
        // between setup and close.
        EventBus.getDefault().register(this);
        ed_product_name = getView(R.id.ed_product_name);
        ed_brand_name = getView(R.id.ed_brand_name);
        ed_stander_name = getView(R.id.ed_stander_name);
        ed_sn_name = getView(R.id.ed_sn_name);
        tv_name = getView(R.id.tv_name);
        rtv_cancle = getView(R.id.rtv_cancle);
        btn_ok = getView(R.id.btn_ok);
        rl_product = getView(R.id.rl_product);
        rl_brand = getView(R.id.rl_brand);

        tv_title = getView(R.id.tv_title);
        iv_r_arrow = getView(R.id.iv_r_arrow);
        iv_category_arrow = getView(R.id.iv_category_arrow);
        ll_product_category = getView(R.id.ll_product_category);
        tv_title.setText(mContext.getString(R.string.x3_quote_diy_parts));
        // For "work" the category row is hidden, and checkEnable also stops requiring a product
        // name.
        if ("work".equalsIgnoreCase(sourceType) && ll_product_category.getVisibility() != View.GONE) {
            ll_product_category.setVisibility(View.GONE);
        }
        // The arrow is hidden exactly for the two types whose product row onClick refuses to
        // change.
        iv_category_arrow.setVisibility("alone".equalsIgnoreCase(sourceType) || "workUpdate".equalsIgnoreCase(sourceType) ? View.GONE : View.VISIBLE);
        iv_r_arrow.setVisibility(View.VISIBLE);
        ed_product_name.setVisibility(View.VISIBLE);

        rtv_cancle.setOnClickListener(this);
        rl_brand.setOnClickListener(this);
        rl_product.setOnClickListener(this);

        // The fields start from the bean, with nulls turned into empty strings. The watchers are
        // attached only after this fill, so it neither rebuilds the name nor writes to the bean.
        ed_product_name.setText(X3StringUtils.getNoNUllStr(mPartsOilBean.productCategoryName));
        ed_brand_name.setText(X3StringUtils.getNoNUllStr(mPartsOilBean.carPartsBrandName));
        ed_stander_name.setText(X3StringUtils.getNoNUllStr(mPartsOilBean.carPartsSpec));
        ed_sn_name.setText(X3StringUtils.getNoNUllStr(mPartsOilBean.carPartsSn));
        tv_name.setText(X3StringUtils.getNoNUllStr(mPartsOilBean.carPartsName));

        // The brand watcher only rebuilds the name. onPartsOilBrandEvent writes the brand name and
        // serial into the bean and then calls checkEnable itself.
        ed_brand_name.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                setNameData();
            }
        });
        // Spec and serial edits are copied into the bean before the name is rebuilt and the button
        // rechecked, so the bean follows these two fields as the user types.
        ed_stander_name.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                mPartsOilBean.carPartsSpec = X3StringUtils.getNoNUllStr(content);
                setNameData();
                checkEnable();
            }
        });
        ed_sn_name.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                mPartsOilBean.carPartsSn = X3StringUtils.getNoNUllStr(content);
                setNameData();
                checkEnable();
            }
        });

        // Tapping the composed name copies its trimmed text; an empty name shows a toast instead
        // of copying.
        tv_name.setOnClickListener(v -> {
            if (!X3StringUtils.isEmpty(tv_name.getText().toString().trim())) {
                copy2Clipboard(tv_name.getText().toString().trim());
            } else {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_car_parts_name_empty_copy));
            }
        });

        btn_ok.setiOnClickAffirm(this);
        // The button is enabled first and checkEnable then disables it if required fields are
        // still empty, so an incomplete bean opens with the button off.
        btn_ok.changeBtnStatus(true);
        checkEnable();

        rtv_cancle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info));
        btn_ok.changeText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));
        ed_product_name.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_select_product_label));
        ed_brand_name.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_brand));
    }

    /**
     * Brand, spec and serial must all be non-blank after trimming, and so must the product name
     * unless the type is "work". Example: a "car" bean with brand, spec and serial filled but no
     * product keeps the button disabled. It reads the text fields, not the bean.
     */
    private void checkEnable() {
        boolean isCanSave = true;//是否可以保存
        if (!"work".equalsIgnoreCase(sourceType)) {
            if (X3StringUtils.isEmpty(ed_product_name.getText().toString().trim())) {
                isCanSave = false;
            }
        }

        if (X3StringUtils.isEmpty(ed_brand_name.getText().toString().trim())
                || X3StringUtils.isEmpty(ed_stander_name.getText().toString().trim())
                || X3StringUtils.isEmpty(ed_sn_name.getText().toString().trim())) {
            isCanSave = false;
        }
        if (isCanSave) {
            btn_ok.changeBtnStatus(true);
        } else {
            btn_ok.changeBtnStatus(false);
        }
    }

    /**
     * Runs on the main thread for each PartsOilBrandBean posted while the dialog is registered.
     * Setting the brand text fires the brand watcher, so the name is rebuilt before checkEnable
     * runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    synchronized public void onPartsOilBrandEvent(final PartsOilBrandBean bean) {
        mPartsOilBean.carPartsBrandName = X3StringUtils.getNoNUllStr(bean.carPartsBrandName);
        mPartsOilBean.carPartsBrandSn = X3StringUtils.getNoNUllStr(bean.carPartsBrandSn);
        ed_brand_name.setText(X3StringUtils.getNoNUllStr(bean.carPartsBrandName));//设置品牌
        checkEnable();
    }

    /**
     * Puts the text on the system clipboard as plain text labelled "content", then confirms with a
     * toast.
     */
    private void copy2Clipboard(final String content) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);
        X3ToastUtils.showMessage(mContext.getString(R.string.x3_car_parts_name_copy));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_car_parts_oil_dialog;
    }

    private String nationDate(String date) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm",
                "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }

    /**
     * Cancel closes the dialog, which also unregisters it from EventBus through dismiss. The brand
     * row needs a category serial unless the type is "work"; without one the tap does nothing. The
     * product row is refused with a toast for "alone" and "workUpdate". Both rows ignore rapid
     * repeat taps and show loading before their request, and each request's callbacks hide it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rtv_cancle) {
            dismiss();
        } else if (v.getId() == R.id.rl_brand) {
            //选择品牌
            if (X3Utils.isFastClickView(rl_brand)) {
                return;
            }
            if (!X3StringUtils.isEmpty(mPartsOilBean.productCategorySn) || ("work".equalsIgnoreCase(sourceType))) {
                showLoading();
                // A null category serial becomes an empty string, which is what "work" sends when
                // no product has been picked.
                getCarPartsBrand(X3StringUtils.getNoNUllStr(mPartsOilBean.productCategorySn));
            }
        } else if (v.getId() == R.id.rl_product) {
            //选择商品
            if ("alone".equalsIgnoreCase(sourceType) || "workUpdate".equalsIgnoreCase(sourceType)) {
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_car_parts_no_modify));
            } else {
                if (X3Utils.isFastClickView(rl_product)) {
                    return;
                }
                showLoading();
                getAllProductCategory();
            }
        }
    }

    /**
     * Loading is delegated to the host only when it is an X3BaseActivity; otherwise showLoading
     * and dismissLoading do nothing.
     */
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

    /**
     * 设置名称数据
     */
    private void setNameData() {
        // Builds the name in the fixed order brand, product, spec, serial, each non-empty part
        // prefixed with three spaces, then trims it and stores it in the bean. Example: brand "B",
        // product "Filter", an empty spec and serial "S1" give "   B   Filter   S1", stored as "B
        // Filter   S1".
        tv_name.setText(getPreStr(ed_brand_name.getText().toString().trim()) + getPreStr(ed_product_name.getText().toString().trim()) + getPreStr(ed_stander_name.getText().toString().trim()) + getPreStr(ed_sn_name.getText().toString().trim()));
        mPartsOilBean.carPartsName = tv_name.getText().toString().trim();
    }

    private String getPreStr(String str) {
        // Empty parts yield nothing, so a missing field adds no extra spacing to the name.
        if (X3StringUtils.isEmpty(str)) {
            return "";
        }
        return "   " + str;
    }


    /**
     * 网络请求获取所有的商品
     */
    private void getAllProductCategory() {
        // Requests the whole category list with an empty argument; on success the loading is
        // hidden and a picker popup opens over the list.
        NetWorkHttp.getApi().getAllProductCategory("")
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<QuotationProduct>>("3320") {
                    @Override
                    protected void onDone(List<QuotationProduct> list) {
                        dismissLoading();
                        X3QuoteProductPopUpWindow popProduct = new X3QuoteProductPopUpWindow(
                                mContext, list, 2);
                        popProduct.show();
                        // The selection overwrites the bean's category serial, the local type and
                        // the product text, creating the bean if it is null. The product field has
                        // no watcher, so only setNameData follows here; the button state is
                        // rechecked on the next spec, serial or brand change.
                        popProduct.setListener(bean -> {
                            productBean = bean;
                            if (mPartsOilBean == null) {
                                mPartsOilBean = new CarPartsOilBean();
                            }
                            mPartsOilBean.productCategorySn = bean.productCategorySn;
                            // The category name follows the sn into the bean for every type that
                            // can pick a product ("car" and "work").
                            if ("workUpdate".equalsIgnoreCase(sourceType) || "work".equalsIgnoreCase(sourceType)
                                    || "car".equalsIgnoreCase(sourceType)) {
                                mPartsOilBean.productCategoryName = bean.productCategoryName;
                            }
                            // The picked product's type replaces the type the constructor supplied
                            // and is later sent as each category bean's type.
                            workAddType = bean.type;
                            ed_product_name.setText(bean.productCategoryName);
                            setNameData();
                        });
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // The no-network and error callbacks both hide the loading, so a failed
                    // request does not leave the indicator up.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        dismissLoading();
                    }

                    @Override
                    protected void showError(String error) {
                        dismissLoading();
                    }
                });
    }

    /**
     * On success the current bean and the returned brands go to X3CarPartsOilBrandActivity. The
     * list is copied into an ArrayList because Bundle.putParcelableArrayList takes only an
     * ArrayList. onPartsOilBrandEvent writes the chosen brand into this dialog's bean; this
     * callback does not.
     */
    private void getCarPartsBrand(String productCategorySn) {
        NetWorkHttp.getApi().getCarPartsBrand(productCategorySn).compose(RxSchedulersHelper.defaultComposeRequest()).
                subscribe(new HttpCallBack<List<PartsOilBrandBean>>("3384") {
                    @Override
                    protected void onDone(List<PartsOilBrandBean> list) {
                        dismissLoading();
                        Intent mIntent = new Intent(mContext, X3CarPartsOilBrandActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putParcelable("selectedPartOilBean", mPartsOilBean);
                        mBundle.putParcelableArrayList("brandList", new ArrayList<PartsOilBrandBean>(list));
                        mIntent.putExtras(mBundle);
                        mContext.startActivity(mIntent);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        dismissLoading();
                    }

                    @Override
                    protected void showError(String error) {
                        dismissLoading();
                    }
                });
    }

    /**
     * When the bean still equals its backup, the user must confirm before saving. Choosing cancel
     * calls btn_ok.reset(), the same step every failed save takes.
     */
    @Override
    public void iOnClickAffirm() {
        if (mPartsOilBean.equals(bakBean)) {
            //未编辑过
            final X3CommonOpDialog opDialog = new X3CommonOpDialog(mContext);
            opDialog.show();
            opDialog.init(mContext.getString(R.string.x3_car_parts_confirm_title), mContext.getString(R.string.x3_car_parts_confirm_des));
            opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    dealParts();
                }

                @Override
                public void onClickCancel() {
                    btn_ok.reset();
                }
            });
        } else {
            dealParts();
        }
    }

    /**
     * "car" saves the whole bean. "alone" only posts an add bean over EventBus and closes without
     * a request. "work" saves through the work API and "workUpdate" updates. Any other type does
     * nothing and the dialog stays open.
     */
    private void dealParts() {
        if ("car".equalsIgnoreCase(sourceType)) {
            carSaveParts();
        } else if ("alone".equalsIgnoreCase(sourceType)) {
            EventBus.getDefault().post(getCarPartsOilCategoryBean());
            dismiss();
        } else if ("work".equalsIgnoreCase(sourceType)) {
            saveWorkProcedureParts();
        } else if ("workUpdate".equalsIgnoreCase(sourceType)) {
            updateWorkProcedureParts();
        }
    }

    /**
     * Sends an "update" category bean that carries the bean's id when one is present. Unlike the
     * save path, it carries no spec and shows no loading indicator. On success the listener, if
     * set, receives the same bean that was sent and the dialog closes; failures only reset the
     * button.
     */
    private void updateWorkProcedureParts() {
        final CarPartsOilCategoryBean oilCategoryBean = new CarPartsOilCategoryBean();
        oilCategoryBean.brand = mPartsOilBean.carPartsBrandName;
        oilCategoryBean.productCategorySn = mPartsOilBean.productCategorySn;
        oilCategoryBean.productCategoryName = mPartsOilBean.productCategoryName;
        oilCategoryBean.partsNo = mPartsOilBean.carPartsSn;
        oilCategoryBean.name = mPartsOilBean.carPartsName;
        oilCategoryBean.type = workAddType;
        if (mPartsOilBean.id != null) {
            oilCategoryBean.id = mPartsOilBean.id;
        }
        oilCategoryBean.partsOpType = "update";

        NetWorkHttp.getApi().updateWorkProcedureParts(oilCategoryBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3392") {
                    @Override
                    protected void onDone(Object obj) {
                        if (updatePartsListener != null) {
                            updatePartsListener.onUpdatePartsListener(oilCategoryBean);
                        }
                        dismiss();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        btn_ok.reset();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        btn_ok.reset();
                    }
                });
    }

    /**
     * Builds the "add" bean posted by the "alone" flow; it carries the template and service
     * serials but no spec and no id.
     */
    private CarPartsOilCategoryBean getCarPartsOilCategoryBean() {
        final CarPartsOilCategoryBean oilCategoryBean = new CarPartsOilCategoryBean();
        oilCategoryBean.brand = mPartsOilBean.carPartsBrandName;
        oilCategoryBean.productCategorySn = mPartsOilBean.productCategorySn;
        oilCategoryBean.productCategoryName = mPartsOilBean.productCategoryName;
        oilCategoryBean.partsNo = mPartsOilBean.carPartsSn;
        oilCategoryBean.name = mPartsOilBean.carPartsName;
        oilCategoryBean.type = workAddType;
        oilCategoryBean.procedureTempletSn = procedureTempletSn;
        oilCategoryBean.serviceBaseSn = serviceBaseSn;
        oilCategoryBean.partsOpType = "add";

        return oilCategoryBean;
    }

    /**
     * Unlike the other payloads, this one sends the spec as partsDescribe and sets isEdit. On
     * success a non-null Long from the server becomes the bean id, the bean is posted over
     * EventBus, onWorkSavePartsSuc runs and the dialog closes. On failure the loading is hidden
     * and the button reset.
     */
    private void saveWorkProcedureParts() {
        final CarPartsOilCategoryBean oilCategoryBean = new CarPartsOilCategoryBean();
        oilCategoryBean.brand = mPartsOilBean.carPartsBrandName;
        oilCategoryBean.productCategorySn = mPartsOilBean.productCategorySn;
        oilCategoryBean.productCategoryName = mPartsOilBean.productCategoryName;
        oilCategoryBean.partsNo = mPartsOilBean.carPartsSn;
        oilCategoryBean.name = mPartsOilBean.carPartsName;
        oilCategoryBean.partsDescribe = mPartsOilBean.carPartsSpec;
        oilCategoryBean.isEdit = true;
        oilCategoryBean.type = workAddType;
        oilCategoryBean.procedureTempletSn = procedureTempletSn;
        oilCategoryBean.serviceBaseSn = serviceBaseSn;
        oilCategoryBean.partsOpType = "add";
        showLoading();

        NetWorkHttp.getApi().saveWorkProcedurePartsVivio(oilCategoryBean, procedureTempletSn, serviceBaseSn, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Long>(HttpStatusHelper.getHttpUrlCode("workBase/saveWorkProcedureParts")) {
                    @Override
                    protected void onDone(Long obj) {
                        dismissLoading();

                        if (null != obj) {
                            oilCategoryBean.id = obj;
                        }
                        EventBus.getDefault().post(oilCategoryBean);
                        if ("work".equalsIgnoreCase(sourceType) && null != updatePartsListener) {
                            updatePartsListener.onWorkSavePartsSuc();
                        }
                        dismiss();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        dismissLoading();
                        btn_ok.reset();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        dismissLoading();
                        btn_ok.reset();
                    }
                });

    }

    /**
     * Callbacks for the two work flows: onUpdatePartsListener receives the sent bean after a
     * "workUpdate" succeeds, and onWorkSavePartsSuc signals a "work" save after its bean has been
     * posted.
     */
    public interface OnUpdatePartsListener {

        void onUpdatePartsListener(final CarPartsOilCategoryBean oilCategoryBean);

        void onWorkSavePartsSuc();
    }

    public void setOnUpdatePartsListener(OnUpdatePartsListener updatePartsListener) {
        this.updatePartsListener = updatePartsListener;
    }

    /**
     * Sends the edited bean itself and, on success, posts that same instance over EventBus before
     * closing, so subscribers receive the object the dialog edited in place.
     */
    private void carSaveParts() {
        NetWorkHttp.getApi().saveOrUpdateCarParts(mPartsOilBean).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3385") {
                    @Override
                    protected void onDone(Object o) {
                        EventBus.getDefault().post(mPartsOilBean);
                        dismiss();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        btn_ok.reset();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        btn_ok.reset();
                    }
                });
    }

    /**
     * Ends the EventBus registration made in initView. Every save path calls dismiss on success,
     * so brand events stop once a save completes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }
}

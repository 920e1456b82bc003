/*
 * Lists parts and oils for a procedure, with a search input at the bottom of the screen.
 * initParams reads procedureName and receiveBaseId from the intent extras. initView then requests
 * the list with an empty keyword and hands the result to X3PartsOilSearchAdapter. A bottom spacer
 * view, v_bottom, is enlarged when the input gains focus or the soft keyboard shows, and shrinks
 * to bottomCloseInputH when the keyboard hides. Of the presenter contract callbacks, only
 * getCarStyleQuestionFail has a body, and it hides the loading indicator.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3CarPartsOilAdapter;
import com.belvivia.mechanic_base.adapter.work.X3PartsOilSearchAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarPartsOilContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarPartsOilPresenter;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;

import java.util.List;

public class X3WorkPartsOilSearchActivity extends X3BaseActivity<X3CarPartsOilPresenter> implements X3CarPartsOilContract.View, X3CarPartsOilAdapter.OnClickPartsOilListener {
    RecyclerView rlv_parts;
    View v_bottom;
    EditText et_input_search_key;

    private String procedureName;
    private long receiveBaseId;
    private X3PartsOilSearchAdapter searchAdapter;
    /**
     * Spacer heights in dp. The open height is recomputed each time the input gains focus or the
     * keyboard shows; the closed height is used when the keyboard hides.
     */
    int bottomOpenInputH = 320;
    int bottomCloseInputH = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_work_parts_oil_search;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_parts = getFindView(R.id.rlv_parts);
        v_bottom = getFindView(R.id.v_bottom);
        et_input_search_key = getFindView(R.id.et_input_search_key);
    }

    @Override
    protected void initView() {
        // Extras must be read before the first request, which sends an empty keyword with the
        // procedure name and receive base id.
        initParams();
        X3StatusBarUtil.darkMode(this);
        getPartsList("", procedureName, receiveBaseId);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rlv_parts.setLayoutManager(mLayoutManager);
        // Stacking from the end anchors the list's last rows at its bottom edge.
        mLayoutManager.setStackFromEnd(true);
        searchAdapter = new X3PartsOilSearchAdapter(this);
        rlv_parts.setAdapter(searchAdapter);
        et_input_search_key.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Picks a fraction of the screen height by size range; for example, a height
                    // of 1800 px matches the first branch and gives 0.37. A screen whose width is
                    // at most 1080 and whose height is at most 2300, and which matches no earlier
                    // branch, gets 0.42. Anything else, such as 1080x2400, keeps 0.33.
                    float per = 0.33f;
                    if (X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) > 1600 && X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) <= 1920) {
                        per = 0.37f;
                    } else if (X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) < 1600 && X3ScreenUtils.getScreenWidth(X3WorkPartsOilSearchActivity.this) <= 720) {
                        per = 0.4f;
                    } else if (X3ScreenUtils.getScreenWidth(X3WorkPartsOilSearchActivity.this) == 1080 && X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) >= 2000 && X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) <= 2050) {
                        per = 0.33f;
                    } else if (X3ScreenUtils.getScreenWidth(X3WorkPartsOilSearchActivity.this) <= 1080 && X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) <= 2300) {
                        per = 0.42f;
                    }
                    // Screen height times the fraction gives pixels; px2dip converts them to dp
                    // because setViewsH takes dp and converts back. For example, 1800 × 0.37 gives
                    // 666 px before conversion.
                    int h = (int) (X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) * per);
                    bottomOpenInputH = X3ScreenUtils.px2dip(X3WorkPartsOilSearchActivity.this, h);
                    setViewsH(bottomOpenInputH, 0);
                }
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Uses the same size ranges as the focus listener, except that the last branch
                // gives 0.37.
                float per = 0.33f;
                if (X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) > 1600 && X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) <= 1920) {
                    per = 0.37f;
                } else if (X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) < 1600 && X3ScreenUtils.getScreenWidth(X3WorkPartsOilSearchActivity.this) <= 720) {
                    per = 0.4f;
                } else if (X3ScreenUtils.getScreenWidth(X3WorkPartsOilSearchActivity.this) == 1080 && X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) >= 2000 && X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) <= 2050) {
                    per = 0.33f;
                } else if (X3ScreenUtils.getScreenWidth(X3WorkPartsOilSearchActivity.this) <= 1080 && X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) <= 2300) {
                    per = 0.37f;
                }
                // A reported height of 0 falls back to the screen-fraction estimate. Otherwise the
                // real keyboard height in dp plus 10 is used; for example, if px2dip returns 300,
                // the spacer is 310 dp.
                if (height == 0) {
                    int h = (int) (X3ScreenUtils.getScreenHeight(X3WorkPartsOilSearchActivity.this) * per);
                    bottomOpenInputH = X3ScreenUtils.px2dip(X3WorkPartsOilSearchActivity.this, h);
                } else {
                    bottomOpenInputH = X3ScreenUtils.px2dip(X3WorkPartsOilSearchActivity.this, height) + 10;
                }
                setViewsH(bottomOpenInputH, 0);
            }

            @Override
            public void keyBoardHide(int height) {
                // Shrinks the spacer to the 10 dp closed height.
                setViewsH(bottomCloseInputH, 0);
            }
        });
    }

    /**
     * bH is in dp and converted to pixels; the width is forced to 1 px so the spacer only takes
     * vertical room. The cast requires v_bottom to sit inside a LinearLayout.
     */
    private void setViewsH(int bH, int vH) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_bottom.getLayoutParams();
        layoutParams.height = X3ScreenUtils.dip2px(bH, this);
        layoutParams.width = 1;
        v_bottom.setLayoutParams(layoutParams);
    }

    /**
     * With no intent or no extras, procedureName stays null and receiveBaseId stays 0.
     * Bundle.getLong also returns 0 when the key is absent.
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                procedureName = mBundle.getString("procedureName");
                receiveBaseId = mBundle.getLong("receiveBaseId");
            }
        }
    }

    private void getPartsList(String keyword, String procedureName, long receiveBaseId) {
        // Calls NetWorkHttp directly rather than through the presenter, and bindToLife ties the
        // subscription to this activity's lifecycle. The response replaces the adapter's data.
        // LoadingMessage returns null, and showError has an empty body, so a failed request leaves
        // the list as it was.
        NetWorkHttp.getApi().getPartsList(keyword, procedureName, receiveBaseId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife()).subscribe(new HttpCallBack<List<CarPartsOilCategoryBean>>("3393") {
            @Override
            protected void onDone(List<CarPartsOilCategoryBean> data) {
                searchAdapter.setData(data);
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
            }

            @Override
            protected void showError(String msg) {

            }
        });
    }

    @Override
    protected X3CarPartsOilPresenter createPresenter() {
        return new X3CarPartsOilPresenter();
    }

    @Override
    public void getCarStyleQuestionSuc(List<CarPartsOilBean> data) {

    }

    /**
     * Hides the loading indicator.
     */
    @Override
    public void getCarStyleQuestionFail(String error) {
        hideLoading();
    }

    @Override
    public void getProductCategoryPartsSuc(List<CarPartsOilCategoryBean> data) {

    }

    @Override
    public void getProductCategoryPartsFail(String error) {

    }

    @Override
    public void getPartsListSuc(List<CarPartsOilCategoryBean> dataCategory, CarPartsOilCategoryBean selectCategory) {

    }

    @Override
    public void getPartsListFail(String error) {

    }

    @Override
    public void saveDetectionPartsSuc(Object data) {

    }

    @Override
    public void saveDetectionPartsFail(String error) {

    }

    @Override
    public void onClickPartsOilListener(CarPartsOilBean bean, int position) {

    }
}

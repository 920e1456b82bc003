/*
 * Shows a single wheel of tyre brand labels loaded from the server, plus a row that toggles a
 * check image. setQuestionSystemSn stores the system sn and an earlier answer, requests the brand
 * list, fills the wheel with each label and preselects the answer when it is in the list. Affirm
 * dismisses and passes the selected label, the stored sn and the toggle state to
 * IOnSelectTyreBrand. onStart and onStop report the page to analytics.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.HomeColorBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮胎品牌
 *
 */
public class X3BottomTyreBrandDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {

  private TextView tv_cancel, tv_affirm;
  private WheelView<String> wv_one;
  private LinearLayout ll_select;
  private ImageView iv_select;
  /**
   * cameraSn and answer are set only by setQuestionSystemSn; cameraSn is passed back unchanged on
   * affirm.
   */
  private String cameraSn, answer;
  /**
   * Starts false and flips on each tap of ll_select; it is the third argument to the listener.
   */
  private boolean isSelect;

  public X3BottomTyreBrandDialog(@NonNull Context context) {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView runs here after the layout is set, so the wheel exists by the time the request in
    // setQuestionSystemSn returns.
    setContentView(R.layout.x3_bottom_tyre_brand_dialog);
    setCanceledOnTouchOutside(true);
    setCancelable(true);

    initView();
  }

  @Override
  protected boolean getDialogCancel() {
    return false;
  }

  @Override
  protected void initView() {
    tv_cancel = (TextView) getView(R.id.tv_cancel);
    wv_one = (WheelView) getView(R.id.wv_one);
    ll_select = (LinearLayout) getView(R.id.ll_select);
    iv_select = (ImageView) getView(R.id.iv_select);
    tv_affirm = (TextView) getView(R.id.tv_affirm);

    wv_one.setTypeface(ResourcesCompat.getFont(mContext, R.font.din_text_type));
    wv_one.setSoundEffectResource(R.raw.x3_button_choose);
    wv_one.setSoundEffect(true);
    wv_one.setPlayVolume(0.5f);

    tv_cancel.setOnClickListener(this);
    ll_select.setOnClickListener(this);
    tv_affirm.setOnClickListener(this);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.x3_bottom_tyre_brand_dialog;
  }

  /**
   * mContext must implement X3IBaseView, or the cast throws; bindToLife ties the request to that
   * view's lifecycle.
   */
  public void setQuestionSystemSn(String questionToSystemSn, String answer) {
    cameraSn = questionToSystemSn;
    this.answer = answer;
    //查询轮胎品牌
    NetWorkHttp.getApi()
        .showTyreBrand()
        .compose(((X3IBaseView) mContext).bindToLife())
        .compose(RxSchedulersHelper.defaultComposeRequest())
        .subscribe(
            new HttpCallBack<List<HomeColorBean>>("3108") {
              @Override
              protected void onDone(List<HomeColorBean> mList) {
                // An empty or missing list returns early and leaves the wheel without data.
                if (X3StringUtils.isListEmpty(mList)) {
                  return;
                }
                List<String> tyreList = new ArrayList<>();
                for (int i = 0; i < mList.size(); i++) {
                  // Appending "" turns a null label into the text "null" instead of a null entry.
                  tyreList.add(mList.get(i).getLabel() + "");
                }
                if (wv_one != null) {
                  wv_one.setData(tyreList);
                }
                if (X3StringUtils.isEmpty(answer)) {
                  return;
                }
                // An answer that is not among the labels leaves the wheel at its default position.
                if (!tyreList.contains(answer)) {
                  return;
                }
                wv_one.setSelectedItemPosition(tyreList.indexOf(answer));
              }

              @Override
              protected String LoadingMessage() {
                return null;
              }

              // Errors are swallowed, so a failed request just leaves the wheel empty.
              @Override
              protected void showError(String msg) {}
            });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_cancel) {
      dismiss();
    } else if (v.getId() == R.id.ll_select) {
      if (isSelect) {
        // The image changes before the flag flips: when isSelect is false, the tap shows
        // x3_car_select and sets it to true.
        iv_select.setImageResource(R.mipmap.x3_car_no_select);
      } else {
        iv_select.setImageResource(R.mipmap.x3_car_select);
      }
      isSelect = !isSelect;
    } else if (v.getId() == R.id.tv_affirm) {
      // The dialog is dismissed first; the wheel's selected label is still read afterwards for the
      // callback.
      dismiss();
      if (iOnSelectTyreBrand != null) {
        iOnSelectTyreBrand.iOnSelectBrandTyre(wv_one.getSelectedItemData(), cameraSn, isSelect);
      }
    }
  }

  IOnSelectTyreBrand iOnSelectTyreBrand;

  public interface IOnSelectTyreBrand {
    void iOnSelectBrandTyre(String label, String cameraSn, boolean isSelect);
  }

  public void setiOnSelectTyreBrand(IOnSelectTyreBrand iOnSelectTyreBrand) {
    this.iOnSelectTyreBrand = iOnSelectTyreBrand;
  }
  /*******************************************************友盟统计*********************************************************/
  @Override
  protected void onStart() {
    super.onStart();
    MobclickAgent.onPageStart("初检信息选择轮胎品牌弹窗");
  }

  @Override
  protected void onStop() {
    super.onStop();
    MobclickAgent.onPageEnd("初检信息选择轮胎品牌弹窗");
  }
}

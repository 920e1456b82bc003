/*
 * Shows a QR code for a car and closes the screen once the car is bound. lazyInit asks the
 * presenter for the car's code and starts its car-status fetch. getCarBarCode draws the returned
 * text into iv_code. bindCarSuccess and a non-empty getCarAfter each post a DeleteFriends event,
 * show a success toast and finish the host activity. It reuses the phone-binding presenter and
 * contract, so the phone and SMS getters return empty strings and the remaining callbacks do
 * nothing.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.bean.login.GlobalAreaBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3BindOwnerPhoneContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3BindOwnerPhonePresenter;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3BindOwnerQRFragment extends X3BaseViewPagerLazyFragment<X3BindOwnerPhonePresenter> implements X3BindOwnerPhoneContract.View {

    ImageView iv_code;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bind_qr_code;
    }

    public static X3BindOwnerQRFragment newInstance(long carId) {
        X3BindOwnerQRFragment mFragment = new X3BindOwnerQRFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        iv_code = mRootView.findViewById(R.id.iv_qr);
    }

    @Override
    protected void initView(View mRootView) {

    }

    /**
     * Read from the arguments in getBundle; it is 0 if the key is absent.
     */
    private long carId;

    @Override
    public void getBundle(Bundle bundle) {
        carId = bundle.getLong("carId");
    }

    @Override
    protected void lazyInit() {

        // Both requests use carId, so getBundle must have run before this.
        if (mPresenter != null) {
            mPresenter.getCarCode(carId);
            mPresenter.startFetchCarStatus(carId);
        }
    }

    @Override
    protected X3BindOwnerPhonePresenter createPresenter() {
        return new X3BindOwnerPhonePresenter();
    }

    @Override
    protected void everyInit() {

    }


    @Override
    public String getMobile() {
        return "";
    }

    @Override
    public String getAreaCode() {
        return "";
    }

    @Override
    public String getSmsCode() {
        return "";
    }

    @Override
    public void getSmsCodeSuc(String msg_id) {

    }

    @Override
    public void showError(String msg_id) {
    }

    @Override
    public void bindCarSuccess() {
        X3ToastUtils.showMessage(getString(R.string.x3_bind_success));
        // Tagged CAR_BIND here and CAR_BIND_CODE in getCarAfter, so subscribers can tell which
        // callback closed the screen.
        DeleteFriends deleteFriends = new DeleteFriends("CAR_BIND");
        EventBus.getDefault().post(deleteFriends);
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @Override
    public void getAreaByEnterpriseCodeSuc(GlobalAreaBean areaBeans) {

    }

    @Override
    public void getAreaByEnterpriseCodeFail(String error) {
    }

    @Override
    public void getCarBarCode(String carInfo) {
        showQrCode(carInfo);
    }

    @Override
    public void getCarAfter(String contact) {
        // An empty contact leaves the screen open; any other value is treated as a completed
        // binding.
        if (X3StringUtils.isEmpty(contact)) {
            return;
        }
        X3LogUtils.e("req_tag_", "CAR_BIND_CODE ===  33333");
        DeleteFriends deleteFriends = new DeleteFriends("CAR_BIND_CODE");
        EventBus.getDefault().post(deleteFriends);
        X3ToastUtils.showMessage(getString(R.string.x3_bind_success));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void getArea(List<AreaBean> areaBeans) {

    }

    public void showQrCode(String content) {
        // Posted to the view's queue so that the bitmap is built on the UI thread and sized from
        // iv_code's width and height at that point.
        iv_code.post(() -> {
            HmsBuildBitmapOption options = new HmsBuildBitmapOption.Creator()
                    .setBitmapMargin(0)
                    .setBitmapColor(Color.WHITE)
                    .setBitmapBackgroundColor(Color.TRANSPARENT)
                    .create();
            try {
                // Draws a white code on a transparent background with no margin; on a
                // WriterException the image keeps its previous content.
                iv_code.setImageBitmap(ScanUtil.buildBitmap(content, 0, iv_code.getWidth(), iv_code.getHeight(), options));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        });
    }
}

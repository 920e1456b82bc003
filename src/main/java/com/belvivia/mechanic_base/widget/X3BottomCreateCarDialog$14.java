package com.belvivia.mechanic_base.widget;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the car picture and colour list. The loading indicator is hidden on both success and
 * error.
 */
class X3BottomCreateCarDialog$14 extends HttpCallBack<List<CarPicAndColorBean>> {
    final/* synthetic */ long val$carId;
    final/* synthetic */ String val$carNum;
    final/* synthetic */ boolean val$isAutoReq;
    final/* synthetic */ boolean val$isManualClick;
    final/* synthetic */ boolean val$isShow;
    final/* synthetic */ X3BottomCreateCarDialog this$0;

    public X3BottomCreateCarDialog$14(X3BottomCreateCarDialog dialog, String tag, boolean isAutoReq, long carId, boolean isManualClick, String carNum, boolean isShow) {
        this.this$0 = dialog;
        this.val$isAutoReq = isAutoReq;
        this.val$carId = carId;
        this.val$isManualClick = isManualClick;
        this.val$carNum = carNum;
        this.val$isShow = isShow;
        super(tag);
    }

    public void onDone(List<CarPicAndColorBean> list) {
        this.this$0.hideLoading();
        this.this$0.mList = list;
        if (!(this.this$0.picAndColorDialog == null)) {
            // An automatic request that returns zero or one result does not pop up the picker.
            if (list.size() > 1 || !this.val$isAutoReq) {
                if (this.this$0.isSecondInStore) {
                    // With isSecondInStore, the counter gates showing across this method and the
                    // permission callback. Its limits are 0, 1 and 2. For example, a first
                    // multi-result response starting at 0 goes 0→1 here, 1→2 below and 2→3 on
                    // grant, and shows nothing.
                    if (this.this$0.seconInStoreReqCarPicCount <= 0) {
                        this.this$0.seconInStoreReqCarPicCount = this.this$0.seconInStoreReqCarPicCount + 1;
                    } else {
                        this.this$0.picAndColorDialog.show();
                    }
                } else {
                    this.this$0.picAndColorDialog.show();
                }
                if (this.this$0.isToast) {
                    this.this$0.picAndColorDialog.changeNoToast();
                    this.this$0.isToast = false;
                }
                this.this$0.picAndColorDialog.changeSelectColor(this.this$0.colorId, this.this$0.carPicTempletId);
                this.this$0.picAndColorDialog.sendCarId(this.val$carId);
            }
        }
        if (!X3StringUtils.isListEmpty(this.this$0.mList)) {
            if (this.this$0.mList.size() != 1) {
                if (!this.val$isShow) {
                    if (this.this$0.isSecondInStore) {
                        if (this.this$0.seconInStoreReqCarPicCount <= 1) {
                            this.this$0.seconInStoreReqCarPicCount = this.this$0.seconInStoreReqCarPicCount + 1;
                        } else {
                            this.this$0.showCarPicSelect(0);
                        }
                    } else {
                        this.this$0.showCarPicSelect(0);
                    }
                }
                // hasDownloadPic is set before the request, so the permission prompt and download
                // happen only for the first multi-result response.
                if (!this.this$0.hasDownloadPic) {
                    this.this$0.hasDownloadPic = true;
                    XXPermissions.with(this.this$0.mContext).permission(new String[]{"android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}).request(new X3BottomCreateCarDialog$14$1(this));
                }
            } else {
                // One result: an empty carNum on the bean applies its picture and colour.
                // Otherwise the selection is reset and a blank bean is inserted first.
                CarPicAndColorBean bean = (CarPicAndColorBean) list.get(0);
                String carNum = bean.getCarNum();
                this.this$0.colorId = bean.getColorId();
                this.this$0.carPicTempletId = bean.getCarPicTempletId();
                if (X3StringUtils.isEmpty(carNum)) {
                    this.this$0.showCarPicSelect(1);
                    this.this$0.checkStrEmpty();
                    HomeMainCarBean.CarPicTempletEntityBean carPic = new HomeMainCarBean.CarPicTempletEntityBean();
                    carPic.setBrakeResourceUrl(bean.getBrakeResourceUrl());
                    carPic.setColorResourceUrl(bean.getResourceUrl());
                    carPic.setColorRgbCode(bean.getColourRgb());
                    carPic.setLightResourceUrl(bean.getLightResourceUrl());
                    carPic.setMoveJsonResourceUrl(bean.getMoveJsonResourceUrl());
                    carPic.setType(bean.getType());
                    carPic.setTyreResourceUrl(bean.getTyreResourceUrl());
                    this.this$0.setCarColor(carPic, this.val$carNum);
                    // The picker is shown for a single result only on isShow or a manual click.
                    if (!(this.this$0.picAndColorDialog == null) && (this.val$isShow || this.val$isManualClick)) {
                        this.this$0.picAndColorDialog.show();
                        this.this$0.picAndColorDialog.changeCarAndPic(this.this$0.mList, this.val$carNum, this.this$0.colorId, this.this$0.carPicTempletId);
                    }
                } else {
                    this.this$0.colorId = 0;
                    this.this$0.carPicTempletId = 0;
                    this.this$0.showCarPicSelect(1);
                    this.this$0.checkStrEmpty();
                    this.this$0.v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    // The blank choice sits ahead of the server entry, e.g. [blank, bean].
                    this.this$0.mList.add(0, new CarPicAndColorBean());
                    if (!(this.this$0.picAndColorDialog == null)) {
                        if (this.val$isShow || this.val$isManualClick) {
                            this.this$0.picAndColorDialog.show();
                            this.this$0.picAndColorDialog.changeCarAndPic(this.this$0.mList, this.val$carNum, this.this$0.colorId, this.this$0.carPicTempletId);
                        } else {
                            this.this$0.picAndColorDialog.dismiss();
                        }
                    }
                }
            }
        } else {
            // colorId -1 skips the reset and keeps the current preview. checkStrEmpty and the
            // one-blank-bean list still apply.
            if (!(this.this$0.colorId == -1)) {
                this.this$0.colorId = 0;
                this.this$0.carPicTempletId = 0;
                this.this$0.showCarPicSelect(1);
                this.this$0.v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            }
            this.this$0.checkStrEmpty();
            this.this$0.mList = new ArrayList();
            this.this$0.mList.add(new CarPicAndColorBean());
            if (!(this.this$0.picAndColorDialog == null)) {
                // Non-manual requests close the picker. Manual ones show it only when isUsedCar is
                // false.
                if (!this.val$isManualClick) {
                    this.this$0.picAndColorDialog.dismiss();
                    return;
                }
                if (!this.this$0.isUsedCar) {
                    this.this$0.picAndColorDialog.show();
                    this.this$0.picAndColorDialog.changeCarAndPic(this.this$0.mList, this.val$carNum, this.this$0.colorId, this.this$0.carPicTempletId);
                }
            }
        }
    }

    public String LoadingMessage() {
        return null;
    }

    public void showError(String errorMessage) {
        this.this$0.hideLoading();
    }
}

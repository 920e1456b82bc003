package com.belvivia.mechanic_base.widget;

import android.app.Activity;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies the car picture and colour list for one car. carId, carNum and isShow are fixed when the
 * request is made.
 */
class X3BottomAffirmCarDialog$7 extends HttpCallBack<List<CarPicAndColorBean>> {
    final/* synthetic */ long val$carId;
    final/* synthetic */ String val$carNum;
    final/* synthetic */ boolean val$isShow;
    final/* synthetic */ X3BottomAffirmCarDialog this$0;

    public X3BottomAffirmCarDialog$7(X3BottomAffirmCarDialog dialog, String tag, long carId, String carNum, boolean isShow) {
        this.this$0 = dialog;
        this.val$carId = carId;
        this.val$carNum = carNum;
        this.val$isShow = isShow;
        super(tag);
    }

    /**
     * mList takes the response itself, so the single-result branch below adds to the server list
     * in place.
     */
    public void onDone(List<CarPicAndColorBean> list) {
        this.this$0.mList = list;
        // Opens the picker before the result is handled, with the current colorId/carPicTempletId.
        // isToast is cleared so changeNoToast runs once.
        if (!(this.this$0.picAndColorDialog == null)) {
            this.this$0.picAndColorDialog.show();
            if (this.this$0.isToast) {
                this.this$0.picAndColorDialog.changeNoToast();
                this.this$0.isToast = false;
            }
            this.this$0.picAndColorDialog.changeSelectColor(this.this$0.colorId, this.this$0.carPicTempletId);
            this.this$0.picAndColorDialog.sendCarId(this.val$carId);
        }
        // Null or empty result resets the selection to 0/0. mList is rebuilt as one blank bean so
        // the picker always has an entry.
        if (X3StringUtils.isListEmpty(this.this$0.mList)) {
            X3BottomAffirmCarDialog x3BottomAffirmCarDialog = this.this$0;
            this.this$0.colorId = 0;
            x3BottomAffirmCarDialog.carPicTempletId = 0;
            // No toast on the first edit entry.
            if (!this.this$0.isEditeCarFirstEnter) {
                X3ToastUtils.showMessage(this.this$0.mContext.getString(R.string.x3_car_no_pic));
            }
            this.this$0.showCarPicSelect(1);
            this.this$0.v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            this.this$0.checkStrEmpty();
            this.this$0.mList = new ArrayList();
            this.this$0.mList.add(new CarPicAndColorBean());
            if (!(this.this$0.picAndColorDialog == null)) {
                this.this$0.picAndColorDialog.changeCarAndPic(this.this$0.mList, this.val$carNum, 0, 0);
                if (!this.val$isShow) {
                    this.this$0.picAndColorDialog.dismiss();
                }
            }
        } else if (this.this$0.mList.size() != 1) {
            if (this.val$isShow) {
                XXPermissions.with((Activity) this.this$0.mContext).permission(new String[]{"android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}).request(new X3BottomAffirmCarDialog$7$1(this));
            } else {
                this.this$0.showCarPicSelect(0);
            }
        } else {
            // Exactly one result: an empty carNum on the bean applies its picture and colour.
            // Otherwise the selection is reset.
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
                if (!(this.this$0.picAndColorDialog == null)) {
                    this.this$0.picAndColorDialog.changeCarAndPic(this.this$0.mList, this.val$carNum, this.this$0.colorId, this.this$0.carPicTempletId);
                }
            } else {
                this.this$0.colorId = 0;
                this.this$0.carPicTempletId = 0;
                this.this$0.showCarPicSelect(1);
                this.this$0.checkStrEmpty();
                this.this$0.v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                // Index 0 keeps the blank choice ahead of the server entry, e.g. [blank, bean],
                // size 2.
                this.this$0.mList.add(0, new CarPicAndColorBean());
                if (!(this.this$0.picAndColorDialog == null)) {
                    this.this$0.picAndColorDialog.changeCarAndPic(this.this$0.mList, this.val$carNum, this.this$0.colorId, this.this$0.carPicTempletId);
                    if (!this.val$isShow) {
                        this.this$0.picAndColorDialog.dismiss();
                    }
                }
            }
        }
    }

    public String LoadingMessage() {
        return null;
    }

    public void showError(String errorMessage) {
    }
}

/*
 * Applies the answer to a car picture and colour request to X3BottomAffirmCarDialog by writing
 * straight into that dialog's fields (mList, colorId, carPicTempletId, isToast) and calling its
 * helpers. The size of the list picks the path. An empty list resets the selection to 0 and leaves
 * one blank entry. More than one entry either asks for media read permissions or marks the picker
 * row. Exactly one entry becomes the selection. The picker, when it exists, is shown and synced
 * first, and in the empty and plated single-entry cases it is closed again when isShow is false.
 */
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
 * Applies the car picture and colour list for one car. carId, carNumber and isShow are fixed when the
 * request is made.
 */
class X3BottomAffirmCarDialogCarPicAndColorCallBack extends HttpCallBack<List<CarPicAndColorBean>> {
    /**
     * These are fixed for each request. carId goes to the picker, and carNumber goes to
     * changeCarAndPic and setCarColor.
     */
    final long carId;
    final String carNumber;
    final boolean isShow;
    final X3BottomAffirmCarDialog dialog;

    public X3BottomAffirmCarDialogCarPicAndColorCallBack(X3BottomAffirmCarDialog dialog, String tag, long carId, String carNumber, boolean isShow) {
        // tag is handed to HttpCallBack unchanged.
        super(tag);
        this.dialog = dialog;
        this.carId = carId;
        this.carNumber = carNumber;
        this.isShow = isShow;
    }

    public void onDone(List<CarPicAndColorBean> list) {
        this.dialog.mList = list;
        // The picker is shown and synced with the current colour and template before the list is
        // checked. isToast is cleared here, so changeNoToast runs only on the first show after it
        // is set.
        if (!(this.dialog.picAndColorDialog == null)) {
            this.dialog.picAndColorDialog.show();
            if (this.dialog.isToast) {
                this.dialog.picAndColorDialog.changeNoToast();
                this.dialog.isToast = false;
            }
            this.dialog.picAndColorDialog.changeSelectColor(this.dialog.colorId, this.dialog.carPicTempletId);
            this.dialog.picAndColorDialog.sendCarId(this.carId);
        }
        // An empty result sets colorId and carPicTempletId to 0 and shows the no-picture icon.
        // mList is replaced by one blank bean, so the picker still has an entry to list.
        if (X3StringUtils.isListEmpty(this.dialog.mList)) {
            this.dialog.colorId = 0;
            this.dialog.carPicTempletId = 0;
            // The no-picture toast is left out when the edit form is first entered.
            if (!this.dialog.isEditeCarFirstEnter) {
                X3ToastUtils.showMessage(this.dialog.mContext.getString(R.string.x3_car_no_pic));
            }
            this.dialog.showCarPicSelect(1);
            this.dialog.v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            this.dialog.checkStrEmpty();
            this.dialog.mList = new ArrayList();
            this.dialog.mList.add(new CarPicAndColorBean());
            if (!(this.dialog.picAndColorDialog == null)) {
                this.dialog.picAndColorDialog.changeCarAndPic(this.dialog.mList, this.carNumber, 0, 0);
                if (!this.isShow) {
                    this.dialog.picAndColorDialog.dismiss();
                }
            }
        } else if (this.dialog.mList.size() != 1) {
            // With isShow, the media read permissions are requested, and
            // X3BottomAffirmCarDialogCarPicPermissionCallback receives this callback to go on.
            // Without it, only showCarPicSelect(0) is called.
            if (this.isShow) {
                XXPermissions.with((Activity) this.dialog.mContext).permission(new String[]{"android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}).request(new X3BottomAffirmCarDialogCarPicPermissionCallback(this));
            } else {
                this.dialog.showCarPicSelect(0);
            }
        } else {
            // Exactly one entry: its colour and template ids become the dialog's selection.
            CarPicAndColorBean bean = list.get(0);
            String carNum = bean.getCarNum();
            this.dialog.colorId = bean.getColorId();
            this.dialog.carPicTempletId = bean.getCarPicTempletId();
            // An entry without a plate has its resource URLs, RGB code and type copied into a
            // CarPicTempletEntityBean, which setCarColor applies under the requested plate.
            if (X3StringUtils.isEmpty(carNum)) {
                this.dialog.showCarPicSelect(1);
                this.dialog.checkStrEmpty();
                HomeMainCarBean.CarPicTempletEntityBean carPic = new HomeMainCarBean.CarPicTempletEntityBean();
                carPic.setBrakeResourceUrl(bean.getBrakeResourceUrl());
                carPic.setColorResourceUrl(bean.getResourceUrl());
                carPic.setColorRgbCode(bean.getColourRgb());
                carPic.setLightResourceUrl(bean.getLightResourceUrl());
                carPic.setMoveJsonResourceUrl(bean.getMoveJsonResourceUrl());
                carPic.setType(bean.getType());
                carPic.setTyreResourceUrl(bean.getTyreResourceUrl());
                this.dialog.setCarColor(carPic, this.carNumber);
                if (!(this.dialog.picAndColorDialog == null)) {
                    this.dialog.picAndColorDialog.changeCarAndPic(this.dialog.mList, this.carNumber, this.dialog.colorId, this.dialog.carPicTempletId);
                }
            } else {
                // An entry with a plate resets the selection to 0 and puts a blank bean at index
                // 0, so the picker lists [blank, entry].
                this.dialog.colorId = 0;
                this.dialog.carPicTempletId = 0;
                this.dialog.showCarPicSelect(1);
                this.dialog.checkStrEmpty();
                this.dialog.v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                this.dialog.mList.add(0, new CarPicAndColorBean());
                if (!(this.dialog.picAndColorDialog == null)) {
                    this.dialog.picAndColorDialog.changeCarAndPic(this.dialog.mList, this.carNumber, this.dialog.colorId, this.dialog.carPicTempletId);
                    if (!this.isShow) {
                        this.dialog.picAndColorDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * There is no loading text, and showError does nothing, so a failed request leaves the dialog
     * as it was.
     */
    public String LoadingMessage() {
        return null;
    }

    public void showError(String errorMessage) {
    }
}

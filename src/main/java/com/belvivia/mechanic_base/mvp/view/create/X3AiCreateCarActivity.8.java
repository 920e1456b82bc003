package com.belvivia.mechanic_base.mvp.view.create;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constance;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.NetWorkObserable;
import com.belvivia.mechanic_base.mapi.response.NetworkErrorManager;
import com.belvivia.mechanic_base.mapi.response.ResponseError;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.DataCacheUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.MechanicAlertDialog;
import com.belvivia.mechanic_base.widget.X3BottomHomeCarPicAndColorDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Create-car screen. It lets the user pick a car brand and style, then shows the colour and
 * picture choices as either a static image or a Lottie animation built from downloaded files.
 */
public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View
        , View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener
        , View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    X3BottomHomeCarPicAndColorDialog picAndColorDialog;

    private LinearLayout ll_car_brand;
    private TextView et_car_brand;
    private ImageView iv_brand_icon;
    ImageView v_pic;
    private LottieAnimationView lv_car;

    private long carId = 0;
    private String mCarNum;
    long colorId = 0;
    long carPicTempletId;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    private long carStyleId;
    private HomeMainCarBean.CarPicTempletEntityBean picBean;
    private int allNum;
    private int cuteNum;
    private boolean waitingForCarPicTemplet;
    private boolean carTempletShow;
    private Bitmap img_6;

    private void initDialog() {
        // Brand and style must both be chosen first. Otherwise the user is prompted and the brand
        // selector is opened instead of building the dialog.
        if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_home_car_select_style_ck));
            ll_car_brand.performClick();
            return;
        }
        picAndColorDialog = new X3BottomHomeCarPicAndColorDialog(this);
        picAndColorDialog.setNextCarPic(new X3BottomHomeCarPicAndColorDialog.IOnNextCarPic() {
            @Override
            public void iOnNextGetCarPic(CarPicAndColorBean carPic, String data, int index) {
                // A null selection leaves colorId and carPicTempletId unchanged.
                if (carPic == null) {
                    return;
                }
                colorId = carPic.getColorId();
                carPicTempletId = carPic.getCarPicTempletId();
                if ("T_JSON".equals(carPic.getType())) {
                    // An animated entry with no JSON text falls back to the static no-colour
                    // picture.
                    if (X3StringUtils.isEmpty(data)) {
                        showCarPicSelect(1);
                        v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                        return;
                    }
                    showCarPicSelect(2);
                    // A repeat count of -1 makes the animation loop until it is stopped.
                    lv_car.setRepeatCount(-1);
                    lv_car.setImageAssetDelegate(asset -> {
                        Bitmap bag = null;
                        FileInputStream fis = null;
                        try {
                            // The file path must match where downCarPicAndColor saved the files:
                            // storage root + car code + colour RGB + "/images/" + the asset name
                            // Lottie asks for. A missing or unreadable file returns null instead
                            // of throwing.
                            fis = new FileInputStream(X3FileUtils.getStoragePath(X3AiCreateCarActivity.this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + carPic.getColourRgb() + "/images/" + asset.getFileName());
                            bag = BitmapFactory.decodeStream(fis);
                        } catch (Exception e) {

                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return bag;
                    });
                    // The cache key includes both colour codes and the index, so animations for
                    // different colours or positions do not share one cached composition.
                    LottieCompositionFactory.fromJsonString(data, "move" + carPic.getColourRgbBak() + carPic.getColourRgb() + index).addListener(carLottieComposition -> {
                        lv_car.setComposition(carLottieComposition);
                        lv_car.setProgress(0f);
                        lv_car.playAnimation();
                    });
                    return;
                }
                setColorCarPic(carPic);
            }

            @Override
            public void iOnNextSelectPic(CarPicAndColorBean carPic) {
                setColorCarPic(carPic);
            }
        });
    }

    boolean hasDownloadPic;
    private void onClickCarPic(boolean isCameraFace) {
        if (!carTempletShow) {
            return;
        }
        initDialog();
        // isCameraFace is passed both as the template flag and as the update flag of the request.
        getCarPicAndColor(carId, carStyleId, isCameraFace, mCarNum, isCameraFace);
    }

    /**
     * 手动选车色
     */
    private void onManualClickCarPic(boolean isCameraFace) {
        if (!carTempletShow) {
            return;
        }
        // A manual pick clears hasDownloadPic and requests in modify mode, so the list is fetched
        // even when carStyleId is 0.
        hasDownloadPic = false;
        initDialog();
        getCarPicAndColor(carId, carStyleId, isCameraFace, mCarNum, isCameraFace, true);
    }

    private void getCarPicAndColor(long carId, long carStyleId, boolean hasPicTemplet, String carCode, boolean hasUpdate) {
        getCarPicAndColor(carId, carStyleId, hasPicTemplet, carCode, hasUpdate, false);
    }

    /**
     * Requests colour and picture options for the car. The request is skipped when templates are
     * hidden or the car code is empty.
     */
    private void getCarPicAndColor(long carId, long carStyleId, boolean hasPicTemplet, String carCode, boolean hasUpdate, boolean isModifyCar) {
        if (!carTempletShow) {
            return;
        }
        if (X3StringUtils.isEmpty(carCode)) {
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        // carId is sent only for a car that already has a positive id.
        if (carId > 0) {
            param.put("carId", carId);
        }
        param.put("carNum", carCode);
        // carStyleId is always sent. In modify mode it goes out even when it is 0. Otherwise a 0
        // id shows state 0 and sends no request.
        param.put("carStyleId", carStyleId);
        if (isModifyCar) {
            param.put("carStyleId", carStyleId);
        } else {
            if (carStyleId > 0) {
                param.put("carStyleId", carStyleId);
            } else {
                showCarPicSelect(0);
                return;
            }
        }
        NetWorkHttp.getApi().showCarPicAndColor(param)
                .compose(this.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new NetWorkObserable<List<CarPicAndColorBean>>("3095", hasUpdate) {
                    @Override
                    protected void onSuccess(List<CarPicAndColorBean> data) {
                        if (data == null || data.size() == 0) {
                            showCarPicSelect(0);
                            return;
                        }
                        // The cache key is suffixed with carId, so results are kept per car.
                        DataCacheUtils.setCache(picAndColorDialog, X3Constance.CAR_PIC_AND_COLOR_BIG_DATA + carId, data);
                        // Only the first entry is checked. A resource URL starting with "/" means
                        // the files must be downloaded before they can be shown.
                        if (!X3StringUtils.isEmpty(data.get(0).getResourceUrl()) && data.get(0).getResourceUrl().startsWith("/")) {
                            downCarPicAndColor(data, carCode);
                        }
                        picAndColorDialog.changeCarAndPic(data, carCode, colorId, carPicTempletId);
                    }

                    @Override
                    protected void onResultError(ResponseError<List<CarPicAndColorBean>> error) {
                        NetworkErrorManager.resultError(error, true, false);
                        // An error with no message only resets the picture to the no-colour icon.
                        if (X3StringUtils.isEmpty(error.getMsg())) {
                            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                            return;
                        }
                        // When the error code is ERROR_FOR_IN_USE, the server message is shown in
                        // a dialog and the picture switches to the permission icon. Any other code
                        // gets only NetworkErrorManager's handling.
                        if (error.getCode() == NetworkErrorManager.ERROR_FOR_IN_USE) {
                            MechanicAlertDialog dialog = new MechanicAlertDialog(X3AiCreateCarActivity.this);
                            dialog.getMessageTv().setText(error.getMsg());
                            dialog.setCancel(getString(R.string.x3_cancel), null);
                            dialog.setConfirm(getString(R.string.x3_i_know), v -> {
                                dialog.dismiss();
                            });
                            dialog.show();
                            showCarPicSelect(1);
                            v_pic.setImageResource(R.mipmap.x3_bth_permission_icon);
                            return;
                        }
                    }

                    @Override
                    protected void onError(Throwable e) {
                        checkNetError(e, ll_car_pic_error, true, false);
                    }
                });

    }


    final void downCarPicAndColor(List<CarPicAndColorBean> data, String carCode) {
        // The counters restart on each batch, so completions from an earlier batch must not arrive
        // after this reset or they will count toward the new total.
        allNum = 0;
        cuteNum = 0;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            CarPicAndColorBean bean = data.get(i);
            String carType = bean.getType();
            String rgb = bean.getColourRgb();
            if ("T_JSON".equals(carType)) {
                // img_6.png is written for every T_JSON entry, even one skipped below for missing
                // URLs, so the folder can hold this image without the rest.
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", "img_6.png", img_6);
                String carJsonUrl = bean.getMoveJsonResourceUrl();
                String img1Url = X3StringUtils.getImageUrl(bean.getTyreResourceUrl());
                String img2Url = X3StringUtils.getImageUrl(bean.getBrakeResourceUrl());
                String img3Url = X3StringUtils.getImageUrl(bean.getPicUrl());
                // An entry counts toward allNum only when all four source URLs are present.
                // Skipped entries start no downloads, so they do not hold back showHomeCarAdapter.
                if (X3StringUtils.isEmpty(carJsonUrl) || X3StringUtils.isEmpty(bean.getTyreResourceUrl()) || X3StringUtils.isEmpty(bean.getBrakeResourceUrl()) || X3StringUtils.isEmpty(bean.getPicUrl())) {
                    continue;
                }
                allNum++;
                downloadDropFile(carJsonUrl, X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb, false);
                downCarJsonImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img1Url, "img_2.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img3Url, "img_4.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img2Url, "img_3.png", false);
                // img_4.png and img_5.png both come from the same picture URL (img3Url).
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img3Url, "img_5.png", false);
            }
        }
        if (picAndColorDialog != null) {
            picAndColorDialog.hidePrograssBar();
            // A single entry that carries a car number gets a blank bean inserted before it. This
            // changes the passed list itself, so the dialog receives two items.
            if (data.size() == 1 && !X3StringUtils.isEmpty(data.get(0).getCarNum())) {
                data.add(0, new CarPicAndColorBean());
            }
            if (data.size() > 1) {
                size = 1;
            }
            picAndColorDialog.changeCarAndPic(data, carCode, colorId, carPicTempletId);
            // Dismissing the dialog clears hasDownloadPic, matching the reset done in
            // onManualClickCarPic.
            picAndColorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hasDownloadPic = false;
                }
            });
        }
    }

    final void setCarColor(HomeMainCarBean.CarPicTempletEntityBean picTempletEntity, String carCode) {

        String rgb = picTempletEntity.getColorRgbCode();
        // picBean is kept so setOneLottie can later rebuild the same colour folder path.
        picBean = picTempletEntity;
        if ("T_JSON".equals(picTempletEntity.getType())) {
            showCarPicSelect(2);
            X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", "img_6.png", img_6);
            String carJsonUrl = picTempletEntity.getMoveJsonResourceUrl();
            String img1Url = X3StringUtils.getImageUrl(picTempletEntity.getTyreResourceUrl());
            String img2Url = X3StringUtils.getImageUrl(picTempletEntity.getBrakeResourceUrl());
            String img3Url = X3StringUtils.getImageUrl(picTempletEntity.getColorResourceUrl());
            allNum = 0;
            cuteNum = 0;
            // Any missing URL shows the no-colour image and starts no downloads, leaving allNum at
            // 0.
            if (X3StringUtils.isEmpty(carJsonUrl) || X3StringUtils.isEmpty(picTempletEntity.getTyreResourceUrl()) || X3StringUtils.isEmpty(picTempletEntity.getBrakeResourceUrl()) || X3StringUtils.isEmpty(picTempletEntity.getColorResourceUrl())) {
                lv_car.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                return;
            }
            allNum++;
            // These downloads pass true, where the batch in downCarPicAndColor passes false.
            downloadDropFile(carJsonUrl, X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb, true);
            downCarJsonImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img1Url, "img_2.png", true);
            downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img3Url, "img_4.png", true);
            downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img2Url, "img_3.png", true);
            downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img3Url, "img_5.png", true);

        } else {
            showCarPicSelect(1);
            Glide.with(this).load(X3StringUtils.getImageUrl(picTempletEntity.getColorResourceUrl()))
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.x3_car_no_color_and_pic_icon)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(v_pic);
        }
    }

    private void setColorCarPic(CarPicAndColorBean carPic) {
        showCarPicSelect(1);
        if (X3StringUtils.isEmpty(carPic.getResourceUrl())) {
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            checkStrEmpty();
            return;
        }

        String url = carPic.getResourceUrl();
        // A path starting with "/" is not loaded yet. The view waits in state 3 with
        // waitingForCarPicTemplet set, instead of handing the URL to Glide.
        if (url.startsWith("/")) {
            waitingForCarPicTemplet = true;
            showCarPicSelect(3);
        } else {
            Glide.with(this).load(X3StringUtils.getImageUrl(carPic.getResourceUrl())).apply(new RequestOptions().placeholder(R.mipmap.x3_car_no_color_and_pic_icon).skipMemoryCache(false).dontAnimate()).into(v_pic);
        }
        checkStrEmpty();
    }

    /**
     * Needs picBean and mCarNum to be set. It reads carMove.json and its images from the same
     * colour folder that setCarColor downloads into.
     */
    private void setOneLottie() {
        showCarPicSelect(2);
        lv_car.setRepeatCount(-1);
        lv_car.setImageAssetDelegate(asset -> {
            Bitmap bag = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + picBean.getColorRgbCode() + "/images/" + asset.getFileName());
                bag = BitmapFactory.decodeStream(fis);
            } catch (Exception e) {

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bag;
        });

        LottieCompositionFactory.fromJsonString(
                X3FileUtils.readBeanFromSdCard(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + picBean.getColorRgbCode() + "/carMove.json"),
                "move" + picBean.getColorRgbCode()
        )
                .addListener(this::onOneLottieLoaded);
    }

    private void setCarBrand(HomeMainCarBean mainCar) {
        // Empty names from the server keep the names already on screen.
        String brandName = X3StringUtils.isEmpty(mainCar.getCarBrandName()) ? carBrandName : mainCar.getCarBrandName();
        String styleName = X3StringUtils.isEmpty(mainCar.getCarStyleName()) ? this.carStyleName : mainCar.getCarStyleName();
        iv_brand_icon.setVisibility(View.INVISIBLE);
        if (!X3StringUtils.isEmpty(styleName)) {
            if (!X3StringUtils.isEmpty(brandName) && !X3StringUtils.isEmpty(styleName)) {
                et_car_brand.setTextColor(ContextCompat.getColor(this, R.color.c333));
                et_car_brand.setText(X3StringUtils.getNoNUllStr(brandName) + " " + X3StringUtils.getNoNUllStr(styleName));
            }
            et_car_brand.setVisibility(View.VISIBLE);
            carBrandName = brandName;
            carStyleName = styleName;
            // A missing type name is stored as "-".
            carTypeName = X3StringUtils.isEmpty(mainCar.getCarTypeName()) ? "-" : mainCar.getCarTypeName();
            carTypeName = X3StringUtils.isEmpty(carTypeName) ? "-" : carTypeName;
            if (!X3StringUtils.isEmpty(mainCar.getCarBrandResourceUrl()))
                Glide.with(this).load(X3StringUtils.getImageUrl(mainCar.getCarBrandResourceUrl())).apply(new RequestOptions()
                        .placeholder(R.mipmap.x3_car_icon_no)
                        .skipMemoryCache(false)
                        .dontAnimate()
                ).into(iv_brand_icon);
        }

        // Only positive ids replace the current colour and template selection.
        colorId = mainCar.getColorId() > 0 ? mainCar.getColorId() : colorId;
        carPicTempletId = mainCar.getCarPicTempletId() > 0 ? mainCar.getCarPicTempletId() : carPicTempletId;
        // With neither id set, the options are fetched again, but only while templates are shown.
        if (mainCar.getColorId() == 0 && mainCar.getCarPicTempletId() == 0) {
            if (carTempletShow)
                getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
        } else {
            HomeMainCarBean.CarPicTempletEntityBean picTempletEntity = mainCar.getCarPicTempletEntityBean();
            if (picTempletEntity == null) {
                showCarPicSelect(1);
                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            } else {
                setCarColor(picTempletEntity, mCarNum);
            }
        }

        checkStrEmpty();
    }

    private void showHomeCarAdapter() {
        // Each entry counted in allNum starts five downloads (the animation JSON plus four
        // images), so the list refreshes only once every file has reported back. For example, two
        // animated entries need cuteNum to reach 10.
        if (cuteNum < allNum * 5) {
            return;
        }
        if (picAndColorDialog == null) {
            return;
        }
        picAndColorDialog.hidePrograssBar();
        RecyclerView.Adapter adapter = picAndColorDialog.getBottomHomeCarAndColorAdapter();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

}

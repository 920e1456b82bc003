package com.belvivia.mechanic_base.mvp.view.create;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.X3BaseSubscriber;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3BottomHomeCarPicAndColorDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View,
        View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    ImageView v_pic;
    private LottieAnimationView lv_car;
    private RelativeLayout ll_car_brand;
    private EditText et_car_brand;
    private String carBrandName;
    private String carStyleName;
    private long carId = 0;

    private long carStyleId;

    private HomeMainCarBean.CarPicTempletEntityBean picBean;
    private String mCarNum;

    private int allNum;
    private int cuteNum;
    private String carTypeName;
    X3BottomHomeCarPicAndColorDialog picAndColorDialog;
    long colorId = 0;
    long carPicTempletId;
    private boolean waitingForCarPicTemplet;
    private Bitmap img_6;
    private boolean carTempletShow;

    private void initDialog() {
        // Brand and style are both required. Without them no dialog is built, and the brand row is
        // opened instead. Callers still go on to request pictures, so picAndColorDialog may be
        // null or left from an earlier call.
        if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_home_car_select_style_ck));
            ll_car_brand.performClick();
            return;
        }
        // A new dialog is built on every call and replaces the previous reference.
        picAndColorDialog = new X3BottomHomeCarPicAndColorDialog(this);

        picAndColorDialog.setNextCarPic(new X3BottomHomeCarPicAndColorDialog.IOnNextCarPic() {

            @Override
            public void iOnNextGetCarPic(CarPicAndColorBean pic, String jsonStr, int addNum) {
                if (pic == null) {
                    return;
                }
                // The selection is recorded before the type check, so it holds even when no
                // animation can be shown.
                colorId = pic.getColorId();
                carPicTempletId = pic.getCarPicTempletId();

                if ("T_JSON".equals(pic.getType())) {
                    if (X3StringUtils.isEmpty(jsonStr)) {
                        showCarPicSelect(1);
                        v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                        return;
                    }
                    showCarPicSelect(2);
                    lv_car.setRepeatCount(LottieDrawable.INFINITE);
                    // Images are read from the locally downloaded folder for this car number and
                    // colour. A missing or unreadable file yields null for that asset.
                    lv_car.setImageAssetDelegate(asset -> {
                        String imgName = asset.getFileName();
                        FileInputStream inputStream = null;
                        Bitmap bitmap = null;
                        try {
                            inputStream = new FileInputStream(X3FileUtils.getStoragePath(VivioAiCreateCarActivity.this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + pic.getColourRgb() + "/images/" + imgName);
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } catch (Exception e) {
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return bitmap;
                    });
                    // The cache key includes both colours and addNum, so a changed choice does not
                    // reuse an earlier cached composition.
                    LottieCompositionFactory.fromJsonString(jsonStr, "move" + pic.getColourRgbBak() + pic.getColourRgb() + addNum).addListener(result -> {
                        lv_car.setComposition(result);
                        // Rewinding to 0 makes every new composition start from its first frame.
                        lv_car.setProgress(0f);
                        lv_car.playAnimation();
                    });
                } else {
                    setColorCarPic(pic);
                }
            }

            @Override
            public void iOnNextSelectPic(CarPicAndColorBean bean) {
                setColorCarPic(bean);
            }

        });

    }

    private void onClickCarPic(boolean notifyJson) {
        if (!carTempletShow) {
            return;
        }
        initDialog();
        // notifyJson is passed as both notifyJson and manualReq.
        getCarPicAndColor(carId, carStyleId, notifyJson, mCarNum, notifyJson);
    }

    private void onManualClickCarPic(boolean notifyJson) {
        if (!carTempletShow) {
            return;
        }
        // Resetting the flag before the request means only this request's result can set it again.
        hasDownloadPic = false;
        initDialog();
        getCarPicAndColor(carId, carStyleId, notifyJson, mCarNum, notifyJson, true);
    }

    private void getCarPicAndColor(long carId, long carStyleId, boolean notifyJson, String carNum, boolean manualReq){
        // Automatic calls go through here with manually false, so a missing style skips the
        // request.
        getCarPicAndColor(carId, carStyleId, notifyJson, carNum, manualReq, false);
    }

    private void getCarPicAndColor(long carId, long carStyleId, boolean notifyJson, String carNum, boolean manualReq, boolean manually) {
        if (!carTempletShow) {
            return;
        }
        if (X3StringUtils.isEmpty(carNum)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // A carId of 0 means no car, so the key is omitted rather than sent as 0.
        if (carId > 0) {
            map.put("carId", carId);
        }
        map.put("carNum", carNum);
        // carStyleId is always sent. The branches below only decide whether to stop without a
        // request.
        map.put("carStyleId", carStyleId);
        // Without a manual request, a missing style leaves the picture selection empty
        if (manually){
            map.put("carStyleId", carStyleId);
        }else if (carStyleId > 0) {
            map.put("carStyleId", carStyleId);
        }else{
            showCarPicSelect(0);
            return;
        }

        NetWorkHttp.getApi().showCarPicAndColor(map).compose(bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new X3BaseSubscriber<List<CarPicAndColorBean>>("3095") {

                    @Override
                    protected void onSuccess(List<CarPicAndColorBean> pics) {
                        if (pics == null || pics.size() < 1) {
                            showCarPicSelect(1);
                            // The placeholder image is only set for an existing car. A new car
                            // just switches the selection mode.
                            if (carId > 0) {
                                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                            }
                            return;
                        }
                        // Any explicit request marks the pictures as downloaded. The automatic
                        // refresh from setCarBrand does not.
                        if (manually || manualReq || notifyJson) {
                            hasDownloadPic = true;
                        }
                        downCarPicAndColor(pics, carNum);
                    }
                });
    }

    private void setCarBrand(HomeMainCarBean car) {
        // Empty values from the car fall back to the names already held, so a partial update keeps
        // earlier data.
        String brandName = X3StringUtils.isEmpty(car.getCarBrandName()) ? carBrandName : car.getCarBrandName();
        String styleName = X3StringUtils.isEmpty(car.getCarStyleName()) ? carStyleName : car.getCarStyleName();
        if (!X3StringUtils.isEmpty(styleName)) {
            if (!X3StringUtils.isEmpty(brandName) && !X3StringUtils.isEmpty(styleName)) {
                et_car_brand.setTextColor(ContextCompat.getColor(this, R.color.c333));
                et_car_brand.setText(X3StringUtils.getNoNUllStr(brandName) + " " + X3StringUtils.getNoNUllStr(styleName));
            }
            et_car_brand.setVisibility(View.VISIBLE);
            carBrandName = brandName;
            carStyleName = styleName;
            // A missing type name is shown as "-".
            String typeName = X3StringUtils.isEmpty(car.getCarTypeName()) ? "-" : car.getCarTypeName();
            carTypeName = typeName;
            carTypeName = X3StringUtils.isEmpty(typeName) ? "-" : typeName;
        }
        // Only positive ids overwrite the current selection, so a 0 from the car keeps what was
        // picked.
        colorId = car.getColorId() > 0 ? car.getColorId() : colorId;
        carPicTempletId = car.getCarPicTempletId() > 0 ? car.getCarPicTempletId() : carPicTempletId;
        // A car that already has a colour or template uses its own template entity. Otherwise the
        // picture list is fetched automatically.
        if (car.getColorId()!=0 || car.getCarPicTempletId() != 0) {
            HomeMainCarBean.CarPicTempletEntityBean picTempletEntity = car.getCarPicTempletEntityBean();
            if (picTempletEntity == null) {
                showCarPicSelect(1);
                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            } else {
                setCarColor(picTempletEntity, mCarNum);
            }
        }else{
            if (carTempletShow) {
                getCarPicAndColor(carId, carStyleId,false, mCarNum, true);
            }
        }
        checkStrEmpty();
    }

    final void setCarColor(HomeMainCarBean.CarPicTempletEntityBean picBean, String carNum) {
        String colorRgbCode = picBean.getColorRgbCode();
        // Kept for setOneLottie, which builds its file paths and cache key from this bean's colour
        // code.
        this.picBean = picBean;

        if ("T_JSON".equals(picBean.getType())) {
            showCarPicSelect(2);
            X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", "img_6.png", img_6);
            String jsonPath = picBean.getMoveJsonResourceUrl();
            String tyreUrl = X3StringUtils.getImageUrl(picBean.getTyreResourceUrl());
            String brakeUrl = X3StringUtils.getImageUrl(picBean.getBrakeResourceUrl());
            String colorUrl = X3StringUtils.getImageUrl(picBean.getColorResourceUrl());
            // allNum ends at 1 only when all four URLs are present. It stays 0 otherwise, so
            // showHomeCarAdapter passes right away.
            allNum = 0;
            cuteNum = 0;
            // The raw resource URLs are checked, not the values returned by getImageUrl.
            if (!X3StringUtils.isEmpty(jsonPath) && !X3StringUtils.isEmpty(picBean.getTyreResourceUrl()) && !X3StringUtils.isEmpty(picBean.getBrakeResourceUrl()) && !X3StringUtils.isEmpty(picBean.getColorResourceUrl())) {
                allNum++;
                // The JSON goes to the colour folder, and the images go to its images subfolder.
                // setOneLottie reads from the same two locations.
                downloadDropFile(jsonPath, X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode, true);
                downCarJsonImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", tyreUrl, "img_2.png", true);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", colorUrl, "img_4.png", true);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", brakeUrl, "img_3.png", true);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", colorUrl, "img_5.png", true);
            } else {
                lv_car.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            }
        } else {
            showCarPicSelect(1);
            Glide.with(this).load(X3StringUtils.getImageUrl(picBean.getColorResourceUrl())).apply(new RequestOptions().placeholder(R.mipmap.x3_car_no_color_and_pic_icon).skipMemoryCache(false).dontAnimate()).into(v_pic);
        }
    }

    boolean hasDownloadPic;

    final void downCarPicAndColor(List<CarPicAndColorBean> pics, String carNum) {
        // Counters restart per list, so progress from an earlier list never counts toward this
        // one.
        allNum = 0;
        cuteNum = 0;
        for (int i = 0; i < pics.size(); i++) {
            String type = pics.get(i).getType();
            String colourRgb = pics.get(i).getColourRgb();
            if ("T_JSON".equals(type)) {
                // img_6 is written before the URL check, so entries skipped below still get it.
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", "img_6.png", img_6);
                String jsonPath = pics.get(i).getMoveJsonResourceUrl();
                String tyreUrl = X3StringUtils.getImageUrl(pics.get(i).getTyreResourceUrl());
                String brakeUrl = X3StringUtils.getImageUrl(pics.get(i).getBrakeResourceUrl());
                String colorUrl = X3StringUtils.getImageUrl(pics.get(i).getPicUrl());
                // Entries missing any of the four source URLs are skipped and not counted in
                // allNum. This keeps the completion threshold matched to requests actually sent.
                if (X3StringUtils.isEmpty(jsonPath) || X3StringUtils.isEmpty(pics.get(i).getTyreResourceUrl()) || X3StringUtils.isEmpty(pics.get(i).getBrakeResourceUrl()) || X3StringUtils.isEmpty(pics.get(i).getPicUrl())) {
                    continue;
                }
                allNum++;
                downloadDropFile(jsonPath, X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb, false);
                downCarJsonImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", tyreUrl, "img_2.png", false);
                // img_4 and img_5 both come from the same picUrl.
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", colorUrl, "img_4.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", brakeUrl, "img_3.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", colorUrl, "img_5.png", false);
            }
        }
        if (picAndColorDialog != null) {
            picAndColorDialog.hidePrograssBar();
            // A single entry that carries a carNum gets a blank bean inserted at index 0. This
            // changes the caller's list in place.
            if (pics.size() == 1 && !X3StringUtils.isEmpty(pics.get(0).getCarNum())) {
                pics.add(0, new CarPicAndColorBean());
            }
            picAndColorDialog.changeCarAndPic(pics, carNum, colorId, carPicTempletId);

            // Clearing hasDownloadPic on dismiss lets the next opening start from a fresh download
            // state.
            picAndColorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hasDownloadPic = false;
                }
            });
        }
    }

    private void setColorCarPic(CarPicAndColorBean bean) {
        showCarPicSelect(1);
        String url = bean.getResourceUrl();
        if(X3StringUtils.isEmpty(url)){
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            checkStrEmpty();
            return;
        }
        // A path starting with "/" is not loaded through Glide. The view switches to mode 3 and
        // waits for the template.
        if(url.startsWith("/")){
            waitingForCarPicTemplet = true;
            showCarPicSelect(3);
        }else{
            Glide.with(this).load(X3StringUtils.getImageUrl(bean.getResourceUrl())).apply(new RequestOptions().placeholder(R.mipmap.x3_car_no_color_and_pic_icon).skipMemoryCache(false).dontAnimate()).into(v_pic);
        }
        checkStrEmpty();
    }

    private void setOneLottie() {
        showCarPicSelect(2);
        lv_car.setRepeatCount(LottieDrawable.INFINITE);
        lv_car.setImageAssetDelegate(asset -> {
            String imgName = asset.getFileName();
            FileInputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                inputStream = new FileInputStream(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + picBean.getColorRgbCode() + "/images/" + imgName);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        });
        // The cache key here is only the colour code. Different cars with the same colour code
        // share one cached composition.
        LottieCompositionFactory.fromJsonString(X3FileUtils.readBeanFromSdCard(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + picBean.getColorRgbCode() + "/carMove.json"), "move" + picBean.getColorRgbCode()).addListener(result -> {
            lv_car.setComposition(result);
            lv_car.setProgress(0f);
            lv_car.playAnimation();
        });
    }


    private void showHomeCarAdapter() {
        // Each queued T_JSON entry issues five downloads (carMove json, img_2, img_4, img_3,
        // img_5), so the adapter refreshes once cuteNum reaches five per entry. For example,
        // allNum 2 gives a threshold of 10. With allNum 0 the first call passes.
        if (cuteNum >= allNum * 5 && picAndColorDialog != null) {
            picAndColorDialog.hidePrograssBar();
            RecyclerView.Adapter bottomAdapter = picAndColorDialog.getBottomHomeCarAndColorAdapter();
            if (bottomAdapter != null) {
                bottomAdapter.notifyDataSetChanged();
            }
        }
    }


}

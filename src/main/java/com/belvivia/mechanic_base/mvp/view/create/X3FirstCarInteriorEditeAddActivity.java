/*
 * Lets the user add photos to several car interior service items and pick choices for each, then
 * hands the edited list back. The sn and service list come from the launching intent's extras.
 * initView builds one foldable card per service, each with a photo grid and a choice grid, and
 * scrolls to the card whose sn matches the passed sn. Photos taken through the camera arrive in
 * onGetPictureOrVideo, are shown at once and uploaded one by one. Upload results replace grid
 * entries by local path, and synResourceList copies each grid back into its service bean. Pressing
 * OK posts that same list through EventBus and closes the screen.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraCarInteriorAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3CarInteriorChoiceAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.first.CaInteriorEditeUIBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorEditeResultBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3CarInteriorContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3CarInteriorPresenter;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.alone.X3FirstCarInteriorHelper;
import com.belvivia.mechanic_base.utils.upload.UpLoadCarInteriorPicHelper;
import com.belvivia.mechanic_base.widget.X3MyRecyclerview;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
    这个Activity没有分页功能，注意
 */
public class X3FirstCarInteriorEditeAddActivity extends X3BaseActivity<X3CarInteriorPresenter> implements X3CarInteriorContract.View , View.OnClickListener, X3CameraCarInteriorAdapter.IOnItemCameraClick {

    /**
     * Created in initView; startCameraUtils stores the tapped card's index in it before opening
     * the camera, and that index comes back as picCheckItemId.
     */
    private X3AloneLayoutUtils layoutUtils;
    /**
     * Starts false and is set to true by enableNextStatus after any choice click or any change to
     * a photo list.
     */
    private boolean enableNext = false;
    /**
     * sn from the intent extras, used only to pick the card to scroll to; several methods declare
     * a local or parameter with the same name that hides this field.
     */
    private String sn;
    /**
     * One card is built per element, in list order, so a card's index is also its index here;
     * showPics relies on this. synResourceList updates elements in place, and the whole list is
     * posted on OK.
     */
    private List<CarInteriorServiceBean> carInteriorServiceList;
    RelativeLayout rl_header;
    TextView tv_top_title;
    /**
     * Maps a service sn to the bean holding that card's photo adapter; if two services share an
     * sn, the later card replaces the earlier entry.
     */
    private Map<String, CaInteriorEditeUIBean> uiMap = new HashMap<>();

    /**
     * Maps a service sn to its card view so handleUI can scroll to the card matching the field sn.
     */
    private Map<String, View> layoutMap = new HashMap<>();

    TextView tv_cancel;
    TextView btn_ok;
    private void handleQuestionInfo() {
    }

    /**
     * If the intent or its extras are missing, sn and carInteriorServiceList stay null.
     */
    private void initParams(){
        Intent intent = getIntent();
        if(null != intent){
            Bundle bundle = intent.getExtras();
            if(null != bundle){
                sn = bundle.getString("sn");
                carInteriorServiceList = bundle.getParcelableArrayList("carInteriorServiceList");
            }
        }
    }

    /**
     * Builds each card, wires its listeners and registers it in uiMap and layoutMap, then
     * schedules the scroll to the preselected card.
     */
    private void handleUI(LinearLayout parentLayout, List<CarInteriorServiceBean> serviceBeanList){

        if(!X3StringUtils.isListEmpty(serviceBeanList)){
            for(int i = 0; i < serviceBeanList.size(); i++){
                CarInteriorServiceBean serviceBean = serviceBeanList.get(i);

                // Each iteration gets a card view from the helper and adds it to parentLayout.
                View childView = X3FirstCarInteriorHelper.getInstance().getCarInteriorItemView();
                //标题
                TextView tv_title = childView.findViewById(R.id.tv_title);
                tv_title.setText(X3StringUtils.getNoNUllStr(serviceBean.name));
                //相册
                //默认的是open
                ImageView iv_fold_expand = childView.findViewById(R.id.iv_fold_expand);
                // The tag holds the fold state, and the click listener below reads it.
                iv_fold_expand.setTag("open");

                X3MyRecyclerview rlv_pic = childView.findViewById(R.id.rlv_pic);
                rlv_pic.setNestedScrollingEnabled(false);
                // The grid shows three photos per row; nested scrolling is off so the outer
                // NestedScrollView does all the scrolling.
                rlv_pic.setLayoutManager(new GridLayoutManager(X3MyApp.getInstance().getApp(), 3));
                // The adapter gets the loop index i and the per-card photo limit; the index is how
                // a camera click reports which card it came from.
                X3CameraCarInteriorAdapter adapter = new X3CameraCarInteriorAdapter(this, true, i, X3CameraConstant.FIRST_CAR_INTERIOR_COUNT);
                // Existing server images are loaded first, so later uploads are matched against
                // them by path.
                if(!X3StringUtils.isListEmpty(serviceBean.resourceInfoList)){
                    adapter.changeData(serviceBean.resourceInfoList);
                }
                adapter.setiOnItemCameraClick(this);
                // The adapter keeps the service sn, so delete and re-upload callbacks can find
                // this card through uiMap.
                adapter.setCarInteriorSn(serviceBean.sn);
                rlv_pic.setAdapter(adapter);


                //选择器
                X3MyRecyclerview rlv_choice = childView.findViewById(R.id.rlv_choice);
                rlv_choice.setNestedScrollingEnabled(false);
                rlv_choice.setLayoutManager(new GridLayoutManager(X3MyApp.getInstance().getApp(), 2));
                // Choices come straight from the service's inquiryTypeList, two per row.
                X3CarInteriorChoiceAdapter choiceAdapter = new X3CarInteriorChoiceAdapter(this, serviceBean.inquiryTypeList);
                rlv_choice.setAdapter(choiceAdapter);
                // Any choice click turns the OK button blue; the choice state itself stays inside
                // the adapter.
                choiceAdapter.setOnChoiceClickListener(()->{
                    enableNextStatus();
                });

                //添加到界面
                LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(-1, -2);
                lp.bottomMargin = X3ScreenUtils.dip2px(14f, this);
                lp.setMarginStart(X3ScreenUtils.dip2px(16f, this));
                lp.setMarginEnd(X3ScreenUtils.dip2px(16f, this));

                parentLayout.addView(childView, lp);
                // A click on a folded card (tag not "open") shows both grids again; an open card
                // hides them. The LayoutTransition set in initView animates the change.
                iv_fold_expand.setOnClickListener(v -> {
                    String tag = iv_fold_expand.getTag() + "" ;
                    if("open".equalsIgnoreCase(tag)){
                        iv_fold_expand.setImageResource(R.mipmap.x3_ai_answer_close);
                        iv_fold_expand.setTag("close");
                        rlv_pic.setVisibility(View.GONE);
                        rlv_choice.setVisibility(View.GONE);
                    }else{
                        iv_fold_expand.setImageResource(R.mipmap.x3_ai_answer_expand);
                        iv_fold_expand.setTag("open");
                        rlv_pic.setVisibility(View.VISIBLE);
                        rlv_choice.setVisibility(View.VISIBLE);
                    }

                });

                CaInteriorEditeUIBean interiorEditeUIBean = new CaInteriorEditeUIBean();
                interiorEditeUIBean.interiorAdapter = adapter;
                // Cards are keyed by sn rather than index, which is how upload and delete
                // callbacks route results.
                uiMap.put(serviceBean.sn, interiorEditeUIBean);
                layoutMap.put(serviceBean.sn, childView);
            }
        }

        // The nested posts wait until the cards are laid out, so getLocationOnScreen returns real
        // positions rather than zeros.
        parentLayout.post(() -> {
            nsv_process.post(() -> {
                try {
                    View view = layoutMap.get(sn);
                    if (view != null) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                    /*
                        由于 nsv 不是从屏幕最上边开始的，而是从 statusbar的下面开始的，因此要处理 statusbar 的高度
                     */
                        nsv_process.smoothScrollTo(0, location[1] - X3ScreenUtils.dipToPx(100, this) - X3StatusBarUtil.getStatusBarHeight(this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Asks for camera and media permissions, then opens the camera for the card at titleIndex.
     * Only as many photos are allowed as are left under the per-card limit.
     */
    private void startCameraUtils(int titleIndex, int count, int cameraRequestCode){
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                .request(new OnPermissionCallback() {
                             @Override
                             public void onGranted(List<String> permissions, boolean allGranted) {
                                 if(allGranted){
                                     // This must be set before startCamera so the result carries
                                     // the card index back to showPics.
                                     layoutUtils.setPicCheckItemId(titleIndex);
                                     // The allowed count is the per-card limit minus count; for
                                     // example, a limit of 9 with 3 photos already shown leaves 6.
                                     layoutUtils.startCamera(X3FirstCarInteriorEditeAddActivity.this, fl_root, 0, 0, X3CameraConstant.FIRST_CAR_INTERIOR_COUNT - count, "", false, cameraBean -> {
                                         onGetPictureOrVideo(cameraBean);
                                     }, cameraRequestCode);
                                 }else{
                                     // A partial grant does not open the camera; onDenied opens the
                                     // settings page for the missing permissions.
                                 }
                             }

                             @Override
                             public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                 // Sends the user to the system settings page for the permissions
                                 // that were refused.
                                 XXPermissions.startPermissionActivity(X3FirstCarInteriorEditeAddActivity.this, permissions);
                             }
                         }
                );
    }

    /**
     * Adds the new photos to the card at longPosition as not yet uploaded entries (last
     * constructor value 0), then starts one upload per path.
     */
    private void showPics(List<String> pathList, long longPosition){
        List<AloneImageAndRecordBean> list = new ArrayList<>();
        if(null != pathList && pathList.size() > 0){
            for(String path : pathList){
                list.add(new AloneImageAndRecordBean(path, path, 0, 0));
            }
        }
        int position = (int)longPosition;
        // longPosition is the card index set in startCameraUtils; it must be inside
        // carInteriorServiceList, or get throws.
        CarInteriorServiceBean serviceBean = carInteriorServiceList.get(position);
        String sn = serviceBean.sn;
        CaInteriorEditeUIBean uiBean = uiMap.get(sn);
        // The photos are shown before any upload starts, so the upload callbacks can find them by
        // path.
        uiBean.interiorAdapter.addData(list);
        if(null != pathList && pathList.size() > 0){
            for(String path : pathList){
                upLoadPic(sn, path);
            }
        }
    }

    /**
     * Each path gets its own helper that keeps the card's sn, so callbacks from uploads running at
     * the same time still update the right card.
     */
    private void upLoadPic(String sn, String path){
        UpLoadCarInteriorPicHelper upLoadCarInteriorPicHelper = new UpLoadCarInteriorPicHelper();
        upLoadCarInteriorPicHelper.setSn(sn);
        upLoadCarInteriorPicHelper.setOnPicUpLoadListener(new UpLoadCarInteriorPicHelper.OnPicUpLoadListener(){

            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String localPath, int picPosition, CameraBean cameraBean) {
                // On success the grid entry gets the server URL and id through onUploadDone.
                onUploadDone(awsFileBean, localPath, upLoadCarInteriorPicHelper.getSn());
            }

            @Override
            public void onPicUpLoadFailListener(String localPath, int picPosition, CameraBean cameraBean) {
                // On failure the entry is marked with status 2, which allows iOnAgainUploadImage
                // to retry it.
                onUploadUIStatus(localPath, upLoadCarInteriorPicHelper.getSn(), 2);
            }
        });

        upLoadCarInteriorPicHelper.savePicture(this, path, X3Constent.CameraRequestCode.FIRST_CAR_INTERIOR_PIC_REQUEST_CODE, X3FileUtils.AI_FUNCTION_PATH, X3Constent.UPLOAD_PIC_IGNORESIZE);
    }

    /**
     * Finds the first entry in the card whose path equals path and swaps it for a new entry with
     * the given status, keeping its position. If no entry matches, it returns without refreshing
     * or syncing.
     */
    private void onUploadUIStatus(String path, String sn, int status){
        List<AloneImageAndRecordBean> onChangeList = new ArrayList<>();
        CaInteriorEditeUIBean uiBean = uiMap.get(sn);
        X3CameraCarInteriorAdapter interiorAdapter = uiBean.interiorAdapter;
        if(null != interiorAdapter){
            List<AloneImageAndRecordBean> imageAndRecordBeanList = interiorAdapter.getImageList();
            if(!X3StringUtils.isListEmpty(imageAndRecordBeanList)){
                int index = -1;
                for(int i = 0; i < imageAndRecordBeanList.size(); i++){
                    AloneImageAndRecordBean aloneImageAndRecordBean = imageAndRecordBeanList.get(i);
                    if(aloneImageAndRecordBean.getPath().equals(path)){
                        index = i;
                        break;
                    }
                }
                if(index == -1){
                    return;
                }
                //原来位置删除
                imageAndRecordBeanList.remove(index);

                imageAndRecordBeanList.add(index, new AloneImageAndRecordBean(path, path, 0, status));


                // The adapter gets clones instead of the objects it returned from getImageList.
                if(!X3StringUtils.isListEmpty(imageAndRecordBeanList)){
                    for(AloneImageAndRecordBean bean : imageAndRecordBeanList){
                        try {
                            onChangeList.add(bean.clone());
                        } catch (CloneNotSupportedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
            // Also reached with an empty list when the card has no images, which gives the adapter
            // an empty list.
            interiorAdapter.changeData(onChangeList);
            synResourceList(sn, interiorAdapter.getImageList());
        }
    }

    /**
     * Replaces the uploaded photo's entry with one holding the server URL, id and status 1. If the
     * card's list is empty, that single entry becomes the whole list.
     */
    private void onUploadDone(AwsFileBean bean, String path, String sn){
        List<AloneImageAndRecordBean> onChangeList = new ArrayList<>();
        List<AloneImageAndRecordBean> singleAloneImageAndRecordBeanList = new ArrayList<>();
        singleAloneImageAndRecordBeanList.add(new AloneImageAndRecordBean(path, bean.downloadUrl, bean.id, 1));
        CaInteriorEditeUIBean uiBean = uiMap.get(sn);
        X3CameraCarInteriorAdapter interiorAdapter = uiBean.interiorAdapter;
        if(null != interiorAdapter){
            List<AloneImageAndRecordBean> imageAndRecordBeanList = interiorAdapter.getImageList();
            if(imageAndRecordBeanList == null || imageAndRecordBeanList.size() == 0){
                onChangeList = singleAloneImageAndRecordBeanList;
            }else{
                int index = -1;
                for(int i = 0; i < imageAndRecordBeanList.size(); i++){
                    AloneImageAndRecordBean aloneImageAndRecordBean = imageAndRecordBeanList.get(i);
                    // Entries that already have a server id match only when both path and id are
                    // equal; entries without an id (0 or less) match by path alone.
                    if(aloneImageAndRecordBean.getId() > 0){
                        if(imageAndRecordBeanList.get(i).getPath().equals(path)
                                && imageAndRecordBeanList.get(i).getId() == bean.id){
                            //已上传的图片，本地路径和服务器id都相同时才替换
                            X3LogUtils.e("edite_pic","修改相同的图片 = " + imageAndRecordBeanList.get(i).getPath());
                            index = i;
                            break;
                        }
                    }else{
                        //旧的图片要找到，并且替换成新的图片
                        if(imageAndRecordBeanList.get(i).getPath().equals(path)){
                            index = i;
                            break;
                        }
                    }
                }

                // Without a matching entry (for example, one deleted while uploading), nothing is
                // refreshed and the service bean is left unchanged.
                if(index == -1){
                    return;
                }
                //原来位置删除
                imageAndRecordBeanList.remove(index);

                // The new entry's path stays local, so a later failure or retry on the same path
                // still finds it.
                imageAndRecordBeanList.add(index, new AloneImageAndRecordBean(path, bean.downloadUrl, bean.id, 1));


                if(!X3StringUtils.isListEmpty(imageAndRecordBeanList)){
                    for(AloneImageAndRecordBean b : imageAndRecordBeanList){
                        try {
                            onChangeList.add(b.clone());
                        } catch (CloneNotSupportedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            }
            interiorAdapter.changeData(onChangeList);
            synResourceList(sn, interiorAdapter.getImageList());
        }
    }

    /**
     * Points the first service whose sn equals sn (ignoring case) at the adapter's current list,
     * then enables the OK button. A null or empty sn never matches.
     */
    private void synResourceList(String sn, List<AloneImageAndRecordBean> imageList){
        if(!X3StringUtils.isListEmpty(carInteriorServiceList)){
            for(CarInteriorServiceBean serviceBean : carInteriorServiceList){
                if(!X3StringUtils.isEmpty(serviceBean.sn)){
                    if(serviceBean.sn.equalsIgnoreCase(sn)){
                        // The bean now shares the list object the adapter returned, not a copy.
                        serviceBean.resourceInfoList = imageList;
                        break;
                    }
                }
            }
        }
        enableNextStatus();
    }

    /**
     * Only sets the flag and the button color; the click itself is handled in onClick.
     */
    private void enableNextStatus(){
        enableNext = true;
        btn_ok.setBackgroundColor(ContextCompat.getColor(X3FirstCarInteriorEditeAddActivity.this, R.color.bg_blue_common));
    }
    @Override
    public int getLayoutId() {
        // Reads the extras here, so carInteriorServiceList and sn are set by the time the layout
        // id is returned.
        initParams();
        return R.layout.x3_activity_car_interior_add;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void initializationViews() {
        super.initializationViews();
        // Every view field used by handleUI and the click handlers is bound here.
        nsv_process = getFindView(R.id.nsv_process);
        fl_root = getFindView(R.id.fl_root);
        rl_header = getFindView(R.id.rl_header);
        tv_top_title = getFindView(R.id.tv_top_title);
        ll_content = getFindView(R.id.ll_content);
        tv_cancel = getFindView(R.id.tv_cancel);
        btn_ok = getFindView(R.id.btn_ok);
        ll_bottom_op = getFindView(R.id.ll_bottom_op);
        handleQuestionInfo();
    }

    @Override
    public void initView() {
        // Registration lets camera results posted through EventBus reach onGetPictureOrVideo;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        layoutUtils = new X3AloneLayoutUtils(this);
        layoutUtils.setCameraType(X3Constent.CameraType.FIRST_CAR_INTERIOR_PIC_ALBUM_TYPE);
        tv_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // Setting the transition after the first layout animates card fold and expand changes but
        // not the first appearance of the cards.
        ll_content.post(() -> {
            LayoutTransition mTransition = new LayoutTransition();
            mTransition.enableTransitionType(LayoutTransition.CHANGING);
            ll_content.setLayoutTransition(mTransition);
        });
        // Needs both the list from initParams and the views bound in initializationViews.
        handleUI(ll_content, carInteriorServiceList);


        // On Android 15 the bottom bar starts 5 dp above the bottom; onNavigationMode raises it to
        // 10 dp in gesture mode.
        if (X3Utils.isAndroid15()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_bottom_op.getLayoutParams();
            params.bottomMargin = X3ScreenUtils.dip2px(5f, X3MyApp.getInstance().getApp());
            ll_bottom_op.setLayoutParams(params);
        }
    }

    /*
        只管 isGestureMode。
        只有当前 Android os 是 15 的时候才要处理手势 padding。
        因为是 Android 15 才开始强制的。但是写成了所有的机型适配，所以进入这个方法里面的时候，并不知道就是当前的 os 版本是多少。
     */
    @Override
    public void onNavigationMode(boolean isGestureMode, X3NavigationModeBean modeBean) {
        super.onNavigationMode(isGestureMode, modeBean);
        if(isGestureMode && X3Utils.isAndroid15()){
            //需要抬高
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_bottom_op.getLayoutParams();
            // Overrides the 5 dp margin set in initView when gesture navigation is active.
            params.bottomMargin = X3ScreenUtils.dip2px(10f, X3MyApp.getInstance().getApp());
            ll_bottom_op.setLayoutParams(params);
        }
    }
    @Override
    public X3CarInteriorPresenter createPresenter() {
        return new X3CarInteriorPresenter();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes without posting anything, so edits stay only in this activity's list.
        if (v.getId() == R.id.tv_cancel) {
            finish();
            // Passing 0, 0 turns off the exit animation.
            overridePendingTransition(0, 0);
        }else if(v.getId() == R.id.btn_ok){
            CarInteriorEditeResultBean resultBean = new CarInteriorEditeResultBean();
            // The posted bean holds the same list that synResourceList updated in place, so
            // receivers see the new resourceInfoList values.
            resultBean.carInteriorServiceList = carInteriorServiceList;
            EventBus.getDefault().post(resultBean);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Called both by EventBus and directly by the startCameraUtils callback. Only result codes 160
     * or 161 with a non-empty path list and this screen's request code are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }
        int cameraType = (int) cameraBean.resultCode;
        if (cameraType == 160 || cameraType == 161) {
            Object resultDataObject = cameraBean.cameraData;
            if (resultDataObject == null) {
                return;
            }

            // Unchecked cast: cameraData is expected to be a list of local file paths here.
            List<String> resultDataList = (List<String>) resultDataObject;
            if (X3StringUtils.isListEmpty(resultDataList)) {
                return;
            }
            if(X3Constent.CameraRequestCode.FIRST_CAR_INTERIOR_PIC_REQUEST_CODE == cameraBean.requestCode){
                X3LogUtils.e("car_inirot_path", resultDataList.get(0) + "");
                // picCheckItemId is the card index saved through layoutUtils before the camera
                // opened.
                showPics(resultDataList, cameraBean.picCheckItemId);
            }
        }
    }

    @Override
    public void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> typeList) {

    }

    @Override
    public void showUpholsteryFirstTypeFail() {

    }

    @Override
    public void iOnItemCameraClick(String picSn, int count, int position) {
        // The tapped card's index becomes titleIndex, and count is how many photos it already has.
        startCameraUtils(position, count, X3Constent.CameraRequestCode.FIRST_CAR_INTERIOR_PIC_REQUEST_CODE);
    }

    @Override
    public void iOnDeleteClick(String picSn, long itemPosition, int position, int type, String path, long cpmId, long timeMillis, long id) {
        // picSn must be a key in uiMap; it is the sn passed to the adapter in handleUI.
        CaInteriorEditeUIBean uiBean = uiMap.get(picSn);
        X3CameraCarInteriorAdapter interiorAdapter = uiBean.interiorAdapter;
        if(null == interiorAdapter){
            return;
        }

        List<AloneImageAndRecordBean> imageAndRecordBeanList = interiorAdapter.getImageList();
        if(null != imageAndRecordBeanList){
            if(imageAndRecordBeanList.size() > position){
                imageAndRecordBeanList.remove(position);
            }
        }

        // Like the upload paths, the adapter gets cloned entries, and the service bean is then
        // pointed at the adapter's list.
        List<AloneImageAndRecordBean> onChangeList = new ArrayList<>();
        if(!X3StringUtils.isListEmpty(imageAndRecordBeanList)){
            for(AloneImageAndRecordBean aloneImageAndRecordBean : imageAndRecordBeanList){
                try {
                    onChangeList.add(aloneImageAndRecordBean.clone());
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        interiorAdapter.changeData(onChangeList);
        synResourceList(picSn, interiorAdapter.getImageList());
    }

    @Override
    public void iOnAgainUploadImage(String sn, String path, int picPositionInAdapter, int needReUploadImagePosition, long longMechanicPosition, long count, long type) {
        // The entry is set back to status 0 before the new upload. A later success replaces it
        // through onUploadDone, and a failure sets it to 2.
        onUploadUIStatus(path, sn, 0);
        // A new helper uploads the same local path again under the same card sn.
        upLoadPic(sn, path);
    }

    @Override
    public void iOnDeleteImage(String picSn, int count, List<AloneImageAndRecordBean> aloneImageAndRecordBeanList, long type, long mechanicPosition) {

    }

    /**
     * The scroll container that handleUI scrolls to the preselected card; bound in
     * initializationViews.
     */
    NestedScrollView nsv_process;

    /**
     * The root frame passed to layoutUtils.startCamera.
     */
    FrameLayout fl_root;

    /**
     * The container that receives one card per service.
     */
    LinearLayout ll_content;

    /**
     * The bottom button bar whose margin is adjusted for Android 15.
     */
    LinearLayout ll_bottom_op;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so EventBus stops delivering camera results to
        // this activity.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows a bottom-sheet grid of images fetched 20 per page from one of two endpoints, and lets the
 * user pick up to a quota of them. getImageList must be called after the view is built: it stores
 * the target id, quota and already-chosen images, then loads page 1. showImage fills the adapter
 * and pre-marks the earlier choices. Taps go through iOnCameraShow, which keeps pathList in step
 * with the adapter's selection. The confirm button hands pathList to IOnSelectImage. show() resets
 * the selection each time the sheet opens.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraPhotoAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.ImageVideoBean;
import com.belvivia.mechanic_base.bean.custrecord.DetectionImageBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加单个图片的数量弹窗
 */
public class X3BottomAloneImageNumDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3CameraPhotoAdapter.ItemCallback {

    RecyclerView rlv_alone;
    TextView tv_title;
    TextView tv_cancel;
    Button btn_create;
    private X3CameraPhotoAdapter photoAdapter;
    private List<AloneImageAndRecordBean> pathList = new ArrayList<>();
    /**
     * Remaining number of images that may still be chosen; raised by one whenever a pre-chosen
     * image is deselected.
     */
    private int allNum;
    SmartRefreshLayout sl_view;//刷新
    private long targetId;
    private boolean isAlone;//是否需要显示自定义
    /**
     * 1-based page number sent as pageNum; rolled back on a failed load-more so the same page is
     * retried next time.
     */
    private int bodyIndex = 1;
    private int imageIndex;
    private int titleIndex;
    /**
     * Images chosen before the dialog opened; showImage iterates it, so getImageList must be given
     * a non-null list.
     */
    private List<AloneImageAndRecordBean> imgList;
    /**
     * Full image URLs of imgList, rebuilt after every page load and used to recognise pre-chosen
     * images when tapped.
     */
    private List<String> selectList;
    private boolean isWork;

    public X3BottomAloneImageNumDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rlv_alone = getView(R.id.rlv_alone);
        tv_title = getView(R.id.tv_title);
        tv_cancel = getView(R.id.tv_cancel);
        btn_create = getView(R.id.btn_create);
        sl_view = getView(R.id.sl_view);

        tv_cancel.setOnClickListener(this);
        btn_create.setOnClickListener(this);

        // Three-column grid; the adapter also receives the RecyclerView and this dialog as its
        // item callback.
        rlv_alone.setLayoutManager(new GridLayoutManager(mContext, 3));
        photoAdapter = new X3CameraPhotoAdapter(mContext, this, rlv_alone);

        rlv_alone.setAdapter(photoAdapter);

        sl_view.setEnableRefresh(false);
        sl_view.setEnableHeaderTranslationContent(false);
        sl_view.setEnableLoadMore(true);
        // 加载更多
        sl_view.setOnLoadMoreListener(refreshLayout -> {
            // The footer closes after 500 ms whatever the request does, and the page counter moves
            // forward before the request so the callbacks see the new page.
            sl_view.finishLoadMore(500);
            bodyIndex++;
            getImageFromHttp();
        });
        // 刷新
        sl_view.setOnRefreshListener(refreshlayout -> {
            sl_view.finishRefresh(500);
            // Going back to page 1 makes showImage replace the adapter's data instead of
            // appending.
            bodyIndex = 1;
            getImageFromHttp();
        });
    }

    /**
     * tv_title is set here, so this must run after initView. titleRecordIndex, imageIndex and
     * isWork are not used for loading; they are passed back unchanged through IOnSelectImage.
     */
    public void getImageList(int allNum, long id, boolean isAlone, String title, int titleRecordIndex, int imageIndex, List<AloneImageAndRecordBean> aloneImages,boolean isWork) {
        this.allNum = allNum;
        this.targetId = id;
        this.isAlone = isAlone;
        this.isWork = isWork;
        bodyIndex = 1;
        this.imageIndex = imageIndex;
        this.titleIndex = titleRecordIndex;
        this.imgList = aloneImages;
        // Only the detection view uses the caller's title; the work view uses a fixed string
        // resource.
        tv_title.setText(isAlone ? title : mContext.getString(R.string.work_images));

        getImageFromHttp();
    }

    /**
     * isAlone picks the endpoint; both share paging and the same response handling in showImage.
     */
    private void getImageFromHttp() {
        if (isAlone) {
            requestFromDetection();
        } else {
            requestFromWork();
        }
    }

    private void requestFromWork() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", bodyIndex);
        map.put("pageSize", 20);
        map.put("id", targetId);
        // The dialog's context must implement X3IBaseView, or the cast throws ClassCastException;
        // bindToLife ties the request to that host.
        NetWorkHttp.getApi().getResourceListFromWorkProcedure(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<DetectionImageBean>("3176") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(DetectionImageBean tBaseBean) {
                        showImage(tBaseBean);
                    }

                    @Override
                    protected void showError(String error) {
                        // Undo the increment made by load-more so a failed page is not skipped;
                        // page 1 is never decremented below 1.
                        if (bodyIndex > 1) bodyIndex--;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        if (bodyIndex > 1) bodyIndex--;
                    }
                });
    }

    private void requestFromDetection() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", bodyIndex);
        map.put("pageSize", 20);
        map.put("id", targetId);
        NetWorkHttp.getApi().getResourceListFromDetection(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<DetectionImageBean>("3175") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(DetectionImageBean tBaseBean) {
                        showImage(tBaseBean);
                    }

                    @Override
                    protected void showError(String error) {
                        if (bodyIndex > 1) bodyIndex--;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        if (bodyIndex > 1) bodyIndex--;
                    }
                });
    }

    /**
     * An empty or null page returns early and leaves the grid and earlier selections untouched.
     */
    private void showImage(DetectionImageBean bean) {
        if (bean == null) {
            return;
        }
        List<DetectionImageBean.ListBean> aList = bean.list;
        if (X3StringUtils.isListEmpty(aList)) {
            return;
        }
        if (photoAdapter == null) {
            return;
        }
        List<ImageVideoBean> mList = new ArrayList<>();
        if (bodyIndex == 1) {
            for (int i = 0; i < aList.size(); i++) {
                // Each entry's value becomes the full image URL and its key the second field; the
                // time field is always 0.
                mList.add(new ImageVideoBean(X3StringUtils.getImageUrl(aList.get(i).value), aList.get(i).key, 0L));
            }
            photoAdapter.setData(mList);
        } else {
            // For example, with pages = 3, a request for page 4 appends nothing, and addData still
            // runs with an empty list.
            if (bodyIndex <= bean.pages) {// 超出总页数时不再追加数据
                for (int i = 0; i < aList.size(); i++) {
                    mList.add(new ImageVideoBean(X3StringUtils.getImageUrl(aList.get(i).value), aList.get(i).key, 0L));
                }
            }
            photoAdapter.addData(mList);
        }

        // Pre-marking is redone after every page, so pre-chosen images on a newly appended page
        // become selected too.
        selectList = new ArrayList<>();
        for (int i = 0; i < imgList.size(); i++) {
            selectList.add(X3StringUtils.getImageUrl(imgList.get(i).getHttpPath()));
        }
        photoAdapter.setDefaultSelected(selectList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_alone_image_num_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_create) {
            // The button is only restyled, not disabled, so this emptiness check is what stops an
            // empty confirmation.
            if (X3StringUtils.isListEmpty(pathList)) {
                return;
            }
            dismiss();
            if (iOnSelectImage != null) {
                iOnSelectImage.iOnSelectImage(pathList, titleIndex, imageIndex, isWork);
            }
        }
    }


    public interface IOnSelectImage {
        void iOnSelectImage(List<AloneImageAndRecordBean> mList, int titleIndex, int imageIndex, boolean isWork);

        void iOnRemoveImage(AloneImageAndRecordBean mList, int titleIndex, int imageIndex, boolean isWork);
    }

    IOnSelectImage iOnSelectImage;

    public void setiOnSelectImage(IOnSelectImage iOnSelectImage) {
        this.iOnSelectImage = iOnSelectImage;
    }

    @Override
    public void show() {
        // Runs after the base show; clearing here means a reopened dialog starts with no new
        // picks, though earlier pages stay loaded.
        super.show();
        if (photoAdapter != null) {
            photoAdapter.clearSelectImages();
            pathList.clear();
        }

        changeButtonStatus(false);
    }

    /**
     * selectImage is the adapter position. The method toggles that image in pathList, enforces the
     * quota and updates the confirm button.
     */
    @Override
    public void iOnCameraShow(int selectImage) {
        ImageVideoBean image = photoAdapter.getItem(selectImage);
        if (image == null) return;

        // 检查图片是否选中，并且是之前的默认图片
        if (photoAdapter.getmSelectedImages().contains(image)) {
            // Deselecting a pre-chosen image is reported at once through iOnRemoveImage and frees
            // one slot. Nulling image keeps it out of both the search and the add below, so only
            // the adapter selection toggles.
            if (selectList.contains(image.path)) {
                if (iOnSelectImage != null) {
                    iOnSelectImage.iOnRemoveImage(new AloneImageAndRecordBean(image.path, image.path, (int) image.addTime, 1), titleIndex, imageIndex, isWork);
                }
                allNum++;
                image = null;
            }
        }

        int haveIndex = -1;
        for (int i = 0; i < pathList.size(); i++) {
            AloneImageAndRecordBean imageAndRecordBean = pathList.get(i);
            if (image != null && image.path.equals(imageAndRecordBean.getPath())) {
                haveIndex = i;
                break;
            }
        }

        if (haveIndex != -1) { // 如果是包含的
            pathList.remove(haveIndex);
        } else {
            // For example, with allNum 3 and three picks, a fourth tap shows the limit toast and
            // returns before the adapter selection changes.
            if (allNum == pathList.size()) {
                X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_picture_max_nine), allNum));
                return;
            } else {
                if (image != null)
                    pathList.add(new AloneImageAndRecordBean(image.path, image.path, image.addTime, 1));
            }

        }

        // 跟新照片选择的状态
        photoAdapter.select(selectImage);

        if (X3StringUtils.isListEmpty(pathList)) {
            changeButtonStatus(false);
            return;
        }
        if (pathList.size() > 0) {
            changeButtonStatus(true);
        } else {
            changeButtonStatus(false);
        }
    }

    /**
     * The parameter is a single image path that shadows the pathList field. Taps flagged isAdd are
     * ignored; otherwise the image opens alone in the preview screen at index 0.
     */
    @Override
    public void iOnCameraSelectShow(String pathList, boolean isAdd) {
        if (isAdd) return;
        List<String> mList = new ArrayList<>();
        mList.add(pathList);
        Bundle bundle = new Bundle();
        bundle.putSerializable("imageList", (Serializable) mList);
        bundle.putInt("index", 0);
        X3RouterCenter.startNavigate("/showimage/ShowImageActivity", bundle);
    }

    // 修改按钮的状态
    private void changeButtonStatus(boolean isEnable) {
        // The tag records the enabled state for other code to read; clicks are not blocked here.
        btn_create.setTag(isEnable);
        btn_create.setBackground(isEnable ? ContextCompat.getDrawable(getContext(), R.drawable.x3_alone_dialog_affirm) : ContextCompat.getDrawable(getContext(), R.drawable.x3_shape_rad_4_cor_d5d5));
    }

    @Override
    protected void onStart() {
        super.onStart();
        /** 页面开始 */
        MobclickAgent.onPageStart("施工工艺施工报告图库弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        /** 页面结束 */
        MobclickAgent.onPageEnd("施工工艺施工报告图库弹窗");
    }
}

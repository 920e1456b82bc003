/*
 * Bottom sheet that lists detection entries for a work order in a RecyclerView and forwards a
 * tapped entry to a listener, together with image context stored beforehand. showCarWork records
 * the image number, indexes and worker flag, then requests getDetectionList. The result, or an
 * empty list on error or with no network, goes to the adapter. When a row is tapped, the adapter
 * calls iOnClickAloneDetail, which passes the entry, the stored values and imgList on to
 * IOnClickAloneImage.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.intensivetain.X3AloneImageWorkAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.custrecord.AloneDetectionBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3BottomAloneImageDialog extends X3BaseBottomSheetDialog implements X3AloneImageWorkAdapter.IOnClickAlone {


    RecyclerView rlv_alone;

    private X3AloneImageWorkAdapter workAdapter;


    public X3BottomAloneImageDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        rlv_alone = (RecyclerView) getView(R.id.rlv_alone);

        rlv_alone.setLayoutManager(new LinearLayoutManager(mContext));

        workAdapter = new X3AloneImageWorkAdapter(mContext);

        rlv_alone.setAdapter(workAdapter);

        // The dialog registers itself, so row taps come back through iOnClickAloneDetail.
        workAdapter.setiOnClickAlone(this);

    }


    /**
     * Stores the context before the request starts, so a row tapped later reports the values of
     * this call.
     */
    public void showCarWork(long workBaseId,int currentNum,int titleIndex,int imageIndex,boolean isWorker){
        this.imageIndex = imageIndex;
        this.imageNum = currentNum;
        this.titleIndex = titleIndex;
        this.isWork = isWorker;


        NetWorkHttp.getApi().getDetectionList(workBaseId)
                .compose(RxSchedulersHelper.<List<AloneDetectionBean>>defaultComposeRequest())
                .compose(((X3IBaseView)(mContext)).<List<AloneDetectionBean>>bindToLife())
                .subscribe(new HttpCallBack<List<AloneDetectionBean>>("3174") {
                    @Override
                    protected void onDone(List<AloneDetectionBean> data) {
                        showDetection(data);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // On an error the list is cleared, so no rows of an earlier work order remain.
                    @Override
                    protected void showError(String message) {
                        showDetection(null);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        showDetection(null);
                    }
                });
    }


    private void showDetection(List<AloneDetectionBean> detectionList){



        // A null or empty result becomes a new empty list, so the adapter always receives a
        // non-null list; if the adapter does not exist yet, the result is dropped.
        if (X3StringUtils.isListEmpty(detectionList)){
            detectionList = new ArrayList<>();
        }

        if (workAdapter != null){
            workAdapter.changeAlone(detectionList);
        }
    }

    /**
     * Starts as an empty list; setImgList replaces the reference, and that same list object is
     * handed to the listener.
     */
    private List<AloneImageAndRecordBean> imgList = new ArrayList<>();

    private int imageNum;
    private int imageIndex;
    private int titleIndex;

    private boolean isWork;


    public void setImgList(List<AloneImageAndRecordBean> imgList) {
        this.imgList = imgList;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_alone_image_dialog;
    }

    @Override
    public void iOnClickAloneDetail(AloneDetectionBean detectionBean, String vinNo) {

        if (iOnClickAloneImage != null){
            // vinNo comes from the adapter; the other values are those stored by showCarWork and
            // setImgList, or 0, false and the empty list if those were never called.
            iOnClickAloneImage.iOnClickAloneImage(detectionBean,imageNum,vinNo,titleIndex,imageIndex,imgList,isWork);
        }
    }

    IOnClickAloneImage iOnClickAloneImage;

    public void setiOnClickAloneImage(IOnClickAloneImage iOnClickAloneImage) {
        this.iOnClickAloneImage = iOnClickAloneImage;
    }

    public interface  IOnClickAloneImage{
        void iOnClickAloneImage(AloneDetectionBean detectionBean,int currentNum,String vinNo,int titleIndex,int imageIndex,List<AloneImageAndRecordBean> imgList,boolean isWorker);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop under the same page name.
        MobclickAgent.onPageStart("施工工艺检测报告图库弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("施工工艺检测报告图库弹窗");
    }
}

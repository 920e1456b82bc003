/*
 * Runs a quality-inspection form for one work order. initView asks the presenter for the form by
 * sn and workBaseId. The success callback stores the form in qaDetailBean and inflates one card
 * per testing item, each with pass and fail buttons, a remark field and a photo grid. Camera
 * results add placeholder pictures and upload them, and getUpdatePictureSuccess later swaps in or
 * removes the matching entry. checkCommitBtnStatus decides whether submitting is allowed.
 * Confirming the leave dialog waits until needUpLoadCount reaches zero, then submits qaDetailBean,
 * posts refresh events and closes.
 */
package com.belvivia.mechanic_base.mvp.view.qa;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.qa.X3QaDetailBean;
import com.belvivia.mechanic_base.mvp.contract.qa.X3QAContract;
import com.belvivia.mechanic_base.mvp.presenter.qa.X3QAPresenter;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3MyRecyclerview;
import com.belvivia.mechanic_base.widget.X3QASaveDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundButton;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * describe:质检相关
 */
public class X3QualityActivity extends X3BaseActivity<X3QAPresenter> implements X3QAContract.View
        , X3CameraNewAdapter.IOnItemCameraClick, X3AloneLayoutUtils.IOnAloneClick, View.OnClickListener {


    @Override
    protected int getLayoutId() {
        // Registration happens when the layout id is requested, so onGetPictureOrVideo can receive
        // CameraBean events; onDestroy unregisters.
        EventBus.getDefault().register(X3QualityActivity.this);
        return R.layout.activity_work_qa;
    }


    /**
     * Bound in initializationViews. rv_commit is the submit button whose color shows enableCommit,
     * and nv_view is the scroll container that jump2Index moves.
     */
    RelativeLayout rl_header;
    TextView tv_title;
    LinearLayout ll_content;
    FrameLayout fl_parent;
    RoundButton rv_commit;
    NestedScrollView nv_view;
    ImageView iv_back;

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        tv_title = getFindView(R.id.tv_title);
        ll_content = getFindView(R.id.ll_content);
        fl_parent = getFindView(R.id.x3_layout_root);
        rv_commit = getFindView(R.id.rv_commit);
        nv_view = getFindView(R.id.nv_view);
        iv_back = getFindView(R.id.iv_back);
        // Both the submit button and the back icon are handled by onClick.
        rv_commit.setOnClickListener(this);

        iv_back.setOnClickListener(this);
    }

    /**
     * Read from the launching intent in initView; workBaseId is 0 when the extra is absent.
     */
    public long workBaseId;
    public String sn;

    //是否能提交
    private boolean enableCommit;
    //当前点击照相的index
    private int cameraClickIndex;
    //存储图片的
    private HashMap<String, AloneCarBean> cameraAllMap;
    //按钮对应点击按钮那里布局
    private HashMap<Integer, LinearLayout> pointMap = new HashMap<>();
    /**
     * Created in initView and used only to open the camera for a card.
     */
    private X3AloneLayoutUtils layoutUtils;
    //上次提交的结果
    private X3QaDetailBean qaDetailBean;
    //是二次提交的情况,没提交过是false,提交过后是true
    private boolean hasSubmit;

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        if (X3Utils.isAndroid15()) {
            rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // A missing sn stays null here, and the request below turns it into the text "null"
        // through string concatenation.
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        sn = getIntent().getStringExtra("sn");
        if (cameraAllMap != null) {
            cameraAllMap.clear();
        }
        // Any previous map is emptied and replaced, so card keys always start from a fresh map.
        cameraAllMap = new HashMap<>();
        layoutUtils = new X3AloneLayoutUtils(X3QualityActivity.this);
        layoutUtils.setiOnAloneClick(this);

        // The loading indicator is hidden again in both the success and the failure callback.
        if (mPresenter != null) {
            showLoading("");
            mPresenter.getQualityTestingByWorkBaseIdAndServiceBaseSn(sn + "", workBaseId);
        }
    }

    @Override
    protected X3QAPresenter createPresenter() {
        return new X3QAPresenter();
    }

    /**
     * Count of uploads still outstanding. onGetPictureOrVideo raises it by batch size, and every
     * non-null getUpdatePictureSuccess call lowers it by one, including deletes and retries, so it
     * can drop below zero. checkUpDown submits once it is zero or less.
     */
    private int needUpLoadCount = 0;

    @Override
    public void onClick(View view) {
        //点击
        if (view.getId() == R.id.iv_back) {
            checkDialog();
        } else if (view.getId() == R.id.rv_commit) {
            // When submitting is blocked, the check is run again with scrolling on, so the user is
            // taken to the first item that blocks.
            if (enableCommit) {
                commitData();
            } else {
                checkCommitBtnStatus(true);
            }
        }
    }

    private void checkDialog() {
        // Confirming waits for pending uploads and then submits without checking enableCommit;
        // cancelling closes the screen and discards the edits.
        X3QASaveDialog dialog = new X3QASaveDialog(this);
        dialog.setiBtnClick(new X3QASaveDialog.IBtnClick() {
            @Override
            public void iBtnAffirmClick() {
                showLoading("");
                //判断图片有没有传完
                checkUpDown();
            }

            @Override
            public void iBtnCancelClick() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * describe:添加itemView
     **/
    private void addItemViews(List<X3QaDetailBean.TestingListDTO> testingList) {
        // Nothing is inflated for an empty or null list, which leaves both maps empty and makes
        // later camera and upload callbacks return early.
        if (X3StringUtils.isListEmpty(testingList)) return;
        for (int i = 0; i < testingList.size(); i++) {
            View view = View.inflate(this, R.layout.x3_item_qa, null);
            final RoundLinearLayout rll_parent = view.findViewById(R.id.rll_parent);
            final X3MyRecyclerview rlv_photo = view.findViewById(R.id.rlv_photo);
            // Three pictures per row. The 9 passed to the adapter matches the per-card cap of 9
            // checked in iOnItemCameraClick.
            rlv_photo.setLayoutManager(new GridLayoutManager(this, 3));
            List<AloneImageAndRecordBean> imageList = new ArrayList<>();
            final X3CameraNewAdapter cameraNewAdapter = new X3CameraNewAdapter(this,
                    true, i, 9);

            rlv_photo.addItemDecoration(new AverageGapItemDecoration(10, 10, 0));
            rlv_photo.setAdapter(cameraNewAdapter);

            //itemView赋值
            final X3QaDetailBean.TestingListDTO bean = testingList.get(i);
            //信息赋值
            itemInfo(view, bean);
            final List<X3QaDetailBean.ResourceInfoListDTO> resourceInfoList = bean.resourceInfoList;
            final List<String> resourceIdList = bean.resourceIdList;
            // Existing resources become grid entries that use the url as both local and remote
            // path, with the status argument 1. Ids come from resourceIdList at the same position.
            // A missing or unparsable id stays 0: with two resources and resourceIdList ["15"],
            // the ids are 15 and 0.
            if (!X3StringUtils.isListEmpty(resourceInfoList)) {
                    for(int j = 0; j < resourceInfoList.size(); j++){
                    long resId = 0;
                    if(!X3StringUtils.isListEmpty(resourceIdList) && j < resourceIdList.size()){
                        try {
                            resId = Long.parseLong(resourceIdList.get(j));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(
                            resourceInfoList.get(j).url,
                            resourceInfoList.get(j).url,
                            resId, 1);
                    imageList.add(imageAndRecordBean);
                }
            }
            // Adapter positions now match positions in resourceInfoList one to one. The upload and
            // delete handling relies on that alignment.
            cameraNewAdapter.changeData(imageList);
            cameraNewAdapter.setiOnItemCameraClick(X3QualityActivity.this);
            ll_content.addView(view);
            // The loop index i is the titleIndex for this item everywhere. It is the adapter's
            // index, the string key in cameraAllMap and the key in pointMap, and later code uses
            // it directly as an index into qaDetailBean.testingList.
            cameraAllMap.put(i + "",
                    new AloneCarBean(rlv_photo, cameraNewAdapter));
            // Lets jump2Index find this card's root by titleIndex.
            pointMap.put(i, rll_parent);
        }
    }

    /**
     * describe:itemView赋值
     **/

    private void itemInfo(View view, X3QaDetailBean.TestingListDTO bean) {
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_pass_standard = view.findViewById(R.id.tv_pass_standard);
        TextView tv_camera_des = view.findViewById(R.id.tv_camera_des);
        EditText et_comment = view.findViewById(R.id.et_comment);
        RoundTextView rtv_pass = view.findViewById(R.id.rtv_pass);
        RoundTextView rtv_no_pass = view.findViewById(R.id.rtv_no_pass);

        //判断需不需要照片和视频
        if (bean.needPhoto) {
            tv_camera_des.setText(getString(R.string.x3_qa_camera_des_need));
        } else {
            tv_camera_des.setText(getString(R.string.x3_qa_camera_des));
        }
        tv_name.setText(bean.name);
        if (!X3StringUtils.isEmpty(bean.passStandard)) {
            tv_pass_standard.setVisibility(View.VISIBLE);
            tv_pass_standard.setText(bean.passStandard);
        } else {
            tv_pass_standard.setVisibility(View.GONE);
        }
        et_comment.setText(bean.remarks);


        //到这边要判断历史是怎样的
        if (bean.passStatus != null) {
            //不等于空后不需要在去单独的判断是null
            if (bean.passStatus) {
                //通过
                rtv_pass.setBackground(getDrawable(R.drawable.x3_qa_pass_bg));
                rtv_no_pass.setTextColor(Color.parseColor("#313340"));
            } else {
                //未通过
                rtv_no_pass.setBackground(getDrawable(R.drawable.x3_qa_no_pass_bg));
                rtv_no_pass.setTextColor(Color.parseColor("#F64444"));
            }
        }
        // Writes straight into the shared TestingListDTO, so the choice is part of qaDetailBean
        // without any copy step. Both backgrounds are reset first so only one button looks
        // selected.
        rtv_pass.setOnClickListener(v -> {
            //通过
            rtv_no_pass.setTextColor(Color.parseColor("#313340"));
            resetBg(rtv_pass, rtv_no_pass);
            rtv_pass.setBackground(getDrawable(R.drawable.x3_qa_pass_bg));
            bean.passStatus = true;
            //判断下有没有必须传的图片
            checkCommitBtnStatus();
            shock();
        });

        rtv_no_pass.setOnClickListener(v -> {
            //未通过
            rtv_no_pass.setTextColor(Color.parseColor("#F64444"));
            resetBg(rtv_pass, rtv_no_pass);
            rtv_no_pass.setBackground(getDrawable(R.drawable.x3_qa_no_pass_bg));
            bean.passStatus = false;
            //判断下有没有必须传的图片
            checkCommitBtnStatus();
            shock();
        });

        // Each text change overwrites remarks on the shared item, so the last typed text is what
        // gets submitted.
        et_comment.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                bean.remarks = content;
            }
        });
    }

    private void resetBg(RoundTextView rtv_pass, RoundTextView rtv_no_pass) {
        // Only backgrounds are reset; each click handler sets the text color of the fail button
        // itself.
        rtv_pass.setBackground(getDrawable(R.drawable.x3_qa_pass_normal_bg));
        rtv_no_pass.setBackground(getDrawable(R.drawable.x3_qa_pass_normal_bg));
    }

    /**
     * 震动
     */
    public void shock() {
        // Short vibration as feedback for a pass or fail tap.
        VibrateHelp.vSimple(X3QualityActivity.this, 60);
    }
    /**
     * describe:检查是否可提交
     **/
    private void checkCommitBtnStatus() {
        checkCommitBtnStatus(false);
    }

    /**
     * describe:检查是否可提交
     **/
    private void checkCommitBtnStatus(boolean needJumpTo) {
        // Stops at the first item that blocks submission: one with no pass status, or one that
        // needs a photo but has no resources. Until the form has loaded, nothing can be submitted.
        if (qaDetailBean == null) return;
        // Starts out permissive and is switched off at the first blocking item. With items [pass,
        // undecided, needs photo with none], it stops at index 1 and does not reach index 2.
        // Placeholders are added to resourceInfoList as soon as a picture is chosen, so an upload
        // still in progress already counts as a photo.
        enableCommit = true;
        final List<X3QaDetailBean.TestingListDTO> testingList = qaDetailBean.testingList;
        for (int i = 0; i < testingList.size(); i++) {
            X3QaDetailBean.TestingListDTO dto = testingList.get(i);
            //是否有值
            if (dto.passStatus == null) {
                enableCommit = false;
                jump2Index(needJumpTo, i);
                break;
            }

            //是否必须为图片或者视频
            if (dto.needPhoto) {
                if (X3StringUtils.isListEmpty(dto.resourceInfoList)) {
                    enableCommit = false;
                    jump2Index(needJumpTo, i);
                    break;
                }
            }
        }
        // Blue when submitting is allowed, grey when it is not.
        rv_commit.setBackgroundColor(enableCommit ? Color.parseColor("#0077FF") : Color.parseColor("#D7D7DB"));
    }

    private void jump2Index(boolean enable, int i) {
        if (enable) {
            // Resetting to the top first and measuring in a posted runnable means the card's
            // screen position is read after the reset has taken effect. The target is that y minus
            // 50 dip minus the status bar. With a card at y 900, dipToPx returning 150 and a 75 px
            // status bar, the scroll goes to 675.
            nv_view.scrollTo(0, 0);
            nv_view.post(() -> {
                final LinearLayout pointLayout = pointMap.get(i);
                if (pointLayout == null) return;
                int[] location = new int[2];
                pointLayout.getLocationOnScreen(location);
                nv_view.smoothScrollTo(0, location[1] - X3ScreenUtils.dipToPx(50, this) - X3StatusBarUtil.getStatusBarHeight(this));
            });
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public long providerWorkBaseId() {
        return workBaseId;
    }

    @Override
    public void getQualityTestingByWorkBaseIdAndServiceBaseSnSuc(X3QaDetailBean bean) {
        hideLoading();
        // Must be set before addItemViews and before any pass, upload or submit handler runs;
        // those handlers read qaDetailBean.testingList.
        qaDetailBean = bean;
        if (bean.serviceBase != null) {
            if (!X3StringUtils.isEmpty(bean.serviceBase.name)) {
                tv_title.setText(bean.serviceBase.name);
            }
        }

        //是否提交过：
        hasSubmit = bean.submitted;

        // The button color is left as the layout sets it until the first checkCommitBtnStatus
        // call.
        rv_commit.setText(hasSubmit ? getString(R.string.re_submit) : getString(R.string.x3_btn_submit));

        addItemViews(bean.testingList);
    }

    @Override
    public void getQualityTestingByWorkBaseIdAndServiceBaseSnFail(Object o) {
        hideLoading();
    }

    @Override
    public void updateQualityTestingSuc(Object o) {
        hideLoading();
        if (hasSubmit) {
            //提交过
            X3ToastUtils.showMessage(getString(R.string.x3_qa_update_suc));
        } else {
            X3ToastUtils.showMessage(getString(R.string.x3_submit_success));
        }
        // Two events go out, one typed for car quality and one for the home list, so other screens
        // can refresh before this one finishes.
        RelationShipRefreshBean relationShipRefreshBean = new RelationShipRefreshBean();
        relationShipRefreshBean.type = "CAR_QUALITY_REFRESH_TYPE";
        EventBus.getDefault().post(relationShipRefreshBean);
        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
        finish();
    }

    @Override
    public void updateQualityTestingFail(Object o) {
        hideLoading();
    }

    @Override
    public void getAwsSoundIdSuccess(boolean isSuccess, AwsFileBean awsFileBean, String id) {

    }

    @Override
    public void getUpdatePictureSuccess(AloneImageAndRecordBean imageAndRecordBean, long index, boolean isUpload,
                                        String uniqueId) {
        // Handles both upload results and deletes: isUpload true replaces the matching entry,
        // false removes it. The counter drops for every non-null call, even when no matching entry
        // is found below.
        if (imageAndRecordBean == null) return;
        needUpLoadCount--;
        checkCommitBtnStatus();
        //为了防止路径重复导致更新失败,失败原因
        final List<X3QaDetailBean.TestingListDTO> testingList = qaDetailBean.testingList;

        // The presenter carries the titleIndex given to uploadImageAws, so this is the card index,
        // also used to index testingList.
        int titleIndex = (int) index;
        Log.d("titleIndex---", "getUpdatePictureSuccess titleIndex = " + String.valueOf(titleIndex));
        if (cameraAllMap == null ||
                cameraAllMap.get(titleIndex + "") == null) return;

        List<AloneImageAndRecordBean> cameraList =
                cameraAllMap.get(titleIndex + "").getCameraAdapter().getCameraList();
        if (X3StringUtils.isListEmpty(cameraList)) {
            return;
        }

        int refreshIndex = -1;
        String currentPath = imageAndRecordBean.getPath();
        String currentHttpPath = imageAndRecordBean.getHttpPath();

        // Entries with neither path are skipped. The remote path is compared before the local
        // path. For upload results, a match also needs the entry's status to be 0 or 2, so an
        // entry already at 1 is not replaced again.
        for (int i = 0; i < cameraList.size(); i++) {
            String path = cameraList.get(i).getPath();
            String httpPath = cameraList.get(i).getHttpPath();
            long uploadStatus = cameraList.get(i).getUploadStatus();
            if (X3StringUtils.isEmpty(path) && X3StringUtils.isEmpty(httpPath)) {
                continue;
            }
            if (isUpload) {
                //上传后返回数据啊
                if (!X3StringUtils.isEmpty(currentHttpPath) && currentHttpPath.equals(httpPath) &&
                        (uploadStatus == 0 || uploadStatus == 2)) {
                    //如果返回即之前传的httpPath之前为空 此次返回path有值 且相等的话说明用的path那重复了
                    refreshIndex = i;
                    break;
                } else if (!X3StringUtils.isEmpty(currentPath) && currentPath.equals(path) &&
                        (uploadStatus == 0 || uploadStatus == 2)) {
                    refreshIndex = i;
                    break;
                }
            } else {
                //上传前
                if (!X3StringUtils.isEmpty(currentHttpPath) && currentHttpPath.equals(httpPath)) {
                    //如果返回即之前传的httpPath之前为空 此次返回path有值 且相等的话说明用的path匹配的
                    refreshIndex = i;
                    break;
                } else if (!X3StringUtils.isEmpty(currentPath) && currentPath.equals(path)) {
                    refreshIndex = i;
                    break;
                }
            }

        }

        if (refreshIndex == -1) return;
        //等于0或1时为1,其余为2
        final int uploadStatus = imageAndRecordBean.getUploadStatus();
        int realStatus = 2;
        if (uploadStatus == 0 || uploadStatus == 1) {
            realStatus = 1;
        }
        imageAndRecordBean.setUploadStatus(realStatus);
        // A copy is edited and then handed to changeData, so the adapter's own list is not changed
        // while it is read.
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        mList.addAll(cameraList);
        //判断是上传还是失败
        if (isUpload) {
            //是上传的
            if (!X3StringUtils.isListEmpty(mList)) {
                if (refreshIndex < mList.size()) {
                    mList.remove(refreshIndex);
                    mList.add(refreshIndex, imageAndRecordBean);
                    // The three lists change at the same index. For example, a card with two
                    // loaded pictures and one new placeholder at index 2 gets the uploaded bean,
                    // its url and its id all written at index 2.
                    final X3QaDetailBean.TestingListDTO dto = testingList.get(titleIndex);
                    List<X3QaDetailBean.ResourceInfoListDTO> resourceInfoList =
                            dto.resourceInfoList;
                    X3QaDetailBean.ResourceInfoListDTO res = new X3QaDetailBean.ResourceInfoListDTO();
                    res.id = imageAndRecordBean.getId() + "";
                    res.url = imageAndRecordBean.getHttpPath();
                    if (resourceInfoList == null) {
                        resourceInfoList = new ArrayList<>();
                        dto.resourceInfoList = resourceInfoList;
                    } else {
                        resourceInfoList.remove(refreshIndex);
                    }
                    resourceInfoList.add(refreshIndex, res);
                    //记录图片id
                    List<String> resourceIdList =
                            dto.resourceIdList;
                    if (resourceIdList == null) {
                        resourceIdList = new ArrayList<>();
                        dto.resourceIdList = resourceIdList;
                    } else {
                        resourceIdList.remove(refreshIndex);
                    }
                    resourceIdList.add(refreshIndex, imageAndRecordBean.getId() + "");
                }
            }
        } else {
            //失败的
            if (!X3StringUtils.isListEmpty(mList)) {
                if (refreshIndex < mList.size()) {
                    // A delete or failure drops the entry at the same index from the adapter copy,
                    // resourceInfoList and, when it is long enough, resourceIdList, so the lists
                    // stay aligned.
                    mList.remove(refreshIndex);
                    final X3QaDetailBean.TestingListDTO dto = testingList.get(titleIndex);
                    dto.resourceInfoList.remove(refreshIndex);
                    if (dto.resourceIdList != null && refreshIndex < dto.resourceIdList.size()) {
                        dto.resourceIdList.remove(refreshIndex);
                    }
                }
            }
        }
        cameraAllMap.get(titleIndex + "").getCameraAdapter().changeData(mList);
        // Checked again now that a deleted or failed picture is off the item, so an item that
        // needs a photo and has none left blocks submission.
        checkCommitBtnStatus();
    }

    /**
     * describe:提交数据
     **/
    private void commitData() {
        if (mPresenter != null) {
            showLoading("");
            // The whole form goes as is, including pass states, remarks and resource lists edited
            // in place by the handlers above.
            final X3QaDetailBean mBean = qaDetailBean;
            mPresenter.updateQualityTesting(mBean);
        }
    }

    /**
     * describe:1.照相
     **/
    @Override
    public void iOnItemCameraClick(int titleIndex, long itemId,
                                   long checkItemId, long questionDetectionTempletItemId) {
        // Remembered so that later camera results and their uploads are attached to this item.
        // A retried upload carries its own item's titleIndex instead.
        this.cameraClickIndex = titleIndex;
        // Both camera and microphone permissions are requested before the camera opens.
        XXPermissions.with(this)
                .permission("android.permission.CAMERA").permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        int size = 0;
                        if (cameraAllMap != null && cameraAllMap.get(titleIndex + "") != null) {
                            size = cameraAllMap.get(titleIndex + "").getCameraAdapter().getImageList().size();
                        } else {
                            return;
                        }
                        //最大数
                        final int max = 9 - size;
                        if (max == 0) {
                            X3ToastUtils.showMessage(String.format(
                                    getString(R.string.x3_upload_mast_nine), 9));
                            return;
                        }
                        //给定赔权限回调
                        if (all) {
                            layoutUtils.setCameraType(X3Constent.CameraType.QUALITY_INSPECTION_TYPE);
                            // Results come back through this callback into onGetPictureOrVideo,
                            // which is also an EventBus subscriber.
                            layoutUtils.startCamera(X3QualityActivity.this, fl_parent, 0,
                                    workBaseId,
                                    max, "", false,
                                    cameraBean -> onGetPictureOrVideo(cameraBean));
                        } else {
                            X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        X3ToastUtils.showMessage(getString(R.string.x3_camera_permiss) + "");
                        // Opens the permission settings page for the denied permissions.
                        XXPermissions.startPermissionActivity(X3QualityActivity.this, permissions);
                    }
                });
    }

    @Override
    public void iOnDeleteClick(long recordSystemId, int deletePosition, int titleIndex, String path,
                               long picCheckSystemId, long picCheckItemId,
                               long picQuestionDetectionTempletItemId) {
        // A delete reuses the upload handler with isUpload false. The path serves as both local
        // and remote path so either comparison can match, and the entry is removed from the grid
        // and from the item's resource lists.
        getUpdatePictureSuccess(new AloneImageAndRecordBean(path, path, recordSystemId,
                0), titleIndex, false, "");
    }

    @Override
    public void iOnAloneClickTitle(int position) {
    }

    @Override
    public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList,
                               long picCheckSystemId, long picCheckItemId) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }
        // This check runs before the new placeholders are added, so the button state does not yet
        // reflect this batch.
        checkCommitBtnStatus();
        // Only result codes 160 and 161 are handled; other results are ignored.
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) {
                    return;
                }
                List<String> pList = (List<String>) cameraBean.cameraData;
                //返回图片的需要去上传aws
                final int size = pList.size();
                // This batch adds to the uploads still pending from an earlier one. A count that
                // deletes took below zero starts again from zero. Paths that are empty are counted
                // but never uploaded.
                needUpLoadCount = Math.max(needUpLoadCount, 0) + size;
                // For each non-empty path, a placeholder grid entry, an empty ResourceInfoListDTO
                // and an empty id are added together, keeping the three lists aligned before the
                // upload starts. cameraClickIndex is passed as the upload index so that the result
                // returns to this card.
                for (String path : pList) {
                    Log.e("SSSS", "查看视频地址:" + path);
                    if (!X3StringUtils.isEmpty(path)) {
                        if (mPresenter != null) {
                            cameraAllMap.get(cameraClickIndex + "").getCameraAdapter().addData(
                                    new AloneImageAndRecordBean(path, "", 0, 0));
                            //给集合为空的赋值一下 以防万一
                            final List<X3QaDetailBean.TestingListDTO> testingList =
                                    qaDetailBean.testingList;
                            final X3QaDetailBean.TestingListDTO dto = testingList.get(cameraClickIndex);
                            List<X3QaDetailBean.ResourceInfoListDTO> resourceInfoList =
                                    dto.resourceInfoList;
                            if (resourceInfoList == null) {
                                resourceInfoList = new ArrayList<>();
                                dto.resourceInfoList = resourceInfoList;
                            }
                            X3QaDetailBean.ResourceInfoListDTO res = new X3QaDetailBean.ResourceInfoListDTO();
                            resourceInfoList.add(res);
                            //记录图片id
                            List<String> resourceIdList =
                                    dto.resourceIdList;
                            if (resourceIdList == null) {
                                resourceIdList = new ArrayList<>();
                                dto.resourceIdList = resourceIdList;
                            }
                            resourceIdList.add("");
                            Log.d("titleIndex---", "从相册返回上传图片和视频 titleIndex = " + String.valueOf(cameraClickIndex));
                            if (mPresenter != null) {
                                mPresenter.uploadImageAws(new File(path), cameraClickIndex, "");
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex,
                                    long picCheckSystemId, long picCheckItemId,
                                    long picQuestionDetectionTempletItemId) {
        //上传图片之类
        if (mPresenter != null) {
            // A retry uploads again under its own titleIndex without raising needUpLoadCount,
            // while its result still lowers it.
            mPresenter.uploadImageAws(new File(path), titleIndex, "");
        }
    }

    private Handler mHandler = new Handler();

    //判断图片上传结束
    private void checkUpDown() {
        // Checks every 1500 ms with no limit, and the loading indicator stays up meanwhile. With
        // two uploads pending, submitting happens on the first tick after both results have
        // arrived.
        mHandler.postDelayed(() -> {
            if (needUpLoadCount <= 0) {
                //提交
                commitData();
            } else {
                checkUpDown();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in getLayoutId.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // The system back action shows the same save dialog as the back icon, so the screen does
        // not close at once.
        checkDialog();
    }
}

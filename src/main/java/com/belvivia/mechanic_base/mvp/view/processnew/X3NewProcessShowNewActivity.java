/*
 * Shows and edits the photo, comment and plan record of one procedure, identified by the
 * workBaseId extra and the name in the workBean extra. The presenter's template arrives in
 * setNewRecAdapter. There it is merged with WorkNewImageBean records kept through DaoSessionUtils,
 * each keyed by providerId(), the procedure name, a section title and sometimes a sub-name, and
 * the resulting sections are handed to NewProcessShowAdapter. Adapter and dialog callbacks edit
 * those records, start uploads through the presenter and refresh single sections; upload results
 * swap local entries for server ids and URLs. commitData copies the records back into the loaded
 * ProcessNewBean and asks the presenter to save it; on success a ProcessResBean summary is posted
 * on EventBus and the screen closes.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ConstructionProcessAdapter;
import com.belvivia.mechanic_base.adapter.processnew.NewProcessShowAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.custrecord.AloneDetectionBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessShowMustBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.ProgressListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.WorkNewImageBean;
import com.belvivia.mechanic_base.mvp.contract.process.NewProcessNewContract;
import com.belvivia.mechanic_base.mvp.presenter.process.NewProcessNewPrestener;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageNumDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputProcessNameDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.X3SelectPhotoDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All adapter, dialog, location and permission callbacks land on this one instance, so they share
 * the "current slot" fields below and the per-procedure key prefix built from providerId() and
 * workingProcedureName.
 */
public class X3NewProcessShowNewActivity extends X3BaseActivity<NewProcessNewPrestener> implements NewProcessNewContract.View, NewProcessShowAdapter.IOnClickTake, NewProcessShowAdapter.IOnClickPlan, X3BottomAloneImageDialog.IOnClickAloneImage, X3BottomAloneImageNumDialog.IOnSelectImage, FusedLocationUtils.IOnGetLocation, View.OnClickListener, CompoundButton.OnCheckedChangeListener, NewProcessShowAdapter.IOnClickCustomProcess, X3BottomInputProcessNameDialog.IOnClickOk, ConstructionProcessAdapter.IOnClickTitle {

    TextView tv_title;
    ImageView iv_back;
    RecyclerView rlv_work;
    RelativeLayout rl_header;
    Button btn_commit;
    SwitchButton sb_set;
    ImageView iv_setting;
    RoundLinearLayout rl_top;
    View v_top_holder;

    /**
     * Starts true, but initView replaces it with the saved per-mobile preference (default false)
     * before the adapter is created, so the adapter never sees this initial value.
     */
    private boolean isShowRequired = true;

    /**
     * Set by edits to images, plan or user comment; when true, the back arrow asks whether to
     * submit instead of closing. Nothing in this class resets it.
     */
    private boolean isChange = false;
    private NewProcessShowAdapter processAdapter;
    X3BottomAloneImageDialog aloneImageDialog;
    private ProcessSiveTempLetBean workBean;
    private X3PointDialog backDialog;
    private X3PointDialog deleteProcessDialog;
    /**
     * Filled from workBean in requestAll and passed to the presenter as an array for the template
     * request.
     */
    private List<String> serviceBaseSnList;
    /**
     * Sub-name of the image slot last touched; together with title it forms the local key used
     * when camera and upload results come back.
     */
    private String imageName;
    X3SelectPhotoDialog photoDialog;
    /**
     * Adapter position of the section last touched, set by iOnClickTakePicture and read by the
     * camera result, the photo dialog and uploads started from the camera.
     */
    int titleIndex;
    /**
     * Position inside a section's procedure list; refreshAdapter treats -1 as "the section's own
     * urlList" instead of a procedure slot.
     */
    private int imageIndex;
    private X3BottomAloneImageNumDialog numDialog;
    long carId;
    private LinearLayoutManager linearLayoutManager;
    private FusedLocationUtils fusedLocationUtils;
    /**
     * Section title of the slot last touched; non-construction keys are providerId() +
     * workingProcedureName + title + imageName.
     */
    private String title;
    private ProcessNewBean currentMainBean;
    private boolean standardOrNot;
    /**
     * When greater than zero the commit button shows the re-submit label instead of the plain
     * submit label.
     */
    private long leftPhotoAmount;
    private String workingProcedureName;
    X3AloneLayoutUtils layoutUtils;
    private X3PointDialog delDialog;
    private ProcessPointLocBean locationBean;
    private String mobile;
    private int failCount;
    private boolean isOnlyLoc;

    /**
     * Replaced from the "resBeanList" intent extra in requestAll; setResBean puts this procedure's
     * entry at currentIndex and the whole list is posted on save success.
     */
    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();
    /**
     * Working copy of this procedure's summary; checkResBeanList swaps in a clone of the matching
     * list entry, otherwise this blank instance is used.
     */
    private ProcessResBean currentProcessResBean = new ProcessResBean();
    /**
     * Filled with one entry per section by addAdapterList and rebuilt by commitData; setResBean
     * stores this same list object in currentProcessResBean, so later clears and adds show up in
     * the posted summary.
     */
    public List<ProcessResBean.ProcessUrlComment> resCommentList = new ArrayList<>();
    /**
     * Position of this procedure in resBeanList, from the "index" extra with default 0.
     */
    private int currentIndex;
    /**
     * Decides whether a successful save also sets the "work_if_submit_flag" preference to true;
     * commitData can turn it off.
     */
    private boolean hasReqImg = true;
    /**
     * Created with the activity; uploads for new camera files are posted through it so they start
     * after the local entries are stored.
     */
    Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        // Registering here, as a side effect of supplying the layout, lets camera results and
        // show-required changes arrive while the screen exists; onDestroy unregisters.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_new_process_show_new;
    }

    @Override
    protected void initializationViews() {
        // Only the back and settings arrows get their click listener here; the commit button and
        // the switch are wired in initView.
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        iv_back = getFindView(R.id.iv_back);
        rlv_work = getFindView(R.id.rlv_work);
        rl_header = getFindView(R.id.rl_header);
        btn_commit = getFindView(R.id.btn_commit);
        sb_set = getFindView(R.id.sb_set);
        iv_setting = getFindView(R.id.iv_setting);
        rl_top = getFindView(R.id.rl_top);
        v_top_holder = getFindView(R.id.v_top_holder);
        iv_back.setOnClickListener(this);
        iv_setting.setOnClickListener(this);
    }

    @Override
    protected NewProcessNewPrestener createPresenter() {
        return new NewProcessNewPrestener();
    }

    @Override
    protected void initView() {
        layoutUtils = new X3AloneLayoutUtils(this);
        X3StatusBarUtil.darkMode(this);
        // Pushes the header content below the status bar by padding the header with the status bar
        // height.
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // The mobile value prefixes every per-user preference key in this class, such as the hint
        // and show-required flags.
        mobile = (String) SpHelper.getData("mobile", "");
        // The hint banner shows until this flag is set. Because it is saved when the screen
        // stops, only the first screen for this mobile shows the hint.
        boolean hasShowMust = (boolean) SpHelper.getData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, false);
        if (hasShowMust) {
            rl_top.setVisibility(View.GONE);
            v_top_holder.setVisibility(View.GONE);
        } else {
            rl_top.setVisibility(View.VISIBLE);
        }
        // Restores the per-mobile "show required" choice that the switch and onChangeMustShow
        // save.
        isShowRequired = (boolean) SpHelper.getData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, false);
        fusedLocationUtils = new FusedLocationUtils(this);
        // The location helper reports back through the iOnGetLocation callbacks implemented below.
        fusedLocationUtils.setiOnGetLocation(this);
        btn_commit.setOnClickListener(this);
        sb_set.setOnCheckedChangeListener(this);
        initRecyce();
        requestAll();
    }

    private void requestAll() {
        // Requires a non-null "workBean" extra; its fields give the procedure name, standard flag,
        // remaining photo count and service numbers used everywhere below.
        workBean = (ProcessSiveTempLetBean) getIntent().getSerializableExtra("workBean");
        currentIndex = getIntent().getIntExtra("index", 0);
        resBeanList = getIntent().getParcelableArrayListExtra("resBeanList");
        standardOrNot = workBean.standardOrNot;
        leftPhotoAmount = workBean.leftPhotoAmount;
        tv_title.setText(workBean.name);
        // Passes the procedure name to the shared WaterInfoHelper singleton.
        WaterInfoHelper.getInstance().setService(workBean.name);
        serviceBaseSnList = workBean.serviceBaseSnList;
        workingProcedureName = workBean.name;
        // carId is only used to show the report image dialog for the car.
        carId = getIntent().getLongExtra("carId", 0);
        if (mPresenter != null) {
            // Asks for the template with the service numbers, this procedure's sn and the work
            // base id; the answer comes back through setNewRecAdapter.
            mPresenter.getWorkProceudreInfoByWorkBaseIdAndTechnicSn(serviceBaseSnList.toArray(new String[serviceBaseSnList.size()]), workBean.sn, providerId());
        }
        btn_commit.setText(leftPhotoAmount > 0 ? getString(R.string.re_submit) : getString(R.string.x3_btn_submit));

        // Runs after workingProcedureName is set, because the matching id is built from it.
        checkResBeanList(resBeanList);
    }

    /**
     * Finds the entry whose id equals providerId() + workingProcedureName ignoring case; with work
     * base id 12 and name "Film" that is "12Film". The match is cloned so edits do not touch the
     * list entry until setResBean swaps it in. An empty or null list leaves the blank summary in
     * place.
     */
    private void checkResBeanList(ArrayList<ProcessResBean> resBeanList) {
        if (X3StringUtils.isListEmpty(resBeanList)) {
            return;
        }
        for (ProcessResBean bean : resBeanList) {
            if ((providerId() + workingProcedureName).equalsIgnoreCase(bean.id)) {
                try {
                    try {
                        currentProcessResBean = bean.clone();
                        currentProcessResBean.index = currentIndex;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Throwable throwable) {

                } finally {

                    // The break sits in finally, so the scan stops at the first matching id even
                    // when cloning throws.
                    break;
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initRecyce() {
        linearLayoutManager = new LinearLayoutManager(this);
        rlv_work.setLayoutManager(linearLayoutManager);
        processAdapter = new NewProcessShowAdapter(this, linearLayoutManager);
        processAdapter.setShowRequired(isShowRequired);
        rlv_work.setAdapter(processAdapter);
        processAdapter.setiOnClickTake(this);
        processAdapter.setiOnClickPlan(this);
        processAdapter.setIOnClickCustomProcess(this);
        processAdapter.setIOnClickTitle(this);
    }

    @Override
    public void finish() {
        // No transition by default; the back and cancel paths call overridePendingTransition again
        // with the exit animation right after finish.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_commit) {
            // Submission goes on only when X3Utils.isFastClick() returns true, which guards
            // against repeated taps.
            if (!X3Utils.isFastClick())
                return;
            // Submission is skipped while the adapter reports isListening(); a missing adapter
            // does not block it.
            if (processAdapter == null || !processAdapter.isListening())
                commitData();

        } else if (view.getId() == R.id.iv_back) {
            // With unsaved edits the dialog offers to submit (commitData) or to leave without
            // submitting.
            if (isChange) {
                showDilog();
            } else {
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
            }
        } else if (view.getId() == R.id.iv_setting) {
            Intent mIntent = new Intent(this, X3ProcessSetActivity.class);
            // Opens the settings screen; when returning, onResume rereads the hint flag that
            // onStop has just saved.
            startActivity(mIntent);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Releases the adapter, layout helper and location helper resources after EventBus
        // unregistration so no late event reaches a torn-down screen.
        if (processAdapter != null) processAdapter.destoryIat();
        if (layoutUtils != null) layoutUtils.onDestory();
        if (fusedLocationUtils != null) fusedLocationUtils.onDestory();
        super.onDestroy();
    }

    @Override
    public void iOnClickTakePicture(int index, String title, int imageIndex, String imageName, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork) {
        titleIndex = index;
        this.imageIndex = imageIndex;
        this.imageName = imageName;
        this.title = title;
        // A full slot returns before the permission request, so neither submit flag is touched.
        if (imageNum >= 9) {
            return;
        }
        // Camera and media-read permissions are requested together; the dialog opens only when all
        // of them are granted.
        XXPermissions.with(this).permission("android.permission.CAMERA").permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    if (X3Utils.isFastClick()) {
                        // The photo dialog is created once and reused; its select listener is
                        // replaced on each tap so the lambdas capture this tap's imageNum, index
                        // and list.
                        if (photoDialog == null)
                            photoDialog = new X3SelectPhotoDialog(X3NewProcessShowNewActivity.this);
                        photoDialog.show();
                        photoDialog.setCurrentIndex(titleIndex);
                        photoDialog.setIonSelectOnclick(new X3SelectPhotoDialog.IonSelectOnclickListener() {

                            @Override
                            public void iOnselectFromReport() {
                                // The report dialog is also created once; the image list and car
                                // context are set on every show.
                                if (aloneImageDialog == null) {
                                    aloneImageDialog = new X3BottomAloneImageDialog(X3NewProcessShowNewActivity.this);
                                    aloneImageDialog.setiOnClickAloneImage(X3NewProcessShowNewActivity.this);
                                }
                                aloneImageDialog.show();
                                aloneImageDialog.setImgList(imgList);
                                aloneImageDialog.showCarWork(carId, imageNum, index, imageIndex, isWork);
                            }

                            @Override
                            public void iOnselectFromphotoOrCamera() {
                                // Asks for up to 9 - imageNum items and routes the result to the
                                // same handler as the EventBus camera event.
                                layoutUtils.startCamera(X3NewProcessShowNewActivity.this, rl_header, 0, providerId(), 9 - imageNum, "",
                                        isWork, cameraBean -> onGetPictureOrVideo(cameraBean));
                            }

                            @Override
                            public void iOnselectFromConstruction() {
                                showImageList(providerId(), false, imageNum, "", index, imageIndex, imgList, isWork);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // On denial XXPermissions opens the permission settings page for the denied
                // permissions.
                XXPermissions.startPermissionActivity(X3NewProcessShowNewActivity.this, permissions);
            }
        });
        // These run right after the request call and do not depend on the grant result, so merely
        // opening the picker clears the submitted flag.
        resetSubmitFlag();
        SpHelper.saveData(providerId() + workBean.name + "work_init_submit_flag", true);
    }

    @Override
    public void setNewRecAdapter(ProcessNewBean processNewMainBeans) {
        if (processNewMainBeans == null) {
            addAdapterList(new ArrayList<>(), new ArrayList<>(), null, "", 0, "");
            return;
        }
        this.currentMainBean = processNewMainBeans;
        List<ProcessNewBean.ProcedureTempletEntityListDTO> entityList = processNewMainBeans.procedureTempletEntityList;
        List<ProcessNewBean.ServiceBaseShortBean> shortList = processNewMainBeans.serviceBaseShortList;
        // Empty lists are replaced so addAdapterList can take sizes without null checks.
        if (X3StringUtils.isListEmpty(entityList)) {
            entityList = new ArrayList<>();
        }
        if (X3StringUtils.isListEmpty(shortList)) {
            shortList = new ArrayList<>();
        }
        String storeBaseAddress = "";
        // Address precedence: a stored car-confirm location first, then the store address, else
        // "". With carConfirmLocation empty and storeBaseAddress "A" the sections get "A".
        if (processNewMainBeans.workProcedureResourceEntity != null && !X3StringUtils.isEmpty(processNewMainBeans.workProcedureResourceEntity.carConfirmLocation)) {
            storeBaseAddress = processNewMainBeans.workProcedureResourceEntity.carConfirmLocation;
        } else
            storeBaseAddress = X3StringUtils.isEmpty(processNewMainBeans.storeBaseAddress) ? "" : processNewMainBeans.storeBaseAddress;
        addAdapterList(entityList, shortList, processNewMainBeans.workProcedureResourceEntity, X3StringUtils.isEmpty(processNewMainBeans.evaluation) ? "" : processNewMainBeans.evaluation, processNewMainBeans.evaluationSoundId, storeBaseAddress);
        // Runs after the records have been created or normalised by addAdapterList, since
        // changeButton reads them.
        changeButton();
        // Puts the freshly filled resCommentList into this procedure's summary slot right after
        // loading.
        setResBean();
    }

    /**
     * Replaces the entry at currentIndex or appends. With 3 entries and currentIndex 1, entry 1 is
     * removed and the summary inserted at 1. With 1 entry and currentIndex 2, nothing is removed
     * and the summary is appended at position 1.
     */
    private void setResBean() {
        currentProcessResBean.itemName = workingProcedureName;
        currentProcessResBean.resCommentList = resCommentList;
        currentProcessResBean.id = providerId() + workingProcedureName;
        currentProcessResBean.index = currentIndex;
        if (!X3StringUtils.isListEmpty(resBeanList) && resBeanList.size() > currentIndex) {
            resBeanList.remove(currentIndex);
        }
        if (resBeanList.size() > currentIndex) {
            resBeanList.add(currentIndex, currentProcessResBean);
        } else
            resBeanList.add(currentProcessResBean);

    }

    /**
     * 文件上传成功后，用返回的下载地址和id替换本地记录
     */
    @Override
    public void getAwsSoundIdSuccess(AwsFileBean awsFileBean, int titleIndex, String title, int imageIndex, String imageName, String path, boolean isWork) {
        // Construction slots are keyed by the construction title plus imageName, other slots by
        // the passed title plus imageName. addImageList is used only when no record exists yet;
        // otherwise addPhotoRefreshList swaps the matching local entry.
        if (awsFileBean == null) return;
        WorkNewImageBean imageBean;
        if (isWork)
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + imageName);
        else
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + imageName);
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        addImageList.add(new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1));
        addPhotoRefreshList(imageBean, addImageList, titleIndex, imageIndex, path, awsFileBean, isWork);
    }

    private void addRefreshList(WorkNewImageBean imageBean, List<AloneImageAndRecordBean> addImageList, int titleIndex, int imageIndex, boolean isWork) {
        // Appends addImageList to the slot's record, creating the record when absent, then
        // re-reads it and refreshes the section only if the record now exists. Callers pass an
        // empty list to re-save and redraw a slot without adding anything.
        List<AloneImageAndRecordBean> afterImageList;
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            if (isWork)
                imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(6) + imageName;
            else
                imageBean.workKey = providerId() + workingProcedureName + title + imageName;
            imageBean.imageList = addImageList;
            imageBean.workBaseId = providerId();
            afterImageList = addImageList;
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            List<AloneImageAndRecordBean> imageList = imageBean.getImageList();
            // A record with no list gets a fresh one, so appending never hits a null list.
            if (X3StringUtils.isListEmpty(imageList))
                imageList = new ArrayList<>();
            imageList.addAll(addImageList);
            imageBean.imageList = imageList;
            afterImageList = imageList;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }
        if (isWork)
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + imageName);
        else
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + imageName);
        // Re-reading by key confirms the insert or update landed before the UI and button state
        // are touched.
        if (imageBean == null) return;
        refreshAdapter(afterImageList, titleIndex, imageIndex);
        changeButton();
        isChange = true;
    }

    private void addPhotoRefreshList(WorkNewImageBean imageBean, List<AloneImageAndRecordBean> addImageList, int titleIndex, int imageIndex, String path, AwsFileBean awsFileBean, boolean isWork) {
        // Locates the entry this upload belongs to. Entries that already have an id above 0 must
        // match both path and id; entries without one match by path alone, so the first result for
        // a freshly picked file replaces that local entry. The first match wins.
        List<AloneImageAndRecordBean> afterImageList;
        if (imageBean != null) {
            int mCurrent = -1;
            List<AloneImageAndRecordBean> imageList = imageBean.getImageList();
            if (X3StringUtils.isListEmpty(imageList)) {
                imageList = new ArrayList<>();
            }
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getId() > 0) {
                    if (imageList.get(i).getPath().equals(path) && imageList.get(i).getId() == awsFileBean.id) {
                        mCurrent = i;
                        break;
                    }
                } else if (imageList.get(i).getPath().equals(path)) {
                    mCurrent = i;
                    break;
                }
            }
            // No matching entry, for example because it was removed before the upload finished,
            // means the result is dropped without refreshing.
            if (mCurrent == -1) {
                return;
            }
            imageList.remove(mCurrent);
            // Replacing at the same position keeps the order of the slot's items stable while its
            // URL, id and status change to those from the upload.
            imageList.add(mCurrent, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1));
            imageBean.imageList = imageList;
            afterImageList = imageList;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        } else {
            imageBean = new WorkNewImageBean();
            if (isWork)
                imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(6) + imageName;
            else
                imageBean.workKey = providerId() + workingProcedureName + title + imageName;
            imageBean.imageList = addImageList;
            imageBean.workBaseId = providerId();
            afterImageList = addImageList;
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        }
        // Re-read by workKey on both paths; only a stored record leads to the refresh.
        imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(imageBean.workKey);
        if (imageBean == null) return;
        refreshAdapter(afterImageList, titleIndex, imageIndex);
        changeButton();
        isChange = true;
    }

    private void changeButton() {
        // Styles the commit button as active only when the car-photo section has images, every
        // needPhoto procedure has images, at least one car photo and at least one image per
        // needPhoto procedure have upload status 1. Only the background changes; commitData
        // repeats its own checks.
        WorkNewImageBean carimageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(0));
        if (carimageBean == null) {
            changeButtonStatus(false);
            return;
        }
        List<AloneImageAndRecordBean> carmageList = carimageBean.imageList;
        if (X3StringUtils.isListEmpty(carmageList)) {
            changeButtonStatus(false);
            return;
        }
        if (!isSelectProduce()) {
            changeButtonStatus(false);
            return;
        }
        if (isUpLoadSuccessOne(carmageList) && isUpLoadProcessSuccessOne()) {
            changeButtonStatus(true);
        } else
            changeButtonStatus(false);
    }

    private void changeButtonStatus(boolean isEnable) {
        // Only the background drawable is switched; the button stays clickable either way.
        btn_commit.setBackground(isEnable ? ContextCompat.getDrawable(this, R.drawable.x3_alone_dialog_affirm2) : ContextCompat.getDrawable(this, R.drawable.x3_ok_btn_disable_bg));
    }

    private void addAdapterList(List<ProcessNewBean.ProcedureTempletEntityListDTO> entityList, List<ProcessNewBean.ServiceBaseShortBean> shortList,
                                ProcessNewBean.WorkProcedureResourceEntityDTO workBaseBean, String evaluation, long evaluationSoundId, String storeBaseAddress) {
        List<ProgressListBean> mList = new ArrayList<>();
        // For each base section it also appends one entry to resCommentList, so that list's order
        // matches sections 0 to 5.
        for (int i = 0; i < 6; i++) {
            ProcessResBean.ProcessUrlComment processUrlComment = new ProcessResBean.ProcessUrlComment();
            processUrlComment.comment = getComment(i, workBaseBean);
            List<ProcessResBean.ResBean> tmpResList = new ArrayList<>();
            tmpResList.clear();
            List<AloneImageAndRecordBean> tmpList = new ArrayList<>();
            tmpList.clear();
            // The first call creates a missing record from the template images; the second call
            // further down then finds it and only normalises its statuses.
            tmpList.addAll(getImageUrlList(workBaseBean, i));
            if (!X3StringUtils.isListEmpty(tmpList)) {
                for (AloneImageAndRecordBean b : tmpList) {
                    ProcessResBean.ResBean rb = new ProcessResBean.ResBean();
                    if (!X3StringUtils.isEmpty(b.getHttpPath())) {
                        rb.url = b.getHttpPath();
                        // The check is case-sensitive on the URL ending: ".../a.jpg" becomes
                        // "image", ".../a.JPG" or an mp4 becomes "video". Entries with no URL are
                        // still added, with url and type left unset.
                        if (b.getHttpPath().endsWith("jpg") ||
                                b.getHttpPath().endsWith("png") ||
                                b.getHttpPath().endsWith("jpeg")) {
                            rb.type = "image";
                        } else
                            rb.type = "video";
                    }

                    tmpResList.add(rb);
                }
                processUrlComment.resList = tmpResList;
            }
            resCommentList.add(processUrlComment);
            ProgressListBean progressListBean = new ProgressListBean();
            progressListBean.title = getProcessTitle(i);
            progressListBean.urlList = getImageUrlList(workBaseBean, i);
            progressListBean.evaluationSoundId = 0L;
            progressListBean.location = storeBaseAddress;
            // The user-comment section (index 5) takes the template evaluation; the other sections
            // read their stored comment, or the template text on first load.
            if (i == 5)
                progressListBean.evaluation = evaluation;
            else
                progressListBean.evaluation = getComment(i, workBaseBean);
            mList.add(progressListBean);

            if (i == 0) {
                // The resolved address is stored once on the car-photo record, which commitData
                // later sends as carConfirmLocation.
                setLoc(storeBaseAddress);
            }
        }
        // Counts procedures whose standardOrNot is false; it is saved below and used as the
        // starting value for the 100-procedure limit.
        int customCount = 0;

        List<WorkNewImageBean> imageBeanList = DaoSessionUtils.getInstance().searchProcessBean(providerId() + workingProcedureName + getProcessTitle(6));
        // Stored construction records take precedence over the template list, so added, renamed or
        // deleted procedures survive a reload.
        if (!X3StringUtils.isListEmpty(imageBeanList)) {
            List<ProcessNewBean.ProcedureTempletEntityListDTO> tmpPList = new ArrayList<>();
            for (int i = 0; i < imageBeanList.size(); i++) {
                WorkNewImageBean entity = imageBeanList.get(i);
                ProcessNewBean.ProcedureTempletEntityListDTO tmpDTO = new ProcessNewBean.ProcedureTempletEntityListDTO();
                tmpDTO.name = entity.name;
                tmpDTO.sn = entity.sn;
                tmpDTO.technicsSn = entity.technicsSn;
                tmpDTO.isCustomeProcess = entity.isCustomeProcess;
                tmpDTO.needPhoto = entity.needPhoto;
                tmpDTO.standardOrNot = entity.standardOrNot;
                tmpDTO.evaluation = entity.workComment;
                if (!entity.standardOrNot) {
                    customCount++;
                }
                // The same normalised list goes to the adapter item and back into the stored
                // record, so items left at status 0 are saved as status 2.
                tmpDTO.imageList = getInitImageList(X3StringUtils.isListEmpty(entity.imageList) ? new ArrayList<>() : entity.imageList);
                tmpPList.add(tmpDTO);
                entity.imageList = getInitImageList(X3StringUtils.isListEmpty(entity.imageList) ? new ArrayList<>() : entity.imageList);
                DaoSessionUtils.getInstance().updateWorkNewBean(entity);
            }

            // isStart keeps a single nameless placeholder, the state refreshWorkProcess leaves
            // after the last procedure is deleted.
            checkWorkProcessList(tmpPList, true);

            List<List<AloneImageAndRecordBean>> allList = new ArrayList<>();
            for (ProcessNewBean.ProcedureTempletEntityListDTO entityListDTO : tmpPList) {
                allList.add(getInitImageList(X3StringUtils.isListEmpty(entityListDTO.imageList) ? new ArrayList<>() : entityListDTO.imageList));
            }
            ProgressListBean progressListBean = new ProgressListBean();
            progressListBean.title = getProcessTitle(6);
            progressListBean.pList = tmpPList;
            progressListBean.pImageList = allList;
            // Insert at 3 pushes titles 3, 4 and 5 down: [0,1,2,3,4,5] becomes [0,1,2,6,3,4,5].
            mList.add(3, progressListBean);
        } else if ((!X3StringUtils.isListEmpty(entityList) && standardOrNot) || !standardOrNot) {
            List<List<AloneImageAndRecordBean>> allList = new ArrayList<>();
            for (int i = 0; i < entityList.size(); i++) {
                ProcessNewBean.ProcedureTempletEntityListDTO procedureBean = entityList.get(i);
                if (procedureBean == null) {
                    allList.add(new ArrayList<>());
                    continue;
                }
                // The key includes the list position i, so two steps with the same name stay
                // separate; deleteProcess and the rename callback rely on this name-plus-index
                // form.
                WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + procedureBean.name + i);
                // First visit: the record copies the template fields and its images from
                // mimeTupleList, and allList gets the same list so adapter and store agree.
                if (imageBean == null) {
                    imageBean = new WorkNewImageBean();
                    imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(6) + procedureBean.name + i;
                    imageBean.needPhoto = procedureBean.needPhoto;
                    imageBean.processKey = providerId() + workingProcedureName + getProcessTitle(6);
                    imageBean.name = procedureBean.name;
                    imageBean.sn = procedureBean.sn;
                    imageBean.technicsSn = procedureBean.technicsSn;
                    imageBean.isCustomeProcess = procedureBean.isCustomeProcess;
                    imageBean.standardOrNot = procedureBean.standardOrNot;
                    imageBean.workComment = procedureBean.evaluation;
                    if (!imageBean.standardOrNot) {
                        customCount++;
                    }
                    List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> mimeTupleList = procedureBean.mimeTupleList;
                    if (X3StringUtils.isListEmpty(mimeTupleList)) {
                        allList.add(new ArrayList<>());
                        imageBean.imageList = new ArrayList<>();
                    } else {
                        List<AloneImageAndRecordBean> imageList = new ArrayList<>();
                        for (int index = 0; index < mimeTupleList.size(); index++) {
                            ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple imageTuple = mimeTupleList.get(index);
                            if (imageTuple != null) {
                                imageList.add(new AloneImageAndRecordBean(imageTuple.value, imageTuple.value, imageTuple.key, 1));
                            }
                        }
                        allList.add(imageList);
                        imageBean.imageList = imageList;
                    }
                    imageBean.workBaseId = providerId();
                    DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
                } else {
                    // On later visits the local images are kept and normalised, but the template
                    // evaluation overwrites the stored comment.
                    List<AloneImageAndRecordBean> initImageList = getInitImageList(imageBean.imageList);
                    imageBean.imageList = initImageList;
                    imageBean.workComment = procedureBean.evaluation;
                    DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
                    allList.add(initImageList);
                }
            }
            ProgressListBean progressListBean = new ProgressListBean();
            progressListBean.title = getProcessTitle(6);
            progressListBean.pList = entityList;
            progressListBean.pImageList = allList;
            mList.add(3, progressListBean);
        }
        // The key is the construction section prefix; iOnClickAddProcess and deleteProcess read
        // and write the same key.
        SpHelper.saveData(providerId() + workingProcedureName + getProcessTitle(6) + "", customCount);
        addCustomeCount = (int) SpHelper.getData(providerId() + workingProcedureName + getProcessTitle(6) + "", 0);
        Log.e("sssssss", "init  customCount = " + customCount);
        // Standard procedures place the plan before the user comments: at 6 after a construction
        // section built from the template, at 5 when the template list is empty. Non-standard ones
        // always use 6, matching the always-added construction section.
        if (!X3StringUtils.isListEmpty(shortList) && standardOrNot) {
            ProgressListBean progressListBean = new ProgressListBean();
            progressListBean.title = getProcessTitle(7);
            progressListBean.pList = entityList;
            progressListBean.serviceBaseShortList = getSortlList(shortList, 7);
            mList.add(X3StringUtils.isListEmpty(entityList) ? 5 : 6, progressListBean);
        } else if (!X3StringUtils.isListEmpty(shortList) && !standardOrNot) {
            ProgressListBean progressListBean = new ProgressListBean();
            progressListBean.title = getProcessTitle(7);
            progressListBean.pList = entityList;
            progressListBean.serviceBaseShortList = getSortlList(shortList, 7);
            mList.add(6, progressListBean);

        }
        if (processAdapter != null && standardOrNot)
            processAdapter.changeDate(mList, !X3StringUtils.isListEmpty(entityList), !X3StringUtils.isListEmpty(shortList));
        else if (processAdapter != null && !standardOrNot)
            processAdapter.changeDate(mList, true, !X3StringUtils.isListEmpty(shortList));
        // If the switch was on, this fires onCheckedChanged, which saves false as the
        // show-required preference and tells the adapter.
        sb_set.setChecked(false);
    }

    private void setLoc(String loc) {
        // Creates the car-photo record when absent with an empty list, so later lookups by that
        // key find a location even before any photo is taken.
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(0));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(0);
            imageBean.location = loc;
            imageBean.imageList = new ArrayList<>();
            imageBean.workBaseId = providerId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imageBean.location = loc;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }
    }

    private long getevaluationSoundId(int i, long evaluationSoundId) {
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(i));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(i);
            imageBean.workBaseId = providerId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
            return evaluationSoundId;
        } else {
            return imageBean.evaluationSoundId;
        }
    }


    private String getComment(int i, ProcessNewBean.WorkProcedureResourceEntityDTO workBaseBean) {
        // A stored record wins even when its comment is empty; the template text from
        // getCommentDes is used only when no record exists yet.
        String commentStr = "";
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(i));
        if (imageBean == null) {
            commentStr = getCommentDes(i, workBaseBean);
        } else {
            commentStr = X3StringUtils.isEmpty(imageBean.workComment) ? "" : imageBean.workComment;
        }
        return commentStr;

    }

    private String getCommentDes(int i, ProcessNewBean.WorkProcedureResourceEntityDTO workBaseBean) {
        // Maps sections 1 to 4 to their template evaluation fields. Section 0, 5 and any other
        // index, and a null template, give "" or the unchanged "".
        if (workBaseBean == null) return "";
        String comment = "";
        if (i == 1)
            comment = workBaseBean.skuConfirmEvaluation;
        if (i == 2)
            comment = workBaseBean.workBeforeEvaluation;
        if (i == 3)
            comment = workBaseBean.workAfterEvaluation;
        if (i == 4)
            comment = workBaseBean.dismantleConfirmEvaluation;
        return comment;
    }

    private List<AloneImageAndRecordBean> getImageUrlList(ProcessNewBean.WorkProcedureResourceEntityDTO workBaseBean, int i) {
        // For sections 0 to 4, returns the local images and creates the record from the template
        // on first use. A null template returns an empty list without touching the store, and
        // index 5 or higher returns an empty list.
        List<AloneImageAndRecordBean> imgList = new ArrayList<>();
        if (workBaseBean == null) return imgList;
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(i));
        switch (i) {
            case 0:
                // Only the car-photo record is created with needPhoto set to true.
                if (imageBean == null) {
                    imgList = getWorkNewImageTuple(workBaseBean.carConfirmMimeTupleList);
                    imageBean = new WorkNewImageBean();
                    imageBean.imageList = imgList;
                    imageBean.needPhoto = true;
                    imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(i);
                    imageBean.workBaseId = providerId();
                    imageBean.workComment = getCommentDes(0, workBaseBean);
                    DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
                } else {
                    // Unlike sections 1 to 4, an existing car-photo record whose list is empty is
                    // refilled from the template, so server photos reappear after local removal on
                    // the next load.
                    if (X3StringUtils.isListEmpty(imageBean.imageList)) {
                        imgList = getWorkNewImageTuple(workBaseBean.carConfirmMimeTupleList);
                        imageBean.imageList = imgList;
                        DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
                    } else {
                        List<AloneImageAndRecordBean> initImageList = getInitImageList(imageBean.imageList);
                        imageBean.imageList = initImageList;
                        DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
                        imgList = initImageList;
                    }
                }
                break;
            case 1:
                // Sections 1 to 4 follow the same pattern, each with its own template tuple list
                // and evaluation field.
                if (imageBean == null) {
                    imgList = getWorkNewImageTuple(workBaseBean.skuConfirmMimeTupleList);
                    imageBean = new WorkNewImageBean();
                    imageBean.imageList = imgList;
                    imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(i);
                    imageBean.workBaseId = providerId();
                    imageBean.workComment = getCommentDes(1, workBaseBean);
                    DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
                } else {
                    List<AloneImageAndRecordBean> initImageList = getInitImageList(imageBean.imageList);
                    imageBean.imageList = initImageList;
                    DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
                    imgList = initImageList;
                }
                break;
            case 2:
                if (imageBean == null) {
                    imgList = getWorkNewImageTuple(workBaseBean.workBeforeMimeTupleList);
                    imageBean = new WorkNewImageBean();
                    imageBean.imageList = imgList;
                    imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(i);
                    imageBean.workBaseId = providerId();
                    imageBean.workComment = getCommentDes(2, workBaseBean);
                    DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
                } else {
                    List<AloneImageAndRecordBean> initImageList = getInitImageList(imageBean.imageList);
                    imageBean.imageList = initImageList;
                    DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
                    imgList = initImageList;
                }
                break;
            case 3:
                if (imageBean == null) {
                    imgList = getWorkNewImageTuple(workBaseBean.workAfterMimeTupleList);
                    imageBean = new WorkNewImageBean();
                    imageBean.imageList = imgList;
                    imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(i);
                    imageBean.workBaseId = providerId();
                    imageBean.workComment = getCommentDes(3, workBaseBean);
                    DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
                } else {
                    List<AloneImageAndRecordBean> initImageList = getInitImageList(imageBean.imageList);
                    imageBean.imageList = initImageList;
                    DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
                    imgList = initImageList;
                }
                break;
            case 4:
                if (imageBean == null) {
                    imgList = getWorkNewImageTuple(workBaseBean.dismantleConfirmMimeTupleList);
                    imageBean = new WorkNewImageBean();
                    imageBean.imageList = imgList;
                    imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(i);
                    imageBean.workBaseId = providerId();
                    imageBean.workComment = getCommentDes(4, workBaseBean);
                    DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
                } else {
                    List<AloneImageAndRecordBean> initImageList = getInitImageList(imageBean.imageList);
                    imageBean.imageList = initImageList;
                    DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
                    imgList = initImageList;
                }
                break;
        }
        // Guards against a null list coming back from the tuple conversion or the status
        // normalisation.
        if (X3StringUtils.isListEmpty(imgList)) imgList = new ArrayList<>();
        return imgList;
    }

    private List<AloneImageAndRecordBean> getInitImageList(List<AloneImageAndRecordBean> imageList) {
        // Returns a new list holding the same item objects; items with upload status 0 are changed
        // to 2 in place, which also changes the stored record's items.
        List<AloneImageAndRecordBean> afterList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(imageList)) return afterList;
        for (int i = 0; i < imageList.size(); i++) {
            AloneImageAndRecordBean aloneBean = imageList.get(i);
            if (0 == aloneBean.getUploadStatus()) {
                aloneBean.setUploadStatus(2);
            }
            afterList.add(aloneBean);
        }
        return afterList;
    }

    private List<ProcessNewBean.ServiceBaseShortBean> getSortlList(List<ProcessNewBean.ServiceBaseShortBean> shortList, int i) {
        // The first call stores the template plan list; afterwards the stored selection is
        // returned and the template list is ignored. A null template list returns an empty list.
        List<ProcessNewBean.ServiceBaseShortBean> imgList = new ArrayList<>();
        if (shortList == null) return imgList;
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(i));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(i);
            imageBean.shortList = shortList;
            imgList = shortList;
            imageBean.workBaseId = providerId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imgList = imageBean.shortList;
        }
        return imgList;
    }

    private List<AloneImageAndRecordBean> getWorkNewImageTuple(List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> mimeTupleList) {
        // Template images become items with the tuple value as path and URL, the tuple key as id
        // and status 1, so they already count as uploaded for changeButton and commitData. Null
        // tuples are skipped.
        List<AloneImageAndRecordBean> imgList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(mimeTupleList)) return imgList;
        for (int index = 0; index < mimeTupleList.size(); index++) {
            ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple imageTuple = mimeTupleList.get(index);
            if (imageTuple != null) {
                imgList.add(new AloneImageAndRecordBean(imageTuple.value, imageTuple.value, imageTuple.key, 1));
            }
        }
        return imgList;
    }

    @Override
    public long providerId() {
        return getIntent().getLongExtra("workBaseId", 0);
    }

    @Override
    public void saveWorkProceudreInfo() {
        if (hasReqImg)
            SpHelper.saveData(providerId() + workBean.name + "work_if_submit_flag", true);
        SpHelper.saveData(providerId() + workBean.name + "work_init_submit_flag", true);
        X3ToastUtils.showMessage(getString(R.string.x3_submit_success));
        setResBean();
        // Posts the whole list, including this procedure's updated entry at currentIndex.
        EventBus.getDefault().post(resBeanList);
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public void getVoiceAws(boolean isSuccess, AwsFileBean awsFileBean) {
        System.out.println("上传语音id");
        if (isSuccess && awsFileBean != null) {
            long id = awsFileBean.id;
            WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getString(R.string.x3_user_comments));
            if (imageBean == null) {
                imageBean = new WorkNewImageBean();
                imageBean.workKey = providerId() + workingProcedureName + getString(R.string.x3_user_comments);
                imageBean.evaluationSoundId = id;
                imageBean.workBaseId = providerId();
                DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
            } else {
                imageBean.evaluationSoundId = id;
                DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
            }
        }
    }

    private String getProcessTitle(int index) {
        // Section titles come from string resources and are part of every local key, so the same
        // index must be used when a record is written and when it is looked up. An index outside 0
        // to 7 gives "".
        switch (index) {
            case 0:
                return getString(R.string.x3_car_take_photo);
            case 1:
                return getString(R.string.x3_product_confirmation);
            case 2:
                return getString(R.string.x3_situation_before_construction);
            case 3:
                return getString(R.string.x3_situation_after_construction);
            case 4:
                return getString(R.string.situation_affirm);
            case 5:
                return getString(R.string.x3_user_comments);
            case 6:
                return getString(R.string.x3_situation_construction);
            case 7:
                return getString(R.string.situation_go_plan);
        }
        return "";
    }

    @Override
    public void iOnClickItemComment(String comment, int index, String title, String subTitle, boolean isWork) {
        WorkNewImageBean imageBean;
        if (isWork)
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + subTitle);
        else
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + subTitle);
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            if (isWork)
                imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(6) + subTitle;
            else
                imageBean.workKey = providerId() + workingProcedureName + title + subTitle;
            imageBean.workComment = comment;
            imageBean.workBaseId = providerId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
            if (!X3StringUtils.isEmpty(comment)) {
                resetSubmitFlag();
            }
        } else {
            if (!X3StringUtils.isEmpty(imageBean.workComment) && !imageBean.workComment.equalsIgnoreCase(comment))
                resetSubmitFlag();
            if (X3StringUtils.isEmpty(imageBean.workComment) && !X3StringUtils.isEmpty(comment))
                resetSubmitFlag();
            imageBean.workComment = comment;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }
    }

    private void resetSubmitFlag() {
        // Marks the procedure as edited since the last successful save; every edit path below
        // calls this.
        SpHelper.saveData(providerId() + workBean.name + "work_if_submit_flag", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeMustShow(ProcessShowMustBean bean) {
        isShowRequired = bean.isShow;
        SpHelper.saveData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, bean.isShow);
        if (processAdapter != null) {
            processAdapter.changeShowRequired(isShowRequired);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) return;
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) return;
                boolean isWork = cameraBean.isWork;
                WorkNewImageBean imageBean;
                if (isWork)
                    imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + imageName);
                else
                    imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + imageName);
                List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
                // cameraData is expected to be a list of file paths.
                List<String> pList = (List<String>) cameraBean.cameraData;
                for (String path : pList) {
                    if (!X3StringUtils.isEmpty(path)) {
                        Log.e("up_load_", "path =" + path);
                        // Each new path is added as a local item with no id and status 0, which
                        // the upload result later replaces.
                        addImageList.add(new AloneImageAndRecordBean(path, path, 0, 0));
                        synchronized (X3NewProcessShowNewActivity.this) {
                            // Posted rather than started inline; when this runs on the main
                            // thread, each upload starts only after addRefreshList below has
                            // stored the local items its result has to match.
                            mHandler.postDelayed(() -> mPresenter.uploadWavAws(new File(path), titleIndex, title, imageIndex, imageName, providerId(), path, isWork), 1);
                        }
                        // For result code 161 each path is also queued to WorkPoolHelper when the
                        // per-mobile album-sync preference is on.
                        if (161L == cameraBean.resultCode) {
                            boolean syn = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
                            if (syn) {
                                WorkPoolHelper.getInstance().insert(path);
                            }
                        }
                    }
                }
                // Uses the slot fields captured by iOnClickTakePicture, so the items go to the
                // slot tapped last.
                addRefreshList(imageBean, addImageList, titleIndex, imageIndex, isWork);
                break;
        }
    }


    private void refreshAdapter(List<AloneImageAndRecordBean> imgList, int tIndex, int sIndex) {
        // Writes imgList into the adapter item at tIndex and redraws that position only. sIndex -1
        // replaces the section's urlList; any other value replaces that procedure's list, e.g.
        // sIndex 2 swaps pImageList[2]. An out-of-range sIndex returns without redrawing.
        if (processAdapter == null) return;
        List<ProgressListBean> mList = processAdapter.getmList();
        ProgressListBean progressListBean = mList.get(tIndex);
        if (sIndex == -1) {
            List<AloneImageAndRecordBean> urlList = imgList;
            if (X3StringUtils.isListEmpty(urlList)) urlList = new ArrayList<>();
            progressListBean.urlList = urlList;
        } else {
            List<List<AloneImageAndRecordBean>> pImageList = progressListBean.pImageList;
            if (X3StringUtils.isListEmpty(pImageList)) pImageList = new ArrayList<>();
            if (sIndex >= pImageList.size()) return;
            List<AloneImageAndRecordBean> imageAndRecordBeans = imgList;
            if (X3StringUtils.isListEmpty(imageAndRecordBeans)) imageAndRecordBeans = new ArrayList<>();
            pImageList.remove(sIndex);
            pImageList.add(sIndex, imageAndRecordBeans);
            progressListBean.pImageList = pImageList;
        }
        mList.remove(tIndex);
        mList.add(tIndex, progressListBean);
        if (processAdapter != null) {
            processAdapter.changeDate(mList, tIndex);
        }
    }

    @Override
    public void iOnClickSelectPlan(List<ProcessNewBean.ServiceBaseShortBean> shortBeans) {
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getString(R.string.situation_go_plan));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.workKey = providerId() + workingProcedureName + getString(R.string.situation_go_plan);
            imageBean.workBaseId = providerId();
            imageBean.shortList = (X3StringUtils.isListEmpty(shortBeans)) ? new ArrayList<>() : shortBeans;
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imageBean.shortList = (X3StringUtils.isListEmpty(shortBeans)) ? new ArrayList<>() : shortBeans;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }
        isChange = true;
    }

    @Override
    public void iOnClickComment(String comment) {
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getString(R.string.x3_user_comments));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.workKey = providerId() + workingProcedureName + getString(R.string.x3_user_comments);
            imageBean.workComment = (X3StringUtils.isEmpty(comment)) ? "" : comment;
            imageBean.workBaseId = providerId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
            if (!X3StringUtils.isEmpty(comment)) {
                resetSubmitFlag();
            }
        } else {
            if (!X3StringUtils.isEmpty(imageBean.workComment) && !imageBean.workComment.equalsIgnoreCase(comment))
                resetSubmitFlag();
            if (X3StringUtils.isEmpty(imageBean.workComment) && !X3StringUtils.isEmpty(comment))
                resetSubmitFlag();
            imageBean.workComment = (X3StringUtils.isEmpty(comment)) ? "" : comment;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }
        isChange = true;

    }


    @Override
    public void iOnClickVoice(File evaluaFile) {
        System.out.println("上传语音1 " + evaluaFile.length() + evaluaFile.getPath());
        if (mPresenter != null) {
            System.out.println("上传语音");
            mPresenter.uploadVoiceAws(evaluaFile);
        }
    }

    @Override
    public void onScrollBottom() {
        // Posted so it runs after the current call returns; the very negative offset pushes the
        // last item's top far up so the bottom of the list is shown.
        new Handler().post(() -> linearLayoutManager.scrollToPositionWithOffset(processAdapter.getItemCount() - 1, Integer.MIN_VALUE));
    }

    @Override
    public void iOnShowButton(boolean isshow) {
        // INVISIBLE keeps the button's space in the layout, so the list does not shift when it
        // hides.
        btn_commit.setVisibility(isshow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void iOnChangeLoc(String loc) {
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(0));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(0);
            imageBean.location = loc;
            imageBean.imageList = new ArrayList<>();
            imageBean.workBaseId = providerId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imageBean.location = loc;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }
    }

    @Override
    public void iOnClickAloneImage(AloneDetectionBean detectionBean, int imageNum, String title, int titleIndex, int imageIndex, List<AloneImageAndRecordBean> imgList, boolean isWork) {
        showImageList(detectionBean.id, true, imageNum, title, titleIndex, imageIndex, imgList, isWork);
    }

    void showImageList(long id, boolean isAlone, int imageNum, String title, int titleIndex, int imageIndex, List<AloneImageAndRecordBean> imgList, boolean isWork) {
        // A new picker dialog is made on each call; it lets the user pick at most 9 - imageNum
        // items, e.g. 4 with 5 already present.
        numDialog = new X3BottomAloneImageNumDialog(this);
        numDialog.setiOnSelectImage(this);
        numDialog.show();
        numDialog.getImageList(9 - imageNum, id, isAlone, title, titleIndex, imageIndex, imgList, isWork);
    }

    @Override
    public void iOnSelectImage(List<AloneImageAndRecordBean> pathList, int titleIndex, int imageIndex, boolean isWork) {
        if (aloneImageDialog != null && aloneImageDialog.isShowing()) aloneImageDialog.dismiss();
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + imageName);
        addRefreshList(imageBean, pathList, titleIndex, imageIndex, isWork);
    }

    @Override
    public void iOnRemoveImage(AloneImageAndRecordBean aloneImageAndRecordBean, int titleIndex, int imageIndex, boolean isWork) {
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + imageName);
        if (imageBean == null) return;
        List<AloneImageAndRecordBean> imageList = imageBean.imageList;
        int curIndex = -1;
        if (imageList != null) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getId() == aloneImageAndRecordBean.getId()) {
                    curIndex = i;
                }
            }
            if (curIndex != -1) {
                imageList.remove(curIndex);
            }
            imageBean.imageList = imageList;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
            WorkNewImageBean ib = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + imageName);
            addRefreshList(ib, new ArrayList<>(), titleIndex, imageIndex, isWork);

        }

    }

    @Override
    public void iOnClickRemovePicture(int index, String title, int imageIndex, String imageTitle, int imageNum, int mPosition, boolean isWork) {
        imageName = imageTitle;
        WorkNewImageBean imageBean;
        if (isWork)
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + imageTitle);
        else
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + imageTitle);
        if (imageBean != null) {
            List<AloneImageAndRecordBean> imageList = imageBean.imageList;
            if (X3StringUtils.isListEmpty(imageList)) imageList = new ArrayList<>();
            if (mPosition < imageList.size()) imageList.remove(mPosition);
            imageBean.imageList = imageList;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
            if (isWork)
                imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + imageTitle);
            else
                imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + title + imageTitle);
            if (imageBean == null) return;
            refreshAdapter(imageBean.imageList, index, imageIndex);
        }
        changeButton();
        isChange = true;
        resetSubmitFlag();
        SpHelper.saveData(providerId() + workBean.name + "work_init_submit_flag", true);
    }

    private boolean isSelectProduce() {
        // Every needPhoto procedure must have a record with at least one image; procedures without
        // needPhoto are not checked, and an empty procedure list passes.
        List<ProcessNewBean.ProcedureTempletEntityListDTO> procedureList = getDtoList();
        checkWorkProcessList(procedureList, false);
        if (!X3StringUtils.isListEmpty(procedureList)) {
            for (int i = 0; i < procedureList.size(); i++) {
                ProcessNewBean.ProcedureTempletEntityListDTO procedureBean = procedureList.get(i);
                boolean needPhoto = procedureBean.needPhoto;
                if (needPhoto) {
                    // The index in the key is the position after nameless entries are removed,
                    // matching how addAdapterList numbered the records.
                    WorkNewImageBean workCurrentBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getString(R.string.x3_situation_construction) + procedureBean.name + i);
                    if (workCurrentBean == null) {
                        return false;
                    }
                    List<AloneImageAndRecordBean> imageList = workCurrentBean.imageList;
                    if (X3StringUtils.isListEmpty(imageList)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * 判断是否至少有一张图片上传成功
     */
    public boolean isUpLoadSuccessOne(List<AloneImageAndRecordBean> carmageList) {
        // Only items with upload status 1 count, and an empty list returns false.
        for (int i = 0; i < carmageList.size(); i++) {
            if (carmageList.get(i).getUploadStatus() == 1) return true;
        }
        return false;
    }

    /**
     * 施工过程判断
     */
    private boolean isUpLoadProcessSuccessOne() {
        // Stricter than isSelectProduce: every needPhoto procedure needs at least one item with
        // status 1, so a slot with only pending uploads fails.
        List<ProcessNewBean.ProcedureTempletEntityListDTO> procedureList = getDtoList();
        checkWorkProcessList(procedureList, false);
        if (!X3StringUtils.isListEmpty(procedureList)) {
            for (int i = 0; i < procedureList.size(); i++) {
                ProcessNewBean.ProcedureTempletEntityListDTO procedureBean = procedureList.get(i);
                boolean needPhoto = procedureBean.needPhoto;
                if (needPhoto) {
                    WorkNewImageBean workCurrentBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getString(R.string.x3_situation_construction) + procedureBean.name + i);
                    if (workCurrentBean == null) {
                        return false;
                    }
                    List<AloneImageAndRecordBean> imageList = workCurrentBean.imageList;
                    if (imageList == null) {
                        return false;
                    } else {
                        boolean upLoadSuccessOne = isUpLoadSuccessOne(imageList);
                        if (!upLoadSuccessOne) return false;
                    }
                }
            }
        }
        return true;
    }


    @Override
    public void iOnAgainUploadImage(String path, int titleIndex, String title, int imageIndex, String imageTitle, int imageNum, List<AloneImageAndRecordBean> imgList, boolean isWork) {
        imageName = imageTitle;
        if (mPresenter != null) {
            mPresenter.uploadWavAws(new File(path), titleIndex, title, imageIndex, imageTitle, providerId(), path, isWork);
        }
        resetSubmitFlag();
    }

    @Override
    public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, String imageName, boolean isWork) {
        WorkNewImageBean imageBean;
        if (isWork)
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + imageName);
        else
            imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(titleIndex));
        if (imageBean == null) {
            imageBean = new WorkNewImageBean();
            imageBean.imageList = mList;
            imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(titleIndex);
            imageBean.workBaseId = providerId();
            DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        } else {
            imageBean.imageList = mList;
            DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        }
        resetSubmitFlag();
        SpHelper.saveData(providerId() + workBean.name + "work_init_submit_flag", true);
    }

    @Override
    public void iOnGetLocation() {
        if (isFinishing()) {
            if (fusedLocationUtils != null)
                fusedLocationUtils.onDestory();
            return;
        }
        if (fusedLocationUtils != null)
            fusedLocationUtils.startLocation();
    }

    @Override
    public void iOnGetLocation(boolean isOnlyLoc) {
        this.isOnlyLoc = isOnlyLoc;
        if (isFinishing()) {
            if (fusedLocationUtils != null) fusedLocationUtils.onDestory();
            return;
        }
        if (fusedLocationUtils != null)
            fusedLocationUtils.startLocation();
    }

    @Override
    public void iOnGetLocationSuccess(ProcessPointLocBean locationBean) {
        System.out.println("定位" + locationBean);
        this.locationBean = locationBean;
        if (isFinishing()) {
            if (fusedLocationUtils != null) fusedLocationUtils.onDestory();
            return;
        }
        if (locationBean == null || X3StringUtils.isEmpty(locationBean.locName)) {
            return;
        }
        if (fusedLocationUtils != null) fusedLocationUtils.onDestory();
        if (processAdapter == null) return;
        processAdapter.changeLocation(null, 2, locationBean);
    }

    @Override
    public void iOnGetLocationFailed() {
        if (isFinishing()) {
            fusedLocationUtils.onDestory();
            return;
        }
    }

    private void commitData() {
        // Submit in steps: needs the loaded template and at least one car photo with status 1. It
        // then copies sections 0, 1 and 2, then the procedures, then requires an uploaded image
        // per needPhoto procedure. Sections 3 and 4, the plan and the user comment follow, and the
        // result goes to the presenter. Only empty car photos and empty needPhoto procedures show
        // a toast; the other checks return silently.
        if (currentMainBean == null) {
            return;
        }
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(0));
        if (imageBean == null) {
            return;
        }
        List<AloneImageAndRecordBean> imageList = imageBean.imageList;
        if (X3StringUtils.isListEmpty(imageList)) {
            X3ToastUtils.showMessage(getString(R.string.complete_required_content_first));
            return;
        }
        if (!isUpLoadSuccessOne(imageList)) {
            return;
        }
        // resCommentList is rebuilt from the stored records in section order, so the summary
        // posted on success reflects what is being sent.
        resCommentList.clear();
        ProcessNewBean.WorkProcedureResourceEntityDTO workBean = currentMainBean.workProcedureResourceEntity;
        if (workBean == null) workBean = new ProcessNewBean.WorkProcedureResourceEntityDTO();
        WorkNewImageBean carConfirmBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(0));
        // Section 0 is re-read here; it is non-null because the same key was found just above.
        workBean.carConfirmLocation = carConfirmBean.location;
        workBean.carConfirmResourceIdList = getResourceList(carConfirmBean.imageList);
        // isFirst puts the car-photo entry at the head of the list.
        setWorkResUrlCommentList(true, carConfirmBean.imageList, "");
        if (X3StringUtils.isListEmpty(carConfirmBean.imageList))
            hasReqImg = false;
        // The records for sections 1 to 4 are created by getImageUrlList when the screen is built
        // with a resource entity. A missing record is read here as an empty one.
        WorkNewImageBean skuBean = searchSectionBean(1);
        workBean.skuConfirmResourceIdList = getResourceList(skuBean.imageList);
        workBean.skuConfirmEvaluation = skuBean.workComment;
        setWorkResUrlCommentList(false, skuBean.imageList, skuBean.workComment);
        WorkNewImageBean workBeforeBean = searchSectionBean(2);
        workBean.workBeforeResourceIdList = getResourceList(workBeforeBean.imageList);
        workBean.workBeforeEvaluation = workBeforeBean.workComment;
        setWorkResUrlCommentList(false, workBeforeBean.imageList, workBeforeBean.workComment);
        // Uses stored construction records when any exist, otherwise the template list itself;
        // nameless entries are then removed from whichever list it is.
        List<ProcessNewBean.ProcedureTempletEntityListDTO> procedureList = getDtoList();
        checkWorkProcessList(procedureList, false);
        if (!X3StringUtils.isListEmpty(procedureList)) {
            for (int i = 0; i < procedureList.size(); i++) {
                ProcessNewBean.ProcedureTempletEntityListDTO procedureBean = procedureList.get(i);
                boolean needPhoto = procedureBean.needPhoto;
                // The record key uses the position in the filtered list; procedures with no record
                // are skipped and keep their existing resource lists.
                WorkNewImageBean workCurrentBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getString(R.string.x3_situation_construction) + procedureBean.name + i);
                if (workCurrentBean == null) {
                    continue;
                }
                if (needPhoto) {
                    List<AloneImageAndRecordBean> imageList2 = workCurrentBean.imageList;
                    if (X3StringUtils.isListEmpty(imageList2)) {
                        X3ToastUtils.showMessage(getString(R.string.complete_required_content_first));
                        return;
                    }
                }
                if (needPhoto && X3StringUtils.isListEmpty(carConfirmBean.imageList))
                    hasReqImg = false;
                // Both ids and URLs of every stored item are sent, whatever their upload status.
                procedureBean.resourceIdList = getResourceList(workCurrentBean.getImageList());
                procedureBean.resourceURLList = getWorkResourceUrlList(workCurrentBean.getImageList());
                setWorkResUrlCommentList(false, workCurrentBean.imageList, workCurrentBean.workComment);
                procedureList.remove(i);
                procedureList.add(i, procedureBean);
            }
        }
        // The procedure list, possibly rebuilt from the store, replaces the template list in the
        // bean that gets saved.
        currentMainBean.procedureTempletEntityList = procedureList;
        // Checked after the procedure data has been written into currentMainBean, so a failed
        // check still leaves those changes in the bean.
        if (!isUpLoadProcessSuccessOne()) {
            return;
        }
        WorkNewImageBean workAfterBean = searchSectionBean(3);
        workBean.workAfterResourceIdList = getResourceList(workAfterBean.imageList);
        workBean.workAfterEvaluation = workAfterBean.workComment;
        setWorkResUrlCommentList(false, workAfterBean.imageList, workAfterBean.workComment);
        WorkNewImageBean dismantleBean = searchSectionBean(4);
        workBean.dismantleConfirmResourceIdList = getResourceList(dismantleBean.imageList);
        workBean.dismantleConfirmEvaluation = dismantleBean.workComment;
        setWorkResUrlCommentList(false, dismantleBean.imageList, dismantleBean.workComment);
        currentMainBean.workProcedureResourceEntity = workBean;
        WorkNewImageBean planBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getString(R.string.situation_go_plan));
        // A missing plan record sends an empty plan list instead of null.
        currentMainBean.serviceBaseShortList = planBean == null ? new ArrayList<>() : planBean.shortList;
        WorkNewImageBean commentBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getString(R.string.x3_user_comments));
        // Without a user-comment record the evaluation and sound id loaded with the template are
        // sent unchanged.
        if (commentBean != null) {
            currentMainBean.evaluation = commentBean.workComment;
            currentMainBean.evaluationSoundId = commentBean.evaluationSoundId;
        }
        if (mPresenter != null) {
            mPresenter.saveWorkProceudreInfo(currentMainBean);
        }
    }

    private WorkNewImageBean searchSectionBean(int i) {
        // A missing record is treated as empty, so the section sends empty id lists and a null
        // comment.
        WorkNewImageBean bean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(i));
        return bean == null ? new WorkNewImageBean() : bean;
    }

    private boolean checkHasCarConfirm(List<AloneImageAndRecordBean> tmpList) {
        boolean has = false;
        if (!X3StringUtils.isListEmpty(tmpList)) {
            for (AloneImageAndRecordBean b : tmpList) {
                if (has) {
                    break;
                }
                ProcessResBean.ResBean rb = new ProcessResBean.ResBean();
                if (!X3StringUtils.isEmpty(b.getHttpPath())) {
                    rb.url = b.getHttpPath();
                    if (X3StringUtils.isListEmpty(resBeanList)) {
                        continue;
                    }
                    for (ProcessResBean prb : resBeanList) {
                        if (has) {
                            break;
                        }
                        List<ProcessResBean.ProcessUrlComment> resCommentList = prb.resCommentList;
                        if (X3StringUtils.isListEmpty(resCommentList)) {
                            continue;
                        }
                        for (ProcessResBean.ProcessUrlComment puc : resCommentList) {
                            if (has) {
                                break;

                            }
                            List<ProcessResBean.ResBean> resList = puc.resList;
                            if (X3StringUtils.isListEmpty(resList)) {
                                continue;
                            }
                            for (ProcessResBean.ResBean rs : resList) {
                                if (rb.url.equalsIgnoreCase(rs.url)) {
                                    has = true;
                                    break;
                                }
                            }
                        }

                    }
                }

            }
        }
        return has;
    }

    private void setWorkResUrlCommentList(boolean isFirst, List<AloneImageAndRecordBean> tmpList, String command) {
        // Appends one section entry to resCommentList with the comment and its media typed by URL
        // ending, as in addAdapterList; isFirst inserts it at the head instead. An empty item list
        // leaves resList unset.
        ProcessResBean.ProcessUrlComment processUrlComment = new ProcessResBean.ProcessUrlComment();
        processUrlComment.comment = command;
        List<ProcessResBean.ResBean> tmpResList = new ArrayList<>();
        tmpResList.clear();
        if (!X3StringUtils.isListEmpty(tmpList)) {
            for (AloneImageAndRecordBean b : tmpList) {
                ProcessResBean.ResBean rb = new ProcessResBean.ResBean();
                if (!X3StringUtils.isEmpty(b.getHttpPath())) {
                    rb.url = b.getHttpPath();
                    if (b.getHttpPath().endsWith("jpg") ||
                            b.getHttpPath().endsWith("png") ||
                            b.getHttpPath().endsWith("jpeg")) {
                        rb.type = "image";
                    } else
                        rb.type = "video";
                }

                tmpResList.add(rb);
            }
            processUrlComment.resList = tmpResList;
        }
        if (isFirst)
            resCommentList.add(0, processUrlComment);
        else
            resCommentList.add(processUrlComment);
    }

    private void setWorkResUrlCommentList(boolean isFirst, boolean isSelf, List<AloneImageAndRecordBean> tmpList, String command) {
        ProcessResBean.ProcessUrlComment processUrlComment = new ProcessResBean.ProcessUrlComment();
        processUrlComment.comment = command;
        List<ProcessResBean.ResBean> tmpResList = new ArrayList<>();
        tmpResList.clear();
        if (!X3StringUtils.isListEmpty(tmpList)) {
            for (AloneImageAndRecordBean b : tmpList) {
                ProcessResBean.ResBean rb = new ProcessResBean.ResBean();
                if (!X3StringUtils.isEmpty(b.getHttpPath())) {
                    rb.url = b.getHttpPath();
                    if (b.getHttpPath().endsWith("jpg") ||
                            b.getHttpPath().endsWith("png") ||
                            b.getHttpPath().endsWith("jpeg")) {
                        rb.type = "image";
                    } else
                        rb.type = "video";
                }

                tmpResList.add(rb);
            }
            processUrlComment.resList = tmpResList;
        }
        if (isFirst)
            resCommentList.add(0, processUrlComment);
        else if (isSelf)
            resCommentList.add(0, processUrlComment);
        else
            resCommentList.add(processUrlComment);
    }

    private List<ProcessNewBean.ProcedureTempletEntityListDTO> getDtoList() {
        // Rebuilds procedures from the stored construction records, in the order the store returns
        // them. With no records it returns the template list itself, not a copy, so callers that
        // filter it change the template list too.
        List<ProcessNewBean.ProcedureTempletEntityListDTO> procedureList = null;
        List<WorkNewImageBean> imageBeanList = DaoSessionUtils.getInstance().searchProcessBean(providerId() + workingProcedureName + getProcessTitle(6));
        if (!X3StringUtils.isListEmpty(imageBeanList)) {
            List<ProcessNewBean.ProcedureTempletEntityListDTO> tmpPList = new ArrayList<>();
            for (int i = 0; i < imageBeanList.size(); i++) {
                WorkNewImageBean entity = imageBeanList.get(i);
                ProcessNewBean.ProcedureTempletEntityListDTO tmpDTO = new ProcessNewBean.ProcedureTempletEntityListDTO();
                tmpDTO.name = entity.name;
                tmpDTO.sn = entity.sn;
                tmpDTO.technicsSn = entity.technicsSn;
                tmpDTO.isCustomeProcess = entity.isCustomeProcess;
                tmpDTO.needPhoto = entity.needPhoto;
                tmpDTO.standardOrNot = entity.standardOrNot;
                tmpDTO.imageList = X3StringUtils.isListEmpty(entity.imageList) ? new ArrayList<>() : entity.imageList;
                tmpDTO.evaluation = entity.workComment;
                tmpPList.add(tmpDTO);
            }
            procedureList = tmpPList;
        } else {
            procedureList = currentMainBean.procedureTempletEntityList;
        }
        return procedureList;
    }

    private List<Long> getResourceList(List<AloneImageAndRecordBean> mList) {
        // Collects the id of every item in list order; an empty or null list gives an empty list.
        List<Long> idList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(mList)) return idList;
        for (AloneImageAndRecordBean imageAndRecordBean : mList) {
            idList.add(imageAndRecordBean.getId());
        }
        return idList;
    }

    private List<String> getWorkResourceUrlList(List<AloneImageAndRecordBean> mList) {
        // Collects the URL of every item in list order, including items that have none.
        List<String> list = new ArrayList<>();
        if (X3StringUtils.isListEmpty(mList)) return list;
        for (AloneImageAndRecordBean imageAndRecordBean : mList) {
            list.add(imageAndRecordBean.getHttpPath());
        }
        return list;
    }


    public void showDilog() {
        // The dialog is created once; its click handler is set on each show. Confirming submits,
        // and a successful save closes the screen; cancelling leaves without saving.
        if (backDialog == null) {
            backDialog = new X3PointDialog(this, "", getString(R.string.submit_modified_information), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
        }
        backDialog.show();
        backDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
            @Override
            public void iBtnAffirmClick() {
                commitData();
            }

            @Override
            public void iBtnCancelClick() {
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("施工工艺页");
        boolean hasShowMust = (boolean) SpHelper.getData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, false);
        if (hasShowMust) {
            rl_top.setVisibility(View.GONE);
            v_top_holder.setVisibility(View.GONE);
        } else {
            rl_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("施工工艺页");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saved on every stop; the next initView or onResume for this mobile then hides the hint
        // banner.
        SpHelper.saveData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        isShowRequired = isChecked;
        SpHelper.saveData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, isChecked);
        if (processAdapter != null) {
            processAdapter.changeShowRequired(isShowRequired);
        }
    }

    /**
     * Running count of non-standard procedures, mirrored in the preference keyed by the
     * construction prefix; addAdapterList, iOnClickOk and deleteProcess keep both in step.
     */
    private int addCustomeCount = 0;

    @Override
    public void iOnClickAddProcess() {

        addCustomeCount = (int) SpHelper.getData(providerId() + workingProcedureName + getProcessTitle(6) + "", 0);
        Log.e("sssssss", "iOnClickAddProcess addCustomeCount = " + addCustomeCount);
        if (addCustomeCount >= 100) {
            X3ToastUtils.showMessage(getString(R.string.x3_construction_process_count_limit));
            return;
        }
        X3BottomInputProcessNameDialog nameDialog = new X3BottomInputProcessNameDialog(this);
        nameDialog.setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) nameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
        nameDialog.setIOnClickOk(this);
    }

    @Override
    public void iOnClickOk(String content) {
        changeButtonStatus(false);
        List<ProgressListBean> mList = processAdapter.getmList();
        if (X3StringUtils.isListEmpty(mList)) return;
        ProgressListBean progressListBean = mList.get(3);
        List<ProcessNewBean.ProcedureTempletEntityListDTO> pList = progressListBean.pList;
        if (X3StringUtils.isListEmpty(pList)) pList = new ArrayList<>();
        checkWorkProcessList(pList, false);
        // The count is raised before the record is stored and saved back to the preference at the
        // end; with 3 existing steps the new one gets customeCount 4.
        int count = ++addCustomeCount;
        Log.e("sssssss", "iOnClickOk  ++addCustomeCount = " + count);
        WorkNewImageBean imageBean = new WorkNewImageBean();
        // The key's index is the current list size, i.e. the new step's position: with 2 steps
        // named "A" and "B", adding "C" gives prefix + "C" + 2.
        imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(6) + content + pList.size();
        imageBean.processKey = providerId() + workingProcedureName + getProcessTitle(6);
        // sn and technicsSn differ by one or two underscores before the same timestamp, and the
        // stored record and the list entry each take their own timestamp.
        imageBean.sn = currentMainBean.technicTempletSn + "_" + System.currentTimeMillis();
        imageBean.technicsSn = currentMainBean.technicTempletSn + "__" + System.currentTimeMillis();
        imageBean.isCustomeProcess = true;
        imageBean.needPhoto = true;
        imageBean.imageList = new ArrayList<>();
        imageBean.workBaseId = providerId();
        imageBean.name = content;
        imageBean.customeCount = count;
        DaoSessionUtils.getInstance().insertWorkNewBean(imageBean);
        ProcessNewBean.ProcedureTempletEntityListDTO entityListDTO = new ProcessNewBean.ProcedureTempletEntityListDTO();
        entityListDTO.name = content;
        entityListDTO.sn = currentMainBean.technicTempletSn + "_" + System.currentTimeMillis();
        entityListDTO.technicsSn = currentMainBean.technicTempletSn + "__" + System.currentTimeMillis();
        entityListDTO.isCustomeProcess = true;
        entityListDTO.needPhoto = true;
        entityListDTO.standardOrNot = false;
        entityListDTO.imageList = new ArrayList<>();
        pList.add(entityListDTO);
        List<List<AloneImageAndRecordBean>> allList = new ArrayList<>();
        List<WorkNewImageBean> imageBeanList = DaoSessionUtils.getInstance().searchProcessBean(providerId() + workingProcedureName + getProcessTitle(6));
        // After the insert above the store normally holds at least this record; an empty result
        // returns before the adapter is updated.
        if (X3StringUtils.isListEmpty(imageBeanList)) return;
        // Image lists are re-read per step by name plus position, so every step in pList needs a
        // record stored under that key.
        for (int i = 0; i < pList.size(); i++) {
            String name = pList.get(i).name;
            WorkNewImageBean imageBean1 = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + name + i);
            allList.add(X3StringUtils.isListEmpty(imageBean1.imageList) ? new ArrayList<>() : imageBean1.imageList);
        }
        progressListBean.pList = pList;
        progressListBean.pImageList = allList;
        mList.remove(3);
        mList.add(3, progressListBean);
        if (processAdapter != null)
            processAdapter.changeDate(mList, 3);
        SpHelper.saveData(providerId() + workingProcedureName + getProcessTitle(6) + "", count);
        resetSubmitFlag();
    }

    private void checkWorkProcessList(List<ProcessNewBean.ProcedureTempletEntityListDTO> pList, boolean isStart) {
        // Removes entries with an empty name in place. With isStart, a list holding only one
        // nameless entry is kept as a placeholder; e.g. [""] stays, ["", "A"] becomes ["A"].
        if (X3StringUtils.isListEmpty(pList)) return;
        if (pList.size() == 1 && X3StringUtils.isEmpty(pList.get(0).name) && isStart)
            return;
        for (Iterator<ProcessNewBean.ProcedureTempletEntityListDTO> iterator = pList.iterator(); iterator.hasNext(); ) {
            ProcessNewBean.ProcedureTempletEntityListDTO next = iterator.next();
            if (X3StringUtils.isEmpty(next.name)) {
                iterator.remove();
            }
        }

    }

    @Override
    public void iOnClickOk(String content, int index) {
        List<ProgressListBean> mList = processAdapter.getmList();
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + oldName + index);
        if (imageBean == null) return;
        imageBean.name = content;
        imageBean.workKey = providerId() + workingProcedureName + getProcessTitle(6) + content + index;
        DaoSessionUtils.getInstance().updateWorkNewBean(imageBean);
        List<ProcessNewBean.ProcedureTempletEntityListDTO> tmpPList = new ArrayList<>();
        ProgressListBean progressListBean = mList.get(3);
        tmpPList = progressListBean.pList;
        if (tmpPList != null && tmpPList.size() > index) {
            ProcessNewBean.ProcedureTempletEntityListDTO dto = tmpPList.get(index);
            dto.name = content;
            tmpPList.remove(index);
            tmpPList.add(index, dto);

        }
        progressListBean.pList = tmpPList;
        mList.remove(3);
        mList.add(3, progressListBean);
        if (processAdapter != null)
            processAdapter.changeDate(mList, 3);
        resetSubmitFlag();
    }

    /**
     * Name of the step being renamed, kept between iOnClickTitle and the rename callback.
     */
    private String oldName = "";

    @Override
    public void iOnClickTitle(int index, String name, String serviceBaseSn) {
        oldName = name;
        X3BottomInputProcessNameDialog nameDialog = new X3BottomInputProcessNameDialog(this);
        nameDialog.setOldName(name);
        nameDialog.setModify(true);
        nameDialog.setModifyIndex(index);
        nameDialog.setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) nameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
        nameDialog.setIOnClickOk(this);
    }

    @Override
    public void inOnClickDelete(String imageName, boolean isHavePicture) {
        if (isHavePicture) {
            if (delDialog == null)
                delDialog = new X3PointDialog(this, "", getString(R.string.x3_construction_process_delete_tips), getString(R.string.x3_cancel_info), getString(R.string.x3_affirm_info));
            delDialog.show();
            delDialog.setRightClick(v -> {
                delDialog.dismiss();
                deleteProcess(imageName);
            });

        } else {
            deleteProcess(imageName);
            changeButton();
        }

    }

    private void deleteProcess(String imageName) {
        // Deletes the step record, renumbers the remaining keys and redraws section 3, then lowers
        // the custom count with a floor of 0 (0 stays 0). A missing record changes nothing.
        WorkNewImageBean imageBean = DaoSessionUtils.getInstance().searchWorkNewBean(providerId() + workingProcedureName + getProcessTitle(6) + imageName);
        if (imageBean == null) {
            return;
        }
        DaoSessionUtils.getInstance().deleteWorkNewBean(imageBean);
        List<ProgressListBean> progressListBeans = refreshWorkProcess();
        if (processAdapter != null)
            processAdapter.changeDate(progressListBeans, 3);
        int count = --addCustomeCount;
        if (count < 0) count = 0;
        SpHelper.saveData(providerId() + workingProcedureName + getProcessTitle(6) + "", count);
        Log.e("sssssss", "  deleteProcess = " + count);
    }

    private List<ProgressListBean> refreshWorkProcess() {
        // Reloads the construction records after a delete and rewrites each key with its new
        // position: with steps A0, B1, C2, deleting B leaves A0 and C1. The rebuilt list replaces
        // position 3 of the adapter list, and that list is returned.
        List<WorkNewImageBean> imageBeanList = DaoSessionUtils.getInstance().searchProcessBean(providerId() + workingProcedureName + getProcessTitle(6));
        List<ProcessNewBean.ProcedureTempletEntityListDTO> pList = new ArrayList<>();
        List<List<AloneImageAndRecordBean>> allList = new ArrayList<>();
        // Records with no name are dropped from the working list only; they stay in the store.
        for (Iterator<WorkNewImageBean> iterator = imageBeanList.iterator(); iterator.hasNext(); ) {
            WorkNewImageBean entity = iterator.next();
            if (entity == null || X3StringUtils.isEmpty(entity.name)) {
                iterator.remove();
            }
        }
        // When no named step remains, a nameless placeholder with the template sn keeps the
        // construction section in place; checkWorkProcessList with isStart keeps it.
        if (X3StringUtils.isListEmpty(imageBeanList)) {
            ProcessNewBean.ProcedureTempletEntityListDTO tmpDTO = new ProcessNewBean.ProcedureTempletEntityListDTO();
            tmpDTO.name = "";
            tmpDTO.sn = currentMainBean.technicTempletSn;
            tmpDTO.technicsSn = currentMainBean.technicTempletSn;
            tmpDTO.isCustomeProcess = false;
            tmpDTO.needPhoto = false;
            tmpDTO.standardOrNot = false;
            tmpDTO.imageList = new ArrayList<>();
            pList.add(tmpDTO);
            allList.add(new ArrayList<>());
        } else {
            for (int i = 0; i < imageBeanList.size(); i++) {
                WorkNewImageBean entity = imageBeanList.get(i);
                ProcessNewBean.ProcedureTempletEntityListDTO tmpDTO = new ProcessNewBean.ProcedureTempletEntityListDTO();
                tmpDTO.name = entity.name;
                tmpDTO.sn = entity.sn;
                tmpDTO.technicsSn = entity.technicsSn;
                tmpDTO.isCustomeProcess = entity.isCustomeProcess;
                tmpDTO.needPhoto = entity.needPhoto;
                tmpDTO.standardOrNot = entity.standardOrNot;
                tmpDTO.imageList = X3StringUtils.isListEmpty(entity.imageList) ? new ArrayList<>() : entity.imageList;
                pList.add(tmpDTO);
                entity.workKey = providerId() + workingProcedureName + getProcessTitle(6) + entity.name + i;
                DaoSessionUtils.getInstance().updateWorkNewBean(entity);
            }
            checkWorkProcessList(pList, true);

            for (ProcessNewBean.ProcedureTempletEntityListDTO entityListDTO : pList) {
                allList.add(X3StringUtils.isListEmpty(entityListDTO.imageList) ? new ArrayList<>() : entityListDTO.imageList);
            }
        }

        // Assumes the adapter list already holds the construction section at position 3.
        List<ProgressListBean> mList = processAdapter.getmList();
        ProgressListBean progressListBean = mList.get(3);
        progressListBean.pList = pList;
        progressListBean.pImageList = allList;
        mList.remove(3);
        mList.add(3, progressListBean);
        return mList;


    }


}

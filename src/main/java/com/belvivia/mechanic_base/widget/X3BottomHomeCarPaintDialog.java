/*
 * Shows a bottom sheet for the paint items of an inspection, each with a title, a photo strip and
 * choice questions; the items are fetched by setQuestionSystemSn and sent back by the affirm
 * button. showTyreView turns the fetched list into views and fills shared maps keyed by sn: one
 * photo adapter per item, plus the choice adapters and current answers per question. The click,
 * camera and upload handlers later read and update these maps. Photos return over EventBus, are
 * added to the item whose camera button was tapped last, are uploaded at once, and are then marked
 * uploaded or failed by matching their path. The host context must be both an Activity and an
 * X3IBaseView, because it is cast to each.
 */
package com.belvivia.mechanic_base.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3CameraDetectionNewAdapter;
import com.belvivia.mechanic_base.adapter.main.X3CarBothChoiceAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.main.CarTyreAloneBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单独摄像的项目的车漆的弹框
 */

public class X3BottomHomeCarPaintDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, X3CarBothChoiceAdapter.IOnClickChoice, X3CameraDetectionNewAdapter.IOnItemCameraClick, X3CarPaintView.IOnClickChangeCar {

    private TextView tv_affirm;
    private ImageView iv_cancel;
    private ImageView iv_pass;
    private NestedScrollView nv_view;
    private LinearLayout ll_content;
    private LinearLayout ll_title;
    private X3MarqueeText tv_title;
    private X3CarPaintView cv_view;
    private ImageView iv_car;

    private X3AlonePassDialog passDialog; //全部通过的dialog
    /**
     * Builds the photo RecyclerView placed under each item title.
     */
    private X3AloneLayoutUtils layoutUtils;

    /**
     * The list from the last fetch; save edits these same bean objects in place and sends the list
     * back, and both buttons do nothing while it is null or empty.
     */
    private List<CarTyreAloneBean> mList;
    //三级问题sn和容器的map
    private HashMap<String, AloneCarBean> cameraAllMap;
    /**
     * Maps question sn to the answer text now selected. It is seeded with the server answer in
     * showQuestionItem, changed by choice clicks and by pass-all, and read when saving.
     */
    private HashMap<String, String> answerMap;
    /**
     * Maps question sn to its choice adapter; only CHOICE questions get an entry, so lookups for
     * other types return null.
     */
    private HashMap<String, X3CarBothChoiceAdapter> choiceMap;
    /**
     * Item title views, in the order the five marker sns appear in the fetched data.
     * iOnClickChange reads indexes 0 to 4 to pick the scroll target.
     */
    private List<View> viewList;
    /**
     * Running total of questions of every type, summed in showTyreView; the pass button counts
     * CHOICE questions separately in its own local variable.
     */
    private int allNum;
    /**
     * Set when permissions are granted in iOnItemCameraClick. onGetPictureOrVideo uses it to pick
     * which item receives the returned photos.
     */
    private String cameraSn; //拍照当前的项目sn
    private Drawable pointDraw;
    /**
     * Kept from setQuestionSystemSn so that saveDetection sends the same id back with the answers.
     */
    private long receiveBaseId;
    public X3BottomHomeCarPaintDialog(@NonNull Context context) {
        super(context);
    }


    /**
     * Reports false to X3BaseBottomSheetDialog. The close paths shown here are iv_cancel and a
     * successful save, and both call dismiss().
     */
    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * Looks up the views, wires the click listeners, and makes this dialog the side-change
     * listener of the car picture view, so iOnClickChange runs when a side is chosen there.
     */
    @Override
    protected void initView() {
        tv_affirm = getView(R.id.tv_affirm);
        iv_cancel = getView(R.id.iv_cancel);
        iv_car = getView(R.id.iv_car);
        ll_content = getView(R.id.ll_content);
        nv_view = getView(R.id.nv_view);
        tv_title = getView(R.id.tv_title);
        iv_pass = getView(R.id.iv_pass);
        cv_view = getView(R.id.cv_view);
        ll_title = getView(R.id.ll_title);
        cv_view.setiOnClickChangeCar(this);

        tv_affirm.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        iv_pass.setOnClickListener(this);
        layoutUtils = new X3AloneLayoutUtils(mContext);

        pointDraw = mContext.getResources().getDrawable(R.mipmap.x3_point_pass);
        // Bounds must be set on a Drawable before it can be drawn; here they are its minimum width
        // and height.
        pointDraw.setBounds(0, 0, pointDraw.getMinimumWidth(), pointDraw.getMinimumHeight());

        // Only scrollY == 0 is handled: going back to the very top resets the car view and shows
        // the front image, and scrolling elsewhere changes nothing here.
        nv_view.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //顶部的时候是外观
            if (scrollY == 0) {
                cv_view.startAnim(114, 1); //外观
                iv_car.setImageResource(R.mipmap.x3_alone_car_front_point);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // Registers for EventBus while the layout id is requested, so onGetPictureOrVideo can
        // receive camera results. dismiss() does the matching unregister, so the two must stay
        // paired.
        EventBus.getDefault().register(this);
        return R.layout.x3_home_car_paint_bottom_dialog;
    }

    /**
     * Loads the items for the given system sn and base id. The request is tied to the host
     * lifecycle through bindToLife, and an empty or null result leaves the sheet unchanged.
     */
    public void setQuestionSystemSn(String questionToSystemSn, long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
        // The request errors are ignored in showError, and LoadingMessage returns null for this
        // call.
        NetWorkHttp.getApi().getQuestionSystemSn(questionToSystemSn, receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarTyreAloneBean>>("3107") {

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void onDone(List<CarTyreAloneBean> carTyreAloneBeans) {
                        if (X3StringUtils.isListEmpty(carTyreAloneBeans)) {
                            return;
                        }
                        showTyreView(carTyreAloneBeans);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Rebuilds all content from scratch. The views are cleared and every map and list is
     * recreated, so a second fetch never mixes with the state of the first.
     */
    private void showTyreView(List<CarTyreAloneBean> mList) {
        this.mList = mList;
        ll_content.removeAllViews();
        choiceMap = new HashMap<>();
        cameraAllMap = new HashMap<>();
        answerMap = new HashMap<>();
        viewList = new ArrayList<>();
        allNum = 0;
        //显示每条问题
        for (int i = 0; i < mList.size(); i++) {
            CarTyreAloneBean tyreAloneBean = mList.get(i);
            String sn = tyreAloneBean.sn;
            List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = tyreAloneBean.questionBaseEntityList;

            // Puts a 10dp grey divider before every item except the first; with three items, two
            // dividers are added.
            if (i > 0) {
                View lineView = new View(mContext);
                LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, X3ScreenUtils.dipToPx(10, mContext));
                lineView.setLayoutParams(lineLayout);
                lineView.setBackgroundColor(Color.parseColor("#F5F5F7"));
                ll_content.addView(lineView);
            }

            //一个轮胎的
            View titleView = View.inflate(mContext, R.layout.x3_detection_title_item, null);
            TextView tv_title = titleView.findViewById(R.id.tv_title);
            TextView tv_set = titleView.findViewById(R.id.tv_set); //重置按钮
            // The reset button of the shared title layout is hidden but keeps its space, because
            // the visibility is INVISIBLE rather than GONE.
            tv_set.setVisibility(View.INVISIBLE);
            ll_content.addView(titleView);
            tv_title.setText(tyreAloneBean.toItem + "");

            X3MyRecyclerview photoRecy = layoutUtils.getDetectionRecyclerview(); //将拍照的按钮放到rcy上

            List<AloneImageAndRecordBean> imageList = new ArrayList<>();
            List<CarTyreAloneBean.MimeTupleListBean> mimeTupleList = tyreAloneBean.mimeTupleList;
            // Turns media the server already holds into adapter entries. The value is used for
            // both paths, the key is used as the resource id, and the status is 1, so these
            // entries count as uploaded and their ids are sent on save.
            if (!X3StringUtils.isListEmpty(mimeTupleList)) {
                for (CarTyreAloneBean.MimeTupleListBean mimeTupleListBean : mimeTupleList) {
                    AloneImageAndRecordBean imageAndRecordBean = new AloneImageAndRecordBean(mimeTupleListBean.value, mimeTupleListBean.value, mimeTupleListBean.key, 1);
                    imageList.add(imageAndRecordBean);
                }
            }
            //显示照片
            X3CameraDetectionNewAdapter detectionNewAdapter = new X3CameraDetectionNewAdapter(mContext, true, sn);
            photoRecy.setAdapter(detectionNewAdapter);
            detectionNewAdapter.changeData(imageList);
            detectionNewAdapter.setiOnItemCameraClick(this);

            // Keyed by the item sn, which is the same sn the adapter reports in its callbacks; the
            // upload and delete handlers use it to find this adapter again.
            cameraAllMap.put(sn, new AloneCarBean(photoRecy, detectionNewAdapter));
            ll_content.addView(photoRecy);

            // Items without questions still get a title and a photo strip, but they add nothing to
            // allNum or viewList.
            if (!X3StringUtils.isListEmpty(questionList)) {
                allNum = allNum + questionList.size();
                showQuestionItem(questionList, tyreAloneBean.toItem, titleView);
            }
        }
    }

    /**
     * 三级问题
     *
     * @param questionList
     * @param title
     */
    private void showQuestionItem(List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList, String title, View titleView) {
        for (int i = 0; i < questionList.size(); i++) {
            CarTyreAloneBean.QuestionBaseEntityListBean questionBean = questionList.get(i);
            if (questionBean == null) return;
            String type = questionBean.type;
            String sn = questionBean.sn;
            String description = questionBean.description;
            String answer = questionBean.answer;

            // Every question's answer is recorded here, even when no view is built for it, so save
            // sends it back unchanged.
            answerMap.put(sn, answer);

            // When any of these five sns is among the questions, the current item's title view is
            // added to viewList. The order of the items in the data decides which index each title
            // gets, and an item holding two such sns would be added twice.
            if ("sys_paint_0001_01".equals(sn) || "sys_paint_0003_01".equals(sn) || "sys_paint_0007_01".equals(sn) ||
                    "sys_paint_0009_01".equals(sn) || "sys_paint_0013_01".equals(sn)) {
                viewList.add(titleView); //获取当前的view
            }

            View itemView = null;
            if ("CHOICE".equals(type)) {
                itemView = View.inflate(mContext, R.layout.x3_detection_choice_item, null);
                // Each choice block is 16dp in from both sides and has 28dp below it.
                LinearLayout.LayoutParams choiceLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                choiceLayout.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
                choiceLayout.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
                choiceLayout.bottomMargin = X3ScreenUtils.dipToPx(28, mContext);
                itemView.setLayoutParams(choiceLayout);
                TextView tv_title = itemView.findViewById(R.id.tv_title);
                RecyclerView rlv_choice = itemView.findViewById(R.id.rlv_choice);
                tv_title.setText(questionBean.description + "");
                rlv_choice.setLayoutManager(new LinearLayoutManager(mContext));
                List<String> optionsList = questionBean.optionsList;

                //改变选择
                X3CarBothChoiceAdapter bothChoiceAdapter = new X3CarBothChoiceAdapter(optionsList, mContext, sn);
                rlv_choice.setAdapter(bothChoiceAdapter);
                bothChoiceAdapter.setiOnClickChoice(this);
                // Preselects the answer that came from the server; the answers the user picks
                // later reach answerMap through iOnClickChoiceContent.
                bothChoiceAdapter.changeSelectChoice(answer);

                choiceMap.put(sn, bothChoiceAdapter);
                ll_content.addView(itemView);
            }
        }

    }

    /**
     * Handles three buttons: cancel closes the sheet, affirm saves, and pass opens a dialog that
     * sets every choice to its passing answer.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_cancel) {
            dismiss();
        } else if (viewId == R.id.tv_affirm) {
            // Goes on only when X3Utils.isFastClick() returns true; otherwise the tap is dropped.
            if (!X3Utils.isFastClick())
                return;
            if (X3StringUtils.isListEmpty(mList)) return;
            //保存后台接口
            for (int i = 0; i < mList.size(); i++) {
                CarTyreAloneBean tyreAloneBean = mList.get(i);
                List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = tyreAloneBean.questionBaseEntityList;
                List<CarTyreAloneBean.QuestionBaseEntityListBean> newQuestionList = new ArrayList<>();
                String tyreSn = tyreAloneBean.sn;
                AloneCarBean carBean = cameraAllMap.get(tyreSn);
                List<Long> idList = new ArrayList<>();
                if (carBean != null) {
                    List<AloneImageAndRecordBean> cameraList = carBean.getDetectionNewAdapter().getCameraList();
                    if (!X3StringUtils.isListEmpty(cameraList)) {
                        for (AloneImageAndRecordBean imageBean : cameraList) {
                            // An id of 0 marks a photo that has no server resource, such as a
                            // failed upload stored through saveOrUpdateWorkResource with 0L, so
                            // that photo is left out of resourceIdList.
                            if (imageBean.getId() == 0) {
                                continue;
                            }
                            idList.add(imageBean.getId());
                        }
                    }
                }
                tyreAloneBean.resourceIdList = idList;
                //图片
                if (X3StringUtils.isListEmpty(questionList)) {
                    // Puts the same edited object back at the same index. The list size does not
                    // change, so index i stays valid for the rest of the loop.
                    mList.remove(i);
                    mList.add(i, tyreAloneBean);
                } else {
                    //问题
                    for (int j = 0; j < questionList.size(); j++) {
                        CarTyreAloneBean.QuestionBaseEntityListBean questionBean = questionList.get(j);
                        String sn = questionBean.sn;
                        //去除A、B、C
                        String content = answerMap.get(sn);
                        if (X3StringUtils.isEmpty(content)) {
                            questionBean.answer = "";
                        } else {
                            String afterAnswer = content.replace("A. ", "").replace("B. ", "").replace("C. ", "");
                            questionBean.answer = afterAnswer;
                        }
                        newQuestionList.add(questionBean);
                    }

                    tyreAloneBean.questionBaseEntityList = newQuestionList;

                    mList.remove(i);
                    mList.add(i, tyreAloneBean);
                }
            }
            // Sends the edited list. The sheet closes only when this call succeeds, so after a
            // failure the user's answers stay on screen.
            saveDetection(mList);

        } else if (viewId == R.id.iv_pass) {
            if (X3StringUtils.isListEmpty(mList)) return;

            // This local count shadows the field allNum and counts only CHOICE questions, because
            // only those can be set to pass. Two items with 3 and 2 choices give 5.
            int allNum = 0;
            for (int i = 0; i < mList.size(); i++) {
                CarTyreAloneBean tyreAloneBean = mList.get(i);
                List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = tyreAloneBean.questionBaseEntityList;

                if (!X3StringUtils.isListEmpty(questionList)) {
                    for (CarTyreAloneBean.QuestionBaseEntityListBean questionBean : questionList) {
                        String type = questionBean.type;
                        if ("CHOICE".equals(type)) {
                            allNum++;
                        }
                    }
                }
            }

            passDialog = new X3AlonePassDialog((Activity) mContext);
            passDialog.show();
            // Uses the singular message when exactly one answer will change and the plural message
            // otherwise, with the count filled in through String.format.
            passDialog.changePassDialog(mContext.getString(R.string.x3_all_pass), String.format(allNum == 1 ? mContext.getString(R.string.x3_pass_num_answer) : mContext.getString(R.string.x3_pass_num_answers), allNum), false);
            // Runs only when the pass dialog's button is pressed. Each choice adapter switches
            // itself to its passing option, and the answer it returns is stored so that a later
            // save sends it.
            passDialog.setiBtnClick(() -> {
                for (int i = 0; i < mList.size(); i++) {
                    CarTyreAloneBean tyreAloneBean = mList.get(i);
                    List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = tyreAloneBean.questionBaseEntityList;

                    if (!X3StringUtils.isListEmpty(questionList)) {
                        for (CarTyreAloneBean.QuestionBaseEntityListBean questionBean : questionList) {
                            String type = questionBean.type;
                            if ("CHOICE".equals(type)) {
                                X3CarBothChoiceAdapter bothChoiceAdapter = choiceMap.get(questionBean.sn);
                                if (bothChoiceAdapter != null) {
                                    String answer = choiceMap.get(questionBean.sn).changeAllPass();
                                    answerMap.put(questionBean.sn, answer);
                                }
                            }
                        }
                    }
                }
            });

        }
    }

    /**
     * 保存前置的信息
     *
     * @param mList
     */
    private void saveDetection(List<CarTyreAloneBean> mList) {
        NetWorkHttp.getApi().saveDetectionFirestInfo(mList, receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3109") {

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void onDone(Object o) {
                        dismiss();
                        if (iOnRefresh != null) {
                            iOnRefresh.iOnRefreshData();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Called by a choice adapter when the user picks an option; the text is stored with its
     * prefix, which save removes later.
     */
    @Override
    public void iOnClickChoiceContent(String content, String sn) {
        answerMap.put(sn, content);
    }


    /**
     * 点击拍照按钮
     *
     * @param sn
     */
    @Override
    public void iOnItemCameraClick(String sn) {
        XXPermissions.with((Activity) mContext).permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            cameraSn = sn;
                            //判断照片数量
                            int size = cameraAllMap.get(cameraSn).getDetectionNewAdapter().getCameraList().size();
                            if (9 - size == 0) {
                                X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_upload_mast_nine), 9));
                                return;
                            }
                            Intent intent = new Intent(mContext, X3CameraPhotoActivity.class);
                            intent.putExtra("allNum", 9 - size);
                            intent.putExtra("isAlbum", 2);
                            mContext.startActivity(intent);
                            ((Activity) mContext).overridePendingTransition(R.anim.activity_enter, 0);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * Removes the entry from the item's strip by path. With isUpload false, the first entry with
     * that path is deleted whatever its status, and resId only affects the status of the temporary
     * bean.
     */
    @Override
    public void iOnDeleteClick(long resId, int position, String sn, String path) {
        saveOrUpdateWorkResource(resId, sn, false, path);
    }

    /**
     * Sends the file at path through the upload again; when it finishes, the matching entry with
     * status 0 or 2 is updated.
     */
    @Override
    public void iOnAgainUploadImage(String path, String sn, int imageIndex) {
        uploadImageAws(new File(path), sn, false);
    }

    /**
     * Camera results arrive on the main thread. Only result codes 160 and 161 are handled, and
     * their data is taken as a list of file paths.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        } else {
            switch ((int) cameraBean.resultCode) {
                case 160:
                case 161: {
                    if (cameraBean.cameraData == null) return;
                    List<String> pList = (List<String>) cameraBean.cameraData;
                    for (String path : pList) {
                        if (!X3StringUtils.isEmpty(path)) {
                            // Each non-empty path is first added with status 0 and id 0, and then
                            // uploaded. The later status update finds this entry by its path, so
                            // the entry must be added before the upload starts.
                            cameraAllMap.get(cameraSn).getDetectionNewAdapter().addData(new AloneImageAndRecordBean(path, "", 0, 0));
                            //开始就先上传, 后续也是一样
                            uploadImageAws(new File(path), cameraSn, false);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 上传图片到aws
     */
    private void uploadImageAws(File imgFile, String sn, boolean isSound) {
        // A missing file returns right away, with no callback, so its entry keeps status 0.
        if (!imgFile.exists()) {
            return;
        }

        RequestBody requestBody;
        Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("createTime", X3FileUtils.getFileLastModifiedTime(imgFile));
        imageMap.put("platform", Build.BRAND + " " + Build.MODEL);
        // Files ending in .mp4 or .mov are sent as video/mp4 and measured with
        // MediaMetadataRetriever; every other file is sent as image/jpg and measured by decoding
        // it.
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/mp4"), imgFile);
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(imgFile.getPath());
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取高度
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取宽度
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageMap.put("width", width + "");
            imageMap.put("height", height + "");
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/jpg"), imgFile);
            // The full image is decoded only to read its size and is then recycled. If decoding
            // fails, width and height are simply left out of the map.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
            if (bitmap != null) {
                imageMap.put("width", bitmap.getWidth() + "");
                imageMap.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            }
        }

        String filename;
        try {
            //保持中文名称
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);//文件
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "检测图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {

                        @Override
                        protected void showError(String error) {
                            //插入数据
                            saveOrUpdateWorkResource(0L, sn, true, imgFile.getPath());
                        }

                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            //插入数据
                            saveOrUpdateWorkResource(awsFileBean.id, sn, true, imgFile.getPath());
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            //插入数据
                            saveOrUpdateWorkResource(0L, sn, true, imgFile.getPath());
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入或者修改资源
     */
    public void saveOrUpdateWorkResource(long resId, String sn, boolean isUpload, String path) {
        getUpdatePictureSuccess(new AloneImageAndRecordBean(path, path, resId, resId == 0 ? 2 : 1), sn, isUpload);
    }

    /**
     * Finds the entry in the item's list that has the same path and then either replaces it
     * (isUpload true) or deletes it (isUpload false). If no entry matches or the list is empty,
     * nothing changes.
     */
    public void getUpdatePictureSuccess(AloneImageAndRecordBean aloneImageAndRecordBean, String sn, boolean isUpload) {
        if (aloneImageAndRecordBean == null) {
            return;
        }
        // Assumes sn has an entry in cameraAllMap; every sn used here comes from the adapters that
        // showTyreView registered.
        List<AloneImageAndRecordBean> cameraList = cameraAllMap.get(sn).getDetectionNewAdapter().getImgList();
        if (X3StringUtils.isListEmpty(cameraList)) {
            return;
        }

        int refreshIndex = -1;
        String currentPath = aloneImageAndRecordBean.getPath();
        for (int i = 0; i < cameraList.size(); i++) {
            String path = cameraList.get(i).getPath();
            long uploadStatus = cameraList.get(i).getUploadStatus(); //未上传和上传失败的状态
            if (!X3StringUtils.isEmpty(path)) {
                if (isUpload) {
                    // When updating after an upload, only entries with status 0 or 2 match, so an
                    // entry with the same path that is already uploaded is not overwritten.
                    if (!X3StringUtils.isEmpty(currentPath) && currentPath.equals(path) && (uploadStatus == 0 || uploadStatus == 2)) {
                        refreshIndex = i;
                        break;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(currentPath) && currentPath.equals(path)) {
                        refreshIndex = i;
                        break;
                    }
                }
            }
        }
        if (refreshIndex == -1) {
            return;
        }

        long uploadStatus = aloneImageAndRecordBean.getUploadStatus(); // 0是未上传  1上传成功, 2上传失败
        // Status 0 or 1 becomes 1 and anything else becomes 2. Since saveOrUpdateWorkResource only
        // sets 1 or 2, the result matches the id: nonzero means uploaded, zero means failed.
        int realStatus = (uploadStatus == 0 || uploadStatus == 1) ? 1 : 2;
        aloneImageAndRecordBean.setUploadStatus(realStatus);
        if (isUpload) {
            cameraAllMap.get(sn).getDetectionNewAdapter().changeData(aloneImageAndRecordBean, refreshIndex);
        } else {
            cameraAllMap.get(sn).getDetectionNewAdapter().deleteImage(refreshIndex);
        }
    }


    /**
     * Stops the EventBus subscription and any running car animation before the dialog goes away,
     * so that no callback acts on a closed sheet.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        if (iv_car != null) {
            if (iv_car.getAnimation() != null) {
                iv_car.getAnimation().cancel();
            }
        }
        if (carAnim != null) {
            carAnim.cancel();
        }
        super.dismiss();
    }

    /**
     * Set by the host and called only after a successful save.
     */
    IOnRefresh iOnRefresh;

    public interface IOnRefresh {
        void iOnRefreshData();
    }

    public void setiOnRefresh(IOnRefresh iOnRefresh) {
        this.iOnRefresh = iOnRefresh;
    }

    /**
     * Hold the property values and the animator of the latest side change; carAnim is kept so that
     * dismiss() can cancel it.
     */
    private PropertyValuesHolder valueOne;
    private PropertyValuesHolder valueTwo;
    private ObjectAnimator carAnim;

    /**
     * Fades iv_car out over 200ms, then starts a 500ms fade-in after a 200ms delay, so the new
     * image appears once the fade-out has finished. The image is swapped in onAnimationStart,
     * which does nothing if the sheet is already closed.
     */
    @Override
    public void iOnClickChange(int type) {
        iv_car.animate()
                .alpha(0)
                .setDuration(200)
                .start();
        // Type 0 uses the back image and viewList[2], type 1 the front image and viewList[0], type
        // 2 the left image and viewList[1], type 3 the right image and viewList[3], and type 4 the
        // top image and viewList[4].
        switch (type) {
            case 0: {
                valueOne = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                carAnim = ObjectAnimator.ofPropertyValuesHolder(iv_car, valueOne);
                carAnim.setStartDelay(200);
                carAnim.setDuration(500);
                carAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (!isShowing()) {
                            return;
                        }
                        iv_car.setImageResource(R.mipmap.x3_alone_car_back_point);
                    }
                });

                // The scroll is posted so that it runs after layout, when getTop() holds real
                // values. The target is the title's top plus the height of ll_title, and nothing
                // happens if fewer than 3 titles exist.
                ll_title.post(() -> {
                    if (X3StringUtils.isListEmpty(viewList)) return;
                    if (viewList.size() > 2) {
                        View view = viewList.get(2);
                        int top = view.getTop();
                        nv_view.scrollTo(0, top + ll_title.getHeight());
                    }
                });
                break;
            }
            case 1: {
                valueOne = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                carAnim = ObjectAnimator.ofPropertyValuesHolder(iv_car, valueOne);
                carAnim.setStartDelay(200);
                carAnim.setDuration(500);
                carAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (!isShowing()) {
                            return;
                        }
                        iv_car.setImageResource(R.mipmap.x3_alone_car_front_point);
                    }
                });

                ll_title.post(() -> {
                    if (X3StringUtils.isListEmpty(viewList)) return;
                    // Index 0 always exists once the list is non-empty, so type 1 needs no size
                    // check.
                    View view = viewList.get(0);
                    int top = view.getTop();
                    nv_view.scrollTo(0, top + ll_title.getHeight());
                });
                break;
            }
            case 2: {
                valueOne = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                // The picture also slides in from one screen width to the right while it fades in.
                valueTwo = PropertyValuesHolder.ofFloat("translationX", X3ScreenUtils.getScreenWidth(mContext), 0);
                carAnim = ObjectAnimator.ofPropertyValuesHolder(iv_car, valueOne, valueTwo);
                carAnim.setStartDelay(200);
                carAnim.setDuration(500);
                carAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (!isShowing()) {
                            return;
                        }
                        iv_car.setImageResource(R.mipmap.x3_alone_car_left_point);
                    }
                });
                ll_title.post(() -> {
                    if (X3StringUtils.isListEmpty(viewList)) return;
                    if (viewList.size() > 1) {
                        View view = viewList.get(1);
                        int top = view.getTop();
                        nv_view.scrollTo(0, top + ll_title.getHeight());
                    }
                });
                break;
            }
            case 3: {
                valueOne = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                // Mirrors type 2: the picture slides in from one screen width to the left.
                valueTwo = PropertyValuesHolder.ofFloat("translationX", -X3ScreenUtils.getScreenWidth(mContext), 0);
                carAnim = ObjectAnimator.ofPropertyValuesHolder(iv_car, valueOne, valueTwo);
                carAnim.setStartDelay(200);
                carAnim.setDuration(500);
                carAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (!isShowing()) {
                            return;
                        }
                        iv_car.setImageResource(R.mipmap.x3_alone_car_right_point);
                    }
                });
                ll_title.post(() -> {
                    if (X3StringUtils.isListEmpty(viewList)) return;
                    if (viewList.size() > 3) {
                        View view = viewList.get(3);
                        int top = view.getTop();
                        nv_view.scrollTo(0, top + ll_title.getHeight());
                    }
                });
                break;
            }
            case 4: {
                valueOne = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                // The picture rises 200dp into place while it fades in.
                valueTwo = PropertyValuesHolder.ofFloat("translationY", X3ScreenUtils.dipToPx(200, mContext), 0);
                carAnim = ObjectAnimator.ofPropertyValuesHolder(iv_car, valueOne, valueTwo);
                carAnim.setStartDelay(200);
                carAnim.setDuration(500);
                carAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        if (!isShowing()) {
                            return;
                        }
                        iv_car.setImageResource(R.mipmap.x3_alone_car_top_point);
                    }
                });
                ll_title.post(() -> {
                    if (X3StringUtils.isListEmpty(viewList)) return;
                    if (viewList.size() > 4) {
                        View view = viewList.get(4);
                        int top = view.getTop();
                        nv_view.scrollTo(0, top + ll_title.getHeight());
                    }
                });
                break;
            }
        }
        // Starts whichever animator the switch built; carAnim is set only by types 0 to 4.
        carAnim.start();
    }


    /**
     * Reports the start of the analytics page when the dialog starts; onStop ends it under the
     * same name, so the two strings must stay identical.
     */
    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("初检信息车漆初检弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息车漆初检弹窗");
    }
}

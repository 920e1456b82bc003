/*
 * Shows a three-column grid of reference sample pictures handed over in the intent extras, lets
 * the user pick some of them, and returns the picks to the rest of the app as an
 * X3AiReferencePicBean posted on EventBus. initializationViews reads the extras and binds the
 * views. initView then builds the grid and feeds it the list, and the adapter reports every
 * selection change to onReferenceSelectListener, which gates the confirm button. onClick reads the
 * final selection straight from the adapter. Most presenter callbacks from the contract are left
 * empty here.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3DetectionSampleAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.GoogleImgBean;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiReferencePicBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.ai.X3ListSampleImagesBean;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIssuePresenter;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.DividerGridItemSampleDecoration;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

//ai检测样例图片列表
public class X3SamplePicActivity extends X3BaseActivity<X3AiIssuePresenter> implements X3AiIssueContract.View, View.OnClickListener, X3DetectionSampleAdapter.ItemCallback,
        X3DetectionSampleAdapter.OnReferenceSelectListener {
    /**
     * Created in initRecycler, so it stays null until initView runs; it holds the current
     * selection that onClick reads.
     */
    X3DetectionSampleAdapter photoAdapter;
    X3ListSampleImagesBean sampleImagesBean;
    GoogleImgBean googleImgBean;
    List<String> googlePicList;
    List<CommonResourceInfoParcelableBean> referenceList;
    /**
     * Passed unchanged to the adapter through setPhotoCount in initView.
     */
    int photoCount;
    /**
     * Together with checkItemId, copied into the posted event so subscribers can tell which check
     * item the pictures belong to.
     */
    long checkSystemId;
    long checkItemId;
    RecyclerView rlv_photo;
    TextView tv_title;
    ImageView iv_back;//标题栏左侧返回键
    RoundTextView rtv_ok;
    RelativeLayout rl_top_title;//标题栏
    View v_bottom_holder;//底部占位
    RelativeLayout rl_window_root;//当前页面根布局
    /**
     * Starts false by Java default, so the confirm button does nothing until the adapter reports a
     * non-empty selection.
     */
    boolean enableNext;//是否允许点击确认

    @Override
    protected int getLayoutId() {
        initParams();
        return R.layout.x3_activity_sample_pic;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        // Every read goes through getExtras(), which returns null when the intent carries no
        // extras, so the caller must supply a bundle. Missing object keys yield null, while
        // photoCount and the ids fall back to 0.
        sampleImagesBean = getIntent().getExtras().getParcelable("sampleImagesBean");
        googleImgBean = getIntent().getExtras().getParcelable("googleImgBean");
        googlePicList = getIntent().getExtras().getStringArrayList("googlePicList");
        referenceList=getIntent().getExtras().getParcelableArrayList("referenceList");
        photoCount = getIntent().getExtras().getInt("photoCount");
        checkSystemId=getIntent().getExtras().getLong("checkSystemId");
        checkItemId=getIntent().getExtras().getLong("checkItemId");
        tv_title = getFindView(R.id.tv_title);
        iv_back = getFindView(R.id.iv_back);
        rlv_photo = getFindView(R.id.rlv_photo);
        rl_top_title=getFindView(R.id.rl_top_title);
        rl_window_root = getFindView(R.id.x3_layout_root);
        rtv_ok = getFindView(R.id.rtv_ok);
        v_bottom_holder = getFindView(R.id.v_bottom_holder);

        // Both listeners route to onClick, which tells the two views apart by id.
        iv_back.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
    }

    private void initRecycler() {
        // Three columns per row; the adapter decides how many cells are filled.
        int span = 3;
        rlv_photo.setLayoutManager(new GridLayoutManager(this, span));
        photoAdapter = new X3DetectionSampleAdapter(this, this);
        rlv_photo.setAdapter(photoAdapter);

        int spaceWidth = 1; //图片之间的间距
        int spaceColor = R.color.black;

        // Adds a divider decoration in the black colour resource, drawn between the grid cells.
        DividerGridItemSampleDecoration itemDecoration = new DividerGridItemSampleDecoration(this, 6, spaceColor);
        rlv_photo.addItemDecoration(itemDecoration);

        // Registered right after the adapter exists, so its selection callbacks reach this
        // activity and drive enableNext.
        photoAdapter.setOnReferenceSelectListener(this);

    }


    @Override
    public void iOnCameraShow(int index) {

    }

    @Override
    public void iOnCameraSelectShow(String select, boolean isHasPic) {

    }

    @Override
    protected X3AiIssuePresenter createPresenter() {
        return new X3AiIssuePresenter();
    }

    @Override
    protected void initView() {
        //适配沉浸式
        rl_window_root.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // Must run before the next two lines, because it creates the photoAdapter they call. This
        // method also dereferences rl_window_root, so initializationViews has to have run first.
        initRecycler();

        photoAdapter.setPhotoCount(photoCount);
        photoAdapter.setData(referenceList);
    }

    @Override
    public void aiConsultationSuc(X3AskResponseBean resultBean) {

    }

    @Override
    public void aiConsultationFail(String msg) {

    }

    @Override
    public void getAiIssueSuc(X3IssueRecordBean resultBean) {

    }

    @Override
    public void getAiIssueFail(String msg) {

    }

    @Override
    public void getStreamRspSuc(X3AiFaultResponseBean responseBean) {

    }

    @Override
    public void getStreamRspFail() {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean responseBean) {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesFail() {

    }

    @Override
    public void getAiDetectionStreamRspSuc(X3AiDetectionResultBean responseBean) {

    }

    @Override
    public void getAiDetectionStreamRspFail() {

    }

    @Override
    public void removeAIQuestionBaseSuc(Boolean resultBean, int index) {

    }

    @Override
    public void removeAIQuestionBaseFail() {

    }

    @Override
    public void confirmAIInspectionTemplatesSuc(X3CreateDetectionResultBean resultBean) {

    }

    @Override
    public void confirmAIInspectionTemplatesFail() {

    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> picList) {

    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void generateCommunicationScriptSuc(X3TalkingStreamIdInfoBean ripIdBean, String scriptStatus) {

    }

    @Override
    public void generateCommunicationScriptFail() {

    }

    @Override
    public void getCommunicationScriptStreamRspSuc(X3TalkingStreamBean responseBean, String scriptStatus) {

    }

    @Override
    public void getCommunicationScriptStreamRspFail() {

    }

    @Override
    public void onReferenceSelectListener(List<CommonResourceInfoParcelableBean> picList) {
        // A non-empty list enables the button with a white background and dark text. For example,
        // picking one picture gives a list of size 1, which turns the button white; clearing the
        // last pick restores the dim dark style and disables confirm.
        if (!X3StringUtils.isListEmpty(picList)) {
            enableNext = true;
            rtv_ok.setBackgroundColor(Color.parseColor("#ffffff"));
            rtv_ok.setTextColor(Color.parseColor("#313340"));
        } else {
            rtv_ok.setBackgroundColor(Color.parseColor("#1F2126"));
            rtv_ok.setTextColor(Color.parseColor("#4C4E59"));
            enableNext = false;
        }
    }

    private void initParams() {
        Intent mIntent = getIntent();
        if (null != mIntent) {
            mIntent.getExtras();
        }
    }


    @Override
    public void onClick(View v) {
        // Closing through the back arrow posts no event, so subscribers receive no pictures.
        if (v.getId() == R.id.iv_back) {//返回按钮
            finish();
        } else if (v.getId() == R.id.rtv_ok && enableNext) {//确认按键
            // Reads the selection from the adapter at click time, not the list last passed to
            // onReferenceSelectListener.
            List<CommonResourceInfoParcelableBean> photoList = photoAdapter.getSelectedImages();
            X3AiReferencePicBean referencePicBean=new X3AiReferencePicBean();
            referencePicBean.checkItemId=checkItemId;
            referencePicBean.checkSystemId=checkSystemId;
            referencePicBean.picList=photoList;
            // Delivered to subscribers of the default bus that handle X3AiReferencePicBean.
            EventBus.getDefault().post(referencePicBean);
            showLoading("");
            // Shows a loading state, then finishes about 250 ms later on the button's message
            // queue before hiding the loader.
            rtv_ok.postDelayed(() -> {
                finish();
                hideLoading();
            }, 250);
        }
    }

    @Override
    public void onNavigationMode(boolean isThreeNavigationMode, X3NavigationModeBean curModeBean) {
        super.onNavigationMode(isThreeNavigationMode, curModeBean);
        // Only three-button navigation on Android 15 changes the bottom placeholder. Its height
        // becomes 30 dp converted to pixels, so content stays clear of the navigation bar; other
        // modes keep the layout's own height.
        if (isThreeNavigationMode) {//三键导航模式
            if (X3Utils.isAndroid15()) {//android 15适配沉浸式
                // The cast assumes the placeholder's parent is a LinearLayout. Any other parent
                // would throw ClassCastException here.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_bottom_holder.getLayoutParams();
                layoutParams.height = X3ScreenUtils.dip2px(30, this);
                v_bottom_holder.setLayoutParams(layoutParams);
            }
        }
    }
}

/*
 * A centered dialog that reports the result of an image classification run, showing up to three
 * preview thumbnails and one or two buttons. The constructor copies the success flag and the
 * unclassified list out of the passed bean. onCreate makes the window transparent and sets its
 * width to 80% of the screen, then initView chooses the subtitle and buttons by that flag. When
 * every image succeeded, previews come from classifySucList and only the later button is shown,
 * relabelled. Otherwise the subtitle is formatted with the unclassified count, and previews come
 * from unclassified items, using downloadUrl when set and originPath otherwise. Each button
 * notifies IBtnClick and dismisses; onStart and dismiss report a page start and end through
 * MobclickAgent.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgShowBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片分类完成弹窗
 **/
public class X3VivioImageClassificationCompletedDialog extends Dialog {
    /**
     * Filled with the display size in initDialogWindow; only x is used, to size the dialog width.
     */
    private Point mScreenPoint = new Point();
    //根页面
    private Activity mRootActivity;
    private X3ClassificationImgShowBean showClassifyImgBean;
    // UI组件
    private FrameLayout flImageLeft;
    private FrameLayout flImageCenter;
    private FrameLayout flImageRight;
    private RoundImageView ivImageLeft;
    private RoundImageView ivImageCenter;
    private RoundImageView ivImageRight;
    private TextView tvTitle;
    private TextView tvSubtitle;
    private Button btnViewNow;
    private Button btnLater;

    // 数据
    private int unclassifiedCount;
    /**
     * Stays null, with unclassifiedCount at 0, when the bean carries no unclassified list.
     */
    private List<X3ClassifyPicUpLoadStatusBean> unclassifiedImageList;
    //是否全部分类成功
    private boolean isAllClassifiedSuc;

    public X3VivioImageClassificationCompletedDialog(Activity mActivity, X3ClassificationImgShowBean showClassifyImgBean) {
        super(mActivity, R.style.pointDialog);
        this.mRootActivity = mActivity;
        this.showClassifyImgBean = showClassifyImgBean;
        // The bean must be non-null, since its fields are read here directly.
        this.isAllClassifiedSuc = showClassifyImgBean.isAllClassifiedSuc;
        if (showClassifyImgBean.unclassifiedList != null) {
            this.unclassifiedImageList = showClassifyImgBean.unclassifiedList;
            this.unclassifiedCount = showClassifyImgBean.unclassifiedList.size();
        }
    }

    // 获取未分类图片列表的方法
    public List<X3ClassifyPicUpLoadStatusBean> getUnclassifiedImageList() {
        return unclassifiedImageList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置背景透明
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_dialog_img_classification_completed);

        // Touching outside does not close the dialog; the buttons handle closing.
        setCanceledOnTouchOutside(false);

        // 初始化Dialog窗口
        initDialogWindow();

        // 初始化UI
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // 获取控件引用
        flImageLeft = findViewById(R.id.fl_image_left);
        flImageCenter = findViewById(R.id.fl_image_center);
        flImageRight = findViewById(R.id.fl_image_right);
        ivImageLeft = findViewById(R.id.iv_image_left);
        ivImageCenter = findViewById(R.id.iv_image_center);
        ivImageRight = findViewById(R.id.iv_image_right);
        tvTitle = findViewById(R.id.tv_title);
        tvSubtitle = findViewById(R.id.tv_subtitle);
        btnViewNow = findViewById(R.id.btn_view_now);
        btnLater = findViewById(R.id.btn_later);

        // The success flag decides both the subtitle and which buttons show; the view-now button
        // exists only for partial success.
        if (isAllClassifiedSuc) {
            //全部分类成功
            tvSubtitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_class_suc_tips));//分类成功提示
            btnViewNow.setVisibility(View.GONE);//隐藏立即查看按钮
            btnLater.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_know));//知道了
        } else {
            //部分分类成功
            String subtitle = String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_class_fail_tips), unclassifiedCount);
            tvSubtitle.setText(subtitle);
        }

        // 加载预览图片
        loadPreviewImages();

        // 立即查看按钮点击事件
        btnViewNow.setOnClickListener(v -> {
            // The listener is optional; the dialog is dismissed whether or not one is set.
            if(iBtnClick!=null){
                iBtnClick.onClickViewNow();
            }
            dismiss();
        });

        // 稍后按钮点击事件
        btnLater.setOnClickListener(v -> {
            if(iBtnClick!=null){
                iBtnClick.onClickLater();
            }
            dismiss();
        });
    }

    private void updateSubtitleText() {
    }

    /**
     * 加载预览图片
     */
    private void loadPreviewImages() {
        // Glide refuses to start a load for a destroyed activity, so no previews are attempted
        // once the host activity is finishing or destroyed.
        if (mRootActivity == null || mRootActivity.isFinishing() || mRootActivity.isDestroyed()) {
            return;
        }

        // 构建图片URL列表
        List<String> imageUrls = buildImageUrlList();
        if (imageUrls == null || imageUrls.isEmpty()) {
            // 图片列表为空，隐藏所有图片容器
            setImageContainerVisibility(flImageLeft, View.GONE);
            setImageContainerVisibility(flImageCenter, View.GONE);
            setImageContainerVisibility(flImageRight, View.GONE);
            return;
        }

        // 加载前3张图片
        int count = imageUrls.size();
        // Fewer than three URLs are padded with the first one: for [a, b], left=a, center=b and
        // right=a, so all three slots always show something.
        String leftUrl = imageUrls.get(0);
        String centerUrl = count >= 2 ? imageUrls.get(1) : leftUrl;
        String rightUrl = count >= 3 ? imageUrls.get(2) : leftUrl;

        // 加载左侧图片
        loadImageIntoView(leftUrl, flImageLeft, ivImageLeft);

        // 加载中间图片
        loadImageIntoView(centerUrl, flImageCenter, ivImageCenter);

        // 加载右侧图片
        loadImageIntoView(rightUrl, flImageRight, ivImageRight);
    }

    /**
     * 根据分类状态构建图片URL列表
     * @return 图片URL列表（最多3张）
     */
    private List<String> buildImageUrlList() {
        // Never returns null; an empty list makes loadPreviewImages hide all three containers.
        List<String> imageUrlList = new ArrayList<>();

        if (showClassifyImgBean == null) {
            return imageUrlList;
        }

        if (isAllClassifiedSuc) {
            // 全部分类成功：使用分类成功列表的前3张
            List<String> classifySucList = showClassifyImgBean.classifySucList;
            if (classifySucList != null && !classifySucList.isEmpty()) {
                // Only the first three source entries are examined and blank URLs are skipped, so
                // the result can hold fewer than three even when the source list is longer.
                int count = Math.min(classifySucList.size(), 3);
                for (int i = 0; i < count; i++) {
                    String url = classifySucList.get(i);
                    if (!X3StringUtils.isEmpty(url)) {
                        imageUrlList.add(url);
                    }
                }
            }
        } else {
            // 部分分类成功：使用未分类列表的前3张
            if (unclassifiedImageList != null && !unclassifiedImageList.isEmpty()) {
                int count = Math.min(unclassifiedImageList.size(), 3);
                for (int i = 0; i < count; i++) {
                    X3ClassifyPicUpLoadStatusBean statusBean = unclassifiedImageList.get(i);
                    String url = getImageUrl(statusBean);
                    if (!X3StringUtils.isEmpty(url)) {
                        imageUrlList.add(url);
                    }
                }
            }
        }

        return imageUrlList;
    }

    /**
     * 加载图片到指定View
     * @param imageUrl 图片URL
     * @param frameLayout 图片容器
     * @param imageView 图片View
     */
    private void loadImageIntoView(String imageUrl, FrameLayout frameLayout, RoundImageView imageView) {
        // 图片URL为空，隐藏容器
        if (X3StringUtils.isEmpty(imageUrl)) {
            // A blank URL hides the slot rather than showing the placeholder.
            setImageContainerVisibility(frameLayout, View.GONE);
            return;
        }

        // View或Activity无效，直接返回
        if (frameLayout == null || imageView == null) {
            return;
        }
        if (mRootActivity == null || mRootActivity.isFinishing() || mRootActivity.isDestroyed()) {
            return;
        }

        // 显示图片容器
        setImageContainerVisibility(frameLayout, View.VISIBLE);

        // The catch only covers exceptions thrown while the request is being set up; a load that
        // fails later shows the error placeholder and the container stays visible.
        try {
            // 使用Glide加载图片
            Glide.with(mRootActivity)
                    .load(X3StringUtils.getImageUrl(imageUrl))
                    .centerCrop()
                    .placeholder(R.mipmap.x3_holder_small_img)
                    .error(R.mipmap.x3_holder_small_img)
                    .into(imageView);
        } catch (Exception e) {
            // 加载失败，隐藏容器
            setImageContainerVisibility(frameLayout, View.GONE);
        }
    }

    /**
     * 设置图片容器可见性
     * @param frameLayout 图片容器
     * @param visibility 可见性状态
     */
    private void setImageContainerVisibility(FrameLayout frameLayout, int visibility) {
        // Visibility is set only when it changes, to avoid redundant updates.
        if (frameLayout != null && frameLayout.getVisibility() != visibility) {
            frameLayout.setVisibility(visibility);
        }
    }

    /**
     * 获取图片地址
     * @param erroPic 图片上传状态
     * @return 图片地址
     */
    private String getImageUrl(X3ClassifyPicUpLoadStatusBean erroPic) {
        if (erroPic == null) {
            return null;
        }
        //优先取下载地址
        if (!X3StringUtils.isEmpty(erroPic.downloadUrl)) {
            // The download URL takes priority; originPath is returned as-is, even if it is blank,
            // and the caller then skips it.
            return erroPic.downloadUrl;
        } else {
            return erroPic.originPath;
        }
    }

    /**
     * 更新未分类数量
     * @param count 未分类数量
     */
    public void updateUnclassifiedCount(int count) {
        // The count is only read by initView's subtitle format, so a value set before the dialog
        // is created shows up there.
        this.unclassifiedCount = count;
        if (tvSubtitle != null) {
            updateSubtitleText();
        }
    }

    /**
     * 更新未分类图片列表
     * @param newImageList 新的未分类图片列表
     */
    public void updateUnclassifiedImages(List<X3ClassifyPicUpLoadStatusBean> newImageList) {
        // A null list is stored as null and the count becomes 0. Previews reload only once views
        // are bound; before that, initView uses the new list. In the all-success case this list
        // does not affect the previews.
        this.unclassifiedImageList = newImageList;
        this.unclassifiedCount = newImageList != null ? newImageList.size() : 0;

        // 重新加载预览图片
        if (flImageLeft != null) {
            loadPreviewImages();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    // 按钮点击接口
    private IBtnClick iBtnClick;

    // 设置按钮点击接口
    public void setiBtnClick(IBtnClick iBtnClick) {
        // Must be set before a button is tapped; otherwise the tap only dismisses.
        this.iBtnClick = iBtnClick;
    }

    /**
     * 初始化Dialog窗口
     */
    private void initDialogWindow(){
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // mRootActivity must be non-null here, since its WindowManager supplies the display size.
        WindowManager windowManager = mRootActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //设置宽度占屏幕宽度比例
        try {
            // On platforms without Display.getSize, the deprecated getWidth and getHeight give the
            // same size.
            display.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = display.getWidth();
            mScreenPoint.y = display.getHeight();
        }
        WindowManager.LayoutParams layoutParams= dialogWindow.getAttributes();
        // For example, an 1080 px wide screen gives a width of 864 px; the height is left as set
        // by the layout.
        layoutParams.width = (int) (mScreenPoint.x * 0.8);
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the onPageEnd call in dismiss, using the same page name.
        MobclickAgent.onPageStart("照片分类完成弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs on every dismiss call, including the ones from the button handlers.
        MobclickAgent.onPageEnd("照片分类完成弹窗");
    }

    /**
     * 按钮点击回调
     */
    public interface IBtnClick{
        /**
         * 立即查看按钮
         */
        void onClickViewNow();

        /**
         * 稍后按钮，和知道了按钮
         */
        void onClickLater();

    }
}

/*
 * Shows a used car's gallery as one tab per gallery type, each tab backed by a ViewPager2 fragment
 * page. initView reads usedCarId and asks the presenter for the types. getGalleryTypeSuc then
 * fills titleBeanList, builds the tab strip and hands the list to the page adapter.
 * questionToSystemId follows the selected page and is shared by the camera upload path and the
 * refresh event posted after a successful add. The edit toggle and the refresh are sent to other
 * components as EventBus events; the activity registers in initView and unregisters in onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.usedcar.UsedCarGalleryItemFragmentAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.usedcar.CarEditedBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryTitleBean;
import com.belvivia.mechanic_base.bean.usedcar.RefreshGalleryFragmentBean;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarGalleryContract;
import com.belvivia.mechanic_base.mvp.presenter.usedcar.X3UsedCarGalleryPresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3UsedCarGalleryActivity extends X3BaseActivity<X3UsedCarGalleryPresenter> implements UsedCarGalleryContract.View, View.OnClickListener {

    MagicIndicator tb_gallery;
    ViewPager2 vp_gallery;
    RelativeLayout rl_top_title;
    TextView tv_left_op;
    ImageView iv_add;
    ImageView iv_back;
    /**
     * Type id of the current tab. It is set to the first type when the types load and updated on
     * each page change, and it is the target id for uploads and for the refresh event.
     */
    private long questionToSystemId;
    /**
     * Written by the page callback and holds the position of the last selected page.
     */
    private int selectedIndex = 0;//页面滑动监听获得的index


    /**
     * Flipped by the tv_left_op button, and each new value is posted to subscribers in a
     * CarEditedBean.
     */
    public boolean isEdited;
    private List<GalleryTitleBean> titleBeanList = new ArrayList<>();
    private long usedCarId;
    private UsedCarGalleryItemFragmentAdapter itemAdapter;

    /**
     * Keys are questionToSystemId values written as decimal strings. getGalleryTypeSuc sets each
     * loaded type to true.
     */
    public Map<String, Boolean> canEditedMap = new HashMap<>();//记录是否能够被编辑


    @Override
    protected int getLayoutId() {
        return R.layout.activity_used_car_gallery;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        X3StatusBarUtil.darkMode(this);
        // Adds the status bar height as top padding, so the title bar sits below the status bar.
        rl_top_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // Defaults to 0 when the extra is missing.
        usedCarId = getIntent().getLongExtra("usedCarId", 0);
        // The loaded type list comes back through getGalleryTypeSuc, which builds the tabs and
        // fills the adapter.
        mPresenter.getGalleryType(usedCarId);
        itemAdapter = new UsedCarGalleryItemFragmentAdapter(getSupportFragmentManager(), getLifecycle(), usedCarId);
        vp_gallery.setAdapter(itemAdapter);
        // This starting limit of 3 is raised to the number of types once they load.
        vp_gallery.setOffscreenPageLimit(3);
        vp_gallery.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                selectedIndex = position;
                // The guard keeps the callback from indexing the list before the titles have
                // loaded, or at a position past the end of the list.
                if (!X3StringUtils.isListEmpty(titleBeanList) && position < titleBeanList.size()) {
                    questionToSystemId = titleBeanList.get(position).questionToSystemId;
                }

            }
        });

    }
    /**
     * Map.get returns null for an unknown key, and unboxing that null throws a
     * NullPointerException. That exception is caught and the method returns true, so the result is
     * false only when the key is stored as false.
     */
    private boolean canEdited(long questionToSystemIds) {
        try {
            return canEditedMap.get(questionToSystemIds+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected X3UsedCarGalleryPresenter createPresenter() {
        return new X3UsedCarGalleryPresenter();
    }


    /**
     * 初始化TabLayout
     */
    private void initTabLayout(List<GalleryTitleBean> titleBeanList) {
        CommonNavigator tbNavigator = new CommonNavigator(this);
        // Sets where the navigator scrolls the selected title, at 0.65 of its width.
        tbNavigator.setScrollPivotX(0.65f);
        tbNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Reports no titles while the list is null or empty.
                return X3StringUtils.isListEmpty(titleBeanList) ? 0 : titleBeanList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {

                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                //设置标题
                titleView.setText(titleBeanList.get(index).name);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                titleView.setTypeface(ResourcesCompat.getFont(context, R.font.hos_medium));

                //设置标题常规和选中颜色
                titleView.setNormalColor(Color.parseColor("#707380"));
                titleView.setSelectedColor(Color.parseColor("#FFFFFF"));
                //设置标题点击事件
                titleView.setOnClickListener(v -> vp_gallery.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the fixed 20dp line width set below rather than matching each
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //设置指示线的高度、宽度和圆角
                indicator.setLineHeight(X3ScreenUtils.dipToPx(3, context));
                indicator.setLineWidth(X3ScreenUtils.dipToPx(20, context));
                indicator.setRoundRadius(X3ScreenUtils.dipToPx(3, context));
                //动画加速和减速比例
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                //指示线偏移
                indicator.setYOffset(X3ScreenUtils.dipToPx(0, context));
                //指示线的颜色集合
                indicator.setColors(Color.parseColor("#FFFFFF"));
                return indicator;
            }
        });
        //给MagicIndicator设置导航栏
        tb_gallery.setNavigator(tbNavigator);
        //ViewPager2 ViewPager绑定方法不一样
        X3ViewPagerBind.bindViewpager2(tb_gallery, vp_gallery);
    }


    @Override
    protected void initializationViews() {
        super.initializationViews();
        tb_gallery = getFindView(R.id.tb_gallery);
        vp_gallery = getFindView(R.id.vp_gallery);
        rl_top_title = getFindView(R.id.rl_top_title);
        tv_left_op = getFindView(R.id.tv_left_op);
        iv_add = getFindView(R.id.iv_add);
        iv_back = getFindView(R.id.iv_back);

        tv_left_op.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left_op) {
            // Each tap flips the mode. It swaps the label and colour, hides the add button while
            // editing, and broadcasts the new state.
            isEdited = !isEdited;
            tv_left_op.setText(isEdited ? getString(R.string.used_car_done) : getString(R.string.x3_edit));
            tv_left_op.setTextColor(isEdited ? Color.parseColor("#0077FF") : Color.parseColor("#FFFFFF"));
            iv_add.setVisibility(isEdited ? View.GONE : View.VISIBLE);
            CarEditedBean carEditedBean = new CarEditedBean();
            carEditedBean.isEdited = isEdited;
            EventBus.getDefault().post(carEditedBean);

        } else if (v.getId() == R.id.iv_add) {
            // 打开相机页面选择图片或者视频
            Intent intent = new Intent(X3UsedCarGalleryActivity.this, X3CameraPhotoActivity.class);
            // The camera page gets allNum 1 and isAlbum 0. Its result comes back as a CameraBean
            // through onGetPictureOrVideo.
            intent.putExtra("allNum", 1);
            intent.putExtra("isAlbum", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_enter, 0);
        }else if (v.getId() == R.id.iv_back){
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) return;
        // resultCode is cast to int. Only 160 and 161 are handled, and any other code is ignored.
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) return;
                // The data is cast unchecked to a list of file paths. The loading view is shown
                // once, then each non-empty path is uploaded on its own under the current type and
                // car ids. The loading view is hidden in addPic2GallerySuc.
                List<String> pList = (List)cameraBean.cameraData;
                //显示进度条
                showLoading("");
                for (String path : pList) {
                    if (!X3StringUtils.isEmpty(path) && mPresenter != null)
                        mPresenter.uploadImageAws(new File(path), questionToSystemId, usedCarId);
                }
                break;
        }
    }


    @Override
    public void getGalleryTypeSuc(List<GalleryTitleBean> list) {
        // The contents are replaced rather than the list object, so the list the navigator adapter
        // reads stays the same instance.
        titleBeanList.clear();
        titleBeanList.addAll(list);
        initTabLayout(titleBeanList);
        itemAdapter.changeFragment(titleBeanList);
        if (!titleBeanList.isEmpty()) {
            // Keeps every type's page alive. The empty check matters because ViewPager2 rejects a
            // limit of 0 with an IllegalArgumentException.
            vp_gallery.setOffscreenPageLimit(titleBeanList.size());
        }
        if (!X3StringUtils.isListEmpty(titleBeanList)) {
            questionToSystemId = titleBeanList.get(0).questionToSystemId;
        }

        for (GalleryTitleBean bean : titleBeanList
               ) {
            // Marks every loaded type as editable, keyed the same way canEdited looks it up.
            canEditedMap.put(bean.questionToSystemId+"", true);
        }

    }

    @Override
    public void getGalleryTypeFail(String error) {

    }

    @Override
    public void getGalleryByTypeSuc(List<GalleryPicBean> picsList) {

    }

    @Override
    public void getGalleryByTypeFail(String error) {

    }

    @Override
    public void delGalleryByIdSuc() {

    }

    @Override
    public void delGalleryByIdFail(String error) {

    }

    @Override
    public void upDateCropGallerySuc(AwsFileBean awsFileBean) {

    }

    @Override
    public void upDateCropGalleryFail(String error) {

    }

    @Override
    public void addPic2GallerySuc() {
        // Hides the loading view shown before the upload. It then posts a refresh event with isAdd
        // set and the current type id, and shows a success toast.
        hideLoading();
        RefreshGalleryFragmentBean bean = new RefreshGalleryFragmentBean();
        bean.isAdd = true;
        bean.id = questionToSystemId;
        EventBus.getDefault().post(bean);
        X3ToastUtils.showMessage(getString(R.string.used_car_add_suc));
    }

    @Override
    public void addPic2GalleryFail(String error) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setCoverSuc() {

    }

    @Override
    public void setCoverFail(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}

/*
 * Shows six fixed sample pictures in a swipeable pager, with a slider indicator that tracks the
 * current page. The pager and indicator are found in the layout given by getLayoutId, and initView
 * then fills the pager and sets up the indicator. The car-risk presenter is created and the
 * contract's result callbacks are implemented, but none of them changes what is shown.
 */
package com.belvivia.mechanic_base.mvp.view.car;

import android.graphics.Color;

import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraSampleAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarRiskBean;
import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarRiskContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarRiskPresenter;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class X3ShowPicActivity extends X3BaseActivity<X3CarRiskPresenter> implements X3CarRiskContract.View {
    /**
     * Bound in initializationViews and null until then; initView and initSampleIndicator both
     * dereference these two views, so the binding must happen first.
     */
    ViewPager2 vp2_sample;
    IndicatorView id_hor_view;
    /**
     * Created once in initView from the sample list and held for the life of the screen.
     */
    private X3CameraSampleAdapter picAdapter;

    public X3ShowPicActivity() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_risk_pic;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        vp2_sample = getFindView(R.id.vp2_sample);
        id_hor_view = getFindView(R.id.id_hor_view);

    }

    @Override
    protected void initView() {
        //给图片赋一个初值
        ArrayList<ResourceBean> exampleResourceList = new ArrayList<>();
        // Each sample is a ResourceBean wrapping a ResourceInfoBean with an empty resource type
        // and one URL. The six blocks differ only in the URL. To add a picture, repeat a block and
        // append it, because list order becomes page order.
        ResourceBean rb1 = new ResourceBean();
        ResourceBean.ResourceInfoBean resourceInfo1 = new ResourceBean.ResourceInfoBean();
        resourceInfo1.setResourceType("");
        String url1 = "pics.example/201216135914phksstAGgu.jpg";
        resourceInfo1.setUrl(url1);
        rb1.setResourceInfo(resourceInfo1);
        exampleResourceList.add(rb1);

        ResourceBean rb2 = new ResourceBean();
        ResourceBean.ResourceInfoBean resourceInfo2 = new ResourceBean.ResourceInfoBean();
        resourceInfo2.setResourceType("");
        String url2 = "pics.example/2012161406175p1cIFWlf9.jpg";
        resourceInfo2.setUrl(url2);
        rb2.setResourceInfo(resourceInfo2);
        exampleResourceList.add(rb2);

        ResourceBean rb3 = new ResourceBean();
        ResourceBean.ResourceInfoBean resourceInfo3 = new ResourceBean.ResourceInfoBean();
        resourceInfo3.setResourceType("");
        String url3 = "pics.example/201216140617hm6fuz9F4C.jpg";
        resourceInfo3.setUrl(url3);
        rb3.setResourceInfo(resourceInfo3);
        exampleResourceList.add(rb3);

        ResourceBean rb4 = new ResourceBean();
        ResourceBean.ResourceInfoBean resourceInfo4 = new ResourceBean.ResourceInfoBean();
        resourceInfo4.setResourceType("");
        String url4 = "pics.example/201216140710xXdas779bj.jpg";
        resourceInfo4.setUrl(url4);
        rb4.setResourceInfo(resourceInfo4);
        exampleResourceList.add(rb4);

        ResourceBean rb5 = new ResourceBean();
        ResourceBean.ResourceInfoBean resourceInfo5 = new ResourceBean.ResourceInfoBean();
        resourceInfo5.setResourceType("");
        String url5 = "pics.example/201216140733II7ma1E9l0.jpg";
        resourceInfo5.setUrl(url5);
        rb5.setResourceInfo(resourceInfo5);
        exampleResourceList.add(rb5);

        ResourceBean rb6 = new ResourceBean();
        ResourceBean.ResourceInfoBean resourceInfo6 = new ResourceBean.ResourceInfoBean();
        resourceInfo6.setResourceType("");
        String url6 = "pics.example/2012161412025sKnHIscB6.jpg";
        resourceInfo6.setUrl(url6);
        rb6.setResourceInfo(resourceInfo6);
        exampleResourceList.add(rb6);

        // Pages follow insertion order, so the URL added first becomes page 0.
        picAdapter = new X3CameraSampleAdapter(this, exampleResourceList);
        vp2_sample.setAdapter(picAdapter);
        // Runs after setAdapter, so the indicator is attached to a pager that already holds its
        // pages.
        initSampleIndicator();
    }

    /**
     * Sets two slider colors and two slider widths (10 and 20 dp), a 5 dp gap and a 3 dp height,
     * each converted to pixels for this activity by X3ScreenUtils.dipToPx. It then links the
     * indicator to vp2_sample so the slider follows swipes.
     */
    private void initSampleIndicator() {
        id_hor_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
        id_hor_view.setSliderWidth(X3ScreenUtils.dipToPx(10, this), X3ScreenUtils.dipToPx(20, this));
        id_hor_view.setIndicatorGap(X3ScreenUtils.dipToPx(5, this));
        id_hor_view.setSliderHeight(X3ScreenUtils.dipToPx(3, this));
        id_hor_view.setSlideMode(3);
        id_hor_view.setIndicatorStyle(4);
        id_hor_view.setupWithViewPager(vp2_sample);
    }

    @Override
    protected X3CarRiskPresenter createPresenter() {
        return new X3CarRiskPresenter();
    }

    /**
     * Result callbacks required by the car-risk contract; this screen takes no action on them.
     */
    @Override
    public void getCarStyleQuestionSuc(CarRiskBean data) {

    }

    @Override
    public void getCarStyleQuestionFail() {

    }

    @Override
    public void getNotResolveQuestionsSuc(List<CarRiskQuestionBean> mList) {

    }

    @Override
    public void getNotResolveQuestionsFail() {

    }

    @Override
    public void markResolve_V210628Suc() {

    }

    @Override
    public void markResolve_V210628Fail() {

    }
}

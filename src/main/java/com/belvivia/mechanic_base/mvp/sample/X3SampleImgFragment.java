/*
 * Pager page that shows one sample image: newInstance stores a ResourceBean in the fragment
 * arguments, getBundle reads it back under the same key, initializationViews finds the ImageView,
 * and lazyInit loads the bean's URL into it. It uses no presenter.
 */
package com.belvivia.mechanic_base.mvp.sample;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3SampleImgFragment extends X3BaseViewPagerLazyFragment {

    ResourceBean resourceBean;
    ImageView iv_image;

    /**
     * The key "resourceBean" must match the one read in getBundle; a null bean can be passed, and
     * lazyInit then skips loading.
     */
    public static X3SampleImgFragment newInstance(ResourceBean resourceBean) {
        X3SampleImgFragment fragment = new X3SampleImgFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("resourceBean", resourceBean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_camera_sample_img_item;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initializationViews(View mRootView) {
        // The base implementation runs before iv_image is looked up.
        super.initializationViews(mRootView);
        iv_image = mRootView.findViewById(R.id.iv_image);
    }

    @Override
    public void getBundle(Bundle bundle) {
        resourceBean = bundle.getParcelable("resourceBean");
    }

    @Override
    protected void lazyInit() {
        // Both null checks return quietly, leaving the image empty, when no bean or no resource
        // info was supplied.
        if (resourceBean == null) {
            return;
        }
        ResourceBean.ResourceInfoBean resourceInfo = resourceBean.getResourceInfo();
        if (resourceInfo == null) {
            return;
        }
        // iv_image must already be set by initializationViews; the raw URL is passed through
        // X3StringUtils.getImageUrl before being handed to the loader.
        X3GlideNewUtils.loadNormalImage(getActivity(), X3StringUtils.getImageUrl(resourceInfo.getUrl()), iv_image, 0);
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void everyInit() {

    }
}

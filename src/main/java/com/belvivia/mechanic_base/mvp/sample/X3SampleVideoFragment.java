/*
 * Pager page that plays one sample video on a loop: the ResourceBean travels through the fragment
 * arguments as in the image page, initializationViews finds the VideoView, and everyInit, not the
 * empty lazyInit, sets the video URI and starts playback.
 */
package com.belvivia.mechanic_base.mvp.sample;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3SampleVideoFragment extends X3BaseViewPagerLazyFragment {

    ResourceBean resourceBean;
    VideoView vv_video;

    /**
     * The key "resourceBean" must match the one read in getBundle; a null bean is allowed, and
     * everyInit then does nothing.
     */
    public static X3SampleVideoFragment newInstance(ResourceBean resourceBean) {
        X3SampleVideoFragment fragment = new X3SampleVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("resourceBean", resourceBean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_camera_sample_video_item;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        vv_video = mRootView.findViewById(R.id.vv_video);
    }

    @Override
    public void getBundle(Bundle bundle) {
        resourceBean = bundle.getParcelable("resourceBean");
    }


    @Override
    protected void lazyInit() {
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    /**
     * Playback is set up here rather than in lazyInit, so every time everyInit runs the URI is set
     * again and the video is reloaded and started anew.
     */
    @Override
    protected void everyInit() {
        // A missing bean or resource info leaves the VideoView idle.
        if (resourceBean == null) {
            return;
        }
        ResourceBean.ResourceInfoBean resourceInfo = resourceBean.getResourceInfo();
        if (resourceInfo == null) {
            return;
        }
        // The URL is built with the same X3StringUtils.getImageUrl helper the image page uses,
        // then parsed into a Uri.
        vv_video.setVideoURI(Uri.parse(X3StringUtils.getImageUrl(resourceInfo.getUrl())));
        // start is called right after the URI is set; VideoView holds the request until the media
        // is prepared, and the listener set next starts it again whenever it finishes.
        vv_video.start();
        // loop playback
        vv_video.setOnCompletionListener(mp -> vv_video.start());
    }
}

/*
 * Builds ViewPager pages by inflating the sample info layout for each resource, and tracks the
 * video players on video pages. instantiateItem adds each page to the container and returns the
 * view as the page key. For "VIDEO" resources it also records the player in vvMap under the
 * position as a string. destroyItem releases that player before removing the page. dealJz releases
 * all players and then starts the one recorded for a given position.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.jz.JZVideoPlayerStandard2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.jzvd.JZVideoPlayerStandard;

public class X3CameraSampleInfoAdapter3 extends PagerAdapter {

    private Context mContext;
    private ArrayList<ResourceBean> exampleResourceList;

    public X3CameraSampleInfoAdapter3(Context context, ArrayList<ResourceBean> exampleResourceList) {
        mContext = context;
        this.exampleResourceList = exampleResourceList;
        // Field initializers run before this body, so vvMap is already a new empty map here.
        vvMap.clear();
    }

    @Override
    public int getCount() {
        return exampleResourceList == null ? 0 : exampleResourceList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key object for a page is the view itself, as returned by instantiateItem.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ResourceBean rb = exampleResourceList.get(position);
        if (rb == null) {
            return null;
        }
        ResourceBean.ResourceInfoBean resourceInfo = rb.getResourceInfo();
        if (resourceInfo == null) {
            return null;
        }
        // The empty default means a null resource type is treated as a non-video page.
        String type = "";
        if (!X3StringUtils.isListEmpty(exampleResourceList)) {
            ResourceBean resourceBean = exampleResourceList.get(position);
            if (resourceBean.getResourceInfo() != null) {
                type = resourceBean.getResourceInfo().getResourceType();
            }
        }

        View view = null;
        // Both branches inflate the same layout. A video page differs only in having its player
        // registered in vvMap.
        if ("VIDEO".equals(type)) {
            view = View.inflate(mContext, R.layout.x3_sample_info_item, null);
            // The shared layout holds a JZVideoPlayerStandard3 under vv_video.
            JZVideoPlayerStandard player = view.findViewById(R.id.vv_video);
            if (player != null) {
                vvMap.put("" + position, player);
            }
        } else {
            view = View.inflate(mContext, R.layout.x3_sample_info_item, null);
        }

        // The view must be added before it is returned, because the pager identifies the page by
        // this same object.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only the local variable is cleared, and the map entry stays. A later dealJz for this
        // position still finds the released player and sets it up again.
        if (vvMap.containsKey("" + position)) {
            JZVideoPlayerStandard vv_video = vvMap.get("" + position);
            if (vv_video != null) {
                vv_video.release();
            }
            vv_video = null;
        }
        container.removeView((View) object);
    }

    private Map<String, JZVideoPlayerStandard> vvMap = new HashMap<>();
    private ArrayList<JZVideoPlayerStandard2> jzList = new ArrayList<>();

    /**
     * The player for pos must already be recorded by instantiateItem. Otherwise nothing happens
     * beyond releasing every video.
     */
    public void dealJz(int pos, ResourceBean rb) {
        JZVideoPlayerStandard2.releaseAllVideos();
        if (vvMap.containsKey("" + pos)) {
            JZVideoPlayerStandard jz_view = vvMap.get("" + pos);

            if (rb == null) {
                return;
            }
            ResourceBean.ResourceInfoBean resourceInfo = rb.getResourceInfo();
            if (resourceInfo == null) {
                return;
            }
            String path = X3StringUtils.getImageUrl(resourceInfo.getUrl());
            // Players of type JZVideoPlayerStandard2 also receive the unproxied path before setUp
            // gets the proxied one.
            if (jz_view instanceof JZVideoPlayerStandard2) {
                ((JZVideoPlayerStandard2) jz_view).setPlayUrl(path);
            }
            String finalPath = path.contains("http://") ? X3MyApp.getInstance().getVideoCacheProxy(mContext).getProxyUrl(path) : path;
            jz_view.setUp(finalPath, 0, "");
            jz_view.startVideo();
            jz_view.onEvent(101);
            jz_view.onStatePlaying();

            // The long-click handler shows a toast and returns false, so the long-click is not
            // consumed and other handling can still run.
            jz_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    X3ToastUtils.showMessage("long");
                    return false;
                }
            });
        }
    }
}

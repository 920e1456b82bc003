/*
 * Full-screen viewer that pages through the image and video paths passed in the intent as
 * "imageList", starting at "index", with a "current/total" counter over the pages. Right-to-left
 * locales use a ViewPager2 fed by a RecyclerView adapter, other locales a classic ViewPager with a
 * PagerAdapter. Both adapters build pages the same way and record each video page's player in the
 * shared position-keyed map vvMap. Each page selection calls the active adapter's dealJz, which
 * stops all playback and autoplays the player at that position, if any. A delayed runnable plays
 * the starting page once; it is cancelled on pause and re-posted on resume until it has run.
 */
package com.belvivia.mechanic_base.mvp.view.show;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * Registered under this route path so other modules can open the viewer by path, supplying the
 * "imageList" and "index" extras.
 */
@Route(path = "/showimage/ShowImageActivity")
public class X3ShowImageActivity extends X3BaseActivity implements View.OnClickListener {


    private List<String> imageList;
    TextView         tv_num;
    ViewPager2 vp_image_rtl;
    ViewPager vp_image;

    ImageView        iv_back;
    private MyRtlPageAdapter myRtlPageAdapter;
    private MyPageAdapter myPageAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_show_image;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Passing 0 for both animations makes the screen close without a transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_num = (TextView) getFindView(R.id.tv_num);
        // Casting through Object lets the result of getFindView be narrowed to the pager types
        // whatever getFindView is declared to return.
        vp_image_rtl = (ViewPager2) (Object) getFindView(R.id.vp_image_rtl);
        vp_image = (ViewPager) (Object) getFindView(R.id.vp_image);
        iv_back = (ImageView) getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // Portrait is locked on every API level except 26, where the requested orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){//26
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mList=new ArrayList<>();
        imageList = (List<String>) getIntent().getSerializableExtra("imageList");
        final int index = getIntent().getIntExtra("index", 0);
        // The counter is 1-based, so index 0 in a list of 5 shows "1/5"; imageList must be
        // non-null here.
        tv_num.setText((index + 1) + "/" + imageList.size());
        // Pages register their players in vvMap as they are created, so entries from a previous
        // setup are dropped first.
        vvMap.clear();
        if (LanguageUtiles.isRtl()){
            vp_image_rtl.setVisibility(View.VISIBLE);
            vp_image.setVisibility(View.GONE);
            myRtlPageAdapter = new MyRtlPageAdapter();
            vp_image_rtl.setAdapter(myRtlPageAdapter);
            vp_image_rtl.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    if (myRtlPageAdapter!=null){
                        // Playback follows the selected page: the previous video stops and a video
                        // on the new page, if any, starts.
                        myRtlPageAdapter.dealJz(position,imageList.get(position));
                    }
                    tv_num.setText((position + 1) + "/" + imageList.size());
                }
            });
            vp_image_rtl.setCurrentItem(index,false);
            // ViewPager2 rejects limits below 1 other than its default, so an empty list skips
            // this; otherwise every page stays created, keeping every video page's player in
            // vvMap.
            if (!X3StringUtils.isListEmpty(imageList)){
                vp_image_rtl.setOffscreenPageLimit(imageList.size());
            }
            if (myRtlPageAdapter!=null){
                // dealJz only acts once the starting page's player is in vvMap, which happens when
                // that page is bound, so the first play waits 500 ms for the page to exist.
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the field marks the start as done, so onResume will not post it
                        // again.
                        mStartRunnable = null;
                        myRtlPageAdapter.dealJz(index,imageList.get(index));
                    }
                };
                mHander.postDelayed(mStartRunnable,500);
            }
        }else {
            vp_image_rtl.setVisibility(View.GONE);
            vp_image.setVisibility(View.VISIBLE);
            myPageAdapter = new MyPageAdapter();
            vp_image.setAdapter(myPageAdapter);
            vp_image.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
                @Override
                public void onPageSelected(int position) {
                    if (myPageAdapter!=null){
                        myPageAdapter.dealJz(position,imageList.get(position));
                    }
                    tv_num.setText((position + 1) + "/" + imageList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            vp_image.setCurrentItem(index);
            // Only neighbours one page away stay created; farther pages go through destroyItem,
            // which releases their players.
            vp_image.setOffscreenPageLimit(1);
            if (myPageAdapter!=null){
                mStartRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mStartRunnable = null;
                        myPageAdapter.dealJz(index,imageList.get(index));
                    }
                };
                mHander.postDelayed(mStartRunnable,500);
            }
        }
    }
    /**
     * Adjusts the counter's bottom margin only when X3Utils.isAndroid15() is true: 50 dp with
     * three-button navigation, 16 dp otherwise; tv_num's parent must use FrameLayout params for
     * the cast to hold.
     */
    @Override
    public void onNavigationMode(boolean isThreeNav, X3NavigationModeBean navigationModeBean) {
        super.onNavigationMode(isThreeNav, navigationModeBean);
        if (isThreeNav) {
            if (X3Utils.isAndroid15()){
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_num.getLayoutParams();
                layoutParams.bottomMargin = X3ScreenUtils.dip2px(50.0f,X3MyApp.getInstance().getApp());
                tv_num.setLayoutParams(layoutParams);
            }
        } else {
            if (X3Utils.isAndroid15()){
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv_num.getLayoutParams();
                layoutParams.bottomMargin = X3ScreenUtils.dip2px(16.0f,X3MyApp.getInstance().getApp());
                tv_num.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The screen runs without a presenter.
     */
    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Adapter for the left-to-right ViewPager; each page view is itself the key object returned to
     * the pager.
     */
    class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = null;

            // Paths containing "storage" or empty paths are used as they are; all others go
            // through X3StringUtils.getImageUrl before use.
            String path =imageList.get(position);
            if (!X3StringUtils.isEmpty(path)&&!path.contains("storage")){
                path = X3StringUtils.getImageUrl(path);
            }
            // A path ending in "mp4", such as "clip.mp4", gets the video layout; anything else is
            // shown as a zoomable PhotoView image.
            if (path.endsWith("mp4")) {
                view = View.inflate(X3ShowImageActivity.this, R.layout.x3_pic_video_item, null);
                final JZVideoPlayerStandard jz_view = view.findViewById(R.id.vv_video);
                vvMap.put(""+position, jz_view);
                jz_view.setUp(path.contains("http://")? X3MyApp.getInstance().getVideoCacheProxy(X3ShowImageActivity.this).getProxyUrl(path):path, 0, "");
            } else {
                view = View.inflate(X3ShowImageActivity.this, R.layout.x3_resource_pic_item, null);
                final PhotoView iv_img = view.findViewById(R.id.iv_image);
                X3GlideNewUtils.loadNormalNoCropImage(X3ShowImageActivity.this, path, iv_img, Color.BLACK);
            }
            container.addView(view);
            return view;
        }

        /**
         * When a page leaves the offscreen range, any player recorded for its position is released
         * before the view is removed.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            JZVideoPlayerStandard vv_video=null;
            if (vvMap.containsKey(position + "")) {
                vv_video = vvMap.get(position + "");
                if (vv_video != null) {
                    vv_video.release();
                }
                vv_video=null;
            }
            container.removeView((View) object);
        }

        /**
         * Stops every playing video first, so at most one plays; if position pos holds no player,
         * for example an image page, nothing else happens.
         */
        public void dealJz(int pos,String path){
            JZVideoPlayerStandard.releaseAllVideos();
            if (vvMap.containsKey(pos + "")) {
                JZVideoPlayerStandard jz_view = vvMap.get(pos + "");
                if (!X3StringUtils.isEmpty(path)&&!path.contains("storage")){
                    path = X3StringUtils.getImageUrl(path);
                }
                // The thumbnail is reloaded and the source set up again before starting, since the
                // player may have been released by destroyItem or an earlier dealJz.
                X3GlideNewUtils.loadNormalNoCropImage(X3ShowImageActivity.this, path, jz_view.thumbImageView, Color.BLACK);
                jz_view.setUp(path.contains("http://")? X3MyApp.getInstance().getVideoCacheProxy(X3ShowImageActivity.this).getProxyUrl(path):path, 0, "");
                jz_view.startVideo();
                // The event code is passed as the code has it, followed by forcing the playing
                // state on the player's UI.
                jz_view.onEvent(101);
                jz_view.onStatePlaying();
            }
        }
    }

    /**
     * Keys are the page position as a decimal string, such as "3"; shared by both adapters, filled
     * when video pages are created and read by dealJz and destroyItem.
     */
    private Map<String, JZVideoPlayerStandard> vvMap = new HashMap<>();

    /**
     * Adapter for the right-to-left ViewPager2, with view type 0 for video pages and 1 for image
     * pages, as returned by getItemViewType.
     */
    class MyRtlPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public MyRtlPageAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType==0) {
                return new VideoHolder(LayoutInflater.from(X3ShowImageActivity.this).inflate(R.layout.x3_pic_video_item, parent, false));
            }else
                return new ImageHolder(LayoutInflater.from(X3ShowImageActivity.this).inflate(R.layout.x3_resource_pic_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position){
            String path =imageList.get(position);
            if (!X3StringUtils.isEmpty(path)&&!path.contains("storage")){
                path = X3StringUtils.getImageUrl(path);
            }
            if (getItemViewType(position) == 0) {
                VideoHolder videoHolder= (VideoHolder) holder;
                // The holder's player replaces any earlier entry for this position, so rebinding
                // keeps vvMap pointing at the live view.
                vvMap.put(""+position, videoHolder.jz_view);
                videoHolder.jz_view.setUp(path.contains("http://")? X3MyApp.getInstance().getVideoCacheProxy(X3ShowImageActivity.this).getProxyUrl(path):path, 0, "");
            } else {
                ImageHolder imageHolder =(ImageHolder)holder;
                X3GlideNewUtils.loadNormalNoCropImage(X3ShowImageActivity.this, path, imageHolder.iv_img, Color.BLACK);

            }
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same path normalisation and "mp4" suffix test as binding, so the view type
            // always matches the holder built for it.
            String path =imageList.get(position);
            if (!X3StringUtils.isEmpty(path)&&!path.contains("storage")){
                path = X3StringUtils.getImageUrl(path);
            }
            if (path.endsWith("mp4")) {
                return 0;
            }else{
                return 1;
            }
        }

        /**
         * Same behaviour as the left-to-right adapter's dealJz: stop all videos, then restart the
         * player at pos if one is recorded.
         */
        public void dealJz(int pos,String path){
            JZVideoPlayerStandard.releaseAllVideos();
           if (vvMap.containsKey(pos + "")) {
                JZVideoPlayerStandard jz_view = vvMap.get(pos + "");
                if (!X3StringUtils.isEmpty(path)&&!path.contains("storage")){
                    path = X3StringUtils.getImageUrl(path);
                }
                X3GlideNewUtils.loadNormalNoCropImage(X3ShowImageActivity.this, path, jz_view.thumbImageView, Color.BLACK);
                jz_view.setUp(path.contains("http://")? X3MyApp.getInstance().getVideoCacheProxy(X3ShowImageActivity.this).getProxyUrl(path):path, 0, "");
                jz_view.startVideo();
                jz_view.onEvent(101);
                jz_view.onStatePlaying();
            }
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }


        class VideoHolder extends RecyclerView.ViewHolder{
            JZVideoPlayerStandard jz_view;
            public VideoHolder(@NonNull View itemView) {
                super(itemView);
                jz_view = itemView.findViewById(R.id.vv_video);
            }
        }
        class ImageHolder extends RecyclerView.ViewHolder{
            PhotoView iv_img;
            public ImageHolder(@NonNull View itemView) {
                super(itemView);
                iv_img = itemView.findViewById(R.id.iv_image);
            }
        }
    }

    /**
     * When the video library handles the back press itself, the activity stays open; otherwise the
     * normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Created with no looper argument, so it posts to the thread that constructs the activity.
     */
    private Handler mHander = new Handler();
    private Runnable mStartRunnable;
    private List<JZVideoPlayerStandard> mList;
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片预览页");
        // A start still pending when the screen pauses is cancelled so no video begins in the
        // background; all players are then released.
        if (mStartRunnable != null) {
            mHander.removeCallbacks(mStartRunnable);
        }
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图片预览页");
        // If the pause came before the start ran, the start is rescheduled with a fresh 500 ms
        // delay; removing it first avoids posting it twice.
        if (mStartRunnable != null) {
            mHander.removeCallbacks(mStartRunnable);
            mHander.postDelayed(mStartRunnable,500);
        }
    }
}

/*
 * Shows a swipeable full-screen preview of the images and videos passed in the launching Intent's
 * extras, with a two-colour caption and a slide indicator underneath. initView reads the bundle,
 * builds the caption and then picks one pager by layout direction: in right-to-left layouts a
 * ViewPager2 driven by a RecyclerView adapter, otherwise a classic ViewPager driven by a
 * PagerAdapter. Only the chosen pager is made visible and tied to the indicator. Both adapters
 * read the shared imageList and append each video player they fill to mList. A video starts only
 * when it is on the current page, and onPause calls the library's release of all videos.
 */
package com.belvivia.mechanic_base.mvp.view.show;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZVideoPlayerStandard;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览页
 */

public class X3ShowResourceActivity extends X3BaseActivity implements View.OnClickListener {
    IndicatorView id_hor_view;
    ViewPager2 vp_image_rtl;
    ViewPager vp_image;
    TextView tv_des;
    LinearLayout rll_close;
    /**
     * Read from the "resourceList" extra; both adapters take their page count and each page's URL
     * and type from this one list.
     */
    private List<ResourceBean.ResourceInfoBean> imageList;
    private MyRtlPageAdapter myRtlPageAdapter;
    private MyPageAdapter myPageAdapter;
    /**
     * Gets each video player that either adapter fills; the code shown only appends to it.
     */
    private List<JZVideoPlayerStandard> mList;
    /**
     * Caption prefix, drawn in white; itemDes follows it, and itemStatus decides the colour of
     * that second part.
     */
    private String preLabel;
    private String itemDes;
    private String itemStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_show_image_new;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        id_hor_view=(IndicatorView)getFindView( R.id.id_hor_view);
        vp_image_rtl=(ViewPager2)getFindView( R.id.vp_image_rtl);
        vp_image=(ViewPager)getFindView( R.id.vp_image);
        tv_des=(TextView)getFindView( R.id.tv_des);
        rll_close=(LinearLayout)getFindView( R.id.rll_close);
        rll_close.setOnClickListener(this);
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Passing 0,0 right after finish turns off the exit animation, so the preview vanishes at
     * once.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0,0);
    }

    @Override
    protected void initView() {
        // Orientation is not locked on Android 8.0
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mList = new ArrayList<>();
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                imageList = bundle.getParcelableArrayList("resourceList");
                preLabel=bundle.getString("preLabel");
                preLabel= X3StringUtils.getNoNUllStr(preLabel);
                itemDes=bundle.getString("itemDes");
                itemDes= X3StringUtils.getNoNUllStr(itemDes);
                itemStatus=bundle.getString("itemStatus");
            }
        }
        // The caption is preLabel followed by itemDes, and the span offsets depend on that order.
        // For example, with preLabel "Brake: " (7 chars) and itemDes "worn", chars 0–7 are white
        // and 7–11 take the status colour.
        String desNames=X3StringUtils.getNoNUllStr(preLabel)+X3StringUtils.getNoNUllStr(itemDes);
        SpannableString contentSpan=new SpannableString(desNames);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")),0,preLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // An empty colour means no span is set on the itemDes part, so it keeps the TextView's own
        // colour; this happens for a null status or any unknown value.
        String color="";
        if("MINOR".equalsIgnoreCase(itemStatus)){
            color="#FF9A2E";
        }
        // The checks ignore case, so "minor" works the same as "MINOR". MAJOR and DANGEROUS share
        // the red; MINOR alone gets orange.
        if("MAJOR".equalsIgnoreCase(itemStatus)||"DANGEROUS".equalsIgnoreCase(itemStatus)){
            color="#F64444";
        }
        if(!color.isEmpty()){
            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor(color)),preLabel.length(),desNames.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv_des.setText(contentSpan);
        // Page to open at; it defaults to 0 when the extra is absent.
        int index = getIntent().getIntExtra("index", 0);
        // Only one of the two pagers is used at a time; initSampleIndicator repeats this same test
        // to attach the indicator to the matching pager.
        if(LanguageUtiles.isRtl()){
            vp_image_rtl.setVisibility(View.VISIBLE);
            vp_image.setVisibility(View.GONE);
            myRtlPageAdapter = new MyRtlPageAdapter();
            vp_image_rtl.setAdapter(myRtlPageAdapter);
            vp_image_rtl.setCurrentItem(index);
            // ViewPager2 rejects an offscreen limit of 0, so the empty-list guard avoids that
            // call. Otherwise every page stays bound at once.
            if (!X3StringUtils.isListEmpty(imageList)) {
                vp_image_rtl.setOffscreenPageLimit(imageList.size());
            }
        }else{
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

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            vp_image.setCurrentItem(index);
        }
        // Called after the adapter is set on the chosen pager, because the indicator is wired to
        // that pager.
        initSampleIndicator();
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rll_close) {
            finish();
        }
    }

    /**
     * Builds a new page view for each position and returns that view as the page key. That is why
     * isViewFromObject can compare by identity and destroyItem can remove the object directly.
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
            View view = View.inflate(X3ShowResourceActivity.this, R.layout.x3_all_image_item, null);
            PhotoView iv_img = view.findViewById(R.id.iv_image);
            JZVideoPlayerStandard jz_view = view.findViewById(R.id.jz_view);
            mList.add(jz_view);
            // An empty path is left unchanged. A path containing "storage" is used as it is, and
            // any other path goes through X3StringUtils.getImageUrl first.
            String path = imageList.get(position).getUrl();
            if (!X3StringUtils.isEmpty(path)) {
                if (!path.contains("storage")) {
                    path = X3StringUtils.getImageUrl(path);
                }
            }
            if ("VIDEO".equals(imageList.get(position).getResourceType())) {
                iv_img.setVisibility(View.GONE);
                jz_view.setVisibility(View.VISIBLE);
                // For a video, the thumbnail goes into the player's own thumbImageView while the
                // PhotoView stays hidden.
                X3GlideNewUtils.loadNormalNoCropImage(X3ShowResourceActivity.this, path, jz_view.thumbImageView, Color.BLACK);
                jz_view.backButton.setVisibility(View.GONE);
                jz_view.setUp(path.contains("http://") ? X3MyApp.getInstance().getVideoCacheProxy(X3ShowResourceActivity.this).getProxyUrl(path) : path, 0, "");
                // Playback starts when the page is built only if it is the current page.
                if (position == vp_image.getCurrentItem()) {
                    jz_view.startVideo();
                }
            } else {
                iv_img.setVisibility(View.VISIBLE);
                jz_view.setVisibility(View.GONE);
                X3GlideNewUtils.loadNormalNoCropImage(X3ShowResourceActivity.this, path, iv_img, Color.BLACK);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added, which keeps the container in step
            // with the adapter.
            container.removeView((View) object);
        }
    }

    /**
     * RecyclerView adapter for ViewPager2. Holders are reused, so onBindViewHolder sets the
     * visibility of both the image and the player on every bind, to clear what an earlier resource
     * left.
     */
    class MyRtlPageAdapter extends RecyclerView.Adapter<MyRtlPageAdapter.VideoHolder> {
        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(X3ShowResourceActivity.this).inflate(R.layout.x3_all_image_item,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            // Runs on every bind, so a recycled holder's player can be added to mList more than
            // once.
            mList.add(holder.jz_view);
            String path = imageList.get(position).getUrl();
            if (!X3StringUtils.isEmpty(path)) {
                if (!path.contains("storage")) {
                    path = X3StringUtils.getImageUrl(path);
                }
            }
            if ("VIDEO".equals(imageList.get(position).getResourceType())) {
                holder.iv_img.setVisibility(View.GONE);
                holder.jz_view.setVisibility(View.VISIBLE);
                X3GlideNewUtils.loadNormalNoCropImage(X3ShowResourceActivity.this, path, holder.jz_view.thumbImageView, Color.BLACK);
                holder.jz_view.backButton.setVisibility(View.GONE);
                holder.jz_view.setUp(path.contains("http://") ? X3MyApp.getInstance().getVideoCacheProxy(X3ShowResourceActivity.this).getProxyUrl(path) : path, 0, "");
                // As in MyPageAdapter, autoplay happens only when the bound position is the
                // pager's current item; pages bound off screen just show their thumbnail.
                if (position == vp_image_rtl.getCurrentItem()) {
                    holder.jz_view.startVideo();
                }
            } else {
                holder.iv_img.setVisibility(View.VISIBLE);
                holder.jz_view.setVisibility(View.GONE);
                X3GlideNewUtils.loadNormalNoCropImage(X3ShowResourceActivity.this, path, holder.iv_img, Color.BLACK);
            }
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }

        /**
         * Keeps the player and PhotoView found in the inflated x3_all_image_item layout, so each
         * bind skips the lookups.
         */
        class VideoHolder extends RecyclerView.ViewHolder{
            JZVideoPlayerStandard jz_view;
            PhotoView iv_img;
            public VideoHolder(@NonNull View itemView) {
                super(itemView);
                jz_view = itemView.findViewById(R.id.jz_view);
                iv_img = itemView.findViewById(R.id.iv_image);
            }

        }
    }

    /**
     * Sets the indicator's unselected colour (#B4B8BA) and selected colour (white). Each slider is
     * 30dp wide and 3dp high, with 5dp gaps, all turned to pixels for this screen.
     */
    private void initSampleIndicator() {
        id_hor_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
        id_hor_view.setSliderWidth(X3ScreenUtils.dipToPx(30,X3ShowResourceActivity.this), X3ScreenUtils.dipToPx(30,X3ShowResourceActivity.this));
        id_hor_view.setIndicatorGap(X3ScreenUtils.dipToPx(5,X3ShowResourceActivity.this));
        id_hor_view.setSliderHeight(X3ScreenUtils.dipToPx(3,X3ShowResourceActivity.this));
        id_hor_view.setSlideMode(3);
        id_hor_view.setIndicatorStyle(4);
        // Must use the pager that initView made visible; the other one has no adapter.
        if(LanguageUtiles.isRtl()){
            id_hor_view.setupWithViewPager(vp_image_rtl);
        }else{
            id_hor_view.setupWithViewPager(vp_image);
        }
        if(LanguageUtiles.isRtl()){
            id_hor_view.setOrientation(3);
        }

    }



    @Override
    public void onBackPressed() {
        // If the video library handles the back press itself, the activity stays open; otherwise
        // it finishes as normal.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The label matches the one in onResume, so the analytics start and end calls pair up for
        // this page.
        MobclickAgent.onPageEnd("图片预览页");
        // Stops any playing video when the page loses focus, including videos on pages other than
        // the current one.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图片预览页");
    }
}

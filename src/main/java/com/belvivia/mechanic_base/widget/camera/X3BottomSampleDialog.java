/*
 * Bottom sheet that pages through a list of sample resources in a ViewPager2, with a slider
 * indicator sized so all segments fit the screen width, and a close button. initView binds the
 * views from getLayoutId's layout, attaches the adapter and indicator, then jumps to the starting
 * index. Each page selection calls the adapter's dealVV for that item 100 ms later through a
 * Handler. Dismissal, including through the close button, notifies the optional listener after the
 * base dismiss has run.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3CameraSampleInfoAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundTextView;
import com.zhpan.indicator.IndicatorView;

import java.util.ArrayList;

public class X3BottomSampleDialog extends X3BaseBottomSheetDialog2 {
    public X3BottomSampleDialog(@NonNull Context context,ArrayList<ResourceBean> exampleResourceList,int currentIndex) {
        super(context);
        // The list is kept as passed, not copied, and the same instance is handed to the adapter
        // and read in the page callback.
        this.exampleResourceList=exampleResourceList;
        this.currentIndex=currentIndex;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    int currentIndex;
    ArrayList<ResourceBean> exampleResourceList;
    ViewPager2 vp_content;
    IndicatorView indicator_view;//指示器
    RoundTextView rtv_close;

    @Override
    protected void initView() {
        vp_content=getView(R.id.vp_content);
        rtv_close=getView(R.id.rtv_close);
        indicator_view=getView(R.id.indicator_view);
        X3CameraSampleInfoAdapter adapter=new X3CameraSampleInfoAdapter(getContext(),exampleResourceList);
        vp_content.setAdapter(adapter);
        initIndicator();
        indicator_view.setupWithViewPager(vp_content);
        if (!X3StringUtils.isListEmpty(exampleResourceList)){
            // ViewPager2 rejects an offscreen limit of 0, so an empty list skips this; otherwise
            // every page stays created.
            vp_content.setOffscreenPageLimit(exampleResourceList.size());
        }
        vp_content.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The lambda captures its own position, so fast swipes still produce one delayed
                // dealVV call per selected page.
                mH.postDelayed(()->{
                    adapter.dealVV(position,exampleResourceList.get(position));
                },100);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        rtv_close.setOnClickListener(v->{
            dismiss();
        });
        // Done after the callback is registered, so a page change caused here reaches
        // onPageSelected.
        vp_content.setCurrentItem(currentIndex);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog.
     */
    Handler mH=new Handler();
    public interface OnSampleDialogDismissListener{
        void onSampleDialogDismiss();
    }

    OnSampleDialogDismissListener onSampleDialogDismissListener;

    private void initIndicator() {
        //设置indicator
        int sw = X3ScreenUtils.getScreenWidth(mContext);
        // Worked number: screen 1080px at density 3 gives 1080 − 120 = 960; with 4 items, 960 / 4
        // = 240, minus 15 = 225px per segment, with a 5dp gap between segments.
        int w = sw - X3ScreenUtils.dip2px(40, mContext);
        w = w / exampleResourceList.size();
        w = w - X3ScreenUtils.dip2px(5, mContext);
        indicator_view.setSliderColor(Color.parseColor("#B4B8BA"), Color.parseColor("#FFFFFF"));
        indicator_view.setSliderWidth(w, w);
        indicator_view.setIndicatorGap(X3ScreenUtils.dipToPx(5, mContext));
        indicator_view.setSliderHeight(X3ScreenUtils.dipToPx(3, mContext));
        indicator_view.setSlideMode(3);
        indicator_view.setIndicatorStyle(4);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sample_info;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss(){
        // The listener runs after the base dismiss, and only if one was set.
        super.dismiss();
        if (onSampleDialogDismissListener!=null){
            onSampleDialogDismissListener.onSampleDialogDismiss();
        }
    }

    public void setOnSampleDialogDismissListener(OnSampleDialogDismissListener onSampleDialogDismissListener) {
        this.onSampleDialogDismissListener = onSampleDialogDismissListener;
    }
}

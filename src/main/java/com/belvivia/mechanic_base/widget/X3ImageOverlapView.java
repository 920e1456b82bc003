/*
 * Builds a row of small round images that overlap from left to right, one per URL, inside a
 * FrameLayout. Callers pass a list of URLs to setData, which adds up to eight 32dp RoundImageView
 * children. Each child's left margin is 20dp further right than the one before, so neighbours
 * overlap by 12dp. Because a FrameLayout draws its children in the order they were added, each
 * later image sits on top of the one before it.
 */
package com.belvivia.mechanic_base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.haibin.calendarview.ScreenUtils;
import com.kproduce.roundcorners.RoundImageView;

import java.util.List;

public class X3ImageOverlapView extends FrameLayout {

    private Paint paint;
    private Bitmap bmp;

    /**
     * All four constructors call init, so the context used by setData is set however the view is
     * created.
     */
    public X3ImageOverlapView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public X3ImageOverlapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X3ImageOverlapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public X3ImageOverlapView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private Context context;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private void init(Context context) {
        this.context = context;
    }

    /**
     * An empty list adds nothing, and a null list throws on url.size(). A second call appends new
     * children after the existing ones without removing them.
     */
    public void setData(List<String> url) {

        if (url.size() > 0) {
            // Worked offsets: image 0 is placed at 20dp, image 1 at 40dp and image 2 at 60dp. Each
            // image is 32dp wide, so image 0 spans 20–52dp, image 1 spans 40–72dp, and they
            // overlap by 12dp.
            int left = ScreenUtils.dipToPx(20, context);//两张图片最后相交点+一张图片宽度的一半间距

            for (int i = 0; i < url.size(); i++) {
                // Only indexes 0 to 7 are shown. The eighth image ends at 160 + 32 = 192dp from
                // the left edge.
                if (i == 8) {//最多显示8张图
                    break;
                }
                RoundImageView imageView = new RoundImageView(context);
                imageView.setStrokeColor(Color.parseColor("#cccccc"));//设置ImageView的空心圆 边框颜色
                imageView.setStrokeWidth(1);//设置ImageView的空心 边框的宽度
                imageView.setRadius(ScreenUtils.dipToPx(25, getContext()));//设置ImageView的圆角直径(宽高)
                imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));//设置ImageView的底色
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.dipToPx(32, getContext()), ScreenUtils.dipToPx(32, getContext()));

                layoutParams.setMargins(left, 0, 0, 0);
                // The URL, the target view and a mipmap resource are handed to X3GlideNewUtils
                // before the view is added to the layout.
                X3GlideNewUtils.loadNormalFitXyImage(context.getApplicationContext(), url.get(i), imageView, R.mipmap.x3_car_owner_header);
                addView(imageView, layoutParams);
                left = left + ScreenUtils.dipToPx(20, context);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}

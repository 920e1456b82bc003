/*
 * A TextureView that can rescale its displayed content so a video of the given size fits inside
 * the view, centred and with its aspect ratio kept. The transform is built in one Matrix and
 * applied with setTransform.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class X3MyTextureView extends TextureView {
    public X3MyTextureView(Context context) {
        super(context);
    }

    public X3MyTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X3MyTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 纹理视频缩放到视频原来大小, 居中显示
     */
    public void updateTextureViewSizeCenter(int VideoWidth, int VideoHeight) {
        /**
         * sx 表示图像矩阵（Matrix）在屏幕 X 轴方向的缩放系数, sy类似，表示在Y轴方向上的缩放系数
         */
        float sx = (float) getWidth() / (float) VideoWidth;
        float sy = (float) getHeight() / (float) VideoHeight;
        Matrix matrix = new Matrix();
        //第1步:移动到起始位置（居中）
        matrix.preTranslate((getWidth() - VideoWidth) / 2, (getHeight() - VideoHeight) / 2);
        //第2步:缩放到全屏(按照视频宽高比例来缩放)
        matrix.preScale(VideoWidth / (float) getWidth(), VideoHeight / (float) getHeight());
        //第3步等比例放大或缩小到纹理视频原来的大小，
        matrix.postScale(Math.min(sx, sy), Math.min(sx, sy), getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

}

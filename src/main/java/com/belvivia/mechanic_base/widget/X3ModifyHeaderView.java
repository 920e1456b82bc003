/*
 * Builds a square initials avatar bitmap 88 dp wide and hands it to X3FileUtils.saveBitmap,
 * returning that call's string. setName picks up to two characters and stores the pixel size in
 * the static mWidth, which getDefaultHeader reads, so setName must run first in each call chain,
 * and all callers share that one field.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.Random;

public class X3ModifyHeaderView {
    private static int mWidth;

    /**
     * Empty lastName gives a blank avatar; when X3Constent.isChinaAndTw() is true the text is
     * lastName's first character; otherwise it is the first character of firstName plus the first
     * of lastName, or lastName's first two when firstName is empty. E.g. "John" and "Smith" gives
     * "JS", and lastName "Wu" alone gives "Wu".
     */
    public static String setName(String lastName, String firstName, Context mContext) {

        mWidth = X3ScreenUtils.dipToPx(88, mContext);

        //名字为空
        if (X3StringUtils.isEmpty(lastName)) return getDefaultHeader("", mContext);


        //是否是中国或台湾地区
        boolean isChinaOrTw = X3Constent.isChinaAndTw();
        //是中国或者台湾地区
        if (isChinaOrTw) {
            //姓氏大于0 取第一位
            if (lastName.length() > 0) {
                return getDefaultHeader(lastName.substring(0, 1), mContext);
            } else
                //否则不处理
                return getDefaultHeader("", mContext);
        }
        //不是中国或台湾地区
        else {
            //如果名字不为空
            if (!X3StringUtils.isEmpty(firstName))
                //返回名字第一位和lastName第一位
                return getDefaultHeader(firstName.substring(0, 1) + lastName.substring(0, 1), mContext);

            //名字为空 字符大于两位 返回前两位
            else if (lastName.length() > 1)
                return getDefaultHeader(lastName.substring(0, 2), mContext);

            //否则长度为1 返回第一位
            else
                return getDefaultHeader(lastName.substring(0, 1), mContext);


        }
    }


    private static String getDefaultHeader(String name, Context mContext) {
        String[] colorList = new String[]{
                "#0077FF","#5FADF3",
                "#5952BB",
                "#843952", "#ea4c89", "#F2292B",
                "#FFC89B",
                "#4C09C1",
                "#FEA701",
                "#9f7563",
                "#00CB00",
                "#A2CB00",
                "#50E3C2",
                "#9FA6C7"};


        //创建bitmap 宽高 mWidth
        Bitmap rectBitmap = Bitmap.createBitmap(mWidth, mWidth, Bitmap.Config.ARGB_8888);
        //canvas 画笔
        Canvas rectCanvas = new Canvas(rectBitmap);
        //背景空白
        rectCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        Rect rect = new Rect(0, 0, rectBitmap.getWidth(), rectBitmap.getHeight());
        //绘制背景
        RectF rectF = new RectF(rect); //矩形

        //画笔
        Paint rectPaint = new Paint();
        //抗锯齿
        rectPaint.setAntiAlias(true);
        //随机色
        Random random = new Random();
        //设置颜色
        rectPaint.setColor(Color.parseColor(colorList[random.nextInt(colorList.length)]));
        //画矩形
        rectCanvas.drawRect(rectF, rectPaint);

        //绘制文字
        // 画笔
        rectPaint.setColor(ContextCompat.getColor(mContext, R.color.cff));
        rectPaint.setTextSize(X3ScreenUtils.sp2px(30, mContext)); //字号
        rectPaint.setTextAlign(Paint.Align.CENTER); //居中,

        //字体相对于y轴中轴线偏移
        Paint.FontMetrics fontMetrics = rectPaint.getFontMetrics();
        //y轴上下偏差
        float v = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
        float baseY = rectF.centerY() + v;


        //画字
        rectCanvas.drawText(name, rectF.centerX(), baseY, rectPaint);  //画字


        return X3FileUtils.saveBitmap(mContext, rectBitmap);
    }

}

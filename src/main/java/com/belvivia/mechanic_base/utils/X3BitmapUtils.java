/*
 * Renders layouts that are never shown on screen into bitmaps for report covers, index pages,
 * subtitles, watermarks and QR share cards, and writes some of them to files. Most builders follow
 * the same path: inflate a layout from the application context, fill its views from a bean, give
 * the root a size, measure it with EXACTLY specs, lay it out at the origin, and draw it onto an
 * ARGB_8888 canvas. createBitmap then hands the result to saveBitmap, which writes PNG or JPEG at
 * quality 100. merge and newBitmap put a watermark bitmap under or over a photo file, sized by a
 * watermark style read from SpHelper. The remaining methods return rounded-corner copies of a
 * bitmap.
 */
package com.belvivia.mechanic_base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessInfoBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.google.zxing.WriterException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Has no fields. Every method is static and depends only on its arguments, the application context
 * and stored preferences.
 */
public class X3BitmapUtils {
    /**
     * Fills the start-cover layout from the bean: the brand image decoded from a local path, the
     * joined service names, car brand plus style, store, a formatted time and a QR code for the
     * report URL. It then renders the layout at full screen size and writes it to path as JPEG.
     */
    public static void createStartBitmap(ProcessCompleteWorkBean bean, String path) {
        View view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_main_export_start_conver, null);
        ImageView iv_top = view.findViewById(R.id.iv_top);
        ImageView iv_qr = view.findViewById(R.id.iv_qr);

        TextView tv_report_item = view.findViewById(R.id.tv_report_item);
        TextView tv_brand_name = view.findViewById(R.id.tv_brand_name);
        TextView tv_store_name = view.findViewById(R.id.tv_store_name);
        TextView tv_time_value = view.findViewById(R.id.tv_time_value);
        TextView tv_address = view.findViewById(R.id.tv_address);
        TextView tv_tel = view.findViewById(R.id.tv_tel);

        iv_top.setImageBitmap(BitmapFactory.decodeFile(bean.brandLocUrl));

        // The join puts a comma before every name, e.g. ["Oil","Tyre"] gives ",Oil,Tyre".
        // substring(1) then strips the first comma to give "Oil,Tyre". The list must hold at least
        // one name, because substring(1) on an empty string throws
        // StringIndexOutOfBoundsException.
        String report_item = "";
        for (String str : bean.serviceBaseNameList){
            report_item = report_item + "," +str;
        }
        tv_report_item.setText(report_item.substring(1));

        tv_brand_name.setText(bean.carBrandName + bean.carStyleName);
        tv_store_name.setText(bean.storeBaseName);

        // isOld picks the stored completion time. Otherwise the time comes from
        // X3DateUtils.getTestCarStartTime(). Both are passed through nationDate for display.
        tv_time_value.setText(nationDate(bean.isOld ? bean.completeTime : X3DateUtils.getTestCarStartTime()));
        // A QR encoding failure is only logged. The cover is still rendered, with the QR view left
        // empty.
        try {
            iv_qr.setImageBitmap(QRUtils.createCode(bean.reportUrl));
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Appends to the label text already in the layout, e.g. label + ": " + address. When the
        // mobile number is empty, the phone label keeps its bare layout text.
        tv_address.setText(tv_address.getText()+": "+bean.storeBaseAddress);
        if (!X3StringUtils.isEmpty(bean.storeBaseMobile)) {
            tv_tel.setText(tv_tel.getText() + ": " + bean.storeBaseMobile);
        }
        // A root inflated with a null parent has no layout params. With isFull true, createBitmap
        // therefore sizes it to the full screen width and height.
        createBitmap(view, path, true);
    }

    /**
     * Fills the end cover with the brand image and store name only. It renders it full screen and
     * writes it to path as JPEG.
     */
    public static void createEndBitmap(ProcessCompleteWorkBean bean, String path) {
        View view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_main_export_end_conver, null);
        ImageView iv_brand = view.findViewById(R.id.iv_brand);
        TextView tv_store = view.findViewById(R.id.tv_store);
        iv_brand.setImageBitmap(BitmapFactory.decodeFile(bean.brandLocUrl));
        tv_store.setText(bean.storeBaseName);
        createBitmap(view, path, true);
    }

    /**
     * Hands the time, its input pattern "yyyy-MM-dd HH:mm" and two output patterns to
     * X3DateUtils.SecondWithDay. The overload below differs only in letting the caller replace the
     * first output pattern.
     */
    private static String nationDate(String time){
        return X3DateUtils.SecondWithDay(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "HH:mm MMM dd,yyyy");
    }

    private static String nationDate(String time, String nationFormat){
        return X3DateUtils.SecondWithDay(time, "yyyy-MM-dd HH:mm", nationFormat, "HH:mm MMM dd,yyyy");
    }

    /**
     * Renders a numbered section page at half screen height and writes it as JPEG.
     */
    public static void createIndexBitmap(String itemName, String num, String path) {
        View view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_main_export_num_conver, null);
        TextView iv_num = view.findViewById(R.id.iv_num);
        TextView iv_title = view.findViewById(R.id.iv_title);
        // Pads only one-character numbers: "3" becomes "03", while "12" and "" stay as given.
        if (num.length() == 1) {
            num = "0" + num;
        }
        iv_num.setText(num);
        iv_title.setText(itemName);
        createBitmap(view, path, false);
    }

    /**
     * Passes isKong false with zero sizes, so the screen-based sizing applies and the file is
     * JPEG.
     */
    public static Bitmap createBitmap(View v, String path, boolean isFull) {
        return createBitmap(v, path, isFull, false, 0, 0);
    }

    /**
     * Passes isKong true, so the given width and height are used and the file is PNG. PNG keeps
     * the transparent pixels that JPEG would flatten.
     */
    public static Bitmap createSubtitleBitmap(View v, String path, int mSubtitleWidth, int mSubtitleHeight) {
        return createBitmap(v, path, false, true, mSubtitleWidth, mSubtitleHeight);
    }

    /**
     * Shared renderer. Layout params already on the view take priority. Without them, isKong uses
     * w×h. Otherwise the width is the screen width and the height is the full screen height
     * (isFull) or half of it. The bitmap is written to path before it is returned, and it is not
     * recycled.
     */
    public static Bitmap createBitmap(View v, String path, boolean isFull, boolean isKong, int w, int h) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if (layoutParams == null) {
            if (isKong) {
                layoutParams = new ViewGroup.LayoutParams(w, h);
            } else {
                if (isFull) {
                    // Dividing by 1.0 and casting back leaves the height unchanged, e.g. 2340 →
                    // 2340.0 → 2340.
                    layoutParams = new ViewGroup.LayoutParams(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()), (int) (X3ScreenUtils.getScreenHeight(X3MyApp.getInstance().getApp()) / 1.0));
                } else {
                    // Integer division rounds down, e.g. a 2341 px screen height gives 1170.
                    layoutParams = new ViewGroup.LayoutParams(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()), X3ScreenUtils.getScreenHeight(X3MyApp.getInstance().getApp()) / 2);
                }
            }
        }
        v.setLayoutParams(layoutParams);

        // The specs use the params' width and height as exact pixel sizes, so they must be
        // positive pixel values, not MATCH_PARENT or WRAP_CONTENT.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(v.getLayoutParams().height, View.MeasureSpec.EXACTLY);
        v.measure(measuredWidth, measuredHeight);
        // Layout must come before createBitmap because getWidth() and getHeight() stay 0 until
        // then. Bitmap.createBitmap throws IllegalArgumentException for a zero dimension.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        saveBitmap(path, b, isKong);
        return b;
    }

    /**
     * Defaults to JPEG output.
     */
    public static void saveBitmap(String mPath, Bitmap mBitmap) {
        saveBitmap(mPath, mBitmap, false);
    }

    /**
     * Removes any old file at mPath before writing. isKong chooses PNG, which ignores the quality
     * value, or JPEG at quality 100. Any exception is only printed, so the caller cannot tell a
     * failed write from a good one.
     */
    public static void saveBitmap(String mPath, Bitmap mBitmap, boolean isKong) {
        File f = new File(mPath);
        if (f.exists()) {
            f.delete();
        }
        try (FileOutputStream fOut = new FileOutputStream(f)) {
            if (isKong) {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } else {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            }
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the subtitle text into its layout and renders it at exactly the given size as PNG.
     */
    public static void createSubtitleBitmap(String mSubtitle, String path, int mSubtitleWidth, int mSubtitleHeight) {
        View view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_video_subtitle, null);
        TextView iv_subtitle = view.findViewById(R.id.iv_subtitle);
        iv_subtitle.setText(mSubtitle);
        createSubtitleBitmap(view, path, mSubtitleWidth, mSubtitleHeight);
    }

    /**
     * Reads the watermark style stored under the login mobile plus WATER_MARK_TYPE, with 1 as the
     * default. The stored value must be 1 to 4, or view stays null and the first findViewById
     * throws NullPointerException.
     */
    public static Bitmap createWaterMarkBitmap(ProcessInfoBean bean, boolean isTv) {
        int type = (int) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + X3Constent.WATER_MARK_TYPE, 1);
        View view = null;
        if (type == 1) {
            view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_water_mark_1, null);
        } else if (type == 2) {
            view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_water_mark_2, null);
        } else if (type == 3) {
            view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_water_mark_3, null);
        } else if (type == 4) {
            view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_water_mark_4, null);
        }

        TextView tv_service_name = view.findViewById(R.id.tv_service_name);
        TextView tv_staff_time = view.findViewById(R.id.tv_staff_time);
        ImageView iv_brand = view.findViewById(R.id.iv_brand);

        // INVISIBLE hides the service name but keeps its space in the layout. Its text is still
        // set below.
        if (isTv) {
            tv_service_name.setVisibility(View.INVISIBLE);
        }
        tv_service_name.setText(X3StringUtils.getNoNUllStr(bean.serviceName));
        // The time is always the current moment, formatted through nationDate with "yyyy/MM/dd
        // HH:mm" as the first output pattern. With a staff name the line reads "@" + staff + "  |
        // " + time.
        if (X3StringUtils.isEmpty(bean.staff)) {
            tv_staff_time.setText(nationDate(X3DateUtils.LongToString(System.currentTimeMillis()), "yyyy/MM/dd HH:mm"));
        } else {
            tv_staff_time.setText("@" + bean.staff + "  |   " + nationDate(X3DateUtils.LongToString(System.currentTimeMillis()), "yyyy/MM/dd HH:mm"));
        }

        // BitmapFactory.decodeFile returns null for a path it cannot decode, which leaves the
        // brand image empty. Only thrown exceptions reach the catch.
        try {
            iv_brand.setImageBitmap(BitmapFactory.decodeFile(bean.brandUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The width is always the screen width. The height depends on the style: 100dp for type 4
        // and 55dp for type 2. Types 1 and 3 get 95dp when not Chinese; in Chinese they get 65dp,
        // or 80dp when the service name has 22 or more characters. Example: Chinese, type 1, a
        // 25-character name → 80dp.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            if (type == 4){
                layoutParams = new ViewGroup.LayoutParams(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()), X3ScreenUtils.dip2px(100,X3MyApp.getInstance().getApp()));
            }else if (type == 2){
                layoutParams = new ViewGroup.LayoutParams(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()), X3ScreenUtils.dip2px(55,X3MyApp.getInstance().getApp()));
            } else {
                if (X3Constent.isChinese()) {
                    if (!X3StringUtils.isEmpty(bean.serviceName)) {
                        if (bean.serviceName.length() < 22) {
                            layoutParams = new ViewGroup.LayoutParams(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()), X3ScreenUtils.dip2px(65,X3MyApp.getInstance().getApp()));
                        } else {
                            layoutParams = new ViewGroup.LayoutParams(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()), X3ScreenUtils.dip2px(80,X3MyApp.getInstance().getApp()));
                        }
                    } else {
                        layoutParams = new ViewGroup.LayoutParams(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()), X3ScreenUtils.dip2px(65,X3MyApp.getInstance().getApp()));
                    }
                } else {
                    layoutParams = new ViewGroup.LayoutParams(X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()), X3ScreenUtils.dip2px(95,X3MyApp.getInstance().getApp()));
                }
            }
        }
        view.setLayoutParams(layoutParams);

        int measuredWidth = View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Unlike createBitmap, nothing is written to disk here. The bitmap is only returned.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }

    /**
     * Decodes the image in file1 and writes it, with bottomBitmap composited by newBitmap when one
     * is given, to mergeFilePath as JPEG. save recycles the bitmap it writes. When merging, that
     * is the composite, so the decoded top and bottomBitmap stay usable. Every failure is only
     * printed.
     */
    public static void merge(final File file1, final Bitmap bottomBitmap, final String mergeFilePath) {
        try {
            File dstFile = new File(mergeFilePath);
            if (!dstFile.exists()) {
                dstFile.createNewFile();
            }

            Bitmap top;
            try (FileInputStream fIn = new FileInputStream(file1)) {
                top = BitmapFactory.decodeStream(fIn);
            }
            if (null == bottomBitmap) {
                save(top, dstFile, Bitmap.CompressFormat.JPEG, true);
                return;
            }
            save(newBitmap(top, bottomBitmap), dstFile, Bitmap.CompressFormat.JPEG, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays a watermark onto a photo at the photo's width. Style 2 makes the canvas taller by the
     * watermark height and draws the watermark below the photo. Any other style keeps the photo
     * height and paints the watermark over the photo's bottom band.
     */
    public static Bitmap newBitmap(Bitmap topBitmap, Bitmap bottomBitmap) {
        int topW = topBitmap.getWidth();
        int watermarkStyle;
        // The style key here is built from the preference stored under "mobile", not from
        // UserInfoHelper as in createWaterMarkBitmap.
        watermarkStyle = (int) SpHelper.getData((String) SpHelper.getData("mobile", "") + X3Constent.WATER_MARK_TYPE, 1);
        if (bottomBitmap.getWidth() != topW) {
            // Keeps the watermark's aspect ratio at the photo width using integer math. Example: a
            // 1080×165 watermark on a 3000 px wide photo gives 165*3000/1080 = 458. Style 2 then
            // makes a 3000×(H+458) canvas; other styles draw the watermark at y = H−458.
            int scaleH = bottomBitmap.getHeight() * topW / bottomBitmap.getWidth();
            Bitmap newBitmap;
            if (watermarkStyle == 2) {
                newBitmap = Bitmap.createBitmap(topW, topBitmap.getHeight() + scaleH, Bitmap.Config.ARGB_8888);
            } else {
                newBitmap = Bitmap.createBitmap(topW, topBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas cv = new Canvas(newBitmap);
            Bitmap bm2 = resizeBitmap(bottomBitmap, topW, scaleH);
            cv.drawBitmap(topBitmap, 0, 0, null);
            if (watermarkStyle == 2) {
                cv.drawBitmap(bm2, 0, topBitmap.getHeight(), null);
            } else {
                cv.drawBitmap(bm2, 0, topBitmap.getHeight() - scaleH, null);
            }
            return newBitmap;
        }
        // When the widths already match, the watermark is drawn at its own height with no scaling.
        Bitmap newBitmap;
        if (watermarkStyle == 2) {
            newBitmap = Bitmap.createBitmap(topW, topBitmap.getHeight() + bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            newBitmap = Bitmap.createBitmap(topW, topBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(topBitmap, 0, 0, null);
        if (watermarkStyle == 2) {
            cv.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
        } else {
            cv.drawBitmap(bottomBitmap, 0, topBitmap.getHeight() - bottomBitmap.getHeight(), null);
        }
        return newBitmap;
    }

    /**
     * Scales each axis separately to hit exactly w×h, e.g. 1080 → 3000 gives a factor of about
     * 2.78. The filter flag smooths the resampling.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h) {
        float scaleWidth = (float) w / (float) bitmap.getWidth();
        float scaleHeight = (float) h / (float) bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return newBitmap;
    }

    /**
     * Returns false without touching the file when src is null or has a zero side. Otherwise it
     * returns what compress reports, or false if the file cannot be opened. With recycle true, src
     * is recycled after compressing and must not be used again.
     */
    public static boolean save(Bitmap src, File file, Bitmap.CompressFormat format, boolean recycle) {
        if (isEmptyBitmap(src)) {
            return false;
        }

        OutputStream os = null;
        boolean ret = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            ret = src.compress(format, 100, os);
            if (recycle && !src.isRecycled()) {
                src.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedOutputStream also flushes its buffer to the file.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    public static boolean isEmptyBitmap(final Bitmap src) {
        return src == null || src.getWidth() == 0 || src.getHeight() == 0;
    }

    /**
     * Builds the QR share card: car number, the current time, a 93dp QR code of the report URL,
     * and a title and hint chosen by bean.type. A type that matches no ShareHelper constant keeps
     * the layout's default texts.
     */
    public static Bitmap createSaveQrBitmap(AloneShareParamsBean bean) {
        View view = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_dialog_qr_album, null);
        TextView tv_car_num = view.findViewById(R.id.tv_car_num);
        TextView tv_report_title = view.findViewById(R.id.tv_report_title);
        TextView tv_date = view.findViewById(R.id.tv_date);
        ImageView iv_qr = view.findViewById(R.id.iv_qr);
        TextView tv_qr_des = view.findViewById(R.id.tv_qr_des);

        tv_car_num.setText(X3StringUtils.getNoNUllStr(bean.carNum));

        tv_date.setText(nationDate(X3DateUtils.LongToString(System.currentTimeMillis()), "yyyy/MM/dd HH:mm"));
        try {
            iv_qr.setImageBitmap(QRUtils.createCode(bean.reportUrl, X3ScreenUtils.dipToPx(93, X3MyApp.getInstance().getApp()), X3ScreenUtils.dipToPx(93, X3MyApp.getInstance().getApp())));
        } catch (WriterException e) {
            // Unlike createStartBitmap, a QR encoding failure here is rethrown unchecked, so no
            // card is returned.
            throw new RuntimeException(e);
        }
        if (ShareHelper.Report_Detection.equals(bean.type)) {
            tv_report_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_risk_report));
            tv_qr_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_scan_detection));
        } else if (ShareHelper.Report_Work.equals(bean.type)) {
            tv_report_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.work_title));
            tv_qr_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_scan_work));
        } else if (ShareHelper.First_Check.equals(bean.type)) {
            tv_report_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_report));
            tv_qr_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_scan_first));
        } else if (ShareHelper.Quote_Order.equals(bean.type)) {
            tv_report_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_qr_quote));
            tv_qr_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_scan_quote2));
        } else if (ShareHelper.Battery_Check.equals(bean.type)) {
            tv_report_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_qr_battery));
            tv_qr_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_scan_battery));
        } else if (ShareHelper.Quality_Check.equals(bean.type)) {
            tv_report_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_qr_qa));
            tv_qr_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_scan_qa));
        } else if (ShareHelper.Approach_Licence.equals(bean.type)) {
            tv_report_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_info_entry_key));
            tv_qr_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_scan_enter));
        } else if (ShareHelper.Used_Car.equals(bean.type)) {
            tv_report_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.used_car_used_car));
            tv_qr_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_scan_used));
        }

        // Ignores any layout params and always renders at 320×290dp.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(X3ScreenUtils.dipToPx(320, X3MyApp.getInstance().getApp()), View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(X3ScreenUtils.dipToPx(290, X3MyApp.getInstance().getApp()), View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        // A new ARGB_8888 bitmap starts fully transparent, so the white fill gives the card an
        // opaque background.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return b;
    }

    // 离屏 View 转 Bitmap
    public static Bitmap getViewBitmapOffscreen(View view, int width, int height) {
        // Lays the view out at the exact given size, not its measured size. The bitmap therefore
        // always matches width×height, and both must be positive.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, width, height); // 离屏布局

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * 把图片处理为圆角图片
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // The white rounded rectangle acts as a mask. SRC_IN keeps source pixels only where that
        // mask has alpha, so the corners of the output stay transparent.
        Bitmap output=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(output);
        final Paint paint=new Paint();
        paint.setAntiAlias(true);
        RectF rectF=new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());
        paint.setColor(Color.WHITE);// 颜色,不能是透明色.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Fills the whole output with white, then clips to the rounded rectangle before drawing. The
     * corners come out white instead of transparent.
     */
    public static Bitmap getSolidRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, Path.Direction.CW);
        // save and restore bracket the clip, so anything drawn on this canvas after restore is not
        // clipped.
        canvas.save();
        canvas.clipPath(path);

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();

        return output;
    }

    // 用 BitmapShader 把图片处理为圆角图片
    public static Bitmap getRoundedCornerBitmap2(Bitmap bitmap, float roundPx) {
        // Uses the same mask-then-SRC_IN approach as getRoundedCornerBitmap, producing transparent
        // corners of radius roundPx.
        Bitmap output=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(output);
        final Paint paint=new Paint();
        RectF rectF=new RectF(0,0,bitmap.getWidth(),bitmap.getHeight());

        // 1. 抗锯齿，平滑边缘
        paint.setAntiAlias(true);

        // 2. 清空画布（透明）
        canvas.drawARGB(0, 0, 0, 0);

        // 3. 绘制圆角矩形路径（Mask）
        paint.setColor(Color.BLACK); // 颜色不重要
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // 4. 设置 BitmapShader，用来填充原图
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        // 5. 模式：只绘制交集部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 6. 绘制原图（被裁剪为圆角）
        canvas.drawBitmap(bitmap, 0, 0, paint);

        return output;
    }


    /**
     * Follows the same steps as getSolidRoundedCornerBitmap, so both return matching images for
     * the same arguments.
     */
    public static Bitmap getSolidWhiteRoundedBitmap3(Bitmap bitmap, float roundPx) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint);

        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), roundPx, roundPx, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();

        return output;
    }

    /**
     * 在圆角图片下面加白色圆角背景
     *
     * @param bitmap   原始带圆角图片
     * @param radius   圆角半径
     * @param margin   白色边距
     */
    public static Bitmap drawWhiteRoundCard(Bitmap bitmap, float radius, int margin) {
        // The output grows by margin on every side, e.g. a 300×200 image with margin 16 becomes
        // 332×232 and is drawn at (16,16).
        int totalWidth = bitmap.getWidth() + margin * 2;
        int totalHeight = bitmap.getHeight() + margin * 2;
        Bitmap output = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.WHITE);

        // 1. 绘制白色背景
        canvas.drawRect(0, 0, totalWidth, totalHeight, paint);

        // 2. 绘制中间圆角背景矩形
        RectF bgRect = new RectF(margin, margin, totalWidth - margin, totalHeight - margin);
        paint.setColor(Color.WHITE);
        canvas.drawRoundRect(bgRect, radius, radius, paint);

        // 3. 设置裁剪路径（圆角区域）
        canvas.save();
        Path path = new Path();
        path.addRoundRect(bgRect, radius, radius, Path.Direction.CW);
        // The clip rectangle matches exactly where the image is placed. The image's own corners
        // are cut to the radius, and the white background shows through them.
        canvas.clipPath(path);

        // 4. 绘制原图（向下和右下偏移 margin）

        canvas.drawBitmap(bitmap, margin, margin, null);

        canvas.restore(); // 恢复画布

        return output;
    }
}

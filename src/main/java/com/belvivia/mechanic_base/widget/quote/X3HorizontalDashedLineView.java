/*
 * Draws one horizontal dashed line across the view's full width at its vertical center, in a fixed
 * light gray. The dash paint and path are built once in init, and onDraw only rebuilds the path to
 * match the current size.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.haibin.calendarview.ScreenUtils;

public class X3HorizontalDashedLineView extends View {

    private Paint paint;//画笔
    private Path path;
    private PathEffect effects;

    public X3HorizontalDashedLineView(Context context) {
        super(context);
        init();
    }

    public X3HorizontalDashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //创建画笔和路径
        paint = new Paint();
        paint.setColor(Color.parseColor("#E6E6EB"));
        paint.setStyle(Paint.Style.STROKE);
        // One dp thick, with round caps on each dash.
        paint.setStrokeWidth(ScreenUtils.dipToPx(1, X3MyApp.getInstance().getApp()));
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Alternates 4 dp of dash with 4 dp of gap, starting at phase 0.
        effects = new DashPathEffect(new float[]{ScreenUtils.dipToPx(4, X3MyApp.getInstance().getApp()), ScreenUtils.dipToPx(4, X3MyApp.getInstance().getApp())}, 0);
        paint.setPathEffect(effects);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is reused, so it must be reset before each draw, or the lines from earlier
        // draws would pile up.
        path.reset();
        // Half the height centers the line, for example at y=5 in a view 10 px tall.
        path.moveTo(0, getHeight() / 2f);
        path.lineTo(getWidth(), getHeight() / 2f);
        canvas.drawPath(path, paint);
    }
}

/*
 * Stacks three full-size drawing layers (graffiti, rectangle and arrow) in a FrameLayout and
 * switches which one is editable. setEditMode enables only the layer for the given mode and moves
 * it to the front of the child order. setImageBitmap hands the same bitmap to all three layers.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class EditImageContainerView extends FrameLayout {

    /**
     * These values go to setEditMode. In MODE_CROP, every layer becomes non-editable.
     */
    public static final int MODE_ARROW = 0;
    public static final int MODE_RECT = 1;
    public static final int MODE_GRAFFITI = 2;
    public static final int MODE_CROP = 3;

    private ArrowDrawingView arrowView;
    private RectDrawingView rectView;
    private GraffitiDrawingView graffitiView;

    /** 当前编辑模式 */
    private int editMode = MODE_ARROW;

    public EditImageContainerView(Context context) {
        super(context);
        init(context);
    }

    public EditImageContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The children are added bottom to top: graffiti, then rectangle, then arrow. bringToFront
     * changes this order later, so it holds only until the first mode switch.
     */
    private void init(Context context) {
        // 先加畫筆塗鴉圖層（底）
        graffitiView = new GraffitiDrawingView(context);
        addView(graffitiView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        //矩形圖層（中）
        rectView = new RectDrawingView(context);
        addView(rectView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 再加箭頭編輯圖層（最上）
        arrowView = new ArrowDrawingView(context);
        // The init method ends by selecting MODE_RECT. After construction, editMode is therefore
        // MODE_RECT and the rectangle layer is in front, not the arrow layer.
        addView(arrowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // 默认矩形模式可编辑
        setEditMode(MODE_RECT);
    }

    /**
     * 设置当前编辑模式
     * @param mode 模式 MODE_*
     */
    public void setEditMode(int mode) {
        editMode = mode;

        // 根据模式设置笔迹和图层
        arrowView.setEditable(mode == MODE_ARROW);
        // Each layer is enabled only when the mode matches, so at most one is editable at a time.
        rectView.setEditable(mode == MODE_RECT);
        graffitiView.setEditable(mode == MODE_GRAFFITI);

        // 顶层突出显示
        switch(mode) {
            // bringToFront moves the chosen child to the end of the child list, which puts it
            // above the other two layers.
            case MODE_ARROW:
                arrowView.bringToFront();
                break;
            case MODE_RECT:
                rectView.bringToFront();
                break;
            case MODE_GRAFFITI:
                graffitiView.bringToFront();
                break;
            // Crop mode keeps whatever child order the last mode switch left.
            case MODE_CROP:
                break;
        }
    }


    /**
     * 设置要编辑的图片
     */
    public void setImageBitmap(Bitmap bitmap) {
        // All three layers receive the same Bitmap reference.
        arrowView.setImageBitmap(bitmap);
        rectView.setImageBitmap(bitmap);
        graffitiView.setImageBitmap(bitmap);
    }

}

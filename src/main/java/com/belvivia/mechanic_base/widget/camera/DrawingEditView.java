/*
 * Implements a photo-markup view that fits one bitmap into its bounds and lets the user add
 * arrows, rectangles, freehand strokes and text tags over it, one tool at a time as chosen by
 * editMode. onTouchEvent sends each gesture to the handler for the current mode. Each handler
 * keeps its own selection, drag flags and in-progress element, and onDraw paints the image and
 * then every element list from that shared state. Tags also get a delete circle at the bottom: a
 * tag dropped inside it is removed and reported through TagDeleteListener. undo removes elements
 * for the current mode, clearAll resets every list and flag, and getEditedBitmap repaints the same
 * layers into a view-sized bitmap.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps one list of finished elements per tool, plus redo stacks. Only elements of the current
 * mode react to touch, but the elements of every mode are always drawn.
 */
public class DrawingEditView extends View {
    // 编辑模式常量
    public static final int
            MODE_DEFAULT = -1,
            MODE_ARROW = 0,
            MODE_RECT = 1,
            MODE_GRAFFITI = 2,
            MODE_TAG = 3;
    /**
     * Starts in arrow mode, so touches draw arrows until setEditMode picks another tool.
     */
    private int editMode = MODE_ARROW;

    // 图片相关
    private Bitmap imageBitmap;
    /**
     * Screen rectangle the bitmap is scaled into; resetImageRect fills it, and both onDraw and
     * getEditedBitmap draw the image through it.
     */
    private RectF imgRectF = new RectF();
    private RectF cropRectF = new RectF(); // 这里无用，可不用

    // —— 箭头功能相关变量 ——
    private final List<ArrowElement> arrows = new ArrayList<>();
    /**
     * Arrow grabbed on the last ACTION_DOWN; only while it is non-null do MOVE events edit an
     * existing arrow instead of drawing a new one.
     */
    private ArrowElement selectedArrow = null;
    /**
     * Arrow drawn by the current gesture, kept out of arrows until ACTION_UP decides whether to
     * keep it.
     */
    private ArrowElement drawingArrow = null;
    private boolean isDrawingNewArrow = false;
    /**
     * At most one of these is true, set by the first hit test that matched on ACTION_DOWN.
     */
    private boolean draggingArrowHead = false, draggingArrowTail = false, draggingArrowBody = false;
    /**
     * Previous touch position; MOVE handlers shift elements by the difference from it, so each
     * handler that uses it refreshes it as events arrive.
     */
    private float lastX, lastY; // 公用
    /**
     * Receives the arrows that undo removes.
     */
    private final Stack<ArrowElement> arrowRedoStack = new Stack<>();

    // —— 矩形功能相关变量 ——
    private final List<RectElement> rects = new ArrayList<>();
    /**
     * Rectangle grabbed on ACTION_DOWN by a corner or edge hit; while it is null, MOVE grows
     * drawingRect instead.
     */
    private RectElement selectedRect = null;
    private RectElement drawingRect = null;
    private boolean isDrawingNewRect = false;
    /**
     * Index of the held corner as returned by RectElement.hitCorner, or -1 when no corner is held.
     */
    private int draggingRectCorner = -1;
    private boolean draggingRectEdge = false;
    /**
     * Finger-to-corner offset captured on grab, so the corner keeps its distance from the finger
     * instead of jumping under it.
     */
    private float rectCornerOffsetX, rectCornerOffsetY;
    private final Stack<RectElement> rectRedoStack = new Stack<>();

    // —— 涂鸦功能相关变量 ——
    private final List<Path> graffitiPaths = new ArrayList<>(); // 已弃用
    private Path currentGraffiti = null; // 已弃用
    /**
     * Template for new strokes: each ACTION_DOWN copies it, so a later color change leaves
     * finished strokes as they were.
     */
    private final Paint graffitiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 涂鸦功能新变量
    private final List<GraffitiStroke> graffitiStrokes = new ArrayList<>(); // 已完成笔画
    private GraffitiStroke currentGraffitiStroke = null; // 正在画的笔画
    private final Stack<GraffitiStroke> graffitiRedoStack = new Stack<>(); // 反撤销栈

    private RectF tagHideRectF = new RectF(); // 隐藏区域
    private boolean tagInHideArea = false;

    // =============== 删除区域相关变量 ===================
    private float deleteCircleRadius;
    /**
     * Center of the delete circle at the bottom middle of the view; isInDeleteArea tests a tag's
     * center against it.
     */
    private float deleteCircleCenterX, deleteCircleCenterY;
    /**
     * Whether the dragged tag's center was inside the delete circle at the last MOVE. Visibility
     * is toggled only when this changes, and ACTION_UP deletes the tag while it is true.
     */
    private boolean tagInDeleteArea = false;

    // 删除图标Drawable
    private Drawable deleteIconDrawable;

    // ———— 标签相关变量 —————
    private final List<TagElement> tags = new ArrayList<>();
    /**
     * Tag that tag gestures act on; its own selected flag is kept in step so that tag.draw can
     * show the selection.
     */
    private TagElement selectedTag = null;
    // 支持 拖动+缩放
    private boolean draggingTag = false;
    /**
     * Set when ACTION_DOWN hits the selected tag's scale button; while it is set, draggingTag is
     * false.
     */
    private boolean scalingTag = false;
    private float tagDragLastX, tagDragLastY;
    /**
     * Finger position, tag scale and finger-to-center distance at the start of a scale gesture;
     * MOVE scales relative to these.
     */
    private float tagScaleBaseX, tagScaleBaseY, tagScaleBaseScale, tagScaleBaseDistance;

    // 构造方法
    public DrawingEditView(Context context) { super(context); init(); }
    public DrawingEditView(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    /**
     * Shared by both constructors; the stroke width and circle radius are converted from dp with
     * the view's display density.
     */
    private void init() {
        graffitiPaint.setStrokeWidth(dp(4));
        graffitiPaint.setColor(Color.YELLOW);
        graffitiPaint.setStyle(Paint.Style.STROKE);
        graffitiPaint.setStrokeCap(Paint.Cap.ROUND);
        graffitiPaint.setStrokeJoin(Paint.Join.ROUND);

        // 初始化删除区域
        deleteCircleRadius = dp(45) / 2f; // 删除区45dp，半径
        // 居中坐标须在onSizeChanged中设置

        // 加载删除icon
        deleteIconDrawable = getResources().getDrawable(com.belvivia.mechanic_base.R.mipmap.x3_tag_delete, null);
    }

    // 切换模式
    public void setEditMode(int mode) {
        editMode = mode;
        // Switching tools drops any selection and drag state, so a grab made in the old mode
        // cannot stay active.
        clearSelection();
        invalidate();
    }
    public int getEditMode() { return editMode; }

    /**
     * Read whenever a new rectangle is created; it reaches arrows or the stroke template only
     * through setPaintColor in their own mode.
     */
    public int paintColor = Color.parseColor("#F64444"); // 默认红色
    public void setPaintColor(int color) {
        paintColor = color;
        // Only the tool active at call time picks up the color: arrows through the static
        // ArrowElement setter, strokes through the template paint. Rectangles read paintColor when
        // they are created.
        if (MODE_ARROW == editMode) {
            ArrowElement.setArrowColor(paintColor);
        }
        if (MODE_RECT == editMode) {
        }
        if (MODE_GRAFFITI == editMode) {
            graffitiPaint.setColor(paintColor);
        }
    }
    public int getPaintColor() { return paintColor; }


    // 设置原始图片
    public String originPicPath;
    public void setImageBitmap(Bitmap bitmap) {
        imageBitmap = bitmap;
        if (imageBitmap != null) {
            // Before layout the view size is 0, so the rect comes out empty; onSizeChanged refits
            // it once the size is known.
            resetImageRect(getWidth(), getHeight());
        }
        invalidate();
    }
    public String getOriginPicPath() {
        return originPicPath;
    }

    public void setOriginPicPath(String originPicPath) {
        this.originPicPath = originPicPath;
    }

    // 标记是否有改动
    public boolean hasDrawAny = false;

    // 隐藏区域，50dp，底部24dp
    private void updateTagHideRect() {
        // Builds a 50dp square centered horizontally with its bottom 24dp above the view's bottom.
        // For a 1080x1920 view at density 3, size is 150px and the square spans x 465..615 and y
        // 1698..1848.
        float w = getWidth(), h = getHeight();
        float size = dp(50); // 宽50dp, 高度按50dp
        tagHideRectF.set(
                (w - size) / 2,
                h - size - dp(24),
                (w + size) / 2,
                h - dp(24)
        );
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (imageBitmap != null) {
            // Refits the bitmap to the new size. The delete circle and hidden square below depend
            // only on w and h.
            resetImageRect(w, h);
            invalidate();
        }
        // 在这里设置删除区坐标，此时w/h已正确
        deleteCircleCenterX = w / 2f;
        // Puts the circle's bottom edge 10dp above the view bottom; at density 3, a radius of
        // 67.5px and h 1920 give a center y of 1822.5.
        deleteCircleCenterY = h - dp(10) - deleteCircleRadius;

        updateTagHideRect();
    }

    /**
     * 根据bitmap和View大小重置图片显示区域
     */
    private void resetImageRect(int viewW, int viewH) {
        if(imageBitmap==null)return;
        float bmpW = imageBitmap.getWidth();
        float bmpH = imageBitmap.getHeight();
        // Fits the bitmap inside the view, keeping its aspect ratio, and centers it. A 4000x3000
        // bitmap in a 1080x1920 view gets scale min(0.27, 0.64) = 0.27, a 1080x810 rect and
        // offsetY 555.
        float scale = Math.min(viewW / bmpW, viewH / bmpH);
        float showW = bmpW * scale;
        float showH = bmpH * scale;
        float offsetX = (viewW - showW) / 2;
        float offsetY = (viewH - showH) / 2;
        imgRectF.set(offsetX, offsetY, offsetX + showW, offsetY + showH);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layers are painted image first, then arrows, rectangles, strokes, the delete circle and
        // tags, so tags sit above everything else.
        if (imageBitmap != null) {
            canvas.drawBitmap(imageBitmap, null, imgRectF, null);
        }
        // 箭头
        for (ArrowElement arrow : arrows) {
            // Handles are shown only while arrow mode is active.
            boolean isSelected = (arrow == selectedArrow && editMode == MODE_ARROW);
            arrow.draw(canvas, isSelected);
            if (isSelected) {
                drawArrowSelectionDecoration(canvas, arrow);
            }
        }
        // 新建箭头
        if (isDrawingNewArrow && drawingArrow != null && editMode == MODE_ARROW) {
            drawingArrow.draw(canvas, false);
            // Marks the edit as changed as soon as an in-progress element is painted, even before
            // ACTION_UP commits it.
            hasDrawAny = true;
        }
        // 矩形
        for (RectElement rect : rects) {
            boolean isSelected = (rect == selectedRect && editMode == MODE_RECT);
            rect.draw(canvas, isSelected);
        }
        // 新建矩形
        if (isDrawingNewRect && drawingRect != null && editMode == MODE_RECT) {
            drawingRect.draw(canvas, false);
            hasDrawAny = true;
        }
        // 涂鸦
        for (GraffitiStroke stroke : graffitiStrokes) canvas.drawPath(stroke.path, stroke.paint);
        if (currentGraffitiStroke != null && editMode == MODE_GRAFFITI) {
            canvas.drawPath(currentGraffitiStroke.path, currentGraffitiStroke.paint);
            hasDrawAny = true;
        }
        // 拖动中显示删除圆区域+删除icon
        if (draggingTag && selectedTag != null) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.parseColor("#F64444"));
            canvas.drawCircle(deleteCircleCenterX, deleteCircleCenterY, deleteCircleRadius, p);
            // 绘制icon
            int iconSize = (int) dp(20); // 图标20dp
            // Centers a 20dp square icon on the circle; at density 3 that is 60px, from center-30
            // to center+30.
            int left = (int)(deleteCircleCenterX - iconSize / 2f);
            int top = (int)(deleteCircleCenterY - iconSize / 2f);
            int right = left + iconSize;
            int bottom = top + iconSize;
            deleteIconDrawable.setBounds(left, top, right, bottom);
            deleteIconDrawable.draw(canvas);
        }

        for (TagElement tag : tags) {
            // Tags hidden while over the delete circle are skipped, which is how the drag shows a
            // pending delete.
            if (!tag.visible) continue; // 拖进删除区时不显示
            boolean isSel = (tag == selectedTag);
            tag.draw(canvas, isSel, scaleBtnRightDrawable, scaleBtnLeftDrawable);
            hasDrawAny = true;
        }
    }


    // 监听 tag 进入/离开隐藏区的回调接口
    public interface TagAreaListener {
        /**
         * Implemented by the host to hear about a tag entering or leaving the hidden square in
         * tagHideRectF.
         */
        void onTagEnterHideArea(TagElement tag);
        void onTagExitHideArea(TagElement tag);
    }
    private TagAreaListener tagAreaListener;
    public void setTagAreaListener(TagAreaListener l) { this.tagAreaListener = l; }

    // 标签被拖入/拖出隐藏区时触发
    private void onTagEnterHideArea(TagElement tag) {
        // Forwards to the listener if one is set; with none set, the event is dropped.
        if (tagAreaListener != null) tagAreaListener.onTagEnterHideArea(tag);
    }
    private void onTagExitHideArea(TagElement tag) {
        if (tagAreaListener != null) tagAreaListener.onTagExitHideArea(tag);
    }

    /**
     * Marks both ends of the selected arrow, the head at end and the tail at start that the drag
     * handlers move, with a blue ring around a white dot.
     */
    private void drawArrowSelectionDecoration(Canvas canvas, ArrowElement arrow) {
        float rOuter = dp(9); // 外圈半径
        float rInner = dp(5); // 内圈（白色）半径
        // 箭头头部
        drawCircleWithOutline(canvas, arrow.endX, arrow.endY, rOuter, rInner);
        // 箭头尾部
        drawCircleWithOutline(canvas, arrow.startX, arrow.startY, rOuter, rInner);
    }

    private void drawCircleWithOutline(Canvas canvas, float cx, float cy, float rOuter, float rInner) {
        Paint bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bluePaint.setColor(Color.parseColor("#337EFF"));
        bluePaint.setStyle(Paint.Style.FILL);

        Paint whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);

        // The outer circle is painted first so the smaller white one covers its middle, leaving a
        // blue ring from rInner to rOuter.
        canvas.drawCircle(cx, cy, rOuter, bluePaint);
        canvas.drawCircle(cx, cy, rInner, whitePaint);
    }

    private float dp(float value) {
        // Converts dp to pixels with this view's display density, e.g. 4dp is 12px at density 3.
        return value * getResources().getDisplayMetrics().density;
    }

    private void clearSelection() {
        // Leaves the tag's selected flag set while a drag or scale is in progress; the references
        // and drag flags are cleared in every case.
        if(selectedTag!=null && !scalingTag && !draggingTag)selectedTag.selected=false;
        selectedArrow = null;
        selectedRect = null;
        selectedTag = null;
        draggingArrowBody = draggingArrowTail = draggingArrowHead = false;
        draggingRectCorner = -1;
        draggingRectEdge = false;
        draggingTag = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Any mode value not listed here, such as MODE_DEFAULT, returns false, so the view does
        // not consume the gesture.
        switch (editMode) {
            case MODE_ARROW: return handleArrowTouch(e);
            case MODE_RECT: return handleRectTouch(e);
            case MODE_GRAFFITI: return handleGraffitiTouch(e);
            case MODE_TAG: return handleTagTouch(e);
        }
        return false;
    }

    // 箭头逻辑
    private boolean handleArrowTouch(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedArrow = null;
                draggingArrowBody = draggingArrowTail = draggingArrowHead = false;
                // Arrows are tested in list order, and for each arrow head before tail before
                // center. The first hit wins, so where arrows overlap, the earlier-added one is
                // grabbed.
                for (ArrowElement arrow : arrows) {
                    if (arrow.hitHead(x, y)) {
                        selectedArrow = arrow;
                        draggingArrowHead = true;
                        break;
                    }
                    if (arrow.hitTail(x, y)) {
                        selectedArrow = arrow;
                        draggingArrowTail = true;
                        break;
                    }
                    if (arrow.hitCenter(x, y)) {
                        selectedArrow = arrow;
                        draggingArrowBody = true;
                        break;
                    }
                }
                if (selectedArrow == null) {
                    // Starts as a zero-length arrow. On UP it is added only if its end has moved
                    // away from its start.
                    drawingArrow = new ArrowElement(getContext(), x, y, x, y);
                    isDrawingNewArrow = true;
                    invalidate();
                } else {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedArrow != null) {
                    // Moves by the finger's change since the previous event, so the grabbed point
                    // keeps its offset from the finger instead of snapping under it.
                    float dx = x - lastX, dy = y - lastY;
                    if (draggingArrowHead) {
                        selectedArrow.endX += dx;
                        selectedArrow.endY += dy;
                    } else if (draggingArrowTail) {
                        selectedArrow.startX += dx;
                        selectedArrow.startY += dy;
                    } else if (draggingArrowBody) {
                        selectedArrow.startX += dx;
                        selectedArrow.startY += dy;
                        selectedArrow.endX += dx;
                        selectedArrow.endY += dy;
                    }
                    invalidate();
                } else if (isDrawingNewArrow && drawingArrow != null) {
                    drawingArrow.endX = x;
                    drawingArrow.endY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDrawingNewArrow && drawingArrow != null) {
                    if (drawingArrow.startX != drawingArrow.endX || drawingArrow.startY != drawingArrow.endY) arrows.add(drawingArrow);
                    drawingArrow = null;
                    isDrawingNewArrow = false;
                    invalidate();
                }
                draggingArrowBody = draggingArrowTail = draggingArrowHead = false;
                break;
        }
        // Stored after every event, including ACTION_DOWN, so the first MOVE measures its delta
        // from the down point.
        lastX = x;
        lastY = y;
        return true;
    }

    // 矩形逻辑
    private boolean handleRectTouch(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectedRect = null;
                draggingRectCorner = -1;
                draggingRectEdge = false;
                for (RectElement r : rects) {
                    // Corners get a 16dp touch tolerance and are checked before the 20dp edge test
                    // on the same rect, so a press near a corner resizes rather than moves.
                    int hitC = r.hitCorner(x, y, dp(16));
                    if (hitC != -1) {
                        selectedRect = r;
                        draggingRectCorner = hitC;
                        float[] cornerXY = r.getCornerXY(hitC);
                        rectCornerOffsetX = x - cornerXY[0];
                        rectCornerOffsetY = y - cornerXY[1];
                        break;
                    }
                    if (r.hitEdge(x, y, dp(20))) {
                        selectedRect = r;
                        draggingRectEdge = true;
                        break;
                    }
                }
                if (selectedRect == null) {
                    // New rects start as a point at the down position with the current paintColor;
                    // MOVE then sets right and bottom to the finger.
                    drawingRect = new RectElement(x, y, x, y, paintColor);
                    isDrawingNewRect = true;
                }
                // Saved on DOWN and MOVE so each MOVE delta is measured from the previous event.
                lastX = x; lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selectedRect != null) {
                    float dx = x - lastX, dy = y - lastY;
                    if (draggingRectCorner != -1) {
                        // Subtracting the grab offset keeps the corner where it was relative to
                        // the finger: grabbing 5px right of a corner at (100,100) and moving to
                        // (205,150) puts the corner at (200,150).
                        float nx = x - rectCornerOffsetX;
                        float ny = y - rectCornerOffsetY;
                        selectedRect.resize(draggingRectCorner, nx, ny);
                        // If calcCurrentCorner reports a different corner for the finger after the
                        // resize, dragging continues from that corner with a freshly measured
                        // offset.
                        int newCorner = selectedRect.calcCurrentCorner(x, y);
                        if (newCorner != draggingRectCorner) {
                            draggingRectCorner = newCorner;
                            float[] cornerXY = selectedRect.getCornerXY(draggingRectCorner);
                            rectCornerOffsetX = x - cornerXY[0];
                            rectCornerOffsetY = y - cornerXY[1];
                        }
                    } else if (draggingRectEdge) {
                        // Edge hits move the whole rect by the finger delta.
                        selectedRect.move(dx, dy);
                    }
                } else if (isDrawingNewRect && drawingRect != null) {
                    drawingRect.right = x;
                    drawingRect.bottom = y;
                }
                lastX = x; lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:
                if (isDrawingNewRect && drawingRect != null) {
                    // Only rects that pass isValid with an 8dp limit are kept; the others are
                    // dropped with the in-progress state.
                    if (drawingRect.isValid(dp(8))) rects.add(drawingRect);
                    drawingRect = null;
                    isDrawingNewRect = false;
                    invalidate();
                }
                draggingRectCorner = -1;
                draggingRectEdge = false;
                break;
        }
        return true;
    }

    // 涂鸦逻辑
    private boolean handleGraffitiTouch(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke owns a Path starting at the down point and a copy of the template
                // paint, so undo removes whole strokes and color changes do not recolor old ones.
                Path path = new Path();
                path.moveTo(x, y);
                Paint paint = new Paint(graffitiPaint);
                currentGraffitiStroke = new GraffitiStroke(path, paint);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentGraffitiStroke != null) {
                    currentGraffitiStroke.path.lineTo(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentGraffitiStroke != null) {
                    // Commits the stroke even if the finger never moved; it then holds only its
                    // moveTo point.
                    graffitiStrokes.add(currentGraffitiStroke);
                    currentGraffitiStroke = null;
                    invalidate();
                }
                break;
        }
        return true;
    }


    // 标签操作逻辑
    private float lastSwitchX = -1;
    /**
     * Allows at most one leftDot flip per gesture: set on ACTION_DOWN, on ACTION_UP/CANCEL and by
     * addTag, and cleared after a flip.
     */
    private boolean canSwitch = true;
    private static final float SWITCH_THRESHOLD = 20f; // dp

    private float downX = -1;

    /**
     * Scale-button icons passed to every tag.draw call; as field initializers they load after the
     * superclass constructor and before init runs.
     */
    Drawable scaleBtnRightDrawable = getResources().getDrawable(com.belvivia.mechanic_base.R.mipmap.x3_pic_scale, null);
    Drawable scaleBtnLeftDrawable = getResources().getDrawable(com.belvivia.mechanic_base.R.mipmap.x3_pic_scale_left, null);

    private float switchThresholdPx() {
        // Converts SWITCH_THRESHOLD from dp to pixels, 60px at density 3.
        return SWITCH_THRESHOLD * getResources().getDisplayMetrics().density;
    }


    /**
     * Returns true only while a drag or scale is running. A down that hits neither a tag nor the
     * scale button returns false, so the view gets no further events from that gesture.
     */
    private boolean handleTagTouch(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        float viewW = getWidth();

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 每次手指按下时允许一次切换
                canSwitch = true;
                Log.d("TagSwitch", "ACTION_DOWN: canSwitch=true");
                // Refreshes the selected tag's box size before its scale button is hit-tested.
                if (selectedTag != null) selectedTag.updateBoxSize();

                // The scale button of the tag that is already selected is checked before any tag
                // box, so it wins where it overlaps another tag.
                if (selectedTag != null && selectedTag.selected && selectedTag.showScaleBtn && selectedTag.hitScaleBtn(x, y)) {
                    scalingTag = true;
                    tagScaleBaseX = x; tagScaleBaseY = y;
                    tagScaleBaseScale = selectedTag.scale;
                    // Base distance from the finger to the tag center; MOVE scales by the ratio of
                    // the new distance to this one.
                    tagScaleBaseDistance = (float)Math.hypot(x - selectedTag.x, y - selectedTag.y);
                    selectedTag.showScaleBtn = true;
                    draggingTag = false;
                    tagDragLastX = x; tagDragLastY = y;
                    invalidate();
                    return true;
                }
                TagElement hitTag = null;
                // Tags are tested in list order, so with overlapping tags the earliest added is
                // picked; each box is refreshed first so the test uses the current scale.
                for (TagElement tag : tags) {
                    tag.updateBoxSize();
                    if (tag.hitTextBox(x, y) || tag.hitDot(x, y)) { hitTag = tag; break; }
                }
                if (hitTag != null) {
                    if (selectedTag != null) selectedTag.selected = false;
                    hitTag.selected = true;
                    hitTag.showScaleBtn = true;
                    selectedTag = hitTag;
                    draggingTag = true;
                    scalingTag = false;
                    tagDragLastX = x; tagDragLastY = y;
                    Log.d("TagSwitch", "按下选中标签，draggingTag=true");
                    return true;
                }
                // A tap on empty space deselects every tag and hides all scale buttons.
                for (TagElement tag : tags) { tag.selected = false; tag.showScaleBtn = false; }
                if (selectedTag != null) {
                    selectedTag.selected = false;
                    selectedTag = null;
                    draggingTag = false;
                    scalingTag = false;
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (selectedTag != null) selectedTag.updateBoxSize();
                if (selectedTag != null && draggingTag) {
                    // The scale button stays hidden for the whole drag; the next ACTION_DOWN on
                    // the tag shows it again.
                    selectedTag.showScaleBtn = false;
                    float dx = x - tagDragLastX, dy = y - tagDragLastY;
                    selectedTag.x += dx;
                    selectedTag.y += dy;

                    // Horizontal extents come from the tag center and boxW. The dot sits 22px plus
                    // DOT_RADIUS outside one side, and the scale button sits 22px plus
                    // SCALE_BTN_RADIUS outside the other.
                    float boxHalfW = selectedTag.boxW / 2f;
                    float left = selectedTag.x - boxHalfW;
                    float right = selectedTag.x + boxHalfW;

                    float dotCX = selectedTag.leftDot ? left - 22f - TagElement.DOT_RADIUS : right + 22f + TagElement.DOT_RADIUS;
                    float scaleBtnCX = selectedTag.leftDot ? right + 22f + TagElement.SCALE_BTN_RADIUS : left - 22f - TagElement.SCALE_BTN_RADIUS;

                    // Flips the dot to the other side when it would cross the view edge. With boxW
                    // 200 and x 150, left is 50 and a left dot's center is 28 minus DOT_RADIUS, so
                    // the dot crosses 0 and moves right when DOT_RADIUS exceeds 14.
                    if (canSwitch) { // 单次拖动循环只允许一次切换
                        boolean needSwitch = false;
                        if (selectedTag.leftDot && dotCX - TagElement.DOT_RADIUS < 0f) {
                            selectedTag.leftDot = false;
                            canSwitch = false;
                        } else if (!selectedTag.leftDot && dotCX + TagElement.DOT_RADIUS > viewW) {
                            selectedTag.leftDot = true;
                            canSwitch = false;
                        }
                        if (needSwitch) {
                            canSwitch = false;
                        }
                    }

                    // 重新计算切换后的关键位置
                    dotCX = selectedTag.leftDot ? left - 22f - TagElement.DOT_RADIUS : right + 22f + TagElement.DOT_RADIUS;
                    scaleBtnCX = selectedTag.leftDot ? right + 22f + TagElement.SCALE_BTN_RADIUS : left - 22f - TagElement.SCALE_BTN_RADIUS;

                    // 补偿逻辑，dot/scaleBtn贴边时整体平移，阻止溢出
                    if (dotCX - TagElement.DOT_RADIUS < 0) {
                        float needMove = TagElement.DOT_RADIUS - dotCX;
                        selectedTag.x += needMove;
                        Log.d("TagSwitch", "补偿: dotCX贴左边界，x+=" + needMove);
                    }
                    if (dotCX + TagElement.DOT_RADIUS > viewW) {
                        float needMove = viewW - TagElement.DOT_RADIUS - dotCX;
                        selectedTag.x += needMove;
                        Log.d("TagSwitch", "补偿: dotCX贴右边界，x+=" + needMove);
                    }
                    if (scaleBtnCX - TagElement.SCALE_BTN_RADIUS < 0) {
                        float needMove = TagElement.SCALE_BTN_RADIUS - scaleBtnCX;
                        selectedTag.x += needMove;
                        Log.d("TagSwitch", "补偿: scaleBtnCX贴左边界，x+=" + needMove);
                    }
                    if (scaleBtnCX + TagElement.SCALE_BTN_RADIUS > viewW) {
                        float needMove = viewW - TagElement.SCALE_BTN_RADIUS - scaleBtnCX;
                        selectedTag.x += needMove;
                        Log.d("TagSwitch", "补偿: scaleBtnCX贴右边界，x+=" + needMove);
                    }

                    // 上下边界
                    float halfBoxH = selectedTag.boxH / 2f;
                    // Keeps the tag box inside the view vertically by clamping its center to the
                    // range boxH/2 through height minus boxH/2.
                    float minY = halfBoxH;
                    float maxY = getHeight() - halfBoxH;
                    if (selectedTag.y < minY) {
                        Log.d("TagSwitch", "补偿: 超出上边界, y由" + selectedTag.y + " -> " + minY);
                        selectedTag.y = minY;
                    }
                    if (selectedTag.y > maxY) {
                        Log.d("TagSwitch", "补偿: 超出下边界, y由" + selectedTag.y + " -> " + maxY);
                        selectedTag.y = maxY;
                    }

                    // 判断是否拖入删除区
                    boolean inDeleteArea = isInDeleteArea(selectedTag.x, selectedTag.y);
                    if (inDeleteArea != tagInDeleteArea) {
                        tagInDeleteArea = inDeleteArea;
                        // Hiding rather than removing lets a tag dragged back out of the circle
                        // reappear; removal waits for ACTION_UP.
                        selectedTag.visible = !inDeleteArea; // 拖到删除区不显示
                        invalidate();
                    }
                    invalidate();
                    // Updated only on drag MOVEs, so the next delta is measured from here.
                    tagDragLastX = x; tagDragLastY = y;
                    return true;
                }
                if (selectedTag != null && scalingTag) {
                    float dis = (float)Math.hypot(x - selectedTag.x, y - selectedTag.y);
                    // With base scale 1.1 and base distance 100px, a current distance of 150px
                    // gives 1.65, while 300px gives 3.3, which is clamped to 2.
                    float scale = tagScaleBaseScale * (dis / tagScaleBaseDistance);
                    if (scale < 0.5f) scale = 0.5f;
                    if (scale > 2f) scale = 2f;
                    selectedTag.scale = scale;
                    // The box size is refreshed at once so that hit tests and clamping in later
                    // events see the new scale.
                    selectedTag.updateBoxSize();
                    invalidate();
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingTag = false;
                scalingTag = false;
                canSwitch = true; // 手指抬起后恢复，允许下次切换
                // 删除逻辑
                TagElement removedTag = null;
                // A tag released with its center in the circle is removed and reported to
                // tagDeleteListener; otherwise it is made visible again in case the drag hid it.
                if (tagInDeleteArea && selectedTag != null) {
                    // 立即从列表移除
                    removedTag = selectedTag;
                    tags.remove(selectedTag);
                    selectedTag = null;
                    // 通过回调通知外部
                    if (tagDeleteListener != null) tagDeleteListener.onTagDeleted(removedTag);
                } else {
                    if (selectedTag != null) selectedTag.visible = true;
                }
                tagInDeleteArea = false;
                invalidate();
                Log.d("TagSwitch", "ACTION_UP: canSwitch=true，允许下次切换");
                break;
        }
        return draggingTag || scalingTag;
    }

    private boolean isInDeleteArea(float x, float y) {
        float dx = x - deleteCircleCenterX;
        float dy = y - deleteCircleCenterY;
        // Compares squared distances, so no square root is needed; a point exactly on the circle
        // counts as inside.
        return (dx * dx + dy * dy) <= (deleteCircleRadius * deleteCircleRadius);
    }

    private Paint getTempPaintForMeasure() {
        // Paint at 15sp for text measurement; sp uses the system display metrics rather than this
        // view's.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTextSize(sp(15));
        return p;
    }
    private float sp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 添加标签，新标签位置越界时自动切换 leftDot
     */
    public void addTag(float x, float y, String text, int tagColor) {
        // Before layout the size is 0, so the call is posted back to the message queue and retried
        // once the view has been measured.
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> addTag(x, y, text, tagColor));
            return;
        }
        float cx = x;
        float cy = y;
        // A negative x or y means no position was given, and the tag goes to the view center.
        if (x < 0 || y < 0) {
            cx = getWidth() / 2f;
            cy = getHeight() / 2f;
        }
        TagElement tag = new TagElement(cx, cy, text);
        tag.bgColor = tagColor;
        tag.scale = 1.1f; // 默认初始缩放
        Paint textPaint = tag.getTextPaint();
        Rect textBounds = new Rect();
        textPaint.getTextBounds(tag.text, 0, tag.text.length(), textBounds);
        // Estimates the box width from the text bounds plus 32dp of padding scaled by 1.1; it is
        // used only to choose the dot side below.
        float boxW = textBounds.width() + TagElement.dp(32) * tag.scale;
        float left = tag.x - boxW / 2f;
        float right = tag.x + boxW / 2f;
        float screenW = getWidth();

        // 根据左右是否溢出设置 leftDot
        if (right + 22f + TagElement.DOT_RADIUS > screenW) {
            tag.leftDot = true;
        } else if (left - 22f - TagElement.DOT_RADIUS < 0) {
            tag.leftDot = false;
        }
        // The new tag becomes the only selected one and is appended, so it is drawn above earlier
        // tags and is the first one undo removes in tag mode.
        for (TagElement t : tags) t.selected = false;
        tag.selected = true;

        // 标签落地立刻完整加入队列
        tags.add(tag);
        selectedTag = tag;
        tagInHideArea = false;
        invalidate();
        Log.d("TagDebug", "addTag: leftDot=" + tag.leftDot + " boxW=" + boxW);

        lastSwitchX = -1;
        canSwitch = true;
    }

    public void addTag(String text, int color) {
        // Passes -1, -1 so the tag is placed at the view center.
        addTag(-1, -1, text, color);
    }

    // ----------------- 标签被删除回调接口 -----------------
    public interface TagDeleteListener {
        void onTagDeleted(TagElement tag);
    }
    private TagDeleteListener tagDeleteListener;
    public void setTagDeleteListener(TagDeleteListener listener) { this.tagDeleteListener = listener; }

    // 撤销与恢复
    public void undo() {
        // Arrow and rect undo removes the selected element if there is one, else the newest, and
        // pushes it onto that tool's redo stack. Strokes lose the newest. Tags lose the newest
        // with no redo entry.
        switch (editMode) {
            case MODE_ARROW:
                if (selectedArrow != null) {
                    arrows.remove(selectedArrow);
                    arrowRedoStack.push(selectedArrow);
                    selectedArrow = null;
                    invalidate();
                } else if (!arrows.isEmpty()) {
                    ArrowElement last = arrows.remove(arrows.size() - 1);
                    arrowRedoStack.push(last);
                    invalidate();
                }
                break;
            case MODE_RECT:
                if (selectedRect != null) {
                    rects.remove(selectedRect);
                    rectRedoStack.push(selectedRect);
                    selectedRect = null;
                    invalidate();
                } else if (!rects.isEmpty()) {
                    RectElement last = rects.remove(rects.size() - 1);
                    rectRedoStack.push(last);
                    invalidate();
                }
                break;
            case MODE_GRAFFITI:
                if (!graffitiStrokes.isEmpty()) {
                    graffitiRedoStack.push(graffitiStrokes.remove(graffitiStrokes.size() - 1));
                    invalidate();
                }
                break;
            case MODE_TAG:
                if (!tags.isEmpty()) {
                    tags.remove(tags.size() - 1);
                    invalidate();
                }
                break;
        }
    }
    public void redo() {

    }

    public void clearAll() {
        // Resets every element list, redo stack and gesture flag in all modes and clears
        // hasDrawAny; the bitmap and image rect are kept.
        clearSelection();
        arrows.clear();
        arrowRedoStack.clear();
        selectedArrow = null;
        drawingArrow = null;
        isDrawingNewArrow = false;
        draggingArrowBody = draggingArrowTail = draggingArrowHead = false;
        rects.clear();
        rectRedoStack.clear();
        selectedRect = null;
        drawingRect = null;
        isDrawingNewRect = false;
        draggingRectCorner = -1;
        draggingRectEdge = false;
        graffitiStrokes.clear();
        graffitiRedoStack.clear();
        currentGraffitiStroke = null;
        graffitiPaths.clear();
        currentGraffiti = null;
        tags.clear();
        selectedTag = null;
        draggingTag = false;
        scalingTag = false;
        tagInDeleteArea = false;
        tagInHideArea = false;
        hasDrawAny = false;
        invalidate();
    }

    /**
     * 获取合成好的最终Bitmap
     */
    public Bitmap getEditedBitmap() {
        // Renders at view size, not bitmap size, so the output has the view's resolution and areas
        // outside imgRectF stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 画原始图片
        if (imageBitmap != null)
            canvas.drawBitmap(imageBitmap, null, imgRectF, null);
        // 画所有绘制元素
        for (ArrowElement arrow : arrows) {
            boolean isSelected = (arrow == selectedArrow && editMode == MODE_ARROW);
            arrow.draw(canvas, isSelected);
            if (isSelected) {
                drawArrowSelectionDecoration(canvas, arrow);
            }
        }
        if (isDrawingNewArrow && drawingArrow != null && editMode == MODE_ARROW)
            drawingArrow.draw(canvas, false);
        for (RectElement rect : rects) {
            boolean isSelected = (rect == selectedRect && editMode == MODE_RECT);
            rect.draw(canvas, isSelected);
        }
        if (isDrawingNewRect && drawingRect != null && editMode == MODE_RECT)
            drawingRect.draw(canvas, false);
        for (GraffitiStroke stroke : graffitiStrokes) canvas.drawPath(stroke.path, stroke.paint);
        if (currentGraffitiStroke != null && editMode == MODE_GRAFFITI) canvas.drawPath(currentGraffitiStroke.path, currentGraffitiStroke.paint);
        for (TagElement tag : tags) {
            boolean isSel = (tag == selectedTag);
            tag.draw(canvas, isSel, scaleBtnRightDrawable, scaleBtnLeftDrawable);
        }
        return bitmap;
    }

    public boolean isHasDrawAny() {
        // Reports whether onDraw has painted any markup since the last clearAll or
        // setHasDrawAny(false).
        return hasDrawAny;
    }

    public void setHasDrawAny(boolean hasDrawAny) {
        this.hasDrawAny = hasDrawAny;
    }
}

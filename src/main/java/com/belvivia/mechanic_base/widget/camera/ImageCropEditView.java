/*
 * Shows one bitmap fitted and centred in the view, lets the user pan and pinch-zoom it under a
 * crop frame with draggable corners and sides, and then cuts the framed pixels out of the bitmap.
 * imgRectF holds the fitted, unzoomed image area. imgScale, about imgRectF's centre, and
 * imgTransX/Y, applied after the scale, form one transform; onDraw and fixImageInsideCropRect use
 * it directly and getCroppedBitmap uses its inverse, so all three must change together. Rotation
 * and flips rebuild showBitmap from srcBitmap and then recompute imgRectF before cropRectF,
 * because the crop is reset to the new image area. Touch input is ignored until setEditable(true)
 * is called and a bitmap has been set.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class ImageCropEditView extends View {

    private Bitmap srcBitmap;       // 原图
    private Bitmap showBitmap;      // 当前绘制（原图/旋转翻转后的）
    /**
     * Aspect-fitted image area in view pixels before zoom and pan; it is also the bounds that crop
     * handles are clamped to.
     */
    private RectF imgRectF = new RectF();
    /**
     * Crop frame in view pixels; reset to equal imgRectF whenever the image area is recomputed.
     */
    private RectF cropRectF = new RectF();

    private final Paint imgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final float CTRL_RADIUS = 36f;
    /**
     * -1 means no handle; 0 to 3 are the top-left, top-right, bottom-left and bottom-right
     * corners, and 4 to 7 the left, right, top and bottom sides, as returned by detectHit.
     */
    private int draggingType = -1;
    private float lastX, lastY;
    /**
     * Kept at 0, 90, 180 or 270 by the modulo in rotateLeft and rotateRight.
     */
    private int rotateDegree = 0;
    private boolean flipX = false, flipY = false;
    /**
     * Zoom factor about imgRectF's centre, clamped in onScale; a minimum of 1 keeps the zoomed
     * image at least as large as imgRectF, and so as large as the crop frame.
     */
    private float imgScale = 1.0f;
    private float imgMinScale = 1.0f;
    private float imgMaxScale = 3.0f;
    private float imgTransX = 0, imgTransY = 0;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * True while a pinch is in progress, so ACTION_MOVE skips single-finger dragging.
     */
    private boolean isScaling = false;
    private boolean isDraggingImage = false;

    public ImageCropEditView(Context context) {
        super(context);
        init();
    }

    public ImageCropEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private void init() {
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.BEVEL);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);

        // The listener only changes zoom and pan; isScaling, set in onScaleBegin and cleared in
        // onScaleEnd or on ACTION_UP/CANCEL, gates the single-finger branches of onTouchEvent.
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                isScaling = true;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                float oldScale = imgScale;
                imgScale *= scaleFactor;

                // The clamp runs before the ratio below is taken, so at a limit the ratio is 1 and
                // the pan stays as it was.
                imgScale = Math.max(imgMinScale, Math.min(imgScale, imgMaxScale));
                float focusX = detector.getFocusX() - imgRectF.centerX();
                float focusY = detector.getFocusY() - imgRectF.centerY();

                // Keeps the image point under the pinch focus in place: with imgTransX 0, the
                // focus 100 px right of centre and the scale going from 1 to 2, imgTransX becomes
                // (0 - 100) * 2 + 100 = -100, and that point is drawn at -100 + 2 * 100 = 100 px
                // from centre again.
                imgTransX = (imgTransX - focusX) * (imgScale / oldScale) + focusX;
                imgTransY = (imgTransY - focusY) * (imgScale / oldScale) + focusY;

                // The focus-preserving pan can uncover part of the crop frame, so the offset is
                // corrected before redrawing.
                fixImageInsideCropRect();
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                isScaling = false;
            }
        });

    }

    /**
     * Resets zoom, pan, rotation and flips for a new bitmap; showBitmap is the same object as
     * srcBitmap until a rotation or flip builds a new one.
     */
    public void setImageBitmap(Bitmap bmp) {
        srcBitmap = bmp;
        showBitmap = srcBitmap;
        imgScale = 1.0f;
        imgTransX = 0;
        imgTransY = 0;
        resetImageRect();
        resetCropRect();
        rotateDegree = 0;
        flipX = false;
        flipY = false;
        invalidate();
    }

    /**
     * imgRectF depends on the view size, so both rectangles are rebuilt; the crop frame returns to
     * the full image while zoom and pan are kept.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (srcBitmap != null) {
            resetImageRect();
            resetCropRect();
            invalidate();
        }
    }

    /**
     * Shifts the pan so the zoomed, panned image covers the crop frame on every side. It maps
     * imgRectF's corners through the onDraw transform (scale about the centre, then translate) and
     * moves the image by any gap it finds. Example: scale 1, imgRectF and crop both 0..1080 wide
     * and imgTransX 50 put the image's left edge at 50, past the crop's 0, so dx = -50 and
     * imgTransX returns to 0. The right and bottom checks run last, so if both sides on one axis
     * had a gap, their correction is the one kept.
     */
    private void fixImageInsideCropRect() {
        if (showBitmap == null) return;

        float[] pts = {imgRectF.left, imgRectF.top, imgRectF.right, imgRectF.bottom};
        float centerX = imgRectF.left + imgRectF.width() / 2;
        float centerY = imgRectF.top + imgRectF.height() / 2;

        Matrix matrix = new Matrix();
        matrix.postScale(imgScale, imgScale, centerX, centerY);
        matrix.postTranslate(imgTransX, imgTransY);
        matrix.mapPoints(pts);

        float imgLeft = pts[0], imgTop = pts[1], imgRight = pts[2], imgBottom = pts[3];
        float cropLeft = cropRectF.left, cropTop = cropRectF.top, cropRight = cropRectF.right, cropBottom = cropRectF.bottom;

        float dx = 0, dy = 0;
        if (imgLeft > cropLeft) dx = cropLeft - imgLeft;
        if (imgRight < cropRight) dx = cropRight - imgRight;
        if (imgTop > cropTop) dy = cropTop - imgTop;
        if (imgBottom < cropBottom) dy = cropBottom - imgBottom;

        imgTransX += dx;
        imgTransY += dy;
    }

    /**
     * Fits srcBitmap into the view, keeping its aspect ratio, and centres it; at 90 and 270
     * degrees the bitmap's width and height are swapped to match the rotated showBitmap. Example:
     * a 1080 x 1920 view and a 4000 x 3000 bitmap give scale min(0.27, 0.64) = 0.27, a 1080 x 810
     * area at top 555; rotated 90 degrees, scale min(1080/3000, 1920/4000) = 0.36 gives 1080 x
     * 1440 at top 240.
     */
    private void resetImageRect() {
        if (srcBitmap == null) return;
        float vw = getWidth();
        float vh = getHeight();
        float bw = srcBitmap.getWidth(), bh = srcBitmap.getHeight();
        float drawW, drawH;

        int deg = rotateDegree % 360;
        boolean swap = (deg == 90 || deg == 270);
        if (swap) {
            float scale = Math.min(vw / bh, vh / bw);
            drawW = bh * scale;
            drawH = bw * scale;
        } else {
            float scale = Math.min(vw / bw, vh / bh);
            drawW = bw * scale;
            drawH = bh * scale;
        }
        float left = (vw - drawW) / 2f;
        float top = (vh - drawH) / 2f;
        imgRectF.set(left, top, left + drawW, top + drawH);
    }

    /**
     * Must run after resetImageRect, since it copies the image area as it stands at that moment.
     */
    private void resetCropRect() {
        cropRectF.set(imgRectF.left, imgRectF.top, imgRectF.right, imgRectF.bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBitmap != null && imgRectF.width() > 0 && imgRectF.height() > 0) {
            canvas.save();
            float centerX = imgRectF.left + imgRectF.width() / 2;
            float centerY = imgRectF.top + imgRectF.height() / 2;

            // Translating before scaling means each bitmap point is scaled about the image centre
            // first and shifted by the pan second, the order that fixImageInsideCropRect and
            // getCroppedBitmap assume.
            canvas.translate(imgTransX, imgTransY);
            canvas.scale(imgScale, imgScale, centerX, centerY);
            // Drawn into imgRectF, so the bitmap is stretched to the fitted area whatever its
            // pixel size.
            canvas.drawBitmap(showBitmap, null, imgRectF, imgPaint);
            canvas.restore();
        }

        // 遮罩
        if (cropRectF.isEmpty()) return;

        float density = getResources().getDisplayMetrics().density;
        canvas.save();
        // Clipping out the crop frame lets drawColor darken only the area around it with
        // translucent black.
        canvas.clipRect(cropRectF, Region.Op.DIFFERENCE);
        canvas.drawColor(0x66000000);
        canvas.restore();

        // 裁剪框边框
        borderPaint.setStrokeWidth(3 * density);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(cropRectF, borderPaint);
        // 九宫格线
        Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(Color.WHITE);
        gridPaint.setStrokeWidth(1 * density);

        float logicalLeft = cropRectF.left;
        float logicalTop = cropRectF.top;
        float logicalRight = cropRectF.right;
        float logicalBottom = cropRectF.bottom;
        float logicalWidth = logicalRight - logicalLeft;
        float logicalHeight = logicalBottom - logicalTop;

        // 3份切割
        float x1 = logicalLeft + logicalWidth / 3;
        float x2 = logicalLeft + logicalWidth * 2 / 3;

        // 3份切割
        float y1 = logicalTop + logicalHeight / 3;
        float y2 = logicalTop + logicalHeight * 2 / 3;

        // Lines at one third and two thirds of the frame's width and height split it into nine
        // equal cells.
        canvas.drawLine(x1, logicalTop, x1, logicalBottom, gridPaint);
        canvas.drawLine(x2, logicalTop, x2, logicalBottom, gridPaint);
        canvas.drawLine(logicalLeft, y1, logicalRight, y1, gridPaint);
        canvas.drawLine(logicalLeft, y2, logicalRight, y2, gridPaint);

        Paint ctrlBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        ctrlBorder.setColor(Color.WHITE);
        ctrlBorder.setStrokeWidth(5 * density);
        ctrlBorder.setStyle(Paint.Style.STROKE);
        ctrlBorder.setStrokeCap(Paint.Cap.SQUARE);
        ctrlBorder.setStrokeJoin(Paint.Join.BEVEL);

        // 画四角手柄
        float cornerLen = 15 * density; // 边长
        float left = cropRectF.left;
        float top = cropRectF.top;
        float right = cropRectF.right;
        float bottom = cropRectF.bottom;

        // Each corner gets two thick strokes of cornerLen, running from the corner along its two
        // sides over the thinner border.
        canvas.drawLine(left, top, left + cornerLen, top, ctrlBorder);
        canvas.drawLine(left, top, left, top + cornerLen, ctrlBorder);

        canvas.drawLine(right, top, right - cornerLen, top, ctrlBorder);
        canvas.drawLine(right, top, right, top + cornerLen, ctrlBorder);

        canvas.drawLine(left, bottom, left + cornerLen, bottom, ctrlBorder);
        canvas.drawLine(left, bottom, left, bottom - cornerLen, ctrlBorder);

        canvas.drawLine(right, bottom, right - cornerLen, bottom, ctrlBorder);
        canvas.drawLine(right, bottom, right, bottom - cornerLen, ctrlBorder);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With editing off or no bitmap, returns false so the touch is not consumed.
        if (!editable) return false;
        if (srcBitmap == null) return false;

        // 主 pointer 控图；缩放手势交给 detector（双指时自动识别）
        scaleGestureDetector.onTouchEvent(event);

        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A handle hit takes priority; the gesture pans the image only when no handle is
                // hit and the finger is inside imgRectF, the unzoomed image area.
                draggingType = detectHit(x, y);
                lastX = x;
                lastY = y;
                isDraggingImage = (draggingType == -1 && imgRectF.contains(x, y));
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // 进入双指缩放状态，禁止单指拖动
                isScaling = true;
                // Because the handle is dropped here, lifting the second finger does not resume
                // the first finger's drag; nothing moves until a new ACTION_DOWN.
                isDraggingImage = false;
                draggingType = -1;
                break;

            case MotionEvent.ACTION_MOVE:
                // 只要 isScaling 为 true，不做单指拖动
                if (isScaling) {
                    break;
                }

                // 裁剪框角点
                if (draggingType >= 0 && draggingType <= 3) {
                    // Corner and side resizes follow the finger's absolute position, so lastX and
                    // lastY need no update here.
                    resizeCropCorner(draggingType, x, y);
                    invalidate();
                }
                // 裁剪框边缘
                else if (draggingType >= 4 && draggingType <= 7) {
                    resizeCropEdge(draggingType, x, y);
                    invalidate();
                }
                // 裁剪框整体移动
                else if (draggingType == 8) {
                    moveCropRect(x - lastX, y - lastY);
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                // 图片拖动（单指）
                else if (isDraggingImage) {
                    // The pan follows the finger's movement since the last event, then is pulled
                    // back so the image still covers the crop frame.
                    imgTransX += (x - lastX);
                    imgTransY += (y - lastY);
                    fixImageInsideCropRect();
                    invalidate();
                    lastX = x;
                    lastY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDraggingImage = false;
                isScaling = false; // 结束时恢复缩放状态
                draggingType = -1;
                break;
        }

        // Returning true keeps the gesture, so the later MOVE and UP events arrive here.
        return true;
    }


    /**
     * Corners are tested first with a 40 dp radius, so near a corner they win over the 30 dp side
     * bands; a side counts only strictly between the frame's other two sides. At density 3, a
     * touch 100 px from the top-left corner is inside the 120 px radius and returns 0.
     */
    private int detectHit(float x, float y) {
        float density = getResources().getDisplayMetrics().density;
        // 边缘点击容差
        float edgeRange = 30 * density;
        float cornerRange = 40 * density;
        // 检查四角
        for (int i = 0; i < 4; i++) {
            float[] p = getCorner(i);
            if (distance(x, y, p[0], p[1]) < cornerRange) {
                return i; // 返回角点索引 0~3
            }
        }
        // 检查四边 - 完全基于裁剪框边线
        // 左边线
        if (x >= cropRectF.left - edgeRange && x <= cropRectF.left + edgeRange &&
                y > cropRectF.top && y < cropRectF.bottom) {
            return 4; // 左
        }

        // 右边线
        if (x >= cropRectF.right - edgeRange && x <= cropRectF.right + edgeRange &&
                y > cropRectF.top && y < cropRectF.bottom) {
            return 5; // 右
        }

        // 上边线
        if (y >= cropRectF.top - edgeRange && y <= cropRectF.top + edgeRange &&
                x > cropRectF.left && x < cropRectF.right) {
            return 6; // 上
        }

        // 下边线
        if (y >= cropRectF.bottom - edgeRange && y <= cropRectF.bottom + edgeRange &&
                x > cropRectF.left && x < cropRectF.right) {
            return 7; // 下
        }

        return -1;
    }

    /**
     * Index order matches detectHit and resizeCropCorner; any other index gives (0, 0).
     */
    private float[] getCorner(int idx) {
        switch (idx) {
            case 0:
                return new float[]{cropRectF.left, cropRectF.top};
            case 1:
                return new float[]{cropRectF.right, cropRectF.top};
            case 2:
                return new float[]{cropRectF.left, cropRectF.bottom};
            case 3:
                return new float[]{cropRectF.right, cropRectF.bottom};
        }
        return new float[]{0, 0};
    }

    /**
     * Moves the two sides that meet at the dragged corner, keeping each inside imgRectF and at
     * least 144 view pixels (not dp) from the opposite side. Example: with the right side at 800,
     * dragging the top-left corner to x 700 leaves left at 800 - 144 = 656.
     */
    private void resizeCropCorner(int corner, float x, float y) {
        float minSize = 144;

        switch (corner) {
            case 0: //左上角
                cropRectF.left = clamp(x, imgRectF.left, cropRectF.right - minSize);
                cropRectF.top = clamp(y, imgRectF.top, cropRectF.bottom - minSize);
                break;
            case 1: //右上角
                cropRectF.right = clamp(x, cropRectF.left + minSize, imgRectF.right);
                cropRectF.top = clamp(y, imgRectF.top, cropRectF.bottom - minSize);
                break;
            case 2: //左下角
                cropRectF.left = clamp(x, imgRectF.left, cropRectF.right - minSize);
                cropRectF.bottom = clamp(y, cropRectF.top + minSize, imgRectF.bottom);
                break;
            case 3: //右下角
                cropRectF.right = clamp(x, cropRectF.left + minSize, imgRectF.right);
                cropRectF.bottom = clamp(y, cropRectF.top + minSize, imgRectF.bottom);
                break;
        }

    }

    /**
     * Moves one side within imgRectF. Example: with right at imgRectF.right 1080, dragging left to
     * 1075 gives a 5 px frame; with right at 900, left stops at 900 - 144 = 756.
     */
    private void resizeCropEdge(int edge, float x, float y) {
        float minSize = 144;

        switch (edge) {
            case 4: // 左边

                // Within 2px counts as touching. Then the side may come within 1px of the opposite
                // side, but never reach it: an empty cropRectF would skip the overlay and make
                // getCroppedBitmap return null.
                if (Math.abs(cropRectF.right - imgRectF.right) < 2) {
                    // 完全贴边，允许无限缩小
                    cropRectF.left = clamp(x, imgRectF.left, cropRectF.right - 1);
                } else {
                    // 保持最小尺寸限制
                    cropRectF.left = clamp(x, imgRectF.left, cropRectF.right - minSize);
                }
                break;

            case 5: // 右边

                if (Math.abs(cropRectF.left - imgRectF.left) < 2) {
                    // 完全贴边，允许无限缩小
                    cropRectF.right = clamp(x, cropRectF.left + 1, imgRectF.right);
                } else {
                    // 保持最小尺寸限制
                    cropRectF.right = clamp(x, cropRectF.left + minSize, imgRectF.right);
                }
                break;

            case 6: // 上边

                if (Math.abs(cropRectF.bottom - imgRectF.bottom) < 2) {
                    // 完全贴边，允许无限缩小
                    cropRectF.top = clamp(y, imgRectF.top, cropRectF.bottom - 1);
                } else {
                    // 保持最小尺寸限制
                    cropRectF.top = clamp(y, imgRectF.top, cropRectF.bottom - minSize);
                }
                break;

            case 7: // 下边

                if (Math.abs(cropRectF.top - imgRectF.top) < 2) {
                    // 完全贴边，允许无限缩小
                    cropRectF.bottom = clamp(y, cropRectF.top + 1, imgRectF.bottom);
                } else {
                    // 保持最小尺寸限制
                    cropRectF.bottom = clamp(y, cropRectF.top + minSize, imgRectF.bottom);
                }
                break;
        }

    }

    private void moveCropRect(float dx, float dy) {
        float newLeft = cropRectF.left + dx;
        float newTop = cropRectF.top + dy;
        float newRight = cropRectF.right + dx;
        float newBottom = cropRectF.bottom + dy;
        float minSize = 144;

        newLeft = clamp(newLeft, imgRectF.left, imgRectF.right - minSize);
        newTop = clamp(newTop, imgRectF.top, imgRectF.bottom - minSize);
        newRight = clamp(newRight, imgRectF.left + minSize, imgRectF.right);
        newBottom = clamp(newBottom, imgRectF.top + minSize, imgRectF.bottom);

        float dxReal = newLeft - cropRectF.left;
        float dyReal = newTop - cropRectF.top;

        cropRectF.offset(dxReal, dyReal);

        if (cropRectF.right > imgRectF.right) {
            cropRectF.offset(imgRectF.right - cropRectF.right, 0);
        }
        if (cropRectF.left < imgRectF.left) {
            cropRectF.offset(imgRectF.left - cropRectF.left, 0);
        }
        if (cropRectF.bottom > imgRectF.bottom) {
            cropRectF.offset(0, imgRectF.bottom - cropRectF.bottom);
        }
        if (cropRectF.top < imgRectF.top) {
            cropRectF.offset(0, imgRectF.top - cropRectF.top);
        }
    }

    /**
     * When min exceeds max, the result is min, because Math.max is applied last.
     */
    private float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    /**
     * Adding 270 turns 90 degrees the other way while staying non-negative: 0 becomes 270, and 90
     * becomes 0.
     */
    public void rotateLeft() {
        rotateDegree = (rotateDegree + 270) % 360;
        applyTransform();
    }

    public void rotateRight() {
        rotateDegree = (rotateDegree + 90) % 360;
        applyTransform();
    }

    public void flipHorizontal() {
        flipX = !flipX;
        applyTransform();
    }

    public void flipVertical() {
        flipY = !flipY;
        applyTransform();
    }

    /**
     * Restores the untransformed bitmap and a full-image crop; unlike applyTransform, it also
     * clears zoom and pan.
     */
    public void resetImage() {
        imgScale = 1.0f;
        imgTransX = 0;
        imgTransY = 0;
        rotateDegree = 0;
        flipX = false;
        flipY = false;
        showBitmap = srcBitmap;
        resetImageRect();
        resetCropRect();
        invalidate();
    }

    /**
     * Always builds from srcBitmap, so repeated turns and flips are not resampled on top of each
     * other. The flip is applied after the rotation, about the same centre, so it mirrors the
     * already-rotated image. Zoom and pan are left unchanged, while the crop returns to the whole
     * image.
     */
    private void applyTransform() {
        if (srcBitmap == null) return;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateDegree, srcBitmap.getWidth() / 2f, srcBitmap.getHeight() / 2f);

        if (flipX || flipY) {
            float scaleX = flipX ? -1 : 1;
            float scaleY = flipY ? -1 : 1;
            int px = srcBitmap.getWidth() / 2;
            int py = srcBitmap.getHeight() / 2;
            matrix.postScale(scaleX, scaleY, px, py);
        }

        // createBitmap sizes the result to the transformed bounds, so a 90 or 270 degree turn
        // swaps width and height, matching resetImageRect; true enables filtering when resampling.
        showBitmap = Bitmap.createBitmap(
                srcBitmap, 0, 0,
                srcBitmap.getWidth(),
                srcBitmap.getHeight(),
                matrix, true);

        resetImageRect();
        resetCropRect();
        invalidate();
    }

    /**
     * Converts the crop from view coordinates to bitmap pixels using its fractional position
     * inside imgRectF after undoing the pan and zoom. For example, with imgRectF 0..1080, a
     * 4000px-wide bitmap, no zoom and crop left 270,
     * the fraction is 0.25 and the pixel is 1000.
     */
    public Bitmap getCroppedBitmap() {
        if (showBitmap == null || cropRectF.isEmpty()) return null;

        RectF cropInImg = new RectF(cropRectF);
        // Undoes the onDraw transform in reverse order, first the pan and then the zoom about
        // imgRectF's centre. Example: imgRectF 0..1080, imgScale 2 and no pan map a crop left of 0
        // to 540 + (0 - 540) / 2 = 270.
        Matrix inverse = new Matrix();
        inverse.postTranslate(-imgTransX, -imgTransY);
        inverse.postScale(1f / imgScale, 1f / imgScale, imgRectF.centerX(), imgRectF.centerY());
        inverse.mapRect(cropInImg);

        // Fractions of the unzoomed image area carry over to showBitmap at whatever pixel size it
        // has.
        float relLeft = (cropInImg.left - imgRectF.left) / imgRectF.width();
        float relTop = (cropInImg.top - imgRectF.top) / imgRectF.height();
        float relRight = (cropInImg.right - imgRectF.left) / imgRectF.width();
        float relBottom = (cropInImg.bottom - imgRectF.top) / imgRectF.height();

        int left = (int) (relLeft * showBitmap.getWidth());
        int top = (int) (relTop * showBitmap.getHeight());
        // Truncation can round a thin frame down to 0 pixels, so width and height are at least 1.
        int width = Math.max(1, (int) ((relRight - relLeft) * showBitmap.getWidth()));
        int height = Math.max(1, (int) ((relBottom - relTop) * showBitmap.getHeight()));

        // Clamped so the requested region starts inside showBitmap and does not run past its right
        // or bottom edge.
        left = Math.max(0, left);
        top = Math.max(0, top);
        width = Math.min(showBitmap.getWidth() - left, width);
        height = Math.min(showBitmap.getHeight() - top, height);

        return Bitmap.createBitmap(showBitmap, left, top, width, height);
    }

}

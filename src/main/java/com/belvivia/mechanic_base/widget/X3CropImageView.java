/*
 * Loads an image from a Uri on a background thread, shows it fitted in the view, and lets the user
 * adjust a rectangular frame over it before cutting that region from the decoded bitmap. The frame
 * (mCropRect) and the drawn image bounds (mImageRect) are both kept in view coordinates, and
 * updateImageRect refreshes the image bounds from the image matrix before each reset or crop. On
 * ACTION_DOWN, findTouchEdges chooses what the gesture drags. Each move then goes through
 * moveFrame, clamped to the image, and onDraw repaints the dimmed mask, the border and the corner
 * marks. getCroppedImage maps the frame back through the inverted image matrix into bitmap pixels.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;

/**
 * des: 裁剪图片控件。图片按比例完整显示，上面一个可拖动、可拉伸四边和四角的裁剪框，
 * 框外变暗；getCroppedImage 按裁剪框从原图截取
 */
public class X3CropImageView extends AppCompatImageView {

    /**
     * Longest side of the decoded image; larger files are sampled down.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Bit flags, so one int can hold a corner as two edges: left plus top is 1 | 2 = 3. EDGE_MOVE
     * is used alone, for dragging the whole frame.
     */
    private static final int EDGE_NONE = 0, EDGE_LEFT = 1, EDGE_TOP = 2, EDGE_RIGHT = 4, EDGE_BOTTOM = 8, EDGE_MOVE = 16;

    /**
     * Crop frame in view coordinates, padding included; it stays empty until the first reset, and
     * while empty, drawing and touch handling are skipped.
     */
    private final RectF mCropRect = new RectF();
    private final RectF mImageRect = new RectF();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint();
    private final Path mMaskPath = new Path();
    /**
     * Distance in pixels, on either side of an edge, within which a touch grabs that edge.
     */
    private final float mTouchRange;
    /**
     * Smallest width and height that dragging an edge may leave the frame.
     */
    private final float mMinCropSize;
    private final float mCornerLength;
    private Bitmap mBitmap;
    /**
     * Flags chosen on the last ACTION_DOWN; EDGE_NONE means the current gesture is not handled
     * here.
     */
    private int mTouchEdges = EDGE_NONE;
    /**
     * Previous touch position, so each move applies only the step since the last event.
     */
    private float mLastX, mLastY;

    public X3CropImageView(Context context) {
        this(context, null);
    }

    public X3CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mTouchRange = dp(24);
        mMinCropSize = dp(48);
        mCornerLength = dp(16);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(dp(1));
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStrokeWidth(dp(3));
        mMaskPaint.setColor(Color.parseColor("#99000000"));
    }

    /**
     * Converts density-independent pixels to pixels for the current screen; 24 at density 3 gives
     * 72.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Decodes the image off the main thread, then shows it with the crop frame over the whole
     * image. The result goes to the main looper's handler: a View.post from another thread while
     * the view is still being attached can be lost.
     */
    public void setImageUriAsync(Uri uri) {
        // The worker thread reaches the content resolver through the application context rather
        // than the view's own context.
        Context context = getContext().getApplicationContext();
        new Thread(() -> {
            Bitmap bitmap = decode(context, uri);
            new Handler(Looper.getMainLooper()).post(() -> {
                mBitmap = bitmap;
                setImageBitmap(bitmap);
                // Posted so the frame is computed after the view has laid out the new drawable and
                // set its image matrix.
                post(this::resetCropRect);
            });
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample until the longest side fits. For 5000 x 3000, 5000 and then 2500
            // are both over 2048, and a sample of 4 gives 1250.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            // The stream is opened again because the first pass has consumed it.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            // Any failure to open or decode yields null, and setImageBitmap then shows no image.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts the crop frame back around the whole shown image.
     */
    public void resetCropRect() {
        // Without a drawable there is nothing to frame, so the previous frame is kept.
        if (!updateImageRect()) {
            return;
        }
        mCropRect.set(mImageRect);
        invalidate();
    }

    /**
     * @return the part of the image inside the crop frame, or null while no image is shown
     */
    public Bitmap getCroppedImage() {
        // Without a bitmap, or without a drawable to measure, the bitmap comes back uncropped
        // (null in the first case).
        if (mBitmap == null || !updateImageRect()) {
            return mBitmap;
        }
        Matrix inverse = new Matrix();
        // The inverse takes view points back to bitmap pixels. Padding is removed first because
        // updateImageRect adds it after applying the matrix.
        getImageMatrix().invert(inverse);
        RectF src = new RectF(mCropRect);
        src.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(src);
        // Rounded, then clamped to the bitmap, so rounding at the image edge cannot reach outside
        // it.
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(src.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(src.bottom));
        // A frame that maps to no whole pixel falls back to the full bitmap.
        if (right <= left || bottom <= top) {
            return mBitmap;
        }
        return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
    }

    /**
     * Where the image is drawn, in view coordinates.
     */
    private boolean updateImageRect() {
        if (getDrawable() == null) {
            return false;
        }
        // Maps the drawable's intrinsic bounds through the image matrix and shifts them by the
        // padding, which matches where ImageView draws the drawable.
        mImageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(mImageRect);
        mImageRect.offset(getPaddingLeft(), getPaddingTop());
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // ImageView sets the image matrix for the new size only after this callback, so the reset
        // is posted. Any frame the user has adjusted is replaced by one covering the whole image.
        post(this::resetCropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null || mCropRect.isEmpty()) {
            return;
        }
        // Darkens everything outside the frame.
        mMaskPath.reset();
        // Outer rectangle clockwise, frame counter-clockwise: under the path's default winding
        // fill the frame becomes a hole, so only the area outside it is darkened.
        mMaskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mMaskPath.addRect(mCropRect, Path.Direction.CCW);
        canvas.drawPath(mMaskPath, mMaskPaint);
        canvas.drawRect(mCropRect, mBorderPaint);
        // Each corner gets two short, thicker strokes of length mCornerLength, running along its
        // two edges.
        float l = mCropRect.left, t = mCropRect.top, r = mCropRect.right, b = mCropRect.bottom, c = mCornerLength;
        canvas.drawLine(l, t, l + c, t, mCornerPaint);
        canvas.drawLine(l, t, l, t + c, mCornerPaint);
        canvas.drawLine(r, t, r - c, t, mCornerPaint);
        canvas.drawLine(r, t, r, t + c, mCornerPaint);
        canvas.drawLine(l, b, l + c, b, mCornerPaint);
        canvas.drawLine(l, b, l, b - c, mCornerPaint);
        canvas.drawLine(r, b, r - c, b, mCornerPaint);
        canvas.drawLine(r, b, r, b - c, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until an image is framed, touches get the ImageView's default handling.
        if (getDrawable() == null || mCropRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchEdges = findTouchEdges(x, y);
                mLastX = x;
                mLastY = y;
                // Keeps parents such as a scrolling container from taking over the gesture while
                // the frame or an edge is dragged.
                if (mTouchEdges != EDGE_NONE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch away from every handle lets the parent handle it,
                // and the rest of that gesture does not come here.
                return mTouchEdges != EDGE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchEdges == EDGE_NONE) {
                    return false;
                }
                // The delta is measured from the previous event, not from the down point, because
                // moveFrame changes the frame step by step.
                moveFrame(x - mLastX, y - mLastY);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchEdges = EDGE_NONE;
                // Releases the hold on the parent taken at ACTION_DOWN.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Edges near the touch are dragged; a touch inside the frame away from the edges moves it.
     */
    private int findTouchEdges(float x, float y) {
        int edges = EDGE_NONE;
        // The grab band for the left and right edges spans the frame's height plus mTouchRange
        // above and below; inX does the same for the top and bottom edges.
        boolean inY = y > mCropRect.top - mTouchRange && y < mCropRect.bottom + mTouchRange;
        boolean inX = x > mCropRect.left - mTouchRange && x < mCropRect.right + mTouchRange;
        // Near both left and right, left wins through the else-if, and likewise top over bottom.
        // Near one vertical and one horizontal edge, both flags are set, which grabs a corner.
        if (inY && Math.abs(x - mCropRect.left) < mTouchRange) {
            edges |= EDGE_LEFT;
        } else if (inY && Math.abs(x - mCropRect.right) < mTouchRange) {
            edges |= EDGE_RIGHT;
        }
        if (inX && Math.abs(y - mCropRect.top) < mTouchRange) {
            edges |= EDGE_TOP;
        } else if (inX && Math.abs(y - mCropRect.bottom) < mTouchRange) {
            edges |= EDGE_BOTTOM;
        }
        // The frame moves only when no edge is within reach, so a touch just inside an edge
        // resizes it.
        if (edges == EDGE_NONE && mCropRect.contains(x, y)) {
            edges = EDGE_MOVE;
        }
        return edges;
    }

    private void moveFrame(float dx, float dy) {
        if (mTouchEdges == EDGE_MOVE) {
            // Clamps the step so the whole frame stays on the image. With the image left at 0, the
            // frame left at 10 and dx of -30, dx becomes max(-10, -30) = -10, and the frame stops
            // at the edge.
            dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
            dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
            mCropRect.offset(dx, dy);
            return;
        }
        // Each dragged edge stays inside the image and keeps the frame at least mMinCropSize.
        if ((mTouchEdges & EDGE_LEFT) != 0) {
            // With the frame right at 200 and mMinCropSize 144, a left of 50 moved by +20 becomes
            // min(56, 70) = 56. It also never passes the image's left.
            mCropRect.left = Math.max(mImageRect.left, Math.min(mCropRect.right - mMinCropSize, mCropRect.left + dx));
        }
        if ((mTouchEdges & EDGE_RIGHT) != 0) {
            // Each edge is bounded by the opposite edge's current position and by the image side
            // it faces.
            mCropRect.right = Math.min(mImageRect.right, Math.max(mCropRect.left + mMinCropSize, mCropRect.right + dx));
        }
        if ((mTouchEdges & EDGE_TOP) != 0) {
            mCropRect.top = Math.max(mImageRect.top, Math.min(mCropRect.bottom - mMinCropSize, mCropRect.top + dy));
        }
        if ((mTouchEdges & EDGE_BOTTOM) != 0) {
            mCropRect.bottom = Math.min(mImageRect.bottom, Math.max(mCropRect.top + mMinCropSize, mCropRect.bottom + dy));
        }
    }
}

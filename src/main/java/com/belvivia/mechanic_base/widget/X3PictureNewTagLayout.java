/*
 * Lets the user place, drag, resize, flip and delete text tags laid over an image, and keeps a
 * multimap from each tag's text to its position as fractions of this layout's size. onTouch
 * hit-tests tag children with hasView. It then drags the hit tag through moveView, or resizes it
 * through setScale from a corner handle or a two-finger pinch, or on release deletes it over the
 * bottom bar or treats the gesture as a tap. moveView hands off to switchOrientation when a tag is
 * pushed past a side edge. addData and showTagLocation create tags through addItem, and each
 * change rewrites the tag's TagLocation in both the view tag and the multimap. The layout needs a
 * measured size before tags are added, since positions are divided by getWidth() and getHeight().
 */
package com.belvivia.mechanic_base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.camera.TagLocation;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3SoundPlayUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multiset;

import java.util.HashMap;

/**
 * Besides tag views it holds the delete bar from initView and, after addData, one notice image;
 * hit tests and hindAllView skip any child that is not an X3TagImageView.
 */
public class X3PictureNewTagLayout extends RelativeLayout implements View.OnTouchListener
{
	/**
	 * Maps tag text to one TagLocation per tag with that text, so duplicate texts coexist. Entries
	 * are replaced by remove-then-put whenever a tag moves, flips or rescales.
	 */
	private Multimap<String, TagLocation> hashMap = ArrayListMultimap.create();
	private Paint textPaint;
	private Context mContext;
	private Rect textRect;
	private int viewWidth;
	private int viewHeight;
	private int viewLeft;
	private ImageView noticeView;

	/**
	 * Padding in dp added to the scaled 52x32 dp base when sizing a tag; static, so it is shared
	 * by every instance.
	 */
	public static int offSetX = 10;
	public static int offSetY = 10;

	/**
	 * Pointer position at ACTION_DOWN. addData and showTagLocation also write these to choose
	 * where the next tag goes, and moveView subtracts startX/startY to keep the finger's offset
	 * inside the tag.
	 */
	int startX;
	int startY;
	/**
	 * Last pointer position seen during a drag or at ACTION_UP; switchOrientation hit-tests at
	 * this point.
	 */
	int endX;
	int endY;

	private OnTouchLayoutListence onTouchLayoutListence;
	private LayoutParams deleteImageLayout;
	private LinearLayout ll_del;
	private View delView;
	/**
	 * True from an ACTION_DOWN that landed on a tag until the next ACTION_UP; only then does a
	 * single-finger move drag anything.
	 */
	private boolean hasView;
	/**
	 * The tag hit by the last hasView call, or null; nearly every method here acts on it.
	 */
	private View touchView;
	/**
	 * Pixel slack: a release within 10 px of the down point on both axes counts as a tap, and a
	 * move must leave this range before a drag starts.
	 */
	private static final int CLICKRANGE = 10;
	/**
	 * Set by addMaxHeight; a tag released with its bottom at or below this line is pulled back up.
	 */
	private int maxHeight;
	/**
	 * The tag's left and top at ACTION_DOWN, the base that moveView adds the finger's travel to.
	 */
	int startTouchViewLeft = 0;
	int startTouchViewTop = 0;

	/**
	 * Last scale set per tag text, read back by getScale when a tag with that text is touched
	 * again.
	 */
	HashMap<String, Float> scaleMap = new HashMap<String, Float>();

	/**
	 * Returns the stored scale for this text, never below 1; unknown text gives 1. A stored null
	 * would fail unboxing inside the try, leaving scale at 1.
	 */
	public float getScale(String name)
	{
		float scale = 1;
		if (scaleMap.containsKey(name)) {
            try{
                scale = scaleMap.get(name);
            }catch (Exception e){


            }
		}
		if(scale<=1) {
			return 1;
		}
		return scale;
	}

	public void putScale(String name,float scale)
	{
		scaleMap.put(name, scale);
	}

	/**
	 * Width in px recorded per tag text the first time getW sees it touched.
	 */
	HashMap<String, Integer> wMap = new HashMap<String, Integer>();
	int originW = 1;

	/**
	 * Returns the cached first width for the touched tag's text, caching its current width on
	 * first sight; with no touched tag it returns the last value, starting at 1.
	 */
	public int getW()
	{
		if(touchView!=null) {
			String name = ((X3TagImageView) touchView).getShare();
			if (wMap.containsKey(name)) {
				originW = wMap.get(name);
			} else {
				wMap.put(name, touchView.getWidth());
				originW = touchView.getWidth();
			}
		}
		return	originW;
	}


	/**
	 * Returns the static maximum scale, which refreshLayoutParams may have lowered.
	 */
	public float getScaleValue()
	{
		return	SCALE_MAX;
	}

	public X3PictureNewTagLayout(Context context)
	{
		this(context, null);
	}

	public void addMaxHeight(int height)
	{
		maxHeight = height;
	}

	public X3PictureNewTagLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}

	/**
	 * Sets the px sizes used before any tag exists and adds the delete bar as a bottom-aligned,
	 * screen-wide child kept invisible at alpha 0 until a drag starts.
	 */
	private void initView()
	{
		setOnTouchListener(this);
		setOnClickListener(v ->
		{
			if (onTouchLayoutListence != null)
			{
			}
		});
		// Until a touch or addData sets them, a non-select addData would anchor a tag at (-1, -1),
		// which addItem clamps to 0.
		startX=startY=-1;
		// 用来画标签文字的
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(X3ScreenUtils.dipToPx(12, mContext));
		viewHeight = X3ScreenUtils.dipToPx(32, mContext);
		viewWidth = X3ScreenUtils.dipToPx(52, mContext);
		viewLeft = X3ScreenUtils.dipToPx(20, mContext);
		delView = View.inflate(mContext, R.layout.x3_tag_del_bg, null);
		ll_del = delView.findViewById(R.id.ll_del);

		deleteImageLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deleteImageLayout.width = X3ScreenUtils.getScreenWidth(mContext);
		deleteImageLayout.height = LayoutParams.WRAP_CONTENT;
		deleteImageLayout.addRule(ALIGN_PARENT_BOTTOM);
		deleteImageLayout.addRule(CENTER_HORIZONTAL);
		addView(delView, deleteImageLayout);
		delView.setAlpha(0);
	}

	private boolean isCanTouch = false;

	/**
	 * Upper clamp for a tag's scale. It is static and public, so all instances share it.
	 * ACTION_DOWN on a tag and addData with isSelect reset it to 35.5, and refreshLayoutParams
	 * lowers it to the scale at which a tag fills the layout width.
	 */
	public static float SCALE_MAX = 35.5f;// 缩放最大值
	private static float SCALE_MIN = 1f;// 缩放最小值
	/**
	 * Set by hasView when the hit point falls in the tag's resize handle; while set, moves resize
	 * the tag instead of dragging it.
	 */
	private boolean isScaleIconTouch;
	/**
	 * Set once a drag flips a tag's side and cleared on ACTION_UP, so each gesture flips at most
	 * once and moveView ignores the rest of that gesture.
	 */
	boolean changeOrientation;
	/**
	 * Finger distance at the second pointer's down; preSpace holds the distance change already
	 * applied, so each pinch move adds only the new part.
	 */
	private double oldDist = 0;
	private double moveDist = 0;
	private float downX1 = 0;
	private float downX2 = 0;
	private float downY1 = 0;
	private float downY2 = 0;
	private double preSpace = 0;
	private VelocityTracker mVelocityTracker;

	/**
	 * Every return is false, so the view's own onTouchEvent still runs; the click listener makes
	 * this view clickable, so it keeps receiving the rest of each gesture.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int touch_count = event.getPointerCount();
		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
			case MotionEvent.ACTION_DOWN:
			{
				startX = (int) event.getX();
				startY = (int) event.getY();
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				if (noticeView != null)
				{
					removeView(noticeView);
				}
				// hasView also sets touchView and isScaleIconTouch; a miss leaves touchView null,
				// so the later release cannot delete or move anything.
				if (hasView(startX, startY))
				{
					hasView = true;
					startTouchViewLeft = touchView.getLeft();
					startTouchViewTop = touchView.getTop();
					TagLocation tagLocation = (TagLocation) touchView.getTag();
					String share = ((X3TagImageView) touchView).getShare();
					// The tag's saved scale becomes the base that the resize gestures add to.
					currentScale = getScale(share);
					SCALE_MAX = 35.5f;
					getScaleValue();
				}
				else
				{
					hasView = false;
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				isScaleIconTouch = false;
				changeOrientation = false;
				if (mVelocityTracker != null)
				{
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
				if (touch_count == 2)
				{
					downX1 = 0;
					downY1 = 0;
					downX2 = 0;
					downY2 = 0;
				}
				hasView = false;
				endX = (int) event.getX();
				endY = (int) event.getY();
				if (onTouchLayoutListence != null)
					{
						onTouchLayoutListence.OnShowBottomView(true);
					}
				delView.animate().alpha(0).setDuration(100).start();
				// A tap runs hindAllView on every tag before the touched tag's flag is read and
				// flipped; tapping empty space leaves touchView null, so only hindAllView runs.
				if (Math.abs(endX - startX) < CLICKRANGE && Math.abs(endY - startY) < CLICKRANGE)
					{
		                        hindAllView();
					if (touchView != null)
					{
					   ((X3TagImageView) touchView).setHindBitmap(!((X3TagImageView) touchView).isHindBitmap);
					((X3TagImageView) touchView).refreshTag();
					}
				}
				else
				{
					// A release at or below the delete bar's top edge deletes the dragged tag: its
					// multimap entry, its view and touchView all go, and the listener is told.
					if (endY >= delView.getY())
					{
						if (touchView != null)
						{
							X3SoundPlayUtils.play(2);
							hashMap.remove(((X3TagImageView) touchView).getShare(), touchView.getTag());
							this.removeView(touchView);
							touchView = null;
							if (onTouchLayoutListence != null)
							{
								onTouchLayoutListence.OnChangeTagLocation();
							}
						}
					}
					else
					{
						// Passing maxHeight - viewHeight + startY - startTouchViewTop makes
						// moveView's topMargin, touchY - startY + startTouchViewTop, equal
						// maxHeight - viewHeight; for example 1500 and 120 give a top of 1380.
						// viewHeight here is the field from the last sizing.
						if (touchView != null && touchView.getBottom() >= maxHeight)
						{
							moveView(endX, maxHeight - viewHeight + startY - startTouchViewTop);
						}
					}
				}
				// Undoes the disallow set when the drag started, so a parent may intercept again.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
			case MotionEvent.ACTION_POINTER_DOWN:
			{// 手指按上去之后
				// Records both fingers and their distance as the pinch base; preSpace restarts at
				// 0 so the first pinch move counts from here.
				if (touch_count == 2)
				{
					downX1 = event.getX(0);
					downX2 = event.getX(1);
					downY1 = event.getY(0);
					downY2 = event.getY(1);
					oldDist = spacing(event);
					preSpace = 0;
				}
			}
			break;
			case MotionEvent.ACTION_MOVE:
			{
				// Resizing from the handle, only for a touched tag whose bitmap is shown.
				// lastX/lastY advance only on events that pass the velocity test, so slow motion
				// adds up until a faster event applies it.
				if (isScaleIconTouch && !((X3TagImageView) touchView).isHindBitmap)
				{
					if (mVelocityTracker == null)
					{
						mVelocityTracker = VelocityTracker.obtain();
					}
					mVelocityTracker.addMovement(event);
					// Units of 1000 give px per second; below 8.5 px/s horizontally the event is
					// ignored.
					mVelocityTracker.computeCurrentVelocity(1000);
					float xVelocity = mVelocityTracker.getXVelocity();
					float moveY = (int) event.getY() - lastY;
					float moveX = (int) event.getX() - lastX;
					if (Math.abs(xVelocity) >= 8.5)
					{
						int move = (int) Math.sqrt(moveX * moveX + moveY * moveY);
						lastX = (int) event.getX();
						lastY = (int) event.getY();
						if (touchView != null)
						{
							// Only the sign comes from the direction; the size is the full
							// distance since the last applied point. A Left tag, whose handle is
							// on its right edge, grows when the finger moves right, and a Right
							// tag, whose handle is on its left edge, grows when it moves left.
							if (((X3TagImageView) touchView).direction == X3TagImageView.Direction.Left)
							{
								if (xVelocity < 0)
								{//缩小
									move = -Math.abs(move);
								}
								else
								{//放大
									move = Math.abs(move);
								}
							}
							else
							{
								if (xVelocity < 0)
								{
									move = Math.abs(move);
								}
								else
								{
									move = -Math.abs(move);
								}
							}
							// move is an int, so this only skips a zero step.
							if (Math.abs(move) >= 0.5)
							{
								// move is the step since the last qualifying event, added to
								// currentScale. Example: layout 1080 px wide, move 486 px gives
								// 486 / 4860 = +0.1.
								float scale = getTouchViewScaleX() + (move / (getWidth() * 4.5f));
								// An out-of-range result is clamped to the limit and ends handling
								// of this event.
								if (scale < SCALE_MIN)
								{
									setScale(SCALE_MIN);
									return false;
								}
								if (scale > SCALE_MAX)
								{
									setScale(SCALE_MAX);
									return false;
								}
								setScale(scale);

							}
						}
					}
					return false;
				}
				// Pinch: with two pointers and a touched tag, the scale follows the change in
				// finger distance, and this takes precedence over a single-finger drag.
				if (touch_count == 2 && touchView != null)
				{
					float distaX1 = event.getX(0) - downX1;
					float distaX2 = event.getX(1) - downX2;
					float distaY1 = event.getY(0) - downY1;
					float distaY2 = event.getY(1) - downY2;
					float lessX = (distaX1 / 2 + distaX2 / 2);
					float lessY = (distaY1 / 2 + distaY2 / 2);
					if (getScaleX() > 1)
					{
					}

					moveDist = spacing(event);
					double moveDistTemp = moveDist - oldDist;
					// Changes under 0.5 px since the last applied step are skipped, and because
					// preSpace does not move they stay pending for the next comparison. Example:
					// oldDist 200, current distance 260 and preSpace 40 give moveStep 20 and
					// preSpace 60.
					if (Math.abs(moveDistTemp - preSpace) < 0.5)
					{
						break;
					}
					double moveStep = moveDistTemp - preSpace;
					preSpace = moveDistTemp;
					// Same divisor as the handle drag: with a 1080 px layout, fingers spreading
					// 540 px apart adds 540 / 4860 ≈ 0.11. Only the change since the last accepted
					// event is added to currentScale.
					float scale = (float) (getTouchViewScaleX() + (moveStep / (getWidth() * 4.5f)));
					if (scale < SCALE_MIN)
					{
						setScale(SCALE_MIN);
						break;
					}
					if (scale > SCALE_MAX)
					{
						setScale(SCALE_MAX);
						break;
					}
					setScale(scale);

				}
				else
				{
					endX = (int) event.getX();
					endY = (int) event.getY();
					// A single-finger drag starts only after the finger leaves CLICKRANGE on
					// either axis, and only if the down hit a tag. From then on the delete bar
					// shows, the listener hides its bottom view, and the parent may not take the
					// gesture.
					if (Math.abs(event.getX() - startX) >= CLICKRANGE || Math.abs(event.getY() - startY) >= CLICKRANGE)// 滑动不作点击事件处理
					{
						if (hasView)
						{
							delView.setAlpha(1);
							if (onTouchLayoutListence != null)
							{
								onTouchLayoutListence.OnShowBottomView(false);
							}
							getParent().requestDisallowInterceptTouchEvent(true);
							// The bar's color shows whether releasing now would delete: one color
							// when the finger is at or below the bar's top, the other above it.
							if (delView.getTop() <= event.getY())
							{
								ll_del.setBackgroundColor(Color.parseColor("#F64458"));
							}
							else
							{
								ll_del.setBackgroundColor(Color.parseColor("#292929"));
							}
							moveView((int) event.getX(), (int) event.getY());
						}
					}
				}
			}
			break;
			default:
				break;
		}
		return false;
	}

	/**
	 * Flips the touched tag to the other side when a drag pushes it past an edge; moveView calls
	 * it with changeOrientation already set. It re-runs hasView at the last move point, which can
	 * replace touchView.
	 */
	private void switchOrientation()
	{
		int isLeft = 0;
		int marginX = getWidth() / 2;

		if (touchView != null && hasView(endX, endY))
		{
			Rect textRect1 = new Rect();
			String share = ((X3TagImageView) touchView).getShare();
			textPaint.getTextBounds(share, 0, share.length(), textRect1);
			if (X3TagImageView.Direction.Left.equals(((X3TagImageView) touchView).getDirection()))
			{
				RelativeLayout.LayoutParams params = (LayoutParams) touchView.getLayoutParams();
				// A Left tag shifts left by its width minus viewLeft and becomes Right; for
				// example margin 500, width 300 and viewLeft 60 give 260, clamped at 0. A Right
				// tag shifts right by the same amount and is clamped to stay inside the width.
				params.setMarginStart(params.getMarginStart() - params.width + viewLeft);
				if (params.getMarginStart() <= 0)
				{
					params.setMarginStart(0);
				}
				touchView.setLayoutParams(params);
				((X3TagImageView) touchView).changeTag(share, X3TagImageView.Direction.Right);
				isLeft = 2;
				marginX = params.getMarginStart();
			}
			else if (X3TagImageView.Direction.Right.equals(((X3TagImageView) touchView).getDirection()))
			{
				RelativeLayout.LayoutParams params = (LayoutParams) touchView.getLayoutParams();
				params.setMarginStart(params.getMarginStart() + params.width - viewLeft);
				if (params.getMarginStart() >= getWidth() - params.width)
				{
					params.setMarginStart(getWidth() - params.width);
				}
				touchView.setLayoutParams(params);
				((X3TagImageView) touchView).changeTag(share, X3TagImageView.Direction.Left);
				isLeft = 1;
				marginX = params.getMarginStart();
			}
			// The entry is replaced by a new TagLocation holding the new start and current top as
			// fractions of this layout, isLeft 1 for Left or 2 for Right (0 if the direction
			// matched neither), and currentScale.
			hashMap.remove(share, touchView.getTag());
			TagLocation tagLocation = new TagLocation((marginX * 1f / getWidth()), (touchView.getTop() * 1f / getHeight()), isLeft);
			tagLocation.scale=currentScale;
			hashMap.put(share, tagLocation);
			touchView.setTag(tagLocation);
			if (onTouchLayoutListence != null)
			{
				onTouchLayoutListence.OnChangeTagLocation();
			}
		}
		else
		{
			moveView(endX, endY);
			if (onTouchLayoutListence != null)
			{
				onTouchLayoutListence.OnTouchListener();
			}
		}
	}

	private void setSelfPivot(float distaX, float distaY)
	{
		float setPivotX = 0;
		float setPivotY = 0;
		setPivotX = getPivotX() + distaX;
		setPivotY = getPivotY() + distaY;
		if (setPivotX < 0 && setPivotY < 0)
		{
			setPivotX = 0;
			setPivotY = 0;
		}
		else if (setPivotX > 0 && setPivotY < 0)
		{
			setPivotX = setPivotX > getWidth() ? getWidth() : setPivotX;
			setPivotY = 0;
		}
		else if (setPivotX < 0 && setPivotY > 0)
		{
			setPivotX = 0;
			setPivotY = setPivotY > getHeight() ? getHeight() : setPivotY;
		}
		else
		{
			setPivotX = setPivotX > getWidth() ? getWidth() : setPivotX;
			setPivotY = setPivotY > getHeight() ? getHeight() : setPivotY;
		}

		setPivot(setPivotX, setPivotY);

	}

	/**
	 * Euclidean distance between pointer 0 and pointer 1, or 0 unless exactly two pointers are
	 * down.
	 */
	private double spacing(MotionEvent event)
	{
		if (event.getPointerCount() == 2)
		{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return Math.sqrt(x * x + y * y);
		}
		else
			return 0;
	}

	/**
	 * Sets the pivot on the touched tag, not on this layout; does nothing when no tag is touched.
	 */
	public void setPivot(float pivotX, float pivotY)
	{
		if (touchView != null)
		{
			touchView.setPivotX(pivotX);
			touchView.setPivotY(pivotY);
		}
	}

	/**
	 * Applies a scale to the touched tag. It updates currentScale, the saved per-text scale and
	 * the TagLocation in both the view tag and the multimap, then redraws and resizes the tag.
	 * Callers clamp the value first, and no listener is told.
	 */
	public void setScale(float scale)
	{
		if (touchView != null)
		{
			currentScale = scale;

			TagLocation tagLocation = (TagLocation) touchView.getTag();
			String share = ((X3TagImageView) touchView).getShare();
			hashMap.remove(share, tagLocation);
			putScale(share,scale);
			tagLocation.scale = scale;
			touchView.setTag(tagLocation);
			hashMap.put(share, tagLocation);
			((X3TagImageView) touchView).refreshTag(scale, true);
			refreshLayoutParams(scale);

		}
	}

	float currentScale=1;

	public float getTouchViewScaleX()
	{
		return currentScale;
	}

	/**
	 * Resets this layout's own scale to 1 and puts the touched tag's pivot at this layout's
	 * centre.
	 */
	public void setInitScale()
	{
		setScaleX(1);
		setScaleY(1);
		setPivot(getWidth() / 2, getHeight() / 2);
	}

	/**
	 * These overloads default the scale to 1 and the hidden flag to false.
	 */
	public void addData(String share, boolean isSelect, int isLeft)
	{
		addData(share, isSelect, isLeft, 1);
	}

	public void addData(String share, boolean isSelect, int isLeft, float scale)
	{
		addData(share, isSelect, isLeft, scale, false);
	}

	/**
	 * With isSelect the tag goes at half the screen width and half this layout's height, and the
	 * sizing state resets; otherwise it goes at the current startX/startY. Empty text adds
	 * nothing. Each added tag replaces the notice image, which is centred horizontally on the
	 * point, 5 dp above it and never above the top.
	 */
	public void addData(String share, boolean isSelect, int isLeft, float scale, boolean isHindView)
	{
		if (isSelect)
		{
			startX = (X3ScreenUtils.getScreenWidth(mContext) / 2);
			startY = getHeight() / 2;
			textPadding = 52;
			offSet = 60;
			currentScale = 1;
			SCALE_MAX = 35.5f;
		}
		if (!X3StringUtils.isEmpty(share))
		{
			// The fractions divide by this layout's size, so with a width or height of 0 they are
			// not finite; call this after layout.
			TagLocation tagLocation = new TagLocation(startX * 1f / getWidth(), startY * 1f / getHeight());
			tagLocation.scale = scale;
			addItem(startX, startY, share, isLeft, tagLocation, scale, isHindView);
			if (noticeView != null)
			{
				removeView(noticeView);
			}
			int imgWidth = X3ScreenUtils.dipToPx(134, mContext);
			int imgHeight = X3ScreenUtils.dipToPx(35, mContext);
			noticeView = new ImageView(mContext);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
			params2.topMargin = startY - X3ScreenUtils.dipToPx(5, mContext) - params2.height;
			params2.setMarginStart(startX - params2.width / 2);
			if (params2.topMargin < 0)
			{
				params2.topMargin = 0;
			}
			this.addView(noticeView, params2);
		}
	}

	/**
	 * Rebuilds tags from saved locations: clears this layout's map, then turns each entry's
	 * fractions back into px through startX/startY and adds the tag hidden. Existing tag views
	 * stay, so call removeViews first to avoid duplicates. Passing the map from getTagLocation
	 * empties it before it is read.
	 */
	public void showTagLocation(Multimap<String, TagLocation> hashMap)
	{
		this.hashMap.clear();
		if (hashMap == null || hashMap.size() == 0)
		{
			return;
		}
		Multiset<String> keys = hashMap.keys();
		for (String key : keys.elementSet())
		{
			Object[] tagLocations = hashMap.get(key).toArray();
			if (tagLocations == null)
			{
				continue;
			}
			for (int i = 0; i < tagLocations.length; i++)
			{
				TagLocation tagLocation = (TagLocation) tagLocations[i];
				startX = (int) (tagLocation.getX() * getWidth() / 1f);
				startY = (int) (tagLocation.getY() * getHeight() / 1f);
				int isLeft = tagLocation.getIsLeft();
				addData(key, false, isLeft, tagLocation.scale, true);
			}
		}
	}

	/**
	 * 获取标签的空间位置
	 */
	public Multimap<String, TagLocation> getTagLocation()
	{
		// The live map is returned, so later drags and any edits by the caller both show in it.
		if (hashMap == null)
		{
			return ArrayListMultimap.create();
		}
		return hashMap;
	}

	/**
	 * 在指定的位置添加标签
	 */
	private void addItem(int startX_, int startY_, String share, int setLeft, TagLocation tagLocation)
	{
		addItem(startX_, startY_, share, setLeft, tagLocation, 1);
	}
	private void addItem(int startX_, int startY_, String share, int setLeft, TagLocation tagLocation, float scale)
	{
		addItem(startX_, startY_, share, setLeft, tagLocation, scale, false);
	}

	/**
	 * Builds and adds one tag view. Its height is 32 dp times scale plus offSetY, and its width is
	 * the text width at 14 dp times scale plus textPadding dp. For example, scale 2 with offSet 60
	 * gives textPadding 90; above 2.7 the 50-based rule applies, so scale 3 gives 100. Below 1,
	 * textPadding keeps its last value.
	 */
	private void addItem(int startX_, int startY_, String share, int setLeft, TagLocation tagLocation, float scale, boolean isHindView)
	{
		X3TagImageView imageViewTemp = null;
		textRect = new Rect();
		int textSize = 14;
		textSize = (int) (textSize * scale);
		textPaint.setTextSize(X3ScreenUtils.dipToPx(textSize, mContext));
		textPaint.getTextBounds(share, 0, share.length(), textRect);
		X3TagImageView.Direction direction = X3TagImageView.Direction.Left;
		int tempViewHeight = X3ScreenUtils.dipToPx(32, mContext);
		int tempViewWidth = X3ScreenUtils.dipToPx(52, mContext);

		viewWidth = (int) (tempViewWidth * scale) + X3ScreenUtils.dipToPx(offSetX, mContext);
		viewHeight = (int) (tempViewHeight * scale) + X3ScreenUtils.dipToPx(offSetY, mContext);

		if (scale >= 1)
		{
			textPadding = (int) (offSet * (scale - 1) / 2) + offSet;
		}
		if (scale > 2.7)
		{
			textPadding = (int) (50 * (scale - 1) / 2) + 50;
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textRect.width() + X3ScreenUtils.dipToPx(textPadding, mContext), viewHeight);
		// setLeft 0 picks the side from the x position: right of centre faces Right and stores
		// isLeft 2, otherwise Left with 1. Values 1 and 2 force Left and Right.
		switch (setLeft)
		{
			case 0:
				if (startX_ > getWidth() * 0.5)
				{
					imageViewTemp = new X3TagImageView(getContext());
					params.setMarginStart(startX_);
					params.topMargin = startY_;
					imageViewTemp.setLayoutParams(params);
					direction = X3TagImageView.Direction.Right;
					tagLocation.setIsLeft(2);
				}
				else
				{
					imageViewTemp = new X3TagImageView(getContext());
					params.setMarginStart(startX_);
					params.topMargin = startY_;
					imageViewTemp.setLayoutParams(params);
					direction = X3TagImageView.Direction.Left;
					tagLocation.setIsLeft(1);
				}
				break;
			case 1:
				imageViewTemp = new X3TagImageView(getContext());
				params.setMarginStart(startX_);
				params.topMargin = startY_;
				imageViewTemp.setLayoutParams(params);
				direction = X3TagImageView.Direction.Left;
				tagLocation.setIsLeft(1);
				break;
			case 2:
				imageViewTemp = new X3TagImageView(getContext());
				params.setMarginStart(startX_);
				params.topMargin = startY_;
				imageViewTemp.setLayoutParams(params);
				direction = X3TagImageView.Direction.Right;
				tagLocation.setIsLeft(2);
				break;
			default:
				break;
		}

		// The location is stored before the clamps below, so it keeps the requested point even
		// when the view is pushed inside the layout.
		hashMap.put(share, tagLocation);
		if (params.topMargin <= 0)
		{
			params.topMargin = 0;
		}
		if (params.topMargin + params.height >= getHeight())
		{
			params.topMargin = getHeight() - params.height;
		}

		// The right-edge clamp runs last here, so a tag wider than the layout ends up with a
		// negative start.
		if (params.getMarginStart() <= 0)
		{
			params.setMarginStart(0);
		}
		if (params.getMarginStart() >= getWidth() - params.width)
		{
			params.setMarginStart(getWidth() - params.width);
		}
		imageViewTemp.setTag(tagLocation);
		addView(imageViewTemp, params);
		(imageViewTemp).setHindBitmap(isHindView);
		(imageViewTemp).refreshTag(scale);
		(imageViewTemp).changeTag(share, direction);

	}

	int textPadding = 52;
	int offSet = 60;

	/**
	 * Resizes the touched tag after a scale change, using addItem's sizing rules with thresholds
	 * of above 1 and from 2.7. It also refreshes the viewWidth/viewHeight fields. A width that
	 * would reach the layout width is capped there, and SCALE_MAX drops to this scale, so the
	 * resize gestures cannot grow the tag further until an ACTION_DOWN on a tag resets the cap.
	 */
	private void refreshLayoutParams(float scale)
	{
		if (touchView != null)
		{
			if (scale > 1)
			{
				textPadding = (int) (offSet * (scale - 1) / 2) + offSet;
			}
			if (scale >= 2.7)
			{
				textPadding = (int) (50 * (scale - 1) / 2) + 50;
			}
			int textSize = 14;
			textSize = (int) (textSize * scale);
			textRect = new Rect();
			textPaint.setTextSize(X3ScreenUtils.dipToPx(textSize, mContext));
			String share = ((X3TagImageView) touchView).getShare();
			if (!X3StringUtils.isEmpty(share))
			{
				textPaint.getTextBounds(share, 0, share.length(), textRect);
			}
			int tempViewHeight = X3ScreenUtils.dipToPx(32, mContext);
			int tempViewWidth = X3ScreenUtils.dipToPx(52, mContext);
			viewWidth = (int) (tempViewWidth * scale) + X3ScreenUtils.dipToPx(offSetX, mContext);
			viewHeight = (int) (tempViewHeight * scale) + X3ScreenUtils.dipToPx(offSetY, mContext);
			LayoutParams params = (LayoutParams) touchView.getLayoutParams();
			int width = textRect.width() + X3ScreenUtils.dipToPx(textPadding, mContext);
			if (width >= getWidth())
			{
				width = getWidth();
				SCALE_MAX = scale;

			}
			params.width = width;
			params.height = viewHeight;
			if (params.topMargin <= 0)
			{
				params.topMargin = 0;
			}
			if (params.topMargin + params.height >= getHeight())
			{
				params.topMargin = getHeight() - params.height;
			}

			if (params.getMarginStart() >= getWidth() - params.width)
			{
				params.setMarginStart(getWidth() - params.width);
			}
			if (params.getMarginStart() <= 0)
			{
				params.setMarginStart(0);
			}

			touchView.setLayoutParams(params);

		}
	}

	/**
	 * Hit test from the last child down, so the topmost tag is tested first. The first
	 * X3TagImageView whose frame holds the point becomes touchView and is brought to front; a miss
	 * leaves touchView null.
	 */
	private boolean hasView(int x, int y)
	{
		for (int i = getChildCount() - 1; i >= 0; i--)
		{
			View view = getChildAt(i);
			if (view instanceof X3TagImageView)
			{
				int left = (int) view.getX();
				int top = (int) view.getY();
				int right = view.getRight();
				int bottom = view.getBottom();
				String share = ((X3TagImageView) view).getShare();
				Rect frame = new Rect(left, top, right, bottom);
				boolean isIn = frame.contains(x, y);
				int scaleLeft = 0;
				int scaleTop = 0;
				int scaleRight = 0;
				Rect scaleRect = null;
				// The resize handle is a 25 dp strip on the right edge of a Left tag or the left
				// edge of a Right tag, from 25 dp times currentScale below the top down to the
				// bottom. currentScale is still the previous touch's value here, since ACTION_DOWN
				// reads the hit tag's scale after this returns.
				if (((X3TagImageView) view).direction == X3TagImageView.Direction.Left)
				{
					scaleLeft = right - X3ScreenUtils.dipToPx(25, getContext());
					scaleTop = (int) (top + X3ScreenUtils.dipToPx(25, getContext()) * currentScale);
					scaleRect = new Rect(scaleLeft, scaleTop, right, bottom);
				}
				else
				{
					scaleRight = left + X3ScreenUtils.dipToPx(25, getContext());
					scaleTop = (int) (top + X3ScreenUtils.dipToPx(25, getContext()) * currentScale);
					scaleRect = new Rect(left, scaleTop, scaleRight, bottom);
				}

				// isScaleIconTouch is rewritten for every tag tested, so after a hit it reflects
				// the hit tag.
				if (scaleRect.contains(x, y))
				{
					isScaleIconTouch = true;
				}
				else
				{
					isScaleIconTouch = false;
				}
				if (isIn)
				{
					touchView = view;
					touchView.bringToFront();
					return true;
				}
			}
		}
		touchView = null;
		return false;
	}

/*
 *
 * 隐藏其他标签数字
 */
        private void hindAllView()
        {
            // This applies to every tag, including the touched one.
            for(int i=getChildCount()-1;i>=0;i--)
            {
                  View view = getChildAt(i);
                  if(view instanceof  X3TagImageView)
                  {
                  ((X3TagImageView) view).setHindBitmap(true);
                 ((X3TagImageView) view).refreshTag();
                 }
             }
     }
	/**
	 * Pointer position of the last applied handle-resize step, set at ACTION_DOWN.
	 */
	int lastX,lastY;
	/**
	 * Moves the touched tag so it keeps the offset from the finger it had at ACTION_DOWN, and does
	 * nothing once changeOrientation is set. Width and height are recomputed from the tag's saved
	 * scale using addItem's rules.
	 */
	private void moveView(int touchX, int touchY)
	{
		if (touchView != null && !changeOrientation)
		{
			TagLocation tmpTag = (TagLocation) touchView.getTag();
			String share = ((X3TagImageView) touchView).getShare();
			int tempViewHeight = X3ScreenUtils.dipToPx(32, mContext);
			int tempViewWidth = X3ScreenUtils.dipToPx(52, mContext);

			int viewWidth = (int) (tempViewWidth * tmpTag.scale) + X3ScreenUtils.dipToPx(offSetX, mContext);
			int viewHeight = (int) (tempViewHeight * tmpTag.scale) + X3ScreenUtils.dipToPx(offSetY, mContext);
			int textSize = 14;
			textSize = (int) (textSize * tmpTag.scale);
			textPaint.setTextSize(X3ScreenUtils.dipToPx(textSize, mContext));
			if (!X3StringUtils.isEmpty(share))
			{
				textPaint.getTextBounds(share, 0, share.length(), textRect);
			}
			textPaint.getTextBounds(share, 0, share.length(), textRect);
			if (tmpTag.scale > 1)
			{
				textPadding = (int) (offSet * (tmpTag.scale - 1) / 2) + offSet;
			}
			if (tmpTag.scale >= 2.7)
			{
				textPadding = (int) (50 * (tmpTag.scale - 1) / 2) + 50;
			}
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(textRect.width() + X3ScreenUtils.dipToPx(textPadding, mContext), viewHeight);
			// For example, a down at x 300 on a tag whose left was 250, with the finger now at
			// 340, gives a start of 290.
			params.setMarginStart(touchX - startX + startTouchViewLeft);
			// Going more than 20 dp past either side flips the tag through switchOrientation. If
			// that re-hit-test misses, touchView is null and the move stops. Otherwise this method
			// carries on, and the params set below replace the margins switchOrientation applied.
			if (params.getMarginStart() < -X3ScreenUtils.dipToPx(20, getContext()))
			{
				params.setMarginStart(0);
				changeOrientation = true;
				switchOrientation();
				if (touchView == null)
				{
					return;
				}
			}
			if (params.getMarginStart() + textRect.width() + X3ScreenUtils.dipToPx(textPadding, mContext) >= getWidth() + X3ScreenUtils.dipToPx(20, mContext))
			{
				changeOrientation = true;
				params.setMarginStart(getWidth() - touchView.getWidth());
				switchOrientation();
				if (touchView == null)
				{
					return;
				}
			}
			if (params.getMarginStart() < 0){

			}
			if (params.getMarginStart() + touchView.getWidth() > getWidth()){
			}
			// The vertical position follows the finger and is clamped to the layout; horizontally,
			// only the flip logic bounds it.
			params.topMargin = touchY - startY + startTouchViewTop;
			if (params.topMargin < 0)
			{
				params.topMargin = 0;
			}
			if (params.topMargin + params.height >= this.getHeight())
			{
				params.topMargin = this.getHeight() - params.height;
			}
			touchView.setLayoutParams(params);
			// The entry is replaced with the new fractions, keeping the side from the current tag
			// and the scale from the tag read at the start.
			TagLocation tag = ((TagLocation) touchView.getTag());
			hashMap.remove(share, touchView.getTag());
			TagLocation tagLocation = new TagLocation((params.getMarginStart() * 1f / getWidth()), (params.topMargin * 1f / getHeight()), tag.getIsLeft());
			if(tmpTag!=null){
                tagLocation.scale = tmpTag.scale;
            }
			hashMap.put(share, tagLocation);
			touchView.setTag(tagLocation);
			if (onTouchLayoutListence != null)
			{
				onTouchLayoutListence.OnChangeTagLocation();
			}
		}
	}

	/**
	 * Clears every child, including tag views and the notice image, then re-adds the hidden delete
	 * bar; the location map is left unchanged.
	 */
	public void removeViews()
	{
		this.removeAllViews();
		addView(delView, deleteImageLayout);
		delView.setAlpha(0);
	}

	/**
	 * Callbacks from this layout: OnShowBottomView(false) on each drag move and true on every
	 * release, OnChangeTagLocation after moves, flips and deletes, and OnTouchListener when a
	 * flip's hit test misses.
	 */
	public interface OnTouchLayoutListence
	{
		public void OnTouchListener();

		public void OnShowBottomView(boolean isShow);

		public void OnChangeTagLocation();
	}

	public void setOnTouchLayoutListence(OnTouchLayoutListence onTouchLayoutListence)
	{
		this.onTouchLayoutListence = onTouchLayoutListence;
	}
}

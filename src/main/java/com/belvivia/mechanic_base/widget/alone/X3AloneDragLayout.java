/*
 * Lets a long press pick up one of seven chips and drag it over a set of drop zones, lighting up
 * the zone under it and reporting where it was dropped. onTouchEvent feeds each event to a
 * ViewDragHelper and starts a 250 ms timer. If the finger is still down and has not moved 3dp when
 * the timer fires, canDragViews is set and the stored press is redispatched, so tryCaptureView now
 * accepts the chip. While the chip moves, onViewPositionChanged posts a FirstOutDragIngBean and
 * hit-tests 25 zones in a fixed order through complexRects. On release, onViewReleased posts a
 * FirstOutDragResetBean and, if a zone matched, a FirstOutDragBean, updates that zone's icon and
 * slides the chip back while computeScroll runs the animation.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragBean;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragIngBean;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragResetBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Only ll_normal, ll_scratch, ll_sunken, ll_hole, ll_crack, ll_wrinkle and ll_dirty can be
 * captured; every other child bound here is a placeholder, label, highlight, tag or hit-area view
 * that the drag logic reads or toggles.
 */
public class X3AloneDragLayout extends RelativeLayout {
    private static final String TAG = "DragLayout";
    /**
     * Tag value stored on the highlight view of the zone a chip is dropped on.
     */
    private static final String Done_TAG = "done";

    /**
     * Created once in init() and shared by the touch handlers, the capture callback and the slide
     * and settle methods; all chip movement goes through it.
     */
    private ViewDragHelper dragHelper;

    /**
     * Each zone pairs an *_selected highlight view, switched between VISIBLE and INVISIBLE while a
     * chip hovers over it, with a *_tag view whose view tag becomes the outTag of a drop and whose
     * image setTagIcon replaces. iv_yzb_r_top_select plays the highlight role for its zone like
     * the *_selected views.
     */
    private ImageView iv_yzb_r_top_select;
    private ImageView iv_lt_r_top_selected;
    private ImageView iv_lt_r_top_tag;
    private ImageView iv_yzb_r_top_tag;

    private ImageView iv_door_r_top_tag;
    private ImageView iv_door_r_top_selected;
    private ImageView iv_door_r_bottom_selected;
    private ImageView iv_door_r_bottom_tag;

    private ImageView iv_yzb_r_bottom_selected;
    private ImageView iv_yzb_r_bottom_tag;
    private ImageView iv_lt_r_bottom_selected;
    private ImageView iv_lt_r_bottom_tag;

    private ImageView iv_top_selected;
    private ImageView iv_top_bx;

    private ImageView iv_header_selected;
    private ImageView iv_heard_tag;

    private ImageView iv_l_mirror_selected;
    private ImageView iv_l_mirror_tag;
    private ImageView iv_r_mirror_selected;
    private ImageView iv_r_mirror_tag;

    private ImageView iv_car_top_selected;
    private ImageView iv_car_top_tag;
    private ImageView iv_car_tail_selected;
    private ImageView iv_car_tail_tag;

    private ImageView iv_bottom_selected;
    private ImageView iv_bottom_bx_tag;

    private ImageView iv_yzb_l_top_selected;
    private ImageView iv_yzb_l_top_tag;
    private ImageView iv_lt_l_top_selected;
    private ImageView iv_lt_l_top_tag;

    private ImageView iv_door_l_top_selected;
    private ImageView iv_door_l_top_tag;
    private ImageView iv_door_l_bottom_selected;
    private ImageView iv_door_l_bottom_tag;

    private ImageView iv_lt_l_bottom_selected;
    private ImageView iv_lt_l_bottom_tag;
    private ImageView iv_yzb_l_bottom_selected;
    private ImageView iv_yzb_l_bottom_tag;

    private ImageView iv_f_glass_selected;
    private ImageView iv_f_glass_tag;
    private ImageView iv_b_glass_selected;
    private ImageView iv_b_glass_tag;
    private ImageView iv_r_f_glass_selected;
    private ImageView iv_r_f_tag;
    private ImageView iv_r_b_glass_selected;
    private ImageView iv_r_b_tag;
    private ImageView iv_l_f_glass_selected;
    private ImageView iv_l_f_tag;
    private ImageView iv_l_b_glass_selected;
    private ImageView iv_l_b_tag;

    /**
     * Hit areas for the six glass zones: complexRects tests the chip against these views, while
     * the matching iv_*_glass_selected views only show the highlight. v_l_b_glass_selected is used
     * as a hit area like the other five.
     */
    private View v_f_glass;
    private View v_b_glass;
    private View v_r_f_glass;
    private View v_r_b_glass;
    private View v_l_f_glass;
    private View v_l_b_glass_selected;

    /**
     * The seven chips tryCaptureView accepts. Each chip's view tag is sent as iconType and handed
     * to setTagIcon; a tag other than A to F or S leaves the zone image unchanged.
     */
    private LinearLayout ll_normal;
    private LinearLayout ll_scratch;
    private LinearLayout ll_sunken;
    private LinearLayout ll_hole;
    private LinearLayout ll_crack;
    private LinearLayout ll_wrinkle;
    private LinearLayout ll_dirty;

    /**
     * Placeholders made visible in a chip's slot by onViewCaptured when that chip is picked up.
     */
    private LinearLayout ll_normal_bak;
    private LinearLayout ll_scratch_bak;
    private LinearLayout ll_sunken_bak;
    private LinearLayout ll_hole_bak;
    private LinearLayout ll_crack_bak;
    private LinearLayout ll_wrinkle_bak;
    private LinearLayout ll_dirty_bak;

    /**
     * Labels hidden by onViewCaptured for the chip that is picked up.
     */
    private TextView tv_normal;
    private TextView tv_scratch;
    private TextView tv_sunken;
    private TextView tv_hole;
    private TextView tv_crack;
    private TextView tv_wrinkle;
    private TextView tv_dirty;

    /**
     * Screen coordinates of the ACTION_DOWN, the origin for the 3dp movement test in onTouchEvent.
     */
    private float downX;
    private float downY;

    /**
     * The only constructor, the one layout inflation calls with the XML attributes; the child
     * views are bound later in onFinishInflate.
     */
    public X3AloneDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init() runs after the field initializers, so callback and mLongClickHandle are already
        // assigned when the ViewDragHelper is created.
        init();
    }

    private void init() {
        dragHelper = ViewDragHelper.create(this, callback);
        // Edge notifications go to the empty edge callbacks below, so only tryCaptureView decides
        // what gets dragged.
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);
    }

    /**
     * Tip label supplied by the host through setRtv_out_name_tips; showToasts and hideTips do
     * nothing while it is null.
     */
    private RoundTextView rtv_out_name_tips;

    /**
     * Hides every zone highlight; used when the chip is over no zone and after each drop.
     */
    private void dismissAll() {
        dismissAll(null);
    }

    /**
     * Hides all 25 highlights except the given one, whose visibility is left as it was; null hides
     * all of them. INVISIBLE rather than GONE keeps the hidden views laid out, so complexRects can
     * still read their positions and sizes. A new zone has to be added to both branches.
     */
    private void dismissAll(View view) {
        if (view == null) {
            iv_yzb_r_top_select.setVisibility(View.INVISIBLE);
            iv_lt_r_top_selected.setVisibility(View.INVISIBLE);

            iv_door_r_top_selected.setVisibility(View.INVISIBLE);

            iv_door_r_bottom_selected.setVisibility(View.INVISIBLE);

            iv_yzb_r_bottom_selected.setVisibility(View.INVISIBLE);

            iv_lt_r_bottom_selected.setVisibility(View.INVISIBLE);

            iv_top_selected.setVisibility(View.INVISIBLE);

            iv_header_selected.setVisibility(View.INVISIBLE);

            iv_l_mirror_selected.setVisibility(View.INVISIBLE);

            iv_r_mirror_selected.setVisibility(View.INVISIBLE);

            iv_car_top_selected.setVisibility(View.INVISIBLE);

            iv_car_tail_selected.setVisibility(View.INVISIBLE);

            iv_bottom_selected.setVisibility(View.INVISIBLE);

            iv_yzb_l_top_selected.setVisibility(View.INVISIBLE);

            iv_lt_l_top_selected.setVisibility(View.INVISIBLE);

            iv_door_l_top_selected.setVisibility(View.INVISIBLE);

            iv_door_l_bottom_selected.setVisibility(View.INVISIBLE);

            iv_yzb_l_bottom_selected.setVisibility(View.INVISIBLE);

            iv_lt_l_bottom_selected.setVisibility(View.INVISIBLE);

            iv_f_glass_selected.setVisibility(View.INVISIBLE);

            iv_b_glass_selected.setVisibility(View.INVISIBLE);

            iv_r_f_glass_selected.setVisibility(View.INVISIBLE);

            iv_r_b_glass_selected.setVisibility(View.INVISIBLE);

            iv_l_f_glass_selected.setVisibility(View.INVISIBLE);

            iv_l_b_glass_selected.setVisibility(View.INVISIBLE);
        } else {
            if (view != iv_yzb_r_top_select) {
                iv_yzb_r_top_select.setVisibility(View.INVISIBLE);
            }
            if (view != iv_lt_r_top_selected) {
                iv_lt_r_top_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_door_r_top_selected) {
                iv_door_r_top_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_door_r_bottom_selected) {
                iv_door_r_bottom_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_yzb_r_bottom_selected) {
                iv_yzb_r_bottom_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_lt_r_bottom_selected) {
                iv_lt_r_bottom_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_top_selected) {
                iv_top_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_header_selected) {
                iv_header_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_l_mirror_selected) {
                iv_l_mirror_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_r_mirror_selected) {
                iv_r_mirror_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_car_top_selected) {
                iv_car_top_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_car_tail_selected) {
                iv_car_tail_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_bottom_selected) {
                iv_bottom_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_yzb_l_top_selected) {
                iv_yzb_l_top_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_lt_l_top_selected) {
                iv_lt_l_top_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_door_l_top_selected) {
                iv_door_l_top_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_door_l_bottom_selected) {
                iv_door_l_bottom_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_yzb_l_bottom_selected) {
                iv_yzb_l_bottom_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_lt_l_bottom_selected) {
                iv_lt_l_bottom_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_f_glass_selected) {
                iv_f_glass_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_b_glass_selected) {
                iv_b_glass_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_r_f_glass_selected) {
                iv_r_f_glass_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_r_b_glass_selected) {
                iv_r_b_glass_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_l_f_glass_selected) {
                iv_l_f_glass_selected.setVisibility(View.INVISIBLE);
            }
            if (view != iv_l_b_glass_selected) {
                iv_l_b_glass_selected.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The helper returns true once it is dragging, so child views stop receiving the gesture
        // from that point on.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the helper first, so a capture started by the redispatched down
        // event also sees the following moves and the release.
        dragHelper.processTouchEvent(event);
        // isTouchIng is false only before the first event of a gesture, so the flags are reset and
        // that event, normally the press, is copied for the long-press runnable after the previous
        // copy is recycled. Events redispatched by the runnable arrive with isTouchIng already
        // true and leave the copy alone.
        if (!isTouchIng) {
            idMovIng = false;
            canDragViews = false;
            if (crruentEvent != null) {
                crruentEvent.recycle();
            }
            crruentEvent = MotionEvent.obtain(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Only the first down of a gesture starts the 250 ms timer; the down the runnable
                // redispatches finds isTouchIng true and queues no second one.
                if (!isTouchIng) {
                    postDelayed(mLongClickHandle, 250);
                }
                isTouchIng = true;
                break;
            case MotionEvent.ACTION_MOVE: {
                //移动
                float distanceX = Math.abs(event.getRawX() - downX);
                float distanceY = Math.abs(event.getRawY() - downY);
                // Moving more than 3dp on either axis from the press marks the gesture as moving,
                // which keeps a pending long press from enabling drags. Example: if 3dp is 9 px, a
                // press at raw x 100 that moves to x 112 gives distanceX 12, above 9, so idMovIng
                // becomes true.
                if (distanceX > X3ScreenUtils.dipToPx(3, getContext()) || distanceY > X3ScreenUtils.dipToPx(3, getContext())) {
                    idMovIng = true;
                }
                // Only while a chip is really being dragged is the grandparent asked not to
                // intercept, so the views above it stop taking the rest of the gesture away from
                // the drag.
                if (canDragViews && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                //放手
                idMovIng = false;
                canDragViews = false;
                isTouchIng = false;
            }
            break;
        }
        // Consuming every event keeps this layout receiving moves and the release even when no
        // chip has been captured, which the timer-based long press depends on.
        return true;
    }

    /**
     * Fires 250 ms after a press. If the finger is still down and has not moved, it allows
     * captures and dispatches a copy of the stored event as ACTION_DOWN, so the helper sees a
     * fresh press at the original point while tryCaptureView now accepts the chip there.
     */
    private Runnable mLongClickHandle = new Runnable() {
        @Override
        public void run() {
            //防止长按与移动同时发生的情况
            if (!idMovIng && isTouchIng) {
                canDragViews = true;
                // The stored copy is turned into a down in place; its coordinates are those of the
                // first event of the gesture.
                crruentEvent.setAction(MotionEvent.ACTION_DOWN);
                MotionEvent pEvent = MotionEvent.obtain(crruentEvent);
                dispatchTouchEvent(pEvent);
            } else {
                canDragViews = false;
            }
        }
    };

    /**
     * Copy of the first event of the current gesture, held by this layout, recycled when the next
     * gesture starts and reused by the long-press runnable.
     */
    MotionEvent crruentEvent;

    /**
     * Binds every chip, placeholder, label, highlight, tag and hit-area view by id once the
     * children exist; the drag callbacks use all of them without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ll_normal_bak = findViewById(R.id.ll_normal_bak);
        /*第一个分离部分*/
        iv_yzb_r_top_select = findViewById(R.id.iv_yzb_r_top_select);
        iv_lt_r_top_selected = findViewById(R.id.iv_lt_r_top_selected);

        /*分离*/
        tv_normal = findViewById(R.id.tv_normal);
        //右上基础信息
        iv_lt_r_top_tag = findViewById(R.id.iv_lt_r_top_tag);


        /*分离*/
        ll_normal = findViewById(R.id.ll_normal);
        ll_hole = findViewById(R.id.ll_hole);
        ll_crack = findViewById(R.id.ll_crack);
        ll_wrinkle = findViewById(R.id.ll_wrinkle);
        ll_normal = findViewById(R.id.ll_normal);
        ll_scratch = findViewById(R.id.ll_scratch);
        ll_scratch_bak = findViewById(R.id.ll_scratch_bak);
        ll_sunken = findViewById(R.id.ll_sunken);
        ll_sunken_bak = findViewById(R.id.ll_sunken_bak);
        ll_hole_bak = findViewById(R.id.ll_hole_bak);
        ll_crack_bak = findViewById(R.id.ll_crack_bak);
        ll_wrinkle_bak = findViewById(R.id.ll_wrinkle_bak);
        ll_dirty = findViewById(R.id.ll_dirty);
        ll_dirty_bak = findViewById(R.id.ll_dirty_bak);


        //右上语音
        iv_yzb_r_top_tag = findViewById(R.id.iv_yzb_r_top_tag);
        //右上副驾车门
        iv_door_r_top_tag = findViewById(R.id.iv_door_r_top_tag);
        iv_door_r_top_selected = findViewById(R.id.iv_door_r_top_selected);

        //右下副驾车门
        iv_door_r_bottom_tag = findViewById(R.id.iv_door_r_bottom_tag);
        iv_yzb_r_bottom_selected = findViewById(R.id.iv_yzb_r_bottom_selected);
        //右下语音
        iv_yzb_r_bottom_tag = findViewById(R.id.iv_yzb_r_bottom_tag);
        //右下副驾轮胎
        iv_lt_r_bottom_selected = findViewById(R.id.iv_lt_r_bottom_selected);
        //右下基础信息
        iv_lt_r_bottom_tag = findViewById(R.id.iv_lt_r_bottom_tag);


        /*分离*/
        iv_door_r_bottom_selected = findViewById(R.id.iv_door_r_bottom_selected);
        //上保险杠
        iv_top_selected = findViewById(R.id.iv_top_selected);
        iv_top_bx = findViewById(R.id.iv_top_bx);

        /*分离*/
        //引擎盖
        iv_header_selected = findViewById(R.id.iv_header_selected);
        iv_heard_tag = findViewById(R.id.iv_heard_tag);
        /*分离*/
        //左侧后视镜
        iv_l_mirror_selected = findViewById(R.id.iv_l_mirror_selected);
        iv_l_mirror_tag = findViewById(R.id.iv_l_mirror_tag);
        //右侧后视镜
        iv_r_mirror_selected = findViewById(R.id.iv_r_mirror_selected);
        iv_r_mirror_tag = findViewById(R.id.iv_r_mirror_tag);

        /*分离*/
        //车顶
        iv_car_top_selected = findViewById(R.id.iv_car_top_selected);
        iv_car_top_tag = findViewById(R.id.iv_car_top_tag);
        //车尾
        iv_car_tail_selected = findViewById(R.id.iv_car_tail_selected);
        iv_car_tail_tag = findViewById(R.id.iv_car_tail_tag);


        /*分离*/
        //下保险杠
        iv_bottom_selected = findViewById(R.id.iv_bottom_selected);
        iv_bottom_bx_tag = findViewById(R.id.iv_bottom_bx_tag);


        /*分离*/
        //左上语音
        iv_yzb_l_top_selected = findViewById(R.id.iv_yzb_l_top_selected);
        //基础信息
        iv_yzb_l_top_tag = findViewById(R.id.iv_yzb_l_top_tag);

        //左上轮胎
        iv_lt_l_top_selected = findViewById(R.id.iv_lt_l_top_selected);
        //左上基础信息
        iv_lt_l_top_tag = findViewById(R.id.iv_lt_l_top_tag);

        /*分离*/
        //左上车门
        iv_door_l_top_selected = findViewById(R.id.iv_door_l_top_selected);
        //车门信息
        iv_door_l_top_tag = findViewById(R.id.iv_door_l_top_tag);
        //左下车门
        iv_door_l_bottom_selected = findViewById(R.id.iv_door_l_bottom_selected);
        //车门信息
        iv_door_l_bottom_tag = findViewById(R.id.iv_door_l_bottom_tag);


        /*分离*/
        //左下轮胎
        iv_lt_l_bottom_selected = findViewById(R.id.iv_lt_l_bottom_selected);
        //左下基础信息
        iv_lt_l_bottom_tag = findViewById(R.id.iv_lt_l_bottom_tag);
        //左下语音
        iv_yzb_l_bottom_selected = findViewById(R.id.iv_yzb_l_bottom_selected);
        //语音标签
        iv_yzb_l_bottom_tag = findViewById(R.id.iv_yzb_l_bottom_tag);


        /*car choice bar*/
        //刮擦
        tv_scratch = findViewById(R.id.tv_scratch);
        //凹陷
        tv_sunken = findViewById(R.id.tv_sunken);
        //孔洞
        tv_hole = findViewById(R.id.tv_hole);
        //裂缝
        tv_crack = findViewById(R.id.tv_crack);
        //褶皱
        tv_wrinkle = findViewById(R.id.tv_wrinkle);
        //脏污
        tv_dirty = findViewById(R.id.tv_dirty);


        /*分离*/
        //前挡风玻璃
        iv_f_glass_selected = findViewById(R.id.iv_f_glass_selected);
        iv_f_glass_tag = findViewById(R.id.iv_f_glass_tag);
        v_f_glass = findViewById(R.id.v_f_glass);

        //后挡风玻璃
        iv_b_glass_selected = findViewById(R.id.iv_b_glass_selected);
        v_b_glass = findViewById(R.id.v_b_glass);
        iv_b_glass_tag = findViewById(R.id.iv_b_glass_tag);


        /*分离*/
        //右前
        iv_r_f_glass_selected = findViewById(R.id.iv_r_f_glass_selected);
        v_r_f_glass = findViewById(R.id.v_r_f_glass);
        iv_r_f_tag = findViewById(R.id.iv_r_f_tag);

        //右后
        iv_r_b_glass_selected = findViewById(R.id.iv_r_b_glass_selected);
        iv_r_b_tag = findViewById(R.id.iv_r_b_tag);
        v_r_b_glass = findViewById(R.id.v_r_b_glass);


        /*分离*/
        //左前
        iv_l_f_glass_selected = findViewById(R.id.iv_l_f_glass_selected);
        iv_l_f_tag = findViewById(R.id.iv_l_f_tag);
        v_l_f_glass = findViewById(R.id.v_l_f_glass);
        //左后
        iv_l_b_glass_selected = findViewById(R.id.iv_l_b_glass_selected);
        iv_l_b_tag = findViewById(R.id.iv_l_b_tag);
        v_l_b_glass_selected = findViewById(R.id.v_l_b_glass_selected);

        // Only for right-to-left layouts, the scratch chip and its placeholder both get a 22dp end
        // margin, applied by writing the changed params back with setLayoutParams.
        if (LanguageUtiles.isRtl()) {
            RelativeLayout.LayoutParams scratch = (RelativeLayout.LayoutParams) ll_scratch.getLayoutParams();
            scratch.setMarginEnd(X3ScreenUtils.dipToPx(22, X3MyApp.getInstance().getApp()));
            ll_scratch.setLayoutParams(scratch);
            RelativeLayout.LayoutParams scratch_bak = (RelativeLayout.LayoutParams) ll_scratch_bak.getLayoutParams();
            scratch_bak.setMarginEnd(X3ScreenUtils.dipToPx(22, X3MyApp.getInstance().getApp()));
            ll_scratch_bak.setLayoutParams(scratch_bak);
        }
    }

    /**
     * Optional source of already recorded items; setTagIcon leaves a zone's icon alone when this
     * adapter's list already has an item named after that zone. While it is null the check is
     * skipped.
     */
    private CarBodyAdapter bodyAdapter;
    /**
     * 是否是直接通过图片标注的标签
     */
    public boolean isImg;

    /**
     * Decides what may be captured, limits movement, and runs the hover and drop logic; its
     * capture and release hooks keep the flags shared with onTouchEvent in step.
     */
    private ViewDragHelper.Callback callback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            //是否捕获Child
            child.setAlpha(1.0f);
            Log.e("drag_tag", "3 canDragViews = " + canDragViews);
            // A chip is captured only after the long-press runnable has set canDragViews; any
            // other child, or a chip touched before the timer fires, is refused. The alpha reset
            // above runs on every capture attempt and undoes the alpha 0 set at release.
            return canDragViews && (child == ll_normal || child == ll_scratch || child == ll_hole || child == ll_sunken || child == ll_crack || child == ll_wrinkle || child == ll_dirty);
        }

        // ViewDragHelper uses these ranges in its touch-slop check, so a non-zero range lets a
        // child that handles clicks still be dragged on that axis. Example: a 1080 px wide layout
        // and a 300 px wide chip give a range of 780.
        @Override
        public int getViewHorizontalDragRange(View child) {
            //"水平拖拽范围
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            //"竖直拖拽范围
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        // Keeps the chip vertically inside the layout, with top limited to between paddingTop and
        // height minus chip height. Example: height 800, chip 60 and padding 0 allow 0 to 740, so
        // a requested top of 770 becomes 740. The horizontal position is returned unchanged, so
        // the chip may pass the sides.
        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            //竖直拦截
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - child.getHeight();
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            //"水平拦截
            return left;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // State changes are only logged; the end of a settle is not handled here.
            Log.e("onViewDragStateChanged", "state = " + state);
        }

        // Runs for each step of the chip's movement. The isRelease check skips the slide back
        // after a drop, so returning to the slot neither lights zones nor posts drag events. The
        // first zone in the chain that overlaps wins; onViewReleased tests the same zones in the
        // same order with the same type strings, and both chains must change together so the lit
        // zone is the one reported.
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (isRelease) {
                return;
            }
            FirstOutDragIngBean dragIngBean = new FirstOutDragIngBean();
            dragIngBean.isRelease = false;
            // Posted on every movement step before any hit test, so subscribers hear that a drag
            // is in progress.
            EventBus.getDefault().post(dragIngBean);
            // For each zone the other highlights are hidden, and only if this one was hidden is it
            // shown together with a tip and a VibrateHelp call. Staying over the same zone
            // therefore gives that feedback once; leaving every zone hides all highlights, so
            // coming back repeats it.
            if (complexRects(changedView, iv_lt_r_top_selected)) {
                dismissAll(iv_lt_r_top_selected);
                if (iv_lt_r_top_selected.getVisibility() == View.INVISIBLE) {
                    iv_lt_r_top_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_lt_r_top));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_yzb_r_top_select)) {
                dismissAll(iv_yzb_r_top_select);
                if (iv_yzb_r_top_select.getVisibility() == View.INVISIBLE) {
                    iv_yzb_r_top_select.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_yzb_r_top));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_door_r_top_selected, "r_f_door")) {
                dismissAll(iv_door_r_top_selected);
                if (iv_door_r_top_selected.getVisibility() == View.INVISIBLE) {
                    iv_door_r_top_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_door_r_top));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_lt_r_bottom_selected)) {
                dismissAll(iv_lt_r_bottom_selected);
                if (iv_lt_r_bottom_selected.getVisibility() == View.INVISIBLE) {
                    iv_lt_r_bottom_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_lt_r_bottom));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_yzb_r_bottom_selected, "r_b_yzb")) {
                dismissAll(iv_yzb_r_bottom_selected);
                if (iv_yzb_r_bottom_selected.getVisibility() == View.INVISIBLE) {
                    iv_yzb_r_bottom_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_yzb_r_bottom));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_door_r_bottom_selected, "r_b_door")) {
                dismissAll(iv_door_r_bottom_selected);
                if (iv_door_r_bottom_selected.getVisibility() == View.INVISIBLE) {
                    iv_door_r_bottom_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_door_r_bottom));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_top_selected)) {
                dismissAll(iv_top_selected);
                if (iv_top_selected.getVisibility() == View.INVISIBLE) {
                    iv_top_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_r_top_bumper));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_header_selected, "f_engine_conver")) {
                dismissAll(iv_header_selected);
                if (iv_header_selected.getVisibility() == View.INVISIBLE) {
                    iv_header_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_r_top_cover));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_l_mirror_selected, "l_mirror")) {
                dismissAll(iv_l_mirror_selected);
                if (iv_l_mirror_selected.getVisibility() == View.INVISIBLE) {
                    iv_l_mirror_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_l_mirror));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_r_mirror_selected, "r_mirror")) {
                dismissAll(iv_r_mirror_selected);
                if (iv_r_mirror_selected.getVisibility() == View.INVISIBLE) {
                    iv_r_mirror_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_r_mirror));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_car_top_selected, "car_roof")) {
                dismissAll(iv_car_top_selected);
                if (iv_car_top_selected.getVisibility() == View.INVISIBLE) {
                    iv_car_top_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_car_top));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_car_tail_selected, "b_tail")) {
                dismissAll(iv_car_tail_selected);
                if (iv_car_tail_selected.getVisibility() == View.INVISIBLE) {
                    iv_car_tail_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_car_tail));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_bottom_selected)) {
                dismissAll(iv_bottom_selected);
                if (iv_bottom_selected.getVisibility() == View.INVISIBLE) {
                    iv_bottom_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_r_bottom_bumper));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_lt_l_top_selected)) {
                dismissAll(iv_lt_l_top_selected);
                if (iv_lt_l_top_selected.getVisibility() == View.INVISIBLE) {
                    iv_lt_l_top_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_lt_l_top));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_yzb_l_top_selected)) {
                dismissAll(iv_yzb_l_top_selected);
                if (iv_yzb_l_top_selected.getVisibility() == View.INVISIBLE) {
                    iv_yzb_l_top_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_yzb_l_top));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_door_l_top_selected, "l_f_door")) {
                dismissAll(iv_door_l_top_selected);
                if (iv_door_l_top_selected.getVisibility() == View.INVISIBLE) {
                    iv_door_l_top_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_door_l_top));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_lt_l_bottom_selected)) {
                dismissAll(iv_lt_l_bottom_selected);
                if (iv_lt_l_bottom_selected.getVisibility() == View.INVISIBLE) {
                    iv_lt_l_bottom_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_lt_l_bottom));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
                changedView.setVisibility(View.VISIBLE);
            } else if (complexRects(changedView, iv_yzb_l_bottom_selected, "l_b_yzb")) {
                dismissAll(iv_yzb_l_bottom_selected);
                if (iv_yzb_l_bottom_selected.getVisibility() == View.INVISIBLE) {
                    iv_yzb_l_bottom_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_yzb_l_bottom));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, iv_door_l_bottom_selected, "l_b_door")) {
                dismissAll(iv_door_l_bottom_selected);
                if (iv_door_l_bottom_selected.getVisibility() == View.INVISIBLE) {
                    iv_door_l_bottom_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_door_l_bottom));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, v_f_glass, "f_glass")) {
                dismissAll(iv_f_glass_selected);
                if (iv_f_glass_selected.getVisibility() == View.INVISIBLE) {
                    iv_f_glass_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_f_glass));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, v_b_glass, "b_glass")) {
                dismissAll(iv_b_glass_selected);
                if (iv_b_glass_selected.getVisibility() == View.INVISIBLE) {
                    iv_b_glass_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_b_glass));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, v_r_f_glass)) {
                dismissAll(iv_r_f_glass_selected);
                if (iv_r_f_glass_selected.getVisibility() == View.INVISIBLE) {
                    iv_r_f_glass_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_r_f_glass));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, v_r_b_glass)) {
                dismissAll(iv_r_b_glass_selected);
                if (iv_r_b_glass_selected.getVisibility() == View.INVISIBLE) {
                    iv_r_b_glass_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_r_b_glass));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, v_l_f_glass)) {
                dismissAll(iv_l_f_glass_selected);
                if (iv_l_f_glass_selected.getVisibility() == View.INVISIBLE) {
                    iv_l_f_glass_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_l_f_glass));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else if (complexRects(changedView, v_l_b_glass_selected)) {
                dismissAll(iv_l_b_glass_selected);
                if (iv_l_b_glass_selected.getVisibility() == View.INVISIBLE) {
                    iv_l_b_glass_selected.setVisibility(View.VISIBLE);
                    showToasts(getContext().getString(R.string.x3_out_l_b_glass));
                    VibrateHelp.vSimple(getContext(), 150);
                    changedView.setVisibility(View.VISIBLE);
                }
            } else {
                // The chip is over no zone, so every highlight is hidden and re-entering a zone
                // later shows its feedback again.
                dismissAll();
            }
        }

        // Records the chip's layout position at capture as the return point for smoothToOrigin,
        // clears isRelease so hover handling resumes, then shows the chip's placeholder and hides
        // its label. The checks are separate ifs, but at most one can match since a captured view
        // is a single chip.
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            //"Capture时，即虚拟点触摸Child时调用
            //"记录开始拖拽位置（即手指按住Child时的位置）
            mLeft = capturedChild.getLeft();
            mOrgLeft = capturedChild.getLeft();
            mTop = capturedChild.getTop();
            mOrgTop = capturedChild.getTop();
            isRelease = false;
            VibrateHelp.vSimple(getContext(), 200);
            if (capturedChild == ll_normal) {
                ll_normal_bak.setVisibility(View.VISIBLE);
                tv_normal.setVisibility(View.INVISIBLE);
            }
            if (capturedChild == ll_scratch) {
                ll_scratch_bak.setVisibility(View.VISIBLE);
                tv_scratch.setVisibility(View.INVISIBLE);
            }
            if (capturedChild == ll_sunken) {
                ll_sunken_bak.setVisibility(View.VISIBLE);
                tv_sunken.setVisibility(View.INVISIBLE);
            }
            if (capturedChild == ll_hole) {
                ll_hole_bak.setVisibility(View.VISIBLE);
                tv_hole.setVisibility(View.INVISIBLE);
            }
            if (capturedChild == ll_crack) {
                ll_crack_bak.setVisibility(View.VISIBLE);
                tv_crack.setVisibility(View.INVISIBLE);
            }
            if (capturedChild == ll_wrinkle) {
                ll_wrinkle_bak.setVisibility(View.VISIBLE);
                tv_wrinkle.setVisibility(View.INVISIBLE);
            }
            if (capturedChild == ll_dirty) {
                ll_dirty_bak.setVisibility(View.VISIBLE);
                tv_dirty.setVisibility(View.INVISIBLE);
            }
        }

        // Resets the touch flags to the values onTouchEvent also sets on ACTION_UP, hides the chip
        // with alpha 0 and hides the tip, then posts the reset event. The drop is hit-tested in
        // the move chain's order; only a match tags the zone's highlight as done, updates its tag
        // icon and posts the FirstOutDragBean. In every case the chip slides back and all
        // highlights are hidden.
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            //当手指松开时回调，处理释放动作
            //"xvel  当前x方向移动的速率
            //"yvel  当前y方向移动的速率


            idMovIng = false;
            canDragViews = false;
            isTouchIng = false;
            Log.e("drag_tag", "99999_onViewReleased = " + canDragViews);
            // Has to be set before smoothToOrigin, because the slide back calls
            // onViewPositionChanged again.
            isRelease = true;
            releasedChild.setAlpha(0);
            hideTips();
            FirstOutDragResetBean fdBean = new FirstOutDragResetBean();
            fdBean.isRelease = true;
            EventBus.getDefault().post(fdBean);
            FirstOutDragBean rTLt = new FirstOutDragBean();
            rTLt.isImg = isImg;
            // Built by string concatenation, so a chip without a view tag gives the text null here
            // rather than a null field; the same holds for outTag below.
            rTLt.iconType = releasedChild.getTag() + "";
            if (complexRects(releasedChild, iv_lt_r_top_selected)) {
                iv_lt_r_top_selected.setTag(Done_TAG);
                // outTag comes from the zone's tag view, so that view's tag names the zone;
                // setTagIcon uses the same value to look up the part name.
                rTLt.outTag = iv_lt_r_top_tag.getTag() + "";
                setTagIcon(iv_lt_r_top_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_yzb_r_top_select)) {
                iv_yzb_r_top_select.setTag(Done_TAG);
                rTLt.outTag = iv_yzb_r_top_tag.getTag() + "";
                setTagIcon(iv_yzb_r_top_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_door_r_top_selected, "r_f_door")) {
                iv_door_r_top_selected.setTag(Done_TAG);
                rTLt.outTag = iv_door_r_top_tag.getTag() + "";
                setTagIcon(iv_door_r_top_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_lt_r_bottom_selected)) {
                iv_lt_r_bottom_selected.setTag(Done_TAG);
                rTLt.outTag = iv_lt_r_bottom_tag.getTag() + "";
                setTagIcon(iv_lt_r_bottom_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_yzb_r_bottom_selected, "r_b_yzb")) {
                iv_yzb_r_bottom_selected.setTag(Done_TAG);
                rTLt.outTag = iv_yzb_r_bottom_tag.getTag() + "";
                setTagIcon(iv_yzb_r_bottom_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_door_r_bottom_selected, "r_b_door")) {
                iv_door_r_bottom_selected.setTag(Done_TAG);
                rTLt.outTag = iv_door_r_bottom_tag.getTag() + "";
                setTagIcon(iv_door_r_bottom_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_top_selected)) {
                iv_top_selected.setTag(Done_TAG);
                rTLt.outTag = iv_top_bx.getTag() + "";
                setTagIcon(iv_top_bx, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_header_selected, "f_engine_conver")) {
                iv_header_selected.setTag(Done_TAG);
                rTLt.outTag = iv_heard_tag.getTag() + "";
                setTagIcon(iv_heard_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_l_mirror_selected, "l_mirror")) {
                iv_l_mirror_selected.setTag(Done_TAG);
                rTLt.outTag = iv_l_mirror_tag.getTag() + "";
                setTagIcon(iv_l_mirror_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_r_mirror_selected, "r_mirror")) {
                iv_r_mirror_selected.setTag(Done_TAG);
                rTLt.outTag = iv_r_mirror_tag.getTag() + "";
                setTagIcon(iv_r_mirror_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_car_top_selected, "car_roof")) {
                iv_car_top_selected.setTag(Done_TAG);
                rTLt.outTag = iv_car_top_tag.getTag() + "";
                setTagIcon(iv_car_top_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_car_tail_selected, "b_tail")) {
                iv_car_tail_selected.setTag(Done_TAG);
                rTLt.outTag = iv_car_tail_tag.getTag() + "";
                setTagIcon(iv_car_tail_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_bottom_selected)) {
                iv_bottom_selected.setTag(Done_TAG);
                rTLt.outTag = iv_bottom_bx_tag.getTag() + "";
                setTagIcon(iv_bottom_bx_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_lt_l_top_selected)) {
                iv_lt_l_top_selected.setTag(Done_TAG);
                rTLt.outTag = iv_lt_l_top_tag.getTag() + "";
                setTagIcon(iv_lt_l_top_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_yzb_l_top_selected)) {
                iv_yzb_l_top_selected.setTag(Done_TAG);
                rTLt.outTag = iv_yzb_l_top_tag.getTag() + "";
                setTagIcon(iv_yzb_l_top_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_door_l_top_selected, "l_f_door")) {
                iv_door_l_top_selected.setTag(Done_TAG);
                rTLt.outTag = iv_door_l_top_tag.getTag() + "";
                setTagIcon(iv_door_l_top_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_lt_l_bottom_selected)) {
                iv_lt_l_bottom_selected.setTag(Done_TAG);
                rTLt.outTag = iv_lt_l_bottom_tag.getTag() + "";
                setTagIcon(iv_lt_l_bottom_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_yzb_l_bottom_selected, "l_b_yzb")) {
                iv_yzb_l_bottom_selected.setTag(Done_TAG);
                rTLt.outTag = iv_yzb_l_bottom_tag.getTag() + "";
                setTagIcon(iv_yzb_l_bottom_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, iv_door_l_bottom_selected, "l_b_door")) {
                iv_door_l_bottom_selected.setTag(Done_TAG);
                rTLt.outTag = iv_door_l_bottom_tag.getTag() + "";
                setTagIcon(iv_door_l_bottom_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, v_f_glass, "f_glass")) {
                iv_f_glass_selected.setTag(Done_TAG);
                rTLt.outTag = iv_f_glass_tag.getTag() + "";
                setTagIcon(iv_f_glass_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, v_b_glass, "b_glass")) {
                iv_b_glass_selected.setTag(Done_TAG);
                rTLt.outTag = iv_b_glass_tag.getTag() + "";
                setTagIcon(iv_b_glass_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, v_r_f_glass)) {
                iv_r_f_glass_selected.setTag(Done_TAG);
                rTLt.outTag = iv_r_f_tag.getTag() + "";
                setTagIcon(iv_r_f_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, v_r_b_glass)) {
                iv_r_b_glass_selected.setTag(Done_TAG);
                rTLt.outTag = iv_r_b_tag.getTag() + "";
                setTagIcon(iv_r_b_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, v_l_f_glass)) {
                iv_l_f_glass_selected.setTag(Done_TAG);
                rTLt.outTag = iv_l_f_tag.getTag() + "";
                setTagIcon(iv_l_f_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            } else if (complexRects(releasedChild, v_l_b_glass_selected)) {
                iv_l_b_glass_selected.setTag(Done_TAG);
                rTLt.outTag = iv_l_b_tag.getTag() + "";
                setTagIcon(iv_l_b_tag, releasedChild.getTag() + "", rTLt.outTag);
                EventBus.getDefault().post(rTLt);
            }
            // Slides back to the layout position recorded at capture; computeScroll keeps the
            // animation going.
            smoothToOrigin(releasedChild);
            // Clears any highlight left over from the last movement step.
            dismissAll();
        }

        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        @Override
        public boolean onEdgeLock(int edgeFlags) {
            // No edge is ever locked.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            //"当Edge拖拽开始时调用
        }

        @Override
        public int getOrderedChildIndex(int index) {
            // Returning the index unchanged keeps the natural drawing order, so when children
            // overlap the helper picks the one drawn last under the finger.
            Log.d("DragLayout", "getOrderedChildIndex index" + index);
            return index;
        }
    };

    /**
     * Layout position of the chip at capture: smoothToTarget slides to mLeft and mTop,
     * smoothToOrigin to mOrgLeft and mOrgTop, and onViewCaptured sets both pairs to the same
     * values.
     */
    private int mLeft, mTop;
    private int mOrgLeft, mOrgTop;
    /**
     * Gesture flags shared by onTouchEvent, the long-press runnable and the drag callback:
     * canDragViews gates tryCaptureView, idMovIng records movement past 3dp, and isTouchIng marks
     * a gesture in progress. All three are cleared on release, cancel and drop.
     */
    boolean canDragViews;
    boolean idMovIng;
    boolean isTouchIng;


    //平滑移动到原来的位置
    public void smoothToOrigin(View view) {
        // smoothSlideViewTo starts a settle toward the capture position and returns true while
        // motion remains; requesting an animation-frame invalidate then gets computeScroll called
        // to advance it.
        if (dragHelper.smoothSlideViewTo(view, mOrgLeft, mOrgTop)) {
            ViewCompat.postInvalidateOnAnimation(X3AloneDragLayout.this);
        }
    }

    //平滑移动到指定位置
    public void smoothToTarget(View view) {
        // mLeft and mTop hold the same capture position as the origin pair, so this ends where
        // smoothToOrigin ends.
        if (dragHelper.smoothSlideViewTo(view, mLeft, mTop)) {
            ViewCompat.postInvalidateOnAnimation(X3AloneDragLayout.this);
        }
    }

    //平滑移动到ParentTop
    public void smoothToTop(View view) {
        // Targets the padded top-left corner, so the horizontal position also becomes paddingLeft.
        if (dragHelper.smoothSlideViewTo(view, getPaddingLeft(), getPaddingTop())) {
            ViewCompat.postInvalidateOnAnimation(X3AloneDragLayout.this);
        }
    }

    //平滑移动到ParentBottom
    public void smoothToBottom(View view) {
        // The bottom target matches the lower bound in clampViewPositionVertical. Example: height
        // 800 and a 60 px tall view slide to top 740, at left paddingLeft.
        if (dragHelper.smoothSlideViewTo(view, getPaddingLeft(), getHeight() - view.getHeight())) {
            ViewCompat.postInvalidateOnAnimation(X3AloneDragLayout.this);
        }
    }

    /**
     * Advances an active settle by one step per frame; while continueSettling reports more motion
     * a new frame is requested. Without this override the chip would not move back after a drop.
     */
    @Override
    public void computeScroll() {
        // continueSettling("对Setting位置进行平滑处理
        // 是否还需要继续"
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    /**
     * Untyped form: the zone is the target view's bounds with no reshaping.
     */
    private boolean complexRects(View move, View target) {
        return complexRects(move, target, "");
    }

    /**
     * 拖动的view，目标view,超出的边界
     *
     * @param move   拖动的view
     * @param target 目标view
     * @param type   拖到到目标的哪个边
     * @return 是否是有效
     */
    private boolean complexRects(View move, View target, String type) {
        // Both rectangles are taken in screen coordinates, so the comparison does not depend on
        // where either view's parent sits.
        int[] move_location = new int[2];
        move.getLocationOnScreen(move_location);
        int move_x = move_location[0];
        int move_y = move_location[1];

        int[] target_location = new int[2];
        target.getLocationOnScreen(target_location);
        int target_x = target_location[0];
        int target_y = target_location[1];

        // Sizes come from the layout bounds; ViewDragHelper moves the chip by offsetting those
        // bounds, so width and height stay the same during a drag.
        int move_width = move.getRight() - move.getLeft();
        int move_height = move.getBottom() - move.getTop();
        int target_width = target.getRight() - target.getLeft();
        int target_height = target.getBottom() - target.getTop();

        // The chip's rectangle is inset by 10dp at left, top and bottom and by 40dp on the right,
        // so only its inner part has to overlap a zone and its right 40dp never counts. Example:
        // with 10dp as 30 px and 40dp as 120 px, a chip at (100,200) sized 300 by 90 gives mL 130,
        // mR 280, mT 230 and mB 260.
        int mL = move_x + X3ScreenUtils.dipToPx(10, getContext());
        int mR = move_x + move_width - X3ScreenUtils.dipToPx(40, getContext());
        int mT = move_y + X3ScreenUtils.dipToPx(10, getContext());
        int mB = move_y + move_height - X3ScreenUtils.dipToPx(10, getContext());
        int tL = target_x;
        int tR = target_x + target_width;
        int tT = target_y;
        int tB = target_y + target_height;

        // The type checks below move single zone edges: raising tL or tT and lowering tR or tB
        // shrink the zone, while lowering tT for f_glass and b_glass extends it upward. An empty
        // or unknown type leaves the zone as the target's bounds.
        if ("l_mirror".equalsIgnoreCase(type)) {
            //左侧后视镜，拖动到右边不触发
            tR = tR - X3ScreenUtils.dipToPx(55, getContext());
        }
        if ("r_mirror".equalsIgnoreCase(type)) {
            //右侧后视镜，拖动到左边不触发
            tL = tL + X3ScreenUtils.dipToPx(55, getContext());
        }

        if ("b_tail".equalsIgnoreCase(type)) {
            //车尾,拖到顶部不触发
            tT = tT + X3ScreenUtils.dipToPx(50, getContext());
        }

        if ("r_f_door".equalsIgnoreCase(type)) {
            //右前门--拖到左边不触发
            tL = tL + X3ScreenUtils.dipToPx(32, getContext());
        }
        if ("r_b_door".equalsIgnoreCase(type)) {
            //右后门--拖到左边不触发
            tL = tL + X3ScreenUtils.dipToPx(32, getContext());
        }
        if ("r_b_yzb".equalsIgnoreCase(type)) {
            //右后轮--拖到顶部不触发
            tT = tT + X3ScreenUtils.dipToPx(50, getContext());
        }

        if ("l_f_door".equalsIgnoreCase(type)) {
            //左前门--拖到右边不触发
            tR = tR - X3ScreenUtils.dipToPx(30, getContext());
        }
        if ("l_b_door".equalsIgnoreCase(type)) {
            //左后门--拖到右边不触发
            tR = tR - X3ScreenUtils.dipToPx(30, getContext());
        }
        if ("l_b_yzb".equalsIgnoreCase(type)) {
            //左后轮--拖到顶部不触发
            tT = tT + X3ScreenUtils.dipToPx(50, getContext());
        }
        if ("f_engine_conver".equalsIgnoreCase(type)) {
            //引擎盖--拖到底部不触发
            tB = tB - X3ScreenUtils.dipToPx(20, getContext());
        }

        if ("f_glass".equalsIgnoreCase(type)) {
            //前挡风玻璃--触发区域向上扩大
            tT = tT - X3ScreenUtils.dipToPx(20, getContext());
        }
        if ("car_roof".equalsIgnoreCase(type)) {
            //车顶--拖到顶部和底部不触发
            tT = tT + X3ScreenUtils.dipToPx(20, getContext());
            tB = tB - X3ScreenUtils.dipToPx(20, getContext());
        }

        if ("b_glass".equalsIgnoreCase(type)) {
            //后挡风玻璃--触发区域向上扩大
            tT = tT - X3ScreenUtils.dipToPx(20, getContext());
        }


        // Strict comparisons, so the rectangles must share at least one pixel and touching edges
        // do not count. Continuing the example, a zone at (270,240) sized 100 by 100 gives
        // 130<370, 280>270, 230<340 and 260>240, a match; with tL at 290 it fails because 280 is
        // not greater than 290.
        boolean l = mL < tR;
        boolean r = mR > tL;
        boolean top = mT < tB;
        boolean bottom = mB > tT;


        if (l && r && top && bottom) {
            // 包含,触发
            return true;
        }
        return false;
    }

    /**
     * @param tmpType 设置拖到图标的类型
     */
    private void setTagIcon(ImageView view, String tmpType, String outTag) {
        // Changes a zone's tag image to match the dropped chip, unless isImg is set or the adapter
        // already lists an item named after the zone. The image is chosen from the type letter,
        // ignoring case, and any other type leaves the image as it was.
        if (isImg) {
            //避免是图片点出来的时候，重复设置
            return;
        }
        //循环判断已经有这个，不会再设置
        if (bodyAdapter != null) {
            // The zone's part name from X3FirstAloneOutHelper.getOutPartName for outTag is
            // compared with each itemName; the first equal item stops the search and the method
            // returns without touching the icon. A list that X3StringUtils.isListEmpty reports as
            // empty lets the icon be set.
            List<DetectionNewBean.QuestionToItemDetectionBean> dbs = bodyAdapter.getmList();
            DetectionNewBean.QuestionToItemDetectionBean tb = null;
            if (!X3StringUtils.isListEmpty(dbs)) {
                for (DetectionNewBean.QuestionToItemDetectionBean qtb : dbs) {
                    if (X3FirstAloneOutHelper.getOutPartName(getContext(), outTag).equals(qtb.itemName)) {
                        tb = qtb;
                        break;
                    }
                }
            }
            if (tb != null) {
                return;
            }
        }
        // Letters as carried in the chips' view tags: A picks the scratch image, B sunken, C
        // crack, D wrinkle, E hole, F dirty and S the normal image.
        if ("A".equalsIgnoreCase(tmpType)) {
            view.setImageResource(R.mipmap.x3_fisrt_out_scratch);
        } else if ("B".equalsIgnoreCase(tmpType)) {
            view.setImageResource(R.mipmap.x3_fisrt_out_sunken);
        } else if ("C".equalsIgnoreCase(tmpType)) {
            view.setImageResource(R.mipmap.x3_fisrt_out_crack);
        } else if ("D".equalsIgnoreCase(tmpType)) {
            view.setImageResource(R.mipmap.x3_fisrt_out_wrinkle);
        } else if ("E".equalsIgnoreCase(tmpType)) {
            view.setImageResource(R.mipmap.x3_fisrt_out_hole);
        } else if ("F".equalsIgnoreCase(tmpType)) {
            view.setImageResource(R.mipmap.x3_first_out_dirty);
        } else if ("S".equalsIgnoreCase(tmpType)) {
            view.setImageResource(R.mipmap.x3_first_alone_car_normal);
        }
    }

    private void showToasts(String content) {
        // The text is written to rtv_out_name_tips and made visible; with no label set, only the
        // gravity call on X3ToastUtils takes effect.
        X3ToastUtils.setGravity(Gravity.TOP);
        if (rtv_out_name_tips != null) {
            rtv_out_name_tips.setVisibility(VISIBLE);
            rtv_out_name_tips.setText(content);
        }
    }

    private void hideTips() {
        // Called at every release; GONE takes the label out of the layout until the next zone
        // entry shows it again.
        if (rtv_out_name_tips != null) {
            rtv_out_name_tips.setVisibility(GONE);
        }
    }

    public boolean isImg() {
        // isImg is also a public field, so it can be changed without going through these
        // accessors.
        return isImg;
    }

    public void setImg(boolean img) {
        isImg = img;
    }

    public CarBodyAdapter getBodyAdapter() {
        // The adapter is read only in setTagIcon at drop time, so it can be set or replaced
        // between drags.
        return bodyAdapter;
    }

    public void setBodyAdapter(CarBodyAdapter bodyAdapter) {
        this.bodyAdapter = bodyAdapter;
    }

    /**
     * True from a release until the next capture; onViewPositionChanged ignores movement while it
     * is set, which covers the slide back.
     */
    boolean isRelease;

    public RoundTextView getRtv_out_name_tips() {
        // Set by the host after inflation; until then showToasts only changes the toast gravity
        // and shows no tip.
        return rtv_out_name_tips;
    }

    public void setRtv_out_name_tips(RoundTextView rtv_out_name_tips) {
        this.rtv_out_name_tips = rtv_out_name_tips;
    }
}

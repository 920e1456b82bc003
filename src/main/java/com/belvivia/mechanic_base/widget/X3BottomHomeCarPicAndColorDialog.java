/*
 * A bottom-sheet dialog that shows car pictures and colours in a two-column grid through
 * X3BottomHomeCarAndColorAdapter, and passes the user's choice to an IOnNextCarPic listener. The
 * dialog and the adapter share mList, and the last element has a special role: changeCarAndPic
 * moves the entry that has a car number to the end, or adds a placeholder there with ids of -1.
 * changeLastCarAndPic and changeCarCutImage replace that last entry and push the list to the
 * adapter again. The stored car id is resent after each refresh. changeCarCutImage also starts a
 * 20-second animation whose value is sent to the adapter as download progress.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3BottomHomeCarAndColorAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3BottomHomeCarPicAndColorDialog extends X3BaseBottomSheetDialog implements X3BottomHomeCarAndColorAdapter.IOnClickCarPic {
    private ProgressBar pb_bar;
    private TextView tv_cancel;
    private RecyclerView rlv_pic;
    private X3BottomHomeCarAndColorAdapter carAndColorAdapter;
    private List<CarPicAndColorBean> mList;
    IOnNextCarPic nextCarPic;

    private CarPicAndColorBean picBean;//选择的车辆图片

    public X3BottomHomeCarPicAndColorDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    public X3BottomHomeCarAndColorAdapter getBottomHomeCarAndColorAdapter() {
        return carAndColorAdapter;
    }

    @Override
    protected void initView() {
        rlv_pic = getView(R.id.rlv_pic);
        pb_bar = getView(R.id.pb_bar);
        tv_cancel = getView(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            dismiss();
        });

        // Two columns per row.
        rlv_pic.setLayoutManager(new GridLayoutManager(mContext, 2));
        carAndColorAdapter = new X3BottomHomeCarAndColorAdapter(mContext, rlv_pic);
        rlv_pic.setAdapter(carAndColorAdapter);
        // Picture taps and animation-cancel requests from the adapter come back to this dialog.
        carAndColorAdapter.setiOnClickCarPic(this);

        // 惯性滚动时延迟发送取消事件
        rlv_pic.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // While a fling is settling, each scroll step removes the pending runnable and posts
            // it again 20 ms later. So 20 ms after the last fling step, a synthetic ACTION_CANCEL
            // is sent to the list and the state is reset to -1.
            int currState = -1;
            android.os.Handler mHandler = new android.os.Handler();
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    currState = -1;
                    rlv_pic.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                }
            };

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                currState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mHandler.removeCallbacks(mRunnable);
                if (currState == RecyclerView.SCROLL_STATE_SETTLING) {
                    mHandler.postDelayed(mRunnable, 20);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_car_pic_and_color_dialog;
    }

    /**
     * @param nextCarPic
     */
    public void setNextCarPic(IOnNextCarPic nextCarPic) {
        this.nextCarPic = nextCarPic;
    }

    public void changeNoToast() {
        if (carAndColorAdapter != null) {
            carAndColorAdapter.changeNoToast();
        }
    }

    /**
     * 发送车型id
     *
     * @param carId
     */
    private long carId;

    public void sendCarId(long carId) {
        // Kept so changeCarAndPic and changeCarCutImage can resend it after the adapter data
        // changes; before initView the value is only stored.
        this.carId = carId;
        if (carAndColorAdapter != null) {
            carAndColorAdapter.sendCarId(carId);
        }
    }

    /**
     * 该查询匹配车型列表，与Adapter传入的对象为同一个数据源 所有对数据的更改需要同步 刷新Adapter;
     */
    private CarPicAndColorBean lastCarPicBean;

    public void changeCarAndPic(List<CarPicAndColorBean> list, String imgPath, long colorSkuId, long carTempletId) {
        mList = new ArrayList<>();
        this.mList = list;
        // If the views are not initialised yet, the list is stored as given and is neither
        // reordered nor sent to the adapter.
        if (pb_bar == null) {
            return;
        }
        pb_bar.setVisibility(View.GONE);
        if (X3StringUtils.isListEmpty(mList)) {
            mList = new ArrayList<>();
        }
        //加载车辆外观默认图片carCut不为空 包含空框和图片
        if (!X3StringUtils.isListEmpty(mList)) {
            CarPicAndColorBean carPicAndColorBean = new CarPicAndColorBean();
            int carCutPosition = -1;
            for (CarPicAndColorBean picAndColorBean : mList) {
                if (!X3StringUtils.isEmpty(picAndColorBean.getCarNum())) {
                    carCutPosition = mList.indexOf(picAndColorBean);
                    carPicAndColorBean = picAndColorBean;
                    break;
                }
            }
            if (carCutPosition != -1) {
                mList.remove(carCutPosition);
            } else {
                carPicAndColorBean.setColorId(-1l);
                carPicAndColorBean.setCarPicTempletId(-1l);
            }
            mList.add(carPicAndColorBean);
        } else {
            //加载默认空框
            CarPicAndColorBean picAndColorBean = new CarPicAndColorBean();
            picAndColorBean.setColorId(-1l);
            picAndColorBean.setCarPicTempletId(-1l);
            mList.add(picAndColorBean);
        }
        // Remembers the last entry only when it has a car number; otherwise it uses a blank bean,
        // which changeLastCarAndPic(null) later puts back.
        lastCarPicBean = mList.get(mList.size() - 1);
        if (X3StringUtils.isEmpty(lastCarPicBean.getCarNum())) {
            lastCarPicBean = new CarPicAndColorBean();
        }
        //只需要刷新该数据源的数据集合 数据源还是Dialog内部对象 不用移除
        if (carAndColorAdapter != null && !rlv_pic.isComputingLayout()) {
            carAndColorAdapter.changeCarAndColor(mList, imgPath, colorSkuId, carTempletId);
            carAndColorAdapter.sendCarId(carId);
        }

    }

    public void changeSelectColor(long colorId, long carPicTempletId) {
        if (carAndColorAdapter != null && !rlv_pic.isComputingLayout()) {
            carAndColorAdapter.changeSelectColor(colorId, carPicTempletId);
        }
    }

    public void changeLastCarAndPic(CarPicAndColorBean carPicAndColorBean) {
        // An empty or null list returns without changes.
        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }
        // A null argument restores the remembered last entry. A non-null one becomes the new last
        // entry and is sent to the listener with an empty path and progress 0.
        if (carPicAndColorBean == null) {
            carPicAndColorBean = lastCarPicBean;
        } else {
            lastCarPicBean = carPicAndColorBean;
            picBean = carPicAndColorBean;
            if (nextCarPic != null) {
                nextCarPic.iOnNextGetCarPic(picBean, "", 0);
            }
        }
        mList.remove(mList.size() - 1);
        mList.add(carPicAndColorBean);
        if (carAndColorAdapter != null) {
            carAndColorAdapter.changeLastCarCut(mList);
        }
    }

    /**
     * pb_bar is used without a null check here, so this needs initView to have run.
     */
    public void showPrograssBar() {
        pb_bar.setVisibility(View.VISIBLE);
    }

    public void hidePrograssBar() {
        if (pb_bar != null) {
            pb_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // The progress bar is hidden only when data is already loaded; otherwise it keeps its
        // current visibility.
        if (!X3StringUtils.isListEmpty(mList)) {
            hidePrograssBar();
        }
    }

    /**
     * 传入图片路径 显示对应车型图片
     * 需要重新设置选项 和刷新adapter
     *
     * @param imgPath
     */
    public void changeCarCutImage(String imgPath) {
        // Makes sure the list has at least one entry, so the last entry always exists below.
        if (X3StringUtils.isListEmpty(mList)) {
            mList = new ArrayList<>();
            mList.add(new CarPicAndColorBean());
        }
        CarPicAndColorBean carPicAndColorBean = mList.get(mList.size() - 1);
        carPicAndColorBean.setResourceUrl(imgPath);
        // Removing and adding back the same bean keeps it in the last slot after its image URL
        // changes.
        mList.remove(mList.size() - 1);
        mList.add(carPicAndColorBean);
        long colorId = carPicAndColorBean.getColorId();
        long carPicTempletId = carPicAndColorBean.getCarPicTempletId();
        initAnim();
        if (carAndColorAdapter != null) {
            carAndColorAdapter.changeLastCarCut(mList);
            carAndColorAdapter.sendCarId(carId);
            carAndColorAdapter.changeSelectColor(colorId, carPicTempletId);
        }
        if (nextCarPic != null) {
            CarPicAndColorBean bean = mList.get(mList.size() - 1);
            // The last entry is flagged as waiting for its template before the listener receives
            // it.
            bean.setWaitingForCarPicTemplet(true);
            nextCarPic.iOnNextSelectPic(bean);
        }
    }

    private void initAnim() {
        // Any running animation is cancelled first, so only one drives the progress at a time.
        if (animator != null) {
            animator.cancel();
        }
        // Goes from 0.0 to 0.9 over 20000 ms with ease-in and ease-out, so the reported progress
        // stops at 0.9 unless the adapter cancels it.
        animator = ValueAnimator.ofFloat(0.0f, 0.9f);
        animator.setDuration(20000);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            float currentPlayTime = (float) animation.getAnimatedValue();
            // Updates reach the adapter only while the dialog is showing and the list is not in a
            // layout pass.
            if (isShowing()) {
                if (carAndColorAdapter != null && !rlv_pic.isComputingLayout()) {
                    carAndColorAdapter.changePrograss(currentPlayTime);
                }
            }
        });
        animator.start();
    }

    @Override
    public void iOnClickCarPicId(CarPicAndColorBean carCutId, String path, int prograssPos) {
        picBean = carCutId;
        // The dialog closes before the choice, its path and its progress position are passed to
        // the listener.
        dismiss();
        if (nextCarPic != null) {
            nextCarPic.iOnNextGetCarPic(picBean, path, prograssPos);
        }
    }

    @Override
    public void iOnCancelAnim() {
        // Called by the adapter to stop the progress animation.
        if (animator != null) {
            animator.cancel();
        }
    }

    private ValueAnimator animator;

    public interface IOnNextCarPic {
        void iOnNextGetCarPic(CarPicAndColorBean carCutId, String imgPath, int prograssPos);

        void iOnNextSelectPic(CarPicAndColorBean carCutId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop report a matching page start and page end under the same page name.
        MobclickAgent.onPageStart("接车单车款缩略图弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("接车单车款缩略图弹窗");
    }
}

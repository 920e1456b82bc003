/*
 * Shows a fixed two-row summary for one service order: row 0 describes the car and row 1 its
 * owner, both drawn from the single ServiceInfoBean set through changeServiceInfo. Taps go to
 * IOnClickCarUser, either as a whole-row tap with its position or, on row 0 only, as a tap on one
 * of two sub-areas. Row 0 also runs a repeating pulse on the question tip unless a stored flag
 * keyed by receiveBaseId is already true, and cancleSet stops that pulse once the flag is set.
 * Holders can be reused between the two positions, so each branch of onBindViewHolder resets what
 * the other branch changes.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3MarqueeText;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import com.kproduce.roundcorners.RoundImageView;

/**
 * desc：新开单-车辆车主用户信息
 */
public class ServiceInfoCarUserAdapter extends RecyclerView.Adapter<ServiceInfoCarUserAdapter.ServiceInfoCarUserHolder>
        implements View.OnClickListener {
    private Context mContext;
    private ServiceInfoBean infoBean;
    IOnClickCarUser iOnClickCarUser;
    /**
     * Its decimal string form is the key of the stored flag that decides whether the tip animation
     * runs.
     */
    private long receiveBaseId;

    public ServiceInfoCarUserAdapter(Context mContext, long receiveBaseId) {
        this.mContext = mContext;
        this.receiveBaseId = receiveBaseId;
        // The constructor never leaves infoBean null; both rows read their fields from it.
        infoBean = new ServiceInfoBean();
    }

    /**
     * Both rows read from this one bean, so every change redraws both.
     */
    public void changeServiceInfo(ServiceInfoBean infoBean) {
        this.infoBean = infoBean;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceInfoCarUserHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ServiceInfoCarUserHolder(LayoutInflater.from(mContext).
                inflate(R.layout.x3_service_info_car_user_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceInfoCarUserHolder holder, int position) {

        // Row 0 holds car data. A missing brand or style is shown as "-", e.g. brand "Alpha" with
        // no style gives "Alpha -".
        if (position == 0) {
            holder.iv_img.setRadius(0);
            X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(infoBean.carBrandUrl), holder.iv_img, R.mipmap.x3_car_icon_no);

            String carBrandName = X3StringUtils.isEmpty(infoBean.carBrandName) ? "-" : infoBean.carBrandName;
            String carStyleName = X3StringUtils.isEmpty(infoBean.carStyleName) ? "-" : infoBean.carStyleName;

            holder.tv_name.setText(carBrandName + " " + carStyleName);
            holder.tv_car_num.setText(X3StringUtils.isEmpty(infoBean.carNum) ? "" : infoBean.carNum);
            holder.tv_car_num.setTextColor(ContextCompat.getColor(mContext, R.color.bg_707380));

            holder.tv_one.setText(mContext.getString(R.string.service_plan));
            // The sub-area taps report index 0 for ll_one and index 2 for rl_two, and each is
            // ignored when isFastClickView returns true.
            holder.ll_one.setOnClickListener(v -> {
                if (X3Utils.isFastClickView(holder.ll_one)) {
                    return;
                }
                if (iOnClickCarUser != null) {
                    iOnClickCarUser.onSubViewClick(0);
                }
            });

            holder.rl_two.setOnClickListener(v -> {
                if (X3Utils.isFastClickView(holder.rl_two)) {
                    return;
                }
                if (iOnClickCarUser != null) {
                    iOnClickCarUser.onSubViewClick(2);
                }
            });

            // Text sizes depend on LanguageUtiles.isNo(); the else branch uses the same sizes that
            // row 1 sets.
            if (LanguageUtiles.isNo()) {
                holder.tv_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                holder.tv_content_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            } else {
                holder.tv_content_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.tv_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }

            holder.tv_two.setText(mContext.getString(R.string.x3_car_question));

            holder.tv_content_one.setText(LanguageUtiles.getNumberByLocal(infoBean.maintenancePlanAmount) + "");
            holder.tv_content_two.setText(LanguageUtiles.getNumberByLocal(infoBean.questionAmount) + "");

            // 是否有车辆问题提示
            holder.iv_question_tips.setVisibility((!infoBean.payStatus && infoBean.hasStyleQuestionInfo) ? View.VISIBLE : View.INVISIBLE);

            // 是否已提示过
            boolean isClick = (boolean) SpHelper.getData(receiveBaseId + "", false);
            // The tip is visible only when payStatus is false and hasStyleQuestionInfo is true,
            // otherwise INVISIBLE so it keeps its space. The pulse starts on every bind of row 0
            // while the flag is false, whether or not the tip is visible.
            if (!isClick) {
                animations(holder.iv_question_tips);
            }
        } else {

            // Row 1 restores the default text sizes and drops row 0's tip and sub-area listeners,
            // since this holder may have been bound as row 0 before.
            holder.tv_content_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            holder.tv_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            holder.iv_question_tips.setVisibility(View.GONE);
            holder.ll_one.setOnClickListener(null);
            holder.rl_two.setOnClickListener(null);
            // A null listener leaves them clickable, which would swallow taps meant for the row.
            holder.ll_one.setClickable(false);
            holder.rl_two.setClickable(false);


            // The owner avatar is rounded. Without imgUrl, the image source comes from
            // X3ModifyHeaderView.setName with the owner name, and the owner header image is the
            // placeholder.
            holder.iv_img.setRadius(40);
            String imgUrl=infoBean.imgUrl;
            if (X3StringUtils.isEmpty(infoBean.imgUrl)) {
                imgUrl = X3ModifyHeaderView.setName(infoBean.carOwnerName, "", mContext);
                X3GlideNewUtils.loadNormalImage(mContext, imgUrl, holder.iv_img, R.mipmap.x3_car_owner_header);

            } else {
                X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(imgUrl), holder.iv_img, R.mipmap.x3_car_owner_header);
            }


            holder.tv_name.setText(X3StringUtils.isEmpty(infoBean.carOwnerName) ? "" : infoBean.carOwnerName);
            // With no mobile number, the line shows the not-bound message in red instead of the
            // number.
            holder.tv_car_num.setText(X3StringUtils.isEmpty(infoBean.mobile) ? mContext.getString(R.string.car_not_bind_user) : infoBean.mobile);

            holder.tv_car_num.setTextColor(X3StringUtils.isEmpty(infoBean.mobile) ? ContextCompat.getColor(mContext, R.color.bg_F64444) :
                    ContextCompat.getColor(mContext, R.color.bg_707380));

            holder.tv_one.setText(mContext.getString(R.string.x3_todo_record));
            holder.tv_two.setText(mContext.getString(R.string.x3_user_interactive));

            holder.tv_content_one.setText(LanguageUtiles.getNumberByLocal(infoBean.todoAmount) + "");
            holder.tv_content_two.setText(LanguageUtiles.getNumberByLocal(infoBean.communicationAmount) + "");
        }

    }

    @Override
    public int getItemCount() {
        // Always two rows, car then owner, regardless of what infoBean holds.
        return 2;
    }

    class ServiceInfoCarUserHolder extends RecyclerView.ViewHolder {

        RoundImageView iv_img;
        X3MarqueeText tv_name;
        X3MarqueeText tv_car_num;
        TextView tv_one, tv_two;
        TextView tv_content_one, tv_content_two;
        View ll_one, rl_two;
        ImageView iv_question_tips;


        public ServiceInfoCarUserHolder(@NonNull View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_car_num = itemView.findViewById(R.id.tv_car_num);
            tv_one = itemView.findViewById(R.id.tv_one);
            tv_two = itemView.findViewById(R.id.tv_two);
            ll_one = itemView.findViewById(R.id.ll_one);
            rl_two = itemView.findViewById(R.id.rl_two);
            tv_content_one = itemView.findViewById(R.id.tv_content_one);
            tv_content_two = itemView.findViewById(R.id.tv_content_two);
            iv_question_tips = itemView.findViewById(R.id.iv_question_tips);

            // Reports the absolute adapter position: 0 for the car row, 1 for the owner row, or
            // NO_POSITION (-1) if the holder is not bound.
            itemView.setOnClickListener(v -> {
                int position = getAbsoluteAdapterPosition();
                if (null != iOnClickCarUser) {
                    iOnClickCarUser.iOnClickCarUser(position);
                }

            });
        }
    }

    @Override
    public void onClick(View v) {
    }

    public ServiceInfoCarUserAdapter setiOnClickCarUser(IOnClickCarUser iOnClickCarUser) {
        this.iOnClickCarUser = iOnClickCarUser;
        return this;
    }

    /**
     * Implemented by the host; iOnClickCarUser receives whole-row taps and onSubViewClick receives
     * the row-0 sub-area taps.
     */
    public interface IOnClickCarUser {
        void iOnClickCarUser(int position);

        /**
         * 索引 0是维保方案 2是车辆问题
         *
         * @param index
         */
        void onSubViewClick(int index);
    }


    /**
     * The current set is replaced on each animations call and is stopped by cancleSet.
     */
    private AnimatorSet set;

    /**
     * Pulses the view without end: scale goes 1 to 0.85 and back on both axes while alpha goes 1
     * to 0 and back, all together at 1800 ms per cycle. A repeat count of -1 is
     * ValueAnimator.INFINITE, so only end or cancel stops it.
     */
    public void animations(View view) {

        // Cancelling the previous set first keeps only one pulse running, since each bind of row 0
        // calls this again.
        if (set != null) {
            set.cancel();
        }
        set = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1F, 0.85F, 1F);
        anim1.setRepeatCount(-1);

        //y轴方向缩放
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1F, 0.85F, 1F);
        anim2.setRepeatCount(-1);

        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "alpha", 1F, 0f, 1F);
        anim3.setRepeatCount(-1);

        if (set != null) {
            set.play(anim1).with(anim2).with(anim3);
            set.setDuration(1800);
            set.start();
            // The listener is added after start.
            set.addListener(new CancelAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    try {
                        if (null == view) {
                            return;
                        }
                        // Only a cancel restores full size and opacity. Android calls
                        // onAnimationCancel before onAnimationEnd, so the flag is already set here
                        // when a cancel caused the end.
                        if (!isCanceled()) {
                            return;
                        }
                        view.setScaleX(1F);
                        view.setScaleY(1F);
                        view.setAlpha(1F);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Stops the pulse only when the stored flag for receiveBaseId is true; with the flag false the
     * call does nothing. It calls end and then cancel, and prints any exception instead of
     * throwing it.
     */
    public void cancleSet() {

        boolean isClick = (boolean) SpHelper.getData(receiveBaseId + "", false);

        if (isClick) {
            if (null != set) {
                try {
                    set.end();
                    set.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Records whether onAnimationCancel ran, so onAnimationEnd can tell a cancel from a plain end;
     * each animations call creates a new instance, which keeps the flag separate for each set.
     */
    public abstract class CancelAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private boolean mCanceled = false;

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            mCanceled = true;
        }

        public boolean isCanceled() {
            return mCanceled;
        }
    }
}

/*
 * A RecyclerView adapter for a strip of car pictures in different colours, where the last entry is
 * a slot for a user's uploaded, cut car picture. The other entries show either a Lottie animation
 * read from local storage under the car number and colour, or a static image. changeCarAndColor or
 * changeSelectColor marks an entry as selected when its colour id and picture template id both
 * match the current ones. changePrograss and changeLastCarCut refresh only the last slot, which
 * shows upload progress and the loaded picture. Taps and load events are reported through
 * IOnClickCarPic.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3MainCarCutActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3AppPrograssView;
import com.hjq.permissions.XXPermissions;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class X3BottomHomeCarAndColorAdapter extends RecyclerView.Adapter<X3BottomHomeCarAndColorAdapter.BottomHomeCarAndColorHolder> {

    private Context mContext;
    private List<CarPicAndColorBean> mList;
    private List<Boolean> sList;
    /**
     * Set by changeLastCarCut and cleared after one success toast in the upload slot's
     * onResourceReady, or by changeNoToast.
     */
    private boolean isToast;//是否显示提示，一键裁切

    public X3BottomHomeCarAndColorAdapter(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        // The RecyclerView is used only so changePrograss can post its refresh.
        this.mRecyclerView = recyclerView;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * colorId and carPicTempletId together pick the selected entry; carNum is part of local
     * storage paths and Lottie cache keys.
     */
    private long colorId;
    private long carPicTempletId;
    private String carNum;//车牌号
    /**
     * Passed to the cut activity when the user re-uploads a picture.
     */
    private long carId;//车辆id

    public void changeCarAndColor(List<CarPicAndColorBean> list, String carNum, long colorId, long carPicTempletId) {
        this.mList = list;
        this.carNum = carNum;
        this.colorId = colorId;
        this.carPicTempletId = carPicTempletId;
        sList.clear();
        // An entry is selected only when both ids match. For example, with colorId 5 and template
        // 2, entry (template 2, colour 5) is true and entry (template 2, colour 6) is false; null
        // entries are false.
        for (int i = 0; i < list.size(); i++) {
            CarPicAndColorBean carPicAndColorBean = list.get(i);
            if (carPicAndColorBean == null) {
                sList.add(false);
            } else {
                sList.add(carPicTempletId == carPicAndColorBean.getCarPicTempletId() && colorId == carPicAndColorBean.getColorId());
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 根据颜色id和车图模板id刷新选中状态
     *
     * @param colorId
     * @param carPicTempletId
     */
    public void changeSelectColor(long colorId, long carPicTempletId) {
        this.colorId = colorId;
        this.carPicTempletId = carPicTempletId;
        sList.clear();
        // The current mList is reused; several entries are flagged if they share both ids.
        for (int i = 0; i < mList.size(); i++) {
            CarPicAndColorBean carPicAndColorBean = mList.get(i);
            if (carPicAndColorBean == null) {
                sList.add(false);
            } else {
                sList.add(carPicTempletId == carPicAndColorBean.getCarPicTempletId() && colorId == carPicAndColorBean.getColorId());
            }
        }

        notifyDataSetChanged();
    }

    public void sendCarId(long carId) {
        this.carId = carId;
    }

    /**
     * sList is not rebuilt here, so the flags from the last selection change stay in place by
     * index.
     */
    public void changeLastCarCut(List<CarPicAndColorBean> list) {
        this.mList = list;
        isToast = true;
        // Only the last row, the upload slot, is redrawn, which is where the success toast can
        // fire.
        notifyItemChanged(mList.size() - 1);
    }

    /**
     * 不再显示裁切成功提示
     */
    public void changeNoToast() {
        isToast = false;
    }

    private RecyclerView mRecyclerView;
    private int currentPrograss = 0;

    public void changePrograss(double progress) {
        // A fraction becomes a whole percent by truncation: 0.456 gives 45.
        this.currentPrograss = (int) (100 * progress);
        //通过post刷新，避免在布局计算中更新adapter
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(mList.size() - 1);
                }
            });
        } else {
            notifyItemChanged(mList.size() - 1);
        }
    }

    @NonNull
    @Override
    public BottomHomeCarAndColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BottomHomeCarAndColorHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_and_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BottomHomeCarAndColorHolder holder, int position) {
        // Nothing is bound for an empty list.
        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }
        // sList must hold an entry for every position, or this get fails.
        if (sList.get(position)) {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_car_and_color_select_shape));
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_car_and_color_shape));
        }

        //车图上传
        if (position == mList.size() - 1) {
            Log.e("pic_op_", "position == mList.size() - 1");
            holder.iv_car.setVisibility(View.INVISIBLE);
            holder.lv_car.setVisibility(View.INVISIBLE);
            holder.tv_reload.setText(LanguageUtiles.appContext.getString(R.string.x3_reUpload_img));
            CarPicAndColorBean carPicAndColorBean = mList.get(position);

            String resourceUrl = carPicAndColorBean.getResourceUrl();
            //有车牌号时显示上传状态
            if (!X3StringUtils.isEmpty(carPicAndColorBean.getCarNum())) {
                holder.iv_take.setVisibility(View.GONE);
                holder.itemView.setBackground(null);
                holder.rl_reload.setVisibility(View.VISIBLE);
                //显示进度
                holder.tv_prograss.setText(currentPrograss + "%");
                holder.av_view.setCurrentPrograss(currentPrograss);

                if (!X3StringUtils.isEmpty(resourceUrl)) {
                    //1.本地路径
                    if (resourceUrl.startsWith("/")) {
                        holder.iv_car.setVisibility(View.GONE);
                        holder.rl_load.setVisibility(View.VISIBLE);
                        //用glide加载本地图片
                        Glide.with(mContext).load(resourceUrl).apply(new RequestOptions()
                                .placeholder(R.mipmap.x3_car_no_color_and_pic_icon)
                                .skipMemoryCache(false).dontAnimate()).into(holder.iv_cut_car);
                    } else {
                        //2.网络图片，加载完成后显示车图
                        Glide.with(mContext).load(X3StringUtils.getImageUrl(resourceUrl)).apply(new RequestOptions()
                            .placeholder(R.mipmap.x3_car_no_color_and_pic_icon)
                            .skipMemoryCache(false).dontAnimate())
                            .into(new ImageViewTarget<Drawable>(holder.iv_car) {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    // The listener is told to cancel its animation once the
                                    // network picture is ready, and then the picture replaces the
                                    // loading view.
                                    super.onResourceReady(resource, transition);
                                    if (iOnClickCarPic != null) {
                                        iOnClickCarPic.iOnCancelAnim();
                                    }
                                    // The toast is shown once, then the flag is cleared so later
                                    // rebinds do not repeat it.
                                    if (isToast) {
                                        X3ToastUtils.showMessage(mContext.getString(R.string.x3_car_cut_success));
                                        isToast = false;
                                    }
                                    holder.iv_car.setVisibility(View.VISIBLE);
                                    holder.rl_load.setVisibility(View.GONE);
                                    holder.iv_car.setImageDrawable(resource);
                                }

                                // Left empty so the base class's own resource setting does
                                // nothing, because onResourceReady sets the drawable and the
                                // visibility itself.
                                @Override
                                protected void setResource(@Nullable Drawable resource) {

                                }
                            });
                    }
                }

                // Taps on the slot pass an empty animation string.
                holder.itemView.setOnClickListener(v -> {

                    if (iOnClickCarPic != null) {
                        iOnClickCarPic.iOnClickCarPicId(mList.get(position), "", position);
                    }

                });

                holder.rl_reload.setOnClickListener(v -> {
                });

            } else {
                holder.iv_car.setVisibility(View.INVISIBLE);
                holder.lv_car.setVisibility(View.INVISIBLE);
                holder.itemView.setBackground(null);
                // With neither a picture nor a car number, all upload views are hidden and the
                // listener is told to cancel its animation.
                if (X3StringUtils.isEmpty(resourceUrl)) {
                    //无车图且没有车牌号
                    holder.iv_take.setVisibility(View.GONE);
                    holder.rl_reload.setVisibility(View.GONE);
                    holder.lv_car.setVisibility(View.GONE);
                    holder.rl_load.setVisibility(View.GONE);

                    if (iOnClickCarPic != null) {
                        iOnClickCarPic.iOnCancelAnim();
                    }

                    // An empty listener replaces any click listener left from an earlier bind of
                    // this recycled holder.
                    holder.itemView.setOnClickListener(v -> {
                    });
                } else {
                    // With a picture but no car number, the picture loads as a preview with
                    // progress shown and a re-upload button.
                    holder.iv_take.setVisibility(View.GONE);
                    holder.rl_load.setVisibility(View.VISIBLE);
                    holder.rl_reload.setVisibility(View.VISIBLE);

                    //显示车图加载中
                    Glide.with(mContext).load(resourceUrl).apply(new RequestOptions()
                            .placeholder(R.mipmap.x3_car_no_color_and_pic_icon)
                            .skipMemoryCache(false).dontAnimate()).into(holder.iv_cut_car);

                    //显示进度
                    holder.tv_prograss.setText(currentPrograss + "%");
                    holder.av_view.setCurrentPrograss(currentPrograss);

                    holder.itemView.setOnClickListener(v -> {
                        CarPicAndColorBean carPicAndColorBean1 = mList.get(position);
                        //是否等待车型回调
                        carPicAndColorBean1.setWaitingForCarPicTemplet(true);
                        if (iOnClickCarPic != null) {
                            iOnClickCarPic.iOnClickCarPicId(carPicAndColorBean1, "", position);
                        }
                    });

                    //重新上传车图，授权后跳转裁切页面
                    holder.rl_reload.setOnClickListener(v -> {
                        // Three media permissions are requested. If all are granted, the cut
                        // activity opens with carId and carNum. Otherwise XXPermissions opens its
                        // permission settings screen.
                        XXPermissions.with(mContext).permission(new String[]{"android.permission.READ_MEDIA_IMAGES",
                                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"})
                                .request((permissions, all) -> {
                            if (all) {
                                Intent intent = new Intent(mContext, X3MainCarCutActivity.class);
                                intent.putExtra("carId", carId);
                                intent.putExtra("carNum", carNum);
                                mContext.startActivity(intent);
                            } else {
                                XXPermissions.startPermissionActivity(mContext);
                            }
                        });
                    });

                }

            }
        } else {

            // Non-last rows never show the upload views.
            holder.rl_reload.setVisibility(View.GONE);
            holder.iv_take.setVisibility(View.GONE);
            holder.rl_load.setVisibility(View.GONE);
            CarPicAndColorBean carPicAndColorBean = mList.get(position);
            //拿对应颜色的动图
            String colourRgb = carPicAndColorBean.getColourRgb();
            String colourRgbBak = carPicAndColorBean.getColourRgbBak();


            String carMove = "";//动图的数据
            String type = carPicAndColorBean.getType();

            // Only entries of type "T_JSON" play an animation; every other type shows a static
            // image.
            if ("T_JSON".equals(type)) {
                //本地动图数据
                String path = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + this.carNum + carPicAndColorBean.getColourRgb() + "/carMove.json";
                carMove = X3FileUtils.readBeanFromSdCard(path);

                // If the JSON is missing or empty, a placeholder icon is shown instead of the
                // animation.
                if (X3StringUtils.isEmpty(carMove)) {
                    holder.iv_car.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    holder.iv_car.setVisibility(View.VISIBLE);
                    holder.lv_car.setVisibility(View.GONE);
                } else {

                    holder.iv_car.setVisibility(View.GONE);
                    holder.lv_car.setVisibility(View.VISIBLE);

                    // Lottie image assets are loaded from the "images" folder beside the JSON. A
                    // missing or unreadable file gives a null bitmap, and the stream is closed in
                    // every case.
                    holder.lv_car.setImageAssetDelegate(asset -> {
                        FileInputStream inputStream = null;
                        try {
                            //实际路径：getStoragePath() + carNum + colorCode + /images/ + 文件名
                            String localPath = X3FileUtils.getStoragePath(mContext, X3FileUtils.CAR_STORAGE_PATH) + carNum + carPicAndColorBean.getColourRgb() + "/images/" + asset.getFileName();
                            inputStream = new FileInputStream(localPath);
                            return BitmapFactory.decodeStream(inputStream);
                        } catch (Exception exception) {
                            return null;
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                    });

                    //用颜色和position做缓存key
                    LottieTask<LottieComposition> lottieMoveTask = LottieCompositionFactory.fromJsonString(
                            carMove, "move" + carNum + colourRgbBak + colourRgb + position);

                    // The cache key includes position, so identical colors at two positions are
                    // cached separately, and it includes carNum so each car is cached separately.
                    Log.e("pic_op_", "lotty_key = " + carMove);
                    Log.e("pic_op_", "lotty_cache_key = " + "move" + carNum + colourRgbBak + colourRgb + position);
                    // Once the composition is ready, it is applied, rewound to the start and
                    // played.
                    lottieMoveTask.addListener(result -> {
                        holder.lv_car.setComposition(result);
                        holder.lv_car.setProgress(0);
                        holder.lv_car.playAnimation();
                    });

                }

            } else {
                //静图
                holder.iv_car.setVisibility(View.VISIBLE);
                holder.lv_car.setVisibility(View.INVISIBLE);
                // Static pictures are loaded through X3GlideNewUtils with the same placeholder
                // icon.
                String picUrl = carPicAndColorBean.getResourceUrl();
                X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(picUrl), holder.iv_car, R.mipmap.x3_car_no_color_and_pic_icon);
                Log.e("pic_op_", "carMove = 空");
            }

            // Copied into a final local so the click lambda can use it; it is empty for static
            // images and for missing JSON.
            final String lastCarMove = carMove;
            holder.itemView.setOnClickListener(view -> {
                if (iOnClickCarPic != null) {
                    iOnClickCarPic.iOnClickCarPicId(mList.get(position), lastCarMove, position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the views of one row; the upload-slot views and the colour-row views share a single
     * layout.
     */
    class BottomHomeCarAndColorHolder extends RecyclerView.ViewHolder {
        ImageView iv_car;
        LottieAnimationView lv_car;
        View v_shape;
        ImageView iv_take;

        RelativeLayout rl_load;
        ImageView iv_cut_car;
        X3AppPrograssView av_view;

        RelativeLayout rl_reload;
        TextView tv_prograss;
        TextView tv_reload;

        public BottomHomeCarAndColorHolder(@NonNull View itemView) {
            super(itemView);
            iv_car = itemView.findViewById(R.id.iv_car);
            lv_car = itemView.findViewById(R.id.lv_car);
            v_shape = itemView.findViewById(R.id.v_shape);
            iv_take = itemView.findViewById(R.id.iv_take);
            rl_load = itemView.findViewById(R.id.rl_load);
            iv_cut_car = itemView.findViewById(R.id.iv_cut_car);
            av_view = itemView.findViewById(R.id.av_view);
            rl_reload = itemView.findViewById(R.id.rl_reload);
            tv_prograss = itemView.findViewById(R.id.tv_prograss);
            tv_reload = itemView.findViewById(R.id.tv_reload);
        }
    }

    /**
     * Optional; each call site checks it for null.
     */
    IOnClickCarPic iOnClickCarPic;

    public void setiOnClickCarPic(IOnClickCarPic iOnClickCarPic) {
        this.iOnClickCarPic = iOnClickCarPic;
    }

    /**
     * iOnClickCarPicId receives the tapped bean, its animation JSON (empty when there is none) and
     * its position. iOnCancelAnim is called when the upload slot's network picture is ready, or
     * when the slot has neither a picture nor a car number.
     */
    public interface IOnClickCarPic {
        void iOnClickCarPicId(CarPicAndColorBean carPicAndColorBean, String carMove, int pos);

        void iOnCancelAnim();
    }

}

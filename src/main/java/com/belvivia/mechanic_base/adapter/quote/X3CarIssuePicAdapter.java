/*
 * Shows a grid of square thumbnails for one issue's photos and videos, four to a row, each sized
 * from the screen width. Each tile shows a play icon when its URL is a video. Tapping a tile opens
 * the image viewer over every non-empty URL in the list, starting at the tapped one. The
 * constructor stores the caller's list itself, so `getCameraList` hands back that same object.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.List;

public class X3CarIssuePicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CommonResourceInfoBean> imgList;

    public X3CarIssuePicAdapter(Context context, List<CommonResourceInfoBean> imgList){
        this.mContext=context;
        this.imgList=imgList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_car_issue_pic,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CameraNewHolder cVh = (CameraNewHolder) holder;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cVh.iv_image.getLayoutParams();
        // The image side is a quarter of the screen width less 32 + 24 + 32 dp. For example, on a
        // 1080 px screen where dip2px gives 96, 72 and 96 px, that is 816 px, so `itemH` = 204.
        int rowWidth=X3ScreenUtils.getScreenWidth(mContext)-X3ScreenUtils.dip2px(32f,mContext)-X3ScreenUtils.dip2px(24f,mContext)-X3ScreenUtils.dip2px(32f,mContext);
        int itemH=rowWidth/4;
        Log.e("itemH_", "itemH = "+itemH );
        lp.height=itemH;
        lp.width=itemH;
        lp.setMarginStart(X3ScreenUtils.dip2px(4f,X3MyApp.getInstance().getApp()));
        lp.setMarginEnd(X3ScreenUtils.dip2px(4f,X3MyApp.getInstance().getApp()));
        lp.topMargin=X3ScreenUtils.dip2px(12f,X3MyApp.getInstance().getApp());
        cVh.iv_image.setLayoutParams(lp);
        cVh.iv_image.setImageAlpha(255);
        cVh.iv_image.setTransitionName("share");

        // The cell is 32 dp wider in total than the image row. With the same numbers that is 1080
        // − 96 − 72 = 912, giving 228 per cell. That leaves 24 px per cell, which the 4 dp start
        // and end margins around the 204 px image take up when 4 dp is 12 px.
        int rootRowWidth=X3ScreenUtils.getScreenWidth(mContext)-X3ScreenUtils.dip2px(32f,mContext)-X3ScreenUtils.dip2px(24f,mContext);
        int root=rootRowWidth/4;
        RecyclerView.LayoutParams lpRoot=(RecyclerView.LayoutParams)cVh.rl_root.getLayoutParams();
        lpRoot.height =root;
        lpRoot.width =root;
        cVh.rl_root.setLayoutParams(lpRoot);
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)cVh.iv_play.getLayoutParams();
        params.height =itemH;
        params.width =itemH;
        // This centres the 15 dp play icon in an `itemH` square and takes 12 dp off the bottom
        // padding. For example, with `itemH` 204 and 15 dp = 45 px, padding is (204 − 45) / 2 = 79
        // on three sides and 79 − 36 = 43 at the bottom.
        int padding= (itemH- X3ScreenUtils.dip2px(15f,mContext))/2;
        cVh.iv_play.setPadding(padding,padding,padding,padding- X3ScreenUtils.dip2px(12f,X3MyApp.getInstance().getApp()));
        cVh.iv_play.setLayoutParams(params);
        String path=imgList.get(position).getUrl();
        // The video check uses the raw URL. The play icon is set on every bind, so a recycled tile
        // never keeps the previous item's state.
        if(X3StringUtils.isVideo(path)){
            cVh.iv_play.setVisibility(View.VISIBLE);
        }else {
            cVh.iv_play.setVisibility(View.GONE);
        }
        // Only the URL returned by `getImageUrl` is passed to the image loader. When it is empty,
        // no load is requested for this bind.
        path= X3StringUtils.getImageUrl(path);

        if(!X3StringUtils.isEmpty(path)){
            X3GlideNewUtils.loadRoundCornerImage(mContext,path,((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(10,mContext),R.mipmap.x3_car_img_bg);
        }
        cVh.iv_image.setOnClickListener(v -> {
            // Collects the non-empty URLs of the whole list, not only this tile's, and opens the
            // viewer at this tile's place among them.
            List<String> imageList=new ArrayList<>();
            int index=0;
            int startIndex=0;
            for (CommonResourceInfoBean imageBean:imgList){
                if(!X3StringUtils.isEmpty(imageBean.getUrl())) {
                    // `startIndex` counts only the non-empty entries before the tapped position.
                    // For example, with URLs [a, "", c] and position 2, `imageList` is [a, c] and
                    // `startIndex` is 1.
                    if(index<position) {
                        startIndex++;
                    }
                    imageList.add(imageBean.getUrl());
                }
                index++;
            }
            X3Utils.startShowImage(mContext,imageList,startIndex);
        });
    }

    /**
     * Returns the list object passed to the constructor, not a copy.
     */
    public List<CommonResourceInfoBean> getCameraList() {
        return imgList;
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    /**
     * Holds the tile's image, play icon and root layout. `onBindViewHolder` resizes all three each
     * time.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView iv_play;
        RelativeLayout rl_root;

        public CameraNewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image=itemView.findViewById(R.id.iv_image);
            iv_play=itemView.findViewById(R.id.iv_play);
            rl_root=itemView.findViewById(R.id.rl_root);
        }
    }
}

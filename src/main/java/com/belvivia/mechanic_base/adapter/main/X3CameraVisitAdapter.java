/*
 * Feeds an AdapterView with image URLs, followed by one extra cell showing a camera icon. Image
 * cells load through Glide with a shared rounded, center-cropped style, open the full-screen
 * viewer when tapped and remove themselves from the list through their delete button. Tapping the
 * camera cell calls the single IOnItemCameraClick callback. Views are recycled through a tag-held
 * ViewHolder.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3GlideRoundTransform;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.List;

public class X3CameraVisitAdapter extends BaseAdapter {

    private Context mContext;
    private View mView;
    private List<String> imageList = new ArrayList<>();
    IOnItemCameraClick iOnItemCameraClick;
    /**
     * Built once so every image load shares the same center crop and rounded-corner transform with
     * radius 7.
     */
    private final RequestOptions myOptions;

    public X3CameraVisitAdapter(Context context) {
        this.mContext = context;
        myOptions = new RequestOptions()
                .centerCrop()
                .transform(new X3GlideRoundTransform(context, 7));
    }

    public void changeCamera(List<String> imageList) {
        // Keeps the caller's list itself, so deletes made in getView also change the caller's
        // list.
        this.imageList = imageList;
        notifyDataSetChanged();
    }

    public List<String> getImageList() {
        return imageList;
    }

    @Override
    public int getCount() {
        // The extra item is the camera cell at index imageList.size().
        return imageList.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return imageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Padding on the recycled root is set once at inflation. Later calls only rebind the child
        // views found through the tag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.x3_camera_include_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_image = view.findViewById(R.id.iv_image);
            viewHolder.image_delete = view.findViewById(R.id.image_delete);
            viewHolder.iv_play = view.findViewById(R.id.iv_play);
            view.setTag(viewHolder);
            int margin = X3ScreenUtils.dip2px(3.0f, X3MyApp.getInstance().getApp());
            view.setPadding(margin, margin, margin, margin);
            mView = view;
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Log.e("imageSize", imageList.size() + "  ");
        if (i == imageList.size()) {
            // The 30dp inset shrinks the camera icon inside the cell. Memory and disk caching are
            // skipped for it.
            viewHolder.iv_image.setPadding(X3ScreenUtils.dipToPx(30, X3MyApp.getInstance().getApp()), X3ScreenUtils.dipToPx(30, X3MyApp.getInstance().getApp()), X3ScreenUtils.dipToPx(30, X3MyApp.getInstance().getApp()), X3ScreenUtils.dipToPx(30, X3MyApp.getInstance().getApp()));
            boolean zhRCN = LanguageUtiles.isZhRCN();
            if (zhRCN) {
                Glide.with(mContext).load(R.mipmap.x3_camera_wx_all).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(viewHolder.iv_image);
            } else {
                Glide.with(mContext).load(R.mipmap.x3_camera_wx_all).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(viewHolder.iv_image);
            }
            viewHolder.image_delete.setVisibility(View.GONE);
            viewHolder.iv_play.setVisibility(View.GONE);
            viewHolder.iv_image.setVisibility(View.VISIBLE);
            viewHolder.iv_image.setOnClickListener(v -> {
                if (iOnItemCameraClick != null) {
                    iOnItemCameraClick.iOnItemCameraClick();
                }
            });
        } else {
            // Resets the inset because a recycled view may have last been the camera cell.
            viewHolder.iv_image.setPadding(0, 0, 0, 0);
            viewHolder.iv_play.setVisibility(View.GONE);
            Glide.with(mContext).load(imageList.get(i))
                    .apply(new RequestOptions()
                            .apply(myOptions)
                            .error(R.mipmap.x3_car_img_bg)
                            .placeholder(R.mipmap.x3_car_img_bg))
                    .thumbnail(0.1f).into(viewHolder.iv_image);
            viewHolder.image_delete.setVisibility(View.VISIBLE);
            viewHolder.iv_image.setClickable(false);
            viewHolder.iv_image.setOnClickListener(v -> {
                // 跳转到图片展示列表
                X3Utils.startShowImage(mContext, imageList, i);
            });
        }
        // Removes the entry at this cell's index and redraws the whole list, without telling the
        // listener. On the camera cell the button is hidden, so this is only reachable from image
        // cells.
        viewHolder.image_delete.setOnClickListener(v -> {
            if (imageList.size() > 0) {
                imageList.remove(i);
                notifyDataSetChanged();
            }
        });
        return view;
    }

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    class ViewHolder {
        ImageView iv_image, image_delete, iv_play;
    }

    /**
     * Called with no arguments when the camera cell is tapped.
     */
    public interface IOnItemCameraClick {
        /*
         * 点击相机时回调
         * */
        void iOnItemCameraClick();
    }
}

/*
 * Shows a row of photo and video thumbnails backed by a list of AloneImageAndRecordBean, with one
 * camera tile after the last entry, and reports user actions through IOnClickTake.
 * onBindViewHolder makes the row at index imageList.size() the camera tile. Every other row gets
 * its thumbnail and overlays chosen by the entry's upload status. The retry, delete and confirm
 * handlers change the shared list in place and then call the RecyclerView notify methods, so the
 * list held here is the caller's own. One confirmation dialog is built in the constructor and
 * reused by all rows.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.utils.X3GlideRoundTransform;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.kproduce.roundcorners.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowImageSiveAdapter extends RecyclerView.Adapter<ShowImageSiveAdapter.ShowImageHolder> {


    /**
     * The caller's list is kept, not copied, so removals here change it for the caller too. A null
     * list becomes an empty one, so size() can be called without a null check.
     */
    private List<AloneImageAndRecordBean> imageList;
    private Context mContext;
    private RequestOptions myOptions;
    /**
     * Optional listener. Each call is null-checked, so without one the handlers only change local
     * state.
     */
    IOnClickTake iOnClickTake;
    /**
     * Shared by all rows. Each delete tap installs a fresh button callback, replacing the one from
     * the row tapped before.
     */
    private final X3PointDialog delDialog;
    /**
     * Sent back unchanged in iOnAgainUploadImage and iOnDeleteImage, so the listener gets the
     * index this adapter was built with.
     */
    private int titleIndex;

    public ShowImageSiveAdapter (List<AloneImageAndRecordBean> imageList , Context mContext , int titleIndex){
        this.imageList = imageList;
        this.titleIndex = titleIndex;
        if (this.imageList == null){
            this.imageList = new ArrayList<>();
        }
        this.mContext = mContext;
        myOptions = new RequestOptions()
                .centerCrop()
                .error(R.mipmap.x3_car_img_bg)
                .placeholder(R.mipmap.x3_car_img_bg)
                .transform(new X3GlideRoundTransform(mContext, 7));
        // The cast requires mContext to be an Activity. Any other Context throws
        // ClassCastException.
        delDialog = new X3PointDialog((Activity) mContext, "",
                mContext.getString(R.string.x3_affirm_delete_image), mContext.getString(R.string.x3_cancel_info),
                mContext.getString(R.string.x3_affirm_info));
    }

    @NonNull
    @Override
    public ShowImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShowImageHolder(
                LayoutInflater.from(mContext).inflate(R.layout.show_image_sive_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShowImageHolder holder, int position) {
        // The camera tile sits one past the last entry. With 3 entries there are 4 rows and the
        // tile is row 3.
        if (position == imageList.size()) {
            holder.image_delete.setVisibility(View.GONE);
            holder.iv_images.setVisibility(View.VISIBLE);
            holder.iv_image.setVisibility(View.GONE);
            holder.iv_bg.setVisibility(View.GONE);
            holder.pb_bar.setVisibility(View.GONE);
            holder.iv_failed.setVisibility(View.GONE);
            holder.iv_play.setVisibility(View.GONE);
            // Clears the retry handler a holder reused from a failed row would otherwise carry
            // into the camera tile.
            holder.iv_bg.setOnClickListener(null);
            holder.iv_images.setImageResource(R.mipmap.x3_camera);
            holder.iv_images.setOnClickListener(v -> {
                // Here position equals the entry count, so 9 or more entries block adding more.
                // With 9 entries, 9 is above 8, so the toast shows the limit 9 and the listener is
                // not called.
                if (position > 8) {
                    X3ToastUtils.showMessage(String.format(mContext.getString(R.string.x3_upload_mast_nine),9));
                    return;
                }
                if (iOnClickTake != null) {
                    iOnClickTake.iOnClickTakeListener(position);
                }
            });
        } else {
            holder.iv_image.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the camera icon's space in the layout while the
            // thumbnail is visible.
            holder.iv_images.setVisibility(View.INVISIBLE);
            String imagePath = imageList.get(position).getPath();
            // 上传状态(0为开始上传， 1为上传成功  , 2为上传失败,){ZERO 只显示加载中的状态}
            long uploadStatus = imageList.get(position).getUploadStatus();
            // Status 0 shows the overlay with a progress bar and hides delete. Status 1 shows the
            // plain thumbnail with delete. Status 2 shows the overlay with the failed icon and a
            // retry handler. Cases 0 and 1 clear that handler for reused holders. Any other value
            // matches no case and leaves these views as the holder last had them.
            switch ((int)uploadStatus){
                case 0:
                    holder.image_delete.setVisibility(View.GONE);
                    holder.iv_bg.setVisibility(View.VISIBLE);
                    holder.pb_bar.setVisibility(View.VISIBLE);
                    holder.iv_failed.setVisibility(View.GONE);
                    holder.iv_bg.setOnClickListener(null);
                    break;
                case 1:
                    holder.image_delete.setVisibility(View.VISIBLE);
                    holder.iv_bg.setVisibility(View.GONE);
                    holder.pb_bar.setVisibility(View.GONE);
                    holder.iv_failed.setVisibility(View.GONE);
                    holder.iv_bg.setOnClickListener(null);
                    break;
                case 2:
                    holder.image_delete.setVisibility(View.VISIBLE);
                    holder.iv_bg.setVisibility(View.VISIBLE);
                    holder.pb_bar.setVisibility(View.GONE);
                    holder.iv_failed.setVisibility(View.VISIBLE);
                    holder.iv_bg.setOnClickListener(v -> {

                        /*
                            点击的时候 需要判断当前数据是否是 http图片
                                是：标记为上传成功
                                否：需要判断本地是否有图片地址
                                        是：判断图片是否存在，
                                                是：重新上传当前图片
                                                否：删除
                                        否：删除
                        */


                        String httpPath = imageList.get(position).getHttpPath();
                        // An entry with a server path counts as uploaded. Setting status 1 and
                        // rebinding drops the failed overlay without starting another upload.
                        if (!X3StringUtils.isEmpty(httpPath)){
                            imageList.get(position).setUploadStatus(1);
                            notifyItemChanged(position);
                            return;
                        }

                        // 检查当前地址是否有值
                        String path = imageList.get(position).getPath();
                        if (X3StringUtils.isEmpty(path)){
                            // 删除本地的这条数据
                            if (iOnClickTake != null) {
                                // The listener is called before removal, since the path is read
                                // from the entry remove() drops.
                                iOnClickTake.iOnDeleteImage(titleIndex,imageList.get(position).getPath());
                            }
                            imageList.remove(position);
                            notifyItemRemoved(position);
                            // Rows after the removed one are rebound so their click handlers pick
                            // up their new indexes. With 5 items and index 1 removed, 4 rows from
                            // index 1 are rebound, the camera tile included.
                            notifyItemRangeChanged(position , imageList.size() - position + 1);
                            return;
                        }

                        // 然后检查是否有这个文件
                        File file = new File(path);
                        if (!file.exists()){
                            // 删除本地的这条数据
                            if (iOnClickTake != null) {
                                iOnClickTake.iOnDeleteImage(titleIndex,imageList.get(position).getPath());
                            }
                            imageList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position , imageList.size() - position + 1);
                            return;
                        }

                        // 重新上传
                        imageList.get(position).setUploadStatus(0);
                        notifyItemChanged(position);
                        if (iOnClickTake != null) {
                            iOnClickTake.iOnAgainUploadImage(imageList.get(position).getPath(),titleIndex,position);
                        }

                    });
                    break;
            }

            if (!X3StringUtils.isEmpty(imagePath)) {
                // Only ".mp4" paths get the play badge. An empty path hides the badge and the
                // earlier thumbnail.
                holder.iv_play.setVisibility(imagePath.endsWith(".mp4") ? View.VISIBLE : View.GONE);
                if (!imagePath.contains("storage")) {
                    imagePath = "http://"+imagePath;
                }
                // Each load uses its own centerCrop options, with the car background as both
                // placeholder and error image.
                Glide.with(this.mContext)
                        .load(imagePath)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .error(R.mipmap.x3_car_img_bg)
                                .placeholder(R.mipmap.x3_car_img_bg))
                        .into(holder.iv_image);
            } else {
                holder.iv_play.setVisibility(View.GONE);
                // Clearing the pending Glide request stops an earlier load from drawing into this
                // reused view after the fallback image is set.
                Glide.with(this.mContext).clear(holder.iv_image);
                holder.iv_image.setImageResource(R.mipmap.x3_car_img_bg);
            }

            holder.image_delete.setOnClickListener(v -> {
                if (delDialog != null) {
                    delDialog.show();
                }
                // Set on every tap, so the confirm button acts on the row whose delete icon was
                // tapped last.
                delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                    @Override
                    public void iBtnAffirmClick() {
                        long id = imageList.get(position).getId();
                        // An id of 0 reports the path, then removes the entry and rebinds the rows
                        // after it. Any other id keeps the entry, sets status 0 so it shows the
                        // progress overlay, and passes the position to iOnClickRemoveListener.
                        if (id == 0){
                            if (iOnClickTake != null) {
                                iOnClickTake.iOnDeleteImage(titleIndex,imageList.get(position).getPath());
                            }
                            imageList.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position , imageList.size() - position + 1);
                            return;
                        }
                        imageList.get(position).setUploadStatus(0);
                        notifyItemChanged(position);
                        if (iOnClickTake != null) {
                            iOnClickTake.iOnClickRemoveListener(position);
                        }
                    }

                    @Override
                    public void iBtnCancelClick() {

                    }
                });
            });

            // 显示照片
            holder.iv_image.setOnClickListener(v -> {
                // The viewer gets every entry's local path in list order, so position points to
                // the same entry in both lists.
                List<String> imgList = new ArrayList<>();
                for (AloneImageAndRecordBean imageAndRecordBean : imageList){
                    imgList.add(imageAndRecordBean.getPath());
                }
                X3Utils.startShowImage(mContext, imgList, position);
            });
        }
    }

    public void setiOnClickTake(IOnClickTake iOnClickTake) {
        this.iOnClickTake = iOnClickTake;
    }

    @Override
    public int getItemCount() {
        // One row more than the entry count, for the camera tile. An empty list still gives the
        // single camera row.
        return X3StringUtils.isListEmpty(imageList) ? 1 : imageList.size() + 1;
    }

    /**
     * Holds one tile's views: thumbnail, camera icon, delete icon, play badge, failed icon, status
     * overlay and progress bar.
     */
    class ShowImageHolder extends RecyclerView.ViewHolder {

        RoundImageView iv_image;

        ImageView image_delete;

        ImageView iv_images;

        ImageView iv_play;

        ImageView iv_failed;

        ImageView iv_bg;


        ProgressBar pb_bar;

        public ShowImageHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_images = itemView.findViewById(R.id.iv_images);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            pb_bar = itemView.findViewById(R.id.pb_bar);
        }
    }

    /**
     * Host callbacks: the camera tile was tapped, a confirmed delete hit an entry with a non-zero
     * id, a failed local file should be uploaded again, or an entry was dropped from the list.
     */
    public interface IOnClickTake {
        void iOnClickTakeListener(int position);

        void iOnClickRemoveListener(int position);

        void iOnAgainUploadImage(String path, int titleIndex , int position);

        void iOnDeleteImage(int titleIndex,String path);
    }
}

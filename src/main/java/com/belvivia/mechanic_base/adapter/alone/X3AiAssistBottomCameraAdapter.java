/*
 * Shows an upload grid for one set of photos and videos. Adapter row 0 is a camera tile and rows 1
 * to n show the entries of imgList, so entry index i always maps to row i + 1. Callers fill the
 * list with changeData and addData, and the path-matching changeData overload updates an entry's
 * id and upload status once an upload ends. Each image row draws one of three upload states. Its
 * retry and delete actions either change imgList here or pass the work to the IOnItemCameraClick
 * listener, which also receives camera-tile taps.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//支持多类型布局
public class X3AiAssistBottomCameraAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Must be an Activity, because the constructor casts it to build the delete dialog.
     */
    private Context mContext;
    /**
     * Backing list; it is always one shorter than getItemCount because of the camera tile.
     */
    private List<AloneImageAndRecordBean>imgList=new ArrayList<>();
    IOnItemCameraClick iOnItemCameraClick;
    /**
     * One dialog is shared by every row, and each delete tap replaces its button listener, so a
     * confirm acts on the row tapped last.
     */
    private final X3PointDialog delDialog;
    /**
     * When false, the camera tile is hidden whatever the list size, and only images show.
     */
    private boolean isCamera;
    /**
     * The tile shows only while the list holds fewer entries than this; with a limit of 9 it shows
     * at 8 entries and hides at 9.
     */
    private int picCountLimit;
    public X3AiAssistBottomCameraAdapter(Context mContext, boolean isCamera,int picCountLimit) {
        this.mContext = mContext;
        this.isCamera = isCamera;
        this.picCountLimit=picCountLimit;
        // Throws ClassCastException if the context is not an Activity. The dialog has an empty
        // title, a delete-confirmation message and cancel and confirm buttons.
        delDialog = new X3PointDialog((Activity) mContext, "", mContext.getString(R.string.x3_affirm_delete_image), mContext.getString(R.string.x3_cancel_info), mContext.getString(R.string.x3_affirm_info));
    }
    /**
     * Replaces the contents rather than the list object, so the reference handed out by
     * getImageList stays current; the entries themselves are the caller's objects.
     */
    public void changeData(List<AloneImageAndRecordBean>imageAndRecordBeans){
        imgList.clear();
        imgList.addAll(imageAndRecordBeans);
        notifyDataSetChanged();
    }
    /**
     * Returns the internal list itself, so a caller that changes it must notify this adapter.
     */
    public List<AloneImageAndRecordBean>getImageList(){
        return imgList;
    }
    public void addData(AloneImageAndRecordBean imageAndRecordBeans){
        imgList.add(imageAndRecordBeans);
        // After the add, size equals the new entry's adapter row, because row 0 is the camera
        // tile. With 3 images, the new entry is index 3, row 4, and size 4. The camera tile is
        // rebound, since it hides once the limit is reached.
        notifyItemInserted(imgList.size());
        notifyItemChanged(0);
    }
    /**
     * Matches by path, not by index: the first entry with an equal path gets the new id and upload
     * status. An empty path or no match changes nothing.
     */
    public void changeData(AloneImageAndRecordBean imageAndRecordBeans,int imageIndex){
        String path = imageAndRecordBeans.getPath();
        if(X3StringUtils.isEmpty(path)) return;
        for(int i=0;i<imgList.size();i++){
            if(path.equals(imgList.get(i).getPath())){
                imgList.get(i).setId(imageAndRecordBeans.getId());
                imgList.get(i).setUploadStatus(imageAndRecordBeans.getUploadStatus());
                // Row 0 is the camera tile, so entry i is shown in row i + 1.
                notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * An index at or past the end is ignored.
     */
    public void deleteImage(int imageIndex) {
        if(imageIndex>=imgList.size()) return;
        imgList.remove(imageIndex);
        // Row 0 is the camera tile, so entry imageIndex was shown in row imageIndex + 1.
        notifyItemRemoved(imageIndex + 1);
        // Rebinds from row imageIndex to the last row, so rows that moved up capture their new
        // entry index in their click handlers. With 3 entries and index 1 removed, size becomes 2
        // and rows 1 and 2 are rebound.
        notifyItemRangeChanged(imageIndex, imgList.size()+1 - imageIndex);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 is an image row and gets the holder with upload progress and failure views; any
        // other type is the camera tile. Both use the same layout.
        if(viewType==0){
            return new CameraNewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_ai_assist_camera, parent, false));
        }
        return new CameraClickHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_ai_assist_camera, parent, false));
    }

    /**
     * Handlers set here close over this binding's position, which is why every insert or removal
     * is followed by rebinding the rows that shifted.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
       if(itemViewType==0){
            // Entry index for this row, one less than the row because row 0 is the camera tile.
            final int finalPosition = position-1;
            CameraNewHolder newHolder = (CameraNewHolder) holder;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) newHolder.iv_image.getLayoutParams();
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            int holderSize = 62;
            // Four tiles fill the screen width after 62dp is subtracted. On a 1080px screen at
            // density 3, 62dp is 186px, and (1080 - 186) / 4 gives 223px per side.
            int itemH = (screenWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 4;
            lp.height = itemH;
            lp.width = itemH;
            lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            newHolder.iv_image.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) newHolder.iv_bg.getLayoutParams();
            lp1.height = itemH;
            lp1.width = itemH;
            lp1.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            newHolder.iv_bg.setLayoutParams(lp1);
            ((CameraNewHolder) holder).iv_image.setImageAlpha(255);
            ( (CameraNewHolder) holder).iv_image.setTransitionName("share");
           String imagePath = imgList.get(finalPosition).getPath();
           long uploadStatus = imgList.get(finalPosition).getUploadStatus();
            // Status 0 shows the progress bar over the background overlay with no delete button.
            // Status 1 shows only the delete button. Status 2 shows the failure mark and the
            // delete button, and makes the overlay tappable to retry. States 0 and 1 clear the
            // overlay listener because a holder may be recycled from a failed row.
            switch ((int) uploadStatus){
                case 0://上传中
                    newHolder.image_delete.setVisibility(View.GONE);
                    newHolder.iv_bg.setVisibility(View.VISIBLE);
                    newHolder.pb_bar.setVisibility(View.VISIBLE);
                    newHolder.iv_failed.setVisibility(View.GONE);
                    newHolder.iv_bg.setOnClickListener(null);
                    break;
                case 1://已经上传
                    newHolder.image_delete.setVisibility(View.VISIBLE);
                    newHolder.iv_bg.setVisibility(View.GONE);
                    newHolder.pb_bar.setVisibility(View.GONE);
                    newHolder.iv_failed.setVisibility(View.GONE);
                    newHolder.iv_bg.setOnClickListener(null);
                    break;
                case 2://上传失败
                    newHolder.image_delete.setVisibility(View.VISIBLE);
                    newHolder.iv_bg.setVisibility(View.VISIBLE);
                    newHolder.pb_bar.setVisibility(View.GONE);
                    newHolder.iv_failed.setVisibility(View.VISIBLE);
                    // Retry checks in order. An entry that already has a server httpPath is just
                    // marked uploaded. One with no local path, or whose file no longer exists, is
                    // dropped. Otherwise it goes back to uploading and the listener is asked to
                    // upload its path again.
                    newHolder.iv_bg.setOnClickListener(v -> {
                        String httpPath = imgList.get(finalPosition).getHttpPath();
                        // A non-empty httpPath without the local-store marker means the server
                        // already holds the file, so no second upload is started.
                        if(!X3StringUtils.isEmpty(httpPath)&&!httpPath.contains(X3FileUtils.LOCAL_STORE_SYMBOL)){//已经上传到服务器
                            imgList.get(finalPosition).setUploadStatus(1);
                            notifyItemChanged(finalPosition + 1);
                            if(iOnItemCameraClick!=null){
                                iOnItemCameraClick.iOnDeleteImage(imgList);
                            }
                            return;
                        }
                        String path = imgList.get(finalPosition).getPath();
                        if(X3StringUtils.isEmpty(path)){
                            imgList.remove(finalPosition);
                            notifyItemRemoved(finalPosition + 1);
                            // Same rebind range as deleteImage, so rows after the removed one pick
                            // up their new indexes.
                            notifyItemRangeChanged(finalPosition, imgList.size()+1 - finalPosition);
                            if(iOnItemCameraClick!=null){
                                iOnItemCameraClick.iOnDeleteImage(imgList);
                            }
                            return;
                        }
                        File file=new File(path);
                        if(!file.exists()){//图片已删除
                            imgList.remove(finalPosition);
                            notifyItemRemoved(finalPosition + 1);
                            notifyItemRangeChanged(finalPosition, imgList.size()+1 - finalPosition);
                            if(iOnItemCameraClick!=null){
                                iOnItemCameraClick.iOnDeleteImage(imgList);
                            }
                            return;
                        }
                        // Setting status 0 before the callback shows the progress bar at once; the
                        // path-matching changeData later sets the final status.
                        imgList.get(finalPosition).setUploadStatus(0);
                        notifyItemChanged(finalPosition + 1);
                        if(iOnItemCameraClick!=null){
                            iOnItemCameraClick.iOnAgainUploadImage(imgList.get(finalPosition).getPath());
                        }
                    });
                    break;
            }
            if(!X3StringUtils.isEmpty(imagePath)){
                // Entries whose path ends in .mp4 show the play icon.
                if(imagePath.endsWith(".mp4")){//视频
                    newHolder.iv_play.setVisibility(View.VISIBLE);
                }else{
                    newHolder.iv_play.setVisibility(View.GONE);
                }
            }
            if (!X3StringUtils.isEmpty(imagePath)) {
                newHolder.iv_play.setVisibility(imagePath.endsWith(".mp4") ? View.VISIBLE : View.GONE);
                if (!imagePath.contains(X3FileUtils.LOCAL_STORE_SYMBOL) && !imagePath.contains("http://") && !imagePath.contains("https://")) {
                    imagePath = X3StringUtils.getImageUrl(imagePath);
                }
                X3GlideNewUtils.loadRoundCornerImage(mContext, imagePath,((CameraNewHolder) holder).iv_image, X3ScreenUtils.dipToPx(4, mContext), R.mipmap.x3_car_img_bg);
            }
            ( (CameraNewHolder) holder).iv_image.setClickable(false);

            (( CameraNewHolder) holder).iv_image.setOnClickListener(v -> {
                List<String> imageList = new ArrayList<>();
                for (AloneImageAndRecordBean imageBean : imgList) {
                    imageList.add(imageBean.getPath());
                }
                X3Utils.startShowImage(mContext, imageList, finalPosition);
            });
            ( (CameraNewHolder) holder).image_delete.setOnClickListener(view -> {
                if (delDialog != null) {
                    delDialog.show();
                }
                delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                    @Override
                    public void iBtnCancelClick() {
                    }

                    @Override
                    public void iBtnAffirmClick() {
                       // Checks the captured index against the current size, since the list may
                       // have shrunk while the dialog was open.
                       if (imgList.size() > 0 && finalPosition < imgList.size()) {
                           long id = imgList.get(finalPosition).getId();
                            // An entry with id 0 and a local-store path never reached the server,
                            // so it is removed here and the list is reported. Any other entry goes
                            // to status 0, showing progress, and the listener is asked to delete
                            // it with its id, index and path.
                            if(id==0&&imgList.get(finalPosition).getPath().contains(X3FileUtils.LOCAL_STORE_SYMBOL)){//还未上传到服务器
                                imgList.remove(finalPosition);
                                notifyItemRemoved(finalPosition + 1);
                                notifyItemRangeChanged(finalPosition, imgList.size()+1 - finalPosition);
                                if(iOnItemCameraClick!=null){
                                    iOnItemCameraClick.iOnDeleteImage(imgList);
                                }
                                return;
                            }
                            imgList.get(finalPosition).setUploadStatus(0);
                           notifyItemChanged(finalPosition + 1);
                           if (iOnItemCameraClick != null) {
                               iOnItemCameraClick.iOnDeleteClick(id, finalPosition,imgList.get(finalPosition).getPath());
                           }
                        }
                    }
                });
            });
        }else{
            // Camera tile: a fixed camera image at the same size as the image tiles, with delete
            // and play icons hidden.
            CameraClickHolder clickHolder = (CameraClickHolder) holder;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clickHolder.iv_image.getLayoutParams();
            int screenWidth = X3ScreenUtils.getScreenWidth(mContext);
            int holderSize = 62;
            int itemH = (screenWidth - X3ScreenUtils.dipToPx(holderSize, mContext)) / 4;
            lp.height = itemH;
            lp.width = itemH;
            lp.topMargin = X3ScreenUtils.dipToPx(10, mContext);
            clickHolder.iv_image.setLayoutParams(lp);
            clickHolder.iv_image.setImageAlpha(255);
            clickHolder.iv_image.setImageResource(R.mipmap.x3_ai_camera_holder);
            clickHolder.image_delete.setVisibility(View.GONE);
            clickHolder.iv_play.setVisibility(View.GONE);
            if(isCamera){
                // addData rebinds row 0, so this check runs again after each new entry.
                if(picCountLimit>imgList.size()){//未达到张数上限
                    clickHolder.iv_image.setVisibility(View.VISIBLE);
                }else{//强制隐藏
                    clickHolder.iv_image.setVisibility(View.GONE);
                }

                clickHolder.iv_image.setOnClickListener(v -> {
                    if (iOnItemCameraClick != null) {
                        // position is 0 here, since only row 0 is given the tile type within
                        // getItemCount.
                        iOnItemCameraClick.iOnItemCameraClick(position);
                    }
                });
            }else{
                clickHolder.iv_image.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the same internal list as getImageList.
     */
    public List<AloneImageAndRecordBean>getCameraList(){
        return imgList;
    }

    public void setiOnItemCameraClick(IOnItemCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    @Override
    public int getItemCount() {
        // One extra row for the camera tile, even when the tile is hidden or the list is empty.
        return imgList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is type 1 (camera tile) and rows 1 to size are type 0 (images); the last branch
        // covers positions past getItemCount.
        if(position==0){
            return 1;
        }else if(position<imgList.size()+1){
            return 0;
        }else {
            return 1;
        }
    }

    /**
     * Views of an image row, including the background overlay, failure mark and progress bar used
     * by the upload states.
     */
    class CameraNewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image;
        ImageView image_delete;
        ImageView iv_play;
        ImageView iv_failed;
        ImageView iv_bg;
        ProgressBar pb_bar;//上传进度

        public CameraNewHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_failed = itemView.findViewById(R.id.iv_failed);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            pb_bar = itemView.findViewById(R.id.pb_bar);
        }
    }

    /**
     * Camera tile holder; it looks up only the image, delete and play views of the shared layout.
     */
    class CameraClickHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        ImageView image_delete;
        ImageView iv_play;

        public CameraClickHolder(@NonNull View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            image_delete = itemView.findViewById(R.id.image_delete);
            iv_play = itemView.findViewById(R.id.iv_play);
        }
    }




    public interface IOnItemCameraClick {
        /**
         * Camera tile tapped; receives row 0.
         */
        void iOnItemCameraClick(int position);

        /**
         * Confirmed delete of an entry not handled locally; the entry stays in the list with
         * status 0 until the caller acts.
         */
        void iOnDeleteClick(long id, int position, String path);

        /**
         * Retry of a failed upload; path is non-empty and names a file that existed at the time of
         * the tap.
         */
        void iOnAgainUploadImage(String path);

        /**
         * Receives the whole internal list after an entry here was removed or marked uploaded.
         */
        void iOnDeleteImage(List<AloneImageAndRecordBean>imgList);
    }


}

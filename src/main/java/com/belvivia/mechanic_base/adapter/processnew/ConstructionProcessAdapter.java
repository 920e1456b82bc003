/*
 * Renders each procedure template entry as a row with a title, a required star, a three-column
 * photo grid, a comment field and a delete button, taking that row's photos from pImageList at the
 * same index. Photo, comment and delete events go to IOnClickPhoto or IOnClickTitle with a key
 * made of the entry name followed by its position, so "Wash" at position 2 gives "Wash2".
 * changeRequiredShow switches a mode in which rows whose entry needs no photo collapse to zero
 * height. Listeners are read when an event fires, so they can be set after the adapter is
 * attached.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConstructionProcessAdapter extends RecyclerView.Adapter<ConstructionProcessAdapter.ShowImageHolder> {

    /**
     * Entries backing each row; the comment watcher writes evaluation back into them, so the text
     * survives rebinding.
     */
    List<ProcessNewBean.ProcedureTempletEntityListDTO> imageList;

    /**
     * Photos per row, matched by index to imageList; it may be shorter or empty, and a row with no
     * matching list gets an empty one.
     */
    private List<List<AloneImageAndRecordBean>> pImageList;
    private Context mContext;
    private int deleteIndex;// 删除的下标
    private boolean isShowRequired;// 是否显示必填项

    public ConstructionProcessAdapter(List<ProcessNewBean.ProcedureTempletEntityListDTO> imageList, List<List<AloneImageAndRecordBean>> pImageList, Context context) {
        this.imageList = imageList;
        mContext = context;
        this.pImageList = pImageList;
    }

    /**
     * Rebinds every row so each one's height is re-evaluated against the new mode.
     */
    public void changeRequiredShow(boolean showRequired) {
        isShowRequired = showRequired;
        notifyDataSetChanged();
    }

    private boolean isShowNotNeedPhoto = false;

    public boolean isShowNotNeedPhoto() {
        return isShowNotNeedPhoto;
    }

    public void setShowNotNeedPhoto(boolean showNotNeedPhoto) {
        isShowNotNeedPhoto = showNotNeedPhoto;
    }

    @NonNull
    @Override
    public ShowImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShowImageHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_constractionprocess, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ShowImageHolder holder, int position) {
        // An empty name hides the title and clears its text, so a recycled holder shows no
        // leftover name.
        holder.tv_name.setVisibility(X3StringUtils.isEmpty(imageList.get(position).name) ? View.GONE : View.VISIBLE);
        if (imageList.get(position).isCustomeProcess)
            holder.tv_name.setText(X3StringUtils.isEmpty(imageList.get(position).name) ? "" : imageList.get(position).name);
        else
            holder.tv_name.setText(X3StringUtils.isEmpty(imageList.get(position).name) ? "" : imageList.get(position).name);
        // A new three-column GridLayoutManager is set on every bind.
        holder.rlv_photo.setLayoutManager(new GridLayoutManager(mContext, 3));

        // Rows needing photos are reset to WRAP_CONTENT because a recycled holder may still carry
        // height 0 from a collapsed row.
        if (!imageList.get(position).needPhoto) {
            changeShowRequired(holder);
        } else {
            holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // The star shows only when the entry has a name and needs a photo; INVISIBLE keeps its
        // space so titles stay aligned.
        if (X3StringUtils.isEmpty(imageList.get(position).name))
            holder.tv_star.setVisibility(View.INVISIBLE);
        else{
            if(!imageList.get(position).needPhoto)
                holder.tv_star.setVisibility(View.INVISIBLE);
            else
                holder.tv_star.setVisibility(View.VISIBLE);
        }
        holder.iv_check.setVisibility(X3StringUtils.isListEmpty(imageList.get(position).exampleImgUrlList) ? View.GONE : View.GONE);
        List<AloneImageAndRecordBean> iList = null;
        // Falls back to an empty list when pImageList is empty or too short; with two lists,
        // position 3 gets an empty one.
        if (X3StringUtils.isListEmpty(pImageList) || position > pImageList.size() - 1) {

        } else
            iList = pImageList.get(position);
        if (X3StringUtils.isListEmpty(iList)) {
            iList = new ArrayList<>();
        }
        // The old watcher is removed before setText so restoring the stored evaluation does not
        // fire it, and so recycled holders do not collect one watcher per bind.
        if (holder.commentWatcher != null)
            holder.ed_inner_item_voice.removeTextChangedListener(holder.commentWatcher);
        holder.ed_inner_item_voice.setText(imageList.get(position).evaluation);
        // Typed text is stored into evaluation and reported only while iOnClickPhoto is set; with
        // no listener the edit is not written back.
        holder.commentWatcher = new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                if (iOnClickPhoto != null) {
                    imageList.get(position).evaluation = content;
                    iOnClickPhoto.iOnClickItemComment(content, position, imageList.get(position).name + position, "", true);
                }
            }
        };
        holder.ed_inner_item_voice.addTextChangedListener(holder.commentWatcher);
        // A fresh nested adapter is built on every bind with this row's position, and its
        // callbacks capture that bind-time position, so data changes must be followed by a notify
        // to keep keys aligned.
        X3CameraNewAdapter newAdapter = new X3CameraNewAdapter(mContext, true, position, 9);
        newAdapter.setWork(true);
        holder.rlv_photo.setAdapter(newAdapter);
        newAdapter.changeData(iList);
        newAdapter.setiOnItemCameraClick(new X3CameraNewAdapter.IOnItemCameraClick() {
            @Override
            public void iOnItemCameraClick(int mPosition, long psystemId, long pItemId, long itemId) {
                // Passes the nested adapter's item count minus one as imageSize, along with its
                // current image list.
                if (iOnClickPhoto != null)
                    iOnClickPhoto.iOnClickTakePicture(position, imageList.get(position).name + position, newAdapter.getItemCount() - 1, newAdapter.getImageList());
            }

            @Override
            public void iOnDeleteClick(long systemId, int mPosition, int itemPosition, String imageUrl, long dsSystemId, long dtffItemId, long indexId) {
                if (iOnClickPhoto != null)
                    iOnClickPhoto.iOnClickRemovePicture(position, imageList.get(position).name + position, newAdapter.getItemCount() - 1, mPosition);
            }

            @Override
            public void iOnAgainUploadImage(String path, int mPosition, int itemPosition, long defectSystemId, long dtffItemId, long optionId) {
                if (iOnClickPhoto != null)
                    iOnClickPhoto.iOnAgainUploadImage(path, mPosition, imageList.get(position).name + position);
            }

            @Override
            public void iOnDeleteImage(int mPosition, List<AloneImageAndRecordBean> mList, long dtffSystemId, long dtffItemId) {
                if (iOnClickPhoto != null)
                    iOnClickPhoto.iOnDeleteImage(mPosition, mList, imageList.get(position).name + position);
            }
        });

        holder.iv_check.setOnClickListener(view -> {

        });

        // Delete shows for custom entries and for entries not flagged standardOrNot; standard
        // non-custom entries hide it.
        if (imageList.get(position).isCustomeProcess || !imageList.get(position).standardOrNot)
            holder.iv_delete.setVisibility(View.VISIBLE);
        else {
            holder.iv_delete.setVisibility(View.GONE);
        }
        holder.iv_delete.setOnClickListener(view -> {
            if (iOnClickTitle != null) {
                // haveImages is worked out at click time with a bounds check, so photos added
                // after binding count, and a missing list gives false.
                boolean haveImages = pImageList != null && position < pImageList.size() && !X3StringUtils.isListEmpty(pImageList.get(position));// 判断是有存在图片
                iOnClickTitle.inOnClickDelete(imageList.get(position).name + position, haveImages);
            }
        });
        // Title clicks are reported only for custom entries, passing serviceBaseSn as the templet
        // number.
        holder.tv_name.setOnClickListener(view -> {
            if (iOnClickTitle != null && imageList.get(position).isCustomeProcess)
                iOnClickTitle.iOnClickTitle(position, imageList.get(position).name, imageList.get(position).serviceBaseSn);
        });
    }

    /**
     * In required-only mode a height of 0 hides the row while keeping it in the adapter; otherwise
     * it wraps its content. setLayoutParams is called so the new height is applied.
     */
    private void changeShowRequired(RecyclerView.ViewHolder newholder) {
        ViewGroup.LayoutParams itemLayout = newholder.itemView.getLayoutParams();
        if (isShowRequired) {
            itemLayout.height = 0;
        } else {
            itemLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        newholder.itemView.setLayoutParams(itemLayout);
    }


    class ShowImageHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private RecyclerView rlv_photo;
        ImageView iv_check;
        private TextView tv_star;
        ImageView iv_delete;
        private LinearLayout ll_inner_item_comment;
        private EditText ed_inner_item_voice;
        /**
         * Kept on the holder so the next bind can detach it before attaching a new one.
         */
        private TextWatcher commentWatcher;

        public ShowImageHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            rlv_photo = itemView.findViewById(R.id.rlv_photo);
            iv_check = itemView.findViewById(R.id.iv_check);
            tv_star = itemView.findViewById(R.id.tv_star);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            ll_inner_item_comment = itemView.findViewById(R.id.ll_inner_item_comment);
            ed_inner_item_voice = itemView.findViewById(R.id.ed_inner_item_voice);
        }
    }


    /**
     * Receives photo and comment events; without it taps in the grid and typed comments are not
     * reported.
     */
    IOnClickPhoto iOnClickPhoto;

    public void setiOnClickPhoto(IOnClickPhoto iOnClickPhoto) {
        this.iOnClickPhoto = iOnClickPhoto;
    }

    public interface IOnClickPhoto {
        void iOnClickTakePicture(int position, String tempKey, int imageSize, List<AloneImageAndRecordBean> mList);

        void iOnClickRemovePicture(int position, String tempKey, int imageSize, int imagePosition);

        void iOnAgainUploadImage(String path, int position, String tempKey);

        void iOnDeleteImage(int position, List<AloneImageAndRecordBean> mList, String tempKey);

        void iOnClickItemComment(String content, int position, String key, String dsItemId, boolean isDTFF);
    }

    /**
     * Receives title and delete taps; without it both are ignored.
     */
    IOnClickTitle iOnClickTitle;

    public void setIOnClickTitle(IOnClickTitle iOnClickTitle) {
        this.iOnClickTitle = iOnClickTitle;
    }

    public interface IOnClickTitle {
        void iOnClickTitle(int position, String name, String templetSn);

        void inOnClickDelete(String index, boolean has);

    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

}

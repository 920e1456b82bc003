/*
 * Feeds a list view of photo folders with one extra leading row. Row 0 totals the files of all
 * folders and borrows the first folder's cover, and row n shows folder n-1. setData copies the
 * given folders. Each row view reuses the FolderHolder stored in its tag.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.camera.Folder;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表。第 0 行是“最近照片”（全部文件），其后每行一个文件夹：封面、名称和数量
 */
public class X3FolderAdapter extends BaseAdapter {
    private Context mContext;
    private List<Folder> mFolders = new ArrayList<>();

    public X3FolderAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<Folder> folders) {
        mFolders.clear();
        if (folders != null) {
            mFolders.addAll(folders);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is one row more than there are folders: 3 folders give 4 rows, and no folders
        // still give 1.
        return mFolders.size() + 1;
    }

    /**
     * Row 0, the recent-photos entry, has no folder.
     */
    @Override
    public Folder getItem(int position) {
        // Row n maps to index n-1, so row 2 returns mFolders.get(1).
        return position == 0 ? null : mFolders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder;
        // The holder is kept in the view's tag, so a recycled row skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_folder_item, parent, false);
            holder = new FolderHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }
        if (position == 0) {
            holder.tv_name.setText(mContext.getString(R.string.x3_near_photo));
            holder.tv_num.setText(String.valueOf(getTotalImageSize()));
            // Row 0 shows the first folder's cover. With no folders, or no cover, the image is
            // cleared because a recycled view may still hold another row's picture.
            if (!mFolders.isEmpty() && mFolders.get(0).cover != null) {
                X3GlideNewUtils.loadNormalImage(mContext, mFolders.get(0).cover.path, holder.iv_cover, 0);
            } else {
                holder.iv_cover.setImageDrawable(null);
            }
        } else {
            Folder folder = getItem(position);
            holder.tv_name.setText(folder.name);
            // A folder whose images list is null shows 0.
            holder.tv_num.setText(String.valueOf(folder.images == null ? 0 : folder.images.size()));
            if (folder.cover != null) {
                X3GlideNewUtils.loadNormalImage(mContext, folder.cover.path, holder.iv_cover, 0);
            } else {
                holder.iv_cover.setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Number of files over all folders, shown on the recent-photos row.
     */
    private int getTotalImageSize() {
        // For example, folders holding 5, null and 2 images add up to 7.
        int size = 0;
        for (Folder folder : mFolders) {
            if (folder.images != null) {
                size += folder.images.size();
            }
        }
        return size;
    }

    static class FolderHolder {
        ImageView iv_cover;
        TextView tv_name;
        TextView tv_num;

        FolderHolder(View view) {
            iv_cover = view.findViewById(R.id.iv_cover);
            tv_name = view.findViewById(R.id.tv_name);
            tv_num = view.findViewById(R.id.tv_num);
        }
    }
}

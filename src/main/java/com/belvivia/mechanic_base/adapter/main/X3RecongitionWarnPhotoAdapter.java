/*
 * Gives a RecyclerView one row per string in its list, inflating a row layout that holds a single
 * photo view. setList copies the strings into the adapter's own list and redraws.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;

public class X3RecongitionWarnPhotoAdapter extends RecyclerView.Adapter<X3RecongitionWarnPhotoAdapter.RecongitionWarnPhotoHolder> {
    private Context mContext;
    private List<String> mList;

    public X3RecongitionWarnPhotoAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * Clears then copies, so the adapter never shares the caller's list. Passing null throws after
     * the old contents are gone.
     */
    public void setList(List<String> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecongitionWarnPhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecongitionWarnPhotoHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_main_recognition_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecongitionWarnPhotoHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RecongitionWarnPhotoHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo;

        public RecongitionWarnPhotoHolder(@NonNull View itemView) {
            super(itemView);
            iv_photo = itemView.findViewById(R.id.iv_photo);
        }
    }
}

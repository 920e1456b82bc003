/*
 * Creates one row per sample resource from the inner sample info layout, and the row count follows
 * the list size, with 0 for a null list. No data is bound to these rows. The holder declares a
 * nested RecyclerView field but never looks it up, so rlv_inner stays null.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.resource.ResourceBean;

import java.util.ArrayList;

public class X3CameraSampleInfoInnerAdapter extends RecyclerView.Adapter<X3CameraSampleInfoInnerAdapter.SampleHolder> {
    private Context mContext;
    private ArrayList<ResourceBean> exampleResourceList;

    public X3CameraSampleInfoInnerAdapter(Context context, ArrayList<ResourceBean> exampleResourceList) {
        mContext = context;
        this.exampleResourceList = exampleResourceList;
    }

    @NonNull
    @Override
    public SampleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SampleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_sample_info_inner_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SampleHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return exampleResourceList == null ? 0 : exampleResourceList.size();
    }

    public static class SampleHolder extends RecyclerView.ViewHolder {
        RecyclerView rlv_inner;

        public SampleHolder(@NonNull View itemView) {
            // Only the base constructor runs here, so rlv_inner keeps its default null.
            super(itemView);
        }
    }
}

/*
 * Lists assistant entries as rows with a title and content, or a single placeholder row when there
 * is no data. mEmptyType serves two purposes: it is the item count in the empty case and it
 * switches the view type. EMPTY_VIEW (1) gives one placeholder row of type 1, while 0 means real
 * rows of the default type 0. Each of the three change methods replaces or appends the data,
 * recomputes the flag, and then notifies the RecyclerView.
 */
package com.belvivia.mechanic_base.adapter.visit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ground.GroundPushBean;
import com.belvivia.mechanic_base.bean.little.LittleAssistantBean;
import com.belvivia.mechanic_base.utils.X3GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 小助手列表
 */
public class X3LittleAssistantAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<LittleAssistantBean> mList;
    /**
     * Used both as the view type of the placeholder and as the row count that getItemCount returns
     * when the list is empty.
     */
    private final int EMPTY_VIEW = 0x0001;
    private int mEmptyType = 0;
    private final RequestOptions myOptions;
    /**
     * Holds the row index last passed to changeTopData; -1 means the whole list is redrawn.
     */
    private int refreshIndex = -1;

    public X3LittleAssistantAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        mEmptyType = EMPTY_VIEW;
        // Glide options are built once here: centre crop, no animation, the transformed resource
        // cached on disk, and rounded corners through X3GlideRoundTransform with 4.
        myOptions = new RequestOptions()
                .centerCrop()
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new X3GlideRoundTransform(mContext, 4));
    }

    /**
     * Keeps the caller's list by reference. A refreshIndex of -1 redraws every row, while a
     * refreshIndex of 3 calls notifyItemChanged(3) and redraws only that row.
     */
    public void changeTopData(List<LittleAssistantBean> mList, int refreshIndex) {
        this.mList = mList;
        this.refreshIndex = refreshIndex;
        if (this.mList != null && this.mList.size() > 0) {
            mEmptyType = 0;
        } else {
            mEmptyType = EMPTY_VIEW;
        }
        if (refreshIndex == -1) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(refreshIndex);
        }
    }

    public void changeData(List<LittleAssistantBean> littleAssistantBean) {
        this.mList = littleAssistantBean;
        if (mList != null && mList.size() > 0) {
            mEmptyType = 0;
        } else {
            mEmptyType = EMPTY_VIEW;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends directly into the list held now, which may be the caller's list from changeData or
     * changeTopData. mList must be non-null here, because addAll runs before the null check.
     */
    public void changeBottomData(List<LittleAssistantBean> littleAssistantBean) {
        mList.addAll(littleAssistantBean);
        if (mList != null && mList.size() > 0) {
            mEmptyType = 0;
        } else {
            mEmptyType = EMPTY_VIEW;
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_post_son_item, parent, false));
        } else {
            return new AssistantHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_little_assistant_adapter, parent, false));
        }


    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 0 is the default returned by super.getItemViewType and marks a data row.
        if (getItemViewType(position) == 0) {
            AssistantHolder viewHolder = (AssistantHolder) holder;
            viewHolder.content_tv.setText(mList.get(position).getContent());
            viewHolder.little_title_tv.setText(mList.get(position).getName());
        } else {
            EmptyHolder viewHolder = (EmptyHolder) holder;
            // Clears any click listener so that tapping the placeholder does nothing.
            viewHolder.itemView.setOnClickListener(null);
        }


    }

    @Override
    public int getItemCount() {
        // Five items give 5 rows. A null or empty list gives mEmptyType, which is 1 from the
        // constructor and the change methods, so one placeholder row is shown.
        return mList != null && mList.size() > 0 ? mList.size() : mEmptyType;


    }

    IOnClickCustom iOnClickCustom;

    public void setiOnClickCustom(IOnClickCustom onClickCustom) {
        this.iOnClickCustom = onClickCustom;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports EMPTY_VIEW while the flag is set, so the data-row branch of
        // onBindViewHolder is never reached with an empty list.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    public interface IOnClickCustom {
        void iOnClickVisit(GroundPushBean pushBean);
    }


    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }

    class AssistantHolder extends RecyclerView.ViewHolder {
        private TextView content_tv;
        private TextView little_title_tv;


        public AssistantHolder(@NonNull View itemView) {
            super(itemView);
            content_tv = itemView.findViewById(R.id.content_tv);
            little_title_tv = itemView.findViewById(R.id.little_title_tv);
        }
    }
}

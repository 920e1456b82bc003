/*
 * Lists incomplete-data entries, each row showing its description and a check button, and hands
 * the entry of a pressed button to an IOnClickToAlone callback. The list starts empty.
 * changeUnComplete swaps in a new list and refreshes every row. The callback setter returns the
 * adapter, so it can be chained right after construction.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.UnCompleteBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 未完整数据 适配器
 */
public class X3UnCompleteAdapter extends RecyclerView.Adapter<X3UnCompleteAdapter.X3UnCompleteHolder>{

    private List<UnCompleteBean> mList;
    private Context mContext;

    /**
     * Fixed at construction and read in onBindViewHolder to choose the title branch.
     */
    private boolean isDx;

    public X3UnCompleteAdapter(Context mContext,boolean isDx) {
        this.mContext = mContext;
        mList=new ArrayList<>();
        this.isDx=isDx;
    }

    /**
     * Keeps the caller's list by reference and calls notifyDataSetChanged so all rows rebind. The
     * list must not be null, because getItemCount calls size on it.
     */
    public void changeUnComplete(List<UnCompleteBean> list){
        this.mList=list;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public X3UnCompleteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new X3UnCompleteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_uncomplete_item, parent, false));
    }


    IOnClickToAlone iOnClickToAlone;

    @Override
    public void onBindViewHolder(@NonNull X3UnCompleteHolder holder, int position) {
        if (isDx) {
            // Appending "" makes the value a String, so a null description is shown as the text
            // "null" instead of passing null to setText.
            holder.tv_title.setText(mList.get(position).description+"");
        } else {
            holder.tv_title.setText(mList.get(position).description+"");
        }

        // The button label is looked up through X3StringUtils with the adapter's context on every
        // bind.
        holder.rv_check.setText(X3StringUtils.getInstance().getResourcesString(mContext,R.string.x3_check_uncomplete));

        // A new listener is made on each bind and captures this position. The entry is fetched
        // from mList when the button is pressed, and nothing happens while no callback is set.
        holder.rv_check.setOnClickListener(v -> {
            if (iOnClickToAlone != null) {
                iOnClickToAlone.iOnClickToAlone(mList.get(position));
            }
        });

    }

    /**
     * Returns this for chaining, for example new X3UnCompleteAdapter(ctx,
     * false).setiOnClickToAlone(cb).
     */
    public X3UnCompleteAdapter setiOnClickToAlone(IOnClickToAlone iOnClickToAlone) {
        this.iOnClickToAlone = iOnClickToAlone;
        return this;
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class X3UnCompleteHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        RoundTextView rv_check;
        public X3UnCompleteHolder(@NonNull View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
            rv_check=itemView.findViewById(R.id.rv_check);
        }
    }

    public interface IOnClickToAlone {
        void iOnClickToAlone(UnCompleteBean unCompleteBean);
    }
}

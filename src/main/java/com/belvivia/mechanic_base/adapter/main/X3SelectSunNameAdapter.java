/*
 * Lists strings as tappable text rows and passes the tapped string to an IOnClickSelect listener,
 * if one is set. The list given to the constructor or refreshSunName is used directly, not copied,
 * and refreshSunName redraws every row.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.List;

public class X3SelectSunNameAdapter extends RecyclerView.Adapter<X3SelectSunNameAdapter.SelectSunNameHolder> {
    private Context mContext;
    private List<String> mList;

    IOnClickSelect iOnClickSelect;

    public void setiOnClickSelect(IOnClickSelect iOnClickSelect) {
        this.iOnClickSelect = iOnClickSelect;
    }

    /**
     * Keeps the given list as is. A null list makes getItemCount throw.
     */
    public X3SelectSunNameAdapter(List<String> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void refreshSunName(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectSunNameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectSunNameHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_select_sunname_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectSunNameHolder holder, int position) {
        // Appending "" turns a null entry into the text "null" instead of failing.
        holder.tv_name.setText(mList.get(position) + "");
        // Only the text view takes taps, and the listener reads the entry at the position captured
        // when the row was bound.
        holder.tv_name.setOnClickListener(v -> {
            if (iOnClickSelect != null) {
                iOnClickSelect.iOnClickSelectSunName(mList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickSelect {
        public void iOnClickSelectSunName(String sunName);
    }

    class SelectSunNameHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;

        public SelectSunNameHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}

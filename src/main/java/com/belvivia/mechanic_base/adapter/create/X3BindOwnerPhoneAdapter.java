/*
 * A RecyclerView adapter that shows one page per list entry and picks each page's layout from its
 * position. Position 0 gets the verification-code layout in a BindPhoneHolder, and every later
 * position gets the QR-code layout in a QRHolder. onBindViewHolder binds nothing, so each page
 * shows only what its layout holds. Within this class the list sets only how many pages exist.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.List;

public class X3BindOwnerPhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context mContext;
    public List<String> mList;

    public X3BindOwnerPhoneAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 can only come from position 0, because getItemViewType returns the position
        // itself.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_bind_verifiy_code, parent, false);
            return new BindPhoneHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_bind_qr_code, parent, false);
            return new QRHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // A null list gives zero pages rather than an exception.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position becomes its own view type, so holders are never shared across positions.
        // For example, a three-entry list yields types 0, 1 and 2: one verification page and two
        // QR pages.
        return position;
    }

    public class BindPhoneHolder extends RecyclerView.ViewHolder {

        RecyclerView rlv_item;

        public BindPhoneHolder(@NonNull View itemView) {
            super(itemView);
            rlv_item = itemView.findViewById(R.id.rlv_item);
        }
    }

    public class QRHolder extends RecyclerView.ViewHolder {

        RecyclerView rlv_item;

        public QRHolder(@NonNull View itemView) {
            super(itemView);
            rlv_item = itemView.findViewById(R.id.rlv_item);
        }
    }
}

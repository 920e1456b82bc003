/*
 * Shows search results whose issue names carry <em> highlight tags. The tags are turned into a
 * blue font tag and rendered as HTML. On tap, the tags are stripped from the bean's own name
 * before the bean goes to the listener, so the receiver gets plain text.
 */
package com.belvivia.mechanic_base.adapter.first;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.first.FirstSearchPartsBean;

import java.util.List;

public class FistSearchAdapter extends RecyclerView.Adapter<FistSearchAdapter.SearchHolder> {

    private Context mContext;
    private List<FirstSearchPartsBean> mList;
    private OnSearchItemClickListener listener;

    public FistSearchAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<FirstSearchPartsBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_first_search, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
        FirstSearchPartsBean pb = mList.get(position);

        // For example "<em>brake</em> pad" becomes "<font color='#0077FF'>brake</font> pad".
        // getIssuesName must not be null here.
        String highlightedName = pb.getIssuesName().replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
        // API 24 and above use the flags overload of Html.fromHtml, while older versions fall back
        // to the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tv_content.setText(Html.fromHtml(highlightedName, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tv_content.setText(Html.fromHtml(highlightedName));
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // This changes the shared bean in place, so if the row is bound again its name
                // shows without highlighting. It happens only when a listener is set.
                pb.setIssuesName(pb.getIssuesName().replaceAll("<em>", "").replaceAll("</em>", ""));//处理一下字符串
                listener.onSearchItemClickListener(pb);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list, whether never set or passed to setData, shows no rows.
        return mList == null ? 0 : mList.size();
    }

    class SearchHolder extends RecyclerView.ViewHolder {

        TextView tv_content;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }

    public interface OnSearchItemClickListener {
        void onSearchItemClickListener(FirstSearchPartsBean part);
    }

    public void setOnSearchItemClickListener(OnSearchItemClickListener listener) {
        this.listener = listener;
    }
}

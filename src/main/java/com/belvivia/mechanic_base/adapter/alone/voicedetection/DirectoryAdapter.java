/*
 * Shows a table of contents of Anchor entries with at most one highlighted row, and forwards a
 * tapped row's anchor to an OnItemClick listener. submit replaces the entries and clears the
 * highlight. highlight moves the selection by notifying only the old and new rows with a payload.
 * A full bind sets the title, click listener and style; a payload bind only restyles. The entry
 * list, listener and highlight index are also public fields.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.Anchor;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.VH> {

    public interface OnItemClick { void onClick(Anchor anchor); }

    /**
     * Final and owned by the adapter: submit copies the given anchors into it, so later changes to
     * the caller's list do not reach it.
     */
    public final List<Anchor> data = new ArrayList<>();
    public OnItemClick onItemClick;
    /**
     * -1 means no row is highlighted; any index outside the list also leaves every row unselected,
     * since no position equals it.
     */
    public int highlightIndex = -1;

    /**
     * Passing null leaves the list empty. The highlight is reset to -1, so no row is selected
     * after new entries arrive.
     */
    public void submit(List<Anchor> anchors) {
        data.clear();
        if (anchors != null) data.addAll(anchors);
        highlightIndex = -1;
        notifyDataSetChanged();
    }

    public void setOnItemClick(OnItemClick l) { this.onItemClick = l; }
    public int getHighlightIndex() { return highlightIndex; }

    public void highlight(int idx) {
        // Returning early on the same index avoids notifying a row whose style would not change.
        if (idx == highlightIndex) return;
        int old = highlightIndex;
        highlightIndex = idx;
        // Only in-range rows are notified. For example, with 5 rows, moving from 0 to 2 notifies
        // rows 0 and 2 with payload TRUE, which routes into the payload onBindViewHolder and a
        // style-only bind. highlight(-1) clears the selection and notifies only the old row.
        if (old >= 0 && old < getItemCount()) notifyItemChanged(old, Boolean.TRUE);
        if (idx >= 0 && idx < getItemCount()) notifyItemChanged(idx, Boolean.TRUE);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_panel_directory, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        bind(h, position, false);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position, @NonNull List<Object> payloads) {
        // A payload means only the highlight changed: restyle without rebinding text and listener
        if (!payloads.isEmpty()) {
            bind(h, position, true);
        } else {
            // With no payload, the superclass delegates to the two-argument onBindViewHolder,
            // which does a full bind.
            super.onBindViewHolder(h, position, payloads);
        }
    }

    private void bind(@NonNull VH h, int position, boolean styleOnly) {
        Anchor a = data.get(position);
        if (!styleOnly) {
            h.title.setText(a.getTitle());
            // The listener captures the Anchor itself, not the position.
            h.itemView.setOnClickListener(v -> { if (onItemClick != null) onItemClick.onClick(a); });
        }
        // The style is applied on both full and style-only binds, so a recycled row loses any
        // highlight left from its previous item.
        boolean selected = position == highlightIndex;
        h.indicator.setVisibility(selected ? View.VISIBLE : View.GONE);
        h.title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        h.title.setAlpha(selected ? 1f : 0.8f);
        h.title.setTextColor(selected ? Color.parseColor("#111111") : Color.parseColor("#222222"));
        h.itemView.setBackgroundColor(selected ? Color.parseColor("#F3F6FF") : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() { return data.size(); }

    static class VH extends RecyclerView.ViewHolder {
        TextView title; View indicator;
        VH(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.dir_title);
            indicator = itemView.findViewById(R.id.dir_indicator);
        }
    }
}

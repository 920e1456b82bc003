/*
 * Displays a document as a flat list of DocItems, using a header layout for HEADER items and a
 * paragraph layout for all others. For each header it derives an anchor that holds the header's
 * title and adapter position. The anchors are built once in the constructor, so they match
 * positions in the list as it was passed in. getItemViewType decides the view type, and that
 * decides which holder class onBindViewHolder receives.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.Anchor;
import com.belvivia.mechanic_base.bean.alone.voicedetection.DocItem;

import java.util.ArrayList;
import java.util.List;

public class AnchoredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any item whose type is not HEADER maps to TYPE_TEXT.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_TEXT = 2;

    /**
     * A null argument becomes an empty list, so getItemCount and buildAnchors also work with no
     * input.
     */
    private final List<DocItem> data;
    private final List<Anchor> anchors = new ArrayList<>();

    public AnchoredAdapter(List<DocItem> data) {
        this.data = data != null ? data : new ArrayList<>();
        buildAnchors();
    }

    /**
     * Walks the items in order, so anchors come out sorted by position; for example, items [HEADER
     * "A", TEXT, TEXT, HEADER "B"] give anchors ("A", 0) and ("B", 3).
     */
    private void buildAnchors() {
        // Clearing first means a rebuild does not add the same anchors twice.
        anchors.clear();
        for (int i = 0; i < data.size(); i++) {
            DocItem it = data.get(i);
            if (it.type == DocItem.TYPE.HEADER) {
                anchors.add(new Anchor(it.text, i));
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Anchor> getAnchors() {
        return anchors;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type == DocItem.TYPE.HEADER ? TYPE_HEADER : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_panel_header, parent, false);
            return new VHHeader(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_panel_paragraph, parent, false);
            return new VHText(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks match onCreateViewHolder, which returns VHHeader only for
        // TYPE_HEADER and VHText otherwise.
        DocItem it = data.get(position);
        if (holder instanceof VHHeader) {
            ((VHHeader) holder).title.setText(it.text);
        } else if (holder instanceof VHText) {
            ((VHText) holder).content.setText(it.text);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class VHHeader extends RecyclerView.ViewHolder {
        TextView title;
        VHHeader(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.header_title);
        }
    }

    static class VHText extends RecyclerView.ViewHolder {
        TextView content;
        VHText(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.paragraph_text);
        }
    }
}

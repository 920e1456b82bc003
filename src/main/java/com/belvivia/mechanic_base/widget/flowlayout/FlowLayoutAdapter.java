/*
 * Supplies FlowLayout with item views from a list and tells it when the list changes. FlowLayout
 * registers its rebuild step through setOnDataChanged, then calls getCount and getView for each
 * position. Subclasses choose a layout per item, bind it through a ViewHolder and handle clicks.
 * remove and notifyDataSetChanged run that callback directly, so the attached layout is rebuilt
 * before they return.
 */
package com.belvivia.mechanic_base.widget.flowlayout;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * des: FlowLayout 的适配器：每项按 getItemLayoutID 填充布局，由 bindDataToView 绑定数据，点击回调 onItemClick
 */
public abstract class FlowLayoutAdapter<T> {
    private final ArrayList<T> mList;
    private Runnable mOnDataChanged;

    public FlowLayoutAdapter(ArrayList<T> list) {
        // A null list becomes an empty one; otherwise the caller's list is kept, and edits made to
        // it outside need notifyDataSetChanged to show.
        mList = list == null ? new ArrayList<>() : list;
    }

    public int getCount() {
        return mList.size();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Removes the item and rebuilds the attached layout.
     */
    public void remove(int position) {
        // ArrayList.remove(int) throws for an index out of range; on success the layout is rebuilt
        // right after.
        mList.remove(position);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Has no effect until a FlowLayout has attached itself through setAdapter.
        if (mOnDataChanged != null) {
            mOnDataChanged.run();
        }
    }

    void setOnDataChanged(Runnable onDataChanged) {
        mOnDataChanged = onDataChanged;
    }

    /**
     * Inflates the item's layout into the parent, binds it and wires the click.
     */
    View getView(FlowLayout parent, int position) {
        T bean = getItem(position);
        // Passing the parent with attachToRoot false gives the root layout params from FlowLayout,
        // so XML margins are kept, while FlowLayout adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutID(position, bean), parent, false);
        ViewHolder holder = new ViewHolder(view);
        bindDataToView(holder, position, bean);
        // The listener captures position and bean at inflate time; these match the list because
        // every change rebuilds all views.
        view.setOnClickListener(v -> onItemClick(position, bean));
        return view;
    }

    public abstract void bindDataToView(ViewHolder holder, int position, T bean);

    public abstract int getItemLayoutID(int position, T bean);

    public abstract void onItemClick(int position, T bean);

    /**
     * Finds and caches the views of one item.
     */
    public static class ViewHolder {
        private final View mConvertView;
        /**
         * Per-item cache keyed by view id, so repeated lookups skip findViewById.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        public ViewHolder(View convertView) {
            mConvertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int viewId) {
            View view = mViews.get(viewId);
            // A failed lookup stores null, which reads as absent, so that id is searched again
            // next time.
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            // Unchecked cast: the caller's expected type decides V, and a mismatch throws
            // ClassCastException where the result is used.
            return (V) view;
        }

        public ViewHolder setText(int viewId, String text) {
            // The id must belong to a TextView or one of its subclasses.
            TextView tv = getView(viewId);
            tv.setText(text);
            return this;
        }
    }
}

/*
 * Stacks one child view per adapter item vertically, without scrolling or recycling, so its height
 * grows with the data. The adapter is watched through a DataSetObserver, and every change or
 * invalidation rebuilds all rows from scratch.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * des: 不滚动的简单列表：把适配器的每一行依次竖排成子 View，高度随内容展开，
 * 适合嵌在 RecyclerView / ScrollView 的条目里；适配器数据变化时重建
 */
public class SimpleListView extends LinearLayout {

    private BaseAdapter mAdapter;
    /**
     * Both notifications trigger the same full rebuild. There is no partial update.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }

        @Override
        public void onInvalidated() {
            fillViews();
        }
    };

    public SimpleListView(Context context) {
        this(context, null);
    }

    public SimpleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Detaching from the old adapter stops its notifications from triggering rebuilds once it
        // is replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Also runs for a null adapter, which leaves the list empty.
        fillViews();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Rebuilds every row from the adapter.
     */
    private void fillViews() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // convertView is always null, so each row is built fresh. Null views are skipped, so a
            // child's index can differ from its item position.
            View view = mAdapter.getView(i, null, this);
            if (view != null) {
                addView(view);
            }
        }
    }
}

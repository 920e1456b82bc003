/*
 * Flow layout whose children are built from an X3TagAdapter, each wrapped in a checkable TagView
 * container; a tap toggles that tag's checked state under the app:max_select limit. setAdapter
 * registers this layout as the adapter's change listener, so setAdapter, notifyDataChanged and
 * setSelectedList all end in changeAdapter. changeAdapter removes every child, rebuilds one
 * container per item in order and re-applies the preselection. mSelectedView holds the checked
 * positions; because containers are added in item order, a position is also a child index, and
 * doSelect relies on that. Each change goes to OnSelectListener as a copy of the set.
 */
package com.belvivia.mechanic_base.widget.x3flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * des: 可选择的标签流式布局。标签由 X3TagAdapter 生成，点击切换选中状态；
 * 布局属性 app:max_select 限制可选数量（1 为单选，-1 不限）
 */
public class X3TagFlowLayout extends X3FlowLayout implements X3TagAdapter.OnDataChangedListener {

    private X3TagAdapter mTagAdapter;
    /**
     * 1 means single selection; any value of 0 or below means no limit.
     */
    private int mSelectedMax;
    /**
     * Positions checked right now; cleared and refilled from the preselection on every rebuild.
     */
    private final Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private OnTagClickListener mOnTagClickListener;

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, X3FlowLayout parent);
    }

    public X3TagFlowLayout(Context context) {
        this(context, null);
    }

    public X3TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectedMax = readMaxSelect(attrs);
    }

    /**
     * The layout's app:max_select, -1 (no limit) when absent.
     */
    private static int readMaxSelect(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                // Matched by local name only, in any namespace; a value that is not an integer
                // also yields -1.
                if ("max_select".equals(attrs.getAttributeName(i))) {
                    return attrs.getAttributeIntValue(i, -1);
                }
            }
        }
        return -1;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setAdapter(X3TagAdapter adapter) {
        mTagAdapter = adapter;
        // From here on, the adapter's notifyDataChanged rebuilds this layout.
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // A rebuild drops any taps made since the last rebuild; only the adapter's preselection
        // survives.
        removeAllViews();
        X3TagAdapter adapter = mTagAdapter;
        HashSet<Integer> preCheckedList = adapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            TagView tagViewContainer = new TagView(getContext());
            // The tag copies the container's drawable state, so its selectors follow the checked
            // state.
            tagView.setDuplicateParentStateEnabled(true);
            // The tag keeps the margins it was inflated with; the container takes them over.
            if (tagView.getLayoutParams() != null) {
                tagViewContainer.setLayoutParams(tagView.getLayoutParams());
            } else {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Default margin of 5 dp on each side.
                int margin = dip2px(5);
                lp.setMargins(margin, margin, margin, margin);
                tagViewContainer.setLayoutParams(lp);
            }
            // The tag fills its container, so the container's size and margins decide its place in
            // the flow.
            tagView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tagViewContainer.addView(tagView);
            addView(tagViewContainer);

            // A tag starts checked if the adapter's preset set holds its position or its
            // setSelected override returns true; neither path checks max_select.
            if (preCheckedList.contains(i) || adapter.setSelected(i, adapter.getItem(i))) {
                tagViewContainer.setChecked(true);
                mSelectedView.add(i);
            }

            final int position = i;
            tagViewContainer.setOnClickListener(v -> {
                // Selection is updated before the tag-click listener runs, so the listener sees
                // the new state.
                doSelect(tagViewContainer, position);
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagViewContainer, position, X3TagFlowLayout.this);
                }
            });
        }
    }

    /**
     * Toggles a tag. In single selection a new tag replaces the selected one; with a larger limit a
     * tag beyond it is ignored.
     */
    private void doSelect(TagView child, int position) {
        if (!child.isChecked()) {
            // Example with max 1: with {2} selected, tapping 4 unchecks child 2 and leaves {4}.
            if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                Integer preIndex = mSelectedView.iterator().next();
                View pre = getChildAt(preIndex);
                if (pre instanceof TagView) {
                    ((TagView) pre).setChecked(false);
                }
                child.setChecked(true);
                mSelectedView.remove(preIndex);
                mSelectedView.add(position);
            } else {
                // Example with max 3 and three tags checked: the tap does nothing and no listener
                // is called.
                if (mSelectedMax > 0 && mSelectedView.size() >= mSelectedMax) {
                    return;
                }
                child.setChecked(true);
                mSelectedView.add(position);
            }
        } else {
            child.setChecked(false);
            mSelectedView.remove(position);
        }
        if (mOnSelectListener != null) {
            // A copy, so the listener cannot change the layout's own set.
            mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
        }
    }

    @Override
    public void onChanged() {
        mSelectedView.clear();
        changeAdapter();
    }

    private int dip2px(float dp) {
        // Truncates toward zero: 5 dp at density 2.75 gives 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Holds one tag and carries its checked state; the tag duplicates the state, so both
     * state_checked and state_selected selectors of the tag react.
     */
    private static class TagView extends FrameLayout implements Checkable {
        /**
         * Added to the drawable state while the tag is checked, for state_checked selectors.
         */
        private static final int[] CHECK_STATE = new int[]{android.R.attr.state_checked};
        private boolean isChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved for the state merged in below.
            int[] states = super.onCreateDrawableState(extraSpace + 1);
            if (isChecked()) {
                mergeDrawableStates(states, CHECK_STATE);
            }
            return states;
        }

        @Override
        public void setChecked(boolean checked) {
            // An unchanged value returns early; refreshDrawableState rebuilds the state through
            // onCreateDrawableState.
            if (this.isChecked != checked) {
                this.isChecked = checked;
                setSelected(checked);
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return isChecked;
        }

        @Override
        public void toggle() {
            setChecked(!isChecked);
        }
    }
}

/*
 * ItemTouchHelper calls onSelectedChanged when a long-press starts a drag, onMove for each row the
 * item passes, and clearView on release. onMove rearranges the adapter's list in place and
 * announces each step with notifyItemMoved. The moved flag links these calls, so the drop is only
 * reported after at least one accepted move. Dragging is vertical only and swiping is disabled.
 */
package com.belvivia.mechanic_base.utils.create;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.adapter.work.WorkProcessOrderAdapter;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderBean;

import java.util.Collections;
import java.util.List;

/**
 * Lets the work process steps be reordered by long-press dragging up and down. The adapter's list
 * is reordered as the row moves. The listener hears status 0 when a drag starts and status 1 when
 * the row is dropped after moving.
 */
public class WorkProcessRecyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface OnMoveListener {
        void onMoveListener(int status);
    }

    private final WorkProcessOrderAdapter mAdapter;
    private OnMoveListener listener;
    /**
     * Cleared at drag start and after each drop; only onMove sets it.
     */
    private boolean moved;

    public WorkProcessRecyItemTouchHelperCallback(WorkProcessOrderAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setListener(OnMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        List<WorkProcessOrderBean> list = mAdapter.getmList();
        // An unbound holder reports -1. Such a step is refused with false, leaving the list and
        // the moved flag as they were.
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return false;
        }
        // Shifting by adjacent swaps keeps the other rows in order. For example, a move from 4 to
        // 2 swaps (4,3) and then (3,2), so the item reaches 2 and the old rows 2 and 3 become 3
        // and 4.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        mAdapter.notifyItemMoved(from, to);
        moved = true;
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            moved = false;
            if (listener != null) {
                listener.onMoveListener(0);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drop with no accepted move, such as a long-press released in place, sends no status 1.
        if (moved && listener != null) {
            listener.onMoveListener(1);
        }
        moved = false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }
}

/*
 * ItemTouchHelper calls this callback in order: onSelectedChanged when a long-press starts a drag,
 * onMove for each row the dragged item passes, and clearView when it is released. onMove edits the
 * adapter's own list in place and reports each step with notifyItemMoved. The moved flag and
 * dragType carry state from the start of the drag to the drop. Only vertical drags are allowed and
 * swiping is off.
 */
package com.belvivia.mechanic_base.utils.create;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.adapter.create.ServiceTabsOrderAdapter;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;

import java.util.Collections;
import java.util.List;

/**
 * Lets the service tabs be reordered by long-press dragging up and down. The adapter's list is
 * reordered as the row moves. The listener hears status 0 with the row's table when a drag starts
 * and status 1 with it when the row is dropped after moving.
 */
public class RecyItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface OnMoveListener {
        void onMoveListener(int status, String mType);
    }

    private final ServiceTabsOrderAdapter mAdapter;
    private OnMoveListener listener;
    /**
     * Only an accepted onMove sets this. It is cleared at each drag start and in clearView, so a
     * long-press released without moving reports nothing at the drop.
     */
    private boolean moved;
    /**
     * Read at drag start, while the adapter position still points at the dragged row, and reused
     * unchanged for the drop report.
     */
    private String dragType;

    public RecyItemTouchHelperCallback(ServiceTabsOrderAdapter adapter) {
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
        List<ServiceTabsOrderBean> list = mAdapter.getmList();
        // getAdapterPosition gives -1 (NO_POSITION) for a holder that is not bound to a position.
        // Returning false refuses the step and leaves the list and the moved flag untouched.
        if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
            return false;
        }
        // Adjacent swaps shift the rows in between instead of exchanging two rows. For example, a
        // move from 1 to 3 swaps (1,2) and then (2,3), so the dragged item lands at 3 and the old
        // rows 2 and 3 move up to 1 and 2, matching notifyItemMoved.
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
            int position = viewHolder.getAdapterPosition();
            List<ServiceTabsOrderBean> list = mAdapter.getmList();
            // An empty string is used when the position is out of range.
            dragType = position >= 0 && position < list.size() ? list.get(position).table : "";
            if (listener != null) {
                listener.onMoveListener(0, dragType);
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (moved && listener != null) {
            listener.onMoveListener(1, dragType);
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

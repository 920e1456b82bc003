/*
 * Holds section anchors that pair a title with a list position, and maps any adapter position to
 * the anchor that covers it by binary search. The search expects the anchors sorted by ascending
 * position.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

/**
 * 描述：锚点
 */
public class Anchor {
    public final String title;
    public final int adapterPosition;

    public Anchor(String title, int adapterPosition) {
        this.title = title;
        this.adapterPosition = adapterPosition;
    }

    /**
     * Returns the index of the last anchor whose position is at most adapterPos. For example,
     * positions 0, 5 and 12 with adapterPos 7 give 1. A position before the first anchor still
     * yields 0, and a null or empty list yields -1.
     */
    public static int indexOfAnchorForAdapterPos(List<Anchor> anchors, int adapterPos) {
        if (anchors == null || anchors.isEmpty()) return -1;
        int lo = 0, hi = anchors.size() - 1, best = 0;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            if (anchors.get(mid).adapterPosition <= adapterPos) {
                best = mid; lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return best;
    }

    public String getTitle() {
        return title;
    }
}

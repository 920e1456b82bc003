// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the bounds of one title and of its content.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

import java.util.List;

public class PositionData {
    public int mLeft, mTop, mRight, mBottom;
    public int mContentLeft, mContentTop, mContentRight, mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }

    /** The entry at index, or one just past the last entry for index == size. */
    public static PositionData at(List<PositionData> list, int index) {
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        PositionData last = list.get(list.size() - 1);
        PositionData d = new PositionData();
        int shift = index < 0 ? -last.width() : last.width();
        PositionData base = index < 0 ? list.get(0) : last;
        d.mLeft = base.mLeft + shift;
        d.mRight = base.mRight + shift;
        d.mTop = base.mTop;
        d.mBottom = base.mBottom;
        d.mContentLeft = base.mContentLeft + shift;
        d.mContentRight = base.mContentRight + shift;
        d.mContentTop = base.mContentTop;
        d.mContentBottom = base.mContentBottom;
        return d;
    }
}

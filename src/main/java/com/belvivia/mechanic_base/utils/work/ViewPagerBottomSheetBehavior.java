package com.belvivia.mechanic_base.utils.work;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A BottomSheetBehavior for sheets that hold a ViewPager or ViewPager2 with scrolling pages.
 * <p>
 * The plain behavior drags the sheet together with the first nested-scrolling view it finds in
 * the sheet, which on a pager is usually a page that is not showing. Here, before each layout of
 * the sheet, nested scrolling is switched off for everything on the pages that are not current
 * (and for ViewPager2's own horizontal list), so the behavior picks the scrolling view of the
 * current page. Call updateScrollingChild after the page changes.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * Same callback as BottomSheetBehavior's: onStateChanged(View, int) and onSlide(View, float).
     */
    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    /** Views whose nested scrolling was switched off here, to switch on again later. */
    private final Map<View, Boolean> disabledViews = new WeakHashMap<>();

    private java.lang.ref.WeakReference<V> sheetRef;

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    public ViewPagerBottomSheetBehavior(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        sheetRef = new java.lang.ref.WeakReference<>(child);
        prepareScrollingChild(child);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Makes the current pager page's scrolling view the one the sheet follows; the sheet is laid
     * out again for it.
     */
    public void updateScrollingChild() {
        V sheet = sheetRef == null ? null : sheetRef.get();
        if (sheet == null) {
            return;
        }
        prepareScrollingChild(sheet);
        sheet.requestLayout();
    }

    private void prepareScrollingChild(View view) {
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            View current = currentPage(pager);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (page == current) {
                    restore(page);
                    prepareScrollingChild(page);
                } else {
                    disable(page);
                }
            }
        } else if (view instanceof ViewPager2) {
            ViewPager2 pager = (ViewPager2) view;
            if (pager.getChildCount() > 0 && pager.getChildAt(0) instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) pager.getChildAt(0);
                disableOne(list);
                RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
                View current = layoutManager == null ? null : layoutManager.findViewByPosition(pager.getCurrentItem());
                for (int i = 0; i < list.getChildCount(); i++) {
                    View page = list.getChildAt(i);
                    if (page == current) {
                        restore(page);
                        prepareScrollingChild(page);
                    } else {
                        disable(page);
                    }
                }
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                prepareScrollingChild(group.getChildAt(i));
            }
        }
    }

    /**
     * The page laid out where the pager's current item sits.
     */
    private static View currentPage(ViewPager pager) {
        int pageWidth = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight() + pager.getPageMargin();
        int target = pager.getCurrentItem() * pageWidth;
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params instanceof ViewPager.LayoutParams && ((ViewPager.LayoutParams) params).isDecor) {
                continue;
            }
            int distance = Math.abs(child.getLeft() - pager.getPaddingLeft() - target);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private void disable(View view) {
        disableOne(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disable(group.getChildAt(i));
            }
        }
    }

    private void disableOne(View view) {
        if (view.isNestedScrollingEnabled()) {
            view.setNestedScrollingEnabled(false);
            disabledViews.put(view, Boolean.TRUE);
        }
    }

    private void restore(View view) {
        if (disabledViews.remove(view) != null) {
            view.setNestedScrollingEnabled(true);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                restore(group.getChildAt(i));
            }
        }
    }

    /**
     * The ViewPagerBottomSheetBehavior of a CoordinatorLayout child. When the view has another
     * BottomSheetBehavior (e.g. the sheet of a BottomSheetDialog), it is replaced by a
     * ViewPagerBottomSheetBehavior with the same peek height, hiding, collapsing, fit-to-contents
     * and state settings and the same callbacks, so the dialog still reacts to the sheet.
     *
     * @throws IllegalArgumentException when the view is not a child of a CoordinatorLayout
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
        CoordinatorLayout.Behavior<?> behavior = lp.getBehavior();
        if (behavior instanceof ViewPagerBottomSheetBehavior) {
            return (ViewPagerBottomSheetBehavior<V>) behavior;
        }
        ViewPagerBottomSheetBehavior<V> replacement = new ViewPagerBottomSheetBehavior<>();
        if (behavior instanceof BottomSheetBehavior) {
            BottomSheetBehavior<?> old = (BottomSheetBehavior<?>) behavior;
            replacement.setFitToContents(old.isFitToContents());
            replacement.setPeekHeight(old.getPeekHeight());
            replacement.setHideable(old.isHideable());
            replacement.setSkipCollapsed(old.getSkipCollapsed());
            int state = old.getState();
            if (state != STATE_DRAGGING && state != STATE_SETTLING) {
                replacement.setState(state);
            }
            for (BottomSheetBehavior.BottomSheetCallback callback : callbacksOf(old)) {
                replacement.addBottomSheetCallback(callback);
            }
        }
        lp.setBehavior(replacement);
        view.requestLayout();
        return replacement;
    }

    /**
     * The callbacks registered on a behavior. BottomSheetBehavior keeps them in a private list with
     * no getter, so it is read by reflection; an empty list when that fails.
     */
    private static List<BottomSheetBehavior.BottomSheetCallback> callbacksOf(BottomSheetBehavior<?> behavior) {
        try {
            Field field = BottomSheetBehavior.class.getDeclaredField("callbacks");
            field.setAccessible(true);
            Object value = field.get(behavior);
            if (value instanceof List) {
                List<BottomSheetBehavior.BottomSheetCallback> result = new ArrayList<>();
                for (Object item : (List<?>) value) {
                    if (item instanceof BottomSheetBehavior.BottomSheetCallback) {
                        result.add((BottomSheetBehavior.BottomSheetCallback) item);
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }
}

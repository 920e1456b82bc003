/*
 * Mutable holder tying a spinner View to a submit flag, a long index and a title, with plain
 * getters and setters. Holding an instance keeps that View reachable.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.view.View;

public class AloneSpinnerView {
    private View spinnerView;

    /**
     * The initializer is always overwritten by the single constructor.
     */
    private boolean isSubmit = false;

    private long index;

    private String title;

    public AloneSpinnerView(View spinnerView, boolean isSubmit, long index, String title) {
        this.spinnerView = spinnerView;
        this.isSubmit = isSubmit;
        this.index = index;
        this.title = title;
    }

    public View getSpinnerView() {
        return spinnerView;
    }

    public void setSpinnerView(View spinnerView) {
        this.spinnerView = spinnerView;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Groups the live objects for one camera list: a RecyclerView, an optional recent-picture view and
 * tips view, and one of two adapter types. Each constructor sets either the detection adapter or
 * the camera adapter, never both, so callers must check which getter returns non-null. The setters
 * can later fill or replace any field.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.adapter.alone.X3CameraNewAdapter;
import com.belvivia.mechanic_base.adapter.main.X3CameraDetectionNewAdapter;

public class AloneCarBean {

    private  View recentPic;
    private  View tipsView;
    private     RecyclerView recyclerView;

    private X3CameraDetectionNewAdapter detectionNewAdapter;

    private X3CameraNewAdapter cameraAdapter;
    /**
     * Leaves every field null.
     */
    public AloneCarBean() {
    }
    /**
     * Sets the detection adapter; cameraAdapter, recentPic and tipsView stay null.
     */
    public AloneCarBean(RecyclerView recyclerView, X3CameraDetectionNewAdapter detectionNewAdapter) {
        this.recyclerView = recyclerView;
        this.detectionNewAdapter = detectionNewAdapter;
    }

    public AloneCarBean(RecyclerView recyclerView, X3CameraDetectionNewAdapter detectionNewAdapter, View recentPic, View tipsView) {
        this.recyclerView = recyclerView;
        this.detectionNewAdapter = detectionNewAdapter;
        this.recentPic = recentPic;
        this.tipsView = tipsView;
    }

    public X3CameraDetectionNewAdapter getDetectionNewAdapter() {
        return detectionNewAdapter;
    }

    public void setDetectionNewAdapter(X3CameraDetectionNewAdapter detectionNewAdapter) {
        this.detectionNewAdapter = detectionNewAdapter;
    }

    /**
     * Sets the camera adapter; detectionNewAdapter stays null.
     */
    public AloneCarBean(RecyclerView recyclerView, X3CameraNewAdapter adapter) {
        this.recyclerView = recyclerView;
        this.cameraAdapter = adapter;
    }

    public AloneCarBean(RecyclerView recyclerView, X3CameraNewAdapter adapter, View recentPic, View tipsView) {
        this.recyclerView = recyclerView;
        this.cameraAdapter = adapter;
        this.recentPic = recentPic;
        this.tipsView = tipsView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public X3CameraNewAdapter getCameraAdapter() {
        return cameraAdapter;
    }

    public void setCameraAdapter(X3CameraNewAdapter cameraAdapter) {
        this.cameraAdapter = cameraAdapter;
    }

    public View getTipsView() {
        return tipsView;
    }

    public void setTipsView(View tipsView) {
        this.tipsView = tipsView;
    }

    public View getRecentPic() {
        return recentPic;
    }

    public void setRecentPic(View recentPic) {
        this.recentPic = recentPic;
    }

    @Override
    public String toString() {
        // Only recyclerView and cameraAdapter appear, through their own toString output, which is
        // inserted unquoted. The detection adapter and both views are left out.
        return "{" +
                "\"recyclerView\":" + recyclerView +
                ", \"cameraAdapter\":" + cameraAdapter +
                '}';
    }


}

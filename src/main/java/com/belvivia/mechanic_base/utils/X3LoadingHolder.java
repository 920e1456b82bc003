/*
 * A bare RecyclerView.ViewHolder that only wraps the given item view.
 */
package com.belvivia.mechanic_base.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe：列表加载占位ViewHolder
 */
public class X3LoadingHolder extends RecyclerView.ViewHolder{
    public X3LoadingHolder(@NonNull View itemView) {
        super(itemView);
    }
}

package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity's layout inflater factory. Views are created as AppCompat creates them (the
 * activity's own factory is replaced by this one, so AppCompat is asked first), then a TextView's
 * android:text and android:hint given as string resources are read again through the activity's
 * resources, which serve the downloaded translations (LanguageResources).
 */
public class LanguageLayoutInflaterFactory implements LayoutInflater.Factory2 {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final AppCompatActivity activity;

    public LanguageLayoutInflaterFactory(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        View view = activity.getDelegate().createView(parent, name, context, attrs);
        if (view == null) {
            view = activity.onCreateView(parent, name, context, attrs);
        }
        if (view instanceof TextView) {
            translate((TextView) view, attrs);
        }
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    private void translate(TextView textView, AttributeSet attrs) {
        int textId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
        if (textId != 0) {
            try {
                textView.setText(activity.getResources().getString(textId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int hintId = attrs.getAttributeResourceValue(ANDROID_NS, "hint", 0);
        if (hintId != 0) {
            try {
                textView.setHint(activity.getResources().getString(hintId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

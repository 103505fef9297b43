package com.quavizo.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The SDK's floating button over the current activity: a placeholder with the word "SDK" on it,
 * added to the activity's decor view.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;

    private Activity activity;
    private TextView floatView;

    private FloatWindowManager() {
    }

    /**
     * Each call remembers the context when it is an Activity, so the button follows the activity
     * that last asked for it.
     */
    public static synchronized FloatWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    /**
     * Creates the button once; does nothing without an activity or when it already exists.
     */
    public void createFloat() {
        if (floatView != null || activity == null) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (8 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0x33, 0x66, 0xCC));
        background.setCornerRadius(16 * density);

        TextView view = new TextView(activity);
        view.setText("SDK");
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setBackground(background);
        view.setPadding(padH, padV, padH, padV);
        floatView = view;
    }

    /**
     * Puts the button on the current activity's decor view (moving it there from any other
     * parent) and makes it visible.
     */
    public void showFloat() {
        if (floatView == null || activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup parent = (ViewGroup) floatView.getParent();
        if (parent != decor) {
            if (parent != null) {
                parent.removeView(floatView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.START);
            decor.addView(floatView, params);
        }
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        if (floatView != null) {
            floatView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the button from its parent and drops it; a later createFloat makes a new one. The
     * activity is forgotten too when it is the one given, so a destroyed activity is not kept.
     */
    public void destroyFloat(Context context) {
        if (floatView != null) {
            ViewGroup parent = (ViewGroup) floatView.getParent();
            if (parent != null) {
                parent.removeView(floatView);
            }
            floatView = null;
        }
        if (context == activity) {
            activity = null;
        }
    }

    /**
     * The button, or null when none exists.
     */
    public TextView floatView() {
        return floatView;
    }
}

/*
 * A small red rounded label that sits over the top-right corner of a target view. It does this by
 * placing the target and itself in a new FrameLayout. show() and hide() only switch its
 * visibility, and the caller sets the text.
 */
package com.pribevel.faceoff.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 红色数字角标，显示在目标View的右上角
 */
public class BadgeView extends TextView {

    /**
     * The target is moved into a FrameLayout that takes its place (same index and layout
     * params) in its parent; the badge sits on top of it. Starts hidden.
     */
    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are in dp, multiplied by density. At density 2 the corner radius is 16 px and the
        // minimum size is 32x32 px, so a single digit shows as a circle.
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(8 * density);
        setBackgroundDrawable(bg);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setMinHeight((int) (16 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        setVisibility(View.GONE);

        // The target must already have a ViewGroup parent, or the cast and indexOfChild fail.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // The target is removed first because a view can have only one parent; only then can the
        // container take it.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        parent.addView(container, index, params);
        // Children draw in the order they are added, so the badge, added last, draws above the
        // target.
        container.addView(target);
        container.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}

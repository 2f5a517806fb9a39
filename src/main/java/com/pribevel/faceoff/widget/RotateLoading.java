/*
 * Shows a modal loading dialog from R.layout.widget_loading_dialog that does not close when the
 * user touches outside its window.
 */
package com.pribevel.faceoff.widget;

import android.app.Dialog;
import android.content.Context;

import com.pribevel.faceoff.R;

/**
 * 旋转加载dialog
 */
public class RotateLoading extends Dialog {

    public RotateLoading(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.widget_loading_dialog);
        setCanceledOnTouchOutside(false);
    }
}

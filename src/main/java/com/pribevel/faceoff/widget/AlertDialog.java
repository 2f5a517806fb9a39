/*
 * Wraps a Dialog with a custom layout holding a title, a message and up to two buttons. builder()
 * must run before any setter, because it inflates the views the setters write to. Each setter
 * fills one part and returns this for chaining, while button visibility is decided only in show().
 */
package com.pribevel.faceoff.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.faceoff.R;

/**
 * 自定义提示框：new AlertDialog(context).builder()，设置标题、内容、按钮后 show()
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * Set by the button setters and read in show(). The buttons stay hidden until show() is
     * called.
     */
    private boolean showNegBtn = false;
    private boolean showPosBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Every part starts hidden so the dialog shows only what the setters fill in. Calling
     * builder() again makes a new view and Dialog, dropping the earlier ones.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.widget_alertdialog, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setNegativeButton(String text,
            final OnClickListener listener) {
        showNegBtn = true;
        btn_neg.setText(text);
        // The listener must not be null, since it is called directly. It runs before dismiss, so
        // it still sees the dialog open.
        btn_neg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setPositiveButton(String text,
            final OnClickListener listener) {
        showPosBtn = true;
        btn_pos.setText(text);
        // Same order as the negative button: the caller's listener first, then dismiss.
        btn_pos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        if (showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
        }
        if (showPosBtn) {
            btn_pos.setVisibility(View.VISIBLE);
        }
        // The divider image between the buttons is shown only when both buttons are present.
        if (showNegBtn && showPosBtn) {
            img_line.setVisibility(View.VISIBLE);
        }
        // The dialog field is set only in builder(), so show() needs builder() to have run first.
        dialog.show();
    }
}

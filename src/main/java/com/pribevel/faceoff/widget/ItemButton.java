/*
 * Builds a settings-style row from R.layout.widget_item_button and sets it up from XML attributes:
 * an optional left icon, a label, and top and bottom dividers that can be hidden.
 */
package com.pribevel.faceoff.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevel.faceoff.R;

public class ItemButton extends RelativeLayout {
    private ImageView topDivider;
    private ImageView bottomDivider;
    private ImageView leftImage;
    private TextView leftText;

    public ItemButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_item_button, this);
        topDivider = (ImageView) findViewById(R.id.iv_divider_top);
        bottomDivider = (ImageView) findViewById(R.id.iv_divider_bottom);
        leftImage = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemButton);
        // Attributes are read by index in the ItemButton styleable's order: 0 is the icon, 1 and 2
        // hide the top and bottom dividers, 3 is the label.
        int leftImageResID = typedArray.getResourceId(0, 0);
        String leftTextStr = typedArray.getString(3);
        boolean hideTopDevider = typedArray.getBoolean(1, false);
        boolean hideBottomDevider = typedArray.getBoolean(2, false);
        // The values are copied out before recycle, because the TypedArray must not be read after
        // it.
        typedArray.recycle();

        if (hideTopDevider) {
            topDivider.setVisibility(View.GONE);
        }

        if (hideBottomDevider) {
            bottomDivider.setVisibility(View.GONE);
        }

        // A missing icon attribute yields the default 0, which hides the icon instead of setting
        // an empty background.
        if (leftImageResID == 0) {
            leftImage.setVisibility(View.GONE);
        } else {
            leftImage.setBackgroundResource(leftImageResID);
        }

        leftText.setText(leftTextStr);
    }
}

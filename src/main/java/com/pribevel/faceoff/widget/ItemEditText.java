/*
 * Builds an input row from R.layout.widget_item_edittext with an optional left icon, dividers that
 * can be hidden, and an EditText set up from XML attributes for hint, maximum length, and number
 * or password input. Callers get at the entered text through getEditText.
 */
package com.pribevel.faceoff.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribevel.faceoff.R;

public class ItemEditText extends RelativeLayout {

    private ImageView topDivider;
    private ImageView bottomDivider;
    private ImageView leftImage;
    private EditText editText;

    public ItemEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_item_edittext, this);
        topDivider = (ImageView) findViewById(R.id.iv_divider_top);
        bottomDivider = (ImageView) findViewById(R.id.iv_divider_bottom);
        leftImage = (ImageView) findViewById(R.id.iv_left);
        editText = (EditText) findViewById(R.id.edt_right);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemEditText);
        // Indices follow the ItemEditText styleable: 0 icon, 1 and 2 hide the dividers, 3 hint, 4
        // max length, 5 number input, 6 password input.
        int leftImageResID = typedArray.getResourceId(0, 0);
        String edtHint = typedArray.getString(3);
        int edtMaxLength = typedArray.getInt(4, 0);
        boolean isEdtNumber = typedArray.getBoolean(5, false);
        boolean isEdtPassword = typedArray.getBoolean(6, false);
        boolean hideTopDevider = typedArray.getBoolean(1, false);
        boolean hideBottomDevider = typedArray.getBoolean(2, false);
        typedArray.recycle();

        if (hideTopDevider) {
            topDivider.setVisibility(View.GONE);
        }

        if (hideBottomDevider) {
            bottomDivider.setVisibility(View.GONE);
        }

        if (leftImageResID == 0) {
            leftImage.setVisibility(View.GONE);
        } else {
            leftImage.setBackgroundResource(leftImageResID);
        }

        editText.setHint(edtHint);

        // A max length of 0, the default when the attribute is absent, leaves the field unlimited;
        // otherwise setFilters replaces any filters the layout gave the field.
        if (edtMaxLength != 0) {
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(edtMaxLength)
            });
        }

        if (isEdtNumber) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // setInputType replaces the previous type, so when both flags are set the password type
        // wins and the number type no longer applies.
        if (isEdtPassword) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 获取输入框对象
     *
     * @return
     */
    public EditText getEditText() {
        // The live field is returned, so callers read and change its text directly.
        return editText;
    }
}

/*
 * A GridView measured with an effectively unbounded height, so it lays out all its rows and
 * reports their full height.
 */
package com.pribevel.faceoff.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的GridView，在ListView/ScrollView中显示全部内容
 */
public class FixedGridView extends GridView {

    public FixedGridView(Context context) {
        super(context);
    }

    public FixedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE is shifted right by 2 because a MeasureSpec keeps its mode in the top two
        // bits. AT_MOST then lets the grid take whatever height it needs.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

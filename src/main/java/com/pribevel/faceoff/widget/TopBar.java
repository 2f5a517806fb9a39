/*
 * Builds a top bar from R.layout.widget_topbar with a clickable image at each end and forwards
 * each image's clicks to its own listener. The constructor inflates the layout, then looks up both
 * images, then attaches click handlers. Those handlers read the listener fields at click time, so
 * listeners can be set or replaced afterward.
 */
package com.pribevel.faceoff.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribevel.faceoff.R;

/**
 * 顶部栏
 *
 */
public class TopBar extends RelativeLayout {
    private ImageView leftImage;
    private ImageView rightImage;

    private OnLeftClickListener leftListener;
    private OnRightClickListener rightListener;

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_topbar, this);
        findViewById();
        initListener();
    }

    private void findViewById() {
        leftImage = (ImageView) findViewById(R.id.iv_left);
        rightImage = (ImageView) findViewById(R.id.iv_right);
    }

    private void initListener() {
        leftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before a listener is set are ignored rather than failing.
                if (leftListener != null) {
                    leftListener.onLeftClick();
                }
            }
        });
        rightImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onRightClick();
                }
            }
        });
    }

    public void setMidText(String text) {
    }

    /**
     * 设置左边图片
     *
     * @param resid
     */
    public void setLeftImageSrc(int resid) {
        // The icon is set as the view's background, so it is scaled to the view's bounds.
        leftImage.setBackgroundResource(resid);
    }

    /**
     * 设置右边图片，为 0 时不显示
     *
     * @param resid
     */
    public void setRightImageSrc(int resid) {
        // Passing 0 clears the background; the view stays visible and keeps its click handler.
        rightImage.setBackgroundResource(resid);
    }

    public void setOnLeftClickListener(OnLeftClickListener listener) {
        leftListener = listener;
    }

    public void setOnRightClickListener(OnRightClickListener listener) {
        rightListener = listener;
    }

    public interface OnLeftClickListener {
        public void onLeftClick();
    }

    public interface OnRightClickListener {
        public void onRightClick();
    }
}

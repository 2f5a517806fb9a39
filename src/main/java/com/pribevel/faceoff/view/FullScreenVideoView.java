/*
 * A VideoView whose measured size keeps the aspect ratio of the video size given through its
 * setters, by shrinking one side of the space the parent offers. The setters only store the
 * values, so a new size applies at the next measure pass.
 */
package com.pribevel.faceoff.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public FullScreenVideoView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fits the video's aspect ratio inside the space the parent offers by shrinking one side.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Until both sizes are set, the default size is kept.
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares videoWidth/videoHeight with width/height without
            // division. Example: a 1920x1080 video in 1080x1920 space gives 1920*1920 > 1080*1080,
            // so height becomes 1080*1080/1920 = 607.
            if ( videoWidth * height  > videoHeight * width ) {
                height = videoHeight * width / videoWidth;
            } else if ( videoWidth * height  < videoHeight * width ) {
                // A video taller than the space cuts the width instead. For example, a 720x1280
                // video in 1080x1080 gives width 720*1080/1280 = 607. Equal ratios leave both
                // sides unchanged.
                width = videoWidth * height /  videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
}

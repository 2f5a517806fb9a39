/*
 * Sizes a Vitamio video view to the largest box that keeps the video's aspect ratio inside the
 * space the parent offers, letterboxing instead of stretching. Callers supply the video size
 * through the setters, and until both values are positive the view just takes the default size for
 * the specs.
 */
package com.pribevel.faceoff.view;

import android.content.Context;
import android.util.AttributeSet;

import io.vov.vitamio.widget.VideoView;

public class FullScreenVideoView1 extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public FullScreenVideoView1(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public FullScreenVideoView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView1(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With both dimensions at 0, an UNSPECIFIED spec yields 0 here, while EXACTLY and AT_MOST
        // yield the spec's own size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Cross-multiplying compares the aspect ratios without dividing: a 1920x1080 video in
            // a 1080x1920 box gives 1920*1920 > 1080*1080, so height shrinks to 1080*1080/1920 =
            // 607.
            if ( videoWidth * height  > videoHeight * width ) {
                height = videoHeight * width / videoWidth;
            } else if ( videoWidth * height  < videoHeight * width ) {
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

/*
 * Shows a dialog whose ring image fills up over and over as a looping progress animation. A
 * background thread advances the shared progress counter and posts a message on each step. The
 * handler runs on the thread that built the dialog and applies the counter to the ClipDrawable's
 * level. The running flag links the two: stop() or onStop clears it, and the loop ends after its
 * current sleep.
 */
package com.pribevel.faceoff.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.pribevel.faceoff.R;
import com.pribevel.faceoff.utils.ToastUtils;

public class ClipLoading extends Dialog {

    private ClipDrawable mClipDrawable;
    private Context mContext;
    private int mProgress = 0;
    private volatile boolean running;
    // MAX_PROGRESS：圆环ClipDrawable设置的动画结束点
    private static final int MAX_PROGRESS = 10000;

    /**
     * The message carries no value, so the level set is whatever mProgress holds when the message
     * is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                mClipDrawable.setLevel(mProgress);
            }
        };
    };

    Runnable r = new Runnable() {

        @Override
        public void run() {
            running = true;
            while (running) {

                handler.sendEmptyMessage(0x123);

                // 每次线程循环累加100，进度就会不断累计，直至进度大于最大进度值，再次设置进度从0开始
                if (mProgress > MAX_PROGRESS) {
                    mProgress = 0;
                }
                // Levels run from 100 to 10100 in steps of 100, so one sweep is 101 steps of about
                // 18 ms, roughly 1.8 seconds.
                mProgress += 100;
                try {
                    // 每次循环延迟18毫秒
                    Thread.sleep(18);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };

    public ClipLoading(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.view_clip_loading);
        mContext = context;
        init();
    }

    private void init() {
        ImageView imageView = (ImageView) findViewById(R.id.iv_progress);
        mClipDrawable = (ClipDrawable) imageView.getDrawable();
        // The loop starts when the dialog is constructed, not when it is shown, and runs until
        // stop() or the dialog's dismissal clears running.
        new Thread(r).start();
    }

    /**
     * 停止并且恢复进度重新计数
     */
    public void stop() {
        mProgress = 0;
        running = false;
    }

    @Override
    protected void onStop() {
        // A dismissed or cancelled dialog ends the loop too.
        running = false;
    }

    @Override
    public void cancel() {
        // Only cancellation, such as the back key, shows this toast; dismiss() closes the dialog
        // without it.
        ToastUtils.showToast(mContext, R.string.cancel_make_video);
        super.cancel();
    }
}

/*
 * A FrameLayout holding a ViewPager of image pages and a title line. setImageResources builds one
 * ImageView per url, hands image loading and tap handling to the caller's listener, and keeps the
 * title in step with the selected page. Titles are looked up by page index, so the title list
 * needs at least as many entries as there are urls.
 */
package com.pribevel.faceoff.widget;

import java.util.ArrayList;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribevel.faceoff.R;
import com.pribevel.faceoff.adapter.ViewPagerAdapter;

/**
 * 广告轮播：一页一张图片，底部显示当前页的标题
 */
public class CycleViewPager extends FrameLayout {
    private ViewPager pager;
    private TextView titleView;

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root puts the layout's views straight into this frame, so
        // findViewById finds them.
        LayoutInflater.from(context).inflate(R.layout.widget_cycle_pager, this);
        pager = (ViewPager) findViewById(R.id.adv_pager);
        titleView = (TextView) findViewById(R.id.tv_advert_title);
    }

    /**
     * One ImageView page per url, filled by the listener's displayImage; a tap on a page calls
     * onImageClick with its index in the lists.
     */
    public void setImageResources(ArrayList<String> imageUrls,
            final ArrayList<String> titles, final ImageCycleViewListener l) {
        final ArrayList<View> views = new ArrayList<View>();
        for (int i = 0; i < imageUrls.size(); i++) {
            // A final copy of i lets the anonymous listener capture it, so each page reports its
            // own index.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    l.onImageClick(position, v);
                }
            });
            // The view is handed to the listener before it is added to the pager's list.
            l.displayImage(imageUrls.get(i), imageView);
            views.add(imageView);
        }
        // Each call replaces the adapter and the page listener, so calling again rebuilds all
        // pages.
        pager.setAdapter(new ViewPagerAdapter(views));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                titleView.setText(titles.get(position));
            }
        });
        // The page listener is added after the adapter, so the first page's title is set here
        // directly; an empty title list leaves the text empty.
        titleView.setText(titles.isEmpty() ? "" : titles.get(0));
    }

    /**
     * Supplied by the caller: displayImage fills each page as it is built, and onImageClick
     * reports taps.
     */
    public interface ImageCycleViewListener {
        public void onImageClick(int position, View imageView);

        public void displayImage(String imageURL, ImageView imageView);
    }
}

/*
 * A ListView with a pull-down refresh header and a tap-to-load footer. Dragging at the top grows
 * the header by a fraction of the finger's movement. Releasing past the header content's height
 * sets pullRefreshing and calls onRefresh, and the header stays open until stopRefresh. A footer
 * tap, when loading is enabled, sets pullLoading and calls onLoadMore. While either flag is set,
 * further refreshes or loads are ignored, so the caller must call the matching stop method when
 * done.
 */
package com.pribevel.faceoff.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pribevel.faceoff.R;

/**
 * 下拉刷新、点击底部加载更多的ListView。
 * The refresh header is the list's first header (position 0), so item positions start at 1.
 */
public class XListView extends ListView {
    /**
     * Drag divisor: the header grows by the finger's movement divided by 1.8, so a 90 px drag adds
     * 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;

    private View headerView;
    private View headerContent;
    private TextView headerHint;
    private ImageView headerArrow;
    private ProgressBar headerProgress;
    private View footerContent;
    private TextView footerHint;
    private ProgressBar footerProgress;

    private IXListViewListener listener;
    private ScrollView parentView;
    private boolean enablePullRefresh = true;
    private boolean enablePullLoad = false;
    private boolean pullRefreshing = false;
    private boolean pullLoading = false;
    /**
     * Raw screen Y of the previous event, set on each down and move; drag deltas are measured from
     * it.
     */
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.view_xlistview_header, null);
        // The header starts at height 0, so it is hidden; this height field holds the pull
        // distance that setHeaderHeight changes.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerContent = headerView.findViewById(R.id.xlistview_header_content);
        headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
        headerArrow = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.xlistview_header_progressbar);
        // ListView measures a row of height 0 at its natural size, so the pulled height sits on
        // the header inside a plain row, which takes no room while that height is 0.
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.addView(headerView);
        // Not selectable. Added before any other header, this row is position 0, which the
        // getFirstVisiblePosition() checks in onTouchEvent rely on.
        addHeaderView(headerRow, null, false);

        View footerView = inflater.inflate(R.layout.view_xlistview_footer, null);
        footerContent = footerView.findViewById(R.id.xlistview_footer_content);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        // The footer row is always in the list, but its content stays hidden until
        // setPullLoadEnable(true).
        footerContent.setVisibility(View.GONE);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps headerContent laid out, so its height is still there
        // for the pull threshold. Pulling itself is blocked by enablePullRefresh.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The footer shows only while loading is enabled; enabling it also ends a pending load.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            pullLoading = false;
            setFooterLoading(false);
            footerContent.setVisibility(View.VISIBLE);
        } else {
            // Disabling only hides the footer; pullLoading keeps its value.
            footerContent.setVisibility(View.GONE);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    /**
     * The list may sit inside a ScrollView: while a finger is on the list the ScrollView does
     * not take the touch, so the list scrolls and pulls by itself.
     */
    public void setparentview(ScrollView view) {
        parentView = view;
    }

    public void stopRefresh() {
        // Acts only while refreshing, so extra calls do nothing. The header collapses to 0 at
        // once, with no animation.
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderState(false, false);
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        // Does nothing unless a load is pending.
        if (pullLoading) {
            pullLoading = false;
            setFooterLoading(false);
        }
    }

    private void startLoadMore() {
        // The flag is set before the listener runs, so a listener that finishes at once may call
        // stopLoadMore from inside onLoadMore.
        if (enablePullLoad && !pullLoading) {
            pullLoading = true;
            setFooterLoading(true);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setFooterLoading(boolean loading) {
        footerProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        footerHint.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
    }

    private void setHeaderHeight(int height) {
        // Negative heights from an upward drag are floored at 0. requestLayout makes the list
        // measure the header row again.
        headerView.getLayoutParams().height = height < 0 ? 0 : height;
        headerView.requestLayout();
    }

    private void setHeaderState(boolean ready, boolean loading) {
        headerArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        headerProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        // The arrow turns 180 degrees once the pull passes the threshold.
        headerArrow.setRotation(ready ? 180 : 0);
        // Loading takes precedence over ready when both are true.
        headerHint.setText(loading ? R.string.xlistview_header_hint_loading
                : ready ? R.string.xlistview_header_hint_ready
                        : R.string.xlistview_header_hint_normal);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is recorded here as well, because a row may take the down event before
        // onTouchEvent sees it. Asking the ScrollView not to intercept keeps the rest of the
        // gesture in the list.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
            if (parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(true);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Example: lastY 400 and an event at 490 give deltaY 90, which adds 50 px to the
            // header.
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int height = headerView.getLayoutParams().height;
            // The header grows only while the first row is visible and either the header is
            // already open or the finger moves down. Moving up on an open header shrinks it.
            if (enablePullRefresh && getFirstVisiblePosition() == 0
                    && (height > 0 || deltaY > 0)) {
                height += (int) (deltaY / OFFSET_RADIO);
                setHeaderHeight(height);
                if (!pullRefreshing) {
                    // During a refresh the loading look is kept. Otherwise the hint switches to
                    // ready once the header is taller than its content, for example a 61 px header
                    // over 60 px of content.
                    setHeaderState(height > headerContent.getHeight(), false);
                }
                // Selecting position 0 keeps the list at the top, so the drag grows the header
                // instead of scrolling the rows.
                setSelection(0);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A pull beyond the header content's height starts a refresh.
            if (getFirstVisiblePosition() == 0 && headerView.getLayoutParams().height > 0) {
                if (enablePullRefresh && !pullRefreshing
                        && headerView.getLayoutParams().height > headerContent.getHeight()) {
                    pullRefreshing = true;
                    setHeaderState(false, true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
                // While refreshing, the header snaps to exactly its content height so the spinner
                // stays visible. A pull short of the threshold collapses to 0.
                setHeaderHeight(pullRefreshing ? headerContent.getHeight() : 0);
            }
            if (parentView != null) {
                // Once the finger is up, the ScrollView may take touches again.
                parentView.requestDisallowInterceptTouchEvent(false);
            }
            break;
        }
        // The event still goes to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    /**
     * onRefresh follows a release past the threshold and onLoadMore a footer tap; each must be
     * ended with stopRefresh or stopLoadMore.
     */
    public interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }
}

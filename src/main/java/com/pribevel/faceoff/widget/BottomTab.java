/*
 * Builds the main screen's four-tab bottom bar from R.layout.widget_tab and routes every tab's
 * clicks to one listener. Both constructors inflate the layout into this view, then look up the
 * child views, then wire the click handlers; that order matters because each later step uses the
 * fields the earlier one filled. Highlighting is left to the caller: initTabStatus greys every tab
 * and one select method then colours a single tab, so the two are meant to run in that order on
 * each switch.
 */
package com.pribevel.faceoff.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribevel.faceoff.R;

/**
 * 主界面底部选项卡
 *
 */
public class BottomTab extends LinearLayout implements View.OnClickListener {
    private RelativeLayout homeClickArea;
    private RelativeLayout worksClickArea;
    private RelativeLayout sourceClickArea;
    private RelativeLayout mineClickArea;

    private TextView homeText;
    private TextView worksText;
    private TextView sourceText;
    private TextView mineText;

    private ImageView homeImage;
    private ImageView worksImage;
    private ImageView sourceImage;
    private ImageView mineImage;
    /**
     * Receives every tab click; only setOnTabClickListener assigns it.
     */
    private OnTabClickListener mListener;

    public BottomTab(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_tab, this);
        findViewById();
        initListener();
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.widget_tab, this);
        findViewById();
        initListener();
    }

    /**
     * Private no-argument overload that fills the twelve child fields through the inherited
     * findViewById(int); it must run after inflation or each lookup returns null.
     */
    private void findViewById() {
        homeClickArea = (RelativeLayout) findViewById(R.id.rl_home);
        worksClickArea = (RelativeLayout) findViewById(R.id.rl_works);
        sourceClickArea = (RelativeLayout) findViewById(R.id.rl_source);
        mineClickArea = (RelativeLayout) findViewById(R.id.rl_mine);
        homeText = (TextView) findViewById(R.id.tv_home);
        worksText = (TextView) findViewById(R.id.tv_works);
        sourceText = (TextView) findViewById(R.id.tv_source);
        mineText = (TextView) findViewById(R.id.tv_mine);
        homeImage = (ImageView) findViewById(R.id.iv_home);
        worksImage = (ImageView) findViewById(R.id.iv_works);
        sourceImage = (ImageView) findViewById(R.id.iv_source);
        mineImage = (ImageView) findViewById(R.id.iv_mine);
    }

    /**
     * All four click areas share this view as their handler, which makes onClick the single
     * dispatch point.
     */
    private void initListener() {
        homeClickArea.setOnClickListener(this);
        worksClickArea.setOnClickListener(this);
        sourceClickArea.setOnClickListener(this);
        mineClickArea.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked area itself is passed on, so the listener tells tabs apart by its id, such
        // as R.id.rl_home; setOnTabClickListener must have been called before the first click.
        mListener.onTabClick(v);
    }

    /**
     * 初始化底部按钮，都设置为未选中状态
     */
    public void initTabStatus() {
        // Resets the text to grey and the icons to their unselected drawables, the base state
        // every select method builds on.
        homeText.setTextColor(getResources().getColor(R.color.text_grey));
        worksText.setTextColor(getResources().getColor(R.color.text_grey));
        sourceText.setTextColor(getResources().getColor(R.color.text_grey));
        mineText.setTextColor(getResources().getColor(R.color.text_grey));
        homeImage.setBackgroundResource(R.drawable.tab_home);
        worksImage.setBackgroundResource(R.drawable.tab_works);
        sourceImage.setBackgroundResource(R.drawable.tab_source);
        mineImage.setBackgroundResource(R.drawable.tab_mine);
    }

    /**
     * 选中首页
     */
    public void selectHomeTab() {
        // Selecting does not clear the other tabs, so without a prior initTabStatus call two tabs
        // can show as selected at once.
        homeText.setTextColor(getResources().getColor(R.color.lv));
        homeImage.setBackgroundResource(R.drawable.tab_home_selected);
    }

    /**
     * 选中作品
     */
    public void selectWorksTab() {
        worksText.setTextColor(getResources().getColor(R.color.lv));
        worksImage.setBackgroundResource(R.drawable.tab_works_selected);
    }

    /**
     * 选中素材
     */
    public void selectSourceTab() {
        sourceText.setTextColor(getResources().getColor(R.color.lv));
        sourceImage.setBackgroundResource(R.drawable.tab_source_selected);
    }

    /**
     * 选中我的
     */
    public void selectMineTab() {
        mineText.setTextColor(getResources().getColor(R.color.lv));
        mineImage.setBackgroundResource(R.drawable.tab_mine_selected);
    }

    /**
     * 监听Tab切换接口
     *
     * @param listener
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        this.mListener = listener;
    }

    public interface OnTabClickListener {
        public void onTabClick(View button);
    }
}

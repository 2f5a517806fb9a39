// Stand-in for ShareSDK's OnekeyShare: shares the title, text and link through Android's own share (ACTION_SEND).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    public static final String PLATFORM_NAME = "Android";

    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * This setter, like setImageUrl, setSite, setSiteUrl and setSilent, stores nothing here, so
     * none of them change what is shared, unlike ShareSDK's OnekeyShare.
     */
    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setSilent(boolean silent) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setText(text);
        params.setTitleUrl(titleUrl);
        params.setUrl(url);
        customizeCallback.onShare(ShareSDK.getPlatform(PLATFORM_NAME), params);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, params.getText() + " " + params.getUrl());
        context.startActivity(Intent.createChooser(send, title));
    }
}

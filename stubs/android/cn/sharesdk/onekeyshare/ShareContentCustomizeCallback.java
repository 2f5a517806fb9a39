// Stand-in for ShareSDK OnekeyShare's ShareContentCustomizeCallback: adjusts the content for the platform it goes to.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

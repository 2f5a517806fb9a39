// Stand-in for ShareSDK's PlatformDb: the local identity a platform's sign-in gives, one stable user per platform.
package cn.sharesdk.framework;

public class PlatformDb {
    private String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return platformName + "-local-user";
    }

    public String getUserName() {
        return platformName + " user";
    }

    public String getUserIcon() {
        return "";
    }
}

// Stand-in for ShareSDK's entry point (third-party sign-in and sharing): no SDK to set up; hands out platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void setConnTimeout(int timeout) {
    }

    public static void setReadTimeout(int timeout) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}

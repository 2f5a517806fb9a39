/*
 * Sets up the process on startup by installing the crash handler, starting JPush and configuring
 * the shared ImageLoader with a disk cache in an "Images" cache directory. It holds state that
 * screens share through getInstance(): two maps, a flag, a uuid string and a static stack of open
 * activities. Activities are pushed with addActivity and finished through the remove methods.
 * AppExit clears the image and data caches, then finishes every tracked activity.
 */
package com.pribevel.faceoff;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.pribevel.faceoff.utils.DataCleanManager;
import com.pribevel.faceoff.utils.FileUtils;
import com.pribevel.faceoff.utils.LogUtil;
import com.pribevel.faceoff.utils.MythouCrashHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class AppApplication extends Application {
    private static final String TAG = "default_tag";
    /**
     * Set by the constructor. The maps and stack below are only created in onCreate, so they stay
     * null until it has run.
     */
    private static AppApplication mApplication;
    private Map<String, Object> transferMap;
    private Map<String, Object> cacheMap;
    /**
     * Public and static, so any class can reach it directly; the last element is treated as the
     * top, most recently added activity.
     */
    public static Stack<Activity> mActivityStack;
    private boolean flag;
    private String uuid;

    public AppApplication() {
        mApplication = this;
    }

    public static AppApplication getInstance() {
        return mApplication;
    }

    /**
     * The ImageLoader uses a weak-reference memory cache, two loading threads and an unlimited
     * disk cache rooted at getDiskCacheDir("Images"), which mkdirs creates when it is absent.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MythouCrashHandler crashHandler = MythouCrashHandler.getInstance();
        crashHandler.init(this);
        JPushInterface.setDebugMode(true);//设置调试模式
        JPushInterface.init(this);
        transferMap = new HashMap<String, Object>();
        cacheMap = new HashMap<String, Object>();
        mActivityStack = new Stack<Activity>();
        File cacheDir = getDiskCacheDir("Images");
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).memoryCache(new WeakMemoryCache())
                .threadPoolSize(2).diskCache(new UnlimitedDiscCache(cacheDir))
                .diskCacheSize(50 * 1024 * 1024).build();
        ImageLoader.getInstance().init(config);
    }
    //记录uuid
    public String getuuid(){
        return uuid;
    }
    public void setuuid(String uuid){
        this.uuid = uuid;
    }
    //返回FLAG的值
    public boolean getFlag(){
        return flag;
    }
    public void setFlag(boolean flag){
        this.flag = flag;
    }
    //数据传递Map
    public Map<String, Object> getTransferMap() {
        // Both maps are plain unsynchronised HashMaps shared by every caller, so entries stay
        // until someone removes them.
        return transferMap;
    }

    public Map<String, Object> getCacheMap() {
        return cacheMap;
    }

    /**
     * Uses the external cache directory when FileUtils reports writable external storage and
     * getExternalCacheDir() is non-null, otherwise the internal cache; "Images" gives <cache
     * dir>/Images. It only builds the File and does not create it.
     */
    public File getDiskCacheDir(String uniqueName) {
        File dir = null;
        if (FileUtils.isExternalStorageWritable() && getExternalCacheDir() != null) {
            dir = new File(getExternalCacheDir().getPath() + File.separator + uniqueName);
        } else {
            dir = new File(getCacheDir().getPath() + File.separator + uniqueName);
        }
        return dir;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    public Activity getTopActivity() {
        // lastElement throws NoSuchElementException on an empty stack, and removeTopActivity
        // inherits the same precondition.
        return mActivityStack.lastElement();
    }

    public void removeTopActivity() {
        Activity activity = mActivityStack.lastElement();
        removeActivity(activity);
    }

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Stack.remove drops only the first matching entry, and the activity is finished even
            // if it was not tracked.
            mActivityStack.remove(activity);
            activity.finish();
        }
    }

    public void removeActivity(Class<?> cls) {
        // iterate over a copy, removeActivity modifies the stack
        for (Activity activity : new ArrayList<Activity>(mActivityStack)) {
            // Exact class match, so instances of subclasses of cls are kept.
            if (activity.getClass().equals(cls)) {
                removeActivity(activity);
            }
        }
    }

    public void removeAllActivity() {
        for (Activity activity : mActivityStack) {
            if (activity != null)
                activity.finish();
        }
        mActivityStack.clear();
    }

    public void AppExit() {
        // The steps run in order, with a 500 ms sleep on the calling thread. Any exception
        // silently skips the remaining steps, including finishing the activities.
        try {
            ImageLoader.getInstance().clearMemoryCache();
            DataCleanManager.clearAllCache(this);
            ImageLoader.getInstance().clearDiskCache();
            Thread.sleep(500);
            removeAllActivity();
        } catch (Exception e) {
        }
    }

    public int getAppVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(Constant.LOGNAME, e.getMessage());
        }
        // Reached only when the package lookup fails; 1 is then reported as the version code.
        return 1;
    }
}

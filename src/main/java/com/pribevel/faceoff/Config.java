/*
 * Holds the numeric event codes the app reports for page entries, page exits and in-page
 * operations, along with static helpers that post those events to the logging server. Each helper
 * fills a string HashMap and sends it with VolleyHelper.requestForData to Constant.url plus an
 * endpoint name: activateLog, functionLog, sectionLog, playLog or loginLog. The functionLog,
 * sectionLog, playLog and loginLog requests take the member id from the "userId" preference, using
 * "-1" when none is saved. sendhttpaction also sends a one-time activation record on the first
 * app-open event and remembers it in the "activatelog" preference.
 */
package com.pribevel.faceoff;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pribevel.faceoff.net.VolleyHelper;
import com.pribevel.faceoff.utils.SharedPrefUtils;

import java.util.HashMap;
import java.util.UUID;

public class Config {
    public static String ip = "";
    /**
     * Page codes come in pairs that share a six-digit prefix: the entry code ends in 0 and the
     * exit code in 1, as with INAPP 101000 and OUTAPP 101001.
     */
    public static String INAPP = "101000";
    public static String OUTAPP = "101001";

    public static String INFASTPAGE = "102000";
    public static String OUTFASTPAGE = "102001";

    public static String INWORKPAGE = "103000";
    public static String OUTWORKPAGE = "103001";

    public static String INWORKLISTPAGE = "103200";
    public static String OUTWORKLISTPAGE = "103201";


    //吐槽列表
    public static String INSOURCEPAGE = "104000";
    public static String OUTSOURCEPAGE = "104001";
    //大神列表
    public static String INSOURCELISTPAGE = "104200";
    public static String OUTSOURCELISTPAGE = "104201";
    //吐槽视频
    public static String INSOURCEPLAYPAGE = "102200";
    public static String OUTSOURCEPLAYPAGE = "102201";
    //大神视频
    public static String INWORKPLAYPAGE = "102300";
    public static String OUTWORKPLAYPAGE = "102301";

    public static String INCENTERPAGE = "105000";
    public static String OUTCENTERPAGE = "105001";

    public static String INLOGINPAGE = "105100";
    public static String OUTLOGINPAGE = "105101";

    public static String INREGPAGE = "105120";
    public static String OUTREGPAGE = "105121";

    public static String INNEWPASSPAGE = "105130";
    public static String OUTNEWPASSPAGE = "105131";


    public static String INHESPAGE = "105200";
    public static String OUTHESPAGE = "105201";

    public static String INSHOUCANGPAGE = "105300";
    public static String OUTSHOUCANGPAGE = "105301";

    public static String INMYWORDPAGE = "105400";
    public static String OUTMYWORDPAGE = "105401";

    public static String INSETTPAGE = "105500";
    public static String OUTSETTPAGE = "105501";

    public static String INPHOTOSETPAGE = "105510";
    public static String OUTPHOTOSETPAGE = "105511";

    public static String INPASSSETPAGE = "105520";
    public static String OUTPASSSETPAGE = "105521";

    public static String INABOUTPAGE = "105550";
    public static String OUTABOUTPAGE = "105551";

    public static String INSERACHPAGE = "106300";
    public static String OUTSERACHPAGE = "106301";

    public static String INSHOWSOURCEVIDEOPAGE = "108000";
    public static String OUTSHOWSOURCEVIDEOPAGE = "108001";

    public static String INSHOWWORKVIDEOPAGE = "108100";
    public static String OUTSHOWWORKVIDEOPAGE = "108101";

    public static String INSHOWMYWORKVIDEOPAGE = "108200";
    public static String OUTSHOWMYWORKVIDEOPAGE = "108201";


    public static String INMAKEVIDEOPAGE = "109000";
    public static String OUTMAKEVIDEOPAGE = "109001";

    public static String INREMOVESHOUCANG = "105800";
    public static String OUTREMOVESHOUCANG = "105801";
    public static String INREMOVEMYWORK = "105900";
    public static String OUTREMOVEMYWORK = "105901";

    public static String INXIEYIPAGE = "106000";
    public static String OUTXIEYIPAGE = "106001";
    public static String INGUANZHULISTPAGE = "105530";
    public static String OUTGUANZHULISTPAGE = "105531";
    public static String INGUANZHURENWORKPAGE = "105540";
    public static String OUTGUANZHURENWORKPAGE = "105541";

    /**
     * Six-digit ACTION values repeat the page entry and exit codes, so ACTION1 equals INAPP.
     * Five-digit values mark operations within a page, such as ACTION36 "10511" for a successful
     * login.
     */
    public static String ACTION1 = "101000";//app打开,强推的ACTION
    public static String ACTION2 = "101001";//app关闭

    public static String ACTION3 = "102000";//快速上热门滑入
    public static String ACTION4 = "102001";//快速上热门滑出
    public static String ACTION4_1 = "10210";//快速上热门拍照/拍摄 上热门

    public static String ACTION5 = "102200";//吐槽视频播放滑入
    public static String ACTION6 = "102201";//吐槽视频播放滑出
    public static String ACTION7 = "102300";//大神播放滑入
    public static String ACTION8 = "102301";//大神播放滑出
    public static String ACTION9 = "10240";//吐槽播放操作
    public static String ACTION10 = "10250";//大神播放操作

    public static String ACTION11 = "103000";//大神搞笑页面滑入
    public static String ACTION12 = "103001";//大神搞笑页面滑出
    public static String ACTION13 = "10310";//大神搞笑列表页面操作
    public static String ACTION14 = "103200";//大神搞笑作品列表页面滑入
    public static String ACTION15 = "103201";//大神搞笑作品列表页面滑出

    public static String ACTION16 = "10321";//专辑（专题）将进
    public static String ACTION17 = "10322";//专辑（专题）导入
    public static String ACTION18 = "10323";//专辑（专题）更换
    public static String ACTION19 = "10324";//专辑（专题）章节调整
    public static String ACTION20 = "10325";//专辑（专题）合成
    public static String ACTION21 = "10326";//专辑（专题）标题片尾


    public static String ACTION22 = "104000";//吐槽搞笑列表页面滑入
    public static String ACTION23 = "104001";//吐槽搞笑列表页面滑出
    public static String ACTION24 = "10410";//吐槽搞笑列表页面操作
    public static String ACTION25 = "10420";//大神搞笑作品列表页面操作
    public static String ACTION26 = "10421";//专辑（专题）将进
    public static String ACTION27 = "10422";//专辑（专题）导入
    public static String ACTION28 = "10423";//专辑（专题）更换
    public static String ACTION29 = "10424";//专辑（专题）章节调整
    public static String ACTION30 = "10425";//专辑（专题）合成
    public static String ACTION31 = "10426";//专辑（专题）标题片尾

    public static String ACTION32 = "105000";//个人中心页面滑入
    public static String ACTION33 = "105001";//个人中心页面滑出
    public static String ACTION34 = "105100";//登陆页面滑入
    public static String ACTION35 = "105101";//登陆页面滑出
    public static String ACTION36 = "10511";//成功登陆
    public static String ACTION37 = "105120";//快速注册页面滑入
    public static String ACTION38 = "105121";//快速注册页面滑出
    public static String ACTION39 = "105130";//找回密码页面滑入
    public static String ACTION40 = "105131";//找回密码页面滑出
    public static String ACTION41 = "10514";//用户绑定成功
    public static String ACTION42 = "10515";///绑定手机
    public static String ACTION43 = "10516";//观看我的作品
    public static String ACTION44 = "10517";//选择头像
    public static String ACTION441 = "105200";//他她的页面点入历史记录进入
    public static String ACTION45 = "105201";//他她的页面点入历史记录
    public static String ACTION46 = "10521";//他她的页面关注
    public static String ACTION47 = "10522";//他她的页面取消关注
    public static String ACTION48 = "105300";//我的收藏页面滑入
    public static String ACTION49 = "105301";///我的收藏页面滑出
    public static String ACTION50 = "10531";///我的收藏页面关联我的作者
    public static String ACTION51 = "10532";//我的收藏页面取消收藏

    public static String ACTION52 = "105400";//我的作品页面滑入
    public static String ACTION53 = "105401";//我的作品页面滑出
    public static String ACTION54 = "10541";//我的作品选择认识的功能

    public static String ACTION55 = "105500";//设置页面滑入
    public static String ACTION56 = "105501";//设置页面滑出
    public static String ACTION57 = "105510";//设置页面我的冒险
    public static String ACTION58 = "105511";//设置页面
    public static String ACTION59 = "10552";//换头像
    public static String ACTION60 = "10553";//换昵称
    public static String ACTION61 = "10554";//改密码
    public static String ACTION62 = "105550";//关于我们页面滑入
    public static String ACTION63 = "105551";//关于我们页面滑出
    public static String ACTION64 = "10556";//关于我们
    public static String ACTION65 = "10557";//关于我们反馈意见成功

    public static String ACTION66 = "10560";//分享朋友圈

    public static String ACTION67 = "10570";//关联我的作者

    public static String ACTION68 = "10610";//查看大神作品
    public static String ACTION69 = "10620";//查看吐槽作品

    public static String ACTION70 = "106300";//搜索页面滑入
    public static String ACTION71 = "106301";//搜索页面滑出
    public static String ACTION72 = "10631";//搜索内容
    public static String ACTION73 = "10632";//查看视频

    public static String ACTION74 = "10327";//选择背景音乐
    public static String ACTION75 = "10328";//编辑字幕
    public static String ACTION76 = "10582";//关于我们-用户协议
    public static String ACTION77 = "10592";//切换现有账号（登录页面)

    public static String ACTION78 = "10581";//关于我们-隐私协议
    public static String ACTION79 = "10591";//注册新账号（登录页面)

    public static String ACTION80 = "10427";//直接投稿

    public static String ACTION81 = "10329";//导入本地视频

    public static String ACTION82 = "10558";//关于我们-意见反馈

    public static String ACTION83 = "10559";//关于我们-检查更新

    public static String ACTION85 = "10331";//编辑老师搞笑

    public static String ACTION86 = "10340";//找好朋友玩
    public static String ACTION87 = "10341";//编辑对话功能
    public static String ACTION88 = "10342";//编辑贴纸功能
    public static String ACTION89 = "10351";//找班花玩
    public static String ACTION90 = "105592";//关注人物
    public static String ACTION91 = "105593";//找一个人玩
    public static String ACTION92 = "105800";//收藏页面滑入
    public static String ACTION93 = "105801";//收藏页面滑出
    /**
     * Some codes appear under two names: ACTION94 shares "10581" with ACTION78, and ACTION95
     * shares "10582" with ACTION76, so those events are sent with the same function value.
     */
    public static String ACTION94 = "10581";//冒险页面 我的收藏
    public static String ACTION95 = "10582";//冒险页面 影视同款
    public static String ACTION96 = "10583";//冒险页面 走进吐槽

    /**
     * 数字IP 转字符串IP
     */
    private static String intToIp(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Joins the device id, SIM serial and ANDROID_ID into one labelled string. Java string
     * concatenation writes any null value as "null", giving for example
     * "imei=null---simSerialNumber=null---androidId=..." when the phone values are unavailable.
     * Reading the two TelephonyManager values requires the phone-state permission.
     */
    public static String getuniqueId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();// 获取智能设备唯一编号
        String simSerialNumber = tm.getSimSerialNumber();// 获取SIM卡的序列号
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "imei=" + deviceId + "---simSerialNumber=" + simSerialNumber + "---androidId=" + androidId;
    }

    /**
     * 发送功能日志，uuid 为空串时记为功能日志，否则记为区段日志，为 null 时不发送
     */

    public static void sendhttpaction(Activity activity, String action, String other, String isStart, String uuid) {
        // action must be non-null because equals is called on it. The uuid argument picks the
        // request: null sends nothing, an empty string sends functionLog, and any other value
        // sends sectionLog with isStart and uuid added.
        HashMap<String, String> map = new HashMap<>();
        //101000为第一次进入，判断是新用户还是老用户
        if (action.equals(INAPP)) {
            // Activation runs only for the app-open code and only while the "activatelog"
            // preference is empty. Once the request is queued, the device id string is saved
            // there, so later app opens skip this block.
            if (SharedPrefUtils.getString(activity, "activatelog", "").equals("")) {
                WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                // 判断wifi是否开启
                if (!wifi.isWifiEnabled()) {
                    wifi.setWifiEnabled(true);
                }
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                //获取本机IP地址并且转换成字符串形式
                int ipAddress = wifiInfo.getIpAddress();
                map.put("ip", intToIp(ipAddress));
                String ImeiTOUuid = Config.getuniqueId(activity);
                map.put("uuid", ImeiTOUuid);
                map.put("other", "");
                VolleyHelper.requestForData(Constant.url + "activateLog", map, activity);
                SharedPrefUtils.saveString(activity, "activatelog", ImeiTOUuid);
            }
        }
        // The same map is reused after the activation block, so on that first open it still holds
        // the ip and device id entries. "other" is overwritten here, and a sectionLog request
        // replaces "uuid" with the section id.
        map.put("function", action);
        map.put("other", other);
        map.put("memberId", SharedPrefUtils.getString(activity, "userId", "-1"));
        if (uuid != null) {
            if (uuid.equals("")) {
                VolleyHelper.requestForData(Constant.url + "functionLog", map, activity);
            } else {
                map.put("isStart", isStart);
                map.put("uuid", uuid);
                VolleyHelper.requestForData(Constant.url + "sectionLog", map, activity);
            }
        }

    }

    /**
     * 获得由32个字符组成的UUID编码
     */
    public static String getUUID() {
        // UUID.toString gives 36 characters with hyphens at indexes 8, 13, 18 and 23, and the
        // substrings skip those four. The result is 32 hex digits:
        // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
        UUID uuid = UUID.randomUUID();
        String tmp = uuid.toString();
        return tmp.substring(0, 8) + tmp.substring(9, 13) + tmp.substring(14, 18) + tmp.substring(19, 23) + tmp.substring(24);
    }

    /**
     * 视频播放记录
     * @param videoId 视频ID
     * @param categoryId 视频类型
     */
    public static void playvideo(Activity activity,String type,String videoId,String categoryId ){
        // Posts one play record to playLog with the type, video id and category id exactly as
        // given, plus the saved member id.
        HashMap<String, String> map = new HashMap<>();
        map.put("categoryId", categoryId);
        map.put("type", type);
        map.put("videoId", videoId);
        map.put("memberId",SharedPrefUtils.getString(activity, "userId", "-1"));
        VolleyHelper.requestForData(Constant.url + "playLog", map, activity);
    }

    /**
     * 获取版本名
     *
     * @return VersionName
     */
    private static String getVersion(Activity mContext) {
        // Looks up the version name under the literal package name "com.pribevel.faceoff" rather
        // than the running package's own name.
        PackageInfo pinfo = null;
        try {
            pinfo = mContext.getPackageManager().getPackageInfo("com.pribevel.faceoff", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pinfo.versionName;
    }
    /**
     * 发送登录log
     */
    public static void sendloginlog(Activity activity){
        // Sends the login record to loginLog with the Wi-Fi IP, VolleyHelper's network type as a
        // string, the version name, the member id and an empty "other". The "uuid" field is fixed
        // to "10511", the same code as ACTION36 for a successful login.
        HashMap<String, String> map = new HashMap<>();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        // 判断wifi是否开启
        if (!wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        //获取本机IP地址并且转换成字符串形式
        int ipAddress = wifiInfo.getIpAddress();
        map.put("ip", intToIp(ipAddress));
        map.put("uuid","10511");
        map.put("network", VolleyHelper.getNetworkType(activity)+"");
        map.put("version",getVersion(activity));
        map.put("memberId", SharedPrefUtils.getString(activity, "userId", "-1"));
        map.put("other","");
        VolleyHelper.requestForData(Constant.url + "loginLog", map, activity);
    }
}

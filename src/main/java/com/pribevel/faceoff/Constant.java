/*
 * Gathers the app's shared constants in one static holder. It holds numeric result codes with
 * matching message texts, a Messages array indexed by those codes, server endpoint strings joined
 * from two host fields, and request codes. It also holds keys for screen-to-screen extras, type
 * and action flags, activity result codes and preference keys. The endpoint strings are plain
 * static fields computed once during class initialization in declaration order, so ip and ip1 must
 * stay declared before url and url1. Reassigning ip later leaves every address already built from
 * it unchanged.
 */
package com.pribevel.faceoff;

/**
 * 变量集合
 *
 */
public class Constant {

    /**
     * 全局变量
     */
    public static final int MSG_SUCCESS = 0;// 成功

    /**
     * The static final int and String fields with constant initializers are compile-time
     * constants, so Java copies their values into each class that reads them; changing one means
     * recompiling those readers too.
     */
    public static final int MSG_ERROR_RESULT_EMPTY = 1;// 返回数据为空

    public static final int MSG_ERROR_VIDEO_NOTFIND = 2;// 作品无效

    public static final int MSG_ERROR_SERVER_EXCEPTION = 3;// 服务器错误

    public static final int MSG_ERROR_USER_ONTFIND = 4;// 用户无效

    public static final String MSG_TEXT_SUCCESS = "成功";// 成功

    public static final String MSG_TEXT_ERROR_RESULT_EMPTY = "没有数据了";// 返回数据为空

    public static final String MSG_TEXT_ERROR_VIDEO_NOTFIND = "作品无效";// 作品无效

    public static final String MSG_TEXT_ERROR_SERVER_EXCEPTION = "服务器出错了，请稍后再试";// 服务器错误

    public static final String MSG_TEXT_ERROR_USER_ONTFIND = "用户无效";// 用户无效

    public static final int MSG_ERROR_EMPTY = 5;// 为空

    public static final String MSG_TEXT_ERROR_EMPTY = "";

    public static final int MSG_ERROR_LIKEED = 6;// 已经点赞过了

    public static final String MSG_TEXT_ERROR_LIKEED = "您不能重复点赞哦";// 已经点赞过了

    public static final int MSG_ERROR_ATTENTIONED = 7;// 已经收藏过了

    public static final String MSG_TEXT_ERROR_ATTENTIONED = "您不能重复收藏哦";// 已经收藏过了

    public static final int MSG_ERROR_SOURCE_NOTFIND = 8;// 素材无效

    public static final String MSG_TEXT_ERROR_SOURCE_NOTFIND = "素材无效";// 素材无效

    public static final int MSG_ERROR_ACCOUNT_NOTFIND = 9;// 帐号无效

    public static final String MSG_TEXT_ERROR_ACCOUNT_NOTFIND = "帐号无效";// 帐号无效

    public static final int MSG_ERROR_PWD_NOTFIND = 10;// 密码无效

    public static final String MSG_TEXT_ERROR_PWD_NOTFIND = "密码无效";// 密码无效

    public static final int MSG_ERROR_MEMBERNAME_NOTFIND = 11;// 昵称为空

    public static final String MSG_TEXT_ERROR_MEMBERNAME_NOTFIND = "昵称不能为空";// 昵称为空

    public static final int MSG_ERROR_PHONE_NOTFIND = 12;// 手机号为空

    public static final String MSG_TEXT_ERROR_PHONE_NOTFIND = "手机号不能为空";// 手机号为空

    public static final int MSG_ERROR_PHONE_NOTSUCCESS = 13;// 手机号不正确

    public static final String MSG_TEXT_ERROR_PHONE_NOTSUCCESS = "手机号不正确";// 手机号不正确

    public static final int MSG_ERROR_PHONE_CODE = 14;// 验证码错误

    public static final String MSG_TEXT_ERROR_PHONE_CODE = "手机验证码错误";// 验证码错误

    public static final int MSG_ERROR_FOLLOWED = 15;// 已经关注过了

    public static final String MSG_TEXT_ERROR_FOLLOWED = "您不能重复关注哦";// 已经关注过了

    public static final int MSG_ERROR_NOT_FOLLOWED = 16;// 不存在关注关系

    public static final String MSG_TEXT_ERROR_NOT_FOLLOWED = "不存在关注关系";// 不存在关注关系

    public static final int MSG_ERROR_HEAD_IMAGE = 17;// 头像图片不可用

    public static final String MSG_TEXT_ERROR_HEAD_IMAGE = "头像图片不能使用";// 头像图片不可用

    /**
     * Position in this array equals the numeric code of the matching message, covering codes 0
     * through 17, so Messages[code] gives the text; for instance Messages[MSG_ERROR_PHONE_CODE] is
     * Messages[14], the phone verification text. A new code must be appended at the index equal to
     * its value, or every lookup after it shifts. A code of 18 or more, or a negative one, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] Messages = {MSG_TEXT_SUCCESS, MSG_TEXT_ERROR_RESULT_EMPTY,
            MSG_TEXT_ERROR_VIDEO_NOTFIND, MSG_TEXT_ERROR_SERVER_EXCEPTION, MSG_TEXT_ERROR_USER_ONTFIND,
            MSG_TEXT_ERROR_EMPTY, MSG_TEXT_ERROR_LIKEED, MSG_TEXT_ERROR_ATTENTIONED, MSG_TEXT_ERROR_SOURCE_NOTFIND,
            MSG_TEXT_ERROR_ACCOUNT_NOTFIND, MSG_TEXT_ERROR_PWD_NOTFIND, MSG_TEXT_ERROR_MEMBERNAME_NOTFIND,
            MSG_TEXT_ERROR_PHONE_NOTFIND, MSG_TEXT_ERROR_PHONE_NOTSUCCESS, MSG_TEXT_ERROR_PHONE_CODE,
            MSG_TEXT_ERROR_FOLLOWED, MSG_TEXT_ERROR_NOT_FOLLOWED, MSG_TEXT_ERROR_HEAD_IMAGE,};

    public static final String CONNECTION_TAG = "FaceoffConnection";

    /**
     * The directory part of this path is the same folder name as sysotemFile further down.
     */
    public static final String LOG_FILE_NAME = "/4D2C/InterShow.log";
    public static final String LOGNAME = "InterShow";

    public static final int gifCreateTime = 2000;
    public static final int mp4CreateTime = 6000;

    /**
     * Being a compile-time constant boolean, it is copied into every class that tests it, so
     * switching it takes a rebuild of those classes, not just this one.
     */
    public static final boolean isOnline = true;

    /**
     * ip and ip1 are not final, but the fields below read them only once, at class initialization;
     * ip1 carries a port number and ip does not.
     */
    public static String ip = "host-a.example";
    public static String ip1 = "host-b.example:8080";
    /**
     * Both base strings end with a slash so each endpoint field can simply append a bare path
     * name.
     */
    public static String url = "http://" + ip + "/Funny/";
    public static String url1 = "http://" + ip1 + "/Funny/";

    public static String getHomeSpecial = url + "getHomeSpecial";
    /**
     * Unlike its neighbours this holds only the endpoint name with no base address prefixed, so it
     * is not a full address on its own.
     */
    public static String alllistCategory = "alllistCategory";

    public static String getHomeSource = url + "getHomeSource";
    public static String sendFunction = url + "functionLog";
    public static String memberRelation = url + "memberRelation";
    public static String getHomeVideo = url + "getHomeVideo";
    public static String getCategory = url + "getCategory";
    /**
     * The account endpoints (register, isregphone, validatePhone, updateNewPassword, threeRegister
     * and login) build on url1 and so go to the host and port in ip1. Every other endpoint field
     * builds on url.
     */
    public static String url_register = url1 + "register";
    public static String url_isregphone = url1 + "isregphone";
    public static String url_getnum = url1 + "validatePhone";
    public static String url_updateNewPassword = url1 + "updateNewPassword";
    public static String url_getAttentionList = url + "getAttentionList";
    public static String url_getHestoryList = url + "getHestoryList";
    public static String url_threeRegistrer = url1 + "threeRegister";
    public static String url_getVersion = url + "getVersion";
    public static String url_memberMoney = url + "memberMoney";

    public static String url_getWorksListBYPAGE = url + "getVideoListByPage";
    public static String url_getSourceListBYPAGE = url + "getSourceListByPage";
    public static String getVideoListByCategory = url + "getVideoListByCategory";

    public final static int hestory_nvtive_size = 15;
    public final static int speakPageNum = 20;// 评论子列表的数据量
    public final static int CenterTabIndex = 2;

    /**
     * These three media bases join ip directly with their own path roots instead of using the url
     * prefix, so they lie outside the /Funny/ path shared by the request endpoints.
     */
    public static String url_works_video = "http://" + Constant.ip + "/videos/";
    public static String url_source_video = "http://" + Constant.ip + "/sources/";
    public static String url_image = "http://" + Constant.ip + "/upload/images/";
    public static String url_videoCommentList = url + "videoCommentList";
    public static String url_getWorksInfo = url + "getVideoInfo";
    public static String url_videoPlay = url + "videoPlay";

    public static String url_getSourceList = url + "getSourceList";

    public static String url_makeVideo = url + "makeVideo";
    public static String url_getSourceInfo = url + "getSourceInfo";

    public static String url_getVideoListTop = url + "getVideoListTop";
    public static String url_getVideoListMid = url + "getVideoListMid";
    public static String url_getVideoListOther = url + "getVideoListOther";

    public static String url_login = url1 + "login";
    public static String url_setLike = url + "setLike";
    public static String url_setAttention = url + "setAttention";
    public static String url_deleteVideo = url + "deleteVideo";
    public static String url_getMemberInfo = url + "getMemberInfo";
    public static String url_setMemberInfo = url + "setMemberInfo";
    public static String url_videoCheck = url + "videoCheck";
    public static String url_saveFile = url + "saveFile";
    public static String url_feedback = url + "feedback";
    public static String url_videoComment = url + "videoComment";
    public static String url_authorNoReaderCommentCount = url + "authorNoReaderCommentCount";

    public static String url_getMakedVideo = url + "getMakedVideo";
    public static String url_getRelationMember = url + "getRelationMember";
    public static String url_authorCommentList = url + "authorCommentList";

    /**
     * Request codes lie between 10001 and 10044, well above the result codes 0 to 17 and the
     * activity result codes 1 to 8, so these ranges do not overlap.
     */
    public static final int GETCATEGORY = 10001;
    public static final int GET_SOURCE_LIST = 10004;
    public static final int MAKE_VIDEO = 10005;
    public static final int SET_LIKE = 10006;
    public static final int SET_ATTENTION = 10007;
    public static final int SET_MEMBER_INFO = 10009;
    public static final int GET_SOURCE_INFO = 10010;

    public static final int REGISTER = 10011;
    public static final int THREEREG = 10030;
    public static final int LOGIN = 10012;
    public static final int GET_ATTENTION_LIST = 10013;
    public static final int VIDEO_CHECK = 10014;
    public static final int SAVE_FILE = 10015;
    public static final int FEEDBACK = 10016;
    public static final int GET_HOME_VIDEO_LIST = 10017;

    public static final int VIDEOBYPAGE = 10018;
    public static final int SOURCEBYPAGE = 10019;

    public static final int GETHOMESPECIAL = 10022;
    public static final int GETHOMESOURCE = 10023;
    public static final int GETHOMEVIDEO = 10024;
    public static final int GET_MAKED_VIDEO = 10025;

    public static final int DELETE_WORK_BY_MEMBER = 10032;
    public static final int MEMBER_GUANZHU = 10033;
    public static final int MEMBER_GUANZHUList = 10034;
    public static final int GETVIDEOLISTBYCA = 10035;
    public static final int GETVIDEOLISTTOP = 10036;
    public static final int GETVILISTMID = 10037;
    public static final int GETVILISTOTHER = 10038;

    public static final int GETVERSON = 10029;
    public static final int ISREGPHONE = 10028;
    public static final int GETNUM = 10029;
    public static final int NEWPASS = 10031;
    public static final int GETMEMBERMONEY = 10040;
    public static final int COMMITSPEAK = 10041;
    public static final int GETSPEAKLIST = 10042;
    public static final int GETNOREADSPEAK = 10043;
    public static final int GETNOREADSPEAKCOUNT = 10044;

    public static final String TEMP_VIDEO_LIST = "videoList";

    // 手机本地
    public static final String sysotemFile = "4D2C";

    /**
     * Key strings for values handed between screens as extras; the values stored under them are
     * written and read by other classes.
     */
    public static final String INTENT_VIEW_ID = "viewId";
    public static final String INTENT_COLLECTED_TYPE = "collectedType";
    public static final String INTENT_CATEGORY_ID = "categoryId";
    public static final String INTENT_CATEGORY_NAME = "categoryName";
    public static final String INTENT_CATEGORY_ID_FIRST = "categoryId_first";
    public static final String INTENT_CATEGORY_NAME_FIRST = "categoryName_first";
    public static final String INTENT_VIDEO_URL = "videoUrl";
    public static final String INTENT_SOURCE_ID = "sourceId";
    public static final String INTENT_VIDEO_TYPE = "videoType";
    public static final String INTENT_ACTIVITY_FROM = "activityFrom";
    public static final String INTENT_USER_ID = "userId";
    public static final String INTENT_WORKS_ID = "worksId";
    public static final String INTENT_WORKSVIDEO = "worksVideo";
    public static final String INTENT_SOURCEVIDEO = "sourceVideo";

    /**
     * Text forms of the WORKS and SOURCE numbers below, with the same values 1 and 2, for places
     * that carry the type as a string.
     */
    public static final String TYPE_WORKS = "1";
    public static final String TYPE_SOURCE = "2";

    /**
     * Add and cancel flags, carried as the strings 1 and 2.
     */
    public static final String ACTION_ADD = "1";
    public static final String ACTION_CANCEL = "2";

    public static final int WORKS = 1;
    public static final int SOURCE = 2;

    /**
     * Result codes reported back by finished screens, all in the range 1 to 8.
     */
    public static final int ACT_RESULT_COLLLECT_WORKS_CANCEL = 4;
    public static final int ACT_RESULT_COLLLECT_SOURCE_CANCEL = 5;
    public static final int ACT_RESULT_CAMERA = 5;
    public static final int ACT_RESULT_REGISTER_SUCCESS = 1;
    public static final int ACT_RESULT_LOGIN_SUCCESS = 2;
    public static final int ACT_RESULT_LOGOUT_SUCCESS = 3;
    public static final int ACT_RESULT_GALLARY = 6;
    public static final int ACT_RESULT_CROP = 7;
    public static final int ACT_RESULT_USER_INFO_UPDATE = 8;

    // ***************************************************Preference********************************************

    public static final String SP_IS_LOGIN = "isLogin";
    /**
     * Preference keys for login state, user profile fields and related settings.
     */
    public static final String SP_USER_ID = "userId";
    public static final String SP_USER_ACCOUNT = "userAccount";
    public static final String SP_USER_NICKNAME = "userNickname";
    public static final String SP_USER_HEAD = "userHead";
    public static final String SP_USER_IP = "userIp";
    public static final String SP_USER_NOSPEAK = "noReadSpeak";
    public static final String SP_IS_WIFIOPENVIDEO = "iswifiopenvideo";

    /**
     * 通用Name
     */
    public static  String SaveBitmapName = "";



}

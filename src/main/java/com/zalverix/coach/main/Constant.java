/*
 * Static strings shared across the app: chat item and message-attribute keys, share-panel title,
 * text, link and image, payment account ids, and help tips built from a fixed prefix and suffix.
 */
package com.zalverix.coach.main;

import java.util.List;

public class Constant {
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String SEND_PAY_SUCCESS = "send_pay_success";
    public static final String SOCIAL_TITLE = "友盟社会化组件帮助应用快速整合分享功能";
    public static final String SOCIAL_CONTENT = "友盟社会化组件（SDK）让移动应用快速整合社交分享功能，我们简化了社交平台的接入，为开发者提供坚实的基础服务：（一）支持各大主流社交平台，（二）支持图片、文字、gif动图、音频、视频；@好友，关注官方微博等功能（三）提供详尽的后台用户社交行为分析。http://www.umeng.com/social";
    public static final String SOCIAL_LINK = "http://www.umeng.com/social";
    public static final String SOCIAL_IMAGE = "http://www.umeng.com/images/pic/banner_module_social.png";
    public static final String DESCRIPTOR = "com.umeng.share";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static final String MCH_ID = "YOUR_MCH_ID";

    public static final String API_KEY = "YOUR_API_KEY";

    /**
     * This is the only non-final field, and it starts null, so any class may replace it and
     * readers must handle null.
     */
    public static List<String> mContractList = null;
    private static final String TIPS = "请移步官方网站 ";
    private static final String END_TIPS = ", 查看相关说明.";
    /**
     * Built when the class is initialized as prefix, link, topic label and suffix, with no space
     * between the link and the label.
     */
    public static final String TENCENT_OPEN_URL = TIPS + "http://wiki.connect.qq.com/android_sdk"
            + "使用说明" + END_TIPS;
    public static final String PERMISSION_URL = TIPS + "http://wiki.connect.qq.com/openapi"
            + "权限申请" + END_TIPS;

}

/*
 * Routes a tap on a custom-action push to whichever screen is currently listening.
 * dealWithCustomAction fetches the listener from UmengPushAgent again on every tap, so a screen
 * that stops listening stops receiving notices at once.
 */
package com.dordetra.xinxiaoyuan.umengpush;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * 推送通知点击处理。
 * A push whose click action is custom ("go_custom") names its kind in the extra "type" (or, when
 * there is no such extra, in the custom field): "schoolmsg" is a school notice, "comeout" an
 * arrival/leaving record. The screen listening through UmengPushAgent.setNoticeLister is told
 * (with the message text); when nobody listens or the kind is unknown, the app is opened instead.
 */
public class CustomNotificationHandler extends UmengNotificationClickHandler {

    public static final String KEY_TYPE = "type";
    /** 学校通知 */
    public static final String TYPE_SCHOOL_NOTICE = "schoolmsg";
    /** 进出校通知 */
    public static final String TYPE_TOFF_SCHOOL = "comeout";

    public CustomNotificationHandler() {
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        // A null extra map and an empty "type" value both lead to the custom field. For example, a
        // push that carries only custom "comeout" still counts as an arrival/leaving record.
        String type = msg.extra == null ? null : msg.extra.get(KEY_TYPE);
        if (TextUtils.isEmpty(type)) {
            type = msg.custom;
        }
        UmengPushAgent.OnGetUmengNoticeLister lister = UmengPushAgent.getNoticeLister();
        // The comparison is exact and case-sensitive. A type such as "SchoolMsg", or a null type,
        // falls through to launchApp.
        if (lister != null && TextUtils.equals(type, TYPE_SCHOOL_NOTICE)) {
            lister.getSchoolnotice(msg.text);
        } else if (lister != null && TextUtils.equals(type, TYPE_TOFF_SCHOOL)) {
            lister.getToffSchoolnotice(msg.text);
        } else {
            launchApp(context, msg);
        }
    }
}

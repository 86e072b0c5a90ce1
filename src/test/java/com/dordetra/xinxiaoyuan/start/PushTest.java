/*
 * Exercises push handling. The device token is sent to the server only once a phone is stored, and
 * success is seen in the UMENGTOKEN preference. An arrival message shows one notification and
 * plays the notification sound. Clicking that notification fetches today's arrival records into
 * the local store.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolHelper;
import com.dordetra.xinxiaoyuan.umengpush.CustomNotificationHandler;
import com.dordetra.xinxiaoyuan.umengpush.UmengPushAgent;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The push token and push messages. */
public class PushTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceTokenGoesToTheServerOnceAPhoneIsStored() {
        // Registration finishes asynchronously after start. With nobody logged in, the stored
        // token must still be empty, so it was not sent.
        waitFor("the registration", () -> !PushAgent.getInstance(app).getRegistrationId().isEmpty());
        assertEquals("", SharedPreferencesUtils.getString(SharePreTag.UMENGTOKEN));

        login();
        // Clearing the stored token makes the rerun of initPush send it again, now that a phone is
        // stored.
        SharedPreferencesUtils.putString(SharePreTag.UMENGTOKEN, "");
        // the next start of the app: BaseApplication.onCreate
        UmengPushAgent.initPush(app);
        // The preference is filled only after the server has taken the token, and it must equal
        // the registration id.
        waitFor("the server to take the token", () -> !SharedPreferencesUtils.getString(SharePreTag.UMENGTOKEN).isEmpty());
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), SharedPreferencesUtils.getString(SharePreTag.UMENGTOKEN));
    }

    @Test
    public void arrivalPushIsShownAndItsClickRefreshesTodaysRecords() {
        login();
        // the device's notification sound, and the players started for it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every player created from here on is collected, so the test can check that the first one
        // started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        UMessage msg = new UMessage();
        msg.title = "到校提醒";
        msg.text = "张小明 07:42 到校";
        msg.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        // The custom after-open action plus this type extra routes the click to the arrival-record
        // handling.
        msg.extra.put(CustomNotificationHandler.KEY_TYPE, CustomNotificationHandler.TYPE_TOFF_SCHOOL);
        PushAgent agent = PushAgent.getInstance(app);
        agent.deliver(msg);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery posts exactly one notification and starts the sound before returning.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // No records exist before the click. The click fetches today's records, and the test polls
        // until they are stored.
        assertTrue(ToffSchoolHelper.getAll(PHONE).isEmpty());
        agent.clickNotification(msg);
        waitFor("today's records", () -> !ToffSchoolHelper.getAll(PHONE).isEmpty());
    }
}

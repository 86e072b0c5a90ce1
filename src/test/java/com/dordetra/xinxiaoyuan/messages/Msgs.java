/*
 * Provides the steps the messages tests share. They log in and open the tab, walk from the group
 * list through the IM chat into the group detail, lay out list rows for inspection, and read
 * Glide's request model and the IM kit's user info provider by reflection. Person details opened
 * with detail are kept in the static OPEN list, which lets rotate and closeDetails drive their
 * lifecycle. Tests must call closeDetails when they end.
 */
package com.dordetra.xinxiaoyuan.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.ClassBeanHelper;
import com.dordetra.xinxiaoyuan.service.AddressService;
import com.dordetra.xinxiaoyuan.ui.activity.ConversationActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.QContractsActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.PersonDetailActivity;


import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Steps the messages tests share. */
final class Msgs {

    private Msgs() {
    }

    /** Logs in, lets the contact sync that login started run, and opens the Messages tab. */
    static MainActivity messagesTab(String phone) {
        MainActivity main = AppTestBase.login(phone, AppTestBase.PASSWORD);
        AppTestBase.runStartedService(AddressService.class);
        AppTestBase.waitFor("the contacts to be stored", () -> !ClassBeanHelper.getAllClassByPhone(phone).isEmpty());
        AppTestBase.click(main, R.id.home_radio_button_bottom_homework);
        return main;
    }

    /**
     * Follows the rong:// link the IM kit fired as the system does: the manifest must route it to
     * ConversationActivity.
     */
    static ConversationActivity chat(Activity from) {
        // getNextStartedActivity removes each intent it returns, so the one-element array keeps
        // the intent the waitFor lambda polled.
        Intent[] link = new Intent[1];
        AppTestBase.waitFor("the chat link", () -> (link[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, link[0].getAction());
        // Resolving through the package manager checks the manifest's intent filters rather than
        // just the class name. If nothing resolves, the test fails with the link's data in the
        // message.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link[0], 0);
        assertNotNull("nothing takes " + link[0].getData(), target);
        assertEquals(ConversationActivity.class.getName(), target.activityInfo.name);
        return AppTestBase.start(ConversationActivity.class, link[0]);
    }

    /** From the Messages tab: "群聊", the group's row, then the chat's title icon. */
    static GroupDetailActivity groupDetail(MainActivity main, int row) {
        AppTestBase.click(main, R.id.text_activity_contact_qunliao);
        QContractsActivity groups = AppTestBase.next(main, QContractsActivity.class);
        ListView list = AppTestBase.view(groups, R.id.list_activity_contacts_qunliao);
        // Waits until the list has more rows than the index asked for, so that the requested row
        // exists before it is tapped.
        AppTestBase.waitFor("the groups", () -> list.getCount() > row);
        tapRow(list, row);
        ConversationActivity chat = chat(groups);
        AppTestBase.click(chat, R.id.img_base_title_right);
        return AppTestBase.next(chat, GroupDetailActivity.class);
    }

    /** The row a list shows at an adapter position (the list is laid out on a tall screen first). */
    static View row(AbsListView list, int position) {
        // Measuring at exactly 720 by 5000 and then laying out gives the list room for many rows.
        // getChildAt takes a child index, so the adapter position is shifted by the first visible
        // position: position 8 with first visible 0 is child 8. A position outside the laid-out
        // rows fails the assert.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position, row);
        return row;
    }

    /** Taps the row at an adapter position. */
    static void tapRow(AbsListView list, int position) {
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        // Idling the main looper runs the work the click posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The address Glide was asked to load into an image view. */
    static String imageUrl(ImageView view) {
        try {
            // The view's tag is expected to hold the request, and the request's private model
            // field holds the address. Any reflective failure is rethrown as an AssertionError so
            // that the test fails.
            Object request = view.getTag();
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            return String.valueOf(model.get(request));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the person detail a screen started. The detail keeps its person in static fields that
     * only its onDestroy clears, so it is closed (as by the back key) when the test ends.
     */
    static PersonDetailActivity detail(Activity from) {
        Intent[] started = new Intent[1];
        AppTestBase.waitFor("the detail", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(PersonDetailActivity.class.getName(), started[0].getComponent().getClassName());
        // setup() takes the detail through create, start and resume. Recording the controller in
        // OPEN lets closeDetails destroy the detail later.
        ActivityController<PersonDetailActivity> c = Robolectric.buildActivity(PersonDetailActivity.class, started[0]).setup();
        OPEN.add(c);
        return c.get();
    }

    /** Leaves the details the test opened, as by the back key. */
    static void closeDetails() {
        // Each controller is paused, stopped and destroyed in turn so that onDestroy runs.
        // Clearing the list afterwards means no controller is destroyed twice.
        for (ActivityController<?> c : OPEN) c.pause().stop().destroy();
        OPEN.clear();
    }

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** The device turns while a detail the test opened shows: it is destroyed and made again. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T rotate(T detail) {
        // The activity is matched by identity. After recreate, the same controller in OPEN holds
        // the new instance, so closeDetails still destroys it. An activity that was not opened
        // through detail throws.
        for (ActivityController<?> c : OPEN) if (c.get() == detail) return (T) c.recreate().get();
        throw new AssertionError("not open");
    }

    /** What the user info provider the app gave the IM kit answers for an id. */
    static UserInfo provided(String id) {
        try {
            // Reads RongIM's private static sUserInfoProvider and asks it directly for the id.
            Field provider = RongIM.class.getDeclaredField("sUserInfoProvider");
            provider.setAccessible(true);
            return ((RongIM.UserInfoProvider) provider.get(null)).getUserInfo(id);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user comes back to a screen left below another one. */
    static void comeBack(Activity activity) {
        // Pausing and then resuming through the instrumentation runs onPause and onResume as
        // returning to the screen would. Idling then runs the work those callbacks posted.
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        inst.callActivityOnPause(activity);
        inst.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

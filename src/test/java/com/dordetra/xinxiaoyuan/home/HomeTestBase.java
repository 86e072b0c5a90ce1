/*
 * Holds what the home tab's tests share: reading list rows through their adapters, tapping rows
 * and footers, touch gestures, a lifecycle round trip, clearing statics to imitate a new process,
 * and cutting the network. Every helper that sets work going idles the main looper afterwards, so
 * posted callbacks have run before the caller asserts. goOffline saves the API base URL in the
 * instance field baseUrl, and backOnline puts it back after each test. A test may also call
 * backOnline itself midway and go offline again.
 */
package com.dordetra.xinxiaoyuan.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** What the home tab's tests share: its tiles, reading and tapping list rows, paging gestures, no network. */
public abstract class HomeTestBase extends AppTestBase {

    /**
     * Stays null until goOffline runs in this test, so backOnline leaves the URL untouched in
     * tests that never went offline.
     */
    private String baseUrl;

    /** The date n days before today as the app shows it (yyyy-MM-dd). */
    public static String daysAgo(int n) {
        // LocalDate.toString gives the ISO form, so daysAgo(0) is today's date in the JVM's
        // default zone.
        return LocalDate.now().minusDays(n).toString();
    }

    /** Taps one of the home tab's tiles; returns the screen it opens. */
    public static <T extends Activity> T openTile(MainActivity main, int tile, Class<T> type) {
        click(main, tile);
        return next(main, type);
    }

    /** The texts of each data row of a list, as its adapter draws them (headers and footers left out). */
    public static List<List<String>> rows(ListView list) {
        // The looper is idled first so that adapter updates posted by finished requests are
        // applied before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A ListView's adapter also covers its headers and footers, so data rows run from the
        // header count up to the count minus the footers. For example, with 1 header, 1 footer and
        // an adapter count of 5, positions 1 to 3 are read.
        for (int pos = list.getHeaderViewsCount(); pos < adapter.getCount() - list.getFooterViewsCount(); pos++) {
            // Each row is built fresh with a null convertView, so its texts come from getView and
            // not from whatever is on screen.
            out.add(visibleTexts(adapter.getView(pos, null, list)));
        }
        return out;
    }

    /** The first text of each data row. */
    public static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (List<String> row : rows(list)) {
            // An empty row yields an empty string, so the result keeps one entry per row.
            out.add(row.isEmpty() ? "" : row.get(0));
        }
        return out;
    }

    /** The texts of each row of a RecyclerView, as its adapter draws them (a footer included). */
    public static List<List<String>> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<List<String>> out = new ArrayList<>();
        // Unlike the ListView form, every position counts here, so a footer drawn at the end
        // appears as the last entry.
        for (int pos = 0; pos < list.getAdapter().getItemCount(); pos++) {
            out.add(visibleTexts(row(list, pos)));
        }
        return out;
    }

    /** The row a RecyclerView draws at a position. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder of the position's view type is created and bound on each call, so this also
        // works for positions that are not laid out on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(pos));
        adapter.bindViewHolder(holder, pos);
        return holder.itemView;
    }

    /** Taps the list's data row at index (0 = the first data row, headers skipped). */
    public static void tapRow(ListView list, int index) {
        // The data index is shifted by the header count because performItemClick and
        // getItemIdAtPosition take positions that include headers.
        int pos = list.getHeaderViewsCount() + index;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getItemIdAtPosition(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tapRow(RecyclerView list, int index) {
        // RecyclerView has no item-click listener of its own, so the tap is a click on a freshly
        // bound row view. It reaches the screen only through a click listener that the adapter
        // sets while creating or binding the row.
        row(list, index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a list's "查看更多" footer. */
    public static void loadMore(ListView list) {
        // This requires the adapter's last position to be the footer holding the content view,
        // since that view is looked up and clicked directly.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.layout_xlistview_footer_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user leaves the screen for another one and comes back to it. */
    public static void leaveAndComeBack(Activity a) {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // These calls follow the order of leaving for another screen and returning to it: pause,
        // stop, restart, start, resume. Reloads a screen does in any of these callbacks run as
        // they would on a device.
        in.callActivityOnPause(a);
        in.callActivityOnStop(a);
        in.callActivityOnRestart(a);
        in.callActivityOnStart(a);
        in.callActivityOnResume(a);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger pulls the view down from its top by far more than its header, then lets go. */
    public static void pullDown(View v) {
        // All events share the down time t. The finger moves from y 10 to y 610 in ten 60-pixel
        // steps 20 ms apart and lifts at 240 ms. The second of looper time then lets animations
        // and callbacks posted up to one second ahead run.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, 610, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A finger drags a RecyclerView slowly up to its end and lets go. */
    public static void scrollToEnd(RecyclerView list) {
        // The drag starts 10 px above the bottom and rises 200 px per step over 40 steps, 8000 px
        // in all. Steps are 500 ms apart, making it a slow drag.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            y -= 200;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 41 * 500, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new process: the screen's named static fields are gone, as when the system starts it anew. */
    static void processEnded(Class<? extends Activity> screen, String... statics) throws ReflectiveOperationException {
        // Each name must be a declared static field that is not primitive. getDeclaredField throws
        // for an unknown name, and set(null, null) fails on an instance field or a primitive one.
        for (String name : statics) {
            java.lang.reflect.Field field = screen.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** No network: the device reports none and the server can't be reached. */
    protected void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadowed ConnectivityManager then reports no active network. Switching the base URL
        // as well makes any request that is still sent fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The real URL is kept so that backOnline can restore it.
        baseUrl = ApiConfig.BASE_URL;
        ApiConfig.BASE_URL = "http://127.0.0.1:9/index.php/Api20xp/";
    }

    /**
     * Runs after every test and may also be called mid-test, as HomeworkTest does, to get online
     * again before the test goes on.
     */
    @After
    public void backOnline() {
        if (baseUrl != null) {
            ApiConfig.BASE_URL = baseUrl;
        }
    }
}

/*
 * Covers notices from the home tab: the unread list and banner on the main screen, the paged list
 * of all notices with pull-to-refresh, load-more and offline storage, a notice's detail with its
 * voice and picture preview, and the search screen with its history. Lists are read through the
 * base class's rows and titles and compared against UNREAD, the seeded unread titles. Screens are
 * revisited with leaveAndComeBack to check that reloads neither repeat rows nor forget a read
 * mark. Two tests replay a detail's Intent after clearing a static, imitating a restarted process.
 */
package com.dordetra.xinxiaoyuan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.notice.NoticeSearchActivity;
import com.dordetra.xinxiaoyuan.ui.activity.notice.NotificationDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.notice.SchoolNotificationActivity;
import com.dordetra.xinxiaoyuan.ui.view.banner.BannerView;
import com.dordetra.xinxiaoyuan.ui.view.recoder.VoicePlayingBgUtil;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import io.rong.imkit.RongIM;

/** The unread notices on the home tab, all notices, a notice's detail, the search. */
public class NoticeTest extends HomeTestBase {

    /** The seeded parent's unread notices, newest first. */
    static final List<String> UNREAD = Arrays.asList("放学接送提醒", "冬季作息时间调整", "三年级(1)班作业提醒", "校园开放日");

    @Test
    public void homeListsUnreadNoticesLoopsBannerAndFetchesGroups() {
        MainActivity main = login();
        ListView unread = view(main, R.id.list_notice_unread);
        // The adapter count is awaited before titles are compared, because the list fills after
        // the main screen starts.
        waitFor("unread notices", () -> unread.getAdapter().getCount() > 0);
        assertEquals(UNREAD, titles(unread));
        // The first row's second text is the notice's sender.
        assertEquals(Arrays.asList("放学接送提醒", "学校办公室"), rows(unread).get(0).subList(0, 2));

        BannerView banner = view(main, R.id.banner_view);
        // The pager is taken as the banner's first child. With two pages, the waits see it turn to
        // 1 and loop back to 0 on its own.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        waitFor("the banner to turn", () -> pager.getCurrentItem() == 1);
        waitFor("the banner to loop back", () -> pager.getCurrentItem() == 0);

        // The main screen also fetches the groups for RongIM, so getGroupInfo returns the group
        // once that request is done.
        waitFor("the group list", () -> RongIM.getInstance().getGroupInfo("group_101") != null);
        assertEquals("三年级(1)班家长群", RongIM.getInstance().getGroupInfo("group_101").getName());

        // Data index 1 is the second unread notice, whose title the detail must show.
        tapRow(unread, 1);
        NotificationDetailActivity detail = next(main, NotificationDetailActivity.class);
        assertEquals("冬季作息时间调整", text(detail, R.id.text_notice_detail_title));
    }

    @Test
    public void allNoticesRefreshAndLoadMorePages() {
        SchoolNotificationActivity notices = openTile(login(), R.id.layout_item_chat_list_head_notice, SchoolNotificationActivity.class);
        ListView list = view(notices, R.id.list_activity_notification);
        // Page 1 holds ten notices. The load-more footer is left out by titles.
        waitFor("page 1", () -> titles(list).size() == 10);
        assertEquals("放学接送提醒", titles(list).get(0));
        // unread rows are marked red, read ones grey
        assertEquals(ResUtils.getColor(R.color.RED), lineColor(list, 3));
        assertEquals(ResUtils.getColor(R.color.textColor_adadad), lineColor(list, 4));

        // The first load-more runs offline and fails, and settle lets that failure finish. Back
        // online, the next load-more must still fetch page 2, adding four notices to reach 14.
        goOffline();
        loadMore(list);
        settle();
        backOnline();
        loadMore(list);
        waitFor("page 2", () -> titles(list).size() == 14);
        assertEquals("开学典礼通知", titles(list).get(13));

        // Pulling down reloads page 1 alone, so the list goes back to ten notices rather than
        // adding page 1 to the 14.
        pullDown(list);
        waitFor("page 1 again", () -> titles(list).size() == 10);
        assertEquals("放学接送提醒", titles(list).get(0));
    }

    @Test
    public void noticeLoadedMoreIsNotRepeatedWhenComingBack() {
        SchoolNotificationActivity notices = openTile(login(), R.id.layout_item_chat_list_head_notice, SchoolNotificationActivity.class);
        ListView list = view(notices, R.id.list_activity_notification);
        waitFor("page 1", () -> titles(list).size() == 10);
        loadMore(list);
        waitFor("page 2", () -> titles(list).size() == 14);

        // Data row 12 lies on page 2. The detail's title confirms the tap reached that notice.
        tapRow(list, 12);
        assertEquals("三年级(1)班家长会", text(next(notices, NotificationDetailActivity.class), R.id.text_notice_detail_title));
        leaveAndComeBack(notices);
        // The wait ends once the reloaded list differs from 14. No title may then repeat, and page
        // 1's first notice must lead.
        waitFor("the list again", () -> titles(list).size() != 14);
        List<String> shown = titles(list);
        assertEquals(shown.toString(), shown.size(), new HashSet<>(shown).size());
        assertEquals("放学接送提醒", shown.get(0));
    }

    @Test
    public void withNoNetworkTheStoredNoticesShow() {
        MainActivity main = login();
        SchoolNotificationActivity first = openTile(main, R.id.layout_item_chat_list_head_notice, SchoolNotificationActivity.class);
        ListView online = view(first, R.id.list_activity_notification);
        // The online visit stores page 1 on the phone.
        waitFor("page 1", () -> titles(online).size() == 10);

        goOffline();
        // Offline, the second visit must show those ten stored notices at once, with no wait,
        // including every unread one.
        SchoolNotificationActivity again = openTile(main, R.id.layout_item_chat_list_head_notice, SchoolNotificationActivity.class);
        ListView list = view(again, R.id.list_activity_notification);
        assertEquals(10, titles(list).size());
        assertTrue(titles(list).containsAll(UNREAD));
    }

    @Test
    public void readingAnUnreadNoticeMarksItReadPlaysItsVoiceAndPreviewsPictures() {
        // Registers a 12000 ms clip with no preparation delay for the notice's voice file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.VOICE + "notice1.wav"),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        MainActivity main = login();
        ListView unread = view(main, R.id.list_notice_unread);
        waitFor("unread notices", () -> titles(unread).equals(UNREAD));

        // Index 3 is the last unread notice. Opening it sends a read mark, which the 已读 toast
        // confirms.
        tapRow(unread, 3);
        NotificationDetailActivity detail = next(main, NotificationDetailActivity.class);
        assertEquals("校园开放日", text(detail, R.id.text_notice_detail_title));
        assertEquals("学校办公室", text(detail, R.id.text_notice_detail_uname));
        waitFor("the read mark", () -> "已读".equals(lastToast()));

        waitFor("the voice", () -> text(detail, R.id.text_notice_detail_end).equals("12\""));
        click(detail, R.id.img_notice_detail_play);
        SeekBar bar = view(detail, R.id.line_notice_detail_progress);
        waitFor("the progress bar to move", () -> bar.getProgress() > 2000);
        // The bar's maximum equals the clip's 12000 ms duration, so a progress above 2000 means
        // more than two seconds have played.
        assertEquals(12000, bar.getMax());

        GridView pictures = view(detail, R.id.grid_notice_detail_images);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tapping the second picture opens a preview DialogFragment. Pending transactions are run
        // so that findFragmentByTag finds it under the screen's tag.
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.base_imageview).performClick();
        detail.getFragmentManager().executePendingTransactions();
        DialogFragment preview = (DialogFragment) detail.getFragmentManager().findFragmentByTag("PrevieViewpagerDialog");
        assertNotNull(preview);
        assertTrue(preview.getDialog().isShowing());
        // The preview opens at the tapped picture: pager item 1, and an index label of the
        // position plus one over the count, 2/2.
        assertEquals(1, ((ViewPager) preview.getView().findViewById(R.id.pager_dialog_v_preview)).getCurrentItem());
        assertEquals("2/2", ((android.widget.TextView) preview.getView().findViewById(R.id.text_dialog_v_preview_index)).getText().toString());

        // back on the home tab, the list is fetched again: the server keeps it read
        leaveAndComeBack(main);
        // The unread list drops to three, so the server kept the read mark and the list does not
        // merely hide the notice until the next fetch.
        waitFor("the home list again", () -> titles(unread).size() == 3);
        assertFalse(titles(unread).contains("校园开放日"));
    }

    @Test
    public void aDetailStartedAnewFromItsIntentPlaysAndStopsPollingWhenClosedEarly() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.VOICE + "notice1.wav"),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        MainActivity main = login();
        ListView unread = view(main, R.id.list_notice_unread);
        waitFor("unread notices", () -> titles(unread).equals(UNREAD));
        tapRow(unread, 3);
        // the process ended: the screen's statics are gone, the system starts it from its Intent
        processEnded(NotificationDetailActivity.class, "not");
        // The Intent started by the tap is replayed in a fresh ActivityController after the static
        // "not" is cleared, so the title and voice must be found without it.
        ActivityController<NotificationDetailActivity> screen = Robolectric.buildActivity(
                NotificationDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        NotificationDetailActivity detail = screen.get();
        assertEquals("校园开放日", text(detail, R.id.text_notice_detail_title));
        waitFor("the voice", () -> text(detail, R.id.text_notice_detail_end).equals("12\""));
        click(detail, R.id.img_notice_detail_play);
        SeekBar bar = view(detail, R.id.line_notice_detail_progress);
        waitFor("the progress bar to move", () -> bar.getProgress() > 1000);

        // After pause, stop and destroy, the screen's handler, read by reflection, must hold no
        // message with what 20000, so nothing stays queued for a closed screen.
        screen.pause().stop().destroy();
        Field handler = NotificationDetailActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        assertFalse(((Handler) handler.get(detail)).hasMessages(20000));
    }

    @Test
    public void theVoiceIconsTimerStopsWhenPlayingEnds() throws Exception {
        // The icon timer is started with playing flagged, and then the flag is cleared. The wait
        // keeps rereading the private mTimer field until it turns null. The IllegalAccessException
        // must be caught because Field.get declares it, even after setAccessible.
        VoicePlayingBgUtil util = new VoicePlayingBgUtil();
        util.setHasPlayed(true);
        util.playVoice(new ImageView(RuntimeEnvironment.getApplication()));
        util.setHasPlayed(false);
        Field timer = VoicePlayingBgUtil.class.getDeclaredField("mTimer");
        timer.setAccessible(true);
        waitFor("the timer to stop", () -> {
            try {
                return timer.get(util) == null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void searchFindsStoredNoticesThenTheServersKeepsHistoryAndClearsIt() throws Exception {
        NoticeSearchActivity search = openSearch();
        ListView list = view(search, R.id.list_activity_notice_search);
        // With no history yet, the list shows a single placeholder row.
        assertEquals(Arrays.asList("暂无搜索记录"), titles(list));

        // stored on this phone (page 1)
        type(search, R.id.edit_title_notice_search, "春游");
        // Typing a word searches as the text changes. A word from stored page 1 is found at once
        // with no wait.
        assertEquals(Arrays.asList("三年级(1)班春游安排"), titles(list));
        // only on the server (page 2 was never loaded)
        type(search, R.id.edit_title_notice_search, "运动会");
        // A word that is only on page 2 needs the server's answer, hence the wait.
        waitFor("the server's answer", () -> titles(list).equals(Arrays.asList("秋季运动会报名")));

        // Enter searches the word and records it in the history.
        enter(search, "家长会");
        waitFor("the server's answer", () -> titles(list).equals(Arrays.asList("三年级(1)班家长会")));
        // typing the word asked the server too; its answer must land before the history is read
        awaitCallsInFlight();
        // The search field is empty again after the Enter search.
        assertEquals("", text(search, R.id.edit_title_notice_search));

        type(search, R.id.edit_title_notice_search, "");
        // An empty field shows the history: the recorded word, then a last row that clears it.
        assertEquals(Arrays.asList("家长会", "清除搜索记录"), titles(list));
        tapRow(list, 0);
        // Tapping a history word puts it back in the field and searches it again.
        assertEquals("家长会", text(search, R.id.edit_title_notice_search));
        waitFor("the server's answer", () -> titles(list).equals(Arrays.asList("三年级(1)班家长会")));
        awaitCallsInFlight();
        // Row 0 is now a search result, and tapping it opens that notice's detail.
        tapRow(list, 0);
        assertEquals("三年级(1)班家长会", text(next(search, NotificationDetailActivity.class), R.id.text_notice_detail_title));

        type(search, R.id.edit_title_notice_search, "");
        // Row 1 is the clear entry. Clicking its text view empties the history.
        list.getAdapter().getView(1, null, list).findViewById(R.id.text_search_log_name).performClick();
        assertEquals(Arrays.asList("暂无搜索记录"), titles(list));
        // Typing empty text once more still shows the placeholder, so the cleared history does not
        // come back on the next redraw.
        type(search, R.id.edit_title_notice_search, "");
        assertEquals(Arrays.asList("暂无搜索记录"), titles(list));
    }

    @Test
    public void enterSearchesOnceAndEachSearchJoinsTheHistory() throws Exception {
        NoticeSearchActivity search = openSearch();
        ListView list = view(search, R.id.list_activity_notice_search);
        // Whitespace alone is refused with a toast.
        enter(search, "   ");
        assertEquals("请输入要搜索的内容", lastToast());

        // The toast record is cleared so that the null check below shows a valid Enter search
        // shows no toast.
        ShadowToast.reset();
        enter(search, "开放日");
        waitFor("the server's answer", () -> titles(list).equals(Arrays.asList("校园开放日")));
        assertEquals(null, lastToast());
        awaitCallsInFlight();
        enter(search, "大扫除");
        waitFor("the server's answer", () -> titles(list).equals(Arrays.asList("五年级(2)班大扫除")));
        awaitCallsInFlight();

        type(search, R.id.edit_title_notice_search, "");
        // The history lists the newest search first, then the clear entry.
        assertEquals(Arrays.asList("大扫除", "开放日", "清除搜索记录"), titles(list));
        // the list hands a row made for one position back for another
        View footer = list.getAdapter().getView(2, null, list);
        TextView entry = (TextView) list.getAdapter().getView(0, footer, list);
        assertEquals("大扫除", entry.getText().toString());
        assertEquals(Gravity.LEFT, entry.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertFalse(entry.isClickable());
        // Conversely, an entry row reused for position 2 must read as the clear entry.
        assertEquals("清除搜索记录", ((TextView) list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list)).getText().toString());
        // Tapping history row 1 searches the older word.
        tapRow(list, 1);
        assertEquals("开放日", text(search, R.id.edit_title_notice_search));
        waitFor("the server's answer", () -> titles(list).equals(Arrays.asList("校园开放日")));
    }

    static NoticeSearchActivity openSearch() {
        // Page 1 of the notice list is awaited before search opens, since the local search finds
        // notices stored from that page.
        SchoolNotificationActivity notices = openTile(login(), R.id.layout_item_chat_list_head_notice, SchoolNotificationActivity.class);
        waitFor("page 1", () -> titles(view(notices, R.id.list_activity_notification)).size() == 10);
        click(notices, R.id.img_base_title_right);
        return next(notices, NoticeSearchActivity.class);
    }

    static int lineColor(ListView list, int index) {
        // The row is built fresh at the header-shifted position. Its line view's background must
        // be a ColorDrawable, or the cast fails.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + index, null, list);
        return ((ColorDrawable) row.findViewById(R.id.view_item_layout_notice_line).getBackground()).getColor();
    }

    /** Types the text and presses Enter (key down, then key up) on the search field. */
    static void enter(NoticeSearchActivity search, String text) {
        EditText edit = view(search, R.id.edit_title_notice_search);
        // The text is set directly and then both halves of an Enter press are dispatched, as a
        // real key press sends them, so the tests can check that one press starts a single search.
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}

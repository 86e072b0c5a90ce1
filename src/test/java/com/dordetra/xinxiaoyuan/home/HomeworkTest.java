/*
 * Exercises the homework tile: the in-progress list, the paged done list, a detail with pictures
 * or voice, marking homework done, and the score web page. openDoing opens the in-progress screen
 * and waits for its six adapter items. The done list is opened from the title bar and is counted
 * in adapter items, which include a footer row. Page 1 is 11 items and page 2 makes 14, reached by
 * dragging to the end with scrollToEnd. Two tests go offline mid-scroll to check that a failed
 * page is asked for again. Two others leave and come back to check that reloads neither repeat nor
 * lose rows.
 */
package com.dordetra.xinxiaoyuan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.SeekBar;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.ChildWorkDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.ChildWorkHisActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.ChildWorkListActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.HomeWorkH5Activity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Homework in progress and done, its detail, marking it done; the score page. */
public class HomeworkTest extends HomeTestBase {

    static ChildWorkListActivity openDoing(MainActivity main) {
        ChildWorkListActivity doing = openTile(main, R.id.layout_item_chat_list_head_work, ChildWorkListActivity.class);
        RecyclerView list = view(doing, R.id.recyclerView_child_working);
        // Six adapter items are five homework rows plus the footer, which footer() below reads at
        // the last position.
        waitFor("homework in progress", () -> list.getAdapter().getItemCount() == 6);
        return doing;
    }

    @Test
    public void homeworkInProgressAndDoneAreListedPageByPage() {
        ChildWorkListActivity doing = openDoing(login());
        RecyclerView list = view(doing, R.id.recyclerView_child_working);
        List<List<String>> rows = rows(list);
        // A row reads subject, title, child and date. Row 0 is dated today and row 4 three days
        // back, so the list runs newest first.
        assertEquals(Arrays.asList("数学", "小数乘法二十题", "张小雨", daysAgo(0)), rows.get(0));
        assertEquals(Arrays.asList("英语", "听录音跟读十分钟", "张小明", daysAgo(3)), rows.get(4));
        assertEquals(Arrays.asList("上拉加载更多..."), visibleTexts(footer(list)));

        click(doing, R.id.text_base_title_right);
        ChildWorkHisActivity did = next(doing, ChildWorkHisActivity.class);
        RecyclerView done = view(did, R.id.recyclerView_child_working);
        waitFor("page 1", () -> done.getAdapter().getItemCount() == 11);
        assertEquals(Arrays.asList("数学", "分数加减法练习", "张小雨", daysAgo(4)), rows(done).get(0));
        // A drag to the end fetches page 2, which adds three rows: 11 items become 14.
        scrollToEnd(done);
        waitFor("page 2", () -> done.getAdapter().getItemCount() == 14);
        assertEquals(Arrays.asList("语文", "背诵古诗《静夜思》", "张小明", daysAgo(14)), rows(done).get(12));
        // A third drag finds no further page. The screen toasts 没有更多了 and keeps 14 items.
        scrollToEnd(done);
        waitFor("the end", () -> "没有更多了".equals(lastToast()));
        assertEquals(14, done.getAdapter().getItemCount());
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        ChildWorkListActivity doing = openDoing(login());
        goOffline();
        scrollToEnd(view(doing, R.id.recyclerView_child_working));
        waitFor("the error", () -> lastToast() != null);
        // The private page field, read by reflection, is still 1 after the offline drag. The page
        // that failed is therefore the one asked for next.
        java.lang.reflect.Field page = ChildWorkListActivity.class.getDeclaredField("page");
        page.setAccessible(true);
        assertEquals(1, page.getInt(doing));
        // The @After method is called directly to get online again before the done list is tried.
        backOnline();

        click(doing, R.id.text_base_title_right);
        RecyclerView done = view(next(doing, ChildWorkHisActivity.class), R.id.recyclerView_child_working);
        waitFor("page 1", () -> done.getAdapter().getItemCount() == 11);
        goOffline();
        // Toasts left from the earlier failure are cleared, so the wait below only sees this
        // drag's error.
        org.robolectric.shadows.ShadowToast.reset();
        scrollToEnd(done);
        waitFor("the error", () -> lastToast() != null);
        backOnline();
        // The retried drag must bring page 2 and reach 14 items.
        scrollToEnd(done);
        waitFor("page 2", () -> done.getAdapter().getItemCount() == 14);
    }

    @Test
    public void loadedPagesAreNotRepeatedWhenComingBackFromADetail() {
        ChildWorkListActivity doing = openDoing(login());
        click(doing, R.id.text_base_title_right);
        ChildWorkHisActivity did = next(doing, ChildWorkHisActivity.class);
        RecyclerView done = view(did, R.id.recyclerView_child_working);
        waitFor("page 1", () -> done.getAdapter().getItemCount() == 11);
        scrollToEnd(done);
        waitFor("page 2", () -> done.getAdapter().getItemCount() == 14);

        // Position 12 is the last homework row of page 2. It is tapped through a freshly bound
        // holder.
        tapRow(done, 12);
        assertEquals("背诵古诗《静夜思》", text(next(did, ChildWorkDetailActivity.class), R.id.text_child_worked_title));
        leaveAndComeBack(did);
        // Coming back reloads the list. The wait ends once the size moves away from 14, and no row
        // may then appear twice, as it would if page 1 were appended to the pages already shown.
        waitFor("the list again", () -> done.getAdapter().getItemCount() != 14);
        List<List<String>> rows = rows(done);
        assertEquals(rows.toString(), rows.size(), new HashSet<>(rows).size());
    }

    @Test
    public void aDetailShowsPicturesAndPlaysItsVoiceUntilLeft() throws Exception {
        // Registers a 12000 ms clip with no preparation delay for the voice file, which the screen
        // shows as 12".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.VOICE + "notice1.wav"),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        ChildWorkListActivity doing = openDoing(login());
        RecyclerView list = view(doing, R.id.recyclerView_child_working);

        // Row 2 has one picture and no voice, so the voice panel is gone.
        tapRow(list, 2);
        ChildWorkDetailActivity pictures = next(doing, ChildWorkDetailActivity.class);
        assertEquals("整理错题本", text(pictures, R.id.text_child_worked_title));
        assertEquals("张小明", text(pictures, R.id.text_child_worked_uname));
        assertEquals(daysAgo(1), text(pictures, R.id.text_child_worked_time));
        assertEquals("请同学们认真完成：整理错题本，明天交给老师检查。", text(pictures, R.id.text_child_worked_content));
        assertEquals(1, ((GridView) view(pictures, R.id.grid_child_worked_images)).getAdapter().getCount());
        assertEquals(View.GONE, view(pictures, R.id.layout_child_worked_voice).getVisibility());

        // Row 3 carries the voice. Its length label is awaited because it is set after the screen
        // starts.
        tapRow(list, 3);
        ChildWorkDetailActivity voice = next(doing, ChildWorkDetailActivity.class);
        assertEquals("预习第六课", text(voice, R.id.text_child_worked_title));
        waitFor("the voice", () -> text(voice, R.id.text_child_worked_end).equals("12\""));
        click(voice, R.id.img_child_worked_play);
        SeekBar bar = view(voice, R.id.line_child_worked_progress);
        waitFor("the progress bar to move", () -> bar.getProgress() > 1000);

        // After onPause, three more seconds of looper time must move the bar by less than 1000.
        // Pausing the screen therefore stops playback or its progress updates.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(voice);
        int left = bar.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(bar.getProgress() + " after " + left, bar.getProgress() - left < 1000);

        // the process ended while a detail was shown: the system starts it anew from its Intent
        tapRow(list, 2);
        android.content.Intent intent = shadowOf(doing).getNextStartedActivity();
        // The "work" and "status" statics are cleared after the Intent is captured. The rebuilt
        // screen must still show the title and the 完成作业 action without them.
        processEnded(ChildWorkDetailActivity.class, "work", "status");
        ChildWorkDetailActivity again = start(ChildWorkDetailActivity.class, intent);
        assertEquals("整理错题本", text(again, R.id.text_child_worked_title));
        assertEquals("完成作业", text(again, R.id.text_base_title_right));
    }

    @Test
    public void markingHomeworkDoneMovesItToTheDoneList() {
        ChildWorkListActivity doing = openDoing(login());
        RecyclerView list = view(doing, R.id.recyclerView_child_working);
        tapRow(list, 0);
        ChildWorkDetailActivity detail = next(doing, ChildWorkDetailActivity.class);
        // The title bar's right text is the finish action. The screen finishing afterwards is the
        // sign that the server accepted it.
        assertEquals("完成作业", text(detail, R.id.text_base_title_right));
        click(detail, R.id.text_base_title_right);
        waitFor("the server's answer", detail::isFinishing);

        leaveAndComeBack(doing);
        // After coming back, the in-progress list is four rows plus the footer, and the row that
        // was at index 4 is now at index 3.
        waitFor("the list again", () -> list.getAdapter().getItemCount() == 5);
        assertEquals("听录音跟读十分钟", rows(list).get(3).get(1));
        click(doing, R.id.text_base_title_right);
        RecyclerView done = view(next(doing, ChildWorkHisActivity.class), R.id.recyclerView_child_working);
        waitFor("page 1", () -> done.getAdapter().getItemCount() == 11);
        // The finished homework, dated today, now heads page 1 of the done list.
        assertEquals(Arrays.asList("数学", "小数乘法二十题", "张小雨", daysAgo(0)), rows(done).get(0));
    }

    @Test
    public void scorePageIsTheSignedInUsersAfterGoingAwayAndAfterAnotherLogin() throws Exception {
        HomeWorkH5Activity score = openTile(login(), R.id.layout_item_chat_list_head_score, HomeWorkH5Activity.class);
        assertEquals("成绩查询", text(score, R.id.text_base_title_middle));
        WebView web = view(score, R.id.base_webview);
        // The score URL is H5scorelist with the signed-in user's sign appended, so it differs from
        // one account to another.
        String url = ApiConfig.H5scorelist + UserInfoHelper.getUserSign();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // LOAD_DEFAULT, unlike a cache-first mode, uses cached resources only while they have not
        // expired.
        assertEquals(android.webkit.WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());
        // The shadowed WebView does not render, so the same URL is fetched over the network to
        // check the page's content.
        String page = fetch(url);
        assertTrue(page, page.contains("张小明") && page.contains("张小雨"));

        leaveAndComeBack(score);
        // Leaving and coming back must not load any other URL.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A second account logs in. Its score screen must load the URL built from the new sign,
        // and the page must list this account's child and not the first account's.
        HomeWorkH5Activity other = openTile(login("13800000002", PASSWORD), R.id.layout_item_chat_list_head_score, HomeWorkH5Activity.class);
        String otherUrl = ApiConfig.H5scorelist + UserInfoHelper.getUserSign();
        assertEquals(otherUrl, shadowOf((WebView) view(other, R.id.base_webview)).getLastLoadedUrl());
        page = fetch(otherUrl);
        assertTrue(page, page.contains("王子涵") && !page.contains("张小明"));
    }

    /** The RecyclerView's footer row as the screen shows it, scrolled into view. */
    static View footer(RecyclerView list) {
        // Scrolling to the last position and idling 100 ms lets the list lay that row out.
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
    }

    static String fetch(String url) throws Exception {
        // try-with-resources closes the stream. The bytes are decoded as UTF-8 so the Chinese
        // names searched for in the page match.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

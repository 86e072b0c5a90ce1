/*
 * Drives the arrival-and-leaving screens end to end. Each test logs in, opens the leave tile from
 * home into ToOffSchoolActivity, waits for the server's rows to arrive and compares the texts of
 * each row. The title's right button leads on to ToOffHisActivity, whose list pages with loadMore
 * until the no-records toast marks the end. Going offline and back checks two things: a failed
 * pull-down refresh still notifies the adapter's observers, and a failed page is asked for again
 * rather than skipped.
 */
package com.dordetra.xinxiaoyuan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DataSetObserver;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.toff.ToOffHisActivity;
import com.dordetra.xinxiaoyuan.ui.activity.toff.ToOffSchoolActivity;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Today's arrival and leaving records, the paged history, the photo preview. */
public class ToffTest extends HomeTestBase {

    @Test
    public void todaysRecordsShowAndAPhotoOpensInPreview() {
        ToOffSchoolActivity toff = openTile(login(), R.id.layout_item_chat_list_head_leave, ToOffSchoolActivity.class);
        assertEquals("今日记录(" + daysAgo(0) + ")", text(toff, R.id.text_activity_toffschool_timetip));
        ListView list = view(toff, R.id.list_toff_msg);
        // Rows arrive asynchronously, so the wait must come before reading them; rows gives each
        // row's texts in order.
        waitFor("today's records", () -> rows(list).size() == 2);
        // Newest first: the 07:51 record comes before the 07:42 one.
        assertEquals(Arrays.asList(Arrays.asList("张小雨已到校", "07:51"), Arrays.asList("张小明已到校", "07:42")), rows(list));

        // getView with a null convertView builds a fresh row for position 1, so the click
        // exercises the listener the adapter sets on the logo rather than an on-screen view.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_item_layout_toff_school_logo).performClick();
        assertTrue(latestDialog() instanceof PreviewDialog);
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void historyPagesThroughEarlierDaysOnceEach() {
        ToOffSchoolActivity toff = openTile(login(), R.id.layout_item_chat_list_head_leave, ToOffSchoolActivity.class);
        waitFor("today's records", () -> rows((ListView) view(toff, R.id.list_toff_msg)).size() == 2);
        click(toff, R.id.text_base_title_right);
        ToOffHisActivity his = next(toff, ToOffHisActivity.class);
        ListView list = view(his, R.id.list_toff_msg_his);
        waitFor("page 1", () -> rows(list).size() == 10);
        assertEquals(Arrays.asList("张小雨已离校", daysAgo(1), "17:01"), rows(list).get(0));
        // Page one holds ten rows, from one day ago down to three days ago, newest first.
        assertEquals(Arrays.asList("张小明已离校", daysAgo(3), "16:33"), rows(list).get(9));

        loadMore(list);
        waitFor("page 2", () -> rows(list).size() > 10);
        List<List<String>> shown = rows(list);
        assertEquals(20, shown.size());
        assertEquals(Arrays.asList("张小明已到校", daysAgo(5), "07:45"), shown.get(19));
        // History starts at yesterday, so none of today's records repeat in it.
        assertTrue(shown.stream().noneMatch(row -> row.contains(daysAgo(0))));

        loadMore(list);
        waitFor("the end", () -> "没有到离校记录".equals(lastToast()));
        // The empty third page changes nothing: the list still equals the snapshot taken after
        // page two.
        assertEquals(shown, rows(list));

        tapRow(list, 0);
        assertTrue(latestDialog() instanceof PreviewDialog);
    }

    @Test
    public void noRecordsTodayIsToldWithAToast() {
        ToOffSchoolActivity toff = openTile(login("13800000020", PASSWORD), R.id.layout_item_chat_list_head_leave, ToOffSchoolActivity.class);
        waitFor("the server's answer", () -> lastToast() != null);
        assertEquals("没有到离校记录", lastToast());
        assertEquals(0, rows((ListView) view(toff, R.id.list_toff_msg)).size());
    }

    @Test
    public void aFailedRefreshLeavesTheListInStepAndAFailedPageIsAskedAgain() {
        ToOffSchoolActivity toff = openTile(login(), R.id.layout_item_chat_list_head_leave, ToOffSchoolActivity.class);
        waitFor("today's records", () -> rows((ListView) view(toff, R.id.list_toff_msg)).size() == 2);
        click(toff, R.id.text_base_title_right);
        ListView list = view(next(toff, ToOffHisActivity.class), R.id.list_toff_msg_his);
        waitFor("page 1", () -> rows(list).size() == 10);

        goOffline();
        // A one-element array lets the anonymous observer set a flag that the test can read
        // afterwards.
        boolean[] told = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = true;
            }
        });
        pullDown(list);
        waitFor("the error", () -> lastToast() != null);
        assertTrue("the list was emptied without telling the ListView", told[0]);

        // Clearing the earlier toast makes the next wait see only the failed page's error.
        ShadowToast.reset();
        loadMore(list);
        waitFor("the error", () -> lastToast() != null);
        backOnline();
        loadMore(list);
        // Twenty rows means the failed page two was asked for again, not skipped in favour of page
        // three.
        waitFor("pages 1 and 2", () -> rows(list).size() == 20);
    }
}

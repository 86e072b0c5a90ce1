/*
 * Drives the home tab's comment and timetable tiles against the seeded server. openChildren opens
 * a tile's child picker and checks its two rows, so each test can tap row 0 or 1 and know which
 * child it gets. The comment test goes from the current comment to the history and then to an
 * earlier comment. The timetable test reads one child's 64-cell grid and the other child's empty
 * answer. The last test rebuilds a timetable screen from its Intent after clearing a static, then
 * binds a TimeTableAdapter directly to see what a null cell shows.
 */
package com.dordetra.xinxiaoyuan.home;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.TimeTableAdapter;
import com.dordetra.xinxiaoyuan.jsondata.TimeTable;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.comment.CommentDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.comment.CommentHisActivity;
import com.dordetra.xinxiaoyuan.ui.activity.comment.StudentCommentActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.TimeTableActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A child's teacher comment, its history and detail; a child's timetable. */
public class CommentTest extends HomeTestBase {

    /**
     * Both tiles open the same StudentCommentActivity picker, so the expected title is passed in
     * to tell them apart. Each row is checked in full: a name, today's date from daysAgo(0), and
     * the school and class. This fixes which child each later tapRow index picks.
     */
    static StudentCommentActivity openChildren(MainActivity main, int tile, String title) {
        StudentCommentActivity children = openTile(main, tile, StudentCommentActivity.class);
        assertEquals(title, text(children, R.id.text_base_title_middle));
        ListView list = view(children, R.id.list_child);
        assertEquals(Arrays.asList(Arrays.asList("张小明", daysAgo(0), "新星实验小学 三年级(1)班"),
                Arrays.asList("张小雨", daysAgo(0), "新星实验小学 五年级(2)班")), rows(list));
        return children;
    }

    @Test
    public void aChildsCurrentCommentItsHistoryAndAnEarlierOne() {
        // Row 0 is the first child. The score text is awaited rather than read at once because the
        // comment arrives after the detail screen has started.
        StudentCommentActivity children = openChildren(login(), R.id.layout_item_chat_list_head_comment, "老师点评");
        tapRow((ListView) view(children, R.id.list_child), 0);
        CommentDetailActivity current = next(children, CommentDetailActivity.class);
        waitFor("the comment", () -> text(current, R.id.text_comment_detail_score).equals("优秀"));
        assertEquals("王丽", text(current, R.id.text_comment_detail_name));
        assertEquals("    本周积极举手发言，朗读很有感情，值得表扬。", text(current, R.id.text_comment_detail_content));
        // The test expects a score of 优秀 to draw 6 stars, and the earlier 良好 comment below to draw
        // 4. The zero delta makes the float comparison exact.
        assertEquals(6f, ((RatingBar) view(current, R.id.bar_comment_detail_score)).getRating(), 0f);
        // A comment dated today shows the word 今天, while the earlier comment below shows its plain
        // date, daysAgo(21).
        assertEquals("今天", text(current, R.id.text_comment_detail_time));

        // The right text of the title bar opens this child's comment history.
        click(current, R.id.text_base_title_right);
        CommentHisActivity his = next(current, CommentHisActivity.class);
        ListView list = view(his, R.id.list_child);
        // Four rows are awaited and three are checked. Their dates, 3, 14 and 21 days back, show
        // that the history is listed newest first.
        waitFor("the history", () -> rows(list).size() == 4);
        List<List<String>> rows = rows(list);
        assertEquals(Arrays.asList("王丽", daysAgo(3), "优秀"), rows.get(0));
        assertEquals(Arrays.asList("陈静", daysAgo(14), "一般"), rows.get(1));
        assertEquals(Arrays.asList("刘强", daysAgo(21), "良好"), rows.get(2));

        // Data index 2 is the third row, the comment from 21 days ago, so the detail it opens must
        // repeat that row's name, grade and date.
        tapRow(list, 2);
        CommentDetailActivity earlier = next(his, CommentDetailActivity.class);
        assertEquals("刘强", text(earlier, R.id.text_comment_detail_name));
        assertEquals("良好", text(earlier, R.id.text_comment_detail_score));
        assertEquals(4f, ((RatingBar) view(earlier, R.id.bar_comment_detail_score)).getRating(), 0f);
        assertEquals("    计算能力有进步，应用题还要多读题。", text(earlier, R.id.text_comment_detail_content));
        assertEquals(daysAgo(21), text(earlier, R.id.text_comment_detail_time));
    }

    @Test
    public void aChildsTimetableGridAndNoLessonsForAnother() {
        // The same picker is reached through the timetable tile, which is why the title differs.
        StudentCommentActivity children = openChildren(login(), R.id.layout_item_chat_list_head_timetable, "学生课程");
        ListView list = view(children, R.id.list_child);
        tapRow(list, 0);
        TimeTableActivity table = next(children, TimeTableActivity.class);
        assertEquals("张小明的课程表", text(table, R.id.text_base_title_middle));
        RecyclerView grid = view(table, R.id.recyclerView);
        // 64 cells form 8 columns by 8 rows: a header row and then seven lesson rows, read row by
        // row. Cell 7 ends the header (周日), cell 8 is the first time slot and cell 9 is that
        // slot's first lesson.
        waitFor("the timetable", () -> grid.getAdapter().getItemCount() == 64);
        List<List<String>> cells = rows(grid);
        assertEquals(Arrays.asList("时间\n日期"), cells.get(0));
        assertEquals(Arrays.asList("周日"), cells.get(7));
        assertEquals(Arrays.asList("08:00\n08:40"), cells.get(8));
        assertEquals(Arrays.asList("语文"), cells.get(9));
        assertEquals(Arrays.asList("兴趣小组"), cells.get(61));

        // The picker is still under the first timetable, so tapping its second row starts another
        // TimeTableActivity for the second child.
        tapRow(list, 1);
        TimeTableActivity none = next(children, TimeTableActivity.class);
        assertEquals("张小雨的课程表", text(none, R.id.text_base_title_middle));
        waitFor("the server's answer", () -> lastToast() != null);
        assertEquals("暂无课程", lastToast());
        // With no lessons, the grid keeps only its 8 header cells, which is the day row with no
        // lesson rows under it.
        assertEquals(8, ((RecyclerView) view(none, R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theTimetableComesBackAfterTheProcessEndedAndAnEmptyCellStaysEmpty() throws Exception {
        StudentCommentActivity children = openChildren(login(), R.id.layout_item_chat_list_head_timetable, "学生课程");
        tapRow((ListView) view(children, R.id.list_child), 1);
        // The Intent is captured before any screen is built, so it can be replayed after the
        // static is cleared, as the system would start the screen in a new process.
        Intent intent = shadowOf(children).getNextStartedActivity();
        // a new process: the screen's statics are gone, the system starts it from its Intent
        processEnded(TimeTableActivity.class, "student");
        // The title still names the second child. The rebuilt screen therefore finds the child
        // without the cleared "student" static.
        TimeTableActivity table = start(TimeTableActivity.class, intent);
        assertEquals("张小雨的课程表", text(table, R.id.text_base_title_middle));

        // The cell list holds a lesson and then a null. The same holder is bound first to the
        // lesson and then to the null, so a null entry must clear the text the holder already
        // shows rather than keep it.
        TimeTableAdapter adapter = new TimeTableAdapter(table, Arrays.asList(new TimeTable("语文"), null));
        RecyclerView.ViewHolder cell = adapter.createViewHolder(new FrameLayout(table), 0);
        adapter.bindViewHolder(cell, 0);
        adapter.bindViewHolder(cell, 1);
        assertEquals("", ((TextView) cell.itemView.findViewById(R.id.text_item_time_table_name)).getText().toString());
    }
}

/*
 * Checks how home-tab screens react to the server's result codes rather than to its data. The
 * homework test sends "完成作业" twice, so the second request meets homework that is already done and
 * the refusal text is toasted. The comment test logs in as a parent whose children have no
 * comments and then cuts the network. It expects a placeholder score and message first, and then a
 * no-network toast.
 */
package com.dordetra.xinxiaoyuan.home;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.comment.CommentDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.comment.StudentCommentActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.ChildWorkDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.ChildWorkListActivity;

import org.junit.Test;

/**
 * How the home tab reads the server's answers: errormsg "0" is success and any other text a
 * refusal to show ("1", an ended sign, is read in AccountTest); assess/* succeed only with success "返回成功" (lesson/index with
 * success "1" is read in CommentTest).
 */
public class ConventionTest extends HomeTestBase {

    @Test
    public void errormsgZeroIsSuccessOtherTextIsShown() {
        MainActivity main = login();
        ChildWorkListActivity doing = HomeworkTest.openDoing(main);
        RecyclerView list = view(doing, R.id.recyclerView_child_working);

        // a double tap on "完成作业": the first is done, the second is refused with the server's text
        tapRow(list, 0);
        ChildWorkDetailActivity detail = next(doing, ChildWorkDetailActivity.class);
        // The two clicks go out back to back, before the test waits for any answer.
        click(detail, R.id.text_base_title_right);
        click(detail, R.id.text_base_title_right);
        // The screen finishes on the first answer's success and the toast comes from the second
        // answer, so both conditions are awaited together.
        waitFor("both answers", () -> detail.isFinishing() && lastToast() != null);
        assertEquals("该作业已经完成", lastToast());
    }

    @Test
    public void commentsNeedSuccessReturnedAndANetwork() {
        // This account's children have no comments. The detail screen therefore gets an answer
        // without 返回成功, toasts its message and leaves the score as 还未评价.
        StudentCommentActivity children = openTile(login("13800000017", PASSWORD),
                R.id.layout_item_chat_list_head_comment, StudentCommentActivity.class);
        ListView list = view(children, R.id.list_child);
        tapRow(list, 0);
        CommentDetailActivity none = next(children, CommentDetailActivity.class);
        waitFor("the server's answer", () -> lastToast() != null);
        assertEquals("暂无老师点评", lastToast());
        assertEquals("还未评价", text(none, R.id.text_comment_detail_score));

        // Once offline, the no-network toast is checked as soon as the second detail screen has
        // started, with no wait.
        goOffline();
        tapRow(list, 1);
        next(children, CommentDetailActivity.class);
        assertEquals("没有网络", lastToast());
    }
}

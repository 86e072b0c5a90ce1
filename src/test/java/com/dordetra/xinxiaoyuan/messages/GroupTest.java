package com.dordetra.xinxiaoyuan.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.ConversationActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupMembersActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupNoticeActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ChildInfoActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.PersonDetailActivity;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;
import com.dordetra.xinxiaoyuan.ui.view.XListView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** M7 and M8: the group's detail, members and notices, and a member's detail. */
public class GroupTest extends AppTestBase {

    @After
    public void finish() throws ReflectiveOperationException {
        awaitCallsInFlight();
        Msgs.closeDetails();
    }

    @Test
    public void groupDetailShowsFifteenMembersTheRestOnMoreAndTheLatestNotice() {
        GroupDetailActivity detail = Msgs.groupDetail(Msgs.messagesTab(PHONE), 0);
        assertEquals("三年级(1)班家长群", text(detail, R.id.text_activity_group_detail_name));
        assertEquals(server.url() + "/Uploads/img/group1.png", Msgs.imageUrl(view(detail, R.id.img_activity_group_detail_logo)));
        click(detail, R.id.img_activity_group_detail_logo);
        assertTrue(latestDialog() instanceof PreviewDialog && latestDialog().isShowing());
        latestDialog().dismiss();

        waitFor("the members", () -> view(detail, R.id.text_activity_group_detail_more).getVisibility() == View.VISIBLE);
        assertEquals(15, ((GridView) view(detail, R.id.grid_activity_group_detail_members)).getCount());
        waitFor("the notice", () -> text(detail, R.id.text_activity_group_detail_notice).equals("运动会合影已上传。"));
        click(detail, R.id.text_activity_group_detail_more);
        GridView all = view(next(detail, GroupMembersActivity.class), R.id.grid_activity_group_detail_members);
        assertEquals(16, all.getCount());
        assertEquals("[朱军]", visibleTexts(Msgs.row(all, 15)).toString());
    }

    @Test
    public void noticesPageByFiveAndShowTheirFirstPicture() {
        GroupDetailActivity detail = Msgs.groupDetail(Msgs.messagesTab(PHONE), 0);
        waitFor("the notice", () -> text(detail, R.id.text_activity_group_detail_notice).equals("运动会合影已上传。"));
        click(detail, R.id.layout_activity_group_detail_notice);
        GroupNoticeActivity notices = next(detail, GroupNoticeActivity.class);
        XListView list = view(notices, R.id.listview_group_notice);
        // One header row comes first and one footer row last.
        waitFor("page 1", () -> list.getCount() == 5 + 2);
        click(notices, R.id.layout_xlistview_footer_content);
        waitFor("page 2", () -> list.getCount() == 8 + 2);
        click(notices, R.id.layout_xlistview_footer_content);
        waitFor("the end", () -> "没有更多了".equals(lastToast()));

        List<String> rows = new ArrayList<>();
        for (int i = 1; i <= 8; i++) {
            View row = Msgs.row(list, i);
            String pic = Msgs.imageUrl((ImageView) row.findViewById(R.id.img_item_layout_group_notice_head));
            rows.add(visibleTexts(row).get(0) + " " + pic.substring(pic.lastIndexOf('/') + 1));
        }
        assertEquals("[运动会照片 notice2.png, 期中考试 default.png, 校服征订 circle2.png, 作业签字 default.png, "
                + "春游安排 default.png, 家长会通知 notice1.png, 班级群规 default.png, 欢迎加入班级群 default.png]", rows.toString());
    }

    @Test
    public void muteSwitchSetsTheQuietHoursAndTheChoiceIsKept() {
        GroupDetailActivity detail = Msgs.groupDetail(Msgs.messagesTab(PHONE), 0);
        Switch mute = view(detail, R.id.img_activity_group_detail_switch);
        assertFalse(mute.isChecked());
        mute.performClick();
        int[] span = new int[1];
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                span[0] = spanMinutes;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        assertEquals(23 * 60, span[0]);
        assertTrue(((Switch) view(start(GroupDetailActivity.class), R.id.img_activity_group_detail_switch)).isChecked());

        // Without the IM service the kept choice decides.
        RongIMClient.reportConnectionStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
        mute = view(start(GroupDetailActivity.class), R.id.img_activity_group_detail_switch);
        assertTrue(mute.isChecked());
        mute.performClick();
        assertFalse(((Switch) view(start(GroupDetailActivity.class), R.id.img_activity_group_detail_switch)).isChecked());
    }

    @Test
    public void memberDetailShowsTheTeachersClassesOrTheParentsChildrenAndSendsAMessage() {
        GroupDetailActivity group = Msgs.groupDetail(Msgs.messagesTab(PHONE), 0);
        GridView grid = view(group, R.id.grid_activity_group_detail_members);
        waitFor("the members", () -> grid.getCount() == 15);
        Msgs.row(grid, 1).findViewById(R.id.img_item_group_member_head).performClick();
        PersonDetailActivity teacher = Msgs.detail(group);
        waitFor("the teacher's subject", () -> text(teacher, R.id.text_activity_parent_user_type).equals("数学"));
        ListView classes = view(teacher, R.id.list_classes);
        Msgs.row(classes, 0);
        assertEquals("[三年级(1)班, 五年级(2)班]", visibleTexts(classes).toString());
        click(teacher, R.id.btn_person_detail_sendmsg);
        ConversationActivity chat = Msgs.chat(teacher);
        assertEquals("刘强", text(chat, R.id.text_base_title_middle));
        assertEquals("teacher_202", chat.getIntent().getData().getQueryParameter("targetId"));
        Msgs.closeDetails();

        Msgs.row(grid, 4).findViewById(R.id.img_item_group_member_head).performClick();
        PersonDetailActivity parent = Msgs.detail(group);
        assertEquals("李娜", text(parent, R.id.text_activity_parent_user_name));
        click(parent, R.id.text_activity_parent_child_info);
        ListView children = view(next(parent, ChildInfoActivity.class), R.id.listview_child_info);
        waitFor("the children", () -> children.getAdapter() != null);
        assertEquals("[王子涵, 2015-07-21, 新星实验小学 三年级(1)班]", visibleTexts(Msgs.row(children, 0)).toString());
    }
}

/*
 * Drives the group screens against the test server, from the Messages tab through the group list
 * and the chat into the group detail, and on to the full member list, the paged notices, a
 * member's person detail and a child's info. Each test logs in fresh through Msgs.messagesTab and
 * Msgs.groupDetail. Views filled from the network are awaited with waitFor, and list items are
 * read through Msgs.row so they are laid out before they are inspected. Person details are opened
 * through Msgs.detail, which records them in a shared list, and the @After step closes them so
 * their static state does not leak into the next test.
 */
package com.dordetra.xinxiaoyuan.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.GroupMember;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.activity.ConversationActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupMembersActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupNoticeActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ChildInfoActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.PersonDetailActivity;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;
import com.dordetra.xinxiaoyuan.ui.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The group's detail, members and notices, and a member's detail. */
public class GroupTest extends AppTestBase {

    /**
     * Runs after every test. It waits through awaitCallsInFlight, then destroys the person details
     * that Msgs.detail opened, because those details keep their person in static fields until
     * onDestroy runs.
     */
    @After
    public void finish() throws ReflectiveOperationException {
        awaitCallsInFlight();
        Msgs.closeDetails();
    }

    @Test
    public void groupDetailShowsFifteenMembersTheRestOnMoreAndTheLatestNotice() {
        GroupDetailActivity detail = Msgs.groupDetail(Msgs.messagesTab(PHONE), 0);
        assertEquals("三年级(1)班家长群", text(detail, R.id.text_activity_group_detail_name));
        // The logo is checked by the address Glide was given, which is built from the test
        // server's base address. Tapping the logo must then bring up a PreviewDialog that is
        // showing.
        assertEquals(server.url() + "/Uploads/img/group1.png", Msgs.imageUrl(view(detail, R.id.img_activity_group_detail_logo)));
        click(detail, R.id.img_activity_group_detail_logo);
        assertTrue(latestDialog() instanceof PreviewDialog && latestDialog().isShowing());
        latestDialog().dismiss();

        // The "more" link is used as the sign that the member list has loaded. After it appears,
        // the detail's grid holds 15 members.
        waitFor("the members", () -> view(detail, R.id.text_activity_group_detail_more).getVisibility() == View.VISIBLE);
        assertEquals(15, ((GridView) view(detail, R.id.grid_activity_group_detail_members)).getCount());
        waitFor("the notice", () -> text(detail, R.id.text_activity_group_detail_notice).equals("运动会合影已上传。"));
        click(detail, R.id.text_activity_group_detail_more);
        GridView all = view(next(detail, GroupMembersActivity.class), R.id.grid_activity_group_detail_members);
        // The full member screen has 16 members, so position 15 holds the one the 15-cell grid on
        // the detail left out.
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
        // Each footer tap asks for the next page. The first page shows 5 notices, the second tap
        // brings the count to 8, so 8 + 2 = 10 rows with the header and footer. A third tap adds
        // nothing and only shows the end-of-list toast.
        click(notices, R.id.layout_xlistview_footer_content);
        waitFor("page 2", () -> list.getCount() == 8 + 2);
        click(notices, R.id.layout_xlistview_footer_content);
        waitFor("the end", () -> "没有更多了".equals(lastToast()));

        List<String> rows = new ArrayList<>();
        // Positions 1 to 8 skip the header at 0 and stop before the footer at 9. Each entry is the
        // row's first visible text plus the picture's file name, cut after the last slash.
        for (int i = 1; i <= 8; i++) {
            View row = Msgs.row(list, i);
            String pic = Msgs.imageUrl((ImageView) row.findViewById(R.id.img_item_layout_group_notice_head));
            rows.add(visibleTexts(row).get(0) + " " + pic.substring(pic.lastIndexOf('/') + 1));
        }
        assertEquals("[运动会照片 notice2.png, 期中考试 default.png, 校服征订 circle2.png, 作业签字 default.png, "
                + "春游安排 default.png, 家长会通知 notice1.png, 班级群规 default.png, 欢迎加入班级群 default.png]", rows.toString());
    }

    @Test
    public void muteSwitchMutesThisGroupOnlyAndTheChoiceIsKept() {
        GroupDetailActivity detail = Msgs.groupDetail(Msgs.messagesTab(PHONE), 0);
        Switch mute = view(detail, R.id.img_activity_group_detail_switch);
        assertFalse(mute.isChecked());
        mute.performClick();
        // Other chats keep notifying.
        assertEquals("[DO_NOT_DISTURB, NOTIFY]", List.of(status("group_101"), status("group_102")).toString());
        // A newly started detail reads the switch state back, which shows the choice outlives the
        // screen it was made on.
        assertTrue(((Switch) view(start(GroupDetailActivity.class), R.id.img_activity_group_detail_switch)).isChecked());

        // Without the IM service the kept choice decides.
        RongIMClient.reportConnectionStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
        mute = view(start(GroupDetailActivity.class), R.id.img_activity_group_detail_switch);
        assertTrue(mute.isChecked());
        mute.performClick();
        assertFalse(((Switch) view(start(GroupDetailActivity.class), R.id.img_activity_group_detail_switch)).isChecked());
    }

    /**
     * The one-element array lets the anonymous callback hand back a result. got[0] is read right
     * after the call, so it holds the status only if onSuccess ran before
     * getConversationNotificationStatus returned. onError leaves it null.
     */
    private static Conversation.ConversationNotificationStatus status(String group) {
        Object[] got = new Object[1];
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, group,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus s) {
                        got[0] = s;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
        return (Conversation.ConversationNotificationStatus) got[0];
    }

    @Test
    public void groupScreensComeBackAfterTheProcessEndedAndLoadMoreReturnsAfterAFailedPage() throws Exception {
        GroupDetailActivity detail = Msgs.groupDetail(Msgs.messagesTab(PHONE), 0);
        waitFor("the notice", () -> text(detail, R.id.text_activity_group_detail_notice).equals("运动会合影已上传。"));
        click(detail, R.id.layout_activity_group_detail_notice);
        GroupNoticeActivity first = next(detail, GroupNoticeActivity.class);
        // The process ends in the background; the screens are made again from their intents.
        for (Class<?> c : new Class<?>[] {GroupDetailActivity.class, GroupNoticeActivity.class}) {
            Field id = c.getDeclaredField("groupId");
            id.setAccessible(true);
            id.set(null, null);
        }
        assertEquals("三年级(1)班家长群", text(start(GroupDetailActivity.class, detail.getIntent()), R.id.text_activity_group_detail_name));
        GroupNoticeActivity notices = start(GroupNoticeActivity.class, first.getIntent());
        XListView list = view(notices, R.id.listview_group_notice);
        waitFor("page 1", () -> list.getCount() == 5 + 2);

        View more = view(notices, R.id.layout_xlistview_footer_content);
        // The old base address is restored in finally, so later requests in this and other tests
        // reach the test server again. With the changed address, the load-more request fails and
        // the footer is hidden.
        String url = ApiConfig.BASE_URL;
        ApiConfig.BASE_URL = "http://127.0.0.1:9/index.php/Api20xp/";
        try {
            more.performClick();
            waitFor("the failure", () -> more.getVisibility() != View.VISIBLE);
        } finally {
            ApiConfig.BASE_URL = url;
        }
        // After the failed page, a refresh must show the footer again so that further pages can be
        // requested.
        notices.onRefresh();
        waitFor("load-more again", () -> more.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aMemberWithNoLogoIsShown() {
        GroupMembersActivity from = start(GroupMembersActivity.class);
        // The only member is parsed from JSON that has just id, name and type, so it carries no
        // logo. jumpTo opens a member screen with just this list, and that screen must still show
        // the name.
        List<GroupMember.DataBean.UsersBean> users = new Gson().fromJson("[{\"id\":\"399\",\"name\":\"新家长\",\"type\":\"3\"}]",
                new TypeToken<List<GroupMember.DataBean.UsersBean>>() { }.getType());
        GroupMembersActivity.jumpTo(from, users);
        GridView grid = view(next(from, GroupMembersActivity.class), R.id.grid_activity_group_detail_members);
        assertEquals("[新家长]", visibleTexts(Msgs.row(grid, 0)).toString());
    }

    @Test
    public void memberDetailShowsTheTeachersClassesOrTheParentsChildrenAndSendsAMessage() {
        GroupDetailActivity group = Msgs.groupDetail(Msgs.messagesTab(PHONE), 0);
        GridView grid = view(group, R.id.grid_activity_group_detail_members);
        // Waiting for all 15 members ensures the grid is filled before row 1 is tapped. Row 1
        // opens a teacher, and row 4 later opens a parent.
        waitFor("the members", () -> grid.getCount() == 15);
        Msgs.row(grid, 1).findViewById(R.id.img_item_group_member_head).performClick();
        PersonDetailActivity teacher = Msgs.detail(group);
        waitFor("the teacher's subject", () -> text(teacher, R.id.text_activity_parent_user_type).equals("数学"));
        ListView classes = view(teacher, R.id.list_classes);
        // This call only lays out the classes list so that visibleTexts sees all of its rows. The
        // returned row is not used.
        Msgs.row(classes, 0);
        assertEquals("[三年级(1)班, 五年级(2)班]", visibleTexts(classes).toString());
        click(teacher, R.id.btn_person_detail_sendmsg);
        // Msgs.chat checks that the send-message link resolves to ConversationActivity. The chat
        // must be titled with the teacher's name and target teacher_202.
        ConversationActivity chat = Msgs.chat(teacher);
        assertEquals("刘强", text(chat, R.id.text_base_title_middle));
        assertEquals("teacher_202", chat.getIntent().getData().getQueryParameter("targetId"));
        assertNull(Msgs.provided("parent_301"));
        // The teacher's detail is closed before the parent's detail opens, because a detail keeps
        // its person in static fields until it is destroyed.
        Msgs.closeDetails();

        Msgs.row(grid, 4).findViewById(R.id.img_item_group_member_head).performClick();
        PersonDetailActivity parent = Msgs.detail(group);
        // The parent's detail is recreated as on rotation. The name must survive the recreation,
        // and the child info is opened from the new instance.
        parent = Msgs.rotate(parent);
        assertEquals("李娜", text(parent, R.id.text_activity_parent_user_name));
        click(parent, R.id.text_activity_parent_child_info);
        ListView children = view(next(parent, ChildInfoActivity.class), R.id.listview_child_info);
        waitFor("the children", () -> children.getAdapter() != null);
        assertEquals("[王子涵, 2015-07-21, 新星实验小学 三年级(1)班]", visibleTexts(Msgs.row(children, 0)).toString());
    }
}

/*
 * Checks the messaging screens backed by the RongIM kit against the app's stored groups, teachers
 * and parents. Most tests start from Msgs.messagesTab, open a list activity, tap a row and follow
 * the resulting chat with Msgs.chat. They then check the chat's title and the data URI of its
 * Intent. The connection status reported to RongIMClient decides whether a group row opens a chat
 * at all. The group user info provider, available once the groups are fetched, is probed with a
 * known id, an unknown teacher id and an unknown parent id.
 */
package com.dordetra.xinxiaoyuan.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.GroupInfoHelper;
import com.dordetra.xinxiaoyuan.ui.activity.ConversationActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.contact.TContractsActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.QContractsActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.PersonDetailActivity;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import org.junit.After;
import org.junit.Test;

/** The chat ids, the group list, the conversation list and the chat screen. */
public class ChatTest extends AppTestBase {

    @After
    public void finish() throws ReflectiveOperationException {
        // Calls still in flight are awaited first, so they finish before the detail screens are
        // closed.
        awaitCallsInFlight();
        Msgs.closeDetails();
    }

    @Test
    public void groupListIsStoredAndARowOpensTheGroupChatOnceConnected() {
        MainActivity main = Msgs.messagesTab(PHONE);
        click(main, R.id.text_activity_contact_qunliao);
        QContractsActivity groups = next(main, QContractsActivity.class);
        ListView list = view(groups, R.id.list_activity_contacts_qunliao);
        waitFor("the groups", () -> list.getCount() == 2);
        assertEquals("[三年级(1)班家长群]", visibleTexts(Msgs.row(list, 0)).toString());
        assertEquals("[五年级(2)班家长群]", visibleTexts(Msgs.row(list, 1)).toString());
        // The stored group logo is the server's relative path joined to the server url.
        assertEquals(server.url() + "/Uploads/img/group2.png", GroupInfoHelper.getInfoGroupById("group_102").getGrouplogo());

        Msgs.row(list, 1).findViewById(R.id.img_item_layout_contacts_qunliao_head).performClick();
        assertTrue(latestDialog() instanceof PreviewDialog && latestDialog().isShowing());
        latestDialog().dismiss();

        // While the kit reports no network, tapping a group starts nothing; once connected, the
        // same tap opens the chat.
        RongIMClient.reportConnectionStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
        Msgs.tapRow(list, 1);
        assertNull(shadowOf(groups).getNextStartedActivity());
        RongIMClient.reportConnectionStatus(ConnectionStatus.CONNECTED);
        Msgs.tapRow(list, 1);
        ConversationActivity chat = Msgs.chat(groups);
        assertEquals("五年级(2)班家长群", text(chat, R.id.text_base_title_middle));
        // The chat is reached through a data URI whose path names the group conversation type.
        assertEquals("/conversation/group", chat.getIntent().getData().getPath());
    }

    @Test
    public void aChatOpenedWithoutALinkHasNoDetailToOpen() {
        // Started with no data URI, the chat has no target, so its title icon starts nothing.
        ConversationActivity chat = start(ConversationActivity.class);
        click(chat, R.id.img_base_title_right);
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void aParentWithNoGroupIsTold() {
        MainActivity main = Msgs.messagesTab("13800000017");
        click(main, R.id.text_activity_contact_qunliao);
        next(main, QContractsActivity.class);
        waitFor("the answer", () -> lastToast() != null);
        assertEquals("没有群信息", lastToast());
    }

    @Test
    public void conversationListReopensAChatWhoseTitleIconOpensThePersonsDetail() {
        MainActivity main = Msgs.messagesTab(PHONE);
        ViewGroup conversations = view(main, R.id.fragment_content);
        // Before any chat exists, the conversation area shows only its placeholder text.
        assertEquals("[暂无会话]", visibleTexts(conversations).toString());
        click(main, R.id.text_activity_contact_teacher);
        TContractsActivity teachers = next(main, TContractsActivity.class);
        waitFor("the list", () -> true);
        // Row 1 is the first teacher, under the class header at row 0.
        Msgs.tapRow((ExpandableListView) view(teachers, R.id.expand_listview_activity_contract_teacher), 1);
        Msgs.chat(teachers);

        Msgs.comeBack(main);
        // The conversation list sits two levels down in the fragment's view tree.
        ListView list = (ListView) ((ViewGroup) conversations.getChildAt(0)).getChildAt(0);
        // A conversation row shows the teacher's name followed by the target id.
        assertEquals("[王丽, teacher_201]", visibleTexts(Msgs.row(list, 0)).toString());
        Msgs.tapRow(list, 0);
        ConversationActivity chat = Msgs.chat(main);
        assertEquals("王丽", text(chat, R.id.text_base_title_middle));
        click(chat, R.id.img_base_title_right);
        PersonDetailActivity detail = Msgs.detail(chat);
        assertEquals("[老师详情, 王丽]", "[" + text(detail, R.id.text_base_title_middle) + ", "
                + text(detail, R.id.text_activity_parent_user_name) + "]");
    }

    @Test
    public void chatIdsNameTheStoredTeacherOrParentAndAnUnknownOneIsLeftAlone() {
        MainActivity main = Msgs.messagesTab(PHONE);
        // The home tab fetched the groups, which registers the group member provider.
        waitFor("the group provider", () -> RongIM.getInstance().getGroupInfo("group_101") != null);
        RongIM im = RongIM.getInstance();
        // String.valueOf keeps a null answer comparable instead of throwing on toString.
        assertEquals("GroupUserInfo{group_101, parent_302, 李娜}", String.valueOf(im.getGroupUserInfo("group_101", "parent_302")));
        assertEquals("GroupUserInfo{group_101, teacher_201, 王丽}", String.valueOf(im.getGroupUserInfo("group_101", "teacher_201")));
        GroupUserInfo unknown = im.getGroupUserInfo("group_101", "teacher_999");
        // An unknown teacher id still yields info carrying the id, with an empty name.
        assertEquals("GroupUserInfo{group_101, teacher_999, }", String.valueOf(unknown));
        // An unknown parent id also yields an object that carries the id.
        assertEquals("parent_999", im.getGroupUserInfo("group_101", "parent_999").getUserId());

        im.startPrivateChat(main, "parent_302", "李娜");
        ConversationActivity chat = Msgs.chat(main);
        click(chat, R.id.img_base_title_right);
        assertEquals("13800000002", text(Msgs.detail(chat), R.id.text_activity_parent_user_phone));
        // For either unknown id, the title icon opens no detail screen.
        for (String who : new String[] {"parent_999", "teacher_999"}) {
            im.startPrivateChat(main, who, "新朋友");
            chat = Msgs.chat(main);
            click(chat, R.id.img_base_title_right);
            assertNull(who, shadowOf(chat).getNextStartedActivity());
        }
    }
}

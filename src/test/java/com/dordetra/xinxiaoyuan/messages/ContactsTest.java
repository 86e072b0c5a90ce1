/*
 * Checks the contact sync and the screens built on the data it stores. AddressService fetches
 * classes, teachers, children and parents, and the first test reads them back through the Helper
 * classes before checking that the service was stopped. The teacher and parent lists are
 * ExpandableListViews with a header row at position 0 followed by person rows. Tapping a row opens
 * a ConversationActivity whose targetId is the person's id, while tapping the avatar opens
 * PersonDetailActivity. ContractSearchActivity filters either list by the typed query, ignoring
 * surrounding spaces. Msgs.provided shows which users the chat kit was given a name for.
 */
package com.dordetra.xinxiaoyuan.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.ClassBean;
import com.dordetra.xinxiaoyuan.modle.ClassBeanHelper;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBeanHelper;
import com.dordetra.xinxiaoyuan.service.AddressService;
import com.dordetra.xinxiaoyuan.ui.activity.ConversationActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.contact.ContractSearchActivity;
import com.dordetra.xinxiaoyuan.ui.activity.contact.PContractsActivity;
import com.dordetra.xinxiaoyuan.ui.activity.contact.TContractsActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.PersonDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The contact sync, the teacher and parent lists and the contact search. */
public class ContactsTest extends AppTestBase {

    @After
    public void finish() throws ReflectiveOperationException {
        // Pending calls finish before Msgs.closeDetails closes the detail screens.
        awaitCallsInFlight();
        Msgs.closeDetails();
    }

    @Test
    public void syncStoresEachClassWithItsTeachersAndEachChildWithItsParents() {
        login();
        // The service is run directly after login, and the wait below lasts until its stored
        // classes appear.
        runStartedService(AddressService.class);
        waitFor("the contacts", () -> !ClassBeanHelper.getAllClassByPhone(PHONE).isEmpty());

        List<String> classes = new ArrayList<>();
        for (ClassBean c : ClassBeanHelper.getAllClassByPhone(PHONE)) {
            classes.add(c.getClassid() + " " + c.getClassname() + " " + c.getSchoolid() + " " + c.getSchoolname());
        }
        // Both classes belong to the same school, with id 1.
        assertEquals("[101 三年级(1)班 1 新星实验小学, 102 五年级(2)班 1 新星实验小学]", classes.toString());
        TeacherBean teacher = TeacherBeanHelper.getTeacherById("201");
        // The teacher's logo is stored as the server url plus the relative upload path.
        assertEquals("三年级(1)班 " + server.url() + "/Uploads/logo/teacher1.png", teacher.getClassname() + " " + teacher.getLogo());
        StudentBean child = StudentBeanHelper.getStudentById("3");
        // The child's parent phone field ends with a comma after the phone.
        assertEquals("101 三年级(1)班 13800000002,", child.getClassid() + " " + child.getClassname() + " " + child.getParentphone());
        // A parent of two children is stored once per child, under "child_parent".
        List<String> me = new ArrayList<>();
        for (ParentBean p : ParentBeanHelper.getAllParentByStudentId("1")) me.add(p.getKey() + " " + p.getClassId() + " " + p.getRelationship());
        for (ParentBean p : ParentBeanHelper.getAllParentByStudentId("2")) me.add(p.getKey() + " " + p.getClassId() + " " + p.getRelationship());
        // Parent 301 has two records, one per child, each carrying that child's class id.
        assertEquals("[1_301 101 张小明的家长, 2_301 102 张小雨的家长]", me.toString());
        // getNextStoppedService shows that AddressService was stopped once the sync ran.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AddressService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void teacherRowStartsTheChatAndTheAvatarOpensTheDetail() {
        MainActivity main = Msgs.messagesTab(PHONE);
        click(main, R.id.text_activity_contact_teacher);
        TContractsActivity teachers = next(main, TContractsActivity.class);
        waitFor("the list", () -> true);
        ExpandableListView list = view(teachers, R.id.expand_listview_activity_contract_teacher);
        // Row 0 is the class header and row 1 is its teacher.
        assertEquals("[三年级(1)班]", visibleTexts(Msgs.row(list, 0)).toString());
        assertEquals("[王丽]", visibleTexts(Msgs.row(list, 1)).toString());

        Msgs.tapRow(list, 1);
        ConversationActivity chat = Msgs.chat(teachers);
        assertEquals("王丽", text(chat, R.id.text_base_title_middle));
        // The chat's target is the teacher's id with a teacher_ prefix, passed as the URI's
        // targetId.
        assertEquals("teacher_201", chat.getIntent().getData().getQueryParameter("targetId"));
        // The kit names the chat's teacher from the provider, and no one else (here: the user).
        assertEquals("王丽", Msgs.provided("teacher_201").getName());
        assertNull(Msgs.provided("parent_301"));

        // Tapping the avatar, unlike tapping the row, opens the teacher's detail.
        Msgs.row(list, 1).findViewById(R.id.img_item_layout_contract_expandlist_child_head).performClick();
        PersonDetailActivity detail = Msgs.detail(teachers);
        assertEquals("老师详情", text(detail, R.id.text_base_title_middle));
        assertEquals("王丽", text(detail, R.id.text_activity_parent_user_name));
    }

    @Test
    public void parentRowsNameTheChildAndStartTheChat() {
        MainActivity main = Msgs.messagesTab(PHONE);
        click(main, R.id.text_activity_contact_parent);
        PContractsActivity parents = next(main, PContractsActivity.class);
        waitFor("the list", () -> true);
        ExpandableListView list = view(parents, R.id.expand_listview_activity_contract_parent);
        // Each parent row shows the parent's name and the child it belongs to; row 0 is the
        // header.
        assertEquals("[张伟, 张小明的家长]", visibleTexts(Msgs.row(list, 1)).toString());
        assertEquals("[李娜, 王子涵的家长]", visibleTexts(Msgs.row(list, 2)).toString());

        Msgs.tapRow(list, 2);
        ConversationActivity chat = Msgs.chat(parents);
        assertEquals("李娜", text(chat, R.id.text_base_title_middle));
        assertEquals("parent_302", chat.getIntent().getData().getQueryParameter("targetId"));
        assertNull(Msgs.provided("parent_301"));

        Msgs.row(list, 2).findViewById(R.id.img_item_layout_contract_expandlist_child_head).performClick();
        PersonDetailActivity detail = Msgs.detail(parents);
        assertEquals("家长详情", text(detail, R.id.text_base_title_middle));
        // The detail shows the parent's name, role and phone.
        assertEquals("[李娜, 家长, 13800000002]", List.of(text(detail, R.id.text_activity_parent_user_name),
                text(detail, R.id.text_activity_parent_user_type), text(detail, R.id.text_activity_parent_user_phone)).toString());
    }

    @Test
    public void searchListsTheMatchingTeachersOrParentsAndStartsTheChat() {
        MainActivity main = Msgs.messagesTab(PHONE);
        click(main, R.id.text_activity_contact_teacher);
        TContractsActivity teachers = next(main, TContractsActivity.class);
        click(teachers, R.id.img_base_title_right);
        ContractSearchActivity search = next(teachers, ContractSearchActivity.class);
        // Spaces around the query are ignored, and only one teacher matches.
        type(search, R.id.edit_title_notice_search, " 陈 ");
        ListView results = view(search, R.id.list_activity_notice_search);
        assertEquals("[陈静]", visibleTexts(Msgs.row(results, 0)).toString());
        assertEquals(1, results.getCount());
        Msgs.tapRow(results, 0);
        assertEquals("teacher_203", Msgs.chat(search).getIntent().getData().getQueryParameter("targetId"));
        // Only the teacher found by the search is provided; the list's other teacher is not.
        assertNull(Msgs.provided("teacher_201"));

        // The main screen is used again to open the parent list while the teacher search is still
        // open.
        click(main, R.id.text_activity_contact_parent);
        PContractsActivity parents = next(main, PContractsActivity.class);
        click(parents, R.id.img_base_title_right);
        search = next(parents, ContractSearchActivity.class);
        type(search, R.id.edit_title_notice_search, "张");
        results = view(search, R.id.list_activity_notice_search);
        assertEquals("[张伟, 张小明的家长]", visibleTexts(Msgs.row(results, 0)).toString());
        Msgs.tapRow(results, 0);
        ConversationActivity chat = Msgs.chat(search);
        assertEquals("张伟", text(chat, R.id.text_base_title_middle));
        assertEquals("parent_301", chat.getIntent().getData().getQueryParameter("targetId"));
        // Choosing a parent provides that parent alone.
        assertEquals("张伟", Msgs.provided("parent_301").getName());
        assertNull(Msgs.provided("parent_302"));
        type(search, R.id.edit_title_notice_search, "  ");
        // A blank query empties the results instead of listing everyone.
        assertEquals(0, results.getCount());
    }

    @Test
    public void beforeTheSyncTheParentListOpensEmptyAndTheTeacherListSaysSo() {
        MainActivity main = login();
        // Logging in without Msgs.messagesTab leaves the contacts unsynced, which this test relies
        // on.
        click(main, R.id.home_radio_button_bottom_homework);
        click(main, R.id.text_activity_contact_parent);
        PContractsActivity parents = next(main, PContractsActivity.class);
        waitFor("the list", () -> true);
        // Without synced contacts the parent list opens empty with no toast checked, while the
        // teacher list below reports its emptiness with a toast.
        assertEquals(0, ((ExpandableListView) view(parents, R.id.expand_listview_activity_contract_parent)).getCount());

        click(main, R.id.text_activity_contact_teacher);
        next(main, TContractsActivity.class);
        waitFor("the toast", () -> lastToast() != null);
        assertEquals("暂无老师信息", lastToast());
    }

    @Test
    public void teachersAreListedWhenTheLastClassHasNone() {
        // 13800000017: one child in 二年级(4)班 (teacher 孙燕), one in 一年级(3)班 (no teachers yet).
        MainActivity main = Msgs.messagesTab("13800000017");
        click(main, R.id.text_activity_contact_teacher);
        TContractsActivity teachers = next(main, TContractsActivity.class);
        waitFor("the list", () -> true);
        ExpandableListView list = view(teachers, R.id.expand_listview_activity_contract_teacher);
        Msgs.row(list, 0);
        // A class with no teachers still shows its header after the previous class's teacher, and
        // no toast appears.
        assertEquals("[二年级(4)班, 孙燕, 一年级(3)班]", visibleTexts(list).toString());
        assertNull(lastToast());
    }
}

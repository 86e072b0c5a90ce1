/*
 * Walks through the leave request screen. A child is picked on the Spinner, start and end days are
 * set through the date picker fragment and a reason is typed. The sure button then either shows a
 * toast for the first failing check or opens VacateDialog for confirmation. Confirming finishes
 * VacateActivity, and VacateHisActivity then lists the new request on top. History rows open
 * VacateDetailActivity, which must rebuild its content from the Intent alone when started anew.
 * chooseChild and pickDate wrap the widget steps and drain the main looper so their effects are
 * visible to the next assertion.
 */
package com.dordetra.xinxiaoyuan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.vacate.VacateActivity;
import com.dordetra.xinxiaoyuan.ui.activity.vacate.VacateDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.vacate.VacateDialog;
import com.dordetra.xinxiaoyuan.ui.activity.vacate.VacateHisActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** A leave request with its checks, the leave history and a request's detail. */
public class VacateTest extends HomeTestBase {

    @Test
    public void aLeaveRequestIsConfirmedSentAndThenListedAsPending() {
        MainActivity main = login();
        VacateActivity vacate = openTile(main, R.id.layout_item_chat_list_head_vacate, VacateActivity.class);
        Spinner children = view(vacate, R.id.spinner_vacate_child_name);
        // The default account has two children; the account used in the last test has none.
        assertEquals(2, children.getCount());
        chooseChild(vacate, 1);
        LocalDate start = LocalDate.now().plusDays(1);
        pickDate(vacate, R.id.text_vacate_time_start, start);
        // Start tomorrow and end two days later, so the leave counts three days inclusive, which
        // the confirm dialog shows as 3.
        pickDate(vacate, R.id.text_vacate_time_end, start.plusDays(2));
        assertEquals(start.toString(), text(vacate, R.id.text_vacate_time_start));
        type(vacate, R.id.edit_vacate_reason, "去外婆家过生日");
        click(vacate, R.id.button_vacate_sure);

        Dialog confirm = latestDialog();
        assertTrue(confirm instanceof VacateDialog && confirm.isShowing());
        assertTrue(visibleTexts(confirm.getWindow().getDecorView()).containsAll(Arrays.asList("张小雨", "3", "去外婆家过生日")));
        confirm.findViewById(R.id.text_dialog_vacate_sure).performClick();
        // The screen finishing is the sign that the request was sent and stored.
        waitFor("the request to be stored", vacate::isFinishing);

        VacateActivity again = openTile(main, R.id.layout_item_chat_list_head_vacate, VacateActivity.class);
        click(again, R.id.text_base_title_right);
        RecyclerView list = view(next(again, VacateHisActivity.class), R.id.recyclerView);
        // Five rows, one more than the history test's four, because the request just sent is
        // listed too.
        waitFor("the history", () -> list.getAdapter().getItemCount() == 5);
        // The newest request comes first, pending, with its three days.
        assertEquals(Arrays.asList("张小雨", "审核中", "去外婆家过生日", "请假天数：", "3"), rows(list).get(0));
    }

    @Test
    public void historyShowsEachStatusAndARowOpensItsDetail() throws Exception {
        VacateActivity vacate = openTile(login(), R.id.layout_item_chat_list_head_vacate, VacateActivity.class);
        click(vacate, R.id.text_base_title_right);
        VacateHisActivity his = next(vacate, VacateHisActivity.class);
        RecyclerView list = view(his, R.id.recyclerView);
        waitFor("the history", () -> list.getAdapter().getItemCount() == 4);
        List<List<String>> rows = rows(list);
        assertEquals(Arrays.asList("张小明", "审核中", "去医院复查牙齿。", "请假天数：", "1"), rows.get(0));
        // Only the name and status are compared for the refused row and the agreed row.
        assertEquals(Arrays.asList("张小雨", "已拒绝"), rows.get(1).subList(0, 2));
        assertEquals(Arrays.asList("张小明", "已同意"), rows.get(2).subList(0, 2));

        tapRow(list, 1);
        VacateDetailActivity detail = next(his, VacateDetailActivity.class);
        // The refused request covered a single day nine days back, shown from its first second to
        // its last.
        String day = daysAgo(9);
        assertEquals("已拒绝", text(detail, R.id.text_vacate_detail_status));
        assertEquals("张小雨", text(detail, R.id.text_vacate_detail_name));
        assertEquals(day + " 00:00:00", text(detail, R.id.text_vacate_detail_time_start));
        assertEquals(day + " 23:59:59", text(detail, R.id.text_vacate_detail_time_end));
        assertEquals("参加亲戚婚礼。", text(detail, R.id.text_vacate_detail_reason));
        assertEquals("临近考试，建议不要请假。", text(detail, R.id.text_vacate_detail_result));

        // the process ended while the detail was shown: the system starts it anew from its Intent
        tapRow(list, 2);
        // The Intent that row 2 asked for is kept so the detail can be started again from it
        // later.
        Intent intent = shadowOf(his).getNextStartedActivity();
        processEnded(VacateDetailActivity.class, "hisBean");
        // Built from the kept Intent alone, the detail must still show the agreed request's status
        // and name.
        VacateDetailActivity again = start(VacateDetailActivity.class, intent);
        assertEquals("已同意", text(again, R.id.text_vacate_detail_status));
        assertEquals("张小明", text(again, R.id.text_vacate_detail_name));
    }

    @Test
    public void eachCheckStopsTheRequestWithItsMessage() {
        VacateActivity vacate = openTile(login(), R.id.layout_item_chat_list_head_vacate, VacateActivity.class);
        chooseChild(vacate, 0);
        LocalDate day = LocalDate.now().plusDays(5);

        // Checks run in order and each click reports only the first one still failing: start, then
        // end, then end before start, then reason.
        click(vacate, R.id.button_vacate_sure);
        assertEquals("请选择请假的开始时间", lastToast());
        pickDate(vacate, R.id.text_vacate_time_start, day);
        click(vacate, R.id.button_vacate_sure);
        assertEquals("请选择请假的结束时间", lastToast());
        pickDate(vacate, R.id.text_vacate_time_end, day.minusDays(1));
        click(vacate, R.id.button_vacate_sure);
        assertEquals("请假的结束时间不能小于开始时间", lastToast());
        pickDate(vacate, R.id.text_vacate_time_end, day);
        // A reason made only of spaces counts as empty.
        type(vacate, R.id.edit_vacate_reason, "  ");
        click(vacate, R.id.button_vacate_sure);
        assertEquals("请填写请假原因吧", lastToast());
        // A failed check neither shows the confirm dialog nor finishes the screen.
        assertFalse(latestDialog() != null && latestDialog().isShowing());
        assertFalse(vacate.isFinishing());
    }

    @Test
    public void confirmingWithNoChildToChooseIsRefused() {
        VacateActivity vacate = openTile(login("13800000020", PASSWORD), R.id.layout_item_chat_list_head_vacate, VacateActivity.class);
        // This account has no children, so the Spinner has nothing to select.
        assertEquals(0, ((Spinner) view(vacate, R.id.spinner_vacate_child_name)).getCount());
        LocalDate day = LocalDate.now().plusDays(1);
        pickDate(vacate, R.id.text_vacate_time_start, day);
        pickDate(vacate, R.id.text_vacate_time_end, day);
        type(vacate, R.id.edit_vacate_reason, "家里有事");
        click(vacate, R.id.button_vacate_sure);
        assertEquals("请选择请假的孩子", lastToast());
        assertFalse(latestDialog() != null && latestDialog().isShowing());
    }

    static void chooseChild(VacateActivity vacate, int index) {
        Spinner spinner = view(vacate, R.id.spinner_vacate_child_name);
        spinner.setSelection(index);
        // Spinner selection callbacks are posted to the main looper, so idling it lets the
        // activity see the choice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the date field, sets the day on the picker and taps its "确定". */
    static void pickDate(VacateActivity vacate, int field, LocalDate day) {
        click(vacate, field);
        // Runs the show transaction started by the click, so the picker fragment can be found by
        // its tag.
        vacate.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) vacate.getFragmentManager().findFragmentByTag("DatePickerDialog");
        DatePicker datePicker = picker.getView().findViewById(R.id.picker_dialog_fragment_datapicker);
        // DatePicker months start at 0 while LocalDate's start at 1, so June, month 6, is passed
        // as 5.
        datePicker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getView().findViewById(R.id.text_dialog_fragment_datapicker_sure).performClick();
        vacate.getFragmentManager().executePendingTransactions();
        // Drains what the sure click and the dismissal posted before the caller reads the field.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

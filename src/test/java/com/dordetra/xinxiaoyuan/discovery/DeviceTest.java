/*
 * Drives the device screens reached from the map's manage menu: the list of each child's bound
 * devices, the tip shown when a parent has none, and binding a scanned code to a child. Each test
 * opens the map through MapTest.openMap, and manage taps the menu row that starts the list or
 * binding screen. scan passes a QR code through ScanTest's camera helpers into the binding
 * screen's result. bindToTheChild then walks the child picker and its confirmation dialog, and the
 * test judges the outcome by whether the picker finishes or a toast appears. The PHONE parent
 * starts with two devices; OTHER starts with none.
 */
package com.dordetra.xinxiaoyuan.discovery;

import static com.dordetra.xinxiaoyuan.discovery.Discovery.row;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.rows;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.startedForResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.map.BindingListActiivty;
import com.dordetra.xinxiaoyuan.ui.activity.map.DeviceBindingActivity;
import com.dordetra.xinxiaoyuan.ui.activity.map.MapActivity;
import com.dordetra.xinxiaoyuan.ui.activity.map.StudentBindingActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The devices bound to the children, and binding one by its QR code. */
public class DeviceTest extends AppTestBase {

    /** The other parent: one child (王子涵), no device. */
    private static final String OTHER = "13800000002";

    /** Map, then 管理 and one of its two rows. */
    private static <T extends android.app.Activity> T manage(MapActivity map, int item, Class<T> type) {
        // The settings bar has to be visible after the first tap, or the second tap would land on
        // a hidden row; next then takes the activity the map started and checks that it has the
        // requested type.
        click(map, R.id.text_activity_map_manager);
        assertEquals(View.VISIBLE, view(map, R.id.layout_activity_map_bottom_setting).getVisibility());
        click(map, item);
        return next(map, type);
    }

    /** Scans a code with the camera from the binding screen. */
    private static void scan(DeviceBindingActivity binding, String code) {
        // startedForResult waits until the binding screen has started its capture activity, so
        // that exact request can be replayed to CaptureActivity and its answer routed back under
        // the same request.
        click(binding, R.id.layout_activity_device_binding_scan);
        Intent request = startedForResult(binding);
        ScanTest.answer(binding, request, ScanTest.showToCamera(request, code));
    }

    /** Picks the only child, confirms, and returns the binding screen. */
    private static StudentBindingActivity bindToTheChild(DeviceBindingActivity binding) {
        // Next is accepted only after a code has been scanned; it starts the child picker, whose
        // only row belongs to the other parent's only child.
        click(binding, R.id.text_activity_device_binding_next);
        StudentBindingActivity students = next(binding, StudentBindingActivity.class);
        RecyclerView children = view(students, R.id.list_activity_student_binding_children);
        View child = row(children, 0);
        assertEquals("王子涵", Discovery.text(child, R.id.box_item_student_binding_name));
        // Tapping the row's parent layout selects the child; without this step the picker's next
        // button has no child to bind.
        Discovery.click(child, R.id.layout_item_student_binding_parent);
        click(students, R.id.text_activity_student_binding_next);
        // The dialog texts are checked in order: the question naming the child, then cancel, then
        // confirm.
        assertEquals(List.of("确定将设备与王子涵绑定", "取消", "确定"), visibleTexts(latestDialog().getWindow().getDecorView()));
        latestDialog().findViewById(R.id.text_dialog_v_confirm_sure).performClick();
        // The picker is returned instead of the binding screen, because the outcome shows as the
        // picker finishing or staying open.
        return students;
    }

    @Test
    public void theDeviceListShowsEachChildsDeviceWithTypeAndStatus() {
        // Each of PHONE's two children has one bag, the first online and the second offline, and
        // the row texts fix that adapter order.
        BindingListActiivty list = manage(MapTest.openMap(PHONE), R.id.text_activity_map_bottom_device, BindingListActiivty.class);
        RecyclerView devices = view(list, R.id.recycler_binding_list);
        // The list fills asynchronously, so the wait is on the number of laid-out rows before they
        // are read.
        waitFor("the devices", () -> devices.getChildCount() == 2);
        assertEquals(List.of(List.of("张小明", "设备编号:", "BAG2017000001", "在线"), List.of("张小雨", "设备编号:", "BAG2017000002", "离线")), rows(devices));
        ImageView type = devices.getChildAt(0).findViewById(R.id.image_item_binding_list_type);
        // Only the first row's type icon is checked, by the drawable resource it was created from.
        assertEquals(R.drawable.icon_device_bag, shadowOf(type.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withNoDeviceTheMapShowsItsTipAndTheListSaysSo() {
        // OTHER has no device, so the map shows its no-device tip once it has loaded.
        MapActivity map = MapTest.openMap(OTHER);
        View tip = view(map, R.id.layout_device_null_tip);
        waitFor("the tip", () -> tip.getVisibility() == View.VISIBLE);
        assertEquals("还未绑定定位设备", visibleTexts(tip).get(0));
        BindingListActiivty list = manage(map, R.id.text_activity_map_bottom_device, BindingListActiivty.class);
        // With no devices, the list screen reports the empty answer as a toast and shows no rows.
        waitFor("the answer", () -> "还未绑定设备".equals(lastToast()));
        assertEquals(0, ((RecyclerView) view(list, R.id.recycler_binding_list)).getChildCount());
    }

    @Test
    public void aScannedDeviceIsBoundToTheChildAndShowsOnTheMapAndInTheList() {
        MainActivity main = Discovery.discoveryTab(OTHER);
        click(main, R.id.layout_home_fragment_discovery_map);
        // The map is built through a controller instead of next, so the test can pause it while
        // the binding screens are on top and resume it afterwards, as the system would.
        ActivityController<MapActivity> mapScreen = Discovery.nextController(main, MapActivity.class);
        MapActivity map = mapScreen.get();
        View tip = view(map, R.id.layout_device_null_tip);
        waitFor("the tip", () -> tip.getVisibility() == View.VISIBLE);
        DeviceBindingActivity binding = manage(map, R.id.text_activity_map_bottom_child, DeviceBindingActivity.class);
        mapScreen.pause();
        assertEquals("添加设备", text(binding, R.id.text_base_title_middle));
        scan(binding, "BAG2017000003");
        // After the scan, the result panel shows the code and a pending status, which is the state
        // the next button needs.
        assertEquals(View.VISIBLE, view(binding, R.id.layout_activity_device_scan_result).getVisibility());
        assertEquals("编号:BAG2017000003", text(binding, R.id.text_device_scan_bagcode));
        assertEquals("状态:待绑定", text(binding, R.id.text_device_scan_bagstatus));

        StudentBindingActivity students = bindToTheChild(binding);
        // The picker finishes only when the bind succeeds; a refused code leaves it open, as the
        // last test shows.
        waitFor("the device to be bound", students::isFinishing);

        // back on the map
        mapScreen.resume();
        // Resuming the map has to reload its devices: the new bag must give exactly one marker and
        // one track and hide the tip.
        AMap amap = ((MapView) view(map, R.id.mapview_activity)).getMap();
        waitFor("the new device's track", () -> amap.getMarkers().size() == 1 && amap.getPolylines().size() == 1);
        assertEquals(View.GONE, tip.getVisibility());
        BindingListActiivty list = manage(map, R.id.text_activity_map_bottom_device, BindingListActiivty.class);
        RecyclerView devices = view(list, R.id.recycler_binding_list);
        waitFor("the device", () -> devices.getChildCount() == 1);
        // The new bag is listed under the child it was bound to and shows as online.
        assertEquals(List.of(List.of("王子涵", "设备编号:", "BAG2017000003", "在线")), rows(devices));
    }

    @Test
    public void aChildWithoutAPictureIsBoundAfterTheAppWasKilledOnTheChildScreen() throws IllegalAccessException {
        DeviceBindingActivity binding = manage(MapTest.openMap(OTHER), R.id.text_activity_map_bottom_child, DeviceBindingActivity.class);
        // The stored StudentBean with id 3 loses its logo, so the picker has to draw that child's
        // row without a picture.
        StudentBean child = StudentBeanHelper.getStudentById("3");
        child.setLogo(null);
        StudentBeanHelper.updateStudent(child);
        scan(binding, "BAG2017000003");
        click(binding, R.id.text_activity_device_binding_next);
        // The picker's start intent is captured instead of being built through next, so the screen
        // can be rebuilt from it as a restarted process would.
        Intent started = startedForResult(binding);
        // a new process: the class's statics are gone, the screen comes back from its intent
        for (Field f : StudentBindingActivity.class.getDeclaredFields()) {
            // Only static String fields are reset to null, which leaves the screen nothing but its
            // intent to work from; setAccessible allows private fields, and the null target is
            // valid because every field touched is static.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == String.class) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
        // buildActivity with the saved intent plays the restored screen, and setup carries it
        // through create, start and resume.
        StudentBindingActivity students = Robolectric.buildActivity(StudentBindingActivity.class, started).setup().get();
        Discovery.click(row(view(students, R.id.list_activity_student_binding_children), 0), R.id.layout_item_student_binding_parent);
        click(students, R.id.text_activity_student_binding_next);
        latestDialog().findViewById(R.id.text_dialog_v_confirm_sure).performClick();
        // Binding still succeeds from the rebuilt screen, which shows as the picker finishing.
        waitFor("the device to be bound", students::isFinishing);
    }

    @Test
    public void aCodeThatIsNoDevicesIsRefused() {
        DeviceBindingActivity binding = manage(MapTest.openMap(OTHER), R.id.text_activity_map_bottom_child, DeviceBindingActivity.class);
        // With nothing scanned, next is refused with a toast and no activity is started.
        click(binding, R.id.text_activity_device_binding_next);
        assertEquals("请扫描正确的定位设备二维码", lastToast());
        assertNull(shadowOf(binding).getNextStartedActivity());

        // A text that is not a device code still scans and is shown after the number label; it is
        // refused only later, when the bind is answered.
        scan(binding, "https://example.com/not-a-device");
        assertEquals("编号:https://example.com/not-a-device", text(binding, R.id.text_device_scan_bagcode));
        StudentBindingActivity students = bindToTheChild(binding);
        waitFor("the answer", () -> "设备不存在".equals(lastToast()));
        // The picker stays open after the refusal, so the user can go back and scan again.
        assertFalse(students.isFinishing());
    }
}

/*
 * Checks the map screen's tracks: the polyline and marker drawn from each device's positions for a
 * day, the address snippet on the marker, switching children from the spinner, picking a day and
 * refreshing. openMap is shared with DeviceTest; open also stores the activity and its AMap in
 * fields that the other helpers read, so every test here calls it or sets amap itself first.
 * marker waits for exactly one marker and then idles once more so the address can reach its
 * snippet. The tests call settle before asserting on counts that must not change any further.
 */
package com.dordetra.xinxiaoyuan.discovery;

import static com.dordetra.xinxiaoyuan.discovery.Discovery.discoveryTab;
import static com.dordetra.xinxiaoyuan.discovery.Discovery.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.jsondata.Sucess;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.ui.activity.map.MapActivity;

import java.time.LocalDate;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Each device's track for a day, with the address of where it is, per child. */
public class MapTest extends AppTestBase {

    /**
     * Set by open, or amap directly in the two-track test, and read by marker and pickDay.
     */
    private MapActivity map;
    private AMap amap;

    static MapActivity openMap(String phone) {
        MainActivity main = discoveryTab(phone);
        click(main, R.id.layout_home_fragment_discovery_map);
        return next(main, MapActivity.class);
    }

    private void open() {
        map = openMap(PHONE);
        amap = ((MapView) view(map, R.id.mapview_activity)).getMap();
    }

    /** Waits for the track's marker to get its address (or to stay without one). */
    private Marker marker() {
        // Exactly one marker must appear; a second marker would make this wait time out.
        waitFor("a marker", () -> amap.getMarkers().size() == 1);
        // The extra idle gives the address lookup time to fill the snippet; a marker still without
        // one passes here.
        Discovery.idle();
        return amap.getMarkers().get(0);
    }

    private void pickDay(LocalDate day) {
        click(map, R.id.text_activity_map_data);
        // The date dialog is a fragment found under the tag DatePickerDialog on the activity's
        // FragmentManager; DatePicker months count from zero, hence getMonthValue() - 1.
        View dialog = map.getFragmentManager().findFragmentByTag("DatePickerDialog").getView();
        ((DatePicker) dialog.findViewById(R.id.picker_dialog_fragment_datapicker))
                .updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The sure button applies the day, and the idle lets the map ask for that day's track.
        dialog.findViewById(R.id.text_dialog_fragment_datapicker_sure).performClick();
        Discovery.idle();
    }

    @Test
    public void theFirstVisitDrawsTheTrackWithTheAddressAndAChildCanBePicked() {
        open();
        // 张小明's bag; 张小雨's bag has no fix today and draws nothing
        Marker marker = marker();
        // With all children shown, only one bag has a fix today, so one track is expected.
        settle();
        assertEquals(1, amap.getPolylines().size());
        Polyline track = amap.getPolylines().get(0);
        // The all-children view draws a dotted line in its own colour, starting at the first fix.
        assertTrue(track.isDottedLine());
        assertEquals(new LatLng(39.98520, 116.32180), track.getPoints().get(0));
        assertEquals(Color.argb(255, 255, 0, 234), track.getColor());
        // The marker sits on the track's last point, which is where the device was most recently.
        assertEquals(track.getPoints().get(track.getPoints().size() - 1), marker.getPosition());
        // The snippet opens with the north-latitude label and the integer degree of the track's
        // latitude; the snippet itself is the failure message.
        assertTrue(marker.getSnippet(), marker.getSnippet().startsWith("北纬39."));
        assertEquals(R.drawable.icon_map_marker_all, (int) marker.getIcon().getResourceId());
        assertEquals(View.GONE, view(map, R.id.layout_device_null_tip).getVisibility());

        click(map, R.id.spinner_activity_map_children);
        RecyclerView children = view(map, R.id.listview_activity_map_children);
        assertEquals(View.VISIBLE, children.getVisibility());
        // Row 1, not row 0, holds the first child.
        assertEquals("张小明", Discovery.text(row(children, 1), R.id.base_textview));
        Discovery.click(row(children, 1), R.id.layout_base_textview_parent);
        assertEquals("张小明", text(map, R.id.spinner_activity_map_children));
        marker = marker();
        // Once a single child is picked, the track turns blue and the marker takes the blue icon.
        assertEquals(Color.BLUE, amap.getPolylines().get(0).getColor());
        assertEquals(R.drawable.icon_map_marker_blue, (int) marker.getIcon().getResourceId());

        // today from midnight (the bag was at home), then refresh fetches it again
        pickDay(LocalDate.now());
        // The date text shows the day in LocalDate.toString form, year-month-day.
        assertEquals(LocalDate.now().toString(), text(map, R.id.text_activity_map_data));
        marker();
        // The picked day's track still starts at the same first point.
        assertEquals(new LatLng(39.98520, 116.32180), amap.getPolylines().get(0).getPoints().get(0));
        click(map, R.id.layout_activity_map_bottom_refresh);
        marker();
        settle();
        // Refreshing replaces the track instead of adding a second one.
        assertEquals(1, amap.getPolylines().size());
        assertEquals(Color.BLUE, amap.getPolylines().get(0).getColor());
    }

    @Test
    public void aDayOrAChildWithNoPositionsDrawsNothing() {
        open();
        marker();
        // Three days ago there are no positions, so both the track and the marker are removed.
        pickDay(LocalDate.now().minusDays(3));
        settle();
        assertEquals(0, amap.getPolylines().size());
        assertEquals(0, amap.getMarkers().size());

        // 张小雨's bag sent its rows without coordinates all day
        pickDay(LocalDate.now());
        // A marker has to be back for today before another child is picked, so the switch is seen
        // against a drawn track.
        marker();
        click(map, R.id.spinner_activity_map_children);
        RecyclerView children = view(map, R.id.listview_activity_map_children);
        // Row 2 is the second child, whose rows have no coordinates.
        Discovery.click(row(children, 2), R.id.layout_base_textview_parent);
        settle();
        assertEquals("张小雨", text(map, R.id.spinner_activity_map_children));
        assertEquals(0, amap.getPolylines().size());
        assertEquals(0, amap.getMarkers().size());
        // refresh and another day keep to her bag
        click(map, R.id.layout_activity_map_bottom_refresh);
        // After the refresh, picking a day still uses the selected child, so nothing is drawn.
        pickDay(LocalDate.now());
        settle();
        assertEquals(0, amap.getPolylines().size());
    }

    @Test
    public void twoTracksEachGetTheirAddressAndAReturnDrawsThemOnce() {
        MainActivity main = discoveryTab(PHONE);
        // 张小雨 gets a second bag, which has a track
        Sucess bound = ApiFactory.createApiService().addBindingDevice(UserInfoHelper.getUserSign(), "1", "BAG2017000003", "2").toBlocking().first();
        // Binding through the API before the map opens gives the second child a bag with a track;
        // the test takes an errormsg of "0" as success.
        assertEquals("0", bound.getErrormsg());
        click(main, R.id.layout_home_fragment_discovery_map);
        // A controller is kept so the map can be paused and resumed later in the same test.
        ActivityController<MapActivity> screen = Discovery.nextController(main, MapActivity.class);
        amap = ((MapView) view(screen.get(), R.id.mapview_activity)).getMap();
        waitFor("two markers", () -> amap.getMarkers().size() == 2);
        settle();
        for (Marker m : amap.getMarkers()) {
            // The first comma-separated part of each snippet has to equal the latitude formatted
            // to four places with Locale.US, so 39.98520 gives 39.9852; this ties each address to
            // its own marker.
            assertEquals(String.format(Locale.US, "北纬%.4f°", m.getPosition().latitude), m.getSnippet().split(",")[0]);
            assertEquals(R.drawable.icon_map_marker_all, (int) m.getIcon().getResourceId());
        }
        // A pause and resume reloads the map, and the tracks must be drawn once, not added a
        // second time.
        screen.pause().resume();
        settle();
        assertEquals(2, amap.getPolylines().size());
        assertEquals(2, amap.getMarkers().size());
    }
}

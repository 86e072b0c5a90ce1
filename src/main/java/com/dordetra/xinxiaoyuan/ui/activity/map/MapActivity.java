/*
 * Shows the parent's bound devices as daily tracks on an AMap map, with one dotted polyline and
 * one end marker for each device. onResume asks the presenter for the bound devices.
 * getBindingDeviceSuccess keeps those of the picked child, or all of them, in deviceList and
 * requests each device's track for the startime–endtime window. Each track comes back through
 * showTrackSucess into drawLine, which moves the camera, adds a marker and starts a
 * reverse-geocode lookup; that lookup later fills in the marker's address and icon. Picking a
 * child, picking a date or tapping refresh clears the map and requests the tracks again from
 * deviceList, while map taps close the open popups.
 */
package com.dordetra.xinxiaoyuan.ui.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.MapChildAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.modle.DeviceHelper;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.MapPostionPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.MapPostionContract;
import com.dordetra.xinxiaoyuan.ui.view.dialog.DatePickerDialog;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述 地图界面
 */

public class MapActivity extends BaseActivity<MapPostionPresenter> implements View.OnClickListener, DatePickerDialog.OnDatePickerLister, MapPostionContract.View, AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {
    private TextView textData, textMana;
    private TextView textChild;
    private FrameLayout layout;
    private ImageView imageRefresh;
    private FrameLayout layoutRefresh;
    // 地图相关
    private MapView mapView;
    private AMap aMap;
    private LinearLayout deviceTip;
    //设备地址显示
    private Marker marker;
    //选择孩子
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MapChildAdapter adapter;
    /**
     * Mirrors whether the child list is visible. Every toggle sets this flag and the
     * RecyclerView's visibility together, so the next tap on the spinner or the map knows which
     * way to switch.
     */
    boolean recyclerViewFlag = false;
    //路线颜色id及drawableId
    private int colorId = Color.argb(255, 255, 0, 234);
    /**
     * Marker icon applied in onRegeocodeSearched. The value is read when each lookup returns, not
     * when its track was drawn.
     */
    private int drawableId = R.drawable.icon_map_marker_all;
    //底部管理界面
    private LinearLayout layoutSeting;
    private TextView textChildSet;
    private TextView textDeviceSet;
    //底部管理界面布局浮现标志
    boolean layoutSetingFlag = false;
    /**
     * Holds the id of the device whose track was requested last. Each request loop overwrites it
     * before calling the presenter.
     */
    private String keyId = "";
    /**
     * Times are Unix seconds: a 24-hour window from midnight of the day shown ("今天" at first), as
     * getDate sets it for a picked day.
     */
    private long startime = TimeUtils.dateToStampByYYMMDD(TimeUtils.getDateYYMMDD(TimeUtils.getCureentTime())) / 1000;
    private long endtime = startime + 24 * 60 * 60;
    private List<Device> deviceList = new ArrayList<>();
    // The picked child's id; null while "显示全部" is shown.
    private String studentId;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, MapActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void initDate() {
        initTilte();
        textData = findViewById(R.id.text_activity_map_data);
        textMana = findViewById(R.id.text_activity_map_manager);
        textChild = findViewById(R.id.spinner_activity_map_children);
        layout = findViewById(R.id.layout_activity_map_bottom);
        deviceTip = findViewById(R.id.layout_device_null_tip);
        layoutRefresh = findViewById(R.id.layout_activity_map_bottom_refresh);
        imageRefresh = findViewById(R.id.image_activity_map_bottom_refresh);
        textData.setOnClickListener(this);
        textMana.setOnClickListener(this);
        layout.setOnClickListener(this);
        layoutRefresh.setOnClickListener(this);
        // 选择孩子布局
        textChild.setOnClickListener(this);
        recyclerView = findViewById(R.id.listview_activity_map_children);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // Row 0 is a bean with only a name set and stands for all children. The parent's students,
        // looked up by the phone number saved in preferences, follow it.
        List<StudentBean> studentBeen = new ArrayList<>();
        StudentBean studentBean = new StudentBean();
        studentBean.setName("显示全部");
        studentBeen.add(studentBean);
        studentBeen.addAll(StudentBeanHelper.getAllStudnetByParentPhone(SharedPreferencesUtils.getString(SharePreTag.PHONE)));
        adapter = new MapChildAdapter(this, studentBeen);
        recyclerView.setAdapter(adapter);
        // The flag starts false, so the list starts hidden; the management panel below follows the
        // same pattern.
        if (recyclerViewFlag) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // A null student id loads the devices of every student. Refresh and date changes query
        // this list, which getBindingDeviceSuccess replaces with the server's.
        deviceList = DeviceHelper.getDeviceListByStudentId(null);
        // Picking a row closes the list and takes that row's marker drawable and line colour for
        // all later drawing. It then clears every overlay and requests one track for each device
        // of the chosen child.
        adapter.setLister(new MapChildAdapter.OnItemClickLister() {
            @Override
            public void getItem(StudentBean studentBean, int rowDrawableId, int rowColorId) {
                drawableId = rowDrawableId;
                colorId = rowColorId;
                recyclerViewFlag = false;
                // Removes the previous child's lines and markers first; the new tracks appear one
                // by one as the presenter's results come back.
                aMap.clear();
                recyclerView.setVisibility(View.GONE);
                textChild.setText(studentBean.getName());
                studentId = studentBean.getId();
                // Only this child's devices are queried now, and refresh and date changes keep to
                // them.
                deviceList = DeviceHelper.getDeviceListByStudentId(studentId);
                for (Device device : deviceList) {
                    keyId = device.getId();
                    mPresenter.getChildrenPositonByBagId(keyId, startime, endtime);
                }
            }
        });
        //底部管理界面控件
        layoutSeting = findViewById(R.id.layout_activity_map_bottom_setting);
        textChildSet = findViewById(R.id.text_activity_map_bottom_device);
        textDeviceSet = findViewById(R.id.text_activity_map_bottom_child);
        textChildSet.setOnClickListener(this);
        textDeviceSet.setOnClickListener(this);
        if (layoutSetingFlag) {
            layoutSeting.setVisibility(View.VISIBLE);
        } else {
            layoutSeting.setVisibility(View.GONE);
        }
    }

    /**
     * The map view is looked up and given the saved state after super.onCreate. The zoom buttons
     * are hidden, and map taps are routed to onMapClick.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = findViewById(R.id.mapview_activity);
        mapView.onCreate(savedInstanceState);
        if (mapView != null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setOnMapClickListener(this);
        }
    }

    /**
     * MapView needs each activity lifecycle call (create, resume, pause, save state, destroy) to
     * keep its own state, so every one of these overrides forwards to it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.location));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected MapPostionPresenter onInitLogicImpl() {
        return new MapPostionPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        mapView.onResume();
        // Runs on every return to this screen, for example after the binding screens, so the
        // devices, their tracks and the empty-device tip are reloaded.
        mPresenter.getBindingDevice();
    }

    /**
     * 画出路线
     */
    private void drawLine(List<LatLng> latLngs) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(latLngs);
        // Width 6 in a dashed style; the colour is whatever the last child pick set.
        polylineOptions.width(6);
        polylineOptions.setDottedLine(true);
        polylineOptions.color(colorId);
        aMap.addPolyline(polylineOptions);
        // The presenter sends only non-empty lists, so pos is at least 0. The last point is taken
        // as the newest position.
        int pos = latLngs.size() - 1;
        // Centres on the newest point at zoom 17 with no tilt and no rotation.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngs.get(pos), 17, 0, 0));
        changeCamera(update, latLngs);
        // changeCamera has just set marker, so this lookup is bound to this track's own marker.
        getAddressByLatlng(latLngs.get(pos), marker);
    }

    /**
     * 改变相机属性并添加地图标注点
     */
    private void changeCamera(CameraUpdate update, List<LatLng> latLngs) {
        aMap.moveCamera(update);
        MarkerOptions markerOptions = new MarkerOptions();
        // The anchor (0.5, 1) places the bottom centre of the icon on the point, so a pin-shaped
        // icon tips onto the position.
        markerOptions.anchor(0.5f, 1);
        markerOptions.position(latLngs.get(latLngs.size() - 1));
        markerOptions.draggable(true);
        markerOptions.title("最终位置");
        // Only the most recently added marker is kept here; getAddressByLatlng ties each lookup to
        // its own marker.
        marker = aMap.addMarker(markerOptions);
    }

    /**
     * 通过经纬度获取地址信息
     *
     * @param latLng
     */
    private void getAddressByLatlng(LatLng latLng, final Marker target) {
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Asks for the address within 500 metres of the point, with the point given in AMap
        // coordinates.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, "autonavi");
        GeocodeSearch search = new GeocodeSearch(this);
        // The result arrives later in onRegeocodeSearched, for this lookup's marker. Until then the
        // marker keeps the default icon and has no snippet.
        search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Restores the field to this lookup's marker, because later tracks may already
                // have replaced it. The shared handler below then updates the right marker.
                marker = target;
                MapActivity.this.onRegeocodeSearched(regeocodeResult, rCode);
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        search.getFromLocationAsyn(query);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_activity_map_bottom_refresh:    //刷新
                Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
                imageRefresh.startAnimation(loadAnimation);
                // Clears all tracks and markers and requests every device in deviceList again for
                // the current day window.
                aMap.clear();
                for (Device device : deviceList) {
                    keyId = device.getId();
                    mPresenter.getChildrenPositonByBagId(keyId, startime, endtime);
                }
                break;
            case R.id.spinner_activity_map_children:    //选择孩子
                // Toggles the child list, keeping the flag in step with its visibility.
                if (!recyclerViewFlag) {
                    recyclerViewFlag = true;
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerViewFlag = false;
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            case R.id.text_activity_map_bottom_child:   //管理孩子
                // Hides the management panel before leaving, so it is closed when this screen
                // resumes; onResume then reloads the devices.
                if (layoutSetingFlag) {
                    layoutSetingFlag = false;
                    layoutSeting.setVisibility(View.GONE);
                }
                DeviceBindingActivity.jumpTo(this);
                break;
            case R.id.text_activity_map_bottom_device:   //管理设备
                if (layoutSetingFlag) {
                    layoutSetingFlag = false;
                    layoutSeting.setVisibility(View.GONE);
                }
                BindingListActiivty.jumpTo(this);
                break;
            case R.id.text_activity_map_data:     //选择日期
                // The dialog reports the chosen day back through getDate.
                DatePickerDialog dialog = new DatePickerDialog();
                dialog.show(getFragmentManager(), "DatePickerDialog");
                dialog.setPickerLister(this);
                break;
            case R.id.text_activity_map_manager:    //管理设备及孩子
                if (!layoutSetingFlag) {
                    layoutSetingFlag = true;
                    layoutSeting.setVisibility(View.VISIBLE);

                } else {
                    layoutSetingFlag = false;
                    layoutSeting.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A tap anywhere on the map only closes whichever of the child list and the management panel
     * is open.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (recyclerViewFlag) {
            recyclerViewFlag = false;
            recyclerView.setVisibility(View.GONE);
        }
        if (layoutSetingFlag) {
            layoutSetingFlag = false;
            layoutSeting.setVisibility(View.GONE);
        }
    }

    @Override
    public void getDate(String currentTime, Long time) {
        aMap.clear();
        textData.setText(currentTime);
        // time is the chosen day's midnight in milliseconds, and dividing by 1000 gives seconds.
        // For example, 1,500,000,000,000 ms gives startime 1,500,000,000 and endtime
        // 1,500,086,400. The tracks are then requested for the current deviceList.
        startime = time / 1000;
        endtime = startime + 24 * 60 * 60;
        for (Device device : deviceList) {
            keyId = device.getId();
            mPresenter.getChildrenPositonByBagId(keyId, startime, endtime);
        }
    }

    /**
     * Presenter errors are dropped here, and no message is shown.
     */
    @Override
    public void showErrorMessage(String error) {
    }

    @Override
    public void showTrackSucess(List<LatLng> latLngs) {
        // Called once per device track. Each call adds a line and a marker without removing the
        // earlier ones, so several devices show side by side.
        drawLine(latLngs);
    }

    @Override
    public void getBindingDeviceSuccess(List<Device> dataBeen) {
        // An empty server list shows the no-device tip. In either case the map is cleared and
        // deviceList is rebuilt before the tracks are requested again.
        if (dataBeen.size() > 0) {
            deviceTip.setVisibility(View.GONE);
        } else {
            deviceTip.setVisibility(View.VISIBLE);
        }
        aMap.clear();
        deviceList = new ArrayList<>();
        for (Device device : dataBeen) {
            // Only the picked child's devices, or all while "显示全部" is shown.
            if (studentId == null || studentId.equals(device.getStudentid())) {
                deviceList.add(device);
            }
        }
        for (Device device : deviceList) {
            keyId = device.getId();
            mPresenter.getChildrenPositonByBagId(keyId, startime, endtime);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is a found address; other codes come without a result, and the marker keeps its title.
        String snippet = rCode == 1000 ? regeocodeResult.getRegeocodeAddress().getFormatAddress() : null;
        // Writes to whichever marker the field holds; the listener in getAddressByLatlng sets it
        // just before calling this method.
        marker.setSnippet(snippet);
        // The icon changes only once the lookup returns, whether or not an address was found.
        marker.setIcon(BitmapDescriptorFactory.fromResource(drawableId));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }
}

/*
 * Lets the user scan a location device's QR code and then go on to bind it to a student. Tapping
 * scan or choose opens CaptureActivity for a result. Scanning first checks the camera; if the
 * camera cannot be used, it requests the camera permission and opens the scanner once the
 * permission is granted. onActivityResult switches the screen between the intro panel and a result
 * panel, and stores deviceCode and deviceType. The next button moves to StudentBindingActivity
 * only while the result panel is shown and a code is held.
 */
package com.dordetra.xinxiaoyuan.ui.activity.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.permission.PermissionEnum;
import com.dordetra.xinxiaoyuan.permission.PermissionUtils;
import com.dordetra.xinxiaoyuan.utils.CameraUtil;
import com.dordetra.xinxiaoyuan.zxing.activity.CaptureActivity;

/**
 * Description:定位设备绑定界面
 */

public class DeviceBindingActivity extends BaseActivity implements View.OnClickListener {

    //权限
    private static final String[] permission = {PermissionEnum.CAMERA.toString()};
    //扫码界面参数
    private int REQUEST_CODE = 1;
    /**
     * Results are matched against 161, the code the scan screen must return.
     */
    private int RESULT_SCAN = 161;
    /**
     * Request code for the camera permission prompt, which onRequestPermissionsResult compares
     * against. It differs from REQUEST_CODE, the code used for scanner launches.
     */
    private int CAMERA = 1000;

    //定位设备相关说明
    private FrameLayout layoutBinding;
    //二维码扫码后
    private FrameLayout layoutScanResult;

    //扫码
    private LinearLayout layoutScan;
    /**
     * Opens the scanner without the camera check and passes a Choose flag to CaptureActivity.
     */
    private LinearLayout layoutChoose;
    //下一步按钮
    private TextView textNext;

    /**
     * Filled from a scan result with the device code; the status line is always the fixed
     * pending-binding text.
     */
    private TextView textBagCode;
    private TextView textBagStatus;

    //扫码后获取到的设备编号
    private String deviceCode;
    //绑定设备类型
    private String deviceType;




    /**
     * 入口
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, DeviceBindingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_binding;
    }

    @Override
    protected void initDate() {
        initTilte();
        layoutBinding = findViewById(R.id.layout_activity_device_binding);
        layoutScanResult = findViewById(R.id.layout_activity_device_scan_result);
        layoutScan = findViewById(R.id.layout_activity_device_binding_scan);
        layoutChoose = findViewById(R.id.layout_activity_device_binding_choose);
        textNext = findViewById(R.id.text_activity_device_binding_next);
        textBagCode = findViewById(R.id.text_device_scan_bagcode);
        textBagStatus = findViewById(R.id.text_device_scan_bagstatus);
        layoutScan.setOnClickListener(this);
        layoutChoose.setOnClickListener(this);
        textNext.setOnClickListener(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("添加设备");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }


    /**
     * No presenter is created, and nothing on this screen uses mPresenter.
     */
    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_activity_device_binding_choose:
                Intent intent = new Intent(DeviceBindingActivity.this, CaptureActivity.class);
                intent.putExtra("Choose", true);
                // Both scanner launches use REQUEST_CODE, so their results are told apart only by
                // the result code.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.layout_activity_device_binding_scan:
                // If the camera cannot be used, the scanner is not opened here.
                // onRequestPermissionsResult opens it later if the permission is granted.
                if (CameraUtil.isCameraCanUse()) {
                    Intent scanIntent = new Intent(DeviceBindingActivity.this, CaptureActivity.class);
                    startActivityForResult(scanIntent, REQUEST_CODE);
                } else {
                    PermissionUtils.askPermission(this, permission, CAMERA);
                }
                break;
            case R.id.text_activity_device_binding_next:
                // An empty scan result hides the result panel but keeps deviceCode from an earlier
                // scan. This visibility check is what stops Next from going on with that stale
                // code.
                if (layoutScanResult.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(deviceCode)) {
                    StudentBindingActivity.jumpTo(this, deviceCode, deviceType);
                } else {
                    showToast("请扫描正确的定位设备二维码");
                }
                break;
        }
    }

    //接收二维码扫描结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果（在界面上显示）
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled scan, leaves the screen as it was.
        if (resultCode == RESULT_SCAN) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("qr_scan_result");
            // A non-empty result shows the result panel, sets the green next background and stores
            // the code with device type "1". An empty result brings back the intro panel and the
            // gray background.
            if (!TextUtils.isEmpty(result)) {
                textNext.setBackgroundResource(R.drawable.shape_rectangle_color_green_next);
                layoutBinding.setVisibility(View.GONE);
                layoutScanResult.setVisibility(View.VISIBLE);
                textBagCode.setText("编号:" + result);
                textBagStatus.setText("状态:待绑定");
                deviceCode = result;
                deviceType = "1";
            } else {
                textNext.setBackgroundResource(R.drawable.shape_rectangle_color_gray_next);
                layoutBinding.setVisibility(View.VISIBLE);
                layoutScanResult.setVisibility(View.GONE);
            }
        }

    }

    //权限回调接口 Android 6.0
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are handled only from Android 6.0, the version where runtime prompts
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == CAMERA) {
                // Only the first entry is checked because one permission was asked for. An empty
                // array means no answer was given, and the scanner does not open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //请求权限成功，并执行操作
                    Intent intent = new Intent(DeviceBindingActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics page session; it is paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}

/*
 * Lets the user scan a QR code with the camera or pick an image to decode. Both paths start
 * CaptureActivity for a result with the same REQUEST_CODE, and the decoded text is shown in
 * textResult. The camera path first checks CameraUtil.isCameraCanUse(). When that check returns
 * false, the CAMERA permission is requested, and the capture screen opens from
 * onRequestPermissionsResult only if the permission is granted. The picture path only adds the
 * "Choose" extra and needs no permission step. This screen has no presenter.
 */
package com.dordetra.xinxiaoyuan.ui.activity.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
 * 扫一扫：用相机扫二维码，或从相册选一张含二维码的图片，识别出的内容显示在界面上。
 * 识别由 CaptureActivity 完成，结果码 161，内容在 "qr_scan_result" 里。
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener {

    //权限
    private static final String[] permission = {PermissionEnum.CAMERA.toString()};
    //扫码界面参数
    private static final int REQUEST_CODE = 1;
    //扫码界面成功时返回的结果码
    private static final int RESULT_SCAN = 161;
    //相机权限的请求码
    private static final int CAMERA = 1000;

    private Button btnScan;
    private Button btnChoose;
    private TextView textResult;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ScanActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan;
    }

    @Override
    protected void initDate() {
        initTilte();
        btnScan = (Button) findViewById(R.id.btn_activity_scan_camera);
        btnChoose = (Button) findViewById(R.id.btn_activity_scan_choose);
        textResult = (TextView) findViewById(R.id.text_activity_scan_result);
        btnScan.setOnClickListener(this);
        btnChoose.setOnClickListener(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("扫一扫");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        // Returns null because this screen has no presenter, so nothing here reads mPresenter.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_scan_camera:
                if (CameraUtil.isCameraCanUse()) {
                    startCapture();
                } else {
                    // 授权后在 onRequestPermissionsResult 里打开扫码界面
                    PermissionUtils.askPermission(this, permission, CAMERA);
                }
                break;
            case R.id.btn_activity_scan_choose:
                Intent intent = new Intent(this, CaptureActivity.class);
                // The "Choose" extra selects the picture path in CaptureActivity. Because the same
                // REQUEST_CODE is used, its result is handled by the same branch of
                // onActivityResult as a camera scan.
                intent.putExtra("Choose", true);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    private void startCapture() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    //接收二维码扫描结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, for example when the user backs out of the capture screen, leaves
        // the text shown before unchanged.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            // A missing bundle or missing key is treated the same as an empty result. In that case
            // null or "" both show the no-code message instead of an empty scan result.
            String result = bundle == null ? null : bundle.getString("qr_scan_result");
            if (!TextUtils.isEmpty(result)) {
                textResult.setText("扫描结果：" + result);
            } else {
                textResult.setText("未发现二维码");
            }
        }
    }

    //权限回调接口 Android 6.0
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the answer to the camera request is handled. An empty grantResults array, which
        // happens when the request is interrupted, counts as a denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {
                // A denial shows a toast and leaves the screen as it was. The user can tap scan
                // again to ask once more.
                showToast("没有相机权限，无法扫码");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

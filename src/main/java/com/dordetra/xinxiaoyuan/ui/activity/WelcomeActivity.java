/*
 * Runs the splash screen. It shows the school of the first stored student, asks the presenter for
 * an app-version check half a second later, then either offers an update through AppVersionDialog
 * or moves on to login. The presenter answers through callbacks: mustDown and nextDown show the
 * dialog and store the package URL, while jumpToNext checks storage permissions and opens
 * LoginActivity. The dialog's buttons come back as sureDown, which starts the download, or
 * cancleDown, which continues to login. The delayed message goes through handler, which is cleared
 * in onDestroy.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.permission.PermissionEnum;
import com.dordetra.xinxiaoyuan.permission.PermissionUtils;
import com.dordetra.xinxiaoyuan.presenter.DownFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.WelcomePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.DownFileContract;
import com.dordetra.xinxiaoyuan.presenter.contract.WelcomeContract;
import com.dordetra.xinxiaoyuan.ui.view.dialog.AppVersionDialog;
import com.dordetra.xinxiaoyuan.ui.view.dialog.LodingDialog;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements WelcomeContract.View, AppVersionDialog.DialogItemClickListener, DownFileContract.View {

    private Context mContext;

    private ArrayList<PermissionEnum> permissionsGranted = new ArrayList<>();
    private TextView textView;
    private String downPath;
    private DownFilePresenter downFilePresenter;
    private AppVersionDialog dialog;
    private FrameLayout parent;
    private StudentBean student;
    private LodingDialog lodingDialog;


    /**
     * Message 1000 is the only one handled. initDate posts it with a 500 ms delay.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    mPresenter.checkAppVersion();
                    break;
            }

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initDate() {

        Intent intent = getIntent();
        int flag = intent.getFlags();

        // If the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, this instance closes at once and
        // none of the setup below runs, so no version check is posted.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {

            finish();

        } else {
            mContext = this;
            setTitleVisible(View.GONE);
            try {
                // This is posted first in the try block, so the version check still runs if a
                // later step throws.
                handler.sendEmptyMessageDelayed(1000, 500);
                textView = (TextView) findViewById(R.id.text_school_name);
                parent = (FrameLayout) findViewById(R.id.layout_welcome_parent);
                String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
                // With no saved phone, or no students stored for it, the school name view keeps
                // the text from the layout.
                if (!TextUtils.isEmpty(phone)) {
                    List<StudentBean> studentBeanList = StudentBeanHelper.getAllStudnetByParentPhone(phone);
                    if (studentBeanList.size() > 0) {
                        student = studentBeanList.get(0);

                        if (student != null) {
                            textView.setText(student.getSchoolname());
                        }
                    }
                }

                // The dialog is not cancelable, so back cannot close it; the flow leaves it only
                // through sureDown or cancleDown.
                dialog = new AppVersionDialog(this, R.style.AppVerDialog);
                dialog.setCancelable(false);
                dialog.setAppClickLister(this);
                lodingDialog = new LodingDialog(this, R.style.AppVerDialog);

            } catch (Exception e) {
                // Any exception from the setup above is only printed, and the screen stays open.
                e.printStackTrace();
            }
        }


    }

    @Override

    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 2000 matches the one sent from jumpToNext. Granted permissions are
            // collected, but login opens whether or not any were granted.
            case 2000:
                // On API levels below 23, this case does nothing beyond the break.
                if (Build.VERSION.SDK_INT >= 23) {
                    for (int i = 0; i < permissions.length; i++) {
                        int result = ContextCompat.checkSelfPermission(mContext, permissions[i]);
                        if (result == PackageManager.PERMISSION_GRANTED) {
                            permissionsGranted.add(PermissionEnum.fromManifestPermission(permissions[i]));
                        }
                    }
                    LoginActivity.jumpTo(this);
                    finish();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected WelcomePresenter onInitLogicImpl() {
        return new WelcomePresenter(this);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    /**
     * These callbacks are left empty because this screen uses none of their results.
     */
    @Override
    public void getVoiceSencond(int sen) {

    }

    @Override
    public void getVoicePath(String localPath) {

    }

    @Override
    public void downLoadImageSucess(String imgPath) {

    }

    @Override
    public void jumpToNext() {
        // If PermissionUtils reports the two storage permissions as not granted, they are
        // requested and the flow waits for onRequestPermissionsResult with code 2000. Otherwise it
        // goes straight to login and closes the splash.
        String[] permission = {PermissionEnum.WRITE_EXTERNAL_STORAGE.toString(), PermissionEnum.READ_EXTERNAL_STORAGE.toString()};
        boolean flag = PermissionUtils.isGranted(mContext, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.READ_EXTERNAL_STORAGE);
        if (!flag) {
            PermissionUtils.askPermission(mContext, permission, 2000);
        } else {
            LoginActivity.jumpTo(this);
            finish();
        }
    }

    @Override
    public void mustDown(String url, String description) {
        dialog.show();
        // Hiding the cancel button leaves sureDown as the only way out of a mandatory update.
        dialog.hideCancle();
        downPath = url;
        dialog.setDialogContent(description);
    }

    @Override
    public void nextDown(String url, String description) {

        dialog.show();
        // Unlike mustDown, the cancel button stays visible here, so cancleDown can skip the
        // update.
        downPath = url;
        dialog.setDialogContent(description);

    }

    @Override
    public void getWelcomBack(List<String> list) {


        downFilePresenter = new DownFilePresenter(this);
        // Only the first URL is downloaded, so the list must hold at least one entry.
        downFilePresenter.downLoadImageByUrl(this, list.get(0));

    }

    @Override
    public void sureDown() {
        dialog.dismiss();
        // A new DownFilePresenter is made for each download. downPath is the URL stored earlier by
        // mustDown or nextDown.
        downFilePresenter = new DownFilePresenter(this);
        downFilePresenter.downLoadAppByUrl(this, downPath);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Also shows the loading dialog that initDate creates.
        lodingDialog.show();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        lodingDialog.dismiss();
    }

    @Override
    public void cancleDown() {
        dialog.dismiss();
        // Cancelling continues through the same permission check and login as when no update is
        // offered.
        jumpToNext();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending message 1000 so checkAppVersion is not called after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}

/*
 * Settings screen with entries to clear the cache, check for an update, open About and log out.
 * initDate wires the views to one click handler and creates the loading and clear-cache dialogs,
 * three presenters and a badge attached to the image view. Every onResume asks WelcomePresenter to
 * check the app version. The version callbacks either hide the badge (jumpToNext) or save the
 * download URL and show a "新版本" badge (mustDown, nextDown). The update entry then downloads from
 * that URL, or shows a toast when none is saved. Logout goes through LoginoutPresenter, whose
 * success callback signs out through RongManager, overwrites the saved password and hands off to
 * ActivityManager.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.presenter.DownFilePresenter;
import com.dordetra.xinxiaoyuan.presenter.LoginoutPresenter;
import com.dordetra.xinxiaoyuan.presenter.WelcomePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.DownFileContract;
import com.dordetra.xinxiaoyuan.presenter.contract.LoginoutContract;
import com.dordetra.xinxiaoyuan.presenter.contract.WelcomeContract;
import com.dordetra.xinxiaoyuan.rongyun.RongManager;
import com.dordetra.xinxiaoyuan.ui.view.BadgeView;
import com.dordetra.xinxiaoyuan.ui.view.dialog.ClearCacheDialog;
import com.dordetra.xinxiaoyuan.ui.view.dialog.LodingDialog;
import com.dordetra.xinxiaoyuan.utils.ActivityManager;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 功能设置
 */

public class AppSettingActivity extends BaseActivity implements WelcomeContract.View,
        DownFileContract.View, View.OnClickListener, LoginoutContract.View {

    private TextView clear, updata, about;
    private AppCompatTextView textExit;
    private ImageView imageView;
    /**
     * Created in initBadgeView. All three version callbacks use it to hide or show the update
     * marker.
     */
    private BadgeView badgeView;
    private ClearCacheDialog cacheDialog;
    private LodingDialog lodingDialog;

    /**
     * Starts the screen without extras; it needs no intent data.
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, AppSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appsetting;
    }

    private WelcomePresenter welcomePresenter;

    private DownFilePresenter downFilePresenter;
    private LoginoutPresenter loginoutPresenter;

    /**
     * onResume uses welcomePresenter and the version callbacks use badgeView, so both are created
     * here. The badge comes last because it wraps imageView, which is looked up first.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initDate() {
        initTilte();
        clear = (TextView) findViewById(R.id.text_activity_appsetting_clear);
        updata = (TextView) findViewById(R.id.text_activity_appsetting_updata);
        about = (TextView) findViewById(R.id.text_activity_appsetting_about);
        textExit = (AppCompatTextView) findViewById(R.id.text_activity_appsetting_exit);
        imageView = (ImageView) findViewById(R.id.image_activity_appsetting_badgeView);

        clear.setOnClickListener(this);
        updata.setOnClickListener(this);
        about.setOnClickListener(this);
        textExit.setOnClickListener(this);

        initDialog();

        initPresenter();

        initBadgeView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes back to the front, so the badge and downPath follow the
        // latest version check, not only the first.
        MobclickAgent.onResume(this);
        //检测app版本
        welcomePresenter.checkAppVersion();
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);

        setTitleMiddleText("功能设置");

        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitleRightDrawableGone();
    }

    /**
     * The two dialogs share the AppVerDialog style. showLoading and the clear-cache entry use
     * them.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initDialog() {
        lodingDialog = new LodingDialog(this, R.style.AppVerDialog);
        cacheDialog = new ClearCacheDialog(this, R.style.AppVerDialog);
    }

    private void initPresenter() {
        welcomePresenter = new WelcomePresenter(this);
        downFilePresenter = new DownFilePresenter(this);
        loginoutPresenter = new LoginoutPresenter(this);
    }

    private void initBadgeView() {
        badgeView = new BadgeView(this, imageView);
        badgeView.setBadgeMargin(0);
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
    }

    /**
     * Null until mustDown or nextDown saves a URL. jumpToNext does not reset it, so a URL saved by
     * an earlier check stays in place.
     */
    private String downPath;

    /**
     * Returns no presenter to the base class. This screen keeps its three presenters in its own
     * fields.
     */
    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_activity_appsetting_about://关于
                AboutActivity.jumpTo(this);
                break;
            case R.id.text_activity_appsetting_clear://清除缓存
                cacheDialog.showDialog();
                break;
            case R.id.text_activity_appsetting_exit://退出账号
                loginoutPresenter.loginout(this);
                break;
            case R.id.text_activity_appsetting_updata://版本更新
                // With no saved URL the user is told the app is current. Once a check has saved
                // one, for example after nextDown, the press starts a download from it.
                if (TextUtils.isEmpty(downPath)) {
                    showToast("已是最新版本");
                } else {
                    downFilePresenter.downLoadAppByUrl(this, downPath);
                }
                break;
        }
    }

    /**
     * Presenter errors show no message on this screen.
     */
    @Override
    public void showErrorMessage(String message) {

    }

    /**
     * Signs out of messaging through RongManager, then overwrites the saved password, and only
     * then leaves for login.
     */
    @Override
    public void loginoutSucess() {
        /**融云退出登录*/
        RongManager.getInstance().loginOut();
        /**清除密码*/
        SharedPreferencesUtils.putString(SharePreTag.PASSWORD, "");
        /**跳转到登陆界面*/
        // Login opens as a new task and every screen of the app is finished, the live
        // MainActivity and this one included, whichever instances they are.
        ActivityManager.getInstance().loginout();
    }

    /**
     * Required by the implemented view contracts; this screen does nothing with the voice and
     * image callbacks.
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

    /**
     * The version check found nothing newer, so the marker is hidden.
     */
    @Override
    public void jumpToNext() {
        badgeView.hide();
    }

    /**
     * A forced update is treated here exactly like an optional one (nextDown): the URL is saved
     * for the update entry and description is not used.
     */
    @Override
    public void mustDown(String url, String description) {
        downPath = url;
        badgeView.setText("新版本");
        badgeView.show();
    }

    @Override
    public void nextDown(String url, String description) {
        downPath = url;
        badgeView.setText("新版本");
        badgeView.show();
    }

    @Override
    public void getWelcomBack(List<String> resultUrls) {

    }


    /**
     * The base class still runs its own loading handling; the dialog is shown on top of it.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        lodingDialog.show();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        lodingDialog.dismiss();
    }

    /**
     * Paired with the MobclickAgent.onResume call so that analytics sees each visit start and end.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

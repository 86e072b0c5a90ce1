/*
 * Base for every screen. It sets a shared layout holding a title bar and a content frame, inflates
 * the subclass layout into that frame, creates the presenter, then calls initDate, so initDate can
 * already use mPresenter. On destroy, a bound presenter is detached. The title helpers let screens
 * set texts and listeners. The right side shows either text or an image, never both.
 */
package com.dordetra.xinxiaoyuan.mvplib.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.view.titleview.ImmersionBar;
import com.dordetra.xinxiaoyuan.utils.ActivityManager;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

public abstract class BaseActivity<P extends BasePresneter> extends AppCompatActivity implements BaseView {

    /**
     * Set once per activity instance from onInitLogicImpl, and cleared again in onDestroy after
     * detaching.
     */
    protected P mPresenter;
    private FrameLayout parentLayout;
    private View childView;
    private View baseTitle;
    private TextView titleLeft;
    private TextView titleMiddle;
    private TextView titleRight;
    private ImageView imgRight;
    private boolean isSetStatusBar = false;
    private boolean mAllowFullScreen = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below API 19 an alternate base layout is used. Both must contain the title and
        // content-frame ids that initTitle and initView look up.
        if (Build.VERSION.SDK_INT < 19) {
            setContentView(R.layout.base_layout_law);
        } else {
            setContentView(R.layout.base_layout);
        }
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.5f)
                .init();
        // Must run after setContentView; before it, findViewById cannot find the title views or
        // the content frame.
        initView();
    }
    private void initView() {
        initTitle();
        parentLayout = (FrameLayout) findViewById(R.id.layout_base_parent_content);
        // Inflating with a null parent drops the root's layout_* attributes. FrameLayout.addView
        // then gives the child match_parent in both directions, so it fills the content frame.
        childView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        parentLayout.addView(childView);

        // Created before initDate runs. The null check keeps a presenter that was already set from
        // being replaced.
        if (mPresenter == null) {
            mPresenter = onInitLogicImpl();
        }
        // 初始化数据
        initDate();
    }


    private void initTitle() {
        baseTitle = findViewById(R.id.base_title);
        titleLeft = (TextView) findViewById(R.id.text_base_title_left);
        titleMiddle = (TextView) findViewById(R.id.text_base_title_middle);
        titleRight = (TextView) findViewById(R.id.text_base_title_right);
        imgRight=(ImageView)findViewById(R.id.img_base_title_right);
    }

    protected abstract int getLayoutId();

    /**
     * 初始化控件数据
     */
    protected abstract void initDate();

    /**
     * 初始化Presenter
     *
     * @return
     */
    protected abstract P onInitLogicImpl();

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops the presenter from calling back into a destroyed screen. Clearing the
        // field keeps later code from reusing it.
        if (mPresenter != null && mPresenter.isViewBind()) {
            mPresenter.detachView();
            mPresenter = null;
            ImmersionBar.with(this).destroy();
        }
    }


    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * 显示Loaing 子类需要重写
     */
    @Override
    public void showLoading() {

    }

    /**
     * 关闭显示框子类需要重写
     */
    @Override
    public void hideLoading() {

    }

    @Override
    public void tokenErro() {
        // Is the shared handling for an expired login on every screen; subclasses need not
        // override it.
        ActivityManager.getInstance().loginout();
    }

    /**
     * 跳转
     *
     * @param intent
     */

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition applies to the transition just started, so it must follow
        // super.startActivity directly. finish below uses the same zoom pair for closing.
        overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
    }

    /**
     * 设置标题栏可见性
     *
     * @param visiable
     */
    public void setTitleVisible(int visiable) {
        // Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
        baseTitle.setVisibility(visiable);
    }

    public void setTitleMiddleText(String title) {
        titleMiddle.setText(title);
    }

    public void setTitleLeftText(String title) {
        titleLeft.setText(title);
    }

    public void setTitleLeftDrawableGone(){
        // Removes only the icon; the text and click listener stay.
        titleLeft.setCompoundDrawables(null,null,null,null);
    }
    public void setTitleRightDrawableGone(){
        titleRight.setCompoundDrawables(null,null,null,null);
        imgRight.setVisibility(View.GONE);
    }

    public void setTitleLeftLister(View.OnClickListener lister) {
        titleLeft.setOnClickListener(lister);
    }

    public void setTitleRightText(String rightText) {
        // Showing the right text hides the right image; setImgRightImageView does the reverse.
        titleRight.setVisibility(View.VISIBLE);
        imgRight.setVisibility(View.GONE);
        titleRight.setText(rightText);
    }

    public void setTitleRightLister(View.OnClickListener lister) {
        // The listener is attached only while the text is visible. Call setTitleRightText first,
        // or the listener is silently dropped.
        if (titleRight.getVisibility() == View.VISIBLE) {
            titleRight.setOnClickListener(lister);
        }
    }
    public void setImgRightImageView(int res){
        imgRight.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.GONE);
        imgRight.setImageResource(res);
    }
    public void setImgRightLister(View.OnClickListener lister) {
        // Likewise, setImgRightImageView must come first, or this listener is never set.
        if (imgRight.getVisibility() == View.VISIBLE) {
            imgRight.setOnClickListener(lister);
        }
    }



}

/*
 * Runs the app's main screen. A bottom RadioGroup picks one of four fragments held in a fixed
 * list, and each choice also changes the title bar that BaseActivity provides. initDate sets up
 * the title first, then builds the fragments, shows the first one, and only after that attaches
 * the change listener. switchFragment shows and hides fragments instead of replacing them, so a
 * fragment that has been added stays in the manager and keeps its state. Umeng session tracking is
 * paired in onResume and onPause.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.ui.activity.scan.ScanActivity;
import com.dordetra.xinxiaoyuan.ui.fragment.DiscoveryFragment;
import com.dordetra.xinxiaoyuan.ui.fragment.HomeFragment;
import com.dordetra.xinxiaoyuan.ui.fragment.MsgFragment;
import com.dordetra.xinxiaoyuan.ui.fragment.MyFragment;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private RadioGroup group;
    private Fragment curentFragment;
    /**
     * addFragment fixes the tab order: index 0 is home, 1 is messages, 2 is discovery and 3 is my.
     * The listener and switchFragment both depend on these indexes.
     */
    private List<Fragment> fragments = new ArrayList<>();


    public static void jumpTo(Context context) {

        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initDate() {
        initTilte();
        initBottomGroup();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("首页");
        setTitleLeftDrawableGone();
        setTitleLeftText("");
        setImgRightImageView(R.drawable.scan);
        // The right-hand scan icon opens ScanActivity. Other tabs hide it, so the home case in the
        // listener sets the image again.
        setImgRightLister(v -> ScanActivity.jumpTo(this));

    }

    private void initBottomGroup() {
        // Must run before switchFragment(0), which reads the list by index.
        addFragment();
        group = (RadioGroup) findViewById(R.id.home_radio_group_bottom);
        // The button is checked before the listener is attached, so this does not fire
        // onCheckedChanged. The explicit switchFragment(0) call shows the first fragment instead.
        group.check(R.id.home_radio_button_bottom_msg);//设置默认选中项
        switchFragment(0);
        group.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
    }

    private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

            // Each button id maps to a fixed list index. The button named msg opens index 0, the
            // home fragment, and the one named homework opens index 1, messages. Any id not listed
            // leaves the screen unchanged.
            switch (checkedId) {

                case R.id.home_radio_button_bottom_msg:    //首页
                    curentFragment = fragments.get(0);
                    switchFragment(0);
                    setTitleVisible(View.VISIBLE);
                    setTitleMiddleText("首页");
                    setImgRightImageView(R.drawable.scan);
                    break;

                case R.id.home_radio_button_bottom_homework:    //消息
                    curentFragment = fragments.get(1);
                    switchFragment(1);
                    setTitleVisible(View.VISIBLE);
                    setTitleMiddleText("消息");
                    setTitleRightDrawableGone();

                    break;

                case R.id.home_radio_button_bottom_discovery:    //发现
                    curentFragment = fragments.get(2);
                    switchFragment(2);
                    setTitleRightDrawableGone();
                    setTitleVisible(View.VISIBLE);
                    setTitleMiddleText(ResUtils.getString(R.string.discovery));
                    break;
                case R.id.home_radio_button_bottom_my:    //我的
                    curentFragment = fragments.get(3);
                    switchFragment(3);
                    setTitleMiddleText(ResUtils.getString(R.string.my));
                    // The my tab hides the whole title bar, and each of the other cases turns it
                    // back on.
                    setTitleVisible(View.GONE);
                    setTitleRightDrawableGone();
                    break;
                default:
                    break;
            }

        }
    }

    //创建4个fragment
    public void addFragment() {
        fragments.add(new HomeFragment());
        fragments.add(new MsgFragment());
        fragments.add(new DiscoveryFragment());
        fragments.add(new MyFragment());

    }

    /**
     * Example with all four fragments already added and position 2: index 2 is shown, and 0, 1 and
     * 3 are hidden in one transaction. A fragment shown for the first time is added into
     * layout_fragment_content instead, and fragments never added are left alone.
     */
    public void switchFragment(int position) {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {

            Fragment fragment = fragments.get(i);

            if (i == position) {

                if (fragment.isAdded()) {
                    fragmentTransaction.show(fragment);
                } else {
                    fragmentTransaction.add(R.id.layout_fragment_content, fragment);
                }
            } else {

                if (fragment.isAdded()) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        // commit() schedules the transaction, so it runs after the current call returns rather
        // than immediately.
        fragmentTransaction.commit();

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

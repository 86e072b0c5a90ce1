/*
 * Opens a titled screen whose content is a WorkFragment, added into the layout's container when
 * initDate runs. The title bar's left button and the back key both close it.
 */
package com.dordetra.xinxiaoyuan.ui.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.ui.fragment.WorkFragment;
import com.dordetra.xinxiaoyuan.utils.FragmentUtils;

/**
 *@desc:学生作业Activity 该类只是引用WorkFragment
 */

public class StudentWorkActivity extends BaseActivity {

    public static void jumpTo(Context context){
        Intent intent = new Intent(context,StudentWorkActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_work;
    }

    @Override
    protected void initDate() {
        initTilte();
        // A new WorkFragment is added each time initDate runs.
        FragmentUtils.addFragment(getSupportFragmentManager(),R.id.layout_parent_student_work,new WorkFragment());
    }

    private void initTilte(){
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("学生作业");
        setTitleLeftLister(v -> finish());
        setTitleRightDrawableGone();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        // A plain BasePresneter, since the fragment holds the logic.
        return new BasePresneter<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and counts as handled; any other key returns false without
        // calling the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }else {
            return false;
        }
    }

}

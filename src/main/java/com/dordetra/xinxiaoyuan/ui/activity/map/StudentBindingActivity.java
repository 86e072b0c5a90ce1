/*
 * Lets a parent pick one of their locally stored students in a 4-column grid, for a device whose
 * code and type were passed to jumpTo. A valid pick turns the next button green. Tapping next
 * opens a confirmation dialog, and confirming asks the presenter to bind the device to the
 * student. On success the screen closes; on error a toast is shown.
 */
package com.dordetra.xinxiaoyuan.ui.activity.map;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.StudentBindingAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.BindingListPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.BindingListContract;
import com.dordetra.xinxiaoyuan.ui.view.dialog.MyDialog;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * @描述 学生绑定
 */

public class StudentBindingActivity extends BaseActivity<BindingListPresenter> implements View.OnClickListener, StudentBindingAdapter.OnGetStudentBeanLister, MyDialog.DialogItemClickListener, BindingListContract.View {
    private TextView textNext;
    private RecyclerView recyclerView;
    private StudentBindingAdapter bindingAdapter;
    private StudentBean studentBean;
    private MyDialog myDialog;
    /**
     * Read from the intent, which is kept when the screen is restored after the app was killed.
     */
    private String deviceCode;
    private String deviceType;


    /**
     * Both extras are read back under these same keys in initDate.
     */
    public static void jumpTo(Context context, String code,String type){
        Intent intent = new Intent(context,StudentBindingActivity.class);
        intent.putExtra("deviceCode", code);
        intent.putExtra("deviceType", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_binding;
    }

    @Override
    protected void initDate() {
        initTilte();
        deviceCode = getIntent().getStringExtra("deviceCode");
        deviceType = getIntent().getStringExtra("deviceType");
        textNext = findViewById(R.id.text_activity_student_binding_next);
        recyclerView = findViewById(R.id.list_activity_student_binding_children);
        textNext.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this,4);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // Students are looked up by the phone number saved in preferences, the same source the map
        // screen uses.
        bindingAdapter = new StudentBindingAdapter(this,StudentBeanHelper.getAllStudnetByParentPhone(SharedPreferencesUtils.getString(SharePreTag.PHONE)));
        recyclerView.setAdapter(bindingAdapter);
        bindingAdapter.setLister(this);
        // One dialog instance is reused for every tap on next; its confirm button leads to
        // sureClick.
        myDialog  = new MyDialog(this,R.style.AppVerDialog);
        myDialog.setClickListener(this);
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


    @Override
    protected BindingListPresenter onInitLogicImpl() {
        return new BindingListPresenter(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_activity_student_binding_next:   //下一步
                // Does nothing until a student is chosen, so the dialog, and with it sureClick,
                // can only follow a pick.
                if (studentBean != null){
                    myDialog.showDialog();
                    myDialog.hideTilte();
                    myDialog.setContentGravity(Gravity.CENTER);
                    String name = studentBean.getName();
                    myDialog.setDialogContent("确定将设备与"+name+"绑定");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void getStudentBean(int pos, StudentBean bean) {
        // A position of -1 or a null bean keeps the earlier choice. A valid pick replaces it, and
        // nothing here turns the button back.
        if (pos != -1 && bean != null){
            studentBean = bean;
            textNext.setBackgroundResource(R.drawable.shape_rectangle_color_green_next);
        }
    }

    @Override
    public void sureClick() {
        // studentBean is non-null here, because the dialog is shown only after a pick.
        mPresenter.addBindingDevice(studentBean.getId(),deviceCode,deviceType);
    }

    @Override
    public void showErrorMessage(String error) {
        showToast(error);
    }

    @Override
    public void addBindingDeviceSuccess() {
        // Closes once the server accepts the binding; failures reach showErrorMessage instead and
        // keep the screen open.
        finish();
    }

    /**
     * The contract's delete, list and update results are not used on this screen, so these
     * callbacks are empty.
     */
    @Override
    public void deleteBindingDeviceSuccess() {

    }
    @Override
    public void getBindingDeviceSuccess(List<Device> dataBeen) {

    }

    @Override
    public void updateBindingDeviceSuccess() {

    }
}

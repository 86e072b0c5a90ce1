/*
 * Lets a parent file a leave request for one of their children. The children stored for the
 * parent's phone number fill a spinner, and two date fields are filled through one shared date
 * picker. The confirm button checks the input and computes the number of days. The checked values
 * are held in fields and shown in a VacateDialog, and only when that dialog reports its confirm
 * button does sureDown pass them to the VacatePresenter. A successful submission closes the
 * screen, and the title's right text opens the history list.
 */
package com.dordetra.xinxiaoyuan.ui.activity.vacate;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.VacateHis;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.VacatePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.VacateContract;
import com.dordetra.xinxiaoyuan.ui.view.dialog.DatePickerDialog;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 学生请假
 */

public class VacateActivity extends BaseActivity<VacatePresenter> implements View.OnClickListener, VacateDialog.DialogItemClickListener, DatePickerDialog.OnDatePickerLister, VacateContract.View {


    private VacateDialog dialog;
    private DatePickerDialog dateDialog;
    /**
     * Id of the date text view that last opened the shared date picker; getDate reads it to decide
     * whether the picked date is the start or the end of the leave.
     */
    private int clickId;


    private Spinner spinner;
    /**
     * 请假孩子的姓名
     */
    private AppCompatTextView textName;
    private AppCompatTextView textTimeStart;
    private AppCompatTextView textTimeEnd;
    private AppCompatEditText editContent;
    private Button buttonSure;


    /**
     * Picked dates as the picker returns them; both stay null until chosen, which onClick checks
     * before anything else.
     */
    private Long startTime;
    private Long endTime;
    private String leaveday;

    /**
     * The picked date text plus a time of day, built in getDate and sent as the request's range.
     */
    private String start_time;
    private String last_time;
    private String content;
    private String studentid;
    private String name;

    /**
     * Kept in the same order as listName, so one spinner position indexes both lists.
     */
    private List<StudentBean> studentList = new ArrayList<>();
    private List<String> listName = new ArrayList<>();


    private ArrayAdapter adapter;
    private StudentBean selectStudent;


    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, VacateActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vacate;
    }

    @Override
    protected void initDate() {
        initTilte();
        buttonSure = (Button) findViewById(R.id.button_vacate_sure);
        buttonSure.setOnClickListener(this);
        textName = (AppCompatTextView) findViewById(R.id.text_vacate_child_name);
        textName.setOnClickListener(this);
        textTimeStart = (AppCompatTextView) findViewById(R.id.text_vacate_time_start);
        textTimeStart.setOnClickListener(this);
        textTimeEnd = (AppCompatTextView) findViewById(R.id.text_vacate_time_end);
        textTimeEnd.setOnClickListener(this);
        editContent = (AppCompatEditText) findViewById(R.id.edit_vacate_reason);

        dialog = new VacateDialog(this, R.style.AppVerDialog);
        dialog.setClickLister(this);

        dateDialog = new DatePickerDialog();
        dateDialog.setPickerLister(this);
        // Fills both lists before the adapter is built over listName, so the spinner starts with
        // every child found for the parent.
        getMyChildren();

        spinner = (Spinner) findViewById(R.id.spinner_vacate_child_name);

        adapter = new ArrayAdapter(this, R.layout.spinner_child, listName);
//        第二步：为适配器设置下拉列表下拉时的菜单样式。
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_subject);
//        第三步：将适配器添加到下拉列表上
        spinner.setAdapter(adapter);


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight into studentList because getMyChildren built listName
                // from it in the same order.
                selectStudent = studentList.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }


    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("学生请假");
        setTitleLeftLister(view -> finish());
        setTitleRightDrawableGone();
        setTitleRightText("历史记录");
        setTitleRightLister(this);


    }


    @Override
    protected VacatePresenter onInitLogicImpl() {
        return new VacatePresenter(this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_vacate_sure:
                if (startTime == null) {
                    ToastUtils.showToast("请选择请假的开始时间");
                    break;
                }
                if (endTime == null) {
                    ToastUtils.showToast("请选择请假的结束时间");
                    break;
                }
                if (startTime>endTime){
                    ToastUtils.showToast("请假的结束时间不能小于开始时间");
                    break;
                }
                // Whole days between the two picks plus one, so both ends count: equal dates give
                // 0 / 86400000 + 1 = 1, and picks 172800000 ms apart give 2 + 1 = 3. Long division
                // drops any part of a day.
                Long time = (endTime - startTime ) / (1000 * 60 * 60 * 24)+1;

                content = editContent.getText().toString().trim();
                // selectStudent is set only by the spinner listener, so with no child there is
                // none to send.
                if (selectStudent == null) {
                    ToastUtils.showToast("请选择请假的孩子");
                    break;
                }
                // These are stored in fields because sureDown reads them later, when the dialog's
                // confirm button is tapped.
                studentid = selectStudent.getId();
                name = selectStudent.getName();
                leaveday = "" + time;

                // The dialog can still refuse to open with a toast, for example when the reason is
                // empty; nothing is sent until its confirm button calls sureDown.
                dialog.showDialog(selectStudent.getName(), leaveday + "", "老王", editContent.getText().toString().trim());
                break;
            case R.id.text_vacate_time_start:
                // Both date fields share dateDialog, so clickId must be set before it is shown.
                clickId = R.id.text_vacate_time_start;
                dateDialog.show(getFragmentManager(), "DatePickerDialog");
                break;
            case R.id.text_vacate_time_end:
                clickId = R.id.text_vacate_time_end;
                dateDialog.show(getFragmentManager(), "DatePickerDialog");
                break;
            case R.id.text_base_title_right:
                VacateHisActivity.jumpTo(this);
                break;

        }
    }


    @Override
    public void sureDown(String content) {

        // Sends the values stored by the last passing confirm-button check rather than the
        // dialog's argument; start_time and last_time come from getDate.
        mPresenter.vacateByStudent(this, this.content, start_time, last_time, studentid, leaveday, name);

    }

    @Override
    public void cancelDown() {

    }

    @Override
    public void getDate(String time, Long date) {

        switch (clickId) {
            case R.id.text_vacate_time_start:
                startTime = date;
                textTimeStart.setText(time);
                // The start takes the first second of its day and the end the last second of its
                // day, so the range sent covers both whole days.
                start_time=time+" 00:00:00";
                break;
            case R.id.text_vacate_time_end:
                endTime = date;
                textTimeEnd.setText(time);
                last_time=time+" 23:59:59";
                break;
        }

    }

    private void getMyChildren() {
        studentList.clear();
        listName.clear();
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        // Children are looked up by the phone number saved in shared preferences.
        studentList.addAll(StudentBeanHelper.getAllStudnetByParentPhone(phone));

        for (StudentBean studentBean : studentList) {
            listName.add(studentBean.getName());
        }
    }


    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void vacateSucess() {
        // Closes the form once the presenter reports a successful submission.
        finish();
    }

    @Override
    public void vacateHisSucess(List<VacateHis.Bean> beans) {

    }
}

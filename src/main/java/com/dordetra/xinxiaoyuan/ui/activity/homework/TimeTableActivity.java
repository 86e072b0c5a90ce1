/*
 * Shows one child's timetable as an eight-column grid. jumpTo puts the child's id in the Intent,
 * and initDate looks the child up by that id. initDate then builds the title and the grid and asks
 * the presenter for the data. The presenter answers through getTimeTableSuccess, which refills the
 * list and redraws, or through showErrorMessage, which shows a toast.
 */
package com.dordetra.xinxiaoyuan.ui.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.TimeTableAdapter;
import com.dordetra.xinxiaoyuan.jsondata.TimeTable;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.TimetablePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.TimeTableContract;
import com.dordetra.xinxiaoyuan.ui.view.DividerGridView;

import java.util.ArrayList;
import java.util.List;

public class TimeTableActivity extends BaseActivity<TimetablePresenter> implements TimeTableContract.View{

    private RecyclerView recyclerView;

    private TimeTableAdapter adapter;

    /**
     * The stored child whose id jumpTo puts in the Intent; initDate reads it back, also when the
     * system starts the screen anew after the process was ended.
     */
    private static StudentBean student;//切换学生

    private List<TimeTable> timeTables = new ArrayList<>();

    /**
     * The static field is set only after startActivity returns, and initDate replaces it with a
     * lookup by the Intent's id, so the Intent decides which child is shown.
     */
    public static void jumpTo(Context context, StudentBean bean){
        Intent intent = new Intent(context,TimeTableActivity.class);
        intent.putExtra("studentid", bean.getId());
        context.startActivity(intent);
        student = bean;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timetable;
    }

    @Override
    protected void initDate() {
        // This must run before initTilte and the presenter call, because both read student.
        student = StudentBeanHelper.getStudentById(getIntent().getStringExtra("studentid"));
        initTilte();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new TimeTableAdapter(TimeTableActivity.this,timeTables);
        // Eight columns per row; getTimeTableSuccess uses the same eight as its threshold.
        GridLayoutManager typeManager = new GridLayoutManager(TimeTableActivity.this,8);
        recyclerView.addItemDecoration(new DividerGridView(R.dimen.pad0dp,R.color.translate));
        recyclerView.setLayoutManager(typeManager);
        recyclerView.setAdapter(adapter);
        mPresenter.getTimeTable(TimeTableActivity.this, student.getId());
    }

    private void initTilte(){
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(student.getName()+"的课程表");
        setTitleLeftLister(v -> finish());
        setTitleRightDrawableGone();
    }

    @Override
    protected TimetablePresenter onInitLogicImpl() {
        return new TimetablePresenter(this);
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
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void getTimeTableSuccess(List<TimeTable> list) {
        // The list is refilled in place, so the instance given to the adapter when it was built is
        // the one that gets drawn.
        timeTables.clear();
        timeTables.addAll(list);
        // Eight or fewer items fill at most one grid row, and that case counts as no courses. For
        // example, 8 items show the toast and 9 do not. The grid is redrawn in both cases.
        if (timeTables.size() <= 8){
            showToast("暂无课程");
        }
        adapter.notifyDataSetChanged();
    }
}

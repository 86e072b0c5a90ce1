/*
 * Shows the children linked to the stored phone number as groups of an expandable list, with
 * students loaded by the presenter as the rows. onLoadData2Remote reads the InfoChild rows from
 * the local greenDAO database, attaches ExpandChildAdapter over the children and students lists,
 * and asks the presenter for the students of each child. The presenter answers through
 * showStudentListSucess, which refills the students list, expands the first group and installs the
 * row click handler that opens ParentActivity for the chosen student.
 */
package com.dordetra.xinxiaoyuan.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ExpandChildAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.InfoChildDao;
import com.dordetra.xinxiaoyuan.greendao.InfoStudentDao;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoChild;
import com.dordetra.xinxiaoyuan.modle.InfoStudent;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseFragment;
import com.dordetra.xinxiaoyuan.presenter.GetStudentPrenter;
import com.dordetra.xinxiaoyuan.presenter.contract.GetStudentContract;
import com.dordetra.xinxiaoyuan.ui.activity.ParentActivity;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看关联学生信息
 */

public class ContactStudentFragment extends BaseFragment<GetStudentPrenter> implements GetStudentContract.View {


    private ExpandableListView listView;
    private List<InfoChild> children=new ArrayList<>();
    private List<InfoStudent> students=new ArrayList<>();
    private ExpandChildAdapter adapter;
    /**
     * Assigned in onLoadData2Remote and used by the row click handler to read students by class
     * id.
     */
    private InfoStudentDao studentDao;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contract;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        listView = rootView.findViewById(R.id.expand_listview_fragment_contract);

    }

    @Override
    protected void onLoadData2Remote() {
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        InfoChildDao childDao = GreenDaoManager.getInstance().getmDaoSession().getInfoChildDao();
        // The phone saved in shared preferences selects the children of the signed-in account;
        // with no match the list stays empty and no request is sent.
        children = childDao.queryBuilder().where(InfoChildDao.Properties.Phone.eq(phone)).list();
        studentDao = GreenDaoManager.getInstance().getmDaoSession().getInfoStudentDao();
        if (!children.isEmpty()) mPresenter.getStudentByClassid(children.get(0));
        // The adapter gets the same students list object that showStudentListSucess later clears
        // and refills.
        adapter = new ExpandChildAdapter(mContext, children, students);
        listView.setAdapter(adapter);
        for (InfoChild child : children) {
                    mPresenter.getStudentByClassid(child);
                }
    }

    @Override
    protected GetStudentPrenter onInitLogicImpl() {
        return new GetStudentPrenter(this);
    }


    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void showStudentListSucess(List<InfoStudent> stus) {
        // Group 0 is expanded without a check; requests go out only when children is non-empty.
        listView.expandGroup(0);
        students.clear();
        // Each response replaces the whole list, so when several children are requested the rows
        // show whichever response arrives last.
        students.addAll(stus);
        adapter.notifyDataSetChanged();
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                try {
                    String classname = children.get(groupPosition).getCname();
                    String classID = children.get(groupPosition).getCid();
                    // Rows are read again from the local database for the clicked group's class,
                    // so childPosition indexes that class's students; an out-of-range position is
                    // caught below and the click is still consumed by returning true.
                    students = studentDao.queryBuilder().where(InfoStudentDao.Properties.Classid.eq(classID)).list();
                    InfoStudent student = students.get(childPosition);
                    ParentActivity.jumpTo(mContext,student,classname);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }


}

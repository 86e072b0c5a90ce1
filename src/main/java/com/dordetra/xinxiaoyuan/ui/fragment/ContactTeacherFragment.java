/*
 * Lists the teachers of each child linked to the stored phone number and opens a RongIM private
 * chat when a teacher row is tapped. onLoadData2Remote reads the InfoChild rows from the local
 * greenDAO database, binds ExpandTeacherAdapter to the children and teachers lists, and asks the
 * presenter for teachers by each child's class id. getTeacherSucess refills the teachers list,
 * expands the first group, installs the click handler and sets the teacher DAO that the handler
 * reads on a tap.
 */
package com.dordetra.xinxiaoyuan.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ExpandTeacherAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.InfoChildDao;
import com.dordetra.xinxiaoyuan.greendao.InfoTeacherDao;
import com.dordetra.xinxiaoyuan.jsondata.Ateacher;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoChild;
import com.dordetra.xinxiaoyuan.modle.InfoTeacher;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseFragment;
import com.dordetra.xinxiaoyuan.presenter.TeacherPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.TeacherContract;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看关联老师信息
 */

public class ContactTeacherFragment extends BaseFragment<TeacherPresenter> implements TeacherContract.View {


    private ExpandableListView listView;
    private List<InfoChild> children=new ArrayList<>();
    private List<InfoTeacher> teachers=new ArrayList<>();
    private ExpandTeacherAdapter adapter;
    /**
     * Assigned only in getTeacherSucess, right after the click handler that reads it is installed.
     */
    private InfoTeacherDao teacherDao;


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
        // The phone saved in shared preferences picks the children of the signed-in account; an
        // empty result sends no request.
        children = childDao.queryBuilder().where(InfoChildDao.Properties.Phone.eq(phone)).list();
        if (!children.isEmpty()) mPresenter.getTeacherMsg(children.get(0).getCid());
        // The adapter holds the same teachers list object that getTeacherSucess clears and
        // refills.
        adapter = new ExpandTeacherAdapter(mContext, children, teachers);
        listView.setAdapter(adapter);
        for (InfoChild child : children) {
            mPresenter.getTeacherMsg(child.getCid());
        }
        
        
    }

    @Override
    protected TeacherPresenter onInitLogicImpl() {
        return new TeacherPresenter(this);
    }





    /**
     * Errors from the presenter are dropped; nothing is shown to the user.
     */
    @Override
    public void showErrorMessage(String message) {

    }

    @Override
    public void getTeacherSucess(List<InfoTeacher> listModles) {

        // Group 0 is expanded without a check; requests are sent only when children is non-empty.
        listView.expandGroup(0);
        teachers.clear();
        teachers.addAll(listModles);
        adapter.notifyDataSetChanged();
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                try {
                    String classID = children.get(groupPosition).getCid();
                    // Teachers are read again from the local database by the clicked group's class
                    // id, so childPosition indexes that class's teachers.
                    teachers = teacherDao.queryBuilder().where(InfoTeacherDao.Properties.Classid.eq(classID)).list();
                    InfoTeacher teacher = teachers.get(childPosition);
                    // The teacher's id, name and logo become the RongIM UserInfo returned by the
                    // provider below.
                    final UserInfo userInfo = new UserInfo(teacher.getId(), teacher.getName(), Uri.parse(teacher.getLogo()));
                    // Replaces the global RongIM provider on each click. It answers only for this
                    // teacher's id, and true asks RongIM to cache the result.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String s) {
                            // Each lookup also pushes this record into RongIM's user cache, even
                            // when another user's id is asked for.
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            return userInfo.getUserId().equals(s) ? userInfo : null;
                        }
                    }, true);
                    // Opens a one-to-one RongIM conversation with the teacher's id as target and
                    // name as title; any exception in this block, such as a bad index, is caught
                    // and printed.
                    RongIM.getInstance().startPrivateChat(getContext(), teacher.getId(), teacher.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        // The handler above reads teacherDao only when a row is tapped, and that can only happen
        // after this line has run.
        teacherDao = GreenDaoManager.getInstance().getmDaoSession().getInfoTeacherDao();


    }

    /**
     * Results for a single teacher are ignored by this screen.
     */
    @Override
    public void showOneTeacherInfo(Ateacher.DataBean teacher) {

    }
}

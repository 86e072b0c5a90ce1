/*
 * Home tab with a header of shortcut buttons, a two-image looping banner, and a list of unread
 * school notifications. onInitView registers the fragment as the push notice listener, creates
 * three presenters with this fragment as their view, requests the group list, and wires the list
 * and the banner. Each onResume asks schoolMsgPresenter for school messages. Its success callback
 * refills the shared list from stored unread notifications for the current user's phone and then
 * notifies the adapter. getToffSchoolnotice starts a search for today's off-school messages.
 */
package com.dordetra.xinxiaoyuan.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.SchoolNotificationAdapter;
import com.dordetra.xinxiaoyuan.modle.InfoGroup;
import com.dordetra.xinxiaoyuan.modle.NotifacationHelper;
import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseFragment;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.presenter.GetGroupListPresenter;
import com.dordetra.xinxiaoyuan.presenter.GetSchoolMsgPresenter;
import com.dordetra.xinxiaoyuan.presenter.ToffSchoolPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.GetGroupListContract;
import com.dordetra.xinxiaoyuan.presenter.contract.GetSchoolMsgContract;
import com.dordetra.xinxiaoyuan.presenter.contract.ToffSchoolContract;
import com.dordetra.xinxiaoyuan.ui.activity.comment.StudentCommentActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.ChildWorkListActivity;
import com.dordetra.xinxiaoyuan.ui.activity.homework.HomeWorkH5Activity;
import com.dordetra.xinxiaoyuan.ui.activity.map.MapActivity;
import com.dordetra.xinxiaoyuan.ui.activity.notice.NotificationDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.notice.SchoolNotificationActivity;
import com.dordetra.xinxiaoyuan.ui.activity.toff.ToOffSchoolActivity;
import com.dordetra.xinxiaoyuan.ui.activity.vacate.VacateActivity;
import com.dordetra.xinxiaoyuan.ui.view.banner.BannerView;
import com.dordetra.xinxiaoyuan.umengpush.UmengPushAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements UmengPushAgent.OnGetUmengNoticeLister, GetSchoolMsgContract.View, ToffSchoolContract.View, GetGroupListContract.View {

    /**
     * Neither content nor start_time is assigned anywhere in this class, so onResume passes their
     * default null values.
     */
    private String content;//消息默认内容
    private String start_time;//消息默认开始时间
    private String page_size;//消息默认分页条数
    /**
     * page stays 1 and page_size stays "10", so onResume always sends "1" and "10".
     */
    private int page;//消息默认第几页
    private List<Notification> list;
    private ListView listNotice;
    private SchoolNotificationAdapter adapter;
    private BannerView bannerView;
    private List<View> viewList;
    private UserInfo userInfo;

    private GetSchoolMsgPresenter schoolMsgPresenter;
    private ToffSchoolPresenter toffSchoolPresenter;
    private GetGroupListPresenter groupListPresenter;

    /**
     * Set up in the constructor so that list and viewList already exist when onInitView gives them
     * to the adapter and the banner.
     */
    public HomeFragment() {
        list = new ArrayList<>();
        viewList = new ArrayList<>();
        page = 1;
        page_size = "10";
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home_msg;
    }

    /**
     * The annotation marks this method as needing API 16 or later.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        userInfo = UserInfoHelper.getUser();
        // Each shortcut id must resolve to a TextView in the layout, because
        // setListHeadLayoutClick casts it and attaches the shared dispatch listener.
        setListHeadLayoutClick(R.id.layout_item_chat_list_head_notice);
        setListHeadLayoutClick(R.id.layout_item_chat_list_head_leave);
        setListHeadLayoutClick(R.id.layout_item_chat_list_head_lbs);
        setListHeadLayoutClick(R.id.layout_item_chat_list_head_work);
        setListHeadLayoutClick(R.id.layout_item_chat_list_head_comment);
        setListHeadLayoutClick(R.id.layout_item_chat_list_head_timetable);
        setListHeadLayoutClick(R.id.layout_item_chat_list_head_score);
        setListHeadLayoutClick(R.id.layout_item_chat_list_head_vacate);

        //后台推送消息
        UmengPushAgent.setNoticeLister(this);
        /*
        网络请求
         */
        schoolMsgPresenter = new GetSchoolMsgPresenter(this);
        toffSchoolPresenter = new ToffSchoolPresenter(this);
        groupListPresenter = new GetGroupListPresenter(this);
        // Requested once each time the view is set up; getGroupListSuccess does nothing with the
        // result.
        groupListPresenter.getGroupList();
        listNotice = (ListView) rootView.findViewById(R.id.list_notice_unread);
        // The adapter holds the same list instance that showSchoolMsgSucess clears and refills, so
        // notifyDataSetChanged alone is enough to refresh the rows.
        adapter = new SchoolNotificationAdapter(mContext, R.layout.item_layout_school_notice, list);
        listNotice.setAdapter(adapter);
        // position indexes list directly; no header views are added to this ListView here, so the
        // positions line up.
        listNotice.setOnItemClickListener((parent, view, position, id) -> NotificationDetailActivity.jumpTo(mContext, list.get(position)));

        /*
        Banner
         */
        bannerView = (BannerView) rootView.findViewById(R.id.banner_view);
        // Each banner page is a full-size, center-cropped ImageView; Glide loads a bundled
        // drawable and falls back to the default logo on error.
        ImageView imageView00 = new ImageView(getContext());
        imageView00.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView00.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext())
                .load(R.drawable.banner00)
                .placeholder(R.drawable.icon_default_logo)
                .error(R.drawable.icon_default_logo)
                .into(imageView00);
        viewList.add(imageView00);
        ImageView imageView01 = new ImageView(getContext());
        imageView01.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView01.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext())
                .load(R.drawable.banner01)
                .placeholder(R.drawable.icon_default_logo)
                .error(R.drawable.icon_default_logo)
                .into(imageView01);
        viewList.add(imageView01);
        // Both pages are added before the list is handed to the banner and looping starts.
        bannerView.setViewList(viewList);
        bannerView.startLoop(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first after view setup, so the unread list refreshes
        // whenever the tab returns; it relies on onInitView having created schoolMsgPresenter.
        schoolMsgPresenter.getSchoolMsgByChildID(content, start_time, page + "", page_size);
    }

    @Override
    protected void onLoadData2Remote() {
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return new BasePresneter();
    }

    /**
     * Dispatches on the clicked view's id. The timetable and comment shortcuts both open
     * StudentCommentActivity and differ only in the title string passed, and an id missing from
     * the switch does nothing.
     */
    private void setListHeadLayoutClick(int id) {
        TextView layout = (TextView) rootView.findViewById(id);
        layout.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.layout_item_chat_list_head_comment://点评
                    StudentCommentActivity.jumpTo(mContext, "老师点评");
                    break;
                case R.id.layout_item_chat_list_head_lbs://定位
                    MapActivity.jumpTo(mContext);
                    break;
                case R.id.layout_item_chat_list_head_leave://请假
                    ToOffSchoolActivity.jumpTo(mContext);
                    break;
                case R.id.layout_item_chat_list_head_notice://通知
                    SchoolNotificationActivity.jumpTo(mContext);
                    break;
                case R.id.layout_item_chat_list_head_score://成绩
                    HomeWorkH5Activity.jumpTo(mContext, "成绩查询", HomeWorkH5Activity.scorerecord);
                    break;
                case R.id.layout_item_chat_list_head_timetable://课表
                    StudentCommentActivity.jumpTo(mContext, "学生课程");
                    break;
                case R.id.layout_item_chat_list_head_vacate://校务
                    VacateActivity.jumpTo(mContext);
                    break;
                case R.id.layout_item_chat_list_head_work://三务
                    ChildWorkListActivity.jumpTo(mContext, "doing");
                    break;
            }
        });
    }

    @Override
    public void getSchoolnotice(String type) {

    }

    @Override
    public void getToffSchoolnotice(String type) {
        // Requests today's off-school messages with the argument "1"; the type parameter is not
        // used.
        toffSchoolPresenter.searchToffMsg("today", "1");
    }

    @Override
    public void showErrorMessage(String message) {
    }

    @Override
    public void getGroupListSuccess(List<InfoGroup> data) {

    }

    @Override
    public void showTodayToffSchoolList(List<ToffSchoolNot> msgs) {

    }

    @Override
    public void showHistotyToffSchoolList(List<ToffSchoolNot> msgs) {

    }

    /**
     * The notices argument is not read. The rows come from NotifacationHelper's unread
     * notifications for the phone of the user loaded in onInitView, and they replace the previous
     * contents.
     */
    @Override
    public void showSchoolMsgSucess(List<Notification> notices) {
        list.clear();
        list.addAll(NotifacationHelper.getUnreadNotification(userInfo.getPhone()));
        adapter.notifyDataSetChanged();
    }
}

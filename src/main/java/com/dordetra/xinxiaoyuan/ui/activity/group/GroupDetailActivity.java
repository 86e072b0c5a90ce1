/*
 * Shows one chat group's details: name and logo from the locally held group info, a do-not-disturb
 * switch, a grid of members and the first announcement. initDate reads the group id and fills the
 * header. It then asks RongIM for the group's mute status before attaching the switch listener,
 * and finally asks the presenter for members and one announcement. The results come back through
 * getGroupMemberSuccess and getAnnouncementListSuccess. The switch keeps the RongIM status and a
 * per-group preference flag in step, and that flag is the fallback when the status query fails.
 */
package com.dordetra.xinxiaoyuan.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.GroupMemberAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.jsondata.GroupMember;
import com.dordetra.xinxiaoyuan.jsondata.GroupNotice;
import com.dordetra.xinxiaoyuan.modle.GroupInfoHelper;
import com.dordetra.xinxiaoyuan.modle.InfoGroup;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.GetGroupMemberPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.GetGroupMemberContract;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 群详情
 */
public class GroupDetailActivity extends BaseActivity<GetGroupMemberPresenter> implements GetGroupMemberContract.View, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private Switch swBtn;
    private GridView gridView;
    /**
     * Static, set by the latest jumpTo call and again from the Intent, which carries it too, when
     * the screen starts.
     */
    private static String groupId;
    /**
     * Built once in initDate with the logo url; tapping the logo shows it.
     */
    private PreviewDialog previewDialog;// 图片预览
    private ImageView imgHead;
    private TextView textName, textMore, textNotice;
    private LinearLayout noticeLayout;
    /**
     * Wraps the users list object itself, so member results are copied into that list and the
     * adapter is only notified.
     */
    private GroupMemberAdapter memberAdapter;

    /**
     * The id travels both as an Intent extra and in the static field; initDate prefers the extra
     * whenever it is present.
     */
    public static void jumpTo(Context context, String id) {
        Intent intent = new Intent(context, GroupDetailActivity.class);
        intent.putExtra("groupId", id);
        context.startActivity(intent);
        groupId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_detail;
    }

    @Override
    protected void initDate() {
        initTilte();
        // The intent's id outlasts the static one when the process was ended in the background.
        if (getIntent().hasExtra("groupId")) groupId = getIntent().getStringExtra("groupId");
        // Looked up by id; its name and logo url fill the header below.
        InfoGroup infoGroup = GroupInfoHelper.getInfoGroupById(groupId);
        textName = (TextView) findViewById(R.id.text_activity_group_detail_name);
        textMore = (TextView) findViewById(R.id.text_activity_group_detail_more);
        textMore.setOnClickListener(this);
        textNotice = (TextView) findViewById(R.id.text_activity_group_detail_notice);
        noticeLayout = (LinearLayout) findViewById(R.id.layout_activity_group_detail_notice);
        imgHead = (ImageView) findViewById(R.id.img_activity_group_detail_logo);
        swBtn = (Switch) findViewById(R.id.img_activity_group_detail_switch);
        gridView = (GridView) findViewById(R.id.grid_activity_group_detail_members);
        textName.setText(infoGroup.getGroupname());
        String url = infoGroup.getGrouplogo();
        previewDialog = new PreviewDialog(this, R.style.AppVerDialog, url);
        // Glide crops the logo to fill the view and shows the default logo both while loading and
        // when the load fails.
        Glide.with(this).load(url).centerCrop().placeholder(R.drawable.icon_default_logo).error(R.drawable.icon_default_logo).into(imgHead);
        // 获取本群的免打扰状态，据此设置开关状态
        RongIM.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus status) {
                // The status is this group's own; other conversations keep theirs. Should it arrive
                // after the listener below is set, the listener sets the same status again.
                if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                    swBtn.setChecked(true);
                } else {
                    swBtn.setChecked(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // If the query fails, this group's locally stored DISTURB flag decides the switch
                // state. It defaults to off.
                boolean isCheck = SharedPreferencesUtils.getBoolean(SharePreTag.DISTURB + groupId, false);
                swBtn.setChecked(isCheck);
                return;
            }
        });
        // Attached after the status request, so a setChecked from a result delivered before this
        // line neither writes the preference nor calls RongIM back.
        swBtn.setOnCheckedChangeListener(this);
        imgHead.setOnClickListener(this);
        // Members are fetched in full, while announcements ask for page "1" with page size "1", so
        // at most one notice is expected.
        mPresenter.getGroupMemberList(groupId);
        mPresenter.getAnnouncementList(groupId, "1", "1");
        // The adapter is given the users field itself, which getGroupMemberSuccess later refills.
        memberAdapter = new GroupMemberAdapter(this, R.layout.item_layout_group_member, users);
        gridView.setAdapter(memberAdapter);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("群详情");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected GetGroupMemberPresenter onInitLogicImpl() {
        return new GetGroupMemberPresenter(GroupDetailActivity.this);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        if (isCheck) {
            // Only this group is muted, the state that initDate treats as "on".
            SharedPreferencesUtils.putBoolean(SharePreTag.DISTURB + groupId, true);
            RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new MyCallback());
        } else {
            RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.NOTIFY, new MyCallback());
            SharedPreferencesUtils.putBoolean(SharePreTag.DISTURB + groupId, false);
        }
    }


    @Override
    public void onClick(View view) {
        // Views with other ids do nothing; the notice layout only gets this listener once at least
        // one announcement has loaded.
        switch (view.getId()) {
            case R.id.img_activity_group_detail_logo:// 查看群头像
                previewDialog.show();
                break;
            case R.id.layout_activity_group_detail_notice:// 查看群公告
                GroupNoticeActivity.jumpTo(GroupDetailActivity.this, groupId);
                break;
            case R.id.text_activity_group_detail_more:// 更多群员
                GroupMembersActivity.jumpTo(GroupDetailActivity.this, users);
                break;
        }
    }

    /**
     * 免打扰设置的回调，结果不做处理
     */
    class MyCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {

        @Override
        public void onSuccess(Conversation.ConversationNotificationStatus status) {
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {

        }
    }

    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    /**
     * Shared with memberAdapter and handed by reference to GroupMembersActivity, so it is refilled
     * in place rather than reassigned.
     */
    private List<GroupMember.DataBean.UsersBean> users = new ArrayList<>();

    @Override
    public void getGroupMemberSuccess(List<GroupMember.DataBean.UsersBean> usersBeens) {
        users.clear();
        users.addAll(usersBeens);
        memberAdapter.notifyDataSetChanged();
        // More than 15 members shows the "more" link; for example 16 shows it and 15 hides it.
        if (users.size() > 15) {
            textMore.setVisibility(View.VISIBLE);
        } else {
            textMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void getAnnouncementListSuccess(List<GroupNotice.DataBean> notices) {
        // Only the first notice is shown. A null or empty content falls back to a placeholder
        // text, and an empty list shows a "no notice" text and leaves the layout unclickable.
        if (notices.size() > 0) {
            noticeLayout.setOnClickListener(this);
            String s = notices.get(0).getContent();
            if (TextUtils.isEmpty(s)) {
                s = "此公告无内容";
            }
            textNotice.setText(s);
        } else {
            textNotice.setText("暂无公告");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent onResume/onPause pair lets Umeng analytics time how long this screen
        // is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

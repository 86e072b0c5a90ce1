/*
 * Messages tab that combines three contact shortcuts with an embedded Rong IM conversation list.
 * onInitView only loads the user. onLoadData2Remote finds the teacher, parent and group-chat text
 * views and routes their clicks through onClick. Every onResume builds a new
 * ConversationListFragment and adds it to the fragment_content container.
 */
package com.dordetra.xinxiaoyuan.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseFragment;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.ui.activity.contact.PContractsActivity;
import com.dordetra.xinxiaoyuan.ui.activity.contact.TContractsActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.QContractsActivity;
import com.dordetra.xinxiaoyuan.utils.FragmentUtils;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * Implements the click listener so all three shortcut views share the single onClick handler.
 */
public class MsgFragment extends BaseFragment implements View.OnClickListener {
    private UserInfo user;
    private TextView textParent;
    private TextView textTeacher;
    private TextView textQunliao;

    public MsgFragment() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_home_work;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        user = UserInfoHelper.getUser();
    }

    @Override
    protected void onLoadData2Remote() {
        // Views are looked up here rather than in onInitView, so onClick can only fire after this
        // hook has run.
        textTeacher = (TextView) rootView.findViewById(R.id.text_activity_contact_teacher);
        textParent = (TextView) rootView.findViewById(R.id.text_activity_contact_parent);
        textQunliao = (TextView) rootView.findViewById(R.id.text_activity_contact_qunliao);
        textTeacher.setOnClickListener(this);
        textParent.setOnClickListener(this);
        textQunliao.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        initConversationList();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each shortcut id opens its contacts activity; any other id is ignored.
        switch (v.getId()) {
            case R.id.text_activity_contact_parent:
                PContractsActivity.jumpTo(mContext);
                break;
            case R.id.text_activity_contact_qunliao:
                QContractsActivity.jumpTo(mContext);
                break;
            case R.id.text_activity_contact_teacher:
                TContractsActivity.jumpTo(mContext);
                break;
        }
    }

    /**
     * 设置会话列表界面
     */
    private void initConversationList() {
        ConversationListFragment fragment = new ConversationListFragment();
        // The URI is built from the app's package name so the kit's conversation list is addressed
        // under this app; private and group conversation types each get the query value "false".
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .build();
        fragment.setUri(uri);
        // Uses the child fragment manager so the list lives inside this fragment's container;
        // because this runs on each resume, every call creates and adds a new instance.
        FragmentUtils.addFragment(getChildFragmentManager(), R.id.fragment_content, fragment);
    }
}

/*
 * Lists groups from the presenter's group list and opens a RongIM group chat when a row is tapped.
 * initDate only calls initTilte, which sets the title, sends the group-list request and sets up
 * the list and adapter. getGroupListSuccess then refills qunList in place and refreshes the view.
 * A tap opens a chat only while the RongIM client reports itself connected.
 */
package com.dordetra.xinxiaoyuan.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.GroupListAdapter;
import com.dordetra.xinxiaoyuan.modle.InfoGroup;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.GetGroupListPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.GetGroupListContract;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊
 */
public class QContractsActivity extends BaseActivity<GetGroupListPresenter> implements GetGroupListContract.View {

    private ListView listQun;
    /**
     * Wrapped by listAdapter; a tapped row's position indexes straight into it.
     */
    private List<InfoGroup> qunList = new ArrayList<>();
    private GroupListAdapter listAdapter;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, QContractsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contracts_qunliao;
    }

    @Override
    protected void initDate() {
        initTilte();
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("群聊");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleRightDrawableGone();
        // The request goes out before the list view and adapter are set up; its result is handled
        // in getGroupListSuccess.
        mPresenter.getGroupList();
        listQun = (ListView) findViewById(R.id.list_activity_contacts_qunliao);
        listAdapter = new GroupListAdapter(QContractsActivity.this, R.layout.item_layout_contacts_qunliao, qunList);
        listQun.setAdapter(listAdapter);
        listQun.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                InfoGroup bean = qunList.get(position);
                // The current connection status is compared by integer value with CONNECTED's
                // value. In any other state the tap does nothing and no message is shown.
                int value = RongIMClient.getInstance().getCurrentConnectionStatus().getValue();
                // 只有连接状态值为 0 时才进入群聊
                if (value == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
                    // The group id is the conversation target and the group name is its title.
                    RongIM.getInstance().startGroupChat(QContractsActivity.this, bean.getGroupid(), bean.getGroupname());
                }
            }
        });
    }

    @Override
    protected GetGroupListPresenter onInitLogicImpl() {
        return new GetGroupListPresenter(QContractsActivity.this);
    }

    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void getGroupListSuccess(List<InfoGroup> data) {
        // Each result replaces the whole list rather than merging with earlier entries.
        qunList.clear();
        qunList.addAll(data);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics needs this call paired with onPause to time the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

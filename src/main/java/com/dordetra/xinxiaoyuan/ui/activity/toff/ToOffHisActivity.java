/*
 * Shows the history of arrival and departure records in a pull-to-refresh XListView, loaded
 * through ToffSchoolPresenter.searchToffMsg with "history" and a page number. The page field
 * tracks the last page requested. Refresh resets it to 1, load-more raises it before the request,
 * and showErrorMessage steps it back after a failure. Results come back through
 * showHistotyToffSchoolList, which replaces the adapter's backing list. Tapping a row opens a
 * PreviewDialog with that record's logo.
 */
package com.dordetra.xinxiaoyuan.ui.activity.toff;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ToffHisAdapter;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ToffSchoolPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ToffSchoolContract;
import com.dordetra.xinxiaoyuan.ui.view.XListView;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;

import java.util.ArrayList;
import java.util.List;

public class ToOffHisActivity extends BaseActivity<ToffSchoolPresenter> implements ToffSchoolContract.View, XListView.IXListViewListener {

    /**
     * Backing list shared with the adapter; it is changed in place and followed by
     * notifyDataSetChanged so the view picks up the changes.
     */
    private List<ToffSchoolNot> list = new ArrayList<>();
    private ToffHisAdapter adapter;
    private XListView listView;
    private PreviewDialog previewDialog;

    /**
     * Last page requested; starts at 1 to match the first request made in initDate.
     */
    private int page=1;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ToOffHisActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_toffhis;
    }

    @Override
    protected void initDate() {
        initTilte();
        listView = (XListView) findViewById(R.id.list_toff_msg_his);
        adapter = new ToffHisAdapter(this, R.layout.item_layout_toff_school_his, list);
        listView.setAdapter(adapter);
        mPresenter.searchToffMsg("history", "1");
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of list indexes, so position 1 opens list.get(0). A
                // new dialog is built on every tap.
                previewDialog = new PreviewDialog(ToOffHisActivity.this, R.style.AppVerDialog, list.get(position - 1).getLogo());
                previewDialog.show();
            }
        });
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("历史记录");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected ToffSchoolPresenter onInitLogicImpl() {
        return new ToffSchoolPresenter(this);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
        // A later page that failed or came back empty is asked for again on the next load.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void showTodayToffSchoolList(List<ToffSchoolNot> nots) {

    }

    @Override
    public void showHistotyToffSchoolList(List<ToffSchoolNot> msgs) {
        // The contents are replaced rather than appended. Selection moves to the old row count:
        // with 10 rows shown and 20 received, the view jumps to row 10.
        int shown = list.size();
        list.clear();
        list.addAll(msgs);
        adapter.notifyDataSetChanged();
        listView.setSelection(shown);
    }

    @Override
    public void onRefresh() {
        page=1;
        // Emptied right away so old rows vanish before the new response arrives.
        list.clear();
        adapter.notifyDataSetChanged();
        mPresenter.searchToffMsg("history",""+page);
        // The refresh indicator is stopped as soon as the request is sent, not when its results
        // come back.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
        // Raised before the request so the presenter is asked for the next page; showErrorMessage
        // undoes this on failure.
        page++;
        mPresenter.searchToffMsg("history",""+page);
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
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
}

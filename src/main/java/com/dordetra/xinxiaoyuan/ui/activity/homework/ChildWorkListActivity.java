/*
 * Lists a child's homework that is still in progress, with paging driven by pull-to-refresh,
 * scrolling to the end and every resume. The status comes from a static field set by jumpTo and
 * goes to the adapter and to every ChildWorkPresenter request along with the page number.
 * getChildWorkSucess clears the list when the answer is for page 1 and appends otherwise, while
 * showErrorMessage stops the spinner and steps the page back. The title bar's right button opens
 * ChildWorkHisActivity with the status "did".
 */
package com.dordetra.xinxiaoyuan.ui.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ChildWorkingAdapter;
import com.dordetra.xinxiaoyuan.jsondata.ChildWorking;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ChildWorkPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ChildWorkContract;

import java.util.ArrayList;
import java.util.List;

/**
 *@desc:进行中作业列表
 */

public class ChildWorkListActivity extends BaseActivity<ChildWorkPresenter> implements ChildWorkContract.View{

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView ;
    private Context context;

    private List<ChildWorking.DataBean> working = new ArrayList<>();
    private ChildWorkingAdapter adapter ;
    private LinearLayoutManager layoutManager;
    /**
     * Static, so the value from the latest jumpTo is what every open list of this type sends.
     */
    private static String status;
    /**
     * Shared by refresh, loadMore, onResume and both callbacks; each callback is read against the
     * page last requested.
     */
    private int page  = 1;

    public static void jumpTo(Context context,String status){
        Intent intent = new Intent(context, ChildWorkListActivity.class);
        context.startActivity(intent);
        ChildWorkListActivity.status = status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_child_work_list;
    }

    @Override
    protected void initDate() {
        initTilte();
        context = this;
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout_child_working);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_child_working);
        layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ChildWorkingAdapter(context,working,status);
        recyclerView.setAdapter(adapter);
        refresh();
        loadMore();
    }

    private void initTilte(){
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("进行中作业");
        setTitleLeftLister(v -> finish());
        setTitleRightText("作业记录");
        // The history screen gets the fixed status "did", not this screen's own status.
        setTitleRightLister(v -> ChildWorkHisActivity.jumpTo(ChildWorkListActivity.this,"did"));
    }

    @Override
    protected ChildWorkPresenter onInitLogicImpl() {
        return new ChildWorkPresenter(this);
    }

    private void refresh(){
        swipeLayout.setOnRefreshListener(() -> {
            page = 1;
            mPresenter.getChildWorkByParentId(status, page+"");
        });
    }

    private void loadMore(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int  lastVisibleItem;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 21 adapter items, stopping with position 20 visible raises page
                // from 1 to 2 and asks for page 2.
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+1 == adapter.getItemCount()){
                    adapter.changeMoreStatus(ChildWorkingAdapter.LOADING_MORE);
                    page ++;
                    mPresenter.getChildWorkByParentId(status, page+"");
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 is requested again on every resume, so the list is rebuilt rather than appended to.
        page = 1;
        mPresenter.getChildWorkByParentId(status, page+"");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void showErrorMessage(String message) {
        // Errors can end a refresh, so the spinner is stopped here as well as in
        // getChildWorkSucess.
        swipeLayout.setRefreshing(false);
        showToast(message);
        // The footer shows no more loading after any error, whatever page was asked for.
        adapter.changeMoreStatus(ChildWorkingAdapter.NO_LOAD_MORE);
        // A later page that failed or came back empty is asked for again on the next scroll.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void getChildWorkSucess(List<ChildWorking.DataBean> works) {
        if(page ==1 ){
            working.clear();
            swipeLayout.setRefreshing(false);
        }
        // An empty answer sets NO_LOAD_MORE but still reaches notifyDataSetChanged, so a page 1
        // that comes back empty shows an empty list.
        if(works.size()>0){
            adapter.changeMoreStatus(ChildWorkingAdapter.PULLUP_LOAD_MORE);
        }else{
            adapter.changeMoreStatus(ChildWorkingAdapter.NO_LOAD_MORE);
        }
        working.addAll(works);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void childFinishedWorkSucess() {

    }
}

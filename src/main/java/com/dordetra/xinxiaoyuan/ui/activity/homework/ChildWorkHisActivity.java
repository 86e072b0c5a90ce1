/*
 * Lists a child's homework for the static status, one page at a time, for the history view. Page 1
 * is asked for on every resume and on pull-to-refresh, and each later page when scrolling stops
 * with the last row in view. ChildWorkPresenter answers through getChildWorkSucess, which clears
 * the list for page 1 and appends otherwise, or through showErrorMessage. The page field is shared
 * by the refresh, scroll and callback paths, so each callback is read against the page last asked
 * for.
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
 *@desc:孩子作业记录
 */

public class ChildWorkHisActivity extends BaseActivity<ChildWorkPresenter> implements ChildWorkContract.View{

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recyclerView ;
    private Context context;

    private List<ChildWorking.DataBean> working = new ArrayList<>();
    private ChildWorkingAdapter adapter ;
    private LinearLayoutManager layoutManager;
    /**
     * Set by jumpTo after startActivity and read by the adapter and by each request;
     * ChildWorkListActivity passes "did".
     */
    private static String status;
    private int page  = 1;

    public static void jumpTo(Context context,String status){
        Intent intent = new Intent(context, ChildWorkHisActivity.class);
        context.startActivity(intent);
        ChildWorkHisActivity.status = status;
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
        setTitleMiddleText("作业记录");
        // Refresh and scroll listeners are added here, before any data arrives; onResume makes the
        // first request.
        setTitleLeftLister(v -> finish());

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
                // Fires when the row at the last adapter position is visible as scrolling stops,
                // for example a last visible position of 10 with 11 items; the page moves ahead
                // before the request is sent.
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
        // This runs on every resume with page 1, which clears the list first.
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
        // The refresh spinner is stopped on every error, since getChildWorkSucess stops it only
        // for page 1.
        swipeLayout.setRefreshing(false);
        showToast(message);
        adapter.changeMoreStatus(ChildWorkingAdapter.NO_LOAD_MORE);
        // A later page that failed or came back empty is asked for again on the next scroll.
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void getChildWorkSucess(List<ChildWorking.DataBean> works) {
        // Page 1 replaces the list, and any later page is appended to it.
        if(page ==1 ){
            working.clear();
            swipeLayout.setRefreshing(false);
        }
        // An empty page sets NO_LOAD_MORE; page keeps its value, so a page 3 that comes back empty
        // leaves page at 3.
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

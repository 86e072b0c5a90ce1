/*
 * Lists the logged-in parent's leave records in a RecyclerView whose adapter, VacateHisAdapter,
 * shows the list field. Records are fetched through VacatePresenter with the user's id on every
 * resume and on each pull-to-refresh. vacateHisSucess replaces the list when page is 1, appends to
 * it otherwise, and then redraws. An error stops the refresh spinner, shows a toast and sets the
 * adapter's footer state to no more loading.
 */
package com.dordetra.xinxiaoyuan.ui.activity.vacate;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.VacateHis;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.VacatePresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.VacateContract;
import com.dordetra.xinxiaoyuan.ui.view.DividerListView;

import java.util.ArrayList;
import java.util.List;

public class VacateHisActivity extends BaseActivity<VacatePresenter> implements VacateContract.View {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private VacateHisAdapter adapter;

    /**
     * Shared with the adapter and changed in place by vacateHisSucess, so the adapter sees each
     * update.
     */
    private List<VacateHis.Bean> list = new ArrayList<>();
    private LinearLayoutManager layoutManager;

    private Context context;
    /**
     * Decides in vacateHisSucess whether a result replaces or extends the list; a refresh sets it
     * back to 1 and the scroll listener in loadMore raises it.
     */
    private int page = 1;


    public static void jumpTo(Context mContext) {
        Intent intent = new Intent(mContext, VacateHisActivity.class);
        mContext.startActivity(intent);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_vacate_his;
    }

    @Override
    protected void initDate() {
        initTilte();
        context = this;
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipelayout_vacate_his);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerListView(context, LinearLayoutManager.VERTICAL, 10, R.color.colorLineNarrow));


        recyclerView.setLayoutManager(layoutManager);

        adapter = new VacateHisAdapter(this, list);
        recyclerView.setAdapter(adapter);

        // This only registers the pull-to-refresh listener; the load itself is issued from
        // onResume.
        refresh();
    }

    /**
     * 初始化标题
     */
    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("请假记录");
        setTitleLeftLister(view -> finish());
    }

    @Override
    protected VacatePresenter onInitLogicImpl() {
        return new VacatePresenter(this);
    }

    private void refresh() {
        swipeLayout.setOnRefreshListener(() -> {
            page = 1;
            mPresenter.vacateHisByParent(this, UserInfoHelper.getUser().getId());
            // The spinner stops right after the request is issued, not when its result arrives.
            swipeLayout.setRefreshing(false);

        });
    }



    private void loadMore() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // True when scrolling stops with the last item visible: with 20 items,
                    // position 19 + 1 == 20.
                    if (lastVisibleItem + 1 == adapter.getItemCount()) {
                        adapter.changeMoreStatus(VacateHisAdapter.LOADING_MORE);
                        page++;
                        //加载数据
                        mPresenter.vacateHisByParent(VacateHisActivity.this,UserInfoHelper.getUser().getId());

                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Updated on every scroll so that onScrollStateChanged can compare it once
                // scrolling stops.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen and uses the current page value to choose between
        // replacing and appending.
        mPresenter.vacateHisByParent(this,UserInfoHelper.getUser().getId());
        // Paired with the call in onPause so Umeng can record this screen's session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void showErrorMessage(String msg) {
       swipeLayout.setRefreshing(false);
        showToast(msg);
        adapter.changeMoreStatus(VacateHisAdapter.NO_LOAD_MORE);

    }

    @Override
    public void vacateSucess() {

    }

    @Override
    public void vacateHisSucess(List<VacateHis.Bean> beans) {
        // Page 1 means a fresh load, so the old records are dropped; any later page is appended.
        if (page==1){
            list.clear();
        }
        list.addAll(beans);
        adapter.notifyDataSetChanged();
    }
}

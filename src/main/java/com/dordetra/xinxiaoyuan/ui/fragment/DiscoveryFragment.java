/*
 * Discovery tab with three entries that open the circle, scan and map screens. onInitView looks up
 * the three layouts from rootView, and onLoadData2Remote then attaches their click listeners, so
 * the listeners rely on onInitView having run first. A plain BasePresneter is returned as the
 * logic object.
 */
package com.dordetra.xinxiaoyuan.ui.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseFragment;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.ui.activity.cicle.NewCicleActivity;
import com.dordetra.xinxiaoyuan.ui.activity.map.MapActivity;
import com.dordetra.xinxiaoyuan.ui.activity.scan.ScanActivity;

public class DiscoveryFragment extends BaseFragment {
    private LinearLayout cicle;
    private LinearLayout scan;
    private LinearLayout location;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_discovery;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        cicle= (LinearLayout) rootView.findViewById(R.id.layout_home_fragment_discovery_circle);
        scan= (LinearLayout) rootView.findViewById(R.id.layout_home_fragment_discovery_scan);
        location= (LinearLayout) rootView.findViewById(R.id.layout_home_fragment_discovery_map);

    }

    @Override
    protected void onLoadData2Remote() {
        // No remote data is loaded; this hook only wires navigation, and each click starts its
        // screen through that activity's jumpTo with mContext.
        cicle.setOnClickListener(v -> NewCicleActivity.jumpTo(mContext));
        scan.setOnClickListener(v -> ScanActivity.jumpTo(mContext));
        location.setOnClickListener(v -> MapActivity.jumpTo(mContext));
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return new BasePresneter();
    }
}

package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.SearchLog;
import com.dordetra.xinxiaoyuan.modle.SearchLogHelper;

import java.util.List;

/**
 * Adds a footer row to the search history list. The last item is always the placeholder added in
 * the constructor.
 */
public class SearchLogAdapter extends MyBaseAdapter<SearchLog> {
    private List<SearchLog> mDataList;
    
    public SearchLogAdapter (Context context, int itemLayoutId, List<SearchLog> data) {
        super(context, itemLayoutId, data);
        mDataList = data;
        // Appends a placeholder to the caller's own list, so the last row is always the footer and
        // the count is at least 1.
        mDataList.add(new SearchLog("", (long)-1,0, (long)-1,"历史记录"));
    }
     
    @Override
    public int getCount() {
       return mDataList.size();
    }
    
    @Override
    public void convert(ViewHolder viewHolder, SearchLog item) {
      TextView content = viewHolder.getView(R.id.text_search_log_name);
        int count = mDataList.size();
        String con = item.getContent();
        // Only the placeholder is left, so the row shows the empty-state text instead of its
        // content.
        if (count == 1) {
            con = "暂无搜索记录";
            content.setGravity(Gravity.CENTER);
        } else {
            // The last item is the placeholder, and its row becomes the clear action. A recycled
            // row keeps the position it was made for, so the item itself is compared.
            if (item == mDataList.get(count - 1)) {
                con = "清除搜索记录";
                content.setGravity(Gravity.CENTER);
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchLogHelper.deleteAllByType(1);
                        mDataList.clear();
                        // Adds a new placeholder after clearing so the count is 1 again and the
                        // empty-state branch applies.
                        mDataList.add(new SearchLog("", (long)-1,0, (long)-1,"暂无搜索记录"));
                        notifyDataSetChanged();
                    }
                });
            } else {
                // A row recycled from the footer drops its centring and its clear action.
                content.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                content.setOnClickListener(null);
                content.setClickable(false);
            }
        }
        content.setText(con);
    }
}

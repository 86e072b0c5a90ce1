/*
 * Lays out a timetable as a grid of TimeTable cells and styles each cell by its list position,
 * taking eight cells per row. Positions divisible by eight form the side label column. The other
 * positions below eight form the header row, and the rest are lesson cells.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.TimeTable;

import java.util.List;

public class TimeTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>   {
    
    private Context context;
    private List<TimeTable> list;
    public TimeTableAdapter(Context context, List<TimeTable> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_layout_time_table,
                viewGroup, false);
        return new ItemViewHolder(view);
    }
 
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder vh = (ItemViewHolder) holder;
        TimeTable timeTable = list.get(position);
        // A null entry shows an empty cell. The styling below still runs by position.
        if (timeTable != null) {
            String lName = timeTable.getLesson();
            vh.name.setText(lName);
        } else {
            vh.name.setText("");
        }
        // Each branch sets the size, text colour and background, so a recycled holder never keeps
        // another cell's style. Example: position 16 gives 16 % 8 == 0, a 10sp white-on-blue
        // label. Position 3 is a 15sp header, also white on blue. Position 11 is a 15sp
        // grey-on-white lesson.
        if(position%8 == 0) {
            vh.name.setTextSize(10);
            vh.name.setTextColor(Color.parseColor("#ffffff"));
            vh.name.setBackgroundColor(Color.parseColor("#60B4FC"));
        }else {
            vh.name.setTextSize(15);
            if(position < 8) {
                vh.name.setTextColor(Color.parseColor("#ffffff"));
                vh.name.setBackgroundColor(Color.parseColor("#60B4FC"));
            } else {
                vh.name.setTextColor(Color.parseColor("#666666"));
                vh.name.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView name;
        public ItemViewHolder(View itemView) {
            super(itemView);
            name = (AppCompatTextView)itemView.findViewById(
                    R.id.text_item_time_table_name);

        }
    }
    
}

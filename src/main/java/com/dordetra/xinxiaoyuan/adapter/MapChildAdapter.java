/*
 * Shows students in a RecyclerView, each row a name with a colored map-marker icon on its left
 * chosen only by the row's position. Binding and clicks both call setDrawableIdColorId, which
 * writes the shared drawableId and colorId fields. The click handler recomputes them for its own
 * position just before reading them, so the listener gets the marker and color of the tapped row
 * and not of whichever row was bound last. The listener is used without a null check, so setLister
 * has to be called before any row is tapped.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class MapChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<StudentBean> students = new ArrayList<>();
    /**
     * Marker drawable for the position most recently passed to setDrawableIdColorId; it stays -1
     * only until the first bind.
     */
    private int drawableId = -1;
    /**
     * Opaque ARGB color paired with drawableId; position 2, for example, gives red 0xFFFF0000.
     */
    private int colorId;

    private OnItemClickLister lister;


    public interface OnItemClickLister {
        void getItem(StudentBean bean, int drawableId, int colorId);
    }

    public MapChildAdapter(Context context, List<StudentBean> students) {
        this.context = context;
        this.students = students;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_map_student, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder vh = (ItemViewHolder) holder;
        final StudentBean studentBean = students.get(position);
        vh.name.setText(studentBean.getName());
        // Recomputed on every bind because the fields are shared across rows and may still hold
        // another position's values.
        setDrawableIdColorId(position);
        Drawable drawable = ResUtils.getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
        vh.name.setCompoundDrawables(drawable, null, null, null);
        /** 将图片显示在TextView左边，如果要隐藏改变属性值即可 */
        vh.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed at click time because other rows may have been bound since this one
                // and overwritten the shared fields.
                setDrawableIdColorId(position);
                lister.getItem(studentBean, drawableId, colorId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private FrameLayout layout;

        public ItemViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.base_textview);
            layout = (FrameLayout) view.findViewById(R.id.layout_base_textview_parent);
        }
    }


    /**
     * Maps a position to a marker and color. Positions 0 to 3 get the all, blue, red and green
     * markers, and every position from 4 on gets yellow. Position 7, for example, gives
     * icon_map_marker_yellow with 0xFFFFFF00.
     */
    private void setDrawableIdColorId(int position) {
        switch (position) {
            case 0:
                drawableId = R.drawable.icon_map_marker_all;
                colorId = Color.argb(255, 255, 0, 234);
                break;
            case 1:
                drawableId = R.drawable.icon_map_marker_blue;
                colorId = Color.argb(255, 0, 0, 255);
                break;
            case 2:
                drawableId = R.drawable.icon_map_marker_red;
                colorId = Color.argb(255, 255, 0, 0);
                break;
            case 3:
                drawableId = R.drawable.icon_map_marker_green;
                colorId = Color.argb(255, 0, 255, 0);
                break;
            default:
                drawableId = R.drawable.icon_map_marker_yellow;
                colorId = Color.argb(255, 255, 255, 0);
                break;
        }
    }

    public void setLister(OnItemClickLister lister) {
        this.lister = lister;
    }
}

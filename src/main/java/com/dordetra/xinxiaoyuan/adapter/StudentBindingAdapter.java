/*
 * Shows students in a RecyclerView, each row with a name, a logo and a checkbox, and lets one row
 * at a time be selected. mSelectedPos holds the selected position and alone decides every box's
 * checked state. A click checks its own box at once and asks the previously selected row to rebind
 * with a payload, which only resets that row's box. The click is then reported to the listener
 * given to setLister.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;

import java.util.List;

public class StudentBindingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<StudentBean> students;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * -1 means no row is selected yet, so the first click has no earlier row to uncheck.
     */
    private int mSelectedPos = -1;
    private StudentBean studentBean;

    public StudentBindingAdapter(Context context, List<StudentBean> students) {
        this.context = context;
        this.students = students;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = mInflater.inflate(R.layout.item_student_bingding, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // A full bind runs only when payloads is empty. The payload sent from the click handler
        // refreshes just the checkbox and leaves the name and logo as they are.
        if (payloads.isEmpty()) {
            StudentBean stu = students.get(position);
            itemViewHolder.name.setText(stu.getName());
            String head = stu.getLogo();
            // A logo path starting with "/" gets ApiConfig.FILE_URL put in front. Any other value
            // is loaded as given, and no logo shows the default.
            if (head != null && head.startsWith("/")) {
                head = ApiConfig.FILE_URL+head;
            }
            Glide.with(context).load(head).placeholder(R.drawable.icon_default_logo).error(R
                    .drawable.icon_default_logo).into(itemViewHolder.head);
            itemViewHolder.box.setChecked(mSelectedPos == position);
        } else {
            itemViewHolder.box.setChecked(mSelectedPos == position);
        }
        itemViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 2 selected, a click on row 5 checks row 5, notifies row 2 and
                // then sets mSelectedPos to 5. Row 2 rebinds later, sees 5 != 2 and unchecks.
                // Clicking the selected row again changes nothing but is still reported.
                if (mSelectedPos != position) {
                    itemViewHolder.box.setChecked(true);
                    if (mSelectedPos != -1) {
                        notifyItemChanged(mSelectedPos, 0);
                    }
                    mSelectedPos = position;
                }
                StudentBean stu = students.get(position);
                // setLister must be called before any row can be clicked, because the listener is
                // used here without a check.
                lister.getStudentBean(position,stu);
            }
        });
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView head;
        private TextView name;
        private CheckBox box;
        private LinearLayout layout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layout = (LinearLayout) itemView.findViewById(R.id
                    .layout_item_student_binding_parent);
            name = (TextView) itemView.findViewById(R.id.box_item_student_binding_name);
            head = (ImageView) itemView.findViewById(R.id.img_item_student_binding_head);
            box = (CheckBox) itemView.findViewById(R.id.box_item_student_binding_check);
        }
    }
    private OnGetStudentBeanLister lister;
    public void setLister(OnGetStudentBeanLister lister) {
        this.lister =lister;
    }

    public interface OnGetStudentBeanLister{
    void getStudentBean(int position, StudentBean studentBean);
    }
}

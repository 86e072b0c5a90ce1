/*
 * Grid adapter for the pictures picked for a release. It shows each picked image with a delete
 * badge, followed by one add-picture cell, up to nine cells in all. Deleting first notifies the
 * registered listener with the position, then removes the image from the list and refreshes the
 * grid. Rows skip binding while the parent CustomGridView reports that it is measuring.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.takephoto.modle.TImage;
import com.dordetra.xinxiaoyuan.ui.view.CustomGridView;
import com.dordetra.xinxiaoyuan.utils.LogUtil;

import java.util.List;

public class ReleaseImageAdapter extends BaseAdapter {

    class ViewHolder {
        ImageView imageView;
        ImageView delete;
    }

    private Context context;
    private List<TImage> mDataList;
    LayoutInflater layoutInflater;

    public ReleaseImageAdapter(Context context, List<TImage> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
        layoutInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        // One extra cell for the add button is shown until there are 9 images. For example, 3
        // images give 4 cells, 8 give 9, and 9 or more give exactly 9 with no add cell.
        return (mDataList.size() > 8 ? 9 : (mDataList.size() + 1));

    }

    public Object getItem(int position) {
        return mDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_layout_release_cicle_image, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_item_layout_resease_cicle);
            holder.delete = (ImageView) convertView.findViewById(R.id.img_item_layout_resease_cicle_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogUtil.d("", "++++++++++++++position===" + position);
        LogUtil.d("", "++++++++++++++mDataList==" + mDataList.size());

        // The holder is already attached at this point, so a measuring pass returns a row of the
        // right layout without loading images.
        if (convertView != null && parent instanceof CustomGridView) {
            if (((CustomGridView) parent).isOnMeasure) {
                // 如果处于onMeasure调用过程，则不进行getView操作，该过程不需要进行UI绘制
                return convertView;
            }
        }

        // An empty list yields only the add cell at position 0.
        if (mDataList.size() == 0) {
            holder.imageView.setImageResource(R.drawable.icon_add_pic);
            holder.delete.setVisibility(View.INVISIBLE);
        } else {
            // Positions below the list size are pictures loaded from their compressed paths. The
            // trailing position is the add cell, whose delete badge is hidden but still takes
            // space.
            if (position < mDataList.size()) {
                Glide.with(context)
                        .load(mDataList.get(position).getCompressPath())
                        .centerCrop()
                        .placeholder(R.drawable.icon_default_logo)
                        .error(R.drawable.icon_default_logo)
                        .into(holder.imageView);
                holder.delete.setVisibility(View.VISIBLE);
            } else {

                holder.imageView.setImageResource(R.drawable.icon_add_pic);
                holder.delete.setVisibility(View.INVISIBLE);
            }
        }
        // The listener is rebound on every getView so it captures this call's position.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered listener, taps on the badge do nothing.
                if (deletLister != null) {
                    // Called before the removal and refresh, so the position still refers to the
                    // image being deleted.
                    deletLister.deleteGridImage(position);
                    mDataList.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    private OnTImageDeletLister deletLister;

    public interface OnTImageDeletLister {
        void deleteGridImage(int position);
    }

    public void setDeletLister(OnTImageDeletLister mLister) {
        this.deletLister = mLister;
    }


}

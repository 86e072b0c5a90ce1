/*
 * Base class for ListView adapters over a list of T. It supplies count, item and id from the list
 * and leaves subclasses only the binding of one item to a row through convert. getView gets a
 * ViewHolder, either inflating a new row from the item layout or taking the holder tagged on a
 * recycled row, then calls convert and returns that holder's row. The nested ViewHolder caches
 * child views by id in a SparseArray so each id is searched once per row. Its setters check the
 * view's type, throw ClassCastException on a mismatch and return the holder so calls can be
 * chained.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private Context context;
    protected LayoutInflater mInflater;
    /**
     * Layout inflated for each new row; it is fixed for the adapter's lifetime.
     */
    private final int mItemLayoutId;
    private List<T> mDataList;

    public MyBaseAdapter(Context context, int mItemLayoutId, List<T> mDataList) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.mItemLayoutId = mItemLayoutId;
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = getViewHolder(position, convertView, parent);
        // convert runs for new and recycled rows alike, so a subclass has to set every view it
        // uses or a recycled row keeps the previous item's values.
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    private ViewHolder getViewHolder(int position, View convertView,
                                     ViewGroup parent) {
        return ViewHolder.get(context, convertView, parent, mItemLayoutId,
                position);
    }

    /**
     * Subclasses fill the row for item through helper; helper.getPosition() gives the row's
     * current position.
     */
    public abstract void convert(ViewHolder helper, T item);

    static public class ViewHolder implements ImageInterface, TextInterface {
        /**
         * Child views keyed by view id, filled lazily by getView.
         */
        private final SparseArray<View> views;
        private View convertView;
        private int position;
        private Context context;

        public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
            this.context = context;
            this.position = position;
            this.views = new SparseArray<View>();
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            // The tag lets get() find this holder again when the row comes back as a recycled
            // convertView.
            convertView.setTag(this);
        }

        /**
         * 拿到一个ViewHolder对象
         *
         * @param context
         * @param convertView
         * @param parent
         * @param layoutId
         * @param position
         * @return
         */
        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
                                     int position) {
            // A null convertView means there is no row to recycle; otherwise the tagged holder is
            // returned with the row's new position, and layoutId is not used.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder(context, parent, layoutId, position);
                return holder;
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.position = position;
                return holder;
            }
        }

        /**
         * Looks the id up in the row on first use and caches the result. A lookup that finds
         * nothing caches null, so the next call searches again. The cast to the caller's type is
         * unchecked, so a wrong type fails where the result is assigned.
         */
        public <T extends View> T getView(int viewID) {
            View view = views.get(viewID);
            if (view == null) {
                view = convertView.findViewById(viewID);
                views.put(viewID, view);
            }
            return (T) view;
        }

        public View getConvertView() {
            return convertView;
        }

        public int getPosition() {
            return position;
        }

        /**
         * 设置TextView的值
         *
         * @param viewId
         * @param text
         * @return
         */
        public ViewHolder setTextViewString(int viewId, String text) {

            View view = getView(viewId);
            // EditText and Button extend TextView and pass this check too.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setText(text);
                return this;
            } else {
                // Reached for any view that is not a TextView, including an id that is not in the
                // row, since instanceof is false for null.
                throw new ClassCastException(viewId + "is not a TextView so can't setTextViewString");
            }
        }

        public ViewHolder setEditTextString(int viewId, String text) {
            View view = getView(viewId);
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setText(text);
                return this;
            } else {
                throw new ClassCastException(viewId + " is not a EditText so can't setEditTextString");
            }
        }

        @Override
        public ViewHolder setButtonString(int viewId, String text) {
            View view = getView(viewId);
            if (view instanceof Button) {
                Button button = (Button) view;
                button.setText(text);
                return this;
            } else {
                throw new ClassCastException(viewId + " is not a Button so can't setButtonString");
            }
        }

        @Override
        public ViewHolder setTextViewColor(int viewId, int colorId) {
            View view = getView(viewId);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // colorId is a color resource id resolved through the holder's context, not an
                // ARGB value.
                textView.setTextColor(context.getResources().getColor(colorId));
                return this;
            } else {
                throw new ClassCastException(viewId + " is not a TextView so can't setTextViewColor");
            }
        }

        /**
         * 获取ImageView并设置图片
         *
         * @param viewId
         * @param drawableId
         * @return
         */

        public ViewHolder setImageViewByResource(int viewId, int drawableId) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(drawableId);
                return this;
            } else {
                throw new ClassCastException(viewId + " is not a ImageView so can't setImageViewByResource");
            }
        }

        @Override
        public ViewHolder setImageButtonByResource(int viewId, int drawableId) {
            View view = getView(viewId);
            if (view instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) view;
                imageButton.setImageResource(drawableId);
                return this;
            } else {
                throw new ClassCastException(viewId + " is not a ImageButton so can't setImageButtonByResource");
            }
        }


        /**
         * 设置ImageView，URL为网络图片
         *
         * @param viewId
         * @param url
         * @return
         */
        public ViewHolder setImageViewByUrl(int viewId, String url) {
            View view = getView(viewId);
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                // Glide loads the URL asynchronously into iv and shows the default logo while
                // loading and if the load fails.
                Glide.with(context)
                        .load(url)
                        .placeholder(R.drawable.icon_default_logo)
                        .error(R.drawable.icon_default_logo)
                        .into(iv);
                return this;
            } else {
                throw new ClassCastException(viewId + " is not a setImageViewByResource so can't setImageViewByUrl");
            }
        }
    }

    /**
     * Image setters the holder implements; each returns the holder for chaining.
     */
    public interface ImageInterface {
        ViewHolder setImageViewByResource(int viewId, int iconId);

        ViewHolder setImageButtonByResource(int viewId, int iconId);

        ViewHolder setImageViewByUrl(int viewId, String url);
    }


    /**
     * Text setters the holder implements; each returns the holder for chaining.
     */
    public interface TextInterface {
        ViewHolder setTextViewString(int viewId, String text);

        ViewHolder setEditTextString(int viewId, String text);

        ViewHolder setButtonString(int viewId, String text);

        ViewHolder setTextViewColor(int viewId, int colorId);
    }
}

/*
 * Stand-in for RongCloud IMKit's ConversationListFragment: NOT the real SDK. A plain list (built
 * in code) of the stand-in RongIM's local conversations, newest first: each row shows the
 * conversation's title (the cached user/group name when there is one) and its target id; "暂无会话"
 * when there are none. A row opens the conversation through the same rong:// link as
 * RongIM.startConversation. The Uri given to setUri names the conversation types to show as query
 * parameters (e.g. ?private=false&group=false); with no Uri or no parameters every type is shown.
 */
package io.rong.imkit.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ConversationListFragment extends Fragment {

    public static final String EMPTY_TEXT = "暂无会话";

    private Uri uri;
    private final List<Conversation> shown = new ArrayList<>();
    private ConversationAdapter adapter;

    public ConversationListFragment() {
    }

    public void setUri(Uri uri) {
        this.uri = uri;
        if (adapter != null) {
            refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ListView listView = new ListView(inflater.getContext());
        TextView empty = new TextView(inflater.getContext());
        empty.setText(EMPTY_TEXT);
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(Color.GRAY);
        empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(listView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(empty, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(empty);

        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = shown.get(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(),
                        c.getTargetId(), c.getConversationTitle());
            }
        });
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    private void refresh() {
        shown.clear();
        for (Conversation c : RongIM.getInstance().getConversationList()) {
            if (isShown(c.getConversationType())) {
                shown.add(c);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isShown(Conversation.ConversationType type) {
        if (uri == null || uri.isOpaque()) {
            return true;
        }
        Set<String> names = uri.getQueryParameterNames();
        // Only the parameter's name counts here. Its value, which in RongCloud's kit says whether
        // that type is folded into one aggregated row, is ignored, so every shown conversation
        // always gets its own row.
        return names.isEmpty() || names.contains(type.getName());
    }

    private static String displayTitle(Conversation c) {
        String name = null;
        if (c.getConversationType() == Conversation.ConversationType.PRIVATE) {
            UserInfo info = RongIM.getInstance().getUserInfo(c.getTargetId());
            name = info == null ? null : info.getName();
        } else if (c.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getGroupInfo(c.getTargetId());
            name = group == null ? null : group.getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = c.getConversationTitle();
        }
        return TextUtils.isEmpty(name) ? c.getTargetId() : name;
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Conversation getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            TextView title;
            TextView target;
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                title = (TextView) row.getChildAt(0);
                target = (TextView) row.getChildAt(1);
            } else {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        parent.getResources().getDisplayMetrics());
                row.setPadding(pad, pad, pad, pad);
                title = new TextView(parent.getContext());
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                title.setTextColor(Color.BLACK);
                target = new TextView(parent.getContext());
                target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                target.setTextColor(Color.GRAY);
                row.addView(title);
                row.addView(target);
            }
            Conversation c = shown.get(position);
            title.setText(displayTitle(c));
            target.setText(c.getTargetId());
            return row;
        }
    }
}

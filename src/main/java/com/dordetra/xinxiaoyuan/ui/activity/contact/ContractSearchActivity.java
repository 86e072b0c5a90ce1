/*
 * Lets the user search contacts by typed text and open a private chat with a chosen result. jumpTo
 * stores the launching screen in the static ptContext. The list click handler and afterTextChanged
 * read it to choose parents or teachers: a PContractsActivity means parents, and a
 * TContractsActivity means teachers. Each text change refills the shared teachers or parents list,
 * which the adapter holds, and then notifies the adapter. A click reads the item at the clicked
 * position, registers a RongIM user info provider for that contact and starts a private chat.
 */
package com.dordetra.xinxiaoyuan.ui.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.SearchContractAdapter;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索
 */
public class ContractSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {


    private LinearLayout layout;
    private TextView textCancle;
    private EditText editText;
    private ImageView imgsearch;
    private ListView listView;
    private SearchContractAdapter contractAdapter;
    /**
     * Holds the screen that opened the search. Its type chooses which list is searched and which
     * list is read on click; if it is neither contacts screen, typing and clicks change nothing.
     */
    private static Context ptContext;
    /**
     * These two list objects are handed to the adapter, so searches must clear and refill them in
     * place. Assigning new lists would leave the adapter showing the old ones.
     */
    private List<TeacherBean> teachers = new ArrayList<>();
    private List<ParentBean> parents = new ArrayList<>();

    /**
     * ptContext is set after startActivity is called but before this method returns; the static
     * reference stays until another call replaces it.
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ContractSearchActivity.class);
        context.startActivity(intent);
        ptContext = context;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_notice_search;
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }


    @Override
    protected void initDate() {
        setTitleVisible(View.GONE);
        initTitle();
    }

    private void initTitle() {
        layout = (LinearLayout) findViewById(R.id.layout_base_search_title_parent);
        // setPadding takes pixels, so the title bar gets a 48-pixel top inset from KitKat on and
        // no inset on older versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            layout.setPadding(0, 0, 0, 0);
        } else {
            layout.setPadding(0, 48, 0, 0);
        }
        textCancle = (TextView) findViewById(R.id.edit_title_notice_cancle);
        editText = (EditText) findViewById(R.id.edit_title_notice_search);
        imgsearch = (ImageView) findViewById(R.id.image_title_notice_search);
        editText.setOnClickListener(this);
        editText.addTextChangedListener(this);
        textCancle.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_activity_notice_search);
        // The adapter gets both lists and the launching context, so one adapter serves both the
        // parent search and the teacher search.
        contractAdapter = new SearchContractAdapter(this, ptContext, teachers, parents);
        listView.setAdapter(contractAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list for the launching screen's role, because only that
                // list is refilled by afterTextChanged.
                if (ptContext instanceof PContractsActivity) {
                    final ParentBean parentBean = parents.get(position);
                    // The chat id is "parent_" plus the id, the same form the parent list uses, so
                    // both screens open the same conversation. The provider below answers only for
                    // this user's id.
                    final UserInfo userInfo = new UserInfo("parent_" + parentBean.getId(), parentBean.getName(), Uri.parse(parentBean.getLogo()));
                    // This replaces the process-wide provider, so the last contact opened from any
                    // of these screens is the one it answers for.
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String s) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            return userInfo.getUserId().equals(s) ? userInfo : null;
                        }
                    }, true);
                    // The target id repeats the "parent_" form of the UserInfo above, so the
                    // provider's id check matches this chat.
                    RongIM.getInstance().startPrivateChat(ContractSearchActivity.this,
                            "parent_" + parentBean.getId(), parentBean.getName());
                } else if (ptContext instanceof TContractsActivity) {
                    final TeacherBean teacher = teachers.get(position);
                    // The "teacher_" prefix is the same one the teacher list uses for its chats.
                    final UserInfo userInfo = new UserInfo("teacher_" + teacher.getId(), teacher.getName(), Uri.parse(teacher.getLogo()));
                    RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                        @Override
                        public UserInfo getUserInfo(String s) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                            return userInfo.getUserId().equals(s) ? userInfo : null;
                        }
                    }, true);
                    RongIM.getInstance().startPrivateChat(ContractSearchActivity.this, "teacher_" + teacher.getId(), teacher.getName());
                }
            }
        });

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String con = s.toString();
        // The query is the text after StringUtils.replaceBlank; if nothing is left, the else
        // branch below runs.
        con = StringUtils.replaceBlank(con);
        if (!TextUtils.isEmpty(con)) {
            if (ptContext instanceof PContractsActivity) {
                // 当是家长时
                parents.clear();
                // The new results replace the old ones in full; for example, typing a second
                // character runs a fresh query on both characters rather than narrowing the
                // earlier list.
                parents.addAll(ParentBeanHelper.getAllParentByContent(con));
                contractAdapter.notifyDataSetChanged();
            } else if (ptContext instanceof TContractsActivity) {
                // 当是老师时
                teachers.clear();
                teachers.addAll(TeacherBeanHelper.getAllTeacherByContent(con));
                contractAdapter.notifyDataSetChanged();
            }
        } else {
            // Both lists are cleared, whichever role is active, so deleting all the text shows an
            // empty list.
            teachers.clear();
            parents.clear();
            contractAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_title_notice_cancle:
                finish();
                break;
            // A tap on the field shows its cursor, hides the separate search image and puts a
            // search icon inside the field instead.
            case R.id.edit_title_notice_search:
                editText.setCursorVisible(true);
                imgsearch.setVisibility(View.GONE);
                setEditTextDrawable();
                break;
        }
    }

    private void setEditTextDrawable() {
        Drawable drawable = ResUtils.getDrawable(R.drawable.icon_search_black);
        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // set here to its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The keyboard is closed whenever the screen pauses, including when a chat is opened on
        // top of it.
        KeyBoardUtils.closeKeybord(editText, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

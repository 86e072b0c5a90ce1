/*
 * Lets the user search school notices from one list that switches between two adapters: the saved
 * search history (logs of type 1) while the box is empty, and matching notices otherwise. Each
 * text change first looks for matches among notices stored on the device and asks
 * GetSchoolMsgPresenter only when none are found. Pressing Enter saves the query to the history
 * and always asks the presenter. Results from the presenter arrive in showSchoolMsgSucess, which
 * puts the notice adapter back on the list. The item click handler tells the two modes apart by
 * the adapter currently set.
 */
package com.dordetra.xinxiaoyuan.ui.activity.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.SchoolNotificationAdapter;
import com.dordetra.xinxiaoyuan.adapter.SearchLogAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.NotifacationHelper;
import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.modle.SearchLog;
import com.dordetra.xinxiaoyuan.modle.SearchLogHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.GetSchoolMsgPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.GetSchoolMsgContract;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.StringUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeSearchActivity extends BaseActivity<GetSchoolMsgPresenter>
        implements View.OnClickListener, View.OnKeyListener, TextWatcher, GetSchoolMsgContract.View {

    private EditText editText;
    private ImageView imgsearch;
    private TextView textCancle;
    private LinearLayout layout;
    private ImageView imgCal;
    private ListView listView;
    private SchoolNotificationAdapter noticeAdapter;
    /**
     * Shared with noticeAdapter, so it is only cleared and refilled, never replaced; a new list
     * here would leave the adapter showing the old rows.
     */
    private List<Notification> notices = new ArrayList<>();
    /**
     * Reassigned when the box is emptied, together with a new logAdapter; the click handler reads
     * this field, so it indexes the same list as the log adapter on screen.
     */
    private List<SearchLog> logs = new ArrayList<>();
    private SearchLogAdapter logAdapter;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, NoticeSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_notice_search;
    }

    @Override
    protected void initDate() {
        setTitleVisible(View.GONE);
        initTitle();
    }

    private void initTitle() {
        layout = (LinearLayout) findViewById(R.id.layout_base_search_title_parent);
        // From KitKat (API 19) up the title bar gets 48 pixels of top padding; below that it gets
        // none.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            layout.setPadding(0, 0, 0, 0);//left,top,right,bottom
        } else {//4.4 and higher
            layout.setPadding(0, 48, 0, 0);
        }
        textCancle = (TextView) findViewById(R.id.edit_title_notice_cancle);
        editText = (EditText) findViewById(R.id.edit_title_notice_search);
        imgsearch = (ImageView) findViewById(R.id.image_title_notice_search);
        editText.setOnClickListener(this);
        editText.setOnKeyListener(this);
        editText.addTextChangedListener(this);
        textCancle.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_activity_notice_search);
        // Type 1 is the kind of log this screen both reads here and writes in onKey.
        logs = SearchLogHelper.getSearchLogByType(1);
        logAdapter = new SearchLogAdapter(this, R.layout.item_layout_search_logs, logs);
        noticeAdapter = new SchoolNotificationAdapter(this, R.layout.item_layout_school_notice, notices);

        listView.setAdapter(logAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same ListView holds either adapter, so the current adapter decides whether
                // position indexes notices or logs.
                if (parent.getAdapter() instanceof SchoolNotificationAdapter) {
                    NotificationDetailActivity.jumpTo(NoticeSearchActivity.this, notices.get(position));
                } else if (parent.getAdapter() instanceof SearchLogAdapter) {
                    // setText here also runs afterTextChanged with the log text, before the
                    // presenter call below.
                    editText.setText(logs.get(position).getContent());
                    editText.setCursorVisible(true);
                    imgsearch.setVisibility(View.GONE);
                    setEditTextDrawable();
                    mPresenter.getSchoolMsgByChildID(logs.get(position).getContent(), "", "", "");
                }
            }
        });
    }

    @Override
    protected GetSchoolMsgPresenter onInitLogicImpl() {
        return new GetSchoolMsgPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_title_notice_cancle:
                finish();
                break;
            case R.id.edit_title_notice_search:
                // Tapping the box shows the cursor, hides the separate search icon and draws a
                // search icon inside the box on the left.
                editText.setCursorVisible(true);
                imgsearch.setVisibility(View.GONE);
                setEditTextDrawable();
                break;
        }
    }

    private void setEditTextDrawable() {
        Drawable drawable = ResUtils.getDrawable(R.drawable.icon_search_black);
        // setCompoundDrawables draws nothing unless bounds are set, so the minimum size is applied
        // first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        editText.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only Enter is handled here, once, on key down. Returning false leaves every key to the
        // default handling as well.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            String con = editText.getText().toString().trim();
            // Blank input, such as only spaces, is cleared from the box and answered with a toast
            // instead of a search.
            if (TextUtils.isEmpty(con)) {
                editText.setText("");
                showToast("请输入要搜索的内容");
            } else {
                String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
                // Saved under the stored phone number with type 1, so it shows up in this screen's
                // history, and stamped with the current time.
                SearchLog log = new SearchLog(phone, null, 1, TimeUtils.getCureentTime(), con);
                SearchLogHelper.insertOrReplace(log);
                mPresenter.getSchoolMsgByChildID(con, "", "", "");
                // Clearing the box runs afterTextChanged with empty text, which clears notices and
                // shows the history list; results that reach showSchoolMsgSucess after this point
                // switch the list to notices again.
                editText.setText("");
            }
        }
        return false;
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
        // Matching uses the text after StringUtils.replaceBlank, so input that reduces to nothing
        // counts as empty.
        con = StringUtils.replaceBlank(con);
        if (!TextUtils.isEmpty(con)) {
            // Local notices come first; the presenter is asked only when none match, and its
            // answer lands in showSchoolMsgSucess.
            List<Notification> list = NotifacationHelper.getNotificationByContent(con);
            if (list.size() > 0) {
                listView.setAdapter(noticeAdapter);
                notices.clear();
                notices.addAll(list);
                noticeAdapter.notifyDataSetChanged();
            } else {
                mPresenter.getSchoolMsgByChildID(con, "", "", "");
            }

        } else {
            notices.clear();
            // The history is read again so queries saved by onKey appear; a fresh adapter is built
            // because logs now points to a new list.
            logs = SearchLogHelper.getSearchLogByType(1);
            logAdapter = new SearchLogAdapter(this, R.layout.item_layout_search_logs, logs);
            listView.setAdapter(logAdapter);
            logAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void showSchoolMsgSucess(List<Notification> notices) {
        listView.setAdapter(noticeAdapter);
        this.notices.clear();
        this.notices.addAll(notices);
        noticeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The keyboard is closed whenever the screen leaves the foreground.
        KeyBoardUtils.closeKeybord(editText, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}

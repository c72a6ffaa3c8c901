/*
 * Shows the device's phone contacts in an alphabetical, searchable list and marks which of them
 * belong to registered users. initView sets up the views and starts an asynchronous contacts
 * query. onQueryComplete keeps only 11-digit numbers that do not start with 0, shows them, and
 * hands the numbers to findFriendByPhone. That method posts them to the server on a background
 * thread, copies each returned status and uid into the shared list, and sends message 55 so the
 * handler refreshes the adapter on the main thread. Tapping a contact opens one of two screens
 * depending on its status.
 */
package com.melvania.zz.addressbook;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.bean.ContactItem;
import com.melvania.zz.bean.UserInfo;
import com.melvania.zz.net.HttpConnection;
import com.melvania.zz.net.Request_TYPE;
import com.melvania.zz.task.BaseTask;
import com.melvania.zz.util.Constants;
import com.melvania.zz.util.Logger;
import com.melvania.zz.zhuichatactivity.UserItemActivity;
import com.melvania.zz.zhuichatactivity.UserItemNoZhuiActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddressBookActivity extends BaseActivity {

    private ListView sortListView;
    private SideBar sideBar;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * Numbers of the contacts kept in list, in the same order, rebuilt on each query result and
     * sent to the server.
     */
    private List<String> statusList;

    private TextView titleNext;
    private ImageView backBtn;

    private static final Uri uri = Uri.parse("content://com.android.contacts/data/phones");
    /**
     * onQueryComplete reads columns by index, so this order matters: 1 is the name, 2 the number
     * and 3 the sort key.
     */
    private static final String[] projection = {"_id", "display_name", "data1", "sort_key"};
    private AsyncQueryHandler queryHandler;
    /**
     * The single list shared by the adapter, the query callback and the background lookup thread,
     * which changes statuses in place.
     */
    private List<ContactItem> list;
    private CharacterParser characterParser;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addressbook);
        list = new ArrayList<ContactItem>();
        queryHandler = new MyAsyncQueryHandler(getContentResolver());
        initViews();
    }

    private void initViews() {
        characterParser = CharacterParser.getInstance();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        titleNext = (TextView) findViewById(R.id.tview_title);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        titleNext.setText("添加手机联系人");

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // Jumps to the first row of the touched letter; a result of -1 leaves the list
                // where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactItem mContent = (ContactItem) parent.getItemAtPosition(position);
                int status = mContent.getStatus();
                // Status 0 opens the non-user screen with the contact itself; any other status
                // passes its uid to searchFriends with this activity's handler, whose 505 case
                // opens the user screen.
                if (status == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ContactItem", mContent);
                    Intent intent = new Intent(AddressBookActivity.this, UserItemNoZhuiActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    flaguid = true;
                    searchFriends(AddressBookActivity.this, handler, mContent.getUid());
                }

            }
        });

        // The adapter wraps the same list object that onQueryComplete fills, so later refreshes
        // only need notifyDataSetChanged.
        adapter = new SortAdapter(this, list);
        sortListView.setAdapter(adapter);

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter gets the lowercased text. Names are matched by substring as stored,
                // so the lowercasing only matters for letters in the name or its spelling.
                filterData(s.toString().toLowerCase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // 执行异步查询，更新ui
        startQuery();
    }

    private void startQuery() {
        // Token 1 with no cookie, skipping rows with no number, sorted by sort_key with localized
        // collation so the list comes out in index order.
        queryHandler
                .startQuery(1, null, uri, projection, "data1 is not null", null, "sort_key COLLATE LOCALIZED asc");
    }

    private void setAdapter() {
        Logger.printOutToConsole("--setAdapter-list---" + list.toString());
        // The adapter is already set in initViews before the query starts, so this normally takes
        // the notify branch.
        if (adapter == null) {
            adapter = new SortAdapter(this, list);
            sortListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<ContactItem> filterDateList = new ArrayList<ContactItem>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter gives the adapter the full shared list object again rather than a
            // copy.
            filterDateList = list;
        } else {
            filterDateList.clear();
            for (ContactItem sortModel : list) {
                String name = sortModel.getName();
                // A contact matches if its name contains the text or if characterParser.getSelling
                // of the name starts with it.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        adapter.updateListView(filterDateList);
    }

    /**
     * 查找好友关系
     */
    public void findFriendByPhone(final List<String> phone) {
        new Thread() {
            public void run() {
                // A Looper is prepared so Toast.makeText can be called from this worker thread.
                // Both the early return and the normal end, including after an exception, quit it.
                Looper.prepare();
                try {
                    Gson gson = new Gson();
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("token", UserInfo.token);
                    map.put("contacts", "");
                    // The map serializes to {"token":...,"contacts":""}, and the "" is then
                    // replaced by the phone list as a JSON array. Two numbers therefore give
                    // "contacts":["...","..."].
                    String params = gson.toJson(map).replace("\"\"", gson.toJson(phone));
                    String s = Constants.BASE_API1 + "/user/searchContact.do?" + params;
                    HttpConnection http = new HttpConnection(s, Request_TYPE.POST, AddressBookActivity.this);
                    JSONObject jsonObject = http.getResponse().getJsonObj();
                    String success = jsonObject.getString("code");
                    if (success.equals("0")) {
                        String listjson = jsonObject.getString("results");
                        // Keeps the results text from the first '[' up to, but not including, its
                        // last character. For {"list":[...]} that leaves just the array [...].
                        listjson = listjson.substring(listjson.indexOf("["), listjson.length() - 1);
                        List<ContactBack> listback = gson.fromJson(listjson,
                                new TypeToken<List<ContactBack>>() {
                                }.getType());
                        if (listback == null || listback.size() <= 0) {
                            Looper.myLooper().quit();
                            return;
                        }
                        // Server entries are paired with list entries by position. Status and uid
                        // are copied only when the phones at the same index are equal, so a
                        // mismatched pair leaves the contact unchanged.
                        for (int i = 0; i < listback.size(); i++) {
                            ContactBack cback = listback.get(i);
                            ContactItem citem = list.get(i);
                            if (cback.getPhone().equals(citem.getPhone())) {
                                citem.setStatus(cback.getStatus());
                                citem.setUid(cback.getUid());
                            }
                        }

                        // Views must not be touched from this thread, so message 55 makes the
                        // main-thread handler redraw with the updated statuses.
                        Message msg = new Message();
                        msg.what = 55;
                        handler.sendMessage(msg);

                    } else if (success.equals("606")) { // 通信失败
                        Toast.makeText(AddressBookActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
                    } else if (success.equals("1")) {
                        Toast.makeText(AddressBookActivity.this, "获取信息失败!", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Looper.myLooper().quit();
            }

        }.start();
    }

    private void popupInputMethodWindow() {
        // A zero delay still runs after the current click has been handled. The keyboard is hidden
        // only when some view has focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) AddressBookActivity.this
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (AddressBookActivity.this.getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(AddressBookActivity.this.getCurrentFocus().getWindowToken(), 0);
            }
        }, 0);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.backBtn:
                // The keyboard is hidden before finish so it does not stay up over the previous
                // screen.
                popupInputMethodWindow();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Created without a Looper argument during activity construction, so it runs on the main
     * thread and may safely update views and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 505:
                    // Case 505 expects a UserInfo in obj and opens the registered-user screen with
                    // it.
                    UserInfo user = (UserInfo) msg.obj;
                    Intent intent = new Intent(AddressBookActivity.this, UserItemActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SoUserInfo", user);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 55:
                    adapter.updateListView(list);
                    break;

            }
        }
    };

    @Override
    protected void beforeEveryVisable() {}

    @Override
    protected void afterEveryInVisable() {}

    @Override
    protected void beforeDestory() {}

    @Override
    public void executeTaskResult(BaseTask task, Object data) {}

    private class MyAsyncQueryHandler extends AsyncQueryHandler {
        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // Each result replaces the previous contents, so a repeated query does not duplicate
            // rows.
            list.clear();
            statusList = new ArrayList<String>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContactItem item = new ContactItem();
                    item.setName(cursor.getString(1));
                    String number = Utils.formatNumber(cursor.getString(2));
                    item.setPhone(number);
                    item.setAlpha(Utils.formatAlpha(cursor.getString(3)));
                    // The length check runs first, so an empty number never reaches substring. For
                    // example, an 11-digit number beginning with 0 is skipped, and so is a
                    // 10-digit one.
                    if ((number.length() != 11) || ("0".equals(number.substring(0, 1)))) {
                        continue;
                    }
                    list.add(item);
                    statusList.add(number);
                }
                // With no usable numbers the server lookup is skipped. list is empty then too, so
                // the adapter is not refreshed either.
                if (statusList.size() <= 0) {
                    return;
                }
                findFriendByPhone(statusList);

            }

            // The list is shown right away with default statuses. The server lookup runs in
            // parallel and later refreshes the rows through message 55.
            if (list.size() > 0) {
                setAdapter();
            }

        }
    }

}

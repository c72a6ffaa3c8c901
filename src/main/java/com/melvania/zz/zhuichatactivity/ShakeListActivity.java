/*
 * Lists shake results stored in the local UserShake table. With a "size" extra of 0 or none, it
 * shows every stored row and a clear button. Otherwise it shows the size rows with the highest ids
 * and hides the button. Tapping a row opens a detail screen with that row's user info and type
 * "2". Clear deletes rows from the database and then empties the list the adapter shows.
 */
package com.melvania.zz.zhuichatactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.melvania.zz.BaseActivity;
import com.melvania.zz.R;
import com.melvania.zz.adapter.ListShakeAdapter;
import com.melvania.zz.bean.UserShake;
import com.melvania.zz.task.BaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇列表
 * 
 */
public class ShakeListActivity extends BaseActivity {

	private TextView tview_title;
	private ImageView backBtn;
	private Button right_btn;
	private ListView lview_nearby;
	private ListShakeAdapter adapter;
	/**
	 * The same object is handed to the adapter, so changes to it show up after
	 * notifyDataSetChanged.
	 */
	private List<UserShake> list;
	/**
	 * Number of users from the latest shake; 0 selects history mode.
	 */
	private int size;

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.right_btn:
			try {
				System.out.println((list == null));
				System.out.println(list.size());
				DbUtils db = DbUtils.create(this);
				db.configAllowTransaction(true);// 开启事务
				db.configDebug(false);// 不打印日志
				// The button is visible only when size is 0, so a tap from the screen takes the
				// deleteAll branch.
				if (size != 0) {
					for (UserShake us : list) {
						db.delete(UserShake.class,
								WhereBuilder.b("id", "=", us.getId()));
					}
				} else {
					db.deleteAll(list);
				}
				// Clearing the shared list and notifying the adapter empties the view without
				// reloading.
				list.clear();
				adapter.notifyDataSetChanged();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shakelist);
		DbUtils db = DbUtils.create(this);
		// This handle has transactions off and logging on; the clear handler creates its own with
		// the opposite settings.
		db.configAllowTransaction(false);// 关闭事务
		db.configDebug(true);// 打印日志
		backBtn = (ImageView) findViewById(R.id.backBtn);
		right_btn = (Button) findViewById(R.id.right_btn);
		tview_title = (TextView) findViewById(R.id.tview_title);
		tview_title.setText("摇到的历史");
		right_btn.setText("清空");
		backBtn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		lview_nearby = (ListView) findViewById(R.id.lview_nearby);
		size = this.getIntent().getIntExtra("size", 0);
		// For example, size 3 from ShakeActivity gives limit 3, offset 0, ordered by id
		// descending, which picks the three highest ids.
		if (size == 0) {
			right_btn.setVisibility(View.VISIBLE);
			try {
				list = db.findAll(UserShake.class);
				// findAll can return null for an empty table; an empty list is used instead so the
				// adapter and clear have a list.
				if (list == null) {
					list = new ArrayList<UserShake>();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			tview_title.setText("同一时刻摇的人");
			right_btn.setVisibility(View.GONE);
			try {
				list = db.findAll(Selector.from(UserShake.class).limit(size)
						.offset(0).orderBy("id", true));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		adapter = new ListShakeAdapter(instance, list);
		lview_nearby.setAdapter(adapter);
		lview_nearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the same list the adapter was built on.
				UserShake user = list.get(position);
				Intent intent = new Intent(ShakeListActivity.this,
						NearbyfFriendItemActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("SoUserInfo", user.gettUserInfo());
				bundle.putString("type", "2");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void beforeEveryVisable() {
	}

	@Override
	protected void afterEveryInVisable() {
	}

	@Override
	protected void beforeDestory() {
	}

	@Override
	public void executeTaskResult(BaseTask task, Object data) {
	}
}

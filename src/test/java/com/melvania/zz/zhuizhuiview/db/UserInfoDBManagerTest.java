package com.melvania.zz.zhuizhuiview.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.melvania.zz.bean.UserInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 好友表与聊天表的本地规则: 黑名单、备注、未读数、登录后清表 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoDBManagerTest {

	private UserInfoDBManager users;
	private SQLiteTemplate st;

	@Before
	public void setUp() throws Exception {
		// 单例随每个测试的新环境重建
		for (Class<?> c : new Class<?>[] { DBManager.class, UserInfoDBManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				// A static field whose type is its own class is taken to be the singleton; setting
				// it to null makes getInstance build a new one on this test's Application.
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// This is the current account: the rows inserted below belong to 100, and the lists are
		// filtered by it.
		UserInfo.uid = 100;
		users = UserInfoDBManager.getInstance(RuntimeEnvironment.getApplication(), false);
		st = SQLiteTemplate.getInstance(DBManager.getInstance(RuntimeEnvironment.getApplication()), false);
		st.createSqlTemplate();
		users.inserIntoUserInfo(Arrays.asList(friend(7, "小王"), friend(8, "小李")));
	}

	private static UserInfo friend(long id, String nickName) {
		UserInfo u = new UserInfo();
		u.setId(id);
		u.setNickName(nickName);
		u.setIszhuizhui(1);
		return u;
	}

	@Test
	public void blacklistedFriendLeavesTheFriendList() {
		users.addHei("7");
		assertTrue(users.isHei("7"));
		List<UserInfo> list = users.getUserInfoList("0", 1);
		assertEquals(1, list.size());
		assertEquals(8, list.get(0).getId());

		users.removeHei("7");
		assertFalse(users.isHei("7"));
		assertEquals(2, users.getUserInfoList("0", 1).size());
	}

	@Test
	public void friendsOfAnotherAccountAreNotMine() {
		UserInfo.uid = 200;
		assertTrue(users.getUserInfoList("0", 1).isEmpty());
		assertNull(users.getUserInfo(7L));
	}

	@Test
	public void remarkIsReadForTheConversationList() {
		assertNull(st.queryRemarkField("7"));
		users.modifyNickName("老王", "7");
		assertEquals("老王", st.queryRemarkField("7"));
		assertEquals("老王", users.getUserInfo(7L).getRemark());
	}

	@Test
	public void unreadCountCountsOnlyUnreadMessagesOfThatConversation() {
		insertChat(7, 1, 1);
		insertChat(7, 1, 1);
		insertChat(7, 1, 0);
		insertChat(7, 2, 1);
		insertChat(8, 1, 1);
		insertChat(7, 1, 1, 1);// 我发的、对方还没读的
		// Only the first two of the six rows count here: otherId 7, type 1, unread, and not sent
		// by me (is_com_meg 0).
		assertEquals(2, st.queryCount("100", "7", 1));
		assertEquals(1, st.queryCount("100", "7", 2));
		// This is the same conversation, but account 200 owns no rows.
		assertEquals(0, st.queryCount("200", "7", 1));
	}

	private void insertChat(long otherId, int type, int isHaveRead) {
		insertChat(otherId, type, isHaveRead, 0);
	}

	private void insertChat(long otherId, int type, int isHaveRead, int isComMeg) {
		ContentValues cv = new ContentValues();
		cv.put("is_com_meg", isComMeg);
		cv.put("userId", UserInfo.uid);
		cv.put("otherId", otherId);
		cv.put("type", type);
		cv.put("isHaveRead", isHaveRead);
		cv.put("body", "你好");
		assertTrue(st.insert("my_chat", cv) > 0);
	}

	@Test
	public void loginEmptiesTheFriendTable() {
		st.delete2Table();
		assertTrue(users.getUserInfoList("0", 1).isEmpty());
	}
}

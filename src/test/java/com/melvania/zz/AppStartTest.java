package com.melvania.zz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melvania.zz.zhuiactivity.LoginActivity;
import com.melvania.zz.zhuiactivity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherLeadsToLogin() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		welcome.findViewById(R.id.btn_welcome_login).performClick();
		Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
	}
}

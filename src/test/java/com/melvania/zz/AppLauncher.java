/*
 * Starts the app under Robolectric the way a launcher would. The application object comes from the
 * manifest, and the package manager supplies the launch intent, whose component class is built and
 * taken through setup. After the test servers are brought up, the launched activity's view tree is
 * walked recursively. Each visible text view with non-empty text is printed under its simple class
 * name, giving a text dump of the first screen.
 */
package com.melvania.zz;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 在 Robolectric 里启动追追: 由清单创建 MyApplication, 打开清单里的启动页, 打印屏幕上显示的内容。
 * 运行: stubs/servers.sh start && mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Servers.up();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent carries only a class name, so the class is loaded by reflection and
		// narrowed to Activity; asSubclass throws ClassCastException if the manifest's launcher
		// entry is not an activity.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Servers.focus(Robolectric.buildActivity(cls, launch).setup().get());
		System.out.println(app.getClass().getName() + " -> " + cls.getName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		// Returning before the children are visited means text inside a hidden or gone container
		// is never printed, even when the children themselves are VISIBLE.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

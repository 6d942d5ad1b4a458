/*
 * Checks the app's start as a user sees it. The package manager builds the launch intent from the
 * manifest, and that intent must name ActivityLauncher. The class named in it is then built
 * through the full lifecycle, and its welcome layout must show the register and login buttons. The
 * test finally renders the whole window into target/start-screen.png; native graphics mode makes
 * that drawing produce real pixels.
 */
package com.cylafen.cdoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cylafen.common.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher activity that the manifest names, through the Application it names. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

	@Test
	public void launcherShowsTheWelcomePagerWithRegisterAndLogin() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ComponentName component = launch.getComponent();
		assertEquals(ActivityLauncher.class.getName(), component.getClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(component.getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.func_layout).getVisibility());
		assertTrue(activity.findViewById(R.id.regist).isShown());
		assertTrue(activity.findViewById(R.id.login).isShown());

		View root = activity.getWindow().getDecorView();
		// The decor view's size comes from the layout pass that setup() ran; a zero width or
		// height would make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"));
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}

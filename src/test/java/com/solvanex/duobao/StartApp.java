/*
 * Creates the app's client service from the start request the application issued, then the main
 * activity, and lets queued work run for about three seconds. It then reads the home tab: print
 * walks its views depth first for visible text, and the whole window is drawn into a bitmap.
 */
package com.solvanex.duobao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvanex.duobao.component.service.ClientService;
import com.solvanex.duobao.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start command of the README, not a test: starts the app in its host against the stub server
 * that -Dduobao.server names, prints what the home tab shows and saves it to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		// Robolectric records the services the application asks to start without running them. The
		// intent of the first recorded start is handed to ClientService, so that service exists
		// before the main activity does.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(ClientService.class, service).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Makes 150 calls to idle with 20 ms of real sleep between them, about 3 seconds of wall
		// time, so server replies can arrive and be handled.
		for (int i = 0; i < 150; i++) {
			AppTest.idle();
			Thread.sleep(20);
		}
		View home = main.findViewById(R.id.duobao_ptr);
		System.out.println("== home tab, against " + System.getProperty("duobao.server"));
		print(home);
		View root = main.getWindow().getDecorView();
		// The NATIVE graphics mode makes this draw produce real pixels, and the bitmap takes the
		// window's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			System.out.println("no screenshot: " + e);
		}
	}

	private static void print(View view) {
		// A hidden or gone view skips its whole subtree, so no text inside it is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}

package com.solvanex.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solvanex.duobao.base.LogicFactory;
import com.solvanex.duobao.common.ClientConfig;
import com.solvanex.duobao.common.ClientGlobal;
import com.solvanex.duobao.base.UserLogic;
import com.solvanex.duobao.component.service.ClientService;
import com.solvanex.duobao.ui.MainActivity;
import com.solvanex.duobao.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ComponentController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared start for the app's tests: a fresh stub server on a free port, the app pointed at it,
 * and the screens the app starts opened the way the system would open them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String PHONE = "13800000000";
	protected StubServer server;
	protected ActivityController<MainActivity> mainController;
	private final List<ComponentController<?, ?>> opened = new ArrayList<>();

	@Before
	public void startServer() {
		System.setProperty("stub.countdown", "2");
		server = StubServer.start(0);
		System.setProperty("duobao.server", "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void stopAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).destroy();
			} catch (RuntimeException alreadyGone) {
			}
		}
		ClientService.detailHandler = null;
		ClientService.clearCountdownHandler();
		Util.setUserInfo(null);
		ClientConfig.user_phone = null;
		ClientGlobal.submitCarting = false;
		server.stop();
	}

	/** Starts what ClientApplication asked for (ClientService), then the launcher screen. */
	protected MainActivity startMain() {
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ClientService.class.getName(), service.getComponent().getClassName());
		opened.add(Robolectric.buildService(ClientService.class, service).create());
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		opened.add(mainController);
		idle();
		return mainController.get();
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		return c.get();
	}

	/** Opens the screen the app started last, checking that it is the expected one. */
	protected <T extends Activity> T next(Class<T> type) {
		Intent intent = nextIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	protected Intent nextIntent() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			fail("no screen was started");
		}
		return intent;
	}

	/** Runs the main looper until the condition holds, giving the network up to 10 s. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not reached");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the app's clock on, running what falls due. */
	protected static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Logs the seeded user in through UserLogic, as LoginActivity does, and loads the user. */
	protected void login() {
		UserLogic logic = LogicFactory.getLogicByClass(UserLogic.class);
		logic.login(PHONE, "123456");
		waitFor(Util::isLogined);
		logic.getUserInfo();
		waitFor(() -> Util.getUserInfo() != null);
	}

	protected static Fragment shownTab(FragmentActivity activity) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

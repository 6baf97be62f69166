/*
 * Runs AutoRedialService under Robolectric with a scripted phone. A canned call-log cursor
 * supplies the last call's duration, ShadowTelephonyManager supplies call-state changes, and the
 * shadow application records every ACTION_CALL the service starts. Each test sets the call log
 * first, then starts the service with the extras the screen sends, then feeds call states and
 * counts the dials. The traces show that the service dials once on start and dials again when a
 * call ends without going off-hook or with a 0-second log entry. It stops itself when the retries
 * run out or after an off-hook call with a nonzero duration.
 */
package velreto.app.autoredial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AutoRedialServiceTest {
	private Application app;
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Kept so that call() can change the phone's call state during a test.
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/** The phone's call log, newest row first: the host's, supplied here. */
	private void lastCallDuration(int seconds) {
		RoboCursor cursor = new RoboCursor();
		// One row holding the number and then the duration, registered for the call-log URI so any
		// query there returns it; it must be set before the call it describes ends.
		cursor.setResults(new Object[][] { { "95105105", seconds } });
		shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, cursor);
	}

	private ServiceController<AutoRedialService> start(int retryCount) {
		Intent intent = new Intent(app, AutoRedialService.class)
				.putExtra("PhoneNumber", "95105105").putExtra("RetryCount", retryCount);
		// Runs create() and then one start command with flags 0 and startId 1; the caller keeps
		// the controller to reach the service or to destroy it.
		return Robolectric.buildService(AutoRedialService.class, intent).create().startCommand(0, 1);
	}

	private int dials() {
		int count = 0;
		// Drains the recorded activity starts, so a second call counts only the dials made since
		// the first; every start must be a call to the same number.
		for (Intent call; (call = shadowOf(app).getNextStartedActivity()) != null; count++) {
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:95105105", call.getDataString());
		}
		return count;
	}

	private void call(int... states) {
		for (int state : states) {
			// Applies the states one at a time, so each transition, such as OFFHOOK then IDLE, is
			// seen separately.
			phone.setCallState(state);
		}
	}

	@Test
	public void redialsRetryCountPlusOneTimesThenStops() {
		lastCallDuration(0);
		AutoRedialService service = start(3).get();
		Notification notification = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(R.drawable.redial);
		assertEquals(R.drawable.redial, notification.icon);
		ShadowNotification shown = shadowOf(notification);
		assertEquals("电话重拨", shown.getContentTitle().toString());
		assertEquals("重拨次数：3", shown.getContentText().toString());
		// With a retry count of 3 and 0-second calls, the start dials once and the first three
		// OFFHOOK/IDLE cycles each redial, giving 4 dials; the fourth cycle ends the run, so the
		// service is still up before every cycle.
		for (int i = 0; i < 4; i++) {
			assertFalse(shadowOf(service).isStoppedBySelf());
			call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
		}
		assertEquals(4, dials());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stopsOnlyAfterAConnectedCall() {
		lastCallDuration(5);
		AutoRedialService service = start(3).get();
		// RINGING then IDLE never went off-hook, so the call counts as unanswered and is redialled
		// even though the log says 5 seconds: the start dial plus one redial gives 2.
		call(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);
		assertEquals(2, dials());
		assertFalse(shadowOf(service).isStoppedBySelf());
		// An off-hook call with a 5-second log entry ends the run without another dial.
		call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
		assertEquals(0, dials());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stoppingEndsTheRun() {
		// The call screen closing brings the activity back: the run goes on until it is left.
		ActivityController<AutoRedialActivity> screen = Robolectric
				.buildActivity(AutoRedialActivity.class).setup();
		screen.pause().stop().restart().start().resume();
		// Leaving the screen for the call and coming back must not stop the service.
		assertNull(shadowOf(app).getNextStoppedService());
		screen.pause().stop().destroy();
		assertEquals(AutoRedialService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		lastCallDuration(0);
		// Destroying the service right after start keeps the start dial but removes the
		// notification, and later call states start no more dials.
		start(3).destroy();
		assertEquals(1, dials());
		NotificationManager notifications = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(R.drawable.redial));
		call(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE);
		assertEquals(0, dials());
	}
}

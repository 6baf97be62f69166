/*
 * Runs a redial loop driven by call-state changes rather than by its own thread. onStart stores
 * the number and retry count from the intent, resets the dial counter, registers one TeleListener
 * and posts a notification. Each time the line goes IDLE the listener either stops the service or
 * dials again through PhoneCall. It stops once the dial count passes the retry count, or once the
 * newest call-log entry has a duration above zero after the line was picked up. onDestroy
 * unregisters the listener, clears the state and removes the notification.
 */
package velreto.app.autoredial;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class AutoRedialService extends Service {
	NotificationManager notificationManager;
	private int mRetryCount = 0;
	private int mDialedCount = 0;
	private String mPhoneNumber = "";
	private String mDebugLog = "";
	/**
	 * Set by an OFFHOOK report and cleared just before each dial, so it means the line was picked
	 * up since the last dial.
	 */
	private boolean mJustCall = false;
	private TeleListener mTeleListener;

	public void Log(String message) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void PhoneCall() {
		// Blocks the thread delivering the call-state change for 2 seconds before redialing.
		try {
			// Sleep for a while
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mJustCall = false;
		if (TextUtils.isEmpty(mPhoneNumber) == false) {

			Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNumber));
			call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(call);
		}
		// Counts even when the number is empty and nothing is dialed, so ShouldStop still ends the
		// loop.
		mDialedCount++;
	}

	private boolean ShouldStop() {
		// The strict comparison allows RetryCount + 1 dials: with RetryCount 2, dials happen at
		// counts 0, 1 and 2, and the IDLE after the third sees 3 > 2 and stops.
		return mDialedCount > mRetryCount;
	}

	private boolean LastCallSucceed() {
		if (!mJustCall)
			return false;
		String[] projection = new String[] { CallLog.Calls.NUMBER,
				CallLog.Calls.DURATION };

		ContentResolver cr = getContentResolver();
		// Sorting by date descending puts the newest call first; only its duration, column 1 of
		// the projection, is checked, and any positive value counts as success.
		Cursor cur = cr.query(CallLog.Calls.CONTENT_URI, projection, null,
				null, CallLog.Calls.DATE + " DESC");

		if (cur.moveToFirst()) {
			int duration = cur.getInt(1);
			if (duration > 0) {
				cur.close();
				return true;
			}

		}
		cur.close();
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startID) {
		super.onStart(intent, startID);
		mRetryCount = intent.getIntExtra("RetryCount", 0);
		String phoneNumber = intent.getStringExtra("PhoneNumber");
		if (phoneNumber != null) {
			mPhoneNumber = phoneNumber;
		}
		TelephonyManager telephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Reuse one listener so it can be unregistered later
		if (mTeleListener == null) {
			mTeleListener = new TeleListener(this);
		}
		// Each start resets the counter, so a new Start click begins a fresh run with the new
		// count.
		mDialedCount = 0;
		// PhoneCall is reached only from an IDLE report, so dialing begins when this listener sees
		// the line idle.
		telephonyMgr.listen(mTeleListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		Intent notificationIntent = new Intent(this, AutoRedialActivity.class);
		// SINGLE_TOP reuses the activity when it is already on top as the notification is tapped.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		// 这个地方能够定义图标，文字和通知显示的顺序
		Notification notification = new Notification(R.drawable.redial,
				"感谢使用AutoRedial,祝您新年快乐！", System.currentTimeMillis());

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);

		notification.setLatestEventInfo(this, "电话重拨", "重拨次数："
				+ mRetryCount, contentIntent);
		// 把notification从后台发出去
		notificationManager.notify(R.drawable.redial, notification);
	}

	@Override
	public void onDestroy() {
		// 关闭监听
		TelephonyManager telephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (mTeleListener != null) {
			// LISTEN_NONE unregisters the same instance created in onStart, so no later IDLE
			// report can trigger another dial.
			telephonyMgr.listen(mTeleListener, PhoneStateListener.LISTEN_NONE);
		}
		mDialedCount = 0;
		mRetryCount = 0;
		mPhoneNumber = "";
		// 清除notification
		notificationManager.cancel(R.drawable.redial);
		super.onDestroy();
	}

	class TeleListener extends PhoneStateListener {
		private AutoRedialService service;

		public TeleListener(AutoRedialService service) {
			this.service = service;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				service.Log("RINGING");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				service.Log("OFFHOOK");
				// Writes the outer service's flag, which LastCallSucceed checks on the next IDLE.
				mJustCall = true;
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				service.Log("IDLE");
				if (service.ShouldStop() || service.LastCallSucceed())
					service.stopSelf();
				else
					PhoneCall();
				break;
			}
		}
	}
}

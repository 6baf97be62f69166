/*
 * Collects a phone number and a retry count from two auto-complete fields, each offering a fixed
 * list of suggestions, and hands them to AutoRedialService, which does the dialing. The Start
 * button's click is the only place here that starts the service; invalid input shows the msg
 * string as a toast instead. Destroying the activity stops the service, so a redial run lasts only
 * while this activity exists.
 */
package velreto.app.autoredial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

public class AutoRedialActivity extends Activity implements View.OnClickListener {
	// List of phone numbers
	private static final String[] calls = {

			"95105105", "96020088", "073195105105", "075595105105",
			"073196020088", "075596020088", "02095105105", "02096020088", };
	// List of retry times
	private static final String[] times = { "10", "20", "30", "40", "50", "60",
			"70", "80", "90", "100", "200", "300", "500", "1000", "2000" };
	// Start and Stop buttons
	Button buttonStart, buttonStop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Check for updates, also over mobile data
		MobclickAgent.setUpdateOnlyWifi(false);
		MobclickAgent.update(this);
		setTitle(R.string.app_about);
		setContentView(R.layout.main);
		ArrayAdapter<String> callsAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, calls);
		ArrayAdapter<String> timesAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, times);
		// The suggestion lists only help with typing; any text the user enters is read back as-is
		// in onClick.
		AutoCompleteTextView pnumEdit = findViewById(R.id.EditText_phoneNumber);
		// Set phone number list
		pnumEdit.setAdapter(callsAdapter);
		AutoCompleteTextView retryEdit = findViewById(R.id.EditText_RetryCount);
		 // Set retry times list
		retryEdit.setAdapter(timesAdapter);

		buttonStart = findViewById(R.id.Button_Start);
		buttonStart.setOnClickListener(this);
	}

	/**
	 * Becoming visible leaves a redial run going: the call screen closing after each failed call
	 * brings this screen back, and the run must go on to its next retry.
	 */
	protected void onStart() {
		super.onStart();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Button_Start:
			AutoCompleteTextView pnumEdit = findViewById(R.id.EditText_phoneNumber);
			AutoCompleteTextView retryEdit = findViewById(R.id.EditText_RetryCount);
			String phoneNumber = pnumEdit.getText().toString();
			String times = retryEdit.getText().toString();
			if (TextUtils.isEmpty(times)) {
				Toast.makeText(this, R.string.msg, Toast.LENGTH_LONG).show();
			}
			try {
				// Integer.decode accepts decimal, 0x-prefixed hex and leading-zero octal, so "010"
				// yields 8; text that is not a number throws and lands in the catch below.
				Integer retryValue = Integer.decode(times);
				if (TextUtils.isEmpty(phoneNumber) || retryValue <= 0) {
					Toast.makeText(this, R.string.msg, Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent = new Intent(this, AutoRedialService.class);
					// These extra keys must match the names AutoRedialService.onStart reads; a
					// missing count falls back to 0 there.
					intent.putExtra("RetryCount", retryValue.intValue());
					intent.putExtra("PhoneNumber", phoneNumber);
					startService(intent);
				}
			} catch (Exception e) {
				Toast.makeText(this, R.string.msg, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		// Kept in step with the activity's own resume and pause so MobclickAgent sees each visible
		// span.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stopping the service before super ends any redial run; the service's onDestroy then
		// unregisters its call listener and removes its notification.
		stopService(new Intent(this, AutoRedialService.class));
		super.onDestroy();
	}
}

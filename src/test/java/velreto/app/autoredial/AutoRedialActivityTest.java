/*
 * Drives the redial screen through Robolectric. Each test builds the activity, fills the number
 * and retry-count fields, clicks Start, and then checks what the application recorded: either the
 * started service intent or the latest toast. Valid input must reach AutoRedialService as the
 * "PhoneNumber" string extra and the "RetryCount" int extra. Invalid input must start nothing and
 * show the R.string.msg toast.
 */
package velreto.app.autoredial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoRedialActivityTest {

	private AutoRedialActivity open() {
		// setup() runs the whole lifecycle from create to resume, so the views and their adapters
		// exist before a test reads them.
		return Robolectric.buildActivity(AutoRedialActivity.class).setup().get();
	}

	private Intent pressStart(AutoRedialActivity activity, String number, String times) {
		((AutoCompleteTextView) activity.findViewById(R.id.EditText_phoneNumber)).setText(number);
		((AutoCompleteTextView) activity.findViewById(R.id.EditText_RetryCount)).setText(times);
		activity.findViewById(R.id.Button_Start).performClick();
		Application app = RuntimeEnvironment.getApplication();
		// Takes the oldest service start the shadow application recorded, so the result is null
		// when the click started nothing, and each start is seen only once.
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void opensWithTitleSuggestionsAndStartButton() {
		AutoRedialActivity activity = open();
		assertEquals(activity.getString(R.string.app_about), activity.getTitle().toString());
		AutoCompleteTextView number = activity.findViewById(R.id.EditText_phoneNumber);
		// The number field offers 8 suggestions and the count field 15; the checks read the first
		// entry of one and the last entry of the other.
		assertEquals(8, number.getAdapter().getCount());
		assertEquals("95105105", number.getAdapter().getItem(0));
		AutoCompleteTextView times = activity.findViewById(R.id.EditText_RetryCount);
		assertEquals(15, times.getAdapter().getCount());
		assertEquals("2000", times.getAdapter().getItem(14));
		Button start = activity.findViewById(R.id.Button_Start);
		assertEquals(activity.getString(R.string.start), start.getText().toString());
	}

	@Test
	public void startHandsNumberAndCountToTheService() {
		Intent started = pressStart(open(), "95105105", "2");
		assertEquals(AutoRedialService.class.getName(), started.getComponent().getClassName());
		assertEquals("95105105", started.getStringExtra("PhoneNumber"));
		// getIntExtra falls back to 0, so a count that was sent as a string or left out fails
		// against 2.
		assertEquals(2, started.getIntExtra("RetryCount", 0));
	}

	@Test
	public void badInputShowsMessageAndStartsNothing() {
		AutoRedialActivity activity = open();
		// An empty number, an empty count, a non-numeric count and a zero count must each be
		// rejected; one activity is reused for all four cases.
		String[][] cases = { { "", "2" }, { "95105105", "" }, { "95105105", "abc" },
				{ "95105105", "0" } };
		for (String[] input : cases) {
			// Clears the toasts from the previous case, so the assertion below sees only this
			// press's message.
			ShadowToast.reset();
			assertNull(input[0] + "/" + input[1], pressStart(activity, input[0], input[1]));
			assertEquals(activity.getString(R.string.msg), ShadowToast.getTextOfLatestToast());
		}
	}
}

/* Stand-in for the embedded zxing CaptureActivity (a camera scanner, a device), written for this app: it returns no scan. */
package zxing.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * There is no camera scanner, so the screen ends at once with RESULT_CANCELED and no "SCAN_RESULT".
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}

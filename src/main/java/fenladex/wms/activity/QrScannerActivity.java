/*
 * Empty activity with no behavior beyond the platform Activity.
 */
package fenladex.wms.activity;

import android.app.Activity;

public final class QrScannerActivity extends Activity {
}

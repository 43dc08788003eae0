// Stand-in for the BazaarPay SDK's payment screen (no registry serves the SDK): no payment can be
// made here, so it finishes at once with RESULT_CANCELED (unpaid).
package ir.bridavio.bazaarpay.launcher.normal;

import android.app.Activity;
import android.os.Bundle;

public class BazaarPayActivity extends Activity {
    static final String PAYMENT_URL = "paymentUrl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

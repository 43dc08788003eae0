// Stand-in for the BazaarPay SDK's payment launcher (no registry serves the SDK): it opens the
// stand-in payment screen, which answers unpaid; the result is whether the payment succeeded.
package ir.bridavio.bazaarpay.launcher.normal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.activity.result.contract.ActivityResultContract;

public class StartBazaarPay extends ActivityResultContract<BazaarPayOptions, Boolean> {
    @Override
    public Intent createIntent(Context context, BazaarPayOptions options) {
        return new Intent(context, BazaarPayActivity.class).putExtra(BazaarPayActivity.PAYMENT_URL, options.paymentUrl);
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        return resultCode == Activity.RESULT_OK;
    }
}

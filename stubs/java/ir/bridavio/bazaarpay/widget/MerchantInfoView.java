// Stand-in for the payment SDK's MerchantInfoView widget (ir.bridavio.bazaarpay, no registry serves it): a plain
// FrameLayout, so that the SDK's view bindings compile and bind.
package ir.bridavio.bazaarpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MerchantInfoView extends FrameLayout {
    public MerchantInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the payment SDK's CurrentBalanceView widget (ir.bridavio.bazaarpay, no registry serves it): a plain
// FrameLayout, so that the SDK's view bindings compile and bind.
package ir.bridavio.bazaarpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CurrentBalanceView extends FrameLayout {
    public CurrentBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

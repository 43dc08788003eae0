// Stand-in for the payment SDK's SpinKitView widget (ir.bridavio.bazaarpay, no registry serves it): a plain
// ProgressBar, so that the SDK's view bindings compile and bind.
package ir.bridavio.bazaarpay.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

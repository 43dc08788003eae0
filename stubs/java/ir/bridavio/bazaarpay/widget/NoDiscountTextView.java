// Stand-in for the payment SDK's NoDiscountTextView widget (ir.bridavio.bazaarpay, no registry serves it): a plain
// AppCompatTextView, so that the SDK's view bindings compile and bind.
package ir.bridavio.bazaarpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class NoDiscountTextView extends AppCompatTextView {
    public NoDiscountTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the payment SDK's RTLImageView widget (ir.bridavio.bazaarpay, no registry serves it): a plain
// AppCompatImageView, so that the SDK's view bindings compile and bind.
package ir.bridavio.bazaarpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class RTLImageView extends AppCompatImageView {
    public RTLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

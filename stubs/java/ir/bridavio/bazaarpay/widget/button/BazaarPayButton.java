// Stand-in for the payment SDK's BazaarPayButton widget (ir.bridavio.bazaarpay, no registry serves it): a plain
// AppCompatButton, so that the SDK's view bindings compile and bind.
package ir.bridavio.bazaarpay.widget.button;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

public class BazaarPayButton extends AppCompatButton {
    public BazaarPayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

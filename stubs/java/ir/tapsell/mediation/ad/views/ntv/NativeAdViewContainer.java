// Stand-in for the Tapsell mediation SDK's app API (no registry serves it): the layout a native ad's template is put in.
package ir.tapsell.mediation.ad.views.ntv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdViewContainer extends FrameLayout {
    public NativeAdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

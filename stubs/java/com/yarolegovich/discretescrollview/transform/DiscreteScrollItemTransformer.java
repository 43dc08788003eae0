// Stand-in for discrete-scrollview's item transformer type
// (com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    /** position: the item's offset from the centre in item widths, -1 (left) .. 0 (centred) .. 1 (right). */
    void transformItem(View item, float position);
}

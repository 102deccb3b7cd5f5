/* Stand-in for the Wearable support library's BoxInsetLayout, which no registry here serves. */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A plain FrameLayout, unlike the library's, which applies layout_box.
 */
public class BoxInsetLayout extends FrameLayout {
    public BoxInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

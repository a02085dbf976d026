/*
 * Adds detach notification to the touch-intercepting view by calling the inherited detachCallback,
 * if set.
 */
package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可以处理view绑定和解除绑定时候的view
 */

public abstract class DetachAwareView extends InterceptTouchView {

    public DetachAwareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onDetachedFromWindow() {
        // The superclass runs first, so the detach is finished before the callback is called.
        super.onDetachedFromWindow();

        if (null != detachCallback) {
            detachCallback.onDetached();
        }
    }
}

/*
 * Decides per touch event whether the display view claims the gesture.
 */
package ad.mobo.base.interfaces;

import android.view.MotionEvent;

/**
 * 是否拦截点击
 */

public interface TouchInterceptor {

    public boolean intercept(MotionEvent event);
}

/*
 * Receives each touch event an InterceptTouchView passes through interception.
 */
package ad.mobo.base.interfaces;

import android.view.MotionEvent;

/**
 * 点击事件处理
 */

public interface TouchHandler {

    void handleTouch(MotionEvent event);
}

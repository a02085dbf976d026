/*
 * Concrete detach-aware display view whose touch hooks do nothing, so the objects from setHandler
 * and setIntercepter are bypassed and the children keep each gesture.
 */
package ad.mobo.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 信息流广告通用view，不处理也不拦截点击事件
 */

public class NativeNoControllView extends DetachAwareView {

    public NativeNoControllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void handleTouch(MotionEvent event) {

    }

    @Override
    public boolean intercept(MotionEvent event) {
        return false;
    }
}

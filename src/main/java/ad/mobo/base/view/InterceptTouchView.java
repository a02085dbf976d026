/*
 * Implements the touch hooks of AbsNativeDisplayView by passing them to pluggable objects. Every
 * intercepted event goes to touchHandler, and touchInterceptor decides whether to claim it. Either
 * one may be null, in which case events are ignored and nothing is intercepted.
 */
package ad.mobo.base.view;

import ad.mobo.base.interfaces.TouchHandler;
import ad.mobo.base.interfaces.TouchInterceptor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以拦截点击事件的view
 */

public class InterceptTouchView extends AbsNativeDisplayView {


    /**
     * 点击事件处理器
     */
    public TouchHandler touchHandler;

    /**
     * 拦截点击事件
     */
    public TouchInterceptor touchInterceptor;

    public InterceptTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void handleTouch(MotionEvent event) {
        if (null != touchHandler) {
            this.touchHandler.handleTouch(event);
        }
    }

    /**
     * 是否拦截点击事件
     */
    @Override
    public boolean intercept(MotionEvent event) {
        // A null interceptor yields false, so the children keep the gesture.
        if (null != touchInterceptor && touchInterceptor.intercept(event)) {
            return true;
        }
        return false;
    }

    public void setHandler(TouchHandler touchHandler) {
        this.touchHandler = touchHandler;
    }

    public void setIntercepter(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }
}

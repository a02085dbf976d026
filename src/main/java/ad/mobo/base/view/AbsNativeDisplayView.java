/*
 * Base FrameLayout for a native ad that sees every touch before its children do. Each event goes
 * to handleTouch first, and then intercept decides whether this view takes the gesture. Subclasses
 * supply handleTouch and intercept. They may also override the getters, which return null by
 * default, to expose the title, description, call-to-action, tag and container views.
 */
package ad.mobo.base.view;

import ad.mobo.base.AppUtils;
import ad.mobo.base.bean.AdInfo;
import ad.mobo.base.interfaces.DetachCallback;
import ad.mobo.base.interfaces.MediaSizeAdapter;
import ad.mobo.base.interfaces.TouchHandler;
import ad.mobo.base.interfaces.TouchInterceptor;
import ad.mobo.base.manager.SingletonHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 信息流广告view
 */

public abstract class AbsNativeDisplayView extends FrameLayout implements TouchHandler, TouchInterceptor {


    /***
     * 上报的具体实例
     */
    public AdInfo adInfo;

    public MediaSizeAdapter mediaSizeAdapter;

    public DetachCallback detachCallback;

    public AbsNativeDisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The empty body drops child requests, so onInterceptTouchEvent keeps running for every event
     * even while a child is scrolling.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        //忽略子view禁止拦截的请求
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        // On ACTION_DOWN the interceptor still runs, so it sees the start of the gesture, but its
        // answer is discarded and the down event goes to the children. From the next event on, a
        // true result makes the children receive ACTION_CANCEL, and this view takes the rest of
        // the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            intercept(ev);
        } else {
            if (intercept(ev)) {
                return true;
            }
        }

        if (MotionEvent.ACTION_UP == ev.getActionMasked()) {
            synchronized (SingletonHolder.INSTANCE) {
            }

        }

        return super.onInterceptTouchEvent(ev);
    }

    public TextView getTitleView(){
        return null;
    }

    public TextView getDesView(){
        return null;
    }

    public TextView getCtaView(){
        return null;
    }

    public ImageView getTagView(){
        return null;
    }

    public ViewGroup getChoiceContainer(){
        return null;
    }

    public ViewGroup getIconContainer(){
        return null;
    }

    public ViewGroup getContentContainer(){
        return null;
    }

    /**
     * 广告展示尺寸调整的适配器
     */
    public void setMediaSizeAdapter(MediaSizeAdapter mediaSizeAdapter) {
        this.mediaSizeAdapter = mediaSizeAdapter;
    }

    public void setNativeResponseInfo(AdInfo adInfo) {
        if (null != adInfo) {
            this.adInfo = adInfo;
            throw null;
        }
        // A null adInfo only logs, and the current field stays unchanged.
        AppUtils.logDebug("AbsNativeDisplayView", "not valid ad info");
    }

    public AdInfo getInfo(){
        return null;
    }
}

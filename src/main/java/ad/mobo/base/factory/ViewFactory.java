/*
 * Holds two process-wide registries keyed by name, one of handler classes and one of
 * DetachCallback implementations. Each map is created on its first registration. Registering a
 * name again replaces the stored class, unlike LoaderFactory, which keeps the first.
 */
package ad.mobo.base.factory;

import ad.mobo.base.interfaces.DetachCallback;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 管理view相关类注册的工厂类
 */
public class ViewFactory {

    public static final ViewFactory INSTANCE = new ViewFactory();

    public HashMap<String, Class<? extends Object>> handlerClasses;

    public HashMap<String, Class<? extends DetachCallback>> callbackClasses;

    /**
     * handler和数据源的组合注册
     */
    public void registerHandler(String handlerName, Class<? extends Object> handlerClass) {
        // A null or empty name is ignored silently, and the map may stay null.
        if (!TextUtils.isEmpty(handlerName)) {
            if (null == handlerClasses) {
                handlerClasses = new HashMap<>();
            }
            handlerClasses.put(handlerName, handlerClass);
        }
    }

    /**
     * 注册view的回调
     */
    public void registerCallback(String className, Class<? extends DetachCallback> callbackClass) {
        // A null or empty name is skipped the same way, so no callback is recorded.
        if (!TextUtils.isEmpty(className)) {
            if (null == callbackClasses) {
                callbackClasses = new HashMap<>();
            }
            callbackClasses.put(className, callbackClass);
        }
    }
}

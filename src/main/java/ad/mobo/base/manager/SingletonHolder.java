/*
 * Provides one shared instance that AbsNativeDisplayView uses as a lock object.
 */
package ad.mobo.base.manager;

/**
 * 单例创建
 */
public class SingletonHolder {

    public static final SingletonHolder INSTANCE = new SingletonHolder();
}

/*
 * Abstract adapter with two type parameters that holds one public data value and must implement
 * onDetached.
 */
package ad.mobo.base.adapter;

import ad.mobo.base.interfaces.DetachCallback;

/**
 * 解析传入的数据进行view估值
 */
public abstract class BaseAdapter<T, V> implements DetachCallback {

    public T data;

}

package ad.mobo.base.adapter;

/***
 * 原始数据，解析成中间层
 */

public abstract class GenericAdapter<T> {
}

package ad.mobo.base.interfaces;

/**
 * 标记类
 */
public interface AdMarker {
}

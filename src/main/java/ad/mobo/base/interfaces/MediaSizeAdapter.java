package ad.mobo.base.interfaces;

/**
 * 实现该接口，预定尺寸
 */
public interface MediaSizeAdapter {
}

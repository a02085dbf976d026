package ad.mobo.base.request;

/**
 * 信息流广告api
 */

public abstract class NativeAdRequest extends AdRequest {
}

package ad.mobo.base.request;

/**
 * 将原始https请求命名为广告请求
 */

public abstract  class AdRequest {

}

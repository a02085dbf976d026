package ad.mobo.base.bean;

/**
 * 占位，预留
 */
public class AdInfo {
}

// Stand-in for the TopOn ad SDK (an ad service): no real ad, no request.
package com.anythink.core.api;

/**
 * Why a load or a show failed.
 */
public class AdError {
    public String code;
    public String desc;
    public String detail;

    public AdError(String code, String desc, String detail) {
        this.code = code;
        this.desc = desc;
        this.detail = detail;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFullErrorInfo() {
        return "code[ " + code + " ], desc[ " + desc + " ], detail[ " + detail + " ]";
    }

    @Override
    public String toString() {
        return getFullErrorInfo();
    }
}

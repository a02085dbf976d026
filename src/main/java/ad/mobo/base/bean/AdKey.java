/*
 * Identifies an ad loader by source and ad type, with value equality so it can serve as a HashMap
 * key.
 */
package ad.mobo.base.bean;

import android.text.TextUtils;

public class AdKey {

    public String source;
    public String adType;

    public AdKey(String source, String adType) {
        this.source = source;
        this.adType = adType;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdKey)) {
            return false;
        } else {
            AdKey another = (AdKey) obj;
            // TextUtils.equals treats two nulls as equal, so keys whose fields are both null still
            // match.
            return TextUtils.equals(source, another.source) && TextUtils.equals(adType, another.adType);
        }
    }

    @Override
    public int hashCode() {
        // Equal keys yield equal hashes, because each null field is skipped the same way equals
        // compares it.
        int result = 0;
        if (null != source) {
            result = source.hashCode();
        }

        if (null != adType) {
            result = adType.hashCode() * 31;
        }
        return result;
    }
}

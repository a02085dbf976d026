package ad.mobo.base.bean;

import android.text.TextUtils;

public class AdKey {

    public String adType;
    public String placementId;

    public AdKey(String adType, String placementId) {
        this.adType = adType;
        this.placementId = placementId;
    }

    /**
     * Two null fields count as equal, because TextUtils.equals treats null and null as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdKey)) {
            return false;
        } else {
            AdKey another = (AdKey) obj;
            return TextUtils.equals(adType, another.adType) && TextUtils.equals(placementId, another.placementId);
        }
    }

    /**
     * Keys that are equal under equals get the same hash, so AdKey works as a HashMap key.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (null != adType) {
            result = adType.hashCode();
        }

        if (null != placementId) {
            result = placementId.hashCode() * 31;
        }
        return result;
    }
}

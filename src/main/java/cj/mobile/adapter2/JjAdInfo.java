package cj.mobile.adapter2;

import com.jajepay.open.IncentiveAd;

/**
 * A "jj" (Jajepay) reward ad.
 */
public class JjAdInfo {
    public IncentiveAd incentiveAd;
    public boolean isServiceShow;
    public String userId;
    public String extend;
}

package cj.mobile.adapter2;

import cj.mobile.entity.SupplyAdData;

/**
 * A "sup" reward ad from the own supply.
 */
public class SupplyAdInfo {
    public SupplyAdData adData;
    public boolean isServiceShow;
    public String userId;
    public String extend;
}

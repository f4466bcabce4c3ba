package cj.mobile.entity;

/**
 * One own-supply ad: bean is the ad as JSON text, handed to SupplyVideoActivity.
 */
public class SupplyAdData {
    public String bean;
    public String cjPosId;
    public String requestId;
}

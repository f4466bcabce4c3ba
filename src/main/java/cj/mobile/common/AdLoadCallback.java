package cj.mobile.common;

/**
 * Result of one platform load inside a facade's waterfall or bidding round.
 */
public interface AdLoadCallback {
    void onSuccess(String platform, String adId, int price);

    void onError(String platform, String adId);
}

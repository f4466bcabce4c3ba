package cj.mobile.common;

/**
 * Counts the loads of one ad facade. A callback made by wrap passes results on only while no later
 * load has started, so answers still owed to an earlier load are dropped.
 */
public class LoadRound {
    public int current;

    public AdLoadCallback wrap(final AdLoadCallback target) {
        final int round = current;
        return new AdLoadCallback() {
            @Override
            public void onSuccess(String platform, String adId, int price) {
                if (round == current) {
                    target.onSuccess(platform, adId, price);
                }
            }

            @Override
            public void onError(String platform, String adId) {
                if (round == current) {
                    target.onError(platform, adId);
                }
            }
        };
    }
}

package cj.mobile.common;

import java.io.IOException;

/**
 * Counts the loads of one ad facade. A callback made by wrap passes results on only while no later
 * load has started, so answers and config replies still owed to an earlier load are dropped.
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

    public HttpCallback wrap(final HttpCallback target) {
        final int round = current;
        return new HttpCallback() {
            @Override
            public void onFailure(IOException e) {
                if (round == current) {
                    target.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String response) {
                if (round == current) {
                    target.onSuccess(response);
                }
            }
        };
    }
}

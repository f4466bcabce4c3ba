// Stand-in for the Hailiang ad SDK (not served): called members only, every load reports no fill.
package com.hailiang.advlib.core;

import android.os.Bundle;

public class AdRequestParam {
    public interface ADLoadListener {
        void onADLoaded(IMultiAdObject ad);

        void onAdFailed(String message);
    }

    public interface ADInteractionListener {
        void onADExposed();

        void onAdClick();

        void onAdClose(Bundle bundle);

        void onAdFailed(String message);
    }

    public interface ADRewardVideoListener {
        void onAdShow(Bundle bundle);

        void onAdClick(Bundle bundle);

        void onAdClose(Bundle bundle);

        void onVideoComplete(Bundle bundle);

        void onReward(Bundle bundle);
    }

    final ADLoadListener loadListener;

    AdRequestParam(ADLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public static class Builder {
        private ADLoadListener loadListener;

        /**
         * The slot ID and ad type are dropped; a built request keeps only its load listener, which
         * fails the same way for any slot.
         */
        public Builder adslotID(String slotId) {
            return this;
        }

        public Builder adType(int type) {
            return this;
        }

        public Builder adLoadListener(ADLoadListener listener) {
            this.loadListener = listener;
            return this;
        }

        public AdRequestParam build() {
            return new AdRequestParam(loadListener);
        }
    }
}

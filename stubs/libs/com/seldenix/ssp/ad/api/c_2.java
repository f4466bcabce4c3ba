// Stand-in for the seldenix ad SDK entry point (its names are minified) (not served): called members only, every load reports no fill.
package com.seldenix.ssp.ad.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.seldenix.ssp.ad.api.reward.SARewardVideoAdLoadListener;
import com.seldenix.ssp.ad.api.splash.SASplashAdLoadListener;
import com.seldenix.ssp.ad.event.AdnTypeEnum;
import com.seldenix.ssp.ad.event.CurrencyEnum;
import com.seldenix.ssp.ad.event.LoseReasonEnum;

/** The ad loader: d loads a splash, p a reward video; both report no fill. */
public class c_2 {
    public void d(e slot, Object extra, int timeout, final SASplashAdLoadListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.CODE, NoFill.MSG);
            }
        });
    }

    public void p(e slot, final SARewardVideoAdLoadListener listener) {
        NoFill.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(NoFill.CODE, NoFill.MSG);
            }
        });
    }

    /** Nothing loaded, so nothing is shown. */
    public void i(ViewGroup container) {
    }

    public void g(Activity activity) {
    }

    public void l(Activity activity) {
    }

    public void r(int price, CurrencyEnum currency, AdnTypeEnum adnType, Object extra) {
    }

    public void f(int price, CurrencyEnum currency, AdnTypeEnum adnType, LoseReasonEnum reason, Object extra) {
    }
}

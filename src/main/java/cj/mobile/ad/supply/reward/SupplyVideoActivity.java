package cj.mobile.ad.supply.reward;

import android.app.Activity;

/**
 * The own-supply reward video screen; this build has no supply server, so no ad data reaches it.
 */
public class SupplyVideoActivity extends Activity {
}

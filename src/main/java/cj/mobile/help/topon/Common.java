package cj.mobile.help.topon;

import cj.mobile.CJInterstitial;
import cj.mobile.CJSplash;

import java.util.HashMap;
import java.util.Map;

/**
 * The TopOn adapters' shared state: the ads loaded for a bid and whether each bid load filled, per
 * placement id.
 */
public class Common {
    public static Map<String, CJSplash> cjSplashMap = new HashMap<>();
    public static Map<String, CJInterstitial> cjInterstitialMap = new HashMap<>();
    public static Map<String, Boolean> isLoadBidding = new HashMap<>();
}

package cj.mobile.sup;

public class SupInterstitialAd {
}

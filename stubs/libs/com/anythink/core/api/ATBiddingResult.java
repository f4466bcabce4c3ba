// Stand-in for the TopOn ad SDK (not served): called members only, every load reports no fill.
package com.anythink.core.api;

public class ATBiddingResult {
    public final boolean isSuccess;
    public final double price;
    public final String errorMsg;

    private ATBiddingResult(boolean isSuccess, double price, String errorMsg) {
        this.isSuccess = isSuccess;
        this.price = price;
        this.errorMsg = errorMsg;
    }

    public static ATBiddingResult success(double price, String token, Object notice, ATAdConst.CURRENCY currency) {
        return new ATBiddingResult(true, price, "");
    }

    public static ATBiddingResult fail(String errorMsg) {
        return new ATBiddingResult(false, 0, errorMsg);
    }
}

/*
 * A mutable bean with the implicit no-argument constructor and one setter per field, the shape a
 * setter-based JSON binder needs to fill it; all five values, amount and expired included, stay as
 * unparsed strings and may be null.
 */
package com.callebex.bean;

/**
 * 新优惠券（getNewCoupon 的 result，NewCouponDialog 展示）。
 */
public class NewCoupon {
    private String cid;
    private String title;
    private String description;
    private String expired;
    private String amount;

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getExpired() { return expired; }
    public void setExpired(String expired) { this.expired = expired; }
    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }
}

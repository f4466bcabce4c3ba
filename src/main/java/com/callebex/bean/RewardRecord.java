/*
 * Unchanging record of one invitation: when it happened and which account was invited, both set
 * only by the constructor.
 */
package com.callebex.bean;

public class RewardRecord {

    private String invite_time;
    private String invited_account;

    public RewardRecord(String invite_time,  String invited_account) {
        this.invite_time = invite_time;

        this.invited_account = invited_account;
    }

    public String getInvite_time() {
        return invite_time;
    }

    public String getInvited_account() {
        return invited_account;
    }
}

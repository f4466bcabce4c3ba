/*
 * Groups a list of flow records under three identifiers (flowid, gid, uid) in a plain mutable
 * holder with getters and setters.
 */
package com.ll.core.rule.bean;

import java.util.ArrayList;
import java.util.List;

public class ShouXinReport {

    String flowid;
    String gid;
    String uid;
    /**
     * Starts as an empty ArrayList, so getInfo returns a non-null list until setInfo stores
     * something else.
     */
    List<ShouXinItem> info = new ArrayList<>();

    public ShouXinReport() {
    }

    public String getFlowid() {
        return flowid;
    }

    public String getGid() {
        return gid;
    }

    /**
     * Returns the stored list itself, so adding to the result changes this report.
     */
    public List<ShouXinItem> getInfo() {
        return info;
    }

    public String getUid() {
        return uid;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setInfo(List<ShouXinItem> info) {
        this.info = info;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

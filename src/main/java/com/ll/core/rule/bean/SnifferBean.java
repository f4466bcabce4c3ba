/*
 * Carries one flow's identifiers: a flag, NAT and target IP strings, a numeric flow id, an exit
 * value and a flow level, each read and written through plain accessors.
 */
package com.ll.core.rule.bean;

public class SnifferBean {
    /**
     * Defaults to "B". nat_ip and target_ip start null, and the numeric fields start at zero.
     */
    String flag = "B";
    String nat_ip;
    String target_ip;
    long flow_id;
    int exit = 0;
    int flow_level;

    public SnifferBean() {
    }

    public int getExit() {
        return exit;
    }

    public String getFlag() {
        return flag;
    }

    public long getFlow_id() {
        return flow_id;
    }

    public int getFlow_level() {
        return flow_level;
    }

    public String getNat_ip() {
        return nat_ip;
    }

    public String getTarget_ip() {
        return target_ip;
    }

    public void setExit(int exit) {
        this.exit = exit;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setFlow_id(long flow_id) {
        this.flow_id = flow_id;
    }

    public void setFlow_level(int flow_level) {
        this.flow_level = flow_level;
    }

    public void setNat_ip(String nat_ip) {
        this.nat_ip = nat_ip;
    }

    public void setTarget_ip(String target_ip) {
        this.target_ip = target_ip;
    }
}

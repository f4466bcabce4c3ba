/*
 * Holds one network-flow record as plain strings: destination details (domain, ip, port,
 * protocol), the owning process, a flow group and offset, a matched rule, and uplink and downlink
 * rate and traffic figures. Each field is package-private and has a getter and a setter that store
 * and return the value unchanged, with no validation or conversion. Numbers are kept as text, so
 * callers that need arithmetic parse them themselves.
 */
package com.ll.core.rule.bean;

public class ShouXinItem {

    String domain;
    String flow_group;
    String flow_offset;
    String ip;
    /**
     * Starts as an empty string rather than null, so a record that is never given a rule reads
     * back as "".
     */
    String matching_rule = "";
    String port;
    String process;
    String protocol;
    /**
     * The four rate and traffic fields start as the text "0", so an item built with the
     * no-argument constructor reports zero until a setter overwrites it. The other string fields
     * start null.
     */
    String downlink_rate = "0";
    String downlink_traffic = "0";
    String uplink_rate = "0";
    String uplink_traffic = "0";

    public ShouXinItem() {
    }


    public String getDomain() {
        return domain;
    }

    public String getDownlink_rate() {
        return downlink_rate;
    }

    public String getDownlink_traffic() {
        return downlink_traffic;
    }

    public String getFlow_group() {
        return flow_group;
    }

    public String getFlow_offset() {
        return flow_offset;
    }

    public String getIp() {
        return ip;
    }

    public String getMatching_rule() {
        return matching_rule;
    }

    public String getPort() {
        return port;
    }

    public String getProcess() {
        return process;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getUplink_rate() {
        return uplink_rate;
    }

    public String getUplink_traffic() {
        return uplink_traffic;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDownlink_rate(String downlink_rate) {
        this.downlink_rate = downlink_rate;
    }

    public void setDownlink_traffic(String downlink_traffic) {
        this.downlink_traffic = downlink_traffic;
    }

    public void setFlow_group(String flow_group) {
        this.flow_group = flow_group;
    }

    public void setFlow_offset(String flow_offset) {
        this.flow_offset = flow_offset;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Accepts null, which replaces the empty-string default.
     */
    public void setMatching_rule(String matching_rule) {
        this.matching_rule = matching_rule;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setUplink_rate(String uplink_rate) {
        this.uplink_rate = uplink_rate;
    }

    public void setUplink_traffic(String uplink_traffic) {
        this.uplink_traffic = uplink_traffic;
    }
}

/*
 * Holds one measurement record for an entry and exit pair: entry IP and port, exit address and IP,
 * three delay values, and three loss values, each set labelled A, B and C. Every field is set
 * through the single ten-argument constructor and can be changed later with the setters.
 */
package com.callebex.bean;

public class EEReport {
    /**
     * The fields are package-private, so other classes in com.callebex.bean can read and write
     * them without the accessors.
     */
    int delayA;
    int delayB;
    int delayC;
    String enterIp;
    int enterPort;
    int lostA;
    int lostB;
    int lostC;
    String outAddr;
    String outIp;

    /**
     * The argument order differs from the field order: entry IP, entry port, exit address, exit
     * IP, then the three delays, then the three losses. Swapping two int arguments still compiles.
     */
    public EEReport(String enterIp, int enterPort, String outAddr, String outIp, int delayA, int delayB, int delayC, int lostA, int lostB, int lostC) {
        this.enterIp = enterIp;
        this.enterPort = enterPort;
        this.outAddr = outAddr;
        this.outIp = outIp;
        this.delayA = delayA;
        this.delayB = delayB;
        this.delayC = delayC;
        this.lostA = lostA;
        this.lostB = lostB;
        this.lostC = lostC;
    }

    public int getDelayA() {
        return this.delayA;
    }

    public int getDelayB() {
        return this.delayB;
    }

    public int getDelayC() {
        return this.delayC;
    }

    public String getEnterIp() {
        return this.enterIp;
    }

    public int getEnterPort() {
        return this.enterPort;
    }

    public int getLostA() {
        return this.lostA;
    }

    public int getLostB() {
        return this.lostB;
    }

    public int getLostC() {
        return this.lostC;
    }

    public String getOutAddr() {
        return this.outAddr;
    }

    public String getOutIp() {
        return this.outIp;
    }

    public void setDelayA(int delayA) {
        this.delayA = delayA;
    }

    public void setDelayB(int delayB) {
        this.delayB = delayB;
    }

    public void setDelayC(int delayC) {
        this.delayC = delayC;
    }

    public void setEnterIp(String enterIp) {
        this.enterIp = enterIp;
    }

    public void setEnterPort(int enterPort) {
        this.enterPort = enterPort;
    }

    public void setLostA(int lostA) {
        this.lostA = lostA;
    }

    public void setLostB(int lostB) {
        this.lostB = lostB;
    }

    public void setLostC(int lostC) {
        this.lostC = lostC;
    }

    public void setOutAddr(String outAddr) {
        this.outAddr = outAddr;
    }

    public void setOutIp(String outIp) {
        this.outIp = outIp;
    }
}

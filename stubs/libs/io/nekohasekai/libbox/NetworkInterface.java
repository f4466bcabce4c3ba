// Stand-in for sing-box libbox's NetworkInterface: a physical interface the platform describes.
package io.nekohasekai.libbox;

/**
 * This stub has setters only; the gomobile-generated class also has getters that read these fields
 * back.
 */
public class NetworkInterface {
    private String name;
    private int index;
    private int mtu;
    private int type;
    private StringIterator dnsServer;
    private StringIterator addresses;
    private int flags;
    private boolean metered;

    public void setName(String name) { this.name = name; }
    public void setIndex(int index) { this.index = index; }
    public void setMTU(int mtu) { this.mtu = mtu; }
    public void setType(int type) { this.type = type; }
    public void setDNSServer(StringIterator dnsServer) { this.dnsServer = dnsServer; }
    public void setAddresses(StringIterator addresses) { this.addresses = addresses; }
    public void setFlags(int flags) { this.flags = flags; }
    public void setMetered(boolean metered) { this.metered = metered; }
}

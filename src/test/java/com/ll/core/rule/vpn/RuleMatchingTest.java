/*
 * Checks the private matchers of RealVpnExecutor against one rule file by calling them through
 * reflection. They cover the blacklist, the area-ISP blacklist against an IP library loaded into
 * RuleConfig, the whitelist by host, port, protocol, domain or area id, and the DNS list. The
 * executor gets a temp file as both TUN ends and a built but not started HijackVpnService. The IP
 * library and the DnsProxy name map are static, so they are cleared after each test.
 */
package com.ll.core.rule.vpn;

import static org.junit.Assert.assertEquals;

import com.app.core.protocol.proxy.DnsProxy;
import com.ll.core.protocol.tcpip.CommonMethods;
import com.ll.core.rule.RuleConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which traffic the rule file sends through the accelerator: blacklist, area-ISP blacklist, whitelist forms, DNS list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RuleMatchingTest {

    /**
     * The blacklist has an address range for any process and a catch-all for one named process.
     * VNI 1 holds three whitelist forms, and VNI 2 holds one entry limited to area id hk.
     */
    static final String RULE = "{\"DNS\":[{\"server\":\"127.0.0.53\",\"domain\":[\"*.game.example\"]}],"
            + "\"blacklist\":[{\"process\":\"*\",\"host\":\"10.1.0.0-10.1.0.255\",\"port\":\"*\",\"protocol\":\"tcp,udp\"},"
            + "{\"process\":\"com.other\",\"host\":\"*\",\"port\":\"*\",\"protocol\":\"*\"}],"
            + "\"blacklist_area_isp\":{\"destination_area_id\":[\"cn-ct\"]},"
            + "\"vni-array\":[{\"id\":1,\"offset\":0,\"flow-level\":1,\"business\":0,\"upstream\":0,\"downstream\":0,\"main_offset\":1,\"dest\":["
            + "{\"process\":\"*\",\"host\":\"10.2.*.*\",\"port\":\"7000-7100\",\"protocol\":\"udp\",\"md5\":0},"
            + "{\"process\":\"*\",\"host\":\"10.3.0.9\",\"port\":\"*\",\"protocol\":\"tcp\",\"md5\":0},"
            + "{\"process\":\"*\",\"host\":\"*.game.example\",\"port\":\"*\",\"protocol\":\"*\",\"md5\":0}]},"
            + "{\"id\":2,\"offset\":1,\"flow-level\":1,\"business\":0,\"upstream\":0,\"downstream\":0,\"dest\":["
            + "{\"process\":\"*\",\"host\":\"1.1.1.1\",\"port\":\"1\",\"protocol\":\"tcp\",\"md5\":0,\"destination_area_id\":[\"hk\"]}]}],"
            + "\"phonePackages\":[],\"gamePackages\":[\"com.game\"],\"supplementaryGamePackages\":[]}";

    RealVpnExecutor executor;

    @Before
    public void setUp() throws Exception {
        File tun = File.createTempFile("tun", ".bin");
        HijackVpnService service = Robolectric.buildService(HijackVpnService.class).get();
        executor = new RealVpnExecutor(service, new FileInputStream(tun), new FileOutputStream(tun), RULE);
        // Two ranges go under cn-ct, the id the area-ISP blacklist names, and one goes under hk,
        // which only VNI 2 names. Each bound is held as a long address.
        RuleConfig.INSTANCE.getAppIpLibMap().put("cn-ct", new ArrayList<>(Arrays.asList(
                new Pair<>(ip("20.0.0.0"), ip("20.0.0.255")), new Pair<>(ip("30.0.0.0"), ip("30.0.0.255")))));
        RuleConfig.INSTANCE.getAppIpLibMap().put("hk", new ArrayList<>(Arrays.asList(new Pair<>(ip("40.0.0.0"), ip("40.0.0.255")))));
    }

    @After
    public void tearDown() {
        RuleConfig.INSTANCE.getAppIpLibMap().clear();
        DnsProxy.domainToIpLong.clear();
    }

    static long ip(String s) {
        return CommonMethods.ipStringToLong(s);
    }

    /**
     * The method is looked up by name and exact parameter types, so renaming it or changing its
     * signature in RealVpnExecutor makes this throw NoSuchMethodException.
     */
    Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = RealVpnExecutor.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(executor, args);
    }

    boolean black(String host, int port, boolean tcp) throws Exception {
        // The boolean is true for TCP and false for UDP.
        return (Boolean) call("aimedBlackList", new Class<?>[]{long.class, int.class, boolean.class}, ip(host), port, tcp);
    }

    boolean blackArea(String host) throws Exception {
        return (Boolean) call("aimedBlackIpLib", new Class<?>[]{long.class}, ip(host));
    }

    Pair<?, ?> white(String host, int port, boolean tcp) throws Exception {
        return (Pair<?, ?>) call("aimedWhiteList", new Class<?>[]{long.class, int.class, boolean.class}, ip(host), port, tcp);
    }

    @Test
    public void blacklistTakesRangeAndOnlyAnyProcess() throws Exception {
        assertEquals(true, black("10.1.0.7", 5000, false));
        // The range's upper bound is included, and TCP matches because the entry lists tcp,udp.
        assertEquals(true, black("10.1.0.255", 80, true));
        // This address is outside the range. The com.other entry, though all wildcards, does not
        // match, because only entries for process * apply here.
        assertEquals(false, black("10.1.1.7", 5000, false));
    }

    @Test
    public void areaIspBlacklistSearchesTheIpLibrary() throws Exception {
        assertEquals(true, blackArea("30.0.0.5"));
        assertEquals(true, blackArea("20.0.0.0"));
        assertEquals(false, blackArea("25.0.0.1"));
        // This address is in the hk range, but hk is not listed in blacklist_area_isp.
        assertEquals(false, blackArea("40.0.0.1"));
    }

    @Test
    public void whitelistForms() throws Exception {
        // wildcard host, port range, protocol
        assertEquals(new Pair<>(true, 1), white("10.2.3.4", 7050, false));
        // A match pairs true with the VNI id, and a miss gives false and -1. 7200 is past
        // 7000-7100, and the next line fails on protocol because the entry allows udp only.
        assertEquals(new Pair<>(false, -1), white("10.2.3.4", 7200, false));
        assertEquals(new Pair<>(false, -1), white("10.2.3.4", 7050, true));
        // single address
        assertEquals(new Pair<>(true, 1), white("10.3.0.9", 443, true));
        // domain: only once DNS mapped a matching name to that address
        assertEquals(new Pair<>(false, -1), white("10.9.9.9", 80, false));
        // Once a name under *.game.example is mapped to the address, the same query becomes a
        // match.
        DnsProxy.domainToIpLong.put("www.game.example", ip("10.9.9.9"));
        assertEquals(new Pair<>(true, 1), white("10.9.9.9", 80, false));
        // area ids: the IP library decides, host and port are not looked at
        assertEquals(new Pair<>(true, 2), white("40.0.0.1", 9, false));
    }

    @Test
    public void dnsListPicksServerByDomain() throws Exception {
        Class<?>[] s = {String.class};
        assertEquals(new Pair<>(true, "127.0.0.53"), call("aimedDnsWhiteList", s, "www.game.example"));
        // A name outside the list returns false with an empty server string.
        assertEquals(new Pair<>(false, ""), call("aimedDnsWhiteList", s, "example.org"));
    }
}

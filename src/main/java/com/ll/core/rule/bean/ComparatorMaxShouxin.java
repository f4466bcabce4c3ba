/*
 * Orders ShouXinItem flows by the sum of their two traffic strings, each parsed as a long; compare
 * passes b before a, so larger sums sort first.
 */
package com.ll.core.rule.bean;

import java.util.Comparator;

/**
 * Busiest flows first: by uplink plus downlink traffic, descending.
 */
public class ComparatorMaxShouxin implements Comparator<ShouXinItem> {

    @Override
    public int compare(ShouXinItem a, ShouXinItem b) {
        return Long.compare(traffic(b), traffic(a));
    }

    private static long traffic(ShouXinItem item) {
        return parse(item.getUplink_traffic()) + parse(item.getDownlink_traffic());
    }

    private static long parse(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            // Null or non-numeric text counts as zero.
            return 0;
        }
    }
}

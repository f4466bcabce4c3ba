package com.ll.core.protocol.tcpip;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The fragments received so far of one IP packet (by identification). m_step is the payload size of
 * a full fragment, m_count the number of fragments, known once the last one arrived (0 before).
 */
public class NewIPObj {
    public long m_time = System.currentTimeMillis();
    public List<IPPiceObj> m_piceList = new ArrayList<IPPiceObj>();
    public int m_step;
    public int m_count;

    /**
     * Orders fragments by their offset in the packet.
     */
    public static class ComparatorIPPice implements Comparator<IPPiceObj> {
        @Override
        public int compare(IPPiceObj a, IPPiceObj b) {
            return Integer.compare(a.m_pice_offset_in_parent, b.m_pice_offset_in_parent);
        }
    }
}

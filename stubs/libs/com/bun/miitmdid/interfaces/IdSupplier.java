// Stand-in for the MSA OAID SDK (not served): called members only; no device gives an IdSupplier here.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}

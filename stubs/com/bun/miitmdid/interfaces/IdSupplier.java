/*
 * Stand-in for the MSA OAID library's (com.bun.miitmdid) id supplier: the ids a vendor's
 * identifier service gives.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}

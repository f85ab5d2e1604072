/*
 * Stand-in for the MSA OAID library's (com.bun.miitmdid, not served by a registry) listener:
 * told whether the device supports the ids, and given their supplier.
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

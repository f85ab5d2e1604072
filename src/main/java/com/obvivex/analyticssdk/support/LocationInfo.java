/*
 * Holds a longitude and latitude pair, both 0 by default, packed through DataPacker as a
 * two-element array with longitude first.
 */
package com.obvivex.analyticssdk.support;

import java.io.IOException;

public class LocationInfo implements DataPackable {
    public double lng = 0d;
    public double lat = 0d;

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(2);
        packer.pack(lng);
        packer.pack(lat);
    }

    @Override
    public int getPackSize() {
        return DataPacker.getPackSize(2)
                + DataPacker.getPackSize(lng)
                + DataPacker.getPackSize(lat);
    }
}

/*
 * Carries a version string and its matching id, initially empty strings, and serialises them
 * through DataPacker as a two-element array.
 */
package com.obvivex.analyticssdk.support;

import java.io.IOException;

public class CaidVersion implements DataPackable {

    public String version = "";//caid算法版本号
    public String caid = "";

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        // This count must match the two packs below and the 2 used in getPackSize.
        packer.packArray(2);
        packer.pack(this.version);
        packer.pack(this.caid);
    }

    @Override
    public int getPackSize() {
        int size = 0;
        size += DataPacker.getPackSize(2);
        size += DataPacker.getPackSize(this.version);
        size += DataPacker.getPackSize(this.caid);

        return size;
    }

}

/*
 * Holds one recorded error and packs it through DataPacker as a five-element array of time, repeat
 * count, app version, raw message bytes and short hash, with getPackSize summing the same items.
 */
package com.obvivex.analyticssdk.support;

import java.io.IOException;

public class ExceptionInfo implements DataPackable {

    /**
     * -1 means no stored row id; the id itself is not packed.
     */
    public long _id = -1;
    public long errorTime;
    public int repeat = 1;
    public String appVersionCode;
    public byte[] message;
    public String shortHashCode;

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(5);
        packer.pack(errorTime);
        packer.pack(repeat);
        packer.pack(appVersionCode);
        packer.pack(message);
        packer.pack(shortHashCode);
    }

    @Override
    public int getPackSize() {
        return DataPacker.getPackSize(5)
                + DataPacker.getPackSize(errorTime)
                + DataPacker.getPackSize(repeat)
                + DataPacker.getPackSize(appVersionCode)
                + DataPacker.getPackSize(message)
                + DataPacker.getPackSize(shortHashCode);
    }

}

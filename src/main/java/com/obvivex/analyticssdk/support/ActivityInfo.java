package com.obvivex.analyticssdk.support;

import java.io.IOException;

/**
 * A data structure defined by the protocol
 *
 */
public class ActivityInfo implements DataPackable {
    public long _id;
    public String name;// activity name
    public long startTime;// start time of activity
    public int duration;// the time for page staying
    public String sessionId;// session id
    public String refer;// refer activity name
    public long realtime; // realtime insert to database

    {
        // -1 marks a row not yet inserted; CollectDatabase also returns -1 when an insert fails.
        this._id = -1;
    }

    /**
     * Only name, startTime, duration and refer go on the wire, so getPackSize must count the same
     * four fields; sessionId, realtime and _id stay local.
     */
    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(4);
        packer.pack(this.name);
        packer.pack(this.startTime);
        packer.pack(this.duration);
        packer.pack(this.refer);
    }

    @Override
    public int getPackSize() {
        int size = 0;
        size += DataPacker.getPackSize(4);
        size += DataPacker.getPackSize(this.name);
        size += DataPacker.getPackSize(this.startTime);
        size += DataPacker.getPackSize(this.duration);
        size += DataPacker.getPackSize(this.refer);

        return size;
    }
}

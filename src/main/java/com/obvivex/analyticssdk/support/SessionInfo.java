/*
 * Describes one session and its activities and events. It packs them through DataPacker as a
 * seven-element array whose fifth and sixth entries are nested arrays of those items. getPackSize
 * sums the same fields and depends on messagePack having replaced null lists with empty ones.
 * setActivityIds and setEventIds flatten the lists' stored row ids into comma-separated strings.
 */
package com.obvivex.analyticssdk.support;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SessionInfo implements DataPackable {
    /** 标志位   1-->开始  2-->进行状态  3-->结束状态 */
    public static final int LAUNCH = 1;

    public static final int CONTINUE = 2;

    public static final int TERMINATE = 3;

    public long _id = -1;

    public String sessionId;

    public long startTime;

    public int isLaunch; //1开始,2中间,3结束

    //保存的是数据库里的id
    public String activityIds;

    //保存的是数据库里的id
    public String eventIds;

    public List<DataPackable> activitys;

    public List<DataPackable> events;

    public int isConnected;

    public long duration;

    public long interval;

    /**
     * True only when neither list has an element; a null list counts as empty.
     */
    public boolean isEmpty() {
        if (activitys != null) {
            if (activitys.size() > 0) {
                return false;
            }
        }
        if (events != null) {
            if (events.size() > 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void messagePack(DataPacker packer) throws IOException {
        packer.packArray(7);
        packer.pack(sessionId);
        packer.pack(startTime);
        packer.pack(isLaunch);
        packer.pack(duration);
        // A null list is replaced in place by an empty one, so an empty nested array is still
        // written and later size calls work.
        if (activitys == null) {
            activitys = new ArrayList<DataPackable>();
        }
        packer.packArray(activitys.size());
        for (DataPackable activityInfo : activitys) {
            packer.pack(activityInfo);
        }
        if (events == null) {
            events = new ArrayList<DataPackable>();
        }
        packer.packArray(events.size());
        for (DataPackable eventInfo : events) {
            packer.pack(eventInfo);
        }
        // isConnected comes last in the packed array even though getPackSize adds it earlier; only
        // the total matters there.
        packer.pack(isConnected);
    }

    @Override
    public int getPackSize() {
        // activitys and events are read without null checks, so both must be non-null, as they are
        // after messagePack.
        int size = DataPacker.getPackSize(7)
                + DataPacker.getPackSize(sessionId)
                + DataPacker.getPackSize(startTime)
                + DataPacker.getPackSize(isLaunch)
                + DataPacker.getPackSize(duration)
                + DataPacker.getPackSize(isConnected)
                + DataPacker.getPackSize(activitys.size());

        for (DataPackable activityInfo : activitys) {
            size += activityInfo.getPackSize();
        }

        size += DataPacker.getPackSize(events.size());

        for (DataPackable eventInfo : events) {
            size += eventInfo.getPackSize();
        }

        return size;
    }

    public void setActivityIds() {
        if (activitys == null || activitys.size() == 0) {
            activityIds = "";
            return;
        }

        // Prefixes each id with a comma, then drops the first comma; ids 4, -1 and 9 give "4,9",
        // and a list of only -1 ids gives "". Every element must be an ActivityInfo or the cast
        // fails.
        String ids = "";
        for (DataPackable activityInfo : activitys) {
            long id = ((ActivityInfo) activityInfo)._id;
            if (id == -1){
                continue;
            }
            ids += ","+id;
        }
        if (ids.length() == 0){
            activityIds = "";
            return;
        }
        activityIds = ids.substring(1);
    }

    public void setEventIds() {
        if (events == null || events.size() == 0) {
            eventIds = "";
            return;
        }

        String ids = "";
        // Same scheme as for activities, but every element must be an EventInfo.
        for (DataPackable eventInfo : events) {
            long id = ((EventInfo) eventInfo)._id;
            if (id == -1){
                continue;
            }
            ids += ","+id;
        }
        if (ids.length() == 0){
            eventIds = "";
            return;
        }
        eventIds = ids.substring(1);
    }
}

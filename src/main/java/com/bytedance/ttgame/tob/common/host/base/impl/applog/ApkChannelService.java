package com.bytedance.ttgame.tob.common.host.base.impl.applog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import jaldalix.common.host.ApkSourceDirFetcher;

/** Runs in the main process and tells other processes where the APK is (ApkChannelUtils binds it). */
public class ApkChannelService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new ApkSourceDirFetcher.ApkSourceDirFetcherStub() {
            @Override
            public String getApkSourceDir() {
                return getApplicationInfo().sourceDir;
            }
        };
    }
}

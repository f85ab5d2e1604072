package com.bytedance.ttgame.tob.common.host.api;

import com.mirivan.gamesdk.api.MiriVanGameApplication;

/**
 * The program's Application base: starts the game-service framework. It is also the account SDK's
 * MiriVanGameApplication, whose screens cast getApplication() to that type.
 */
public class GBApplication extends MiriVanGameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}

package com.bytedance.ttgame.tob.common.host.delegate.api.delegate;

import java.util.HashMap;

/**
 * The game-play events of AppLog's game helper; endPlay's result is one of the three constants.
 */
public interface IAppLogWhalerGameHelper {
    String UNCOMPLETED = "uncompleted";
    String SUCCESS = "success";
    String FAIL = "fail";

    void levelUp(int lev, int getExp, String method, int aflev, HashMap<String, Object> otherParams);

    void startPlay(String ectypeName, HashMap<String, Object> otherParams);

    void endPlay(String ectypeName, String result, int duration, HashMap<String, Object> otherParams);

    void getCoins(String coinType, String method, int coinNum, HashMap<String, Object> otherParams);

    void costCoins(String coinType, String method, int coinNum, HashMap<String, Object> otherParams);
}

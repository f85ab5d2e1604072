// Stand-in for Bytedance AppLog (the analytics SDK, not served): the game helper's play results as sent.
package com.bytedance.applog.game;

public class WhalerGameHelper {
    public enum Result {
        UNCOMPLETED("uncompleted"), SUCCESS("success"), FAIL("fail");

        public final String gameResult;

        Result(String gameResult) {
            this.gameResult = gameResult;
        }
    }
}

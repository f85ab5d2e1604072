/*
 * Stand-in for cocos2d-x's Lua bridge (the engine is not rebuilt): records each call of a Lua function
 * that the Java side makes, and each function it releases, so that a run or a test can read them.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** Every Lua function call, as "function(value)", and every release, as "release function". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        calls.add(luaFunctionId + "(" + value + ")");
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        calls.add("release " + luaFunctionId);
        return 0;
    }
}

/*
 * Keeps a bitmask of call types for each method name. approveCall is true the first time a bit is
 * seen.
 */
package jaldalix.android.arch.lifecycle;

import java.util.HashMap;
import java.util.Map;

public class MethodCallsLogger {
    private Map<String, Integer> mCalledMethods = new HashMap<>();

    public boolean approveCall(String name, int type) {
        Integer previous = this.mCalledMethods.get(name);
        int previousMask = previous != null ? previous : 0;
        // Any shared bit means the call was seen before. For example, mask 1 with type 3 gives
        // false, and type 0 is always approved.
        boolean wasCalled = (previousMask & type) != 0;
        this.mCalledMethods.put(name, previousMask | type);
        return !wasCalled;
    }
}

/*
 * Runs a PatchExecutor while exposing, through a volatile flag other threads can read, whether its
 * run method is currently executing.
 */
package jaldalix.common.host;

import android.content.Context;

import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.RobustCallBack;

public class TrackedPatchExecutor extends PatchExecutor {
    /**
     * Set just before super.run starts and cleared after it returns normally.
     */
    public volatile boolean running = false;

    public TrackedPatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack callBack, ClassLoader classLoader) {
        super(context, patchManipulate, callBack, classLoader);
    }

    @Override
    public void run() {
        running = true;
        super.run();
        running = false;
    }
}

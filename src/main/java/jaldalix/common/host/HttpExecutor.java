package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;

import java.util.concurrent.Executor;

/**
 * Runs enqueued HTTP calls on the SDK's network executor.
 */
public class HttpExecutor implements Executor {
    @Override
    public void execute(Runnable command) {
        AppExecutors.getInstance().networkIO().execute(command);
    }
}

package jaldalix.common.host;

/**
 * The plugin update state shown by the update screen: 1 none, 2 need restart, 3 progress,
 * 4 completed, 5 failed.
 */
public class UpdateState {
    public static final int STATE_NONE = 1;
    public static final int STATE_NEED_RESTART = 2;
    public static final int STATE_PROGRESS = 3;
    public static final int STATE_COMPLETED = 4;
    public static final int STATE_FAILED = 5;

    public final int state;
    public final int progress;
    public final String message;
    public final String pkgName;

    private UpdateState(int state, int progress, String message, String pkgName) {
        this.state = state;
        this.progress = progress;
        this.message = message;
        this.pkgName = pkgName;
    }

    public static UpdateState none() {
        return new UpdateState(STATE_NONE, 0, null, null);
    }

    public static UpdateState progress(int progress) {
        return progress(progress, null);
    }

    public static UpdateState progress(int progress, String pkgName) {
        return new UpdateState(STATE_PROGRESS, progress, null, pkgName);
    }

    public static UpdateState needRestart(String message) {
        return new UpdateState(STATE_NEED_RESTART, 0, message, null);
    }

    public static UpdateState completed() {
        return new UpdateState(STATE_COMPLETED, 100, null, null);
    }

    public static UpdateState failed(String message) {
        return new UpdateState(STATE_FAILED, 0, message, null);
    }

    public boolean isUpdateRequired() {
        return state == STATE_NEED_RESTART || state == STATE_FAILED;
    }

    public boolean isCompleted() {
        return state == STATE_COMPLETED;
    }

    @Override
    public String toString() {
        return "UpdateState{state=" + state + ", progress=" + progress + ", message=" + message + ", pkg=" + pkgName + "}";
    }
}

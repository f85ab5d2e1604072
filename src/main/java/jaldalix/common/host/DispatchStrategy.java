package jaldalix.common.host;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Base class of dispatch strategies.
 */
public abstract class DispatchStrategy extends Dispatcher {
    private static final String TAG = "abmg";
    // flag of dispatcher hits.
    public boolean dispatched = false;

    /**
     * Resolves the given string with the strategy defined in the subclass.
     *
     * @param originalStr string to resolve
     * @param urls        holds the resolved string at index 0
     * @param newUrls     receives the dispatch result when the request is accepted
     * @return DISPATCH_NONE if the request is not accepted or originalStr is empty,
     * otherwise the state returned by resolveStrategy.
     */
    public DispatchState dispatch(DispatchRequest request, String originalStr, List<String> urls, List<DispatchResult> newUrls) {
        // Writes the input back to urls[0] so callers always read a value there, even when no
        // strategy runs.
        if (!accepts(request) || TextUtils.isEmpty(originalStr)) {
            urls.set(0, originalStr);
            return DispatchState.DISPATCH_NONE;
        }

        DispatchState state = resolveStrategy(originalStr, urls);
        DispatchResult newUrl = new DispatchResult();
        // A result is added even on DISPATCH_NONE, with only default values, so newUrls gains one
        // entry per accepted, non-empty call.
        if (state != DispatchState.DISPATCH_NONE) {
            newUrl.dispatched = true;
            newUrl.sourceId = sourceId;
            newUrl.mPriority = mPriority;
            newUrl.strategyType = getStrategyType();
            newUrl.label = label;

            // Only a hit records the resolved host from urls[0] and whether the last settings
            // enabled rewriting.
            if (state == DispatchState.DISPATCH_HIT) {
                newUrl.resolvedHost = urls.get(0);
                newUrl.hit = dispatched;
            }
            // This overwrites any retry count set by an earlier strategy for the same request.
            request.retryCount = retryCount;
        }
        newUrls.add(newUrl);
        return state;
    }

    public abstract DispatchState resolveStrategy(String originalStr, List<String> urls);


    /**
     * Applies the strategy's settings.
     *
     * @param dispatch    Custom dispatch settings for strategy
     * @param needRewrite Output flag at index 0; stored in dispatched after the call.
     */
    protected abstract boolean tryDispatch(JSONObject dispatch, List<Boolean> needRewrite, String remoteUrl, long hostLen);

    @Override
    public boolean dispatchJson(JSONObject strategy, String hostStr,long timestamp) {
        List<Boolean> needRewrite = new ArrayList<>();
        // Seeded with false so dispatched stays false unless tryDispatch sets index 0.
        needRewrite.add(0,false);
        boolean newHost = tryDispatch(strategy, needRewrite, hostStr,timestamp);
        dispatched = needRewrite.get(0);
        return newHost;
    }

    public void notifyEvent(String host, boolean accepts, int errCode) {
        // Events are ignored until dispatchJson has turned dispatched on.
        if (dispatched == false)
            return;//this time not dispatched, we don't care about this event
        handleEvent(host, accepts, errCode);
    }

    protected abstract void handleEvent(String url, boolean accepts, int errCode);

    public abstract int getStrategyType();
}

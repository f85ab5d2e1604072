/*
 * Rewrites URLs by replacing a host with a fixed replacement read once from a JSON object in the
 * constructor; events are ignored and isEnabled reports false.
 */
package jaldalix.common.host;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class StaticHostStrategy extends HostStrategy{
    private static final String TAG = "abme";
    private Map<String,String> hostMap = new HashMap<>();

    public StaticHostStrategy(JSONObject host){
        super(HostStrategy.StrategyType.STATIC_DISPATCH_STRATEGY);
        if(host == null){
            return;
        }
        for (Iterator<String> it = host.keys(); it.hasNext(); ) {
            String bkName = it.next();
            String br = host.optString(bkName);

            // Empty names or values are skipped, including names whose value optString turns into
            // an empty string, so the map never holds empty entries.
            if (TextUtils.isEmpty(bkName) || TextUtils.isEmpty(br)) {
                continue;
            }
            hostMap.put(bkName,br);
        }
    }

    @Override
    public void onEvent(String host,boolean available,int errCode) {
        // do nothing for static strategy.
    }

    @Override
    public boolean isEnabled() {
        // always false for the static strategy.
        return false;
    }

    @Override
    public String rewriteUrl(Uri uri) {
        String host = uri.getHost();
        String url = uri.toString();
        // A URI without a host gives null, which a HashMap lookup simply misses, leaving the URL
        // unchanged.
        String newHost = hostMap.get(host);
        if(!TextUtils.isEmpty(newHost)){
            Logger.d(TAG,"replace host "+newHost+" for "+host);
            url = url.replaceFirst(host,newHost);
        }
        return url;
    }
}

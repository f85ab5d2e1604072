/*
 * Reacts to content-change notifications delivered on the given Handler. A URI whose path is
 * /soLoad carries a comma-separated so_name list and a patch_name; these go to SoPatchManager,
 * which loads the libraries not yet loaded. Every other URI triggers a fresh query of the patch
 * list from PatchListProvider, and the result goes to the patch manager's onPatchListChanged.
 * Errors are logged and swallowed so a bad notification does not escape onChange.
 */
package jaldalix.common.host;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;

import java.util.ArrayList;
import java.util.List;

public class PatchChangeObserver extends ContentObserver {
    private static final String SEPARATOR = ";";

    public PatchChangeObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try {
            Log.d("Frankie", "PatchChangeObserver onChange, processName:" + ProcessUtils.getProcessName(Frankie.getInstance().getApplication()));
            String path = uri.getPath();
            if (path != null && path.equals("/soLoad")) {
                // so load notification
                String soName = uri.getQueryParameter("so_name");
                String patchName = uri.getQueryParameter("patch_name");
                Log.d("Frankie", "receive so load notification, patchName:" + patchName + ", soName:" + soName);
                // With no names there is nothing to load, and the method returns without
                // refreshing the patch list.
                if (TextUtils.isEmpty(soName)) {
                    return;
                }

                List<String> soNameList = new ArrayList<>();
                // Empty pieces are skipped, e.g. "a.so,,b.so" yields [a.so, b.so].
                String[] soNames = soName.split(",");
                if (soNames.length > 0) {
                    for (String name:soNames) {
                        if (!TextUtils.isEmpty(name)) {
                            soNameList.add(name);
                        }
                    }
                }

                Log.d("Frankie", "receive so load notification, start load so, soNameList:" + soNameList);
                SoPatchManager.loadSoIfNotLoaded(patchName, soNameList);
                return;
            }

            // Any path other than /soLoad is treated as a patch-list change.
            List<PatchEntry> newPatchList = PatchListProvider.queryPatches(Frankie.getInstance().getApplication());
            Frankie.getInstance().getPatchManager().onPatchListChanged(newPatchList);
        } catch (Throwable t) {
            Log.e("Frankie", "PatchChangeObserver onChange failed:" + Log.getStackTraceString(t));
        }
    }
}

/* Stand-in for Bytedance Frankie, the hot-fix (patch) library (not served by a registry): what it reports back. Download status 0 start, 1 done, 2 failed. */
package com.bytedance.frankie;

import com.bytedance.frankie.so.SoPatchInfo;
import com.meituan.robust.Patch;

import java.util.List;

public interface FrankieListener {
    void onPatchSoInstall(boolean result, Patch patch, SoPatchInfo soPatchInfo, String soDir);

    void onPatchSoLoad(String soName);

    void onPatchSoAutoLoadAfterInstall(boolean result, String soName, List<String> list, String soDir);

    void onPatchResult(boolean result, Patch patch);

    void exceptionLog(String log);

    void onPatchDownloadResult(int status, Patch patch);

    void onPatchInfoResponse(String patchInfo);
}

/*
 * Adapts the stored patch entries to Robust's PatchManipulate. fetchPatchList builds Patch objects
 * with local and per-process temp paths, and verifyPatch checks the dex md5. ensurePatchExist
 * makes sure a decrypted temp copy exists before loading. The local file is read through
 * XorDecryptor by copy into the temp path. In the main process a stale local file is downloaded
 * and sub-processes are notified, while sub-processes never download.
 */
package jaldalix.common.host;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchManipulate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RobustPatchManipulate extends PatchManipulate {
    /**
     * Supplies the entries, the patch directory and the download call.
     */
    private PatchRepository patchConfig;

    public RobustPatchManipulate(PatchRepository patchConfig) {
        this.patchConfig = patchConfig;
    }

    @Override // com.meituan.robust.PatchManipulate
    public List<Patch> fetchPatchList(Context context) {
        // An empty or null entry list yields null rather than an empty list.
        List<PatchEntry> entryList = this.patchConfig.getPatchEntries();
        if (CommonUtils.isEmpty(entryList)) {
            return null;
        }
        List<Patch> patches = new ArrayList<>(entryList.size());
        for (PatchEntry mossEntry : entryList) {
            if (mossEntry != null) {
                // Names containing a slash, backslash or platform separator are dropped, because
                // the name is joined into file paths below; a null name passes.
                if (!isPlainFileName(mossEntry.getName())) {
                    Log.e("Frankie", "fetchPatchList skip patch with invalid name: " + mossEntry.getName());
                    continue;
                }
                Patch patch = new Patch();
                patch.setUrl(mossEntry.url);
                patch.setName(mossEntry.getName());
                patch.setMd5(mossEntry.getMd5());
                patch.setPluginVersion(mossEntry.pluginVersion);
                String curProcessName = ProcessUtils.getCurProcessName(context);
                // Only the first 8 characters of the process name's md5 are kept, so each process
                // gets its own temp file; a null or short hash is used as is.
                String curProcessNameShort = FileHashUtils.md5Hex(curProcessName);
                if (curProcessNameShort != null && curProcessNameShort.length() > 8) {
                    curProcessNameShort = curProcessNameShort.substring(0, 8);
                }
                patch.setSupportSubProcess(mossEntry.isSupportSubProcess);
                // patchDir is concatenated directly, so it has to end with a separator for the
                // file to sit inside that directory.
                patch.setLocalPath(this.patchConfig.patchDir + patch.getName() + "_robust");
                patch.setTempPath(context.getCacheDir() + File.separator + "robust" + File.separator + patch.getName() + "_" + curProcessNameShort + "_robust");
                // For example, the name "config_robust_video_3" gives the prefix "video", which is
                // placed before "PatchesInfoImpl" in the fixed package.
                patch.setPatchesInfoImplClassFullName("com.bytedance.ies.patch." + getPatchPrefix(patch) + "PatchesInfoImpl");
                patch.setAppliedSuccess(mossEntry.isAppliedSuccess);
                patches.add(patch);
            }
        }
        return patches;
    }

    private static boolean isPlainFileName(String name) {
        return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(File.separatorChar) < 0);
    }

    public String getPatchPrefix(Patch patch) {
        if (patch != null && !TextUtils.isEmpty(patch.getName())) {
            String rawName = patch.getName();
            if (rawName.lastIndexOf("_") == -1) {
                return "";
            }
            int index = rawName.lastIndexOf("_");
            // Takes everything before the last underscore, with each "config_robust_" removed; a
            // name without an underscore gives "", leaving just "PatchesInfoImpl".
            return rawName.substring(0, index).replace("config_robust_", "");
        }
        return "";
    }

    @Override // com.meituan.robust.PatchManipulate
    public boolean verifyPatch(Context context, Patch patch) {
        boolean verifyRst = PatchUtils.verifyPatchDexMd5(patch);
        Log.d("Frankie", "verifyPatch result:" + verifyRst);
        return verifyRst;
    }

    @Override // com.meituan.robust.PatchManipulate
    public boolean ensurePatchExist(Patch patch) {
        // Without an md5 the local file cannot be checked, so the patch is reported and refused.
        if (TextUtils.isEmpty(patch.getMd5())) {
            PatchReporter.reportHotfixException("PatchManipulateImp.ensurePatchExist", "patch:" + patch.getName() + " md5 is empty");
            return false;
        }
        boolean isMainProcess = Frankie.getInstance().getFrankieConfig().isMainProcess();
        // If the local md5 matches, the temp copy is refreshed. On a mismatch, a sub-process never
        // downloads, while the main process downloads and then notifies sub-processes.
        if (!patch.getMd5().equals(PatchUtils.getFileMd5(patch.getLocalPath()))) {
            if (!isMainProcess) {
                // The md5 is read again, and only if the file now matches does the sub-process
                // copy it and return true.
                if (!patch.getMd5().equals(PatchUtils.getFileMd5(patch.getLocalPath()))) {
                    Log.d("Frankie", "SubProcess->ensurePatchExist false, patch is = " + patch.getName());
                    return false;
                }
                File tempPatch = new File(patch.getTempPath());
                // Here and after a download, an existing temp file is kept. Copy errors are
                // ignored, so only the final existence check catches them.
                if (!tempPatch.exists()) {
                    try {
                        copy(patch.getLocalPath(), patch.getTempPath());
                    } catch (Exception e) {
                    }
                }
                Log.d("Frankie", "SubProcess->ensurePatchExist true, patch is = " + patch.getName());
                return true;
            } else if (this.patchConfig.download(patch)) {
                PatchListProvider.notifySubProcess(Frankie.getInstance().getApplication(), false);
                Log.d("Frankie", "download completed! " + patch.getName() + " notifySubProcess");
                File tempPatch2 = new File(patch.getTempPath());
                if (!tempPatch2.exists()) {
                    try {
                        copy(patch.getLocalPath(), patch.getTempPath());
                    } catch (Exception e2) {
                    }
                }
                SoPatchManager.getInstance().installPatchSo(patch);
            } else {
                return false;
            }
        } else {
            try {
                // When the local file matches, the temp copy is always rewritten, replacing any
                // earlier one.
                copy(patch.getLocalPath(), patch.getTempPath());
            } catch (Exception e3) {
            }
            if (isMainProcess) {
                // Only the main process calls into SoPatchManager on this path.
                SoPatchManager.getInstance().installPatchIfNotInstalled(patch);
            }
        }
        File tempPatch3 = new File(patch.getTempPath());
        // The result depends only on whether the temp path is an existing regular file, not on its
        // content.
        boolean tempExists = tempPatch3.exists() && tempPatch3.isFile();
        if (!tempExists) {
            PatchReporter.reportHotfixException("PatchManipulateImp.ensurePatchExist", "patch:" + patch.getName() + " temp file not exists");
        }
        return tempExists;
    }

    // Copies the local patch to dst, decrypting it on the way.
    public void copy(String src, String dst) {
        try {
            Log.d("Frankie", "copy temp jar");
            // A new XorDecryptor for each copy restarts the key position at the first byte of the
            // file. Because it keeps that position across reads, the 1024-byte chunking does not
            // change the output.
            XorDecryptor decryptor = new XorDecryptor();
            File dstFile = new File(dst);
            if (!dstFile.getParentFile().exists()) {
                dstFile.getParentFile().mkdirs();
            }
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dstFile);
                try {
                    byte[] buf = new byte[1024];
                    while (true) {
                        int len = in.read(buf);
                        if (len <= 0) {
                            break;
                        }
                        decryptor.decrypt(buf, len);
                        out.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks close the output before the input, also when an
                    // error occurs.
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (Throwable th) {
            // Checked exceptions such as IOException escape although copy declares none; the calls
            // in ensurePatchExist catch them.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

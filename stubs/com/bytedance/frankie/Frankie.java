/* Stand-in for Bytedance Frankie, the hot-fix (patch) library (not served by a registry). A fetch asks the host's
   IFrankieConfig to POST to the patch server (PatchApiConfig's URL, a setting), reads {"data":{"patch":[...]}},
   downloads each online patch into the patch dir and checks its md5; a Robust patch cannot be loaded on this host, so
   "applied" means downloaded whole with the md5 the server gave. Fetches run on a thread, at most once per request
   interval unless forced. */
package com.bytedance.frankie;

import android.app.Application;

import com.meituan.robust.Patch;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import jaldalix.common.host.PatchApiConfig;

public final class Frankie {
    private static final Frankie INSTANCE = new Frankie();
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private volatile IFrankieConfig config;
    private volatile FrankieListener listener;
    private final List<SdkVersionMapProvider> versionMapProviders = new ArrayList<>();
    private final List<Patch> localPatches = new ArrayList<>();
    private volatile long requestInterval;
    private volatile long lastFetchTime;

    private Frankie() {
    }

    public static Frankie getInstance() {
        return INSTANCE;
    }

    public synchronized boolean init(IFrankieConfig config, FrankieListener listener) {
        if (config == null || config.getApplication() == null) {
            return false;
        }
        this.config = config;
        this.listener = listener;
        return true;
    }

    public Application getApplication() {
        IFrankieConfig c = config;
        return c == null ? null : c.getApplication();
    }

    public IFrankieConfig getFrankieConfig() {
        return config;
    }

    public void addSdkVersionMapProvider(SdkVersionMapProvider provider) {
        synchronized (versionMapProviders) {
            versionMapProviders.add(provider);
        }
    }

    public void setRequestInterval(long intervalMs) {
        requestInterval = intervalMs;
    }

    /** The patches already in the patch dir (downloaded by an earlier fetch). */
    public List<Patch> loadLocalPatch() {
        List<Patch> list = new ArrayList<>();
        File dir = patchDir();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                Patch patch = new Patch();
                patch.setName(f.getName());
                patch.setLocalPath(f.getAbsolutePath());
                list.add(patch);
            }
        }
        synchronized (localPatches) {
            localPatches.clear();
            localPatches.addAll(list);
        }
        return list;
    }

    public void loadRemotePatch() {
        if (config == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (lastFetchTime != 0 && now - lastFetchTime < requestInterval) {
            return;
        }
        lastFetchTime = now;
        new Thread(() -> fetch(null), "RemoteMossFetcher").start();
    }

    public void forceLoadRemote(FrankieLoadListener loadListener) {
        if (config == null) {
            if (loadListener != null) {
                loadListener.onLoadFinish(false);
            }
            return;
        }
        lastFetchTime = System.currentTimeMillis();
        new Thread(() -> fetch(loadListener), "RemoteMossFetcher").start();
    }

    private void fetch(FrankieLoadListener loadListener) {
        IFrankieConfig c = config;
        FrankieListener l = listener;
        boolean fetched = false;
        try {
            JSONObject params = new JSONObject();
            params.put("patch", new JSONArray());
            params.put("debug", 0);
            String rst = c.executePatchRequest(0, PatchApiConfig.getFetchUrl(), params.toString().getBytes(StandardCharsets.UTF_8), JSON_CONTENT_TYPE);
            if (rst == null || rst.isEmpty()) {
                if (l != null) {
                    l.exceptionLog("RemotePatchFetcher: response empty");
                }
                return;
            }
            fetched = true;
            if (l != null) {
                l.onPatchInfoResponse(rst);
            }
            JSONArray patches = new JSONObject(rst).getJSONObject("data").optJSONArray("patch");
            for (int i = 0; patches != null && i < patches.length(); i++) {
                JSONObject item = patches.getJSONObject(i);
                if (item.optBoolean("offline")) {
                    continue;
                }
                Patch patch = new Patch();
                String name = item.optString("patch_name");
                patch.setName(name);
                patch.setPluginVersion(name.lastIndexOf('_') == -1 ? "" : name.substring(name.lastIndexOf('_') + 1));
                patch.setUrl(item.optString("url"));
                patch.setMd5(item.optString("md5"));
                install(patch, l);
            }
        } catch (Throwable t) {
            if (l != null) {
                l.exceptionLog("RemotePatchFetcher: " + t);
            }
        } finally {
            if (loadListener != null) {
                loadListener.onLoadFinish(fetched);
            }
        }
    }

    private void install(Patch patch, FrankieListener l) {
        if (l != null) {
            l.onPatchDownloadResult(0, patch);
        }
        File file = new File(patchDir(), patch.getName() + ".jar");
        String md5;
        try {
            md5 = download(patch.getUrl(), file);
        } catch (Exception e) {
            if (l != null) {
                l.exceptionLog("PatchDownloader: " + e);
                l.onPatchDownloadResult(2, patch);
            }
            return;
        }
        patch.setLocalPath(file.getAbsolutePath());
        if (l != null) {
            l.onPatchDownloadResult(1, patch);
        }
        boolean ok = md5.equalsIgnoreCase(patch.getMd5());
        if (!ok) {
            file.delete();
        }
        patch.setAppliedSuccess(ok);
        if (l != null) {
            l.onPatchResult(ok, patch);
        }
    }

    private static String download(String url, File file) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            file.getParentFile().mkdirs();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    digest.update(buf, 0, n);
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } finally {
            conn.disconnect();
        }
    }

    private File patchDir() {
        IFrankieConfig c = config;
        if (c == null || c.getApplication() == null) {
            return null;
        }
        return new File(c.getApplication().getFilesDir(), c.getPatchDirName());
    }
}

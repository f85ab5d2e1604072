/* Stand-in for Bytedance Frankie, the hot-fix (patch) library (not served by a registry): the library's entry only.
   The work is the tree's own: RemotePatchFetcher asks the patch server (through the host's IFrankieConfig),
   PatchDownloader fetches each patch into the patch dir, PatchUtils gives its md5, PatchReporter reports (its
   exception events go to the listener's exceptionLog). A Robust patch cannot be loaded on this host, so "applied"
   means downloaded whole with the md5 the server gave. At most one fetch per request interval unless forced. */
package com.bytedance.frankie;

import android.app.Application;

import com.meituan.robust.Patch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jaldalix.common.host.PatchDownloader;
import jaldalix.common.host.PatchEntry;
import jaldalix.common.host.PatchReporter;
import jaldalix.common.host.PatchUtils;
import jaldalix.common.host.RemotePatchFetcher;
import okhttp3.OkHttpClient;

public final class Frankie {
    private static final Frankie INSTANCE = new Frankie();
    private final OkHttpClient httpClient = new OkHttpClient();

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
        PatchReporter.init(config.getAppId(), (name, productData, tag, extra) -> {
            if (listener != null && PatchReporter.EVENT_HOTFIX_EXCEPTION.equals(name)) {
                listener.exceptionLog(productData.optString(PatchReporter.KEY_ERROR_LOCATION) + ": "
                        + productData.optString(PatchReporter.KEY_ERROR_DETAIL));
            }
        });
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
        fetch(null);
    }

    public void forceLoadRemote(FrankieLoadListener loadListener) {
        if (config == null) {
            if (loadListener != null) {
                loadListener.onLoadFinish(false);
            }
            return;
        }
        lastFetchTime = System.currentTimeMillis();
        fetch(loadListener);
    }

    private void fetch(FrankieLoadListener loadListener) {
        FrankieListener l = listener;
        new RemotePatchFetcher(new RemotePatchFetcher.FetchCallback() {
            @Override
            public void onFetchFailed() {
                if (loadListener != null) {
                    loadListener.onLoadFinish(false);
                }
            }

            @Override
            public void onRemoteData(String data) {
                if (l != null) {
                    l.onPatchInfoResponse(data);
                }
            }

            @Override
            public void onPatchesFetched(List<PatchEntry> list) {
                for (PatchEntry entry : list) {
                    install(entry, l);
                }
                if (loadListener != null) {
                    loadListener.onLoadFinish(true);
                }
            }
        }).start();
    }

    private void install(PatchEntry entry, FrankieListener l) {
        Patch patch = new Patch();
        patch.setName(entry.getName());
        patch.setPluginVersion(entry.pluginVersion);
        patch.setUrl(entry.url);
        patch.setMd5(entry.getMd5());
        if (l != null) {
            l.onPatchDownloadResult(0, patch);
        }
        File file = new File(patchDir(), patch.getName() + ".jar");
        try {
            new PatchDownloader() {
                @Override
                protected OkHttpClient getHttpClient() {
                    return httpClient;
                }
            }.downloadPatch(entry.getName(), entry.versionCode, entry.url, file.getPath());
        } catch (Throwable t) {
            if (l != null) {
                l.onPatchDownloadResult(2, patch);
            }
            return;
        }
        patch.setLocalPath(file.getAbsolutePath());
        if (l != null) {
            l.onPatchDownloadResult(1, patch);
        }
        boolean ok = entry.getMd5() != null && entry.getMd5().equalsIgnoreCase(PatchUtils.getFileMd5(file.getPath()));
        if (!ok) {
            file.delete();
        }
        patch.setAppliedSuccess(ok);
        if (l != null) {
            l.onPatchResult(ok, patch);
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

/* Stand-in for Meituan Robust's patch record (not served by a registry): one patch's name, version, source and state. */
package com.meituan.robust;

public class Patch {
    private String name;
    private String pluginVersion;
    private String url;
    private String md5;
    private String localPath;
    private boolean appliedSuccess;
    private String tempPath;
    private boolean onlySo;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPluginVersion() { return pluginVersion; }
    public void setPluginVersion(String pluginVersion) { this.pluginVersion = pluginVersion; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMd5() { return md5; }
    public void setMd5(String md5) { this.md5 = md5; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getTempPath() { return tempPath; }
    public void setTempPath(String tempPath) { this.tempPath = tempPath; }
    public void setOnlySo(boolean onlySo) { this.onlySo = onlySo; }
    public boolean isAppliedSuccess() { return appliedSuccess; }
    public void setAppliedSuccess(boolean appliedSuccess) { this.appliedSuccess = appliedSuccess; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Patch && name != null && name.equals(((Patch) o).name)
                && java.util.Objects.equals(md5, ((Patch) o).md5);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, md5);
    }
}

/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the SDK's configuration: the host's services it works through. */
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenHostTicketService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenLogService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenOptionService;

public class DouYinOpenSDKConfig {
    private Context context;
    private String clientKey;
    private OpenEventService eventService;
    private OpenHostInfoService hostInfoService;
    private OpenNetworkService networkService;
    private OpenImageService imageService;
    private OpenLogService logService;
    private OpenOptionService openOptionService;
    private boolean enableDefaultTicketGuard;
    private boolean useClientTicket;
    private OpenHostTicketService hostTicketService;

    public Context getContext() { return context; }
    public String getClientKey() { return clientKey; }
    public OpenEventService getEventService() { return eventService; }
    public OpenHostInfoService getHostInfoService() { return hostInfoService; }
    public OpenNetworkService getNetworkService() { return networkService; }
    public OpenImageService getImageService() { return imageService; }
    public OpenLogService getLogService() { return logService; }
    public OpenOptionService getOpenOptionService() { return openOptionService; }
    public boolean isEnableDefaultTicketGuard() { return enableDefaultTicketGuard; }
    public boolean isUseClientTicket() { return useClientTicket; }
    public OpenHostTicketService getHostTicketService() { return hostTicketService; }

    public static class Builder {
        private final DouYinOpenSDKConfig config = new DouYinOpenSDKConfig();

        public Builder context(Context context) { config.context = context; return this; }
        public Builder clientKey(String clientKey) { config.clientKey = clientKey; return this; }
        public Builder eventService(OpenEventService s) { config.eventService = s; return this; }
        public Builder hostInfoService(OpenHostInfoService s) { config.hostInfoService = s; return this; }
        public Builder networkService(OpenNetworkService s) { config.networkService = s; return this; }
        public Builder imageService(OpenImageService s) { config.imageService = s; return this; }
        public Builder logService(OpenLogService s) { config.logService = s; return this; }
        public Builder openOptionService(OpenOptionService s) { config.openOptionService = s; return this; }
        public Builder enableDefaultTicketGuard(boolean on) { config.enableDefaultTicketGuard = on; return this; }
        public Builder useClientTicket(boolean on) { config.useClientTicket = on; return this; }
        public Builder hostTicketService(OpenHostTicketService s) { config.hostTicketService = s; return this; }

        public DouYinOpenSDKConfig build() {
            return config;
        }
    }
}

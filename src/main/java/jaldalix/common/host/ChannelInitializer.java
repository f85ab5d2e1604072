package jaldalix.common.host;

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

/**
 * The package channel the game gave at init (e.g. "Android_Merge"), null when none.
 */
public class ChannelInitializer {
    public static String provideChannel() {
        InitConfig initConfig = CommonCoreData.getInstance().getInitConfig();
        return initConfig == null ? null : initConfig.packageChannel;
    }
}

package jaldalix.common.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentSwitchTest {
    /** Component switches come from the settings entry; a switch it turns off reads off, the rest stay on. */
    @Test
    public void switchesFromSettings() {
        assertTrue(ComponentSwitchConfig.Companion.loadConfig().awemeShareEnable);
        CachedDataUtils.putString(SettingsJsonParser.SP_NAME, "component_function_switch", "{\"douyin_share\":false}");
        ComponentSwitchConfig config = ComponentSwitchConfig.Companion.loadConfig();
        assertFalse(config.awemeShareEnable);
        assertTrue(config.awemeAuthEnable);
    }
}

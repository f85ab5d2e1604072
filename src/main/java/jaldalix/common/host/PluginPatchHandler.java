package jaldalix.common.host;

/**
 * Marks that patches are handled for a plugin SDK (set on PluginManager by FrankiePatchManager.init).
 */
public class PluginPatchHandler {
}

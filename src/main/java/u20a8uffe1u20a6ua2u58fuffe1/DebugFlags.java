package u20a8uffe1u20a6ua2u58fuffe1;

public abstract class DebugFlags {

    /**
     * Debug setting 调试模式：开启时输出错误日志
     */
    public static boolean enabled;
}

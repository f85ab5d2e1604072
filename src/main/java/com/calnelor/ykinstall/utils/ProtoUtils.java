package com.calnelor.ykinstall.utils;

import java.util.Random;

/**
 * Wraps a payload in a header that has a random-length filler area and then appends the payload.
 */
public class ProtoUtils {

    /**
     * Returns a value from start to end inclusive, e.g. (1, 10) can return 10. Each call creates a
     * new Random.
     */
    private static int getRandomInt(int start, int end) {
        Random rand = new Random();
        int random = rand.nextInt(end - start + 1) + start;
        return random;
    }

    /**
     * Output length is args.length + 7 + factor, where factor is an even number from 2 to 20. For
     * example, rand 3 gives factor 6 and a 13-byte header. An empty args throws on args[0]. The
     * caller's array is changed in place.
     */
    public static byte[] makeStreamByte(byte[] args) {
        int argsLen = args.length; // 参数长度
        byte AppLen = 1, NetVerInfo = 0, NetReservedByte = 0;
        // 生成随机位移
        int factor = 0;
        int rand = getRandomInt(1, 10); // 1-10
        factor = rand * 2;
        int headLen = 6 + factor + 1;
        // 生成随机数（长度：1字节）
        int randomVal = getRandomInt(1, 254); // 1-254范围
        // 总长度不足15字节时使用固定的网络信息，否则由随机数计算
        if ((factor + argsLen) >= 15) {
            AppLen = (byte) (((byte) (randomVal >> 4) & (byte) (factor - 1)) & 0x0F);
            NetVerInfo = (byte) ((byte) (randomVal) & (byte) (factor - 1) & 0x0F);
        }
        NetReservedByte = (byte) ((AppLen ^ NetReservedByte) << 4 ^ NetVerInfo);
        //算法版本号
        byte algVerInfo = (byte) 1;
        byte tmp;
        byte[] buffer = new byte[argsLen + headLen];
        // 填写数据头
        buffer[0] = algVerInfo; // head[0] = 算法版本号(1字节)
        buffer[1] = NetReservedByte; // head[1] = 网络包长度+网络版本(1字节)
        // rand can be recovered as buffer[2] >> 2, which gives the filler length factor = 2 *
        // rand.
        buffer[2] = (byte) (rand << 2); // head[2] = 数据包偏移(1字节)
        // head[3-6] = 包时间(4字节)
        int timeStamp = (int) (System.currentTimeMillis() / 1000L);
        buffer[3] = (byte) ((timeStamp >> 24) & (0xFF));
        buffer[4] = (byte) ((timeStamp >> 16) & (0xFF));
        buffer[5] = (byte) ((timeStamp >> 8) & (0xff));
        buffer[6] = (byte) ((timeStamp) & (0xFF));
        // 填写随机数
        for (int i = 7; i < 7 + factor; i++) {
            //随机数值
            buffer[i] = (byte) (getRandomInt(1, 254) + 1);
        }
        // 交换负载首尾字节与头部随机区中的字节
        tmp = args[0];
        args[0] = buffer[AppLen + 7];
        buffer[AppLen + 7] = tmp;
        tmp = args[argsLen - 1];
        args[argsLen - 1] = buffer[NetVerInfo + 7];
        buffer[NetVerInfo + 7] = tmp;
        // 拼接有效负载
        System.arraycopy(args, 0, buffer, headLen, argsLen);
        return buffer;
    }
}

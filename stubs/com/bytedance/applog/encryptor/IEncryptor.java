// Stand-in for Bytedance AppLog (the analytics SDK, not served): a payload encryptor a host may set on InitConfig.
package com.bytedance.applog.encryptor;

public interface IEncryptor {
    byte[] encrypt(byte[] data, int size);
}

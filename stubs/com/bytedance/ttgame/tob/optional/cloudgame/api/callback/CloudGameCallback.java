/* Stand-in for the cloud-game module (com.bytedance.ttgame.tob.optional.cloudgame, absent from the tree; nothing registers an implementation here, the program does not run in the cloud): an answer of the cloud-game module. */
package com.bytedance.ttgame.tob.optional.cloudgame.api.callback;

public interface CloudGameCallback<T> {
    void onSuccess(T data);

    void onFail(int code, String msg);
}

/* Stand-in for the cloud-game module (com.bytedance.ttgame.tob.optional.cloudgame, absent from the tree; nothing registers an implementation here, the program does not run in the cloud): a Douyin authorization answered in the cloud. */
package com.bytedance.ttgame.tob.optional.cloudgame.api.bean;

public class CloudGameAuthResponse {
    public String authCode;
    public String grantedPermissions;
}

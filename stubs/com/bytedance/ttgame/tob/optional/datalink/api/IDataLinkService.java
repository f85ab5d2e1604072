// Stand-in for the data-link module (com.bytedance.ttgame.tob.optional.datalink, not in the tree,
// not served): the game's account and pay reports to the vendor's data-link server.
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface IDataLinkService extends IService {
    boolean onAccountRegister(String gameUserId);

    boolean onAccountLogin(String gameUserId, long loginTimeSeconds);

    boolean onPay(String gameUserId, String gameRoleId, String gameOrderId, long totalAmount,
                  String productId, String currencyName, String productDesc);
}

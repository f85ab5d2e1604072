// Stand-in for the data-link module (not in the tree, not served): its generated service config,
// found by ServiceManager by name.
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

public class IDataLinkService__ServiceConfig implements IServiceConfig<IDataLinkService> {
    @Override
    public IDataLinkService newInstance() {
        return new IDataLinkService() {
            @Override
            public boolean onAccountRegister(String gameUserId) {
                return DataLinkReportService.getInstance().report("account_register", "game_user_id", gameUserId);
            }

            @Override
            public boolean onAccountLogin(String gameUserId, long loginTimeSeconds) {
                return DataLinkReportService.getInstance().report("account_login", "game_user_id", gameUserId,
                        "login_time", loginTimeSeconds);
            }

            @Override
            public boolean onPay(String gameUserId, String gameRoleId, String gameOrderId, long totalAmount,
                                 String productId, String currencyName, String productDesc) {
                return DataLinkReportService.getInstance().report("pay", "game_user_id", gameUserId,
                        "game_role_id", gameRoleId, "game_order_id", gameOrderId, "total_amount", totalAmount,
                        "product_id", productId, "currency_name", currencyName, "product_desc", productDesc);
            }
        };
    }
}

/*
 * Runs the real-name verified-exchange flow. It fetches the exchange capability off the main
 * thread, then either shows a confirmation bottom sheet or reports an error back to the caller's
 * activity. start needs params, set through the constructor or setParams. The error and cancel
 * paths end in sendResp, which launches the caller's local entry activity with a code and a
 * message. Confirming in the sheet sends a Douyin authorization request and reports its outcome to
 * the dialog through mobResult; cancelling dismisses the sheet and reports -2.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.OpenResult;
import com.bytedance.sdk.open.aweme.openverifiedexchange.data.remote.api.OpenVerifiedExchangeApi;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeParams;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.VerifiedExchangeBottomSheetDialogFragment;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class OpenVerifiedExchangeLauncher {
    /**
     * Held so that hideDialog and the authorization result can reach the sheet shown by
     * displayDialog; it is null before that and after hideDialog.
     */
    private VerifiedExchangeBottomSheetDialogFragment dialog = null;
    private VerifiedExchangeParams params = null;

    public OpenVerifiedExchangeLauncher(VerifiedExchangeParams params) {
        this.params = params;
    }

    public OpenVerifiedExchangeLauncher() {
    }

    public void setParams(VerifiedExchangeParams params) {
        this.params = params;
    }

    public void start(Activity context) {
        // With no params, this early sendResp call sends nothing, since sendResp itself skips when
        // params is null.
        if (params == null) {
            sendResp(context, -10000, "params error");
            return;
        }
        // The network fetch runs as a ThreadUtils.summit task, and each outcome is posted back
        // with postInMain before the dialog is shown or the activity is launched.
        ThreadUtils.summit(new Runnable() {
            @Override
            public void run() {
                OpenResult<VerifiedExchangeModel> fetchModelResp = fetchModel();
                if (fetchModelResp.isSuccess()) {
                    VerifiedExchangeModel model = fetchModelResp.getData();
                    // A successful fetch can still report the capability as disabled, which is
                    // answered with -10001 instead of showing the sheet.
                    if (!model.getEnable()) {
                        ThreadUtils.postInMain(new Runnable() {
                            @Override
                            public void run() {
                                sendResp(context, -10001, "capability unavailable");
                            }
                        });
                    } else {
                        ThreadUtils.postInMain(new Runnable() {
                            @Override
                            public void run() {
                                displayDialog(context, model);
                            }
                        });
                    }
                } else {
                    ThreadUtils.postInMain(new Runnable() {
                        @Override
                        public void run() {
                            // Fetch failures pass the API's own code and message through, such as
                            // -10000 for empty inputs or -3 for network and data errors.
                            sendResp(context, fetchModelResp.getErrCode(), fetchModelResp.getMsg());
                        }
                    });
                }
            }
        });
    }

    private OpenResult<VerifiedExchangeModel> fetchModel() {
        return new OpenVerifiedExchangeApi().fetchDto(params.getAccessToken(), params.getSourceFrom());
    }

    private void displayDialog(final Activity context, VerifiedExchangeModel advertiserInfoModel) {
        // The sheet is shown through the activity's platform fragment manager. Orientation and
        // client key come from params; host name and client types come from the fetched model.
        dialog = VerifiedExchangeBottomSheetDialogFragment.show(context.getFragmentManager(), advertiserInfoModel,
                params.isOrientationPortrait(), params.getClientKey(), advertiserInfoModel.getHostName(), advertiserInfoModel.getClientType(), advertiserInfoModel.getClientAppType(),
                new DialogResultListener() {

                    @Override
                    public void onConfirm() {
                        sendAuthRequest(context);
                    }

                    @Override
                    public void onCancel() {
                        hideDialog();
                        sendResp(context, -2, "cancel");
                    }
                });
    }

    private void sendAuthRequest(Activity activity) {
        DouYinOpenApi douyinOpenApi = DouYinOpenApiFactory.create(activity);
        if (douyinOpenApi == null) {
            // Without an API instance the request can't be sent, so the user sees a short toast
            // and the caller gets -1.
            Toast.makeText(activity, "当前抖音版本过低，请将抖音更新到最新版本", Toast.LENGTH_SHORT).show();
            sendResp(activity, -1, "Unknown");
            return;
        }

        Authorization.Request request = new Authorization.Request();
        // Both scopes are sent in one comma-separated string.
        request.scope = "skip_auth_confirm,real.name.sync";
        request.callerLocalEntry = params.getCallerLocalEntry();
        // The boolean from authorize goes to the dialog through mobResult; this path never calls
        // sendResp.
        boolean isSuccess = douyinOpenApi.authorize(request);

        if (isSuccess) {
            dialog.mobResult(true, 0, "Success");
        } else {
            dialog.mobResult(false, -10000, "params error");
        }
    }

    private void sendResp(Activity activity, int errCode, String errMsg) {
        if (params != null) {
            Intent intent = new Intent();
            // The result goes to an activity in the caller's own package, named by
            // callerLocalEntry, with params type 2 plus the error code and message extras.
            intent.setComponent(new ComponentName(activity.getPackageName(), params.getCallerLocalEntry()));
            intent.putExtra("_bytedance_params_type", 2);
            intent.putExtra("_bytedance_params_error_code", errCode);
            intent.putExtra("_bytedance_params_error_msg", errMsg);
            activity.startActivity(intent);
        }
    }

    private void hideDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Cleared even when already null, so a later hideDialog does nothing.
        dialog = null;
    }

    public interface DialogResultListener {
        void onConfirm();

        void onCancel();
    }
}

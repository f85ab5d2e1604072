package org.cocos2dx.pay;

import android.text.TextUtils;

/**
 * Alipay's answer "resultStatus={..};memo={..};result={..}"; the pay code of both clients reads its status.
 */
public class AliPayResult {
	private String resultStatus;

	public AliPayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult))
			return;

		// rawResult: resultStatus={9000};memo={...};result={...}
		for (String resultParam : rawResult.split(";")) {
			if (resultParam.startsWith("resultStatus={")) {
				resultStatus = resultParam.substring("resultStatus={".length(), resultParam.lastIndexOf("}"));
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}

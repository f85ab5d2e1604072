/*
 * Turns server JSON text into Java values. One method reads the integer "code" field of a JSON
 * object with org.json. The others each build a Gson instance and map a JSON array onto a list of
 * VO objects, or in getNoticeVO a single object. The methods share no state and can be called in
 * any order.
 */
package com.mirivan.gamesdk.api.util;

import com.mirivan.gamesdk.api.vo.FhDevicesVO;
import com.mirivan.gamesdk.api.vo.FhEmailInfoVO;
import com.mirivan.gamesdk.api.vo.FhGiftVO;
import com.mirivan.gamesdk.api.vo.FhMoneyHistoryVO;
import com.mirivan.gamesdk.api.vo.FhMoneyItemVO;
import com.mirivan.gamesdk.api.vo.FhNoticeVO;
import com.mirivan.gamesdk.api.vo.FhPayHistoryVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONUtil {

	/**
	 * Returns -1 for null or unparsable text. optInt gives 0 when "code" is absent or not numeric,
	 * so {"msg":"x"} yields 0 while "abc" yields -1.
	 */
	public final static int getJSONCode(String jsonString){
		if ( jsonString == null )
			return -1;
		int flag = -1;
		try {
			JSONObject object = new JSONObject(jsonString);
			flag = object.optInt("code");
		}catch (JSONException e) {
			flag = -1;
		}
		return flag;
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic List<FhPayHistoryVO> type past erasure,
	 * so Gson builds VO elements rather than maps. Null or empty input returns null, not an empty
	 * list. Malformed JSON is not caught here, so Gson's exception reaches the caller.
	 */
	public static List<FhPayHistoryVO> getFhPayHistoryVO(String jsonData){
		Gson gson = new Gson();
		List<FhPayHistoryVO> list = null;
		if(jsonData != null && jsonData.length() > 0){
			list = gson.fromJson(jsonData , new TypeToken<List<FhPayHistoryVO>>(){}.getType());
		}
		return list;
	}

	/**
	 * Follows the same null-on-empty rule as getFhPayHistoryVO, for money history arrays.
	 */
	public static List<FhMoneyHistoryVO> geFhMoneyHistoryVO(String jsonData){
		Gson gson = new Gson();
		List<FhMoneyHistoryVO> list = null;
		if(jsonData != null && jsonData.length() > 0){
			list = gson.fromJson(jsonData , new TypeToken<List<FhMoneyHistoryVO>>(){}.getType());
		}
		return list;
	}

    public static List<FhMoneyItemVO> geFhMoneyListVO(String jsonData){
        Gson gson = new Gson();
        List<FhMoneyItemVO> list = null;
        if(jsonData != null && jsonData.length() > 0){
            list = gson.fromJson(jsonData , new TypeToken<List<FhMoneyItemVO>>(){}.getType());
        }
        return list;
    }

    public static List<FhEmailInfoVO> getFhEmailInfoVO(String jsonData){
        Gson gson = new Gson();
        List<FhEmailInfoVO> list = null;
        if(jsonData != null && jsonData.length() > 0){
            list = gson.fromJson(jsonData , new TypeToken<List<FhEmailInfoVO>>(){}.getType());
        }
        return list;
    }

    public static List<FhGiftVO> getFhGiftInfoVO(String jsonData){
        Gson gson = new Gson();
        List<FhGiftVO> list = null;
        if(jsonData != null && jsonData.length() > 0){
            list = gson.fromJson(jsonData , new TypeToken<List<FhGiftVO>>(){}.getType());
        }
        return list;
    }

	public static List<FhDevicesVO> geFhDevicesList(String jsonData){
		Gson gson = new Gson();
		List<FhDevicesVO> list = null;
		if(jsonData != null && jsonData.length() > 0){
			list = gson.fromJson(jsonData , new TypeToken<List<FhDevicesVO>>(){}.getType());
		}
		return list;
	}

	public static List<FhNoticeVO> getFhNoticeVO(String jsonData){
		Gson gson = new Gson();
		List<FhNoticeVO> list = null;
		if(jsonData != null && jsonData.length() > 0){
			list = gson.fromJson(jsonData , new TypeToken<List<FhNoticeVO>>(){}.getType());
		}
		return list;
	}

	/**
	 * Unlike the list readers, this expects one JSON object rather than an array; null or empty
	 * input returns null.
	 */
	public static FhNoticeVO getNoticeVO(String jsonData){
		Gson gson = new Gson();
		FhNoticeVO vo = null;
		if(jsonData != null && jsonData.length() > 0){
			vo = gson.fromJson(jsonData , new TypeToken<FhNoticeVO>(){}.getType());
		}
		return vo;
	}
}

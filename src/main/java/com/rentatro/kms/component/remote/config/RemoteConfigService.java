/*
 * Turns remote-config variant results from JS into core events for the game, success as a string
 * map and failure as code and msg.
 */
package com.rentatro.kms.component.remote.config;

import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.core.CoreWrapper;

import java.util.HashMap;

/**
 * Hands the remote-config (A/B variant) results that JS gets on to the game as core events.
 */
public class RemoteConfigService {

    private static RemoteConfigService mInstance;

    public static RemoteConfigService getInstance() {
        // Created on the first getInstance call. It holds no state.
        if (mInstance == null) {
            mInstance = new RemoteConfigService();
        }
        return mInstance;
    }

    public void onGetVariantInfoSuccess(HashMap<String, Object> params) {
        // Every value becomes a string through ComponentService.toStringMap, and nested maps
        // become JSON text.
        CoreWrapper.sendCoreEvent("KMS_GET_VARIANT_INFO_SUCCESS", ComponentService.toStringMap(params));
    }

    public void onGetVariantInfoFailed(int code, String msg) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The code is sent as decimal text, for example -1 as "-1".
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        CoreWrapper.sendCoreEvent("KMS_GET_VARIANT_INFO_FAILED", params);
    }
}

/*
 * Stand-in for a vendor risk-control plug-in (not a real service): reports init success when
 * constructed; getRiskControlResult answers from its input with a name-based UUID token.
 */
package com.belsalix.xsdk.standin;

import android.content.Context;
import android.util.Log;

import com.belsalix.xsdk.InterfaceRiskControl;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskControlStandIn extends StandInPlugin implements InterfaceRiskControl {
    private static final String LOG_TAG = "RiskControlStandIn";

    public RiskControlStandIn(Context context) {
        report(0, "init success");
    }

    @Override
    public String getPluginName() {
        return "StandInRiskControl";
    }

    /** {"params": params, "token": UUID.nameUUIDFromBytes(UTF-8 bytes of params)}. */
    @Override
    public String getRiskControlResult(String params) {
        try {
            JSONObject result = new JSONObject();
            result.put("params", params);
            result.put("token", UUID.nameUUIDFromBytes(params.getBytes(StandardCharsets.UTF_8)).toString());
            return result.toString();
        } catch (JSONException e) {
            Log.e(LOG_TAG, "getRiskControlResult", e);
            return "";
        }
    }
}

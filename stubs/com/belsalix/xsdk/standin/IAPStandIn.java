/*
 * Stand-in for a vendor billing plug-in (not a real service): reports init (5) when constructed,
 * records every order as unpaid and reports payment failure (1); replaceOrder succeeds only for
 * an order whose "status" was set to paid ("1") by the caller.
 */
package com.belsalix.xsdk.standin;

import android.content.Context;
import android.util.Log;

import com.belsalix.xsdk.InterfaceIAP;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;
import java.util.Vector;

public class IAPStandIn extends StandInPlugin implements InterfaceIAP {
    private static final String LOG_TAG = "IAPStandIn";

    public static final String ORDER_STATUS_UNPAID = "0";
    public static final String ORDER_STATUS_PAID = "1";

    private final HashMap<String, HashMap<String, Object>> mOrders = new HashMap<String, HashMap<String, Object>>();

    public IAPStandIn(Context context) {
        report(5, "init success");
    }

    @Override
    public String getPluginName() {
        return "StandInIAP";
    }

    @Override
    public void setDebugMode(boolean debugMode) {
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
    }

    @Override
    public void payForProduct(Hashtable<String, String> payInfo) {
        HashMap<String, Object> order = new HashMap<String, Object>(payInfo);
        String orderId = payInfo.get("orderId");
        if (orderId == null) {
            orderId = UUID.randomUUID().toString();
            order.put("orderId", orderId);
        }
        order.put("status", ORDER_STATUS_UNPAID);
        mOrders.put(orderId, order);
        Log.d(LOG_TAG, "payForProduct " + order);
        report(1, "unpaid: no billing service here");
    }

    @Override
    public void getSkuInfo(List productIdList) {
    }

    @Override
    public String getOrderInfo() {
        return "";
    }

    /** The recorded order itself (not a copy), or null when unknown. */
    @Override
    public HashMap<String, Object> getOrderInfoByOrderId(String orderId) {
        return mOrders.get(orderId);
    }

    @Override
    public HashMap<String, String> getOrderInfoByOrderNo(String orderNo) {
        return null;
    }

    @Override
    public Vector<HashMap<String, String>> getOrderList(String searchString) {
        return new Vector<HashMap<String, String>>();
    }

    @Override
    public Vector<HashMap<String, Object>> getOrderLists(String searchString) {
        return new Vector<HashMap<String, Object>>();
    }

    @Override
    public void replaceOrder(HashMap<String, String> orderInfo) {
        String orderId = orderInfo.get("orderId");
        HashMap<String, Object> order = mOrders.get(orderId);
        if (order != null && ORDER_STATUS_PAID.equals(order.get("status"))) {
            report(0, "order replaced");
        } else {
            report(1, "order " + orderId + " is unpaid");
        }
    }

    @Override
    public void repairOrder(HashMap<String, Object> orderInfo) {
    }

    @Override
    public String getPlatform() {
        return "standin";
    }

    @Override
    public void doPayForProduct(Hashtable<String, Object> params) {
    }
}

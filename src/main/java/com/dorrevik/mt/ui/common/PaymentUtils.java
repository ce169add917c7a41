/*
 * Lists the payment methods on offer and maps a method's Chinese label to its short code. Only
 * WeChat Pay is listed, though the code map also knows cash on delivery.
 */
package com.dorrevik.mt.ui.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaymentUtils {

    public static List<String> getPaymentMethods() {
        List<String> methods = new ArrayList<String>();

        methods.add("微信支付");

        return methods;
    }

    public static String getPaymentCode(String name) {
        // The map is rebuilt on every call; an unknown name, or null, gets null back.
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("货到付款", "offline");
        maps.put("微信支付", "wxpay");

        return maps.get(name);
    }
}

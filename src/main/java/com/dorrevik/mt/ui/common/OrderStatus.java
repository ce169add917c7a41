/*
 * Maps an order status code to a Chinese label. The labels are: 0 unpaid, 1 paid, 2 pending
 * review, 3 approved, 4 out of stock room, 5 shipped, 6 received, 8 completed, and 20 to 24
 * cancelled.
 */
package com.dorrevik.mt.ui.common;

public class OrderStatus {

    public static String getStatusName(int statusCode) {
        // Any code without a case, such as 7, 9 or a negative value, returns this empty string.
        String statusName = "";
        switch (statusCode) {
            case 0:
                statusName = "未付款";
                break;
            case 1:
                statusName = "已付款";
                break;
            case 2:
                statusName = "待审核";
                break;
            case 3:
                statusName = "已通过";
                break;
            case 4:
                statusName = "已出库";
                break;
            case 5:
                statusName = "已发货";
                break;
            case 6:
                statusName = "已收货";
                break;
            case 8:
                statusName = "已完成";
                break;
            // All five codes from 20 to 24 share the one cancelled label.
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                statusName = "已取消";
                break;
        }
        return statusName;
    }
}

/*
 * Checks how a request object builds its path, its query string and its full URL from its
 * parameters. A space in a value becomes "+", a null value is sent as an empty value, and reserved
 * and non-ASCII characters are percent-encoded as their UTF-8 bytes.
 */
package com.dorrevik.mt.api;

import static org.junit.Assert.assertEquals;

import com.dorrevik.mt.api.request.order.OrderListRequest;
import com.dorrevik.mt.net.api.comment.CommentList;

import org.junit.Test;

public class ApiUrlTest {

    @Test
    public void pathQueryAndCacheKeyFollowTheParams() {
        OrderListRequest request = new OrderListRequest("t 1", 1, 2, 10);
        assertEquals("/order/getList", request.getPath());
        assertEquals("token=t+1&type=1&page=2&pagesize=10", request.getQuery());
        assertEquals(ApiUrl.getBaseUrl() + "/order/getList?token=t+1&type=1&page=2&pagesize=10", request.getFullUrl());
        // Two requests built from equal arguments give the same full URL.
        assertEquals(request.getFullUrl(), new OrderListRequest("t 1", 1, 2, 10).getFullUrl());
    }

    @Test
    public void nullValuesAreSentEmptyAndTextIsEncoded() {
        CommentList request = new CommentList(null, 1, 5, 1, 10, null);
        assertEquals("token=&type=1&id=5&page=1&pagesize=10&order=", request.getQuery());
        request.putParam("order", "新 & {\"a\":1}");
        assertEquals("token=&type=1&id=5&page=1&pagesize=10&order=%E6%96%B0+%26+%7B%22a%22%3A1%7D", request.getQuery());
    }
}

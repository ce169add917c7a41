package com.dorrevik.mt.presenter.model.address;

/**
 * 地址详情
 */
public class AddressDetail {
}

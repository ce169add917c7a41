package com.dorrevik.mt.presenter.event;

/**
 * Presenter 向 view 传输信息的接口。
 */
public interface Event {
}

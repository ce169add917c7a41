package com.dorrevik.mt.presenter.model.version;

/**
 * 版本信息
 */
public class VersionInfo {
}

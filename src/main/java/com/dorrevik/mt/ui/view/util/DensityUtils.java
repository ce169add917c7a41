package com.dorrevik.mt.ui.view.util;

/** 同 ScreenUtils */
public class DensityUtils extends ScreenUtils {
}

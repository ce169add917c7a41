package com.dorrevik.mt.ui.view.utils;

import com.dorrevik.mt.ui.view.util.ScreenUtils;

/** 同 ui.view.util.ScreenUtils */
public class DensityUtils extends ScreenUtils {
}

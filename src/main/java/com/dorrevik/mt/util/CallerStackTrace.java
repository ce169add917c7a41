/*
 * Returns one fixed-depth frame from the current thread's stack trace.
 */
package com.dorrevik.mt.util;

//获取调用者的堆栈元素
public class CallerStackTrace {
    public static StackTraceElement getCallerElement() {
        return Thread.currentThread().getStackTrace()[4];
    }
}

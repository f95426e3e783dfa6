/*
 * Stand-in for the uni-app runtime (io.dcloud), which no registry serves: only the members this
 * plug-in uses.
 */
package io.dcloud.feature.uniapp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记可由页面按名称调用的模块方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UniJSMethod {

    /**
     * 是否在 UI 线程调用
     */
    boolean uiThread() default true;
}

/*
 * Runtime-retained method annotation with six int elements, each defaulting to 0 and readable
 * through reflection. Four are named as resource IDs and two as widget IDs.
 */
package com.su2.apkRun.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ModifyNotification {
    public int tickerTextResID() default 0;

    public int viewPicResID() default 0;

    public int viewFirstTextResID() default 0;

    public int viewSecondTextResID() default 0;

    public int viewFirstTextWidgetID() default 0;

    public int viewSecondTextWidgetID() default 0;

}

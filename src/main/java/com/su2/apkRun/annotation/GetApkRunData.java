/*
 * Runtime-retained method annotation carrying two optional strings, dataKey and dataType, which
 * can be read through reflection.
 */
package com.su2.apkRun.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GetApkRunData {

    public String dataKey() default "";

    public String dataType() default "";

}

/*
 * Runtime-retained method annotation holding one optional string element, returnValue, readable
 * through reflection.
 */
package com.su2.apkRun.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RemoveMethod {
    public String returnValue() default "";

}

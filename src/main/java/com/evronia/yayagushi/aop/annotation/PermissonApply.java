/*
 * Marks a method that PermissonAspect runs only after the request for these listed permissions
 * reports them granted.
 */
package com.evronia.yayagushi.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 申请权限注解
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissonApply {
    String[] permissions() default {};
}

/*
 * Runtime method annotation that marks a method for LogAopAction and supplies the module, path
 * string and description written into each log row.
 */
package com.melmera.log.annotation;

import com.melmera.log.enums.ModuelEnum;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD) // 方法注解
@Retention(RetentionPolicy.RUNTIME) // 什么时候使用该注解  :RUNTIME运行时
@Documented
@Inherited
public @interface SystemLog {
    
	ModuelEnum module() default ModuelEnum.DEF_MODULE;
	
	String methods() default "";
	
	String description() default "";
}

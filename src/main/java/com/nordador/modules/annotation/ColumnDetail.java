/*
 * Runtime-visible field annotation holding a display name and two flags: whether the field may be
 * queried and whether it may be ordered; the defaults apply when omitted.
 */
package com.nordador.modules.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnDetail {
	
	/** 中文名**/
	public String chineseName() default "字段名";
	
	/** 可被查询**/
	public boolean canSelected() default true;
	
	/** 可被排序**/
	public boolean canOrder() default false;
}

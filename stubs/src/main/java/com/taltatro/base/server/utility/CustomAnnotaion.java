// Stand-in for the maker's com.taltatro.base.server.utility.CustomAnnotaion (not available):
// description of an entity class or field for the history log (AbstractHistorizable.getLogInfo).
package com.taltatro.base.server.utility;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface CustomAnnotaion {
	String CustomDescription();

	/** 是否写入日志文本 */
	boolean InToString() default false;
}

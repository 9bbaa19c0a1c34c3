/*
 * Serializable type that holds no fields, only its serialization version id.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

/**
 * 属性取值范围对象（AttributeObject中的元素类型）
 */
public class AttrRangeObject implements Serializable {
	private static final long serialVersionUID = 1L;

}

/*
 * Serializable holder of four string fields: its own id, an attribute id, a value and a
 * same-meaning value. Each field starts empty rather than null and has a plain getter and setter.
 */
package com.taltatro.rmip.framework.client.systemConfig.object;

import java.io.Serializable;

public class AttrSameValObject implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String id = "";

	private String attrId = "";

	private String val = "";

	private String sameMeanVal = "";

	public String getId()
	{
		return id;
	}

	public void setId(String val)
	{
		this.id = val;
	}

	public String getAttrId()
	{
		return attrId;
	}

	public void setAttrId(String val)
	{
		this.attrId = val;
	}

	public String getVal()
	{
		return val;
	}

	public void setVal(String val)
	{
		this.val = val;
	}

	public String getSameMeanVal()
	{
		return sameMeanVal;
	}

	public void setSameMeanVal(String val)
	{
		this.sameMeanVal = val;
	}

}

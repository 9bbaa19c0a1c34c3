package com.taltatro.rmip.framework.client.systemConfig.object;

/**
 * 属性的基本信息
 * 
 */
public class AttributeObject implements Comparable<AttributeObject>
{
	/**
	 * 属性标识
	 */
	private String id = "";

	/**
	 * 属性名称
	 */
	private String name = "";

	/**
	 * 别名
	 */
	private String internalname = "";

	private String isOnly = "";

	private String desc = "";

	private String isEmpty = "";

	private String isGroup = "";

	private String isKey = "";

	/**
	 * 属性的数据类型
	 */
	private String dataType = "";

	private String attrRuleId = "";

	private String attLengh = "";

	/**
	 * Unlike the string fields above, the creation, update and licensor fields below start as
	 * null, as does the range array.
	 */
	private String parentId = "";

	/**
	 * 属性的创建日期
	 */
	private String createTime;
	/**
	 * 属性的创建者名称
	 */
	private String createUser;
	/**
	 * 属性的更新日期
	 */
	private String updateTime;
	/**
	 * 属性的更新者
	 */
	private String updateUser;
	/**
	 * 属性的授权人
	 */
	private String licensors;
	/**
	 * 属性值范围对象
	 */
	private AttrRangeObject[] attrRangeObject;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getInternalname()
	{
		return internalname;
	}

	public void setInternalname(String internalname)
	{
		this.internalname = internalname;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	/**
	 * @param attrRangeObject the attrRangeObject to set
	 */
	public void setAttrRangeObject(AttrRangeObject[] attrRangeObject)
	{
		// Stores the caller's array itself, not a copy, so later changes to it show through the
		// getter.
		this.attrRangeObject = attrRangeObject;
	}

	/**
	 * @return the attrRangeObject
	 */
	public AttrRangeObject[] getAttrRangeObject()
	{
		return attrRangeObject;
	}

	/**
	 * Shows the name only, so this returns null if the name was set to null.
	 */
	@Override
	public String toString()
	{
		return this.name;
	}

	/**
	 * @return the isEmpty
	 */
	public String getIsEmpty()
	{
		return isEmpty;
	}

	/**
	 * @param isEmpty the isEmpty to set
	 */
	public void setIsEmpty(String isEmpty)
	{
		this.isEmpty = isEmpty;
	}

	/**
	 * @return the isGroup
	 */
	public String getIsGroup()
	{
		return isGroup;
	}

	/**
	 * @param isGroup the isGroup to set
	 */
	public void setIsGroup(String isGroup)
	{
		this.isGroup = isGroup;
	}

	/**
	 * @return the isKey
	 */
	public String getIsKey()
	{
		return isKey;
	}

	/**
	 * @param isKey the isKey to set
	 */
	public void setIsKey(String isKey)
	{
		this.isKey = isKey;
	}

	/**
	 * @return the dataType
	 */
	public String getDataType()
	{
		return dataType;
	}

	/**
	 * @param dataType the dataType to set
	 */
	public void setDataType(String dataType)
	{
		this.dataType = dataType;
	}

	/**
	 * 设置属性规则ID
	 * 
	 * @param attrRuleId 属性规则ID
	 * 
	 */
	public void setAttrRuleId(String attrRuleId)
	{
		this.attrRuleId = attrRuleId;
	}

	/**
	 * @return attrRuleId
	 */
	public String getAttrRuleId()
	{
		return attrRuleId;
	}

	/**
	 * @param isOnly the isOnly to set
	 */
	public void setIsOnly(String isOnly)
	{
		this.isOnly = isOnly;
	}

	/**
	 * @return isOnly
	 */
	public String getIsOnly()
	{
		return isOnly;
	}

	/**
	 * @param attLengh 属性长度
	 */
	public void setAttLengh(String attLengh)
	{
		this.attLengh = attLengh;
	}

	/**
	 * @return String attLengh
	 */
	public String getAttLengh()
	{
		return attLengh;
	}

	/**
	 * @return String parentId
	 */
	public String getParentId()
	{
		return parentId;
	}

	/**
	 * 设置父属性Id 
	 * 
	 * @param parentId 父属性Id
	 * 
	 */
	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	/**
	 * Orders by name alone, so sorting needs non-null names. Two attributes with the same name but
	 * different ids compare as equal.
	 */
	@Override
	public int compareTo(AttributeObject o)
	{
		return this.name.compareTo(o.name);
	}
}

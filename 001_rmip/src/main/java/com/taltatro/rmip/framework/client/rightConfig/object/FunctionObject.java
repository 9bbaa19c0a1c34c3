/*
 * Holds one function entry of the rights configuration as a serializable bean, with its own id and
 * its parent's id, so entries can form a hierarchy, plus resource names for several client kinds,
 * display data and flags. Its operations sit in a LinkedHashMap, so they read back in the order
 * they were put. toString gives only the name, so any code that prints the object shows the
 * function name.
 */
package com.taltatro.rmip.framework.client.rightConfig.object;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class FunctionObject implements Serializable
{
    /**
     * Fixed value, so serialized instances stay readable while this number is unchanged.
     */
    private static final long    serialVersionUID = -4732049207090784979L;
    
    private String id;//功能ID主键
    private String name;//功能名称
    private String parentId;//功能父ID
    private String  resourceC;//Ｃ端资源名称
    private String suffixC;//C端资源后缀
    private String resourceB;//B端资源名称
    private String suffixB;//B端资源后缀
    /**
     * Starts as an empty string, not null like the C and B resource fields, so getResourceDotNet
     * returns "" until it is set.
     */
    private String  resourceDotNet = ""; //dotNet .NET  资源文件
    private String resourceMobile = ""; //Mobile资源文件名称
    private int moduleSequence;//显示顺序
    private int moduleNo;//层级
    private String image;//图标名称
    private String desc;//描述
    /**
     * Its comment says 0 or 1, but the setter stores any int without a check.
     */
    private int isValid;//是否启用标识[0,1]
    private String aliasName;//别名
    /**
     * Its accessors are isShowTodoData and setShowTodoData, so the bean property name is
     * showTodoData, not isShowTodoData.
     */
    private boolean isShowTodoData; //是否显示"待我处理"
    
    /**
     * Q:[一个功能[字符串]对应多个操作[字符串]]，存在order问题.
     * T:LinkedHashMap键值对映射，映射顺序为插入顺序,解决order问题
     */
    private LinkedHashMap<String,String[]> map = new LinkedHashMap<String,String[]>();
    
    public String getAliasName(){
        return aliasName;
    }

    public void setAliasName(String alias_name){
        this.aliasName = alias_name;
    }
    
    public String getId(){
        return id;
    }

    public void setId(String id){
        this.id = id;
    }

    public String getName(){
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public String getParentId(){
        return parentId;
    }

    public void setParentId(String parentId){
        this.parentId = parentId;
    }

    public String getResourceC(){
        return resourceC;
    }

    public void setResourceC(String resourceC){
        this.resourceC = resourceC;
    }

    public String getSuffixC(){
        return suffixC;
    }

    public void setSuffixC(String suffixC){
        this.suffixC = suffixC;
    }

    public String getResourceB(){
        return resourceB;
    }

    public void setResourceB(String resourceB){
        this.resourceB = resourceB;
    }

    public String getSuffixB(){
        return suffixB;
    }

    public void setSuffixB(String suffixB){
        this.suffixB = suffixB;
    }

    public int getModuleNo(){
        return moduleNo;
    }

    public void setModuleNo(int moduleNo){
        this.moduleNo = moduleNo;
    }

    public String getImage(){
        return image;
    }

    public void setImage(String image){
        this.image = image;
    }

    public String getDesc(){
        return desc;
    }

    public void setDesc(String desc){
        this.desc = desc;
    }

    public int getIsValid(){
        return isValid;
    }

    public void setIsValid(int isValid){
        this.isValid = isValid;
    }

    public int getModuleSequence(){
        return moduleSequence;
    }

    public void setModuleSequence(int moduleSequence){
        this.moduleSequence = moduleSequence;
    }

    /**
     * Returns the live map, not a copy, so a caller that puts into it changes this object's
     * operations directly, in insertion order.
     */
    public LinkedHashMap<String,String[]> getMap(){
        return map;
    }
     public boolean isShowTodoData() {
        return isShowTodoData;
    }

    public void setShowTodoData(boolean isShowTodoData) {
        this.isShowTodoData = isShowTodoData;
    }

    /**
     * Replaces the whole map reference, and passing null makes getMap return null afterwards; the
     * order guarantee holds because the parameter must be a LinkedHashMap.
     */
    public void setMap(LinkedHashMap<String,String[]> map){
        this.map = map;
    }

    public String getResourceDotNet(){
        return resourceDotNet;
    }

    public void setResourceDotNet(String resourceDotNet){
        this.resourceDotNet = resourceDotNet;
    }

    public String getResourceMobile(){
        return resourceMobile;
    }

    public void setResourceMobile(String resourceMobile){
        this.resourceMobile = resourceMobile;
    }
    
    @Override
    public String toString(){
        // Returns the name as stored, so it is null when setName was never called.
        return this.name;
    }
}

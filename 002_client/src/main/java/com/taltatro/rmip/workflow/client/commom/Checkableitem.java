/*
 * Pairs any object with a selection flag that starts as false; toString delegates to the wrapped
 * object, so a null object makes it throw.
 */
package com.taltatro.rmip.workflow.client.commom;

public class Checkableitem {
	
	private Object str; 
	private boolean isselected; 
	public Checkableitem(Object str){ 
		this.str = str; 
		this.isselected=false; 
	} 
	public Object getStr() { 
		return str; 
	} 
	public void setStr(Object str) { 
		this.str = str; 
	} 
	public void setSelected(boolean b) { 
		isselected=b; 
	} 
	public boolean isSelected() { 
		return isselected; 
	} 
	
	public String toString(){
		return str.toString();
	}

}

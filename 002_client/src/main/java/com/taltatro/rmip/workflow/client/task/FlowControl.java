/*
 * Lazily created singleton that reads the flow_enable property once and reports whether it equals
 * "Y", ignoring case. Every later getInstance call returns that same cached flag.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.common.resource.CommonProperties;

public class FlowControl {

	private static FlowControl flowControl;
	
	private boolean enable = false;
	
	/**
	 * 读取配置， 初始化
	 */
	private FlowControl(){
		String stringProperty = CommonProperties.getStringProperty("flow_enable");
		if("Y".equals(stringProperty.toUpperCase())){
			this.enable = true;
		}else{
			this.enable = false;
		}
	}
	
	public static FlowControl getInstance(){
		if(flowControl == null){
			flowControl = new FlowControl();
		}
		return flowControl;
	}
	
	public boolean isEnable() {
		return enable;
	}
}

/*
 * Returns one string setting by key from the static EventProperties.getStringProperty, letting its
 * VCIError pass through.
 */
package com.taltatro.rmip.workflow.server.template;

import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.common.resouce.EventProperties;

public class EventConfServerDelegate {

	public String getStringProperty(String strKey) throws VCIError {
		new EventProperties();
		return EventProperties.getStringProperty(strKey);
	}

}

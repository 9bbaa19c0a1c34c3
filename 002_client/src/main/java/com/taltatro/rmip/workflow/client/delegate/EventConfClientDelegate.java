/*
 * Passes the key straight to EventProperties.getStringProperty and lets any VCIError reach the
 * caller.
 */
package com.taltatro.rmip.workflow.client.delegate;

import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.common.resouce.EventProperties;

public class EventConfClientDelegate {
    
	public String getStringProperty(String strKey) throws VCIError{
		return EventProperties.getStringProperty(strKey);
	}
}

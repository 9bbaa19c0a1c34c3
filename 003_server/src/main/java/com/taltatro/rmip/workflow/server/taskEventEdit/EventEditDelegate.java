/*
 * Forwards event-file work to a new EventEdit for every call: create, read and find-and-replace
 * are passed straight through, while writeTxtFile builds one text line per EventInfo and hands the
 * lines over one at a time, in array order.
 */
package com.taltatro.rmip.workflow.server.taskEventEdit;

import com.taltatro.corba.workflow.data.EventInfo;

import java.io.IOException;

public class EventEditDelegate {
	/**
	 * 创建任务自定义的事件文件
	 * @throws IOException 
	 */
	public void creatTxtFile() throws IOException {
		EventEdit eventEdit = new EventEdit();
		eventEdit.creatTxtFile();
	}
	/**
	 * 打开任务自定义的事件文件
	 */
	public String readTxtFile() {
		EventEdit eventEdit = new EventEdit();
		return eventEdit.readTxtFile();
	}
	/**
	 * 保存任务自定义的事件文件，每个事件写成 "key = value"
	 * @throws IOException 
	 */
	public void writeTxtFile(EventInfo[] eventInfo) throws IOException {
		// A null array writes nothing and returns normally, and an empty array loops zero times.
		if(eventInfo == null) {
			
		}else {
			for(int i=0;i<eventInfo.length;i++) {
				EventInfo eventInfo2 = eventInfo[i];
				String key = eventInfo2.key;
				String value = eventInfo2.value;
				// With key "a" and value "b" this gives "a = b"; a null key or value is
				// concatenated as the text "null".
				String newStr = key +" = "+ value;
				EventEdit eventEdit = new EventEdit();
				eventEdit.writeTxtFile(newStr);
			}
		}
	}
	
	public void replaceTxtByStr(String oldStr, String replaceStr) {
		EventEdit eventEdit = new EventEdit();
		eventEdit.replaceTxtByStr(oldStr, replaceStr);
	}
}

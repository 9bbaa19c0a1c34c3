/*
 * Builds one of two editors, chosen by the caption passed in. For the type caption it shows a
 * combo box of PropertyObject events above a TypePropertyEditPanel. For any other caption it shows
 * a custom-class table, a property editor and a save button. Saving copies the editor's
 * PropertyInfo values into taskeventMap under the event class configured for the selected row,
 * then files that map in resultMap under eventType. Each getter touches only the widgets its own
 * layout created, so type methods and custom-table methods cannot be mixed on one instance.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.delegate.EventConfClientDelegate;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TaskEventPanel extends JPanel{
	private static final long serialVersionUID = 6236313628549447664L;
	private PropertyObject[] events;
	private String label;
	private TypePropertyEditPanel typepropertyPanel;
	private PropertyEditPanel propertyPanel;
	private JComboBox eventComboBox;

	//任务事件属性Panel
	private TaskCustomClassEditPanel customClassEditpanel;
	private String eventType="";
	private PropertyInfo[] customInfos;
	private JPanel panel;
	private JButton save;

	/**
	 * Maps an event class name to the property list last saved for it; it is replaced by an empty
	 * map when save is pressed on an empty table.
	 */
	private Map<String, ArrayList<PropertyInfo>> taskeventMap ;
	/**
	 * Maps eventType to taskeventMap; the value is the map object itself, so later saves show up
	 * in an entry that is already stored.
	 */
	private Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap;
	/**
	 * Runs no initUI, so every widget field stays null and none of the widget-based methods can be
	 * called on this instance.
	 */
	public TaskEventPanel(){
	}

	public TaskEventPanel(String label,PropertyObject[] events,String eventType){
		this.label=label;
		this.events=events;
		this.eventType = eventType;
		initUI();
	}

	private void initUI(){
		taskeventMap = new HashMap<String, ArrayList<PropertyInfo>>();
		resultMap = new HashMap<String, Map<String, ArrayList<PropertyInfo>>>();
		
		setLayout(new BorderLayout());
		// The caption selects the layout; label must be non-null, since toString is called on it.
		if("类型".equals(label.toString())){
			
			JPanel eventPanel = new  JPanel(new GridBagLayout());
			GridBagConstraints g = new GridBagConstraints();
			
			g.insets = new Insets(2,2,2,2);
			g.anchor = GridBagConstraints.EAST;
			g.gridx = 0;//位置
			g.gridy = 0;
			eventPanel.add(new JLabel(label),g);
			
			g.fill = GridBagConstraints.HORIZONTAL;
			g.weightx = 1;
			g.gridx = 1;
			
			// The combo box holds the PropertyObject items themselves; getEvent and
			// setProcessTaskInfo cast them back to PropertyObject.
			eventComboBox=new JComboBox(events);
			eventPanel.add(eventComboBox,g);
			
			add(eventPanel, BorderLayout.NORTH);
			typepropertyPanel=new TypePropertyEditPanel();
			add(typepropertyPanel,BorderLayout.CENTER);
		}else{
			panel = new JPanel();
			propertyPanel=new PropertyEditPanel("",customClassEditpanel,this);
			panel.add(propertyPanel);
			add(panel, BorderLayout.EAST);
			customClassEditpanel=new TaskCustomClassEditPanel(this, propertyPanel, panel);
			add(customClassEditpanel,BorderLayout.CENTER);
			JPanel bot=new JPanel();
			save=new JButton("保存");
			bot.add(save);
			add(bot,BorderLayout.SOUTH);
			save.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					// With no selection, an empty table resets both maps so nothing is kept, while
					// a non-empty table only asks the user to pick a row.
					int selectedRow = customClassEditpanel.getCustomTable().getSelectedRow();
					int rowCount = customClassEditpanel.getCustomTable().getRowCount();
					if (selectedRow == -1) {
						if(rowCount == 0){
							customClassEditpanel.setCustomTable(customClassEditpanel.getCustomTable());
								taskeventMap = new HashMap<String, ArrayList<PropertyInfo>>();
								resultMap = new HashMap<String, Map<String, ArrayList<PropertyInfo>>>();
						}else{
							VCIOptionPane.showMessage(LogonApplication.frame, "请选择要保存的数据！");
						}
						return;
					}
					// Column 0 holds the event's display value, which is matched against each
					// PropertyObject's getValue.
					String valueAt = (String) customClassEditpanel.getCustomTable().getValueAt(selectedRow, 0);
					String value = "";
					for(int i=0;i<events.length;i++){
						if(valueAt.equals(events[i].getValue())){
							try {
								
								// For an event whose property is task, this reads
								// workflow.event.type.task.class; after a VCIError the loop goes
								// on to later matches, and if none succeeds value stays empty and
								// the list is stored under the empty key.
								value = new EventConfClientDelegate().getStringProperty("workflow.event.type."+events[i].getProperty()+".class");
								break;
							} catch (VCIError en) {
								en.printStackTrace();
							}
						}
					}
					PropertyInfo[] propertyInfos = customClassEditpanel.getPropertyEditPanel().getPropertyInfos();
					
					ArrayList<PropertyInfo> arrayList = taskeventMap.get(value);
					// A new list replaces whatever was saved before under the same class name, so
					// each save overwrites rather than appends.
					arrayList = new ArrayList<PropertyInfo>();
					int length = propertyInfos.length;
					if(length > 0){
						for(int i=0;i<length;i++){
						arrayList.add(propertyInfos[i]);
					  }
					}
                    taskeventMap.put(value, arrayList);
                    resultMap.put(eventType, taskeventMap);
				}
			});
		}
		
	}
	
	private String getI18nForEvent(String eventKey){
		return LocaleDisplay.getI18nString(eventKey, "RMIPWorkflow", getLocale());
	}

	
	
	public Map<String, Map<String, ArrayList<PropertyInfo>>> getResultMap() {
		return resultMap;
	}

	public void setResultMap(Map<String, Map<String, ArrayList<PropertyInfo>>> resultMap) {
		this.resultMap = resultMap;
	}

	public Map<String, ArrayList<PropertyInfo>> getTaskeventMap() {
		return taskeventMap;
	}

	public void setTaskeventMap(Map<String, ArrayList<PropertyInfo>> taskeventMap) {
		this.taskeventMap = taskeventMap;
	}

	public String getEvent(){
		// Valid only in the type layout; it returns the property key of the chosen event, not its
		// display value.
		return  ((PropertyObject)eventComboBox.getSelectedItem()).getProperty();
	}
	
	public PropertyInfo[] getTypePropertyInfos(){
		return typepropertyPanel.getPropertyInfos();
	}
	
	public PropertyInfo[] getPropertyInfos(){
		return propertyPanel.getPropertyInfos();
	}
	
	/**
	 * Selects the first combo item whose property equals the task type and leaves the selection
	 * unchanged when none matches, then loads the task-type properties into the type editor; a
	 * null argument does nothing.
	 */
	public void setProcessTaskInfo(ProcessTaskInfo processTaskInfo){
		if(processTaskInfo!=null){
			int itemCount=eventComboBox.getItemCount();
			for(int i=0;i<itemCount;i++){
				PropertyObject obj=(PropertyObject)eventComboBox.getItemAt(i);
				if(obj.getProperty().equals(processTaskInfo.taskType)){
					eventComboBox.setSelectedIndex(i);
					break;
				}
			}
			PropertyInfo[] taskTypeProperties=processTaskInfo.taskTypeProperties;
			List<PropertyInfo> result=new ArrayList<PropertyInfo>();
			for (PropertyInfo propertyInfo : taskTypeProperties) {
				result.add(propertyInfo);
			}
			typepropertyPanel.setData(result);
		}
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	
	
	public PropertyInfo[] getCustomInfos(){
		// Re-reads the table on every call, so the cached customInfos follows the latest edits.
		customInfos=customClassEditpanel.getCustomUserInfos();
		return customInfos;
	}
	
	public void setCustomInfos(PropertyInfo[] customInfos) {
		this.customInfos=customInfos;
		
		// A null array is stored, but the table keeps its current rows.
		if(customInfos!=null){
			List<PropertyInfo> result=new ArrayList<PropertyInfo>();
			for (PropertyInfo propertyInfo : customInfos) {
				result.add(propertyInfo);
			}
			customClassEditpanel.setData(result);
		}
	}
	
}

/*
 * Panel for managing configuration details, with a combo of categories on top and a paged table
 * below. The table's create, edit and delete buttons share one AppConfigDetailPanelActionListener.
 * The combo is filled from the category delegate first; then the table panel is built and loaded,
 * and the data provider reads the selected category back through getConfigCategory. Changing the
 * combo selection reloads the table, and getTablePanel exposes the table to the dialogs and
 * listeners that refresh it after changes.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigDetailObject;
import com.taltatro.rmip.framework.client.delegate.AppConfigCategoryClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class AppConfigDetailPanel extends VCIJPanel {

	private static final long serialVersionUID = 538726303706205608L;
	private VCIJTablePanel<AppConfigDetailObject> tablePanel = null;
	private AppConfigDetailDataProvider dataProvider = null;
	private JComboBox clsfCombo;
	private VCIJButton addButton = null;
	private VCIJButton editButton = null;
	private VCIJButton deleteButton = null;
	/**
	 * Passed to the table panel in the order add, edit, delete.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	private JScrollPane jsp = new JScrollPane();

	public AppConfigDetailPanel() {
		init();
	}

	private void init() {
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("配置项管理"));
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new FlowLayout(FlowLayout.LEADING));
		JLabel ruleLabel = new JLabel("请选择分类：");
		ruleLabel.setPreferredSize(new Dimension(80, 25));
		clsfCombo = new JComboBox();
		// The combo is filled before its listener is attached and before tablePanel exists.
		// JComboBox fires an action event when the first added item becomes selected, and with the
		// listener already attached that event would call refreshTableData on a null tablePanel.
		initClsfCombo();
		clsfCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent event) {
				tablePanel.refreshTableData();				
			}			
		});
		clsfCombo.setPreferredSize(new Dimension(150, 25));
		topPanel.add(ruleLabel);
		topPanel.add(clsfCombo);
		// The buttons must exist before initMainPanl, which hands selfCustomButtons to the table
		// panel.
		initSelfButton();
		VCIJPanel mainPannel = initMainPanl();
		jsp.getViewport().add(mainPannel);
		this.add(topPanel, BorderLayout.NORTH);
		this.add(jsp, BorderLayout.CENTER);
	}

	private void initSelfButton() {
		// The first argument is the action command ("create", "edit" or "delete") that the shared
		// listener receives; the same localized text is passed twice.
		addButton = VCISwingUtil.createVCIJButton("create",
				LocaleDisplay.getI18nString(
						"rmip.framework.systemFunctionTree.modelManagment.addButton",
						"RMIPFramework",
						getLocale()),
				LocaleDisplay.getI18nString(
						"rmip.framework.systemFunctionTree.modelManagment.addButton",
						"RMIPFramework",
						getLocale()), "create.gif", null);

		editButton = VCISwingUtil.createVCIJButton("edit",
				LocaleDisplay
						.getI18nString(
								"rmip.framework.systemFunctionTree.modelManagment.modifyButton",
								"RMIPFramework",
								getLocale()),
				LocaleDisplay
						.getI18nString(
								"rmip.framework.systemFunctionTree.modelManagment.modifyButton",
								"RMIPFramework",
								getLocale()),
				"modify.gif", null);
		deleteButton = VCISwingUtil.createVCIJButton("delete",
				LocaleDisplay
						.getI18nString(
								"rmip.framework.systemFunctionTree.modelManagment.deleteButton",
								"RMIPFramework",
								getLocale()),
				LocaleDisplay
						.getI18nString(
								"rmip.framework.systemFunctionTree.modelManagment.deleteButton",
								"RMIPFramework",
								getLocale()),
				"delete.gif", null);
		AppConfigDetailPanelActionListener listener = new AppConfigDetailPanelActionListener(
				this);
		addButton.addActionListener(listener);
		editButton.addActionListener(listener);
		deleteButton.addActionListener(listener);
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
	}

	public VCIJPanel initMainPanl() {
		dataProvider = new AppConfigDetailDataProvider(this);
		tablePanel = new VCIJTablePanel<AppConfigDetailObject>(dataProvider);
		// Four data columns get a width of 200 each, starting from the provider's first data
		// column; if that index were 1, columns 1 to 4 would be set.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 200);
		widthMaps.put(startIndex++, 200);
		widthMaps.put(startIndex++, 200);
		widthMaps.put(startIndex++, 200);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setShowPaging(true);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel
				.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel
				.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.buildTablePanel();
		// The first load already uses the combo's current selection, which is the first loaded
		// category, or "root" when none was loaded.
		tablePanel.refreshTableData();
		return tablePanel;
	}
	public String getConfigCategory(){
		Object selObj = clsfCombo.getSelectedItem();
		// The selection is null when no category was loaded, for example from an empty list or a
		// failed query; the table then queries "root".
		if(selObj==null){
			return "root";
		}
		return ((AppConfigCategoryObject)selObj).getId();
	}
	
	private void initClsfCombo(){
		AppConfigCategoryObject[] objects = null;
		try {
			AppConfigCategoryClientDelegate delegate = 
				new AppConfigCategoryClientDelegate(LogonApplication.getUserEntityObject());
			 objects = delegate.getAppConfigCategorys();
			 // If an exception is thrown, the combo is left empty, the error is shown and init
			 // continues.
			 for(int i=0;i<objects.length;i++){
				 clsfCombo.addItem(objects[i]);
			 }
		} catch (VCIException e) {
			VCIOptionPane.showError(LogonApplication.frame, LocaleDisplay.getI18nString(e,
					"RMIPFramework", Locale.getDefault()));
			
		}
		
	}

	public VCIJTablePanel<AppConfigDetailObject> getTablePanel() {
		return tablePanel;
	}
	
}

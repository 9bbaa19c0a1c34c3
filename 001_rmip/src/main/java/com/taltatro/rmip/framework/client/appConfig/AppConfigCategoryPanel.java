/*
 * Builds the category management panel: a titled, scrollable table with add, edit and delete
 * buttons. AppConfigCategoryDataProvider supplies the rows. Each button's command string goes to
 * one AppConfigCategoryPanelActionListener bound to this panel. The dialog listener reaches the
 * table through getTablePanel and refreshes it after a save.
 */
package com.taltatro.rmip.framework.client.appConfig;

import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.framework.client.appConfig.object.AppConfigCategoryObject;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class AppConfigCategoryPanel extends VCIJPanel
{
	private static final long serialVersionUID = 8718243318609088441L;
	private VCIJTablePanel<AppConfigCategoryObject> tablePanel = null;
	private AppConfigCategoryDataProvider dataProvider = null;
	private VCIJButton addButton = null, editButton = null, deleteButton = null;
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();
	private JScrollPane jsp = new JScrollPane();

	public AppConfigCategoryPanel()
	{
		this.init();
	}

	private void init()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder("配置项分类管理"));
		// Buttons are created before the main panel because initMainPanl hands selfCustomButtons
		// to the table panel.
		this.initSelfButton();
		VCIJPanel mainPannel = this.initMainPanl();
		// The table panel sits in a scroll pane so a small window can still show the whole table.
		jsp.getViewport().add(mainPannel);
		this.add(jsp, BorderLayout.CENTER);
	}

	private void initSelfButton()
	{
		AppConfigCategoryPanelActionListener listener = new AppConfigCategoryPanelActionListener(this);
		// The first argument, such as "create", is the command the shared listener receives; the
		// same localized text serves as label and tooltip.
		addButton = VCISwingUtil.createVCIJButton("create", LocaleDisplay.getI18nString(
		        "rmip.framework.systemFunctionTree.modelManagment.addButton", "RMIPFramework",
		        this.getLocale()), LocaleDisplay.getI18nString(
		        "rmip.framework.systemFunctionTree.modelManagment.addButton", "RMIPFramework",
		        this.getLocale()), "create.gif", listener);
		editButton = VCISwingUtil.createVCIJButton("edit", LocaleDisplay.getI18nString(
		        "rmip.framework.systemFunctionTree.modelManagment.modifyButton", "RMIPFramework",
		        this.getLocale()), LocaleDisplay.getI18nString(
		        "rmip.framework.systemFunctionTree.modelManagment.modifyButton", "RMIPFramework",
		        this.getLocale()), "modify.gif", listener);
		deleteButton = VCISwingUtil.createVCIJButton("delete", LocaleDisplay.getI18nString(
		        "rmip.framework.systemFunctionTree.modelManagment.deleteButton", "RMIPFramework",
		        this.getLocale()), LocaleDisplay.getI18nString(
		        "rmip.framework.systemFunctionTree.modelManagment.deleteButton", "RMIPFramework",
		        this.getLocale()), "delete.gif", listener);

		// List order decides the order the buttons appear in: add, edit, delete.
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);
	}

	public VCIJPanel initMainPanl()
	{
		dataProvider = new AppConfigCategoryDataProvider(this);
		tablePanel = new VCIJTablePanel<AppConfigCategoryObject>(dataProvider);
		// Data columns start at the index the provider reports; if it is 1, the name and
		// description columns are 1 and 2.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		// The name and description columns each get a width of 400.
		widthMaps.put(startIndex++, 400);
		widthMaps.put(startIndex++, 400);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setShowPaging(true);// 设置是否显示分页栏
		tablePanel.setCustomButtons(selfCustomButtons);// 设置自定义按钮
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);// 设置自定义按钮对齐方式
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);// 设置分页栏按钮对齐方式
		// The table is built before the first refresh so there is a table to fill; the refresh
		// loads every category through the provider, even with paging shown.
		tablePanel.buildTablePanel();
		tablePanel.refreshTableData();
		return tablePanel;
	}

	public VCIJTablePanel<AppConfigCategoryObject> getTablePanel()
	{
		return tablePanel;
	}
}

/*
 * Shows log rows in a paged table for the conditions typed above it. getSQL packs the log type,
 * user name and two dates into one tab-separated string. The table's data provider sends that
 * string to LogManagementClientDelegate, first for the row count and then for the requested page.
 * It then turns each LogObject into a row, with splitResult separating the result from the
 * description. Both buttons share one LogManagementPanelActionListener, which tells them apart by
 * their action commands.
 */
package com.taltatro.rmip.framework.client.systemConfig.log;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.KTextField;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.components.VCIJCalendarPanel;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.rmip.allcommon.LogType;
import com.taltatro.rmip.framework.client.delegate.LogManagementClientDelegate;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * 日志查询面板：按用户（管理查询时）与日期查询日志，分页显示并可导出为Excel。
 * 非管理查询只查当前登录用户的日志。
 */
public class LogManagementPanel extends VCIJPanel
{
	private static final long serialVersionUID = 1L;

	/** 日志类型在表 PLLOG 中的名称 */
	private static final String GENERAL_OPERATION = "一般操作";

	private LogType logType;

	/**
	 * When false, the user-name field is not shown and getSQL always queries the logged-in user.
	 */
	private boolean managerQuery;

	KTextField userNameField = new KTextField();

	VCIJCalendarPanel beginDate = new VCIJCalendarPanel();

	VCIJCalendarPanel endDate = new VCIJCalendarPanel();

	KJButton queryButton = new KJButton("查询", "search.png");

	KJButton exportButton = new KJButton("导出", "export.gif");

	VCIJTablePanel<LogObject> tablePanel = new VCIJTablePanel<LogObject>(new LogDataProvider());

	public LogManagementPanel(LogQueryBaseMainPanel owner, LogType logType, boolean managerQuery)
	{
		this.logType = logType;
		this.managerQuery = managerQuery;
		init();
	}

	private void init()
	{
		this.setLayout(new BorderLayout());
		this.setBorder(new TitledBorder(managerQuery ? "日志审计" : "操作日志"));

		VCIJPanel conditionPanel = new VCIJPanel(new FlowLayout(FlowLayout.LEFT));
		if (managerQuery)
		{
			userNameField.setPreferredSize(new Dimension(120, 25));
			conditionPanel.add(new JLabel("用户名："));
			conditionPanel.add(userNameField);
		}
		beginDate.setPreferredSize(new Dimension(140, 25));
		endDate.setPreferredSize(new Dimension(140, 25));
		conditionPanel.add(new JLabel("开始日期："));
		conditionPanel.add(beginDate);
		conditionPanel.add(new JLabel("结束日期："));
		conditionPanel.add(endDate);
		LogManagementPanelActionListener listener = new LogManagementPanelActionListener(this);
		queryButton.setActionCommand("query");
		queryButton.addActionListener(listener);
		exportButton.setActionCommand("export");
		exportButton.addActionListener(listener);
		conditionPanel.add(queryButton);
		conditionPanel.add(exportButton);

		// The table's built-in export is turned off, so the export button above is the only export
		// control. With paging on, the table asks getDatas for one page at a time.
		tablePanel.setShowExport(false);
		tablePanel.setShowPaging(true);
		tablePanel.buildTablePanel();
		// The first load runs during construction, with the conditions at their initial values.
		// For a manager query the user name is then empty, and the server drops any blank field as
		// a condition.
		tablePanel.refreshTableData();

		this.add(conditionPanel, BorderLayout.NORTH);
		this.add(tablePanel, BorderLayout.CENTER);
	}

	/**
	 * 当前的查询条件：日志类型、用户名、开始日期、结束日期，以制表符分隔（由服务端作为参数绑定到 SQL）
	 */
	public String getSQL()
	{
		// GeneralOperation is matched by its Chinese name, and every other type by its enum name.
		// Example for a non-manager: GeneralOperation, user admin and begin date D1 give "一般操作",
		// "admin", D1 and the end date, joined by tabs.
		String type = logType == LogType.GeneralOperation ? GENERAL_OPERATION : logType.name();
		String userName = managerQuery ? userNameField.getText().trim() : LogonApplication.getUserObject().getUserName();
		return type + "\t" + userName + "\t" + beginDate.getDateString() + "\t" + endDate.getDateString();
	}

	/**
	 * 日志的结果与描述：结果为“登入成功:描述”等形式时拆成两部分，否则结果为“操作成功”
	 */
	static String[] splitResult(String memo)
	{
		// This reverses the "result:content" text built by the server's resultText. The first four
		// characters are the result, and the fifth is the separator that substring(5) skips.
		// Example: "登入成功:登入" gives {"登入成功", "登入"}, "删除角色" gives {"操作成功", "删除角色"}, and null gives
		// {"操作成功", null}. A memo of only four or five characters keeps its whole text as the
		// description.
		String result = "操作成功";
		if (memo != null && memo.length() >= 4 && (memo.startsWith("操作") || memo.startsWith("登入") || memo.startsWith("登出")))
		{
			result = memo.substring(0, 4);
			memo = memo.length() > 5 ? memo.substring(5) : memo;
		}
		return new String[] { result, memo };
	}

	class LogDataProvider extends AbstractVCIJTableDataProvider<LogObject>
	{
		@Override
		public String[] getSpecialColumns()
		{
			return "用户名,姓名,IP地址,模块,操作类型,操作时间,操作结果,描述".split(",");
		}

		@Override
		public LogObject[] getDatas(int pageIndex, int pageSize)
		{
			try
			{
				// A new delegate is made for each page request. The count is fetched before the
				// page, from the same conditions. On failure the error is shown and null is
				// returned instead of rows.
				LogManagementClientDelegate delegate = new LogManagementClientDelegate(LogonApplication.getUserEntityObject());
				total = (int) delegate.getSumLogRows(getSQL());
				return delegate.fetchLogInfo(pageIndex, pageSize, getSQL());
			}
			catch (VCIException e)
			{
				VCIOptionPane.showError(LogonApplication.frame, "RMIPFramework", e);
				return null;
			}
		}

		@Override
		public VCIJTableNode<LogObject> getNewRowNode(LogObject obj)
		{
			VCIJTableNode<LogObject> node = new VCIJTableNode<LogObject>(obj);
			// The values array must keep the order and length of getSpecialColumns, because each
			// header text is the property key for the value at the same index.
			String[] columns = getSpecialColumns();
			String[] result = splitResult(obj.getResult());
			Object[] values = { obj.getUsername(), obj.getTruename(), obj.getUserIp(), obj.getModule(), obj.getType(), obj.getDate(),
					result[0], result[1] };
			for (int i = 0; i < columns.length; i++)
			{
				node.setPropertyValue(columns[i], values[i]);
			}
			return node;
		}

		@Override
		public int getTotal()
		{
			// Returns the count stored by the last getDatas call.
			return total;
		}
	}
}

/*
 * A Swing panel for managing workflow process templates. A category combo and a name field filter
 * a paged table of process definitions that the server returns, and clicking a row shows that
 * definition's server-rendered chart on the right of a split pane. The buttons open a modal
 * FlowDesigner dialog to add or edit a template, delete templates, move templates between
 * categories by cut and paste, export one template to a zip of chart, jpdl, graph and task XML,
 * and import such a zip back into the designer. processCategoryId and temname are the shared
 * filter state that MyDataProvider reads on every refreshTableData, so each handler sets them
 * before it refreshes. pastList holds the cut deployment ids until a paste uses them.
 */
package com.taltatro.rmip.workflow.client.templatefor320;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxGraph;
import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.KJButton;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJComboBox;
import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJScrollPane;
import com.taltatro.base.ui.swing.components.table.AbstractVCIJTableDataProvider;
import com.taltatro.base.ui.swing.components.table.VCIJTableNode;
import com.taltatro.base.ui.swing.components.table.VCIJTablePanel;
import com.taltatro.corba.common.VCIError;
import com.taltatro.corba.workflow.data.CustomInfo;
import com.taltatro.corba.workflow.data.ProcessTaskInfo;
import com.taltatro.corba.workflow.data.PropertyInfo;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.commom.ClientHelper;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;
import com.taltatro.rmip.workflow.client.editor.EditorCreateXmlToJbpm;
import com.taltatro.rmip.workflow.client.editor.FlowCellRenderer;
import com.taltatro.rmip.workflow.client.editor.FlowDesigner;
import com.taltatro.rmip.workflow.client.editor.TaskDescCObject;
import com.taltatro.rmip.workflow.client.editor.ZipUtil;
import com.taltatro.rmip.workflow.client.template.object.ProcessCategoryObject;
import com.taltatro.rmip.workflow.client.template.object.ProcessDefinitionObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Building an instance already talks to the server, because init fills the category combo and
 * loads the first page of rows.
 */
public class ProcessCustomDataPanel extends VCIBasePanel {
	private static final long serialVersionUID = 1L;
	/******************************************************************************
	 * 数据的缓存器类
	 */

	class MyDataProvider extends AbstractVCIJTableDataProvider<ProcessDefinitionObject> {
		/**
		 * Makes two server queries per page. The paged query gives the rows, and a second full
		 * query is made only to count its results into total, which getTotal reports. Both queries
		 * read processCategoryId and temname at call time. On a VCIException the trace is printed,
		 * null is returned if the paged query failed, and total keeps its previous value.
		 */
		@Override
		public ProcessDefinitionObject[] getDatas(int pageSize, int pageIndex) {
			ProcessDefinitionObject[] processDefinitionsCount = null;
			ProcessDefinitionObject[] processDefinitions = null;

			try {
				processDefinitions = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
						.getProcessDefinitionsByPage(processCategoryId, temname, pageIndex, pageSize);

				// A non-empty name filter counts only the definitions in the category that match
				// that name. An empty filter counts the whole category.
				if (temname != null && !"".equals(temname)) {
					processDefinitionsCount = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
							.getProcessDefinitionByProcessDefinitionName(temname, processCategoryId);
				} else {
					processDefinitionsCount = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject())
							.getProcessDefinitions(processCategoryId);
				}
				total = processDefinitionsCount.length;
			} catch (VCIException e) {
				e.printStackTrace();
			}

			return processDefinitions;
		}

		@Override
		public VCIJTableNode<ProcessDefinitionObject> getNewRowNode(ProcessDefinitionObject dataObj) {
			VCIJTableNode<ProcessDefinitionObject> node = new VCIJTableNode<ProcessDefinitionObject>(dataObj);
			// The column keys come from getSpecialColumns, so the header keys and the values set
			// here stay in step: index 0 gets the name and index 1 gets the version.
			node.setPropertyValue(getSpecialColumns()[0], dataObj.getName());
			// 版本列
			node.setPropertyValue(getSpecialColumns()[1], dataObj.getVersion());
			return node;
		}

		public String[] getSpecialColumns() {
			// The comma split yields two entries, and the second keeps the space that follows the
			// comma.
			return "流程模板名称, 版本".split(",");
		}

		public int getTotal() {
			return total;
		}

	}

	private VCIJButton addButton = VCISwingUtil.createVCIJButton("", "增加", "增加", "create.gif", null);
	private VCIJButton editButton = VCISwingUtil.createVCIJButton("", "修改", "修改", "modify.gif", null);
	private VCIJButton deleteButton = VCISwingUtil.createVCIJButton("", "删除", "删除", "delete.gif", null);

	private VCIJButton btnExp = new VCIJButton("导出");
	private VCIJButton btnImport = new VCIJButton("导入");
	private VCIJButton btncute = new VCIJButton("剪切");
	private VCIJButton btnpast = new VCIJButton("粘贴");

	private String userName = LogonApplication.getUserEntityObject().getUserName();

	@SuppressWarnings("rawtypes")
	private VCIJComboBox typeComb = new VCIJComboBox();

	/**
	 * Read by MyDataProvider on each refresh. It is empty until a category is chosen, so the first
	 * refresh, made inside tablePanel(), queries with an empty category id.
	 */
	private String processCategoryId = "";
	/**
	 * The name filter. Only the search button changes it, so a previous search stays in force
	 * after the category changes.
	 */
	private String temname = "";
	private String status = "";

	public String getTextField() {
		// The text is trimmed, so a field holding only spaces gives an empty filter and lists the
		// whole category.
		return textField.getText().trim();
	}

	private JTextField textField = null;

	private KJButton searchButton = new KJButton("查询", "search.png");
	FunctionObject funcObj = new FunctionObject();

	/**
	 * The order of this list is the order in which the table panel receives the custom buttons:
	 * add, edit, delete, cut, paste, export, import.
	 */
	private LinkedList<VCIJButton> selfCustomButtons = new LinkedList<VCIJButton>();

	MyDataProvider dataProvider;
	VCIJTablePanel<ProcessDefinitionObject> tablePanel;
	private JSplitPane splitPane;
	private VCIJLabel lblFlowImage;
	private VCIJScrollPane jspFlowImage;

	/**
	 * Deployment ids of the cut templates, kept until a paste. Each cut replaces the whole list.
	 */
	private List<String> pastList;

	public ProcessCustomDataPanel(FunctionObject funcObj) {
		// The fields are built before init because initComponents and tablePanel() use
		// dataProvider, tablePanel, splitPane and jspFlowImage; calling init earlier would meet
		// null fields.
		super(funcObj);
		selfCustomButtons.add(addButton);
		selfCustomButtons.add(editButton);
		selfCustomButtons.add(deleteButton);

		selfCustomButtons.add(btncute);
		selfCustomButtons.add(btnpast);

		selfCustomButtons.add(btnExp);
		selfCustomButtons.add(btnImport);
		dataProvider = new MyDataProvider();
		tablePanel = new VCIJTablePanel<ProcessDefinitionObject>(dataProvider);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new VCIJPanel(), new VCIJPanel());
		lblFlowImage = new VCIJLabel();
		jspFlowImage = new VCIJScrollPane(lblFlowImage);

		pastList = new ArrayList<String>();

		init();
	}

	private void init() {
		// Records this panel's class name on the logged-in user entity before any server call is
		// made.
		LogonApplication.getUserEntityObject().setModules(this.getClass().getName());

		initComponents();
		// The listeners are attached only after the components are built and the combo is filled,
		// so filling the combo triggers none of them.
		initAction();
		checkPermission();
		// Shows the chart of the first row on the current page, if there is one.
		// comboxActionPerformed may already have loaded the same chart for the first category.
		if (tablePanel != null && tablePanel.getTableModel().getList().size() > 0) {
			loadFlowImage(0);
		}
	}

	private void initComponents() {
		setLayout(new BorderLayout());
		add(initTablePanel(), BorderLayout.CENTER);

		// No listener is attached yet, so selecting index 0 here fires no handler. The explicit
		// call is what loads the first category's rows and chart. With no categories the table
		// keeps the rows fetched with an empty category id.
		if (typeComb.getModel().getSize() > 0) {
			typeComb.setSelectedIndex(0);
			comboxActionPerformed();
		}
	}

	/**
	 * 创建流程类目 查询列表
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private JComboBox getCombox() {
		// Fetches the categories under the parent "root" and appends each one to typeComb. On a
		// VCIException the combo stays empty. Each call appends again, and initTablePanel is its
		// only caller.
		ProcessCategoryObject[] processCategories = null;
		ProcessCustomClientDelegate delSrv = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			processCategories = delSrv.getProcessCategories("root");
		} catch (VCIException e) {
			e.printStackTrace();
		}
		if (processCategories != null) {
			for (int i = 0; i < processCategories.length; i++) {
				System.out.println(processCategories[i]);
				typeComb.addItem(processCategories[i]);
			}
		}

		return typeComb;
	}

	/**
	 * 增加、修改、删除按钮是否显示
	 */
	private void checkPermission() {
		// checkRight is given an operation code and the button that code governs. Cut, paste,
		// export and import are not passed through it.
		checkRight("ADD", addButton);
		checkRight("EDIT", editButton);
		checkRight("DELETE", deleteButton);
	}

	private VCIJPanel tablePanel() {
		// Widths are keyed by model column index, starting at the provider's first data column.
		// For example, if startIndex is 1, columns 1, 2 and 3 get 250, 50 and 50 pixels.
		int startIndex = dataProvider.getDataColumnStartIndex();
		LinkedHashMap<Integer, Integer> widthMaps = new LinkedHashMap<Integer, Integer>();
		widthMaps.put(startIndex++, 250);
		widthMaps.put(startIndex++, 50);
		widthMaps.put(startIndex++, 50);
		tablePanel.setColumnWidthMaps(widthMaps);
		tablePanel.setCustomButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setPageButtonFlowAlign(FlowLayout.CENTER);
		tablePanel.setCustomButtons(selfCustomButtons);
		tablePanel.setShowPaging(true); // 是否显示分页按钮
		tablePanel.setShowExport(false); // 是否显示excel导出按钮
		tablePanel.buildTablePanel(); // 初始化表格
		tablePanel.refreshTableData(); // 刷新表格
		// Every click on the table reloads the chart for the row the table reports as selected.
		// That view row number is used directly as the index into the model list.
		tablePanel.getTable().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int index = tablePanel.getTable().getSelectedRow();
				loadFlowImage(index);
			}
		});
		return tablePanel;
	}

	private void loadFlowImage(int index) {
		// Each call is one server round trip for the chart of that row's deployment.
		loadFlowCharPanel(
				((VCIJTableNode<ProcessDefinitionObject>) tablePanel.getTableModel().getList().get(index)).getObject());
	}

	/**
	 * 创建主panel
	 * 
	 * @return
	 */
	private JPanel initTablePanel() {
		JPanel pal = new JPanel();
		pal.setLayout(new BorderLayout());
		pal.setBorder(new TitledBorder("流程模板管理"));
		JLabel labelName = new JLabel("流程分类");
		JLabel queryName = new JLabel("流程模板名称");

		textField = new JTextField();

		labelName.setBounds(30, 5, 80, 25);
		typeComb.setBounds(120, 5, 180, 25);

		queryName.setBounds(310, 5, 80, 25);
		textField.setBounds(400, 5, 180, 25);
		searchButton.setBounds(590, 5, 80, 25);
		JPanel searchPal = new JPanel();
		// With a null layout the setBounds calls above fix the positions inside the 35-pixel
		// strip: label at x 30, combo at 120, name label at 310, text field at 400 and search
		// button at 590, each 25 pixels high.
		searchPal.setLayout(null);
		searchPal.setPreferredSize(new Dimension(900, 35));
		searchPal.add(labelName);
		// getCombox runs here, so the categories are loaded while the layout is being built.
		searchPal.add(getCombox());
		searchPal.add(queryName);
		searchPal.add(textField);

		searchPal.add(searchButton);

		pal.add(searchPal, BorderLayout.NORTH);

		splitPane.setDividerSize(10);
		splitPane.setContinuousLayout(true);
		splitPane.setOneTouchExpandable(true);
		// The divider starts 580 pixels from the left, and the one-touch arrows let the user
		// collapse either side.
		splitPane.setDividerLocation(580);
		// tablePanel() both configures and fills the table, so the first data query happens at
		// this point.
		splitPane.setLeftComponent(tablePanel());
		splitPane.setRightComponent(jspFlowImage);

		pal.add(splitPane, BorderLayout.CENTER);
		pal.setVisible(true);
		return pal;
	}

	/**
	 * 获得流程的效果图
	 * 
	 * @param procDecObj
	 */
	private void loadFlowCharPanel(ProcessDefinitionObject procDecObj) {
		ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		String deploymentId = procDecObj.getJbpmDeploymentId();
		try {
			// The server returns the encoded chart for the deployment. ImageIO picks the decoder
			// from the content, and the new icon replaces any earlier one.
			byte[] chartData = del.getProcessChart(deploymentId);
			InputStream is = new ByteArrayInputStream(chartData, 0, chartData.length);
			BufferedImage chartImage = ImageIO.read(is);
			ImageIcon icon = new ImageIcon(chartImage);
			lblFlowImage.setIcon(icon);
			// This off-white is the same #FFFBFF background that exportTemplate renders its chart
			// on.
			Color color = new Color(255, 251, 255);
			jspFlowImage.getViewport().setBackground(color);
		} catch (VCIException e) {
			// A failure only prints its trace, and the previous chart stays on screen.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initAction() {
		/**
		 * 增加按钮
		 */
		addButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The designer dialog is modal, so addButton_conform does not return until the
				// dialog closes. The Alloy look and feel therefore covers the designer's whole
				// lifetime, and Nimbus comes back afterwards or after a caught VCIError.
				VCISwingUtil.setLookAndFeel("com.incors.plaf.alloy.AlloyLookAndFeel");
				try {
					addButton_conform();
				} catch (VCIError e1) {
					e1.printStackTrace();
				}
				VCISwingUtil.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
			}
		});

		/**
		 * 修改按钮
		 */
		editButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// This is the same look-and-feel switch as for adding, but here any Exception is
				// caught before Nimbus is restored.
				VCISwingUtil.setLookAndFeel("com.incors.plaf.alloy.AlloyLookAndFeel");
				try {
					editButton_conform();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				VCISwingUtil.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
			}
		});

		/**
		 * 删除按钮
		 */
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlike the other actions, deleting does not require a category to be selected.
				deleteButton_conform();
			}
		});
		typeComb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Fires on every selection change, which resets the table to page 1 and reloads
				// it.
				comboxActionPerformed();
			}
		});

		/**
		 * 查询按钮
		 */
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				searchButton_actionPerformed();
			}
		});

		btncute.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cuteTem();
			}
		});

		btnpast.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pastTemp();
			}
		});

		btnExp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Exceptions that escape these methods are only printed, and the user sees no
				// message for them.
				try {
					exportTemplate();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

		btnImport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					importTemplate();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});

	}

	private void cuteTem() {
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		// 点击剪切，清空粘贴板原有数据
		pastList = new ArrayList<>();
		

		if (cateObj != null && !"".equals(cateObj.getId())) {
			// Any number of rows can be cut at once.
			int len = tablePanel.getSelectedRowIndexs().length;

			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
				return;
			}
			// The double raw cast makes the row object list a list of definitions without any
			// check; each element is cast when the loop reads it.
			List<ProcessDefinitionObject> selectedObjs = (List) (List) (tablePanel.getSelectedRowObjects());
			for (ProcessDefinitionObject o : selectedObjs) {
				// Deployment ids are stored here, and pastTemp passes them to moveDefinition.
				pastList.add(o.getJbpmDeploymentId());
			}
			VCIOptionPane.showMessage(this, "保存数据到剪切板中！");
        
		}else{
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
        	return;
		}

	}

	/**
	 * 将剪切板中的模板移动到当前选中的流程分类
	 */
	private void pastTemp() {
		// The paste goes to whichever category is selected at this moment, which may be the
		// category the rows were cut from.
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		String categoryId = cateObj.getId();
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		try {
			// pastList is not cleared after a paste, so pasting again moves the same templates
			// once more. The first VCIException ends the loop and leaves the later ids unmoved,
			// and the table is refreshed either way.
			for (int i = 0; i < pastList.size(); i++) {

				delegate.moveDefinition(pastList.get(i), categoryId);
			}

		} catch (VCIException e1) {
			e1.printStackTrace();
		}
		tablePanel.refreshTableData();
	}

	/**
	 * 导入流程模板
	 * 
	 * @throws Exception
	 */
	public void importTemplate() throws Exception {
		ProcessCategoryObject selectedObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (selectedObj != null && !"".equals(selectedObj.getId())) {

			if (selectedObj instanceof ProcessCategoryObject) {
				try {
					FileChooseDiaog fileChooserdialog = new FileChooseDiaog("import");
					// FileChooseDiaog supplies a folder and a file name. An empty or null folder
					// ends the import without a message.
					String fileName = fileChooserdialog.getFileName();
					String filePath = fileChooserdialog.getFilepath();
					if (filePath == null || "".equals(filePath)) {
						return;
					}
					// The archive is read as the set of entries that exportWorkFlowTemplate
					// writes.
					ZipFile zf = new ZipFile(new File(filePath, fileName));

					@SuppressWarnings("unused")
					int entryCount = zf.size();

					// 压缩包内各文件的条目
					Enumeration<?> entries = zf.entries();
					// graphXml字节数组
					byte[] graphXml = null;
					// 任务节点，连线xml字节数组
					byte[] processXml = null;
					// 流程任务xml
					byte[] objectXml = null;
					while (entries.hasMoreElements()) {
						String name = (String) ((ZipEntry) entries.nextElement()).getName();
						System.out.println(name);
						ZipEntry entry = (ZipEntry) zf.getEntry(name);
						InputStream inputStream = zf.getInputStream(entry);

						// The tests run from most to least specific. An entry such as
						// flow12345.jpdl.xml also contains .xml, so testing .xml first would file
						// it as the task XML. A .png entry matches no test and is skipped. If two
						// entries match the same test, the later one wins, and a kind that is
						// absent stays null.
						if (name.contains(".graph")) {
							graphXml = InputStreamToByte(inputStream);
						} else if (name.contains(".jpdl.xml")) {
							processXml = InputStreamToByte(inputStream);
						} else if (name.contains(".xml")) {
							objectXml = InputStreamToByte(inputStream);
						}
					}

					JDialog dialog = new JDialog(LogonApplication.frame);
					dialog.setTitle("流程自定义");
					dialog.setModal(true);

					FlowDesigner designer = new FlowDesigner();
					designer.setFlowCategory(selectedObj);
					ProcessDefinitionObject pd = new ProcessDefinitionObject();
					// The name and key are the file name up to its last dot, so leave.zip gives
					// leave, and the version always starts at 1.
					String substring = fileName.substring(0, (fileName.lastIndexOf(".")));
					pd.setName(substring);
					pd.setKey(substring);
					pd.setVersion(1);

					// The designer receives the graph layout, the jpdl and the task XML together
					// with the new definition. isEdit is passed false here, as in
					// addButton_conform, while editButton_conform passes true.
					designer.setProcessDefinition(graphXml, processXml, pd, objectXml);
					designer.updatePanel(null);
					designer.isEdit(false);
					dialog.setContentPane(designer);
					Insets screenInsets = Toolkit.getDefaultToolkit()
							.getScreenInsets(getGraphicsConfiguration());
					Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
					dialog.setLocation(0, 0);

					// The dialog fills the screen minus its bottom inset: a 1920×1080 screen with
					// a 40-pixel bottom inset gives a 1920×1040 dialog at the top-left corner.
					dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));
					dialog.setVisible(true);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				VCIOptionPane.showMessage(LogonApplication.frame,
						ClientHelper.getI18nStringForWorkflow(
								this.getClass().getName() + "." + "pleaseChooseProcessCategoryNode", this.getLocale()));
			}
		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
			return;
		}

	}

	/**
	 * Calls read once per byte until it returns -1, so the whole entry ends up in memory. The
	 * input stream passed in is not closed here.
	 */
	private static byte[] InputStreamToByte(InputStream is) throws IOException {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/**
	 * 导出流程模板
	 * 
	 * @throws Exception
	 */
	public void exportTemplate() throws Exception {
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (cateObj != null && !"".equals(cateObj.getId())) {
			int len = tablePanel.getSelectedRowIndexs().length;
			// Exactly one row must be selected. Zero rows or several rows stop the export with a
			// message.
			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行操作!");
				return;
			}
			if (len > 1) {
				VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
				return;
			}
			ProcessDefinitionObject selectedObj = (ProcessDefinitionObject) tablePanel.getSelectedRowObjects().get(0);
			boolean flag = false;
			if (selectedObj instanceof ProcessDefinitionObject) {
				// filePath 流程模版 导出路径。文件夹名 filepath (String) 名字 FileName
				FileChooseDiaog dialog = new FileChooseDiaog("export");
				String filepath = dialog.getFilepath();
				String zipName = dialog.getFileName();
				if (filepath == null || "".equals(filepath)) {
					return;
				}
				ProcessDefinitionObject flowCategory = selectedObj;
				// proDefName 流程模版名字
				String templateName = flowCategory.getName();
				// 生成导出用的流程图
				FlowDesigner designer = new FlowDesigner();
				designer.setFlowCategory(cateObj);
				designer.setProcessDefinition(selectedObj);
				mxGraphComponent graphComponent = designer.getGraphComponent();
				mxGraph graph = designer.getGraphComponent().getGraph();
				// Renders the whole graph at scale 1 on a #FFFBFF background, keeping the
				// component's antialias setting. The PNG encoding follows in the try block.
				BufferedImage image = FlowCellRenderer.createBufferedImage(graph, null, 1,
						Color.decode("#" + "FFFBFF"), graphComponent.isAntiAlias(), graphComponent.getCanvas());
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				try {
					ImageIO.write(image, "png", baos);
					byte jbpmImage[] = baos.toByteArray();// 这个时候图片就二进制化了。
					// EditorCreateXmlToJbpm builds the jpdl text from the designer's current
					// graph.
					EditorCreateXmlToJbpm getXml = new EditorCreateXmlToJbpm(designer);
					// 流程模版参数
					// jbpmXml 流程接口串联xml
					String jbpmXml = getXml.getsXml();
					mxCodec codec = new mxCodec();// 定义xml编辑
					mxIGraphModel model = designer.getGraphComponent().getGraph().getModel();// 返回画图程序的值
					// mxCodec turns the graph model into a DOM node and mxUtils serialises it.
					// importTemplate later hands this text back to a designer as the .graph entry.
					Node encode = codec.encode(model);
					String graphXml = mxUtils.getXml(encode);// 加入图形模版的 xml

					// 图形 视觉化数据

					Document document = DocumentHelper.createDocument();
					// Under root there is one ProcessTaskInfo element per task name, each with
					// CustomInfo, PropertyInfo and TaskDescCObject children. The resulting
					// document is the .xml entry that importTemplate reads.
					Element rootElement = document.addElement("root");
					
					
					//根据流程的id获取任务节点，生成xml文件
					String jbpmDeploymentId = selectedObj.getJbpmDeploymentId();
					// The task names are fetched once, and then each task costs two more server
					// calls: findById and getTaskDescList.
					String[] allTaskNames = new ProcessCustomClientDelegate().getAllTaskNames(jbpmDeploymentId);
					for (String taskName : allTaskNames) {

						// 循环所有节点
						// 自定义流程任务信息
						ProcessTaskInfo processTaskInfo = new ProcessCustomClientDelegate().findById(jbpmDeploymentId,
								taskName);

						// CustomInfo
						CustomInfo[] customUserInfos = processTaskInfo.customUserInfos;
						// 流程任务参数属性表
						PropertyInfo[] taskTypeProperties = processTaskInfo.taskTypeProperties;
						// 流程任务分派情况表
						TaskDescCObject[] taskDescCObject = new ProcessCustomClientDelegate(
								LogonApplication.getUserEntityObject()).getTaskDescList(jbpmDeploymentId, taskName);

						Element processTaskInfoEle = rootElement.addElement("ProcessTaskInfo");
						processTaskInfoEle.addAttribute("id", processTaskInfo.id);
						processTaskInfoEle.addAttribute("deploymentId", processTaskInfo.deploymentId);
						processTaskInfoEle.addAttribute("taskName", processTaskInfo.taskName);
						processTaskInfoEle.addAttribute("taskType", processTaskInfo.taskType);
						processTaskInfoEle.addAttribute("taskDesc", processTaskInfo.taskDesc);
						// Values that are not strings go through String.valueOf so they can be
						// stored as attribute text.
						processTaskInfoEle.addAttribute("pltreatment", String.valueOf(processTaskInfo.pltreatment));
						processTaskInfoEle.addAttribute("popUserDialog", processTaskInfo.popUserDialog);

						for (int i = 0; i < customUserInfos.length; i++) {
							Element customInfoEle = processTaskInfoEle.addElement("CustomInfo");
							customInfoEle.addAttribute("className", String.valueOf(customUserInfos[i].className));
							customInfoEle.addAttribute("value", customUserInfos[i].value);
						}

						for (int i = 0; i < taskTypeProperties.length; i++) {
							Element taskpropertyEle = processTaskInfoEle.addElement("PropertyInfo");
							taskpropertyEle.addAttribute("property", String.valueOf(taskTypeProperties[i].property));
							taskpropertyEle.addAttribute("value", taskTypeProperties[i].value);
						}

						for (int i = 0; i < taskDescCObject.length; i++) {
							Element taskDescEle = processTaskInfoEle.addElement("TaskDescCObject");
							taskDescEle.addAttribute("id", String.valueOf(taskDescCObject[i].getId()));
							taskDescEle.addAttribute("pltaskdesc", taskDescCObject[i].getPltaskdesc());
							taskDescEle.addAttribute("pljbpmdeploymentid",
									String.valueOf(taskDescCObject[i].getPljbpmdeploymentid()));
							taskDescEle.addAttribute("pltask", taskDescCObject[i].getPltask());
							taskDescEle.addAttribute("pltreatment",
									String.valueOf(taskDescCObject[i].getPltreatment()));
							taskDescEle.addAttribute("popUserDialog", taskDescCObject[i].getPopUserDialog());
							taskDescEle.addAttribute("plcustomclassname", taskDescCObject[i].getPlcustomclassname());
							taskDescEle.addAttribute("plcustomparam", taskDescCObject[i].getPlcustomparam());
						}

					}

					// Serialises the whole document, covering every task, as a single string.
					String taskObjectXML = document.asXML();

					// flag is true only when the zip was written and then reopened without error.
					// Each caught exception sets it to false, and the user sees the failure
					// message.
					flag = exportWorkFlowTemplate(filepath, zipName, templateName, jbpmImage, jbpmXml, graphXml,
							taskObjectXML);
				} catch (IOException e) {
					e.printStackTrace();
					flag = false;
				} catch (VCIException e) {
					e.printStackTrace();
					flag = false;
				} catch (VCIError e) {
					e.printStackTrace();
					flag = false;
				}
				if (flag) {
					VCIOptionPane.showMessage(LogonApplication.frame, "导出成功");
				} else {
					VCIOptionPane.showMessage(LogonApplication.frame, "导出失败");
				}

			} else {
				VCIOptionPane.showMessage(LogonApplication.frame, "请选择模板进行导出");
			}
		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
			return;
		}

	}

	/**
	 * 将流程图、jpdl、图形xml和任务xml打包成zip文件
	 * 
	 * @param path
	 * @param name
	 * @param templateName
	 * @param jbpmImage
	 * @param jbpmXml
	 * @param graphXml
	 * @param taskObjectXML
	 * @return
	 */
	@SuppressWarnings("resource")
	public boolean exportWorkFlowTemplate(String path, String name, String templateName, byte[] jbpmImage,
			String jbpmXml, String graphXml, String taskObjectXML) {
		try {
			// The given template name is replaced by "flow" plus the current milliseconds. All
			// four entries share that stem, for example flow12345.png, flow12345.jpdl.xml,
			// flow12345.graph and flow12345.xml.
			templateName = "flow" + System.currentTimeMillis();
			// A name containing .zip loses its extension so that the suffix added below is not
			// doubled: report.zip becomes report, and the file is still written as report.zip.
			if (name.contains(".zip")) {
				name = name.substring(0, (name.lastIndexOf(".")));
			}

			// 创建一个Map<filename,InputStream>,记录所有压缩条目
			// 条目名存放的是压缩后文件的名字,内容存在输入中
			Map<String, InputStream> map = new Hashtable<String, InputStream>();
			// png
			InputStream is = new ByteArrayInputStream(jbpmImage);
			// Each entry name maps to an in-memory stream. The three text parts are encoded as
			// UTF-8 bytes.
			map.put(templateName + ".png", is);
			InputStream jpdlIs = new ByteArrayInputStream(jbpmXml.getBytes("utf-8"));
			map.put(templateName + ".jpdl.xml", jpdlIs);
			InputStream graphIs = new ByteArrayInputStream(graphXml.getBytes("utf-8"));
			map.put(templateName + ".graph", graphIs);
			InputStream taskObjectIs = new ByteArrayInputStream(taskObjectXML.getBytes("utf-8"));
			map.put(templateName + ".xml", taskObjectIs);
			// 调用方法传入Map
			ZipUtil.saveZip(path + File.separator + name + ".zip", map);

			// Opening the file that was just written makes a missing output file raise an
			// exception, which the catch below turns into false.
			File file = new File(path, name + ".zip");
			FileInputStream fis = new FileInputStream(file);
			ZipInputStream zipInputStream = new ZipInputStream(fis);

		} catch (Throwable e) {
			// Any Throwable, errors included, produces false instead of propagating to the caller.
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 查询按钮 触发事件
	 */
	private void searchButton_actionPerformed() {
		// The search keeps the current page index; only a category change resets it to 1.
		processCategoryId = ((ProcessCategoryObject) typeComb.getSelectedItem()).getId();
		temname = getTextField();
		tablePanel.refreshTableData();
	}

	/**
	 * 切换流程分类后刷新表格和流程图
	 */
	private void comboxActionPerformed() {
		processCategoryId = ((ProcessCategoryObject) typeComb.getSelectedItem()).getId();
		// This stores the same value the line above has already assigned.
		setProcessCategoryId(processCategoryId);
		// Page 1 is set before the refresh so that the new category is listed from its first page.
		tablePanel.setPageIndex(1);
		tablePanel.refreshTableData();
		// Loads the first row's chart. An empty category leaves the previous chart on screen.
		if (tablePanel != null && tablePanel.getTableModel().getList().size() > 0) {
			loadFlowImage(0);
		}
	}

	/**
	 * 增加流程
	 * 
	 * @throws VCIError
	 */
	private void addButton_conform() throws VCIError {
		ProcessCategoryObject obj = (ProcessCategoryObject) typeComb.getSelectedItem();
		// A category whose id is empty is treated as if nothing were selected.
		if (obj != null && !"".equals(obj.getId())) {
			JDialog dialog = new JDialog(LogonApplication.frame);
			dialog.setTitle(this.getI18nString("processCustom"));
			dialog.setModal(true);

			FlowDesigner designer = new FlowDesigner();
			designer.setFlowCategory(obj);
			designer.isEdit(false);
			dialog.setContentPane(designer);
			Insets screenInsets = Toolkit.getDefaultToolkit()
					.getScreenInsets(getGraphicsConfiguration());
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation(0, 0);
			// The dialog has a fixed size, set below from the screen size and its bottom inset.
			dialog.setResizable(false);
			dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));
			dialog.setVisible(true);

			// This runs only after the modal dialog closes, so a template saved in the designer
			// shows up in the table.
			tablePanel.refreshTableData();
		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
			return;
		}
	}

	/**
	 * 编辑流程
	 * 
	 * @throws Exception
	 */
	private void editButton_conform() throws Exception {
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (cateObj != null && !"".equals(cateObj.getId())) {
			int len = tablePanel.getSelectedRowIndexs().length;

			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
				return;
			}
			if (len > 1) {
				VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
				return;
			}
			ProcessDefinitionObject obj = (ProcessDefinitionObject) tablePanel.getSelectedRowObjects().get(0);

			JDialog dialog = new JDialog(LogonApplication.frame);
			dialog.setTitle(this.getI18nString("processCustom"));
			dialog.setModal(true);

			FlowDesigner designer = new FlowDesigner();
			// parentObj is the same selection as cateObj, read again from the combo.
			ProcessCategoryObject parentObj = (ProcessCategoryObject) typeComb.getSelectedItem();
			designer.setFlowCategory(parentObj);
			
			designer.setProcessDefinition(obj);
			
			// updatePanel(null) is called after setProcessDefinition, in the same order as in
			// importTemplate.
			designer.updatePanel(null);
			designer.isEdit(true);
			dialog.setContentPane(designer);
			Insets screenInsets = Toolkit.getDefaultToolkit()
					.getScreenInsets(getGraphicsConfiguration());
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			dialog.setLocation(0, 0);
			dialog.setResizable(false);
			dialog.setSize((int) screenSize.getWidth(), (int) (screenSize.getHeight() - screenInsets.bottom));
			dialog.setVisible(true);
			tablePanel.refreshTableData();
		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
			return;
		}

	}

	/******************************************************************************
	 * 删除按钮对应的事件
	 */
	/**
	 * 删除流程
	 */
	private void deleteButton_conform() {
		int len = tablePanel.getSelectedRowIndexs().length;
		if (len == 0) {
			VCIOptionPane.showMessage(this, "请选择要删除的对象!");
			return;
		}

		// Any answer other than 0 cancels the whole deletion.
		if (VCIOptionPane.showQuestion(LogonApplication.frame, "确定要删除模板吗？") != 0)
			return;
		String[] puids = new String[len];
		Map<String, String> map = new HashMap<String, String>();

		// Rows are deleted one server call at a time. A VCIException shows the error and returns
		// before the refresh, so rows already deleted stay listed until the next refresh. Other
		// exceptions are printed and the loop continues.
		for (int i = 0; i < len; i++) {

			ProcessDefinitionObject processDefinitionObject = (ProcessDefinitionObject) tablePanel
					.getSelectedRowObjects().get(i);
			puids[i] = processDefinitionObject.getId();
			map.put(processDefinitionObject.getId(), processDefinitionObject.getName());
			try {
				deleteProcessDefinition(processDefinitionObject.getJbpmDeploymentId(), processDefinitionObject.getId());
			} catch (VCIException exp) {
				VCIOptionPane.showError(LogonApplication.frame, "RMIPWorkflow", exp);
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		tablePanel.refreshTableData();
	}

	private void deleteProcessDefinition(String deployId, String pdId) throws VCIException {
		// The delegate receives both the deployment id and the definition id of the template.
		ProcessCustomClientDelegate delegate = new ProcessCustomClientDelegate(LogonApplication.getUserEntityObject());
		delegate.deleteProcessDefinition(deployId, pdId);
	}

	/*************************************************************************************
	 * 
	 * 启停流程定义
	 */

	private void btnStart_conform() {
		// Enables the single selected template by calling setProcessHide with 1. The success
		// message and refresh happen only when the server returns true; a false result shows
		// nothing.
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (cateObj != null && !"".equals(cateObj.getId())) {
			int len = tablePanel.getSelectedRowIndexs().length;
			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
				return;
			}
			if (len > 1) {
				VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
				return;
			}

			ProcessCustomClientDelegate processCusDel = new ProcessCustomClientDelegate(
					LogonApplication.userEntityObject);

			ProcessDefinitionObject obj = (ProcessDefinitionObject) tablePanel.getSelectedRowObjects().get(0);
			try {
				boolean res = processCusDel.setProcessHide(obj.getJbpmDeploymentId(), 1);
				if (res) {
					JOptionPane.showMessageDialog(LogonApplication.frame, "启用成功！");
					tablePanel.refreshTableData();
				}
			} catch (VCIError e) {
				e.printStackTrace();
			}

		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
			return;
		}

	}

	/**
	 * Works the same way as btnStart_conform but passes 0 to setProcessHide and shows the stop
	 * message.
	 */
	private void btnStop_conform() {
		ProcessCategoryObject cateObj = (ProcessCategoryObject) typeComb.getSelectedItem();
		if (cateObj != null && !"".equals(cateObj.getId())) {
			int len = tablePanel.getSelectedRowIndexs().length;
			if (len == 0) {
				VCIOptionPane.showMessage(this, "请选择数据再进行修改操作!");
				return;
			}
			if (len > 1) {
				VCIOptionPane.showMessage(this, "一次只能对一个对象进行修改，请重新选择!");
				return;
			}

			ProcessCustomClientDelegate processCusDel = new ProcessCustomClientDelegate(
					LogonApplication.userEntityObject);
			ProcessDefinitionObject obj = (ProcessDefinitionObject) tablePanel.getSelectedRowObjects().get(0);
			try {
				boolean res = processCusDel.setProcessHide(obj.getJbpmDeploymentId(), 0);
				if (res) {
					JOptionPane.showMessageDialog(LogonApplication.frame, "停用成功！");
					tablePanel.refreshTableData();
				}
			} catch (VCIError e) {
				e.printStackTrace();
			}
		} else {
			VCIOptionPane.showMessage(this, "请先选择流程分类！");
			return;
		}

	}

	/******************************************************************************
	 * Getter and Setter
	 */

	public String getProcessCategoryId() {
		return processCategoryId;
	}

	public void setProcessCategoryId(String processCategoryId) {
		this.processCategoryId = processCategoryId;
	}

	/******************************************************************************
	 * 资源文件获取
	 * 
	 * @param spCode
	 * @return
	 */
	private String getI18nString(String spCode) {
		// The key is this class's full name plus the code, for example ending in
		// ProcessCustomDataPanel.processCustom, looked up for the default locale. importTemplate
		// instead passes the component's own locale.
		return ClientHelper.getI18nStringForWorkflow(this.getClass().getName() + "." + spCode, Locale.getDefault());
	}

}

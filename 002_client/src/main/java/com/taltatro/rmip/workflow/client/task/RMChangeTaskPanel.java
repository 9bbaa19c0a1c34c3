/*
 * Task-box panel with a three-leaf tree on the left and a list panel on the right. Selecting a
 * node, or choosing refresh from the popup menu, runs treeInitRightData. That method reads the
 * node's IdName, fetches the matching shared list panel for this panel's task-box type, reloads it
 * and swaps it in. Any other node shows an empty panel instead. The task-box type is fixed at
 * construction ("8" here, or whatever a subclass passes) and is handed to every leaf and list
 * panel. The toolbar is created on first request and then reused.
 */
package com.taltatro.rmip.workflow.client.task;

import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.tree.VCIBaseTree;
import com.taltatro.base.ui.tree.VCIBaseTreeModel;
import com.taltatro.base.ui.tree.VCIBaseTreeNode;
import com.taltatro.rmip.allcommon.VCIBasePanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;
import com.taltatro.rmip.logon.client.LogonApplication;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * 资源修改流程任务箱（任务箱类型 8）：左侧任务箱树，右侧显示待办任务、已完成流程或跟踪任务列表
 */
public class RMChangeTaskPanel extends VCIBasePanel {
    private static final long serialVersionUID = 3904757499482930816L;

    /**
     * Built in init; every listener below reads it, so init must run before any event can fire.
     */
    private VCIBaseTree leftTree = null;
    private VCIBaseTreeNode rootNode = null;
    private ProcessTaskToolBar toolBar = null;
    /**
     * Shown whenever the selected node carries no IdName: the root, no selection, or the refresh
     * menu on the root.
     */
    private JPanel rightEmptyPanel = new JPanel();
    private JSplitPane splitPane;
    private JMenuItem refMenuItem = new JMenuItem("刷新", VCISwingUtil.createImageIcon("arrow_refresh.png"));
    private String taskType;
    /**
     * The list panels get this locally created FunctionObject, not the one passed to the
     * constructor.
     */
    FunctionObject funcObject = new FunctionObject();

    public RMChangeTaskPanel(FunctionObject object) {
        this(object, "8");
    }

    /**
     * Entry point for subclasses that need another task-box type; the type must be set before
     * init, because init copies it into each leaf's IdName.
     */
    protected RMChangeTaskPanel(FunctionObject object, String taskType) {
        super(object);
        this.taskType = taskType;
        // getClass() gives the runtime class, so a subclass registers its own name rather than
        // this one.
        LogonApplication.getUserEntityObject().setModules(this.getClass().getName());
        init();
    }

    private void init() {
        rootNode = new VCIBaseTreeNode("任务箱", "root");
        rootNode.add(newLeaf(new IdName("todotask", "待办任务", taskType)));
        rootNode.add(newLeaf(new IdName("doneprocess", "已完成流程", taskType)));
        rootNode.add(newLeaf(new IdName("tracktask", "跟踪任务", taskType)));
        leftTree = new VCIBaseTree(new VCIBaseTreeModel(rootNode), new ProcessTaskTreeCellRender());
        // Single selection keeps getSelectionPath a single path, so refresh reloads exactly one
        // list.
        leftTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        leftTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                treeInitRightData(e.getPath());
            }
        });
        JScrollPane leftScrollPane = new JScrollPane(leftTree);
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrollPane, rightEmptyPanel);
        splitPane.setDividerSize(10);
        splitPane.setContinuousLayout(true);
        splitPane.setOneTouchExpandable(true);
        // Starts the tree pane 200 pixels wide; treeInitRightData puts the divider back here after
        // each swap.
        splitPane.setDividerLocation(200);
        this.setLayout(new BorderLayout());
        this.add(splitPane, BorderLayout.CENTER);

        final JPopupMenu taskMenu = new JPopupMenu();
        taskMenu.add(refMenuItem);
        refMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Refresh reruns the same path as a selection change, reloading the current list
                // even though the selection has not changed.
                treeInitRightData(leftTree.getSelectionPath());
            }
        });
        leftTree.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                TreePath path = leftTree.getPathForLocation(e.getX(), e.getY());
                // Popup only when the pointer is over a node; the node is selected first, so the
                // refresh menu acts on the node that was right-clicked.
                if (path != null && e.isPopupTrigger()) {
                    leftTree.setSelectionPath(path);
                    taskMenu.show(leftTree, e.getX(), e.getY());
                }
            }
        });
        // The root's object is the string "root", not an IdName, so this first selection fires the
        // listener and shows the empty panel.
        leftTree.setSelectionPath(new TreePath(rootNode));
    }

    private VCIBaseTreeNode newLeaf(IdName idName) {
        VCIBaseTreeNode node = new VCIBaseTreeNode(idName.getName(), idName);
        // Marked as a leaf so the tree draws these nodes without expand handles.
        node.setLeaf(true);
        return node;
    }

    /**
     * A null path (nothing selected) is treated like the root and shows the empty panel. Each list
     * is fetched through getInstance for this task-box type and reloaded before it is shown, so
     * switching back to a node shows current data.
     */
    private void treeInitRightData(TreePath treePath) {
        Object o = treePath == null ? null : ((VCIBaseTreeNode) treePath.getLastPathComponent()).getObj();
        if (!(o instanceof IdName)) {
            splitPane.setRightComponent(rightEmptyPanel);
        } else if ("todotask".equals(((IdName) o).getId())) {
            TodoTaskPanel todoTaskPanel = TodoTaskPanel.getInstance(funcObject, taskType);
            todoTaskPanel.initializeData();
            splitPane.setRightComponent(todoTaskPanel);
        } else if ("doneprocess".equals(((IdName) o).getId())) {
            DoneProcessPanel doneProcessPanel = DoneProcessPanel.getInstance(funcObject, taskType);
            doneProcessPanel.initData();
            splitPane.setRightComponent(doneProcessPanel);
        } else {
            TrackTaskPanel trackTaskPanel = TrackTaskPanel.getInstance(funcObject, taskType);
            trackTaskPanel.initializeData();
            splitPane.setRightComponent(trackTaskPanel);
        }
        // 设置新的右侧面板后重新设置分割线位置
        splitPane.setDividerLocation(splitPane.getDividerLocation());
    }

    public ProcessTaskToolBar getSpecialToolBar() {
        if (toolBar == null) {
            // Created on first call and then cached; later calls return the same toolbar bound to
            // this panel.
            toolBar = new ProcessTaskToolBar(LogonApplication.frame, this);
        }
        return toolBar;
    }
}

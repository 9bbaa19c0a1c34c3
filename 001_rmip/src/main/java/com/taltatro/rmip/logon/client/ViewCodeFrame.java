/*
 * Shows a comma-separated list of codes, one per line, in a read-only text area above two buttons.
 * "Viewed" passes the codes to ProcessCustomClientDelegate.searchComplateTask and, on success,
 * confirms and closes. "Close" closes directly. Closing by either button, or by the window's close
 * button, ends the JVM.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.exception.VCIException;
import com.taltatro.base.ui.swing.VCIOptionPane;
import com.taltatro.base.ui.swing.VCISwingUtil;
import com.taltatro.base.ui.swing.components.VCIJButton;
import com.taltatro.base.ui.swing.components.VCIJFrame;
import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.base.ui.swing.components.VCIJScrollPane;
import com.taltatro.base.ui.swing.components.VCIJTextArea;
import com.taltatro.rmip.workflow.client.delegate.ProcessCustomClientDelegate;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>标题: VCI综合信息管理平台</p>
 * <p>模块名称: PLM-客户端公用框架</p>
 * <p>描    述: 显示流程发起人向被申请人申请的代码及操作</p>
 * 
 */
public class ViewCodeFrame extends VCIJFrame implements ActionListener
{
    private static final long serialVersionUID = 5313552457943357727L;

    /**
     * An empty string makes the "viewed" action do nothing.
     */
    private String codes = "";

    private String title = "查看申请的代码";

    private VCIJLabel lblCode = new VCIJLabel("代码列表：");

    private VCIJTextArea txtCode = new VCIJTextArea();

    /**
     * The action commands "viewed" and "close" are what actionPerformed compares against; this
     * frame is passed as the listener for both buttons.
     */
    private VCIJButton btnViewed = VCISwingUtil.createVCIJButton("viewed", "已阅知", "已阅知", "accept.png",
			this);

    private VCIJButton btnClose = VCISwingUtil.createVCIJButton("close", "关闭", "关闭", "cancel.png",
			this);

    public ViewCodeFrame(String codes)
    {
        this.codes = codes;
        this.init();
    }
    
    private void init()
    {
        this.initComponents();
        this.initContents();
        this.initLocationAndSize();
    }
    
    private void initComponents()
    {
        this.txtCode.setBorder(null);
        this.txtCode.setLineWrap(true);
        this.txtCode.setWrapStyleWord(true);
        this.txtCode.setEditable(false);
        
        VCIJScrollPane jspCode = new VCIJScrollPane(this.txtCode);
        
        VCIJPanel palBtns = new VCIJPanel();
        palBtns.add(this.btnViewed);
        palBtns.add(this.btnClose);
        
        this.setLayout(new GridBagLayout());
        // One constraints object is reused and changed for each row. The scroll pane's weighty of
        // 10 against the label's 0.1 gives it nearly all the extra height, and the button row gets
        // none.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.1, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 5, 5);
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.add(this.lblCode, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 10.0;
        this.add(jspCode, gbc);
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.gridy = 2;
        this.add(palBtns, gbc);
    }
    
    private void initContents()
    {
        this.setTitle(this.title);
        // Turns "A1,B2" into "A1" and "B2" on separate lines.
        this.txtCode.setText(this.codes.replace(",", "\n"));
    }
    
    private void initLocationAndSize()
    {
        // EXIT_ON_CLOSE stops the whole application when this window is closed.
        this.setDefaultCloseOperation(EXIT_ON_CLOSE);
        this.setSize(600, 500);
        this.setLocationRelativeTo(null);
    }

    public void actionPerformed(ActionEvent e)
    {
        String actionCommand = e.getActionCommand();
		if ("viewed".equals(actionCommand))
		{
			this.viewed();
		}
		else if ("close".equals(actionCommand))
		{
            this.close();
        }
    }
    
    private void viewed()
    {
        // With no codes there is no server call and no message, and the frame stays open.
        if (!"".equals(this.codes))
        {
            ProcessCustomClientDelegate del = new ProcessCustomClientDelegate(null);
            try
            {
				// The whole comma-joined code string is sent as one element, not split into
				// separate codes.
				del.searchComplateTask(new String[] { this.codes, "IRMS", "" });
                VCIOptionPane.showMessage(this, "已阅知成功");
                this.close();
            }
            catch (VCIException e)
            {
                // On failure, an error message is shown and the frame stays open so the user can
                // retry or close.
                e.printStackTrace();
                VCIOptionPane.showMessage(this, "已阅知的过程中发生错误！");
            }
        }
    }
    
    private void close()
    {
        this.setVisible(false);
        this.dispose();
        // Ends the JVM after the frame is disposed, so closing this frame stops the application.
        System.exit(0);
    }

}

/*
 * Panel for one function module. init clears it and places in the centre the object that
 * getNewPanel builds by reflection from the function's C-side resource string. When loading fails,
 * getNewPanel returns a panel with a red label naming the resource instead.
 */
package com.taltatro.rmip.logon.client;

import com.taltatro.base.ui.swing.components.VCIJLabel;
import com.taltatro.base.ui.swing.components.VCIJPanel;
import com.taltatro.rmip.framework.client.rightConfig.object.FunctionObject;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

/**
 * 主窗口中一个功能模块的标签页容器：按功能节点的C端资源（面板类名）创建模块面板
 */
public class VCIModuleMainPanel extends VCIJPanel {
	private static final long serialVersionUID = -5125360311546183837L;

	private FunctionObject funobj;

	public VCIModuleMainPanel(FunctionObject funobj) {
		super(new BorderLayout());
		this.funobj = funobj;
	}

	public FunctionObject getFunobj() {
		return funobj;
	}

	/**
	 * 在本容器中加载模块面板
	 */
	public void init() {
		// removeAll lets init be called again to replace the previous module panel.
		removeAll();
		add((Component) getNewPanel(funobj), BorderLayout.CENTER);
	}

	/**
	 * 当前模块名（面板类名，用于日志中的模块）
	 */
	public String getSelectModuleName() {
		return funobj.getResourceC();
	}

	/**
	 * 实例化功能节点的C端资源：“类名”用构造函数(FunctionObject)或无参构造函数，“类名@参数”用构造函数(FunctionObject, String)；
	 * 失败时返回显示错误信息的面板
	 */
	public Object getNewPanel(FunctionObject funcObj) {
		// A null resource becomes an empty string, which Class.forName can't load, so it ends in
		// the error panel.
		String resource = funcObj.getResourceC() == null ? "" : funcObj.getResourceC().trim();
		try {
			int at = resource.indexOf('@');
			// For "a.b.Panel@edit", the class is "a.b.Panel" and "edit" (everything after the
			// first '@') goes to the (FunctionObject, String) constructor. This form has no
			// fallback constructor.
			if (at >= 0) {
				Class<?> cls = Class.forName(resource.substring(0, at).trim());
				return cls.getConstructor(FunctionObject.class, String.class).newInstance(funcObj, resource.substring(at + 1));
			}
			Class<?> cls = Class.forName(resource);
			try {
				return cls.getConstructor(FunctionObject.class).newInstance(funcObj);
			} catch (NoSuchMethodException e) {
				return cls.getConstructor().newInstance();
			}
		} catch (Throwable e) {
			e.printStackTrace();
			VCIJPanel pal = new VCIJPanel();
			VCIJLabel lbl = new VCIJLabel("加载模块面板出错！" + resource);
			lbl.setForeground(Color.red);
			pal.add(lbl);
			return pal;
		}
	}
}

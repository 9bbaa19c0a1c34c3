/*
 * A property editor for a decision node in an mxGraph flow, with a name field, a read-only
 * condition expression and a combo box of handler types read from server configuration. Typing a
 * name renames the node and refreshes the graph at once. The expression defaults to "#{content}":
 * picking a handler clears it, picking the leading blank entry restores it, and non-blank
 * expression text sends the combo back to that blank entry. createAttribute writes the name and
 * then either the expression attribute or a handler child element whose class is looked up from
 * configuration, while setValue and setHandlerClass map a stored class back to a combo entry.
 */
package com.taltatro.rmip.workflow.client.editor.ui;

import com.mxgraph.util.mxResources;
import com.mxgraph.view.mxGraph;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.client.delegate.EventConfClientDelegate;
import com.taltatro.rmip.workflow.client.editor.FlowConstants;
import com.taltatro.rmip.workflow.client.editor.FlowNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DecisionPanel extends JPanel implements IProcessProperty {

	private static final long serialVersionUID = 3501576995209608346L;
	private JTextField nameField;
	private JTextField expressionField;
	private JComboBox decisionComboBox;
	private mxGraph graph;
	private FlowNode node;

	/**
	 * Create the panel.
	 */
	public DecisionPanel(mxGraph graph, FlowNode node) {
		this.graph = graph;
		this.node = node;
		GridBagLayout gridBagLayout = new GridBagLayout();
		gridBagLayout.columnWidths = new int[] { 0, 0, 0 };
		gridBagLayout.rowHeights = new int[] { 0, 0, 0, 0 };
		// Column 1 takes all extra width so the fields stretch; the trailing Double.MIN_VALUE
		// weights sit on the extra last column and row.
		gridBagLayout.columnWeights = new double[] { 0.0, 1.0, Double.MIN_VALUE };
		gridBagLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
		this.setLayout(gridBagLayout);

		JLabel lblNewLabel = new JLabel("名称：");
		// One constraints object is reused for every component, so each later add only changes the
		// fields it needs; the HORIZONTAL fill set further down applies to all three right-hand
		// components.
		GridBagConstraints g = new GridBagConstraints();
		g.insets = new Insets(5, 0, 0, 5);
		g.anchor = GridBagConstraints.EAST;
		g.gridx = 0;
		g.gridy = 0;
		this.add(lblNewLabel, g);

		JLabel exprLabel = new JLabel("条件表达式：");
		g.gridy = 1;
		this.add(exprLabel, g);
		g.gridy = 2;
		JLabel dealClass = new JLabel("处理类：");
		this.add(dealClass, g);

		nameField = new JTextField();
		// The text is filled in before the document listener is attached below, so loading the
		// existing name does not call updateFlow.
		nameField.setText(node.getName());

		expressionField = new JTextField();
		expressionField.setEditable(false);
		// Set before the expression listener is attached, so this default does not run
		// updateDecision.
		expressionField.setText("#{content}");
		g.fill = GridBagConstraints.HORIZONTAL;
		g.gridx = 1;
		g.gridy = 0;
		this.add(nameField, g);

		g.gridy = 1;
		this.add(expressionField, g);

		g.gridy = 2;
		// Building the combo items calls the server during construction.
		decisionComboBox = new JComboBox(getEventTypes());
		this.add(decisionComboBox, g);

		DocumentListener documentListener = new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				updateFlow();
			}

			public void insertUpdate(DocumentEvent e) {
				updateFlow();
			}

			public void changedUpdate(DocumentEvent e) {
				updateFlow();
			}
		};
		nameField.getDocument().addDocumentListener(documentListener);

		decisionComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				KeyValueInfoWrapper keyValueInfoWrapper = (KeyValueInfoWrapper) decisionComboBox.getSelectedItem();
				KeyValueInfo keyValue = keyValueInfoWrapper.getKeyValue();
				// The blank entry restores the default expression; any handler choice clears the
				// field so that the handler is what createAttribute writes.
				if (keyValue.getValue() == null || "".equals(keyValue.getValue())) {
					expressionField.setText("#{content}");
				} else {
					expressionField.setText("");
				}
			}
		});

		expressionField.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				updateDecision();
			}

			public void insertUpdate(DocumentEvent e) {
				updateDecision();
			}

			public void changedUpdate(DocumentEvent e) {
				updateDecision();
			}
		});
	}

	private void updateDecision() {
		// Non-blank expression text moves the combo back to the blank entry at index 0, so an
		// expression and a handler are not both selected.
		if (expressionField.getText().trim().length() > 0) {
			if (decisionComboBox.getSelectedIndex() > 0) {
				decisionComboBox.setSelectedIndex(0);
			}
		}
	}
	/**
	 * Reads the comma-separated key list at workflow.decision.type, then the text at
	 * workflow.decision.type.<key> for each key, behind a leading blank entry. A failed list
	 * lookup leaves only the blank entry, and a failed key lookup skips that key.
	 */
	private KeyValueInfoWrapper[] getEventTypes() {
		String[] types = null;
		try {
			// 取值
			types = new EventConfClientDelegate().getStringProperty("workflow.decision.type").split(",");

		} catch (VCIError e) {
			e.printStackTrace();
		}
		List<KeyValueInfoWrapper> taskTypes = new ArrayList<KeyValueInfoWrapper>();
		taskTypes.add(new KeyValueInfoWrapper("", ""));
		for (int i = 0; types != null && i < types.length; i++) {
			try {
				taskTypes.add(new KeyValueInfoWrapper(types[i],
						new EventConfClientDelegate().getStringProperty("workflow.decision.type." + types[i])));
			} catch (VCIError e) {
				e.printStackTrace();
			}
		}
		return taskTypes.toArray(new KeyValueInfoWrapper[0]);
	}

	protected void updateFlow() {
		// The node takes the trimmed name text, and refresh redraws the graph so its label follows
		// each keystroke.
		String name = toString();
		node.setName(name);
		graph.refresh();
	}

	/**
	 * Overrides JPanel's toString to give the trimmed name, which updateFlow and createAttribute
	 * use.
	 */
	public String toString() {
		return this.nameField.getText().trim();
	}

	public String getNodeType() {
		return this.node.getType();
	}

	public void createAttribute(Element owner) {
		String name = this.toString();
		if (name.length() > 0) {
			// The test uses the trimmed name, but the attribute gets the field text as typed, so "
			// A " is written with its spaces.
			Attribute nameAttribute = DocumentHelper.createAttribute(owner, "name", nameField.getText());
			owner.add(nameAttribute);
		}
		String expr = expressionField.getText().trim();
		// A non-blank expression wins; the handler element is written only when the expression is
		// blank.
		if (expr.length() > 0) {
			Attribute exprAttribute = DocumentHelper.createAttribute(owner, FlowConstants.EXPRESSION, expr);
			owner.add(exprAttribute);
		} else {
			KeyValueInfoWrapper selectedDecision = (KeyValueInfoWrapper) decisionComboBox.getSelectedItem();
			// A handler element is added only when the selected entry's string form is non-empty;
			// its class comes from workflow.decision.type.<key>.class.
			if (selectedDecision.toString().length() > 0) {
				Element handlerElement = owner.addElement(FlowConstants.HANDLER);
				String handlerClass = null;
				try {
					// 取值
					handlerClass = new EventConfClientDelegate()
							.getStringProperty("workflow.decision.type." + selectedDecision.getKey() + ".class");

				} catch (VCIError e) {
					e.printStackTrace();
				}
				mxResources.get("workflow.decision.type." + selectedDecision.getKey() + ".class");

				Attribute classAttribute = DocumentHelper.createAttribute(handlerElement, "class", handlerClass);
				handlerElement.add(classAttribute);
			}
		}
	}

	public void setValue(String text) {
		// Text equal to "#{content}", in any case, goes to the expression field; any other text is
		// taken as a handler class and compared, ignoring case, with each entry's configured
		// class. The loop does not stop at a match, so the last matching entry is selected, and
		// each entry costs one server lookup.
		if (!"#{content}".equalsIgnoreCase(text)) {
			int itemCount = decisionComboBox.getItemCount();
			for (int i = 0; i < itemCount; i++) {
				KeyValueInfoWrapper kviw = (KeyValueInfoWrapper) decisionComboBox.getItemAt(i);
				String handlerClass = null;
				try {
					// 取值
					handlerClass = new EventConfClientDelegate()
							.getStringProperty("workflow.decision.type." + kviw.getKey() + ".class");

				} catch (VCIError e) {
					e.printStackTrace();
				}
				if (handlerClass != null && handlerClass.equalsIgnoreCase(text)) {
					decisionComboBox.setSelectedIndex(i);
				}
			}

		} else {
			expressionField.setText(text);
		}
	}

	public void setHandlerClass(String handlerClass) {
		// Null or blank input leaves the selection as it is. Unlike setValue, the comparison is
		// case-sensitive and the first matching entry is selected, ending the loop.
		if (handlerClass == null || handlerClass.trim().length() == 0) {
			return;
		}
		int itemCount = decisionComboBox.getItemCount();
		for (int i = 0; i < itemCount; i++) {
			KeyValueInfoWrapper obj = (KeyValueInfoWrapper) decisionComboBox.getItemAt(i);
			String property = null;
			try {
				property = new EventConfClientDelegate()
						.getStringProperty("workflow.decision.type." + obj.getKey() + ".class");
			} catch (VCIError e) {
				e.printStackTrace();
			}
			if (property != null && property.equals(handlerClass)) {
				decisionComboBox.setSelectedIndex(i);
				return;
			}
		}
	}

	private String getI18nForEvent(String key) {
		// Looks the key up under the name RMIPWorkflow with this panel's locale.
		return LocaleDisplay.getI18nString(key, "RMIPWorkflow", this.getLocale());
	}

}

/*
 * Serializes the designer's graph into a jBPM jPDL XML string. Each getsXml call rebuilds the
 * dom4j document from scratch. The root element takes the attributes written by the model root's
 * IProcessProperty. Then each top-level non-edge cell whose IProcessProperty node type is in the
 * known list becomes a child element carrying its own attributes, a g attribute for its geometry,
 * and one transition child for each outgoing edge. The result is pretty-printed as UTF-8 into
 * sXml, and getDocument returns the document from the latest build.
 */
package com.taltatro.rmip.workflow.client.editor;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.view.mxGraph;
import com.taltatro.base.ui.locale.LocaleDisplay;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.logon.client.LogonApplication;
import com.taltatro.rmip.workflow.client.editor.ui.FlowEditor;
import com.taltatro.rmip.workflow.client.editor.ui.IProcessProperty;

import java.io.IOException;
import java.io.StringWriter;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class EditorCreateXmlToJbpm
{
  private FlowEditor editor = null;
  BasicGraphEditor designer = null;
  private mxGraph graph = null;

  private String sXml = "";
  Document document = null;
  /**
   * Top-level cells of the default parent from the latest build.
   */
  private Object[] ocjectCells = null;

  /**
   * Node types that are written out; matching ignores case, and any vertex whose type is not
   * listed is skipped.
   */
  private String[] elements = { "start", "end", "task", "transition", "decision", "fork", "join",
    FlowConstants.DECISION, "mail", "sub-process" };

  public EditorCreateXmlToJbpm(BasicGraphEditor designer) {
    this.graph = designer.getGraphComponent().getGraph();
    this.editor = designer.getEditor();
    this.designer = designer;
  }

  /**
   * Exceptions are only printed, so sXml keeps its earlier value, while document may hold a partly
   * built tree.
   */
  private void createXml() {
    try {
      Object parent = this.graph.getDefaultParent();
      this.ocjectCells = this.graph.getChildCells(parent);
      getXmlNodeFromFlowNode(this.ocjectCells);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getXmlNodeFromFlowNode(Object[] ocjectCells)
    throws IOException, VCIError
  {
    this.document = DocumentHelper.createDocument();

    // The root's attributes come from getFlowInfo, which runs before any node is added.
    Element root = this.document.addElement("PROCESS", "http://jbpm.org/4.3/jpdl");
    getFlowInfo(root);
    Object[] cells = ocjectCells; int cellCount = ocjectCells.length;
    for (int index = 0; index < cellCount; index++) {
      Object objectCell = cells[index];

      if ((objectCell instanceof mxCell)) {
        mxCell cell = (mxCell)objectCell;

        // Edges are skipped here; getTransition writes them as transition children of their source
        // node.
        if (((cell.getValue() instanceof IProcessProperty)) && (!cell.isEdge())) {
          IProcessProperty object = (IProcessProperty)cell.getValue();
          String nodeType = object.getNodeType();
          if (checkArray(this.elements, nodeType)) {
            Element flowType = root.addElement(nodeType);
            object.createAttribute(flowType);
            getCoordinate(cell, flowType);
            getTransition(cell, flowType);
          }
        }
      }
    }

    OutputFormat format = OutputFormat.createPrettyPrint();

    format.setEncoding("utf-8");
    StringWriter out = new StringWriter();
    XMLWriter writer = new XMLWriter(out, format);

    writer.write(this.document);
    writer.flush();
    this.sXml = out.toString();
  }

  /**
   * Returns the document from the latest getsXml call, or null before the first one.
   */
  public Document getDocument()
  {
    return this.document;
  }

  private void getFlowInfo(Element owner)
    throws VCIError
  {
    // The root's value must be an IProcessProperty, which the CustomGraphComponent constructor
    // sets; any other value makes this cast throw.
    mxCell cell = (mxCell)this.graph.getModel().getRoot();
    IProcessProperty flowInfo = (IProcessProperty)cell.getValue();

    flowInfo.createAttribute(owner);
  }

  private void getTransition(mxCell sourceCell, Element owner)
    throws VCIError
  {
    int edgeCount = sourceCell.getEdgeCount();

    for (int i = 0; i < edgeCount; i++) {
      mxCell edge = (mxCell)sourceCell.getEdgeAt(i);

      // Only edges leaving this cell are written, so each edge appears once, under its source
      // node.
      if (edge.getSource() == sourceCell) {
        String edgeValue = "";

        if (edge.getValue() != null)
          edgeValue = edge.getValue().toString();
        mxICell target = edge.getTarget();
        String targetValue = target.getValue().toString();

        // An unnamed transition leaving a decision node takes the target's label as its name.
        if ((owner.getQName().getName().equals("decision")) && (edgeValue.trim().length() == 0)) {
          edgeValue = targetValue;
        }

        Element elementLine = owner.addElement("transition");

        // Blank names get no name attribute.
        if (edgeValue.trim().length() > 0) {
          Attribute attributeKey = DocumentHelper.createAttribute(elementLine, "name", edgeValue.toString());
          elementLine.add(attributeKey);
        }

        if ((edge.getValue() instanceof IProcessProperty)) {
          IProcessProperty edgeProperty = (IProcessProperty)edge.getValue();
          edgeProperty.createAttribute(elementLine);
        }

        // The target is referred to by its value's toString text; a target with a null value
        // throws a NullPointerException.
        String targetName = target.getValue().toString();
        Attribute toAttribute = DocumentHelper.createAttribute(elementLine, "to", targetName);
        elementLine.add(toAttribute);
      }
    }
  }
  /**
   * 图形坐标
   * @param cell
   * @param owner
   */
  private void getCoordinate(mxCell cell, Element owner)
  {
    // Geometry is written as x,y,width,height, with each part truncated to an int; a cell at 10.7,
    // 20.2 sized 80 by 40 gives '10,20,80,40'.
    String sCoordinate = "";
    sCoordinate = sCoordinate + ((int)cell.getGeometry().getX()) + ",";
    sCoordinate = sCoordinate + ((int)cell.getGeometry().getY()) + ",";
    sCoordinate = sCoordinate + ((int)cell.getGeometry().getWidth()) + ",";
    sCoordinate = sCoordinate + ((int)cell.getGeometry().getHeight());
    Attribute flowAttribute = DocumentHelper.createAttribute(owner, "g", sCoordinate);
    owner.add(flowAttribute);
  }
  /**
   * 判断数组中是否包含该元素（忽略大小写）
   */
  private boolean checkArray(String[] arrString, String sElement) {
    for (int i = 0; i < arrString.length; i++) {
      if (arrString[i].equalsIgnoreCase(sElement)) {
        return true;
      }
    }
    return false;
  }

  public FlowEditor getEditor() {
    return this.editor;
  }

  /**
   * Rebuilds the XML from the current graph on every call before returning it.
   */
  public String getsXml() {
    createXml();
    return this.sXml;
  }
  
  private String getI18nForEvent(String key)
  {
    return LocaleDisplay.getI18nString(key, "RMIPWorkflow", LogonApplication.frame.getLocale());
  }
}

/*
 * Provides the flow designer's Swing graph component, built on the JGraphX mxGraphComponent,
 * together with a nested mxGraph subclass. The constructor gives the model root a component from
 * ProcessComponentFactory and loads cell styles from the classpath resource default-style.xml.
 * When a single cell is dropped onto an existing cell of the same kind, that cell is restyled in
 * place instead of a new cell being added. The designer panel is then refreshed through a static
 * FlowDesigner, which setFlowDesigner must set first. The nested graph turns plain values into
 * process components when labels change or cells are cloned, and it filters start nodes out of
 * cloneable cells.
 */
package com.taltatro.rmip.workflow.client.editor;

import com.mxgraph.io.mxCodec;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;
import com.taltatro.corba.common.VCIError;
import com.taltatro.rmip.workflow.client.editor.ui.IProcessProperty;
import com.taltatro.rmip.workflow.client.editor.ui.TaskPanel;

import java.awt.Color;
import java.awt.Point;
import java.io.InputStream;
import java.io.Serializable;
import java.text.NumberFormat;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * mxGraph explorer defined classes 自定义画板图形控件类
 * @sence流程设计界面图形控件处理
 */
public class CustomGraphComponent extends mxGraphComponent
{
  private static final long serialVersionUID = 1141100263201752158L;
  /**
   * Static, so every instance shares the designer most recently passed to setFlowDesigner;
   * importCells reads it when a drop restyles a cell.
   */
  private static FlowDesigner flowDesigner;

  public CustomGraphComponent()
    throws VCIError
  {
    this(new CustomGraph());
  }

  public CustomGraphComponent(mxGraph graph)
    throws VCIError
  {
    super(graph);
    setToolTips(true);
    getConnectionHandler().setHandleEnabled(false);
    mxCell rootCell = (mxCell)getGraph().getModel().getRoot();
    // The root's value becomes a process component, which EditorCreateXmlToJbpm later casts to
    // IProcessProperty to write the process-level attributes.
    rootCell.setValue(ProcessComponentFactory.getComponent(graph, rootCell));
    mxCodec codec = new mxCodec();
    Document doc = getDocument();
    // Loads the style definitions into the graph's stylesheet. If the resource is missing or fails
    // to parse, getDocument returns null and this line throws a NullPointerException.
    codec.decode(doc.getDocumentElement(), graph.getStylesheet());
    getViewport().setOpaque(true);
    getViewport().setBackground(Color.WHITE);
  }

  /**
   * Parses default-style.xml through this class's class loader; any exception is printed and null
   * is returned.
   */
  private Document getDocument() {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
      DocumentBuilder db = dbf.newDocumentBuilder();
      ClassLoader cl = CustomGraphComponent.class.getClassLoader();
      InputStream in = cl.getResourceAsStream("default-style.xml");
      Document doc = db.parse(in);
      return doc;
    } catch (Exception e) {
      e.printStackTrace(); }
    return null;
  }

  @Override
  public Object[] importCells(Object[] cells, double dx, double dy, Object target, Point location)
  {
    try
    {
      // Only a single cell dropped at a known point with no given target is checked for restyling;
      // every other import goes straight to the base class.
      if (target == null && cells.length == 1 && location != null) {
        target = getCellAt(location.x, location.y);

        if ((target instanceof mxICell) && 
          (cells[0] instanceof mxICell)) {
          mxICell targetCell = (mxICell)target;
          mxICell dropCell = (mxICell)cells[0];
          // Matches when the two cells agree on being a vertex or on being an edge. The target
          // then takes the dropped cell's style, becomes the selection and is shown in the
          // designer panel, and null is returned so nothing new is inserted.
          if ((targetCell.isVertex() == dropCell.isVertex()) || (targetCell.isEdge() == dropCell.isEdge()))
          {
            mxIGraphModel model = this.graph.getModel();
            model.setStyle(target, model.getStyle(cells[0]));
            this.graph.setSelectionCell(target);
            // If setFlowDesigner was never called, this throws a NullPointerException, which the
            // catch below reports.
            flowDesigner.getEditor().updatePanel(target);

            return null;
          }
        }

      }

      Object[] importCells = super.importCells(cells, dx, dy, target, location);
      return importCells;
    } catch (Exception e) {
      e.printStackTrace();
      // On any failure the message is shown in an error dialog and null is returned, so no cells
      // count as imported.
      JOptionPane.showMessageDialog(null, e.getMessage(), "importCells", 0);
    }
    return null;
  }

  public static class CustomGraph extends mxGraph
    implements Serializable
  {
    private static final long serialVersionUID = 5968783294124195597L;
    public static final NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * When set, createEdge clones this cell instead of building a default edge.
     */
    protected Object edgeTemplate;

    public CustomGraph() {
      setAlternateEdgeStyle("edgeStyle=mxEdgeStyle.ElbowConnector;elbow=vertical");
    }

    public void setEdgeTemplate(Object template)
    {
      this.edgeTemplate = template;
    }

    @Override
    public Object createEdge(Object parent, String id, Object value, Object source, Object target, String style)
    {
      if (this.edgeTemplate != null) {
        // Uses the cloneCells override below, so a FlowNode value on the template becomes a fresh
        // component. The passed value and style are ignored, and only the id is applied.
        mxCell edge = (mxCell)cloneCells(new Object[] { this.edgeTemplate })[0];
        edge.setId(id);

        return edge;
      }

      return super.createEdge(parent, id, value, source, target, style);
    }

    @Override
    public void cellLabelChanged(Object cell, Object value, boolean autoSize)
    {
      // All changes run as one model update; endUpdate and refresh run in finally even when the
      // factory throws.
      this.model.beginUpdate();

      try
      {
        mxCell tmpCell = (mxCell)cell;
        Object cellValue = tmpCell.getValue();

        // Process components take the new text themselves. Any other value is first replaced by a
        // new FlowNode of type transition_horizontal, and then by the component the factory builds
        // for that cell.
        if ((cellValue instanceof IProcessProperty)) {
          IProcessProperty flowNode = (IProcessProperty)cellValue;
          flowNode.setValue(value.toString());
        } else {
          FlowNode flowNode = new FlowNode("transition_horizontal", value.toString());
          tmpCell.setValue(flowNode);
          tmpCell.setValue(ProcessComponentFactory.getComponent(this, tmpCell));
        }

        if (autoSize) {
          cellSizeUpdated(cell, false);
        }
      } catch (VCIError e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, e.error_message, "cellLabelChanged", 0);
      } finally {
        this.model.endUpdate();
        refresh();
      }
    }
    /**
     * Keeps only the cells the graph marks as cloneable, and drops any whose value is a FlowNode
     * of type start.
     */
    public Object[] getCloneableCells(Object[] cells) {
      return mxGraphModel.filterCells(cells, new mxGraphModel.Filter() {
        @Override
        public boolean filter(Object cell) {
          Object cellValue = ((mxCell)cell).getValue();
          boolean isStart = false;
          if ((cellValue != null) && ((cellValue instanceof FlowNode)) && (((FlowNode)cellValue).getType().equals("start")))
          {
            isStart = true;
          }
          if ((CustomGraph.this.isCellCloneable(cell)) && (!isStart)) {
            return true;
          }
          return false;
        }
      });
    }

    @Override
    public Object[] cloneCells(Object[] cells, boolean allowInvalidEdges)
    {
      try
      {
        // Each clone whose value is a FlowNode gets that value replaced by a component the factory
        // builds for the clone.
        Object[] clones = super.cloneCells(cells, allowInvalidEdges);

        if ((clones != null) && (clones.length > 0)) {
          for (int i = 0; i < clones.length; i++) {
            mxCell cell = (mxCell)clones[i];
            Object value = cell.getValue();
            if ((value instanceof FlowNode)) {
              JComponent component = ProcessComponentFactory.getComponent(this, cell);
              boolean isTaskPanel = component instanceof TaskPanel;
              cell.setValue(component);
            }
          }
        }
        return clones;
      } catch (Exception e) {
        e.printStackTrace();
        // Returns null after the dialog; createEdge indexes this result directly, so there a
        // failure ends in a NullPointerException.
        JOptionPane.showMessageDialog(null, e.getMessage(), "cloneCells", 0);
      }
      return null;
    }
  }

  /**
   * Sets the designer for all instances at once; it must be called before any drop that restyles a
   * cell.
   */
  public void setFlowDesigner(FlowDesigner flowDesigner) {
    CustomGraphComponent.flowDesigner = flowDesigner;
  }
}

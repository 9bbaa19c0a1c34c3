/*
 * Renders the flow graph, or some of its cells, to an image using the component's canvas styles.
 */
package com.taltatro.rmip.workflow.client.editor;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.util.mxCellRenderer;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * 把流程图绘制成图片（保存为流程图）
 */
public class FlowCellRenderer {

	/**
	 * @param cells 要绘制的节点，null 为整个流程图（图片从 (0,0) 开始，与 JPDL 中节点的坐标一致）
	 * @param canvas 流程图控件的画布，节点按其样式绘制
	 */
	public static BufferedImage createBufferedImage(mxGraph graph, Object[] cells, double scale, Color background,
			boolean antiAlias, mxGraphics2DCanvas canvas) {
		mxRectangle bounds = graph.getGraphBounds();
		// For the whole graph the clip starts at (0,0) and reaches the far edge of the graph
		// bounds, keeping the empty margin. For example, bounds x=40, y=30, width 300, height 200
		// give a clip of 0,0,340,230; for chosen cells a null clip leaves the area to
		// mxCellRenderer.
		mxRectangle clip = cells == null ? new mxRectangle(0, 0, bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight()) : null;
		return mxCellRenderer.createBufferedImage(graph, cells, scale, background, antiAlias, clip, canvas);
	}
}

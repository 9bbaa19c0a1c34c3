// Stand-in for jBPM 4's org.jbpm.api.model.ActivityCoordinates (jBPM 4 is on no registry): the g="x,y,w,h" of a node.
package org.jbpm.api.model;

public class ActivityCoordinates {

	private final int x, y, width, height;

	public ActivityCoordinates(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

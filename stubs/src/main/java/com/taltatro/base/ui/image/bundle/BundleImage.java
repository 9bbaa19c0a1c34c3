// Stand-in for the maker's com.taltatro.base.ui.image.bundle.BundleImage (not available):
// icons from the classpath folder "images/"; a missing image gives a blank placeholder.
package com.taltatro.base.ui.image.bundle;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class BundleImage {

	public ImageIcon createImageIcon(String name) {
		URL url = BundleImage.class.getResource("/images/" + name);
		if (url == null) {
			return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), name);
		}
		return new ImageIcon(url);
	}
}

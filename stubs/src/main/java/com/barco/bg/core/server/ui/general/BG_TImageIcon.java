// Stand-in for the host program's icon loader: NAME.png from the class path, else a blank placeholder.
package com.barco.bg.core.server.ui.general;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

public class BG_TImageIcon {
	private BG_TImageIcon() {
	}

	public static ImageIcon LoadImageFor(String aName) {
		ClassLoader aLoader = Thread.currentThread().getContextClassLoader();
		URL aURL = aLoader == null ? null : aLoader.getResource(aName + ".png");
		if (aURL == null)
			aURL = BG_TImageIcon.class.getClassLoader().getResource(aName + ".png");
		if (aURL != null)
			return new ImageIcon(aURL, aName);
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), aName);
	}
}

/*
 * Holds one image's id, thumbnail path, full path and selection flag; it is Serializable so lists
 * of it can travel in Intent extras.
 */
package com.melladex.dianjinshou.view.selectpic;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}

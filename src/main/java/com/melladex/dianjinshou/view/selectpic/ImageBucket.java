/*
 * Describes one image bucket: its name, its image count and its list of images.
 */
package com.melladex.dianjinshou.view.selectpic;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}

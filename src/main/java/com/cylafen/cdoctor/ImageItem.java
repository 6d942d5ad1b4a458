/*
 * Holds one image's id, thumbnail and full paths, bucket name and a selection flag, with a fixed
 * serialization version.
 */
package com.cylafen.cdoctor;

import java.io.Serializable;

public class ImageItem implements Serializable{

	private static final long serialVersionUID = 1638084023999131799L;
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	public String bucketName;
}

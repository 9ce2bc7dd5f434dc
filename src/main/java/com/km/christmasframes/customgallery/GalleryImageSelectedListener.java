/*
 * Callback that receives the path of a selected image as a String.
 */
package com.km.christmasframes.customgallery;

public interface GalleryImageSelectedListener {

	public void onImageSelected(String path);
	
	
}

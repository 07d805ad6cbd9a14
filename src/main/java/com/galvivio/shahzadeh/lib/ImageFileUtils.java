package com.galvivio.shahzadeh.lib;

import com.galvivio.shahzadeh.ShahzadehApp;

import java.io.File;

public class ImageFileUtils {

	public static boolean hasAboutImage() {
		File aboutImageFile = new File(ShahzadehApp.pageImageDirectory
				+ "about.jpg");
		return aboutImageFile.exists();
	}

	/**
	 * index is appended directly to the directory, giving <dir><index>.png with nothing added
	 * between.
	 */
	public static boolean pageExists(String index) {
		File pageImage = new File(ShahzadehApp.userImageDirectory + index
				+ ".png");
		return pageImage.exists();
	}
}

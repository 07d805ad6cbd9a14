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
	 * name is appended directly to the directory, giving <dir><name>.png with nothing added
	 * between.
	 */
	public static boolean pageExists(String name) {
		File pageImage = new File(ShahzadehApp.userImageDirectory + name
				+ ".png");
		return pageImage.exists();
	}
}

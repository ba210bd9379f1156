/*
 * Static helpers for image files kept flat in one storage directory: they delete files, create
 * uniquely named temp JPEGs, decode files into Bitmaps and list names. Each method builds its File
 * from storageDir and a bare name, so callers pass names, not paths.
 */
package com.renrorix.software.dwd.infra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.renrorix.software.dwd.util.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageStorage {
	
	
	/**
	 * Evaluated once at class load: the dwd folder on external storage when it is mounted,
	 * otherwise a relative dwd path.
	 */
	public static final String storageDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
							 ? Environment.getExternalStorageDirectory() + "/dwd/"
							 : "dwd/";
	
	/**
	 * Delete specified file in application storage
	 * @param filename
	 */
	public static boolean deleteImage(String filename) {
		File dwdDir = new File(storageDir);
		if (!dwdDir.exists()) {
			dwdDir.mkdirs();
		}
		
		File targetFile = new File(dwdDir, filename);
		boolean deleted = false;
		if (targetFile.exists()) {
			// True only when the file existed and removing it succeeded; a missing file is logged
			// and gives false.
			deleted = targetFile.delete();
		} else {
			AppLog.logInfo("File "+filename+" does not exist for deletion");
		}
		return deleted;
	}
	
	/**
	 * Create a temporary .jpg file with the given prefix in application storage
	 * 
	 * @throws IOException 
	 */
	public static File createTempImageFile(String prefix) throws IOException {
		File dwdDir = new File(storageDir);
		if (!dwdDir.exists()) {
			dwdDir.mkdir();
		}
		
		// Java rejects a prefix shorter than three characters with IllegalArgumentException; the
		// returned file already exists, empty, with generated digits between prefix and .jpg.
		File newImage = File.createTempFile(
			        prefix, // prefix
			        ".jpg",         // suffix
			        dwdDir      // directory
			    );
		
		return newImage;
	}
	
	/**
	 * Load original file as bitmap for specified name
	 * @param key
	 */
	public static Bitmap loadImage(String key) {
		File dwdDir = new File(storageDir);
		Bitmap bitmap = null;

		File targetFile = new File(dwdDir, key);
		if (targetFile.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
			// Decoded at full size; null when the file is missing or cannot be decoded.
			bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath(), options);
		}
		
		return bitmap;
	}
	
	/**
	 * Get list of all images stored 
	 * @param filterString 
	 * @return List<String>
	 */
	public static List<String> listImages(String filterString) {
		File dwdDir = new File(storageDir);
		File[] files = dwdDir.listFiles();
		List<String> result = new ArrayList<String>();
		if (files != null) {
			if (filterString != null) {
				for (File file : files) {
					if (file.getName().contains(filterString)) {
						result.add(file.getName());
					}
				}
			} else {
				for (File file: files) {
					result.add(file.getName());
				}
			}
			
		}
		return result;
	}
	
}

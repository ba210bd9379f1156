/*
 * Selects files whose names end in "sync" (no dot needed), which exportSync uses to find old local
 * sync files to delete.
 */
package com.renrorix.software.dwd.sync;

import java.io.File;
import java.io.FileFilter;

class SyncFileFilter implements FileFilter {
	
	final SyncHandler handler;
	SyncFileFilter(SyncHandler handler) {
		this.handler = handler;
	}
	@Override
	public boolean accept(File file) {
		
		return file.getName().endsWith("sync");
	}

}

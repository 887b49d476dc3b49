package com.lorrazo.host;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import dalvik.system.DexFile;

/**
 * The host's part of the app's plug-in scan: on a device DexFile lists the APK's classes; here
 * the classes are those compiled into target/classes.
 */
@Implements(DexFile.class)
public class ShadowDexFile {
	@Implementation
	protected void __constructor__(String fileName) {
	}

	@Implementation
	protected Enumeration<String> entries() {
		List<String> names = new ArrayList<>();
		File root = new File(System.getProperty("project.basedir", "."), "target/classes");
		// The + 1 drops the separator after the root from each path.
		collect(root, root.getPath().length() + 1, names);
		// listFiles gives no fixed order, so sorting keeps the scan order the same on every run.
		Collections.sort(names);
		return Collections.enumeration(names);
	}

	private static void collect(File dir, int rootLength, List<String> names) {
		File[] files = dir.listFiles();
		// Null when dir is not a readable directory; it then adds nothing.
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory())
				collect(f, rootLength, names);
			else if (f.getName().endsWith(".class"))
				names.add(f.getPath().substring(rootLength, f.getPath().length() - 6).replace(File.separatorChar, '.'));
		}
	}
}

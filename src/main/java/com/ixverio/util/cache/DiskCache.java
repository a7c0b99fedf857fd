package com.ixverio.util.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Byte entries kept as one file per key under CacheService.getCachePath(name).
 */
public class DiskCache {
	private final File dir;

	public DiskCache(String name) {
		dir = new File(CacheService.getCachePath(name));
		dir.mkdirs();
	}

	public void put(long key, byte[] data, long timestamp) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(key)));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** The entry, or null when there is none. */
	public byte[] get(long key) {
		File file = new File(dir, String.valueOf(key));
		if (!file.exists()) {
			return null;
		}
		try {
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				int n;
				while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
					off += n;
				}
			} finally {
				in.close();
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void delete(long key) {
		new File(dir, String.valueOf(key)).delete();
	}

	public void deleteAll() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** Entries are written through, so there is nothing left to flush. */
	public void flush() {
	}

	public void close() {
	}
}

/*
 * Writes a zip file with one entry per map key, taking each entry's bytes from the matching stream
 * and closing that stream after copying.
 */
package com.taltatro.rmip.workflow.common;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 把若干个流（文件名 -> 内容）打成一个 zip 文件
 */
public class ZipUtil {

	public static void saveZip(String zipPath, Map<String, InputStream> entries) throws IOException {
		// Entries are written in the map's iteration order, and the output file is closed even if
		// a copy fails.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
			for (Map.Entry<String, InputStream> entry : entries.entrySet()) {
				zip.putNextEntry(new ZipEntry(entry.getKey()));
				// Each input stream is closed right after its bytes are copied, so the caller must
				// not reuse the streams.
				try (InputStream in = entry.getValue()) {
					in.transferTo(zip);
				}
				zip.closeEntry();
			}
		}
	}
}

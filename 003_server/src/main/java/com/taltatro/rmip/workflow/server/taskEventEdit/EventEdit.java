/*
 * Edits the event configuration file named by EventProperties: it can be seeded from the bundled
 * default, read whole as UTF-8, appended to, or rewritten with a literal replacement. Every read
 * goes to disk, so each call sees earlier writes.
 */
package com.taltatro.rmip.workflow.server.taskEventEdit;

import com.taltatro.rmip.workflow.common.resouce.EventProperties;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;

/**
 * 编辑服务端的流程事件配置文件（每行 "key = value"，见 EventProperties）
 */
public class EventEdit {
	private final File file = EventProperties.getEditableFile();

	/** 文件不存在时创建，内容取随程序发布的缺省配置 */
	public void creatTxtFile() throws IOException {
		if (!file.exists()) {
			try (InputStream in = EventEdit.class.getResourceAsStream("/" + EventProperties.FILE_NAME)) {
				if (in == null) {
					// Without a bundled default an empty file is created; either way the parent
					// directory must already exist.
					file.createNewFile();
				} else {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** 文件内容，文件不存在时为空串 */
	public String readTxtFile() {
		try {
			return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** 在文件末尾加一行 */
	public void writeTxtFile(String line) throws IOException {
		// A missing file is created; the line separator is the platform's.
		Files.write(file.toPath(), (line + System.lineSeparator()).getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	/** 把文件里的 oldStr 全部替换成 replaceStr */
	public void replaceTxtByStr(String oldStr, String replaceStr) {
		try {
			// A literal, not regex, replacement. A missing file reads as empty, so an empty file
			// is written.
			Files.write(file.toPath(), readTxtFile().replace(oldStr, replaceStr).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

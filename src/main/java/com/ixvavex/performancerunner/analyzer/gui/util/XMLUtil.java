/*
 * Thin dom4j wrappers that turn a checked DocumentException into an IllegalStateException that
 * keeps the original cause.
 */
package com.ixvavex.performancerunner.analyzer.gui.util;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.SAXReader;

/**
 * dom4j 工具：读 XML 文件或解析 XML 文本。调用者都不捕获异常，所以解析失败时抛出运行时异常。
 */
public class XMLUtil {

	private XMLUtil() {
	}

	/** 读取 XML 文件（编码按文件的 XML 声明） */
	public static Document getDocument(File file) {
		try {
			return new SAXReader().read(file);
		} catch (DocumentException e) {
			throw new IllegalStateException("cannot read " + file.getAbsolutePath(), e);
		}
	}

	/** 解析 XML 文本 */
	public static Document createDocument(String text) {
		try {
			return DocumentHelper.parseText(text);
		} catch (DocumentException e) {
			// The message carries the whole input text, however long.
			throw new IllegalStateException("cannot parse XML: " + text, e);
		}
	}
}

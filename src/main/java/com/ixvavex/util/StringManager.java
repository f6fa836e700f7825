package com.ixvavex.util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 多语言字符串管理：读取 language/&lt;langId&gt;.xml，按 id 取文本。
 * File format (UTF-8): {@code <Strings><String id="...">text</String>...</Strings>}.
 */
public class StringManager {

	/** Replaced whole on each load, so readers on other threads always see a complete map. */
	private static volatile Map<String, String> strings = new HashMap<String, String>();

	/**
	 * Loads a language file; on failure the previous texts stay and the failure is printed.
	 */
	public static void loadXmlFile(String path) {
		try {
			Document doc = new SAXReader().read(new File(path));
			// The new texts go into a fresh map and replace the old one only after the whole file
			// has been read, so a failed read never leaves a half-filled map.
			Map<String, String> map = new HashMap<String, String>();
			for (Element e : doc.getRootElement().elements("String")) {
				// When an id appears twice, the later element's text wins.
				map.put(e.attributeValue("id"), e.getText());
			}
			strings = map;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text of the id, or the id itself when the language file lacks it.
	 */
	public static String getSringById(String id) {
		String s = strings.get(id);
		return s == null ? id : s;
	}
}

/*
 * Provides text search with optional case folding and whole-word checks, escaping for generated
 * string literals, and URL encoding. The six public search methods forward to one forward and one
 * backward scan, and both test each start position through the shared match test.
 */
package com.ixvavex.util;

import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * 字符串工具：查找（忽略大小写 / 全字匹配）、生成脚本时的转义、URL 编码。
 * The search methods follow the fromIndex rules of String.indexOf / lastIndexOf and return -1
 * when nothing matches.
 */
public class StringUtil {

	public static int ignoreCaseIndexOf(String text, String find, int fromIndex) {
		return indexOf(text, find, fromIndex, true, false);
	}

	public static int ignoreCaseLastIndexOf(String text, String find, int fromIndex) {
		return lastIndexOf(text, find, fromIndex, true, false);
	}

	public static int wholeWordIndexOf(String text, String find, int fromIndex) {
		return indexOf(text, find, fromIndex, false, true);
	}

	public static int wholeWordLastIndexOf(String text, String find, int fromIndex) {
		return lastIndexOf(text, find, fromIndex, false, true);
	}

	public static int ignoreCaseWholeWordIndexOf(String text, String find, int fromIndex) {
		return indexOf(text, find, fromIndex, true, true);
	}

	public static int ignoreCaseWholeWordLastIndexOf(String text, String find, int fromIndex) {
		return lastIndexOf(text, find, fromIndex, true, true);
	}

	private static int indexOf(String text, String find, int from, boolean ignoreCase, boolean wholeWord) {
		// A negative start counts as 0; the last start tried is text.length() minus find.length(),
		// so a find longer than the text returns -1 at once.
		for (int i = Math.max(from, 0); i <= text.length() - find.length(); i++) {
			if (matches(text, find, i, ignoreCase, wholeWord)) {
				return i;
			}
		}
		return -1;
	}

	private static int lastIndexOf(String text, String find, int from, boolean ignoreCase, boolean wholeWord) {
		// Begins at the smaller of from and the last position where find still fits; for text
		// "abcabc", find "abc" and from 10 it begins at 3.
		for (int i = Math.min(from, text.length() - find.length()); i >= 0; i--) {
			if (matches(text, find, i, ignoreCase, wholeWord)) {
				return i;
			}
		}
		return -1;
	}

	// 全字匹配：匹配前后的字符都不是字母、数字或下划线
	private static boolean matches(String text, String find, int i, boolean ignoreCase, boolean wholeWord) {
		if (!text.regionMatches(ignoreCase, i, find, 0, find.length())) {
			return false;
		}
		int end = i + find.length();
		// For "cat" in "a cat_1" at index 2, the whole-word test fails because the next character,
		// '_', counts as a word character.
		return !wholeWord || ((i == 0 || !isWordChar(text.charAt(i - 1)))
				&& (end == text.length() || !isWordChar(text.charAt(end))));
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	/**
	 * Escapes free text for a "..." literal in generated BeanShell code: backslash, quote and
	 * control characters (\r, \n, \t, others as octal escapes).
	 */
	public static String invisibleToBacklash_ForCompiler(String s) {
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					// Other control characters become three-digit octal; char 1 becomes \001.
					sb.append(String.format("\\%03o", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/** Same as URLEncoder.encode(s, charset), without a checked exception; a null charset is the platform default. */
	public static String urlEncode(String s, String charset) {
		// Charset.forName throws an unchecked exception for an unknown or unsupported name.
		return URLEncoder.encode(s, charset == null ? Charset.defaultCharset() : Charset.forName(charset));
	}
}

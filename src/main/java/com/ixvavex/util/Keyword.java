/*
 * Answers membership tests against three word sets: a fixed set of Java reserved words and
 * literals, plus product and forbidden sets that start empty and are replaced whole by their
 * setters. Until a setter runs, isProduct and isForbidden return false for every word.
 */
package com.ixvavex.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 关键字表：Java 保留字、产品脚本关键字、禁止用作脚本名的名字。
 * Used to reject script names and to colour the script editor.
 */
public class Keyword {

	private static final Set<String> java = new HashSet<String>(Arrays.asList("abstract", "assert",
			"boolean", "break", "byte", "case", "catch", "char", "class", "const", "continue",
			"default", "do", "double", "else", "enum", "extends", "false", "final", "finally",
			"float", "for", "goto", "if", "implements", "import", "instanceof", "int", "interface",
			"long", "native", "new", "null", "package", "private", "protected", "public", "return",
			"short", "static", "strictfp", "super", "switch", "synchronized", "this", "throw",
			"throws", "transient", "true", "try", "void", "volatile", "while"));

	/**
	 * Because the field is volatile and each setter replaces the whole set, a reader sees either
	 * the old set or the complete new one, never a partly filled set.
	 */
	private static volatile Set<String> product = new HashSet<String>();

	private static volatile Set<String> forbidden = new HashSet<String>();

	public static void setProductArray(String[] a) {
		// Duplicate words in the array collapse into one entry; a null array throws
		// NullPointerException from Arrays.asList.
		product = new HashSet<String>(Arrays.asList(a));
	}

	public static void setForbiddenArray(String[] a) {
		forbidden = new HashSet<String>(Arrays.asList(a));
	}

	public static boolean isJava(String s) {
		return java.contains(s);
	}

	public static boolean isProduct(String s) {
		return product.contains(s);
	}

	public static boolean isForbidden(String s) {
		return forbidden.contains(s);
	}
}

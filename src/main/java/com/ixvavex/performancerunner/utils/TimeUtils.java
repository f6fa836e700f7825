/*
 * Returns the current local time as yyyy-MM-dd HH:mm:ss text through one shared formatter, which
 * is immutable and thread-safe.
 */
package com.ixvavex.performancerunner.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * 当前时间的文本，用于数据库记录的时间列（MySQL 的 DATETIME 格式）。
 */
public class TimeUtils {

	private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public static String getCurrentTimeStr() {
		return LocalDateTime.now().format(FORMAT);
	}
}

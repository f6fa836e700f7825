/*
 * Wraps one column's name-to-value map; reads and writes go straight to the map passed in, which
 * stays shared with the caller.
 */
package com.ixvavex.util;

import java.util.Map;

/**
 * 一组参数数据：参数表的一个数据列（参数名 → 值），脚本里通过 pr.parameterData 使用。
 */
public class ParameterData {

	private Map<String, String> data;

	public ParameterData(Map<String, String> data) {
		this.data = data;
	}

	/** 取参数值；没有这个参数时返回 null。 */
	public String getFrom(String name) {
		return data.get(name);
	}

	public void putInto(String name, String value) {
		data.put(name, value);
	}
}

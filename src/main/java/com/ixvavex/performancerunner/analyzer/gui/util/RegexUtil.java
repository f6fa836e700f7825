/*
 * Finds rendezvous names in script text: it blanks string literals that hold comment markers,
 * turns escaped quotes into single quotes and strips comments, then collects each
 * pr.rendezvous("name"); argument in order of appearance.
 */
package com.ixvavex.performancerunner.analyzer.gui.util;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则表达式的处理集
 */
public class RegexUtil {

	private RegexUtil(){}
	
	/**
	 * 获取脚本中的pr集合点列表
	 * 
	 * @param data 脚本内容
	 * @return 集合点名称列表
	 */
	public static List<String> getRenarioList(String data){
		List<String> list = new LinkedList<String>();
		// Null or empty input gives an empty list.
		if (data == null || data.equals(""))
			return list;

		//清空含有//的字符串参数
		Pattern pt = Pattern.compile("[(]\"[^\"]*//[^)]*\"[)];");
		Matcher mc = pt.matcher(data);
		data = mc.replaceAll("(\"\"); ");
		
		//替换字符串中的转义双引号
		pt = Pattern.compile("[\\\\]\"");
		// Done before the later literal passes, so an escaped quote no longer ends a string early.
		mc = pt.matcher(data);
		data = mc.replaceAll("'");
		
		//清空含有注释符号的字符串
		pt = Pattern.compile("\"([^\"]*//|/[*]+.*?)[^\"]*\";");
		mc = pt.matcher(data);
		data = mc.replaceAll("\"\";");

		//清空含有/*的字符串参数
		pt = Pattern.compile("[(]\"[^\"]*/[*][^)]*\"[)];");
		mc = pt.matcher(data);
		data = mc.replaceAll("(\"\"); ");
		
		//去除单行注释
		pt = Pattern.compile("//.*");
		// Runs after the literal passes, so "//" inside a string is not taken as a comment.
		mc = pt.matcher(data);
		data = mc.replaceAll("");
		
		//去除多行注释
		pt = Pattern.compile("/\\*+.*?\\*/", Pattern.DOTALL);
		mc = pt.matcher(data);
		data = mc.replaceAll("");
		
		//解析代码,取出pr数据
		pt = Pattern.compile("pr[.]rendezvous[(]\"(.+?)\"[)];");
		mc = pt.matcher(data);
		// Duplicates are kept; pr.rendezvous("login"); adds "login".
		while (mc.find()) {
			list.add(mc.group(1));
		}
		return list;
	}
}

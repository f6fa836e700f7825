package com.ixvavex.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	private static final String TEXT = "pr_x = pr.get(PR); // Pr";

	@Test
	public void wholeWordSkipsPartsOfLongerWords() {
		assertEquals(7, StringUtil.wholeWordIndexOf(TEXT, "pr", 0));
		assertEquals(7, StringUtil.wholeWordLastIndexOf(TEXT, "pr", TEXT.length()));
		assertEquals(-1, StringUtil.wholeWordIndexOf(TEXT, "pr", 8));
	}

	@Test
	public void ignoreCaseFindsEitherCase() {
		assertEquals(14, StringUtil.ignoreCaseIndexOf(TEXT, "pr", 8));
		assertEquals(22, StringUtil.ignoreCaseLastIndexOf(TEXT, "pR", TEXT.length()));
		assertEquals(14, StringUtil.ignoreCaseWholeWordLastIndexOf(TEXT, "pr", 21));
		assertEquals(22, StringUtil.ignoreCaseWholeWordIndexOf(TEXT, "pr", 15));
	}

	@Test
	public void negativeFromIndexFollowsStringRules() {
		assertEquals(0, StringUtil.ignoreCaseIndexOf(TEXT, "PR", -3));
		assertEquals(-1, StringUtil.ignoreCaseWholeWordLastIndexOf(TEXT, "pr", -1));
		assertEquals(0, StringUtil.ignoreCaseLastIndexOf(TEXT, "pr", 0));
	}

	@Test
	public void escapesTextForAGeneratedLiteral() {
		assertEquals("C:\\\\a \\\"b\\\"\\r\\n\\t\\001",
				StringUtil.invisibleToBacklash_ForCompiler("C:\\a \"b\"\r\n\t\u0001"));
	}
}

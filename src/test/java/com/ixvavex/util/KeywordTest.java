/*
 * Fills the product and forbidden lists through their setters, then checks that isJava, isProduct
 * and isForbidden match case-sensitively and only against their own list.
 */
package com.ixvavex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeywordTest {

	@Test
	public void matchesEachListExactly() {
		Keyword.setProductArray(new String[] { "pr", "callScript" });
		Keyword.setForbiddenArray(new String[] { "Init", "Action" });
		assertTrue(Keyword.isJava("class"));
		assertFalse(Keyword.isJava("Class"));
		assertTrue(Keyword.isProduct("callScript"));
		assertFalse(Keyword.isProduct("Init"));
		assertTrue(Keyword.isForbidden("Init"));
		assertFalse(Keyword.isForbidden("init"));
	}
}

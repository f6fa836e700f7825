package com.ixvavex.performancerunner.mainframe.action;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The net-licence dialog's checks (M5): an IPv4 address whose first part is 1-255 and the others
 * 0-255 without leading zeros; a port 1-65535.
 */
public class ActionMenuItem_SetNetLicenseModeTest {

	/**
	 * The checks are private, so they are called by reflection on a new instance.
	 */
	private static boolean check(String name, String value) throws Exception {
		Method m = ActionMenuItem_SetNetLicenseMode.class.getDeclaredMethod(name, String.class);
		m.setAccessible(true);
		return (Boolean) m.invoke(new ActionMenuItem_SetNetLicenseMode(), value);
	}

	@Test
	public void ipAndPortChecks() throws Exception {
		String ok = "";
		for (String ip : new String[] { "1.0.0.0", "255.255.255.255", "10.0.0.5", "0.1.1.1", "256.1.1.1", "1.2.3", "1.2.3.4.5", "01.2.3.4", "1.2.3.04", "" }) {
			ok += check("isIP", ip) ? "y" : "n";
		}
		for (String port : new String[] { "1", "65535", "0", "65536", "", "8o" }) {
			ok += check("isPort", port) ? "y" : "n";
		}
		// One letter per input, in order: only the first three addresses and the first two ports
		// pass; "8o" holds a letter.
		assertEquals("yyynnnnnnn" + "yynnnn", ok);
	}
}

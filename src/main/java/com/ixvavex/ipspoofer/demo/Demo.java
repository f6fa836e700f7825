/*
 * Opens the local IP settings wizard with no confirm action, through the facade.
 */
package com.ixvavex.ipspoofer.demo;

import com.ixvavex.ipspoofer.facade.IPSpooferFacade;

public class Demo {
	
	public static void main(String[] args) {
		IPSpooferFacade.showWizard(null);
	}
}

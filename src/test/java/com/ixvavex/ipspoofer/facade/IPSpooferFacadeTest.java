/*
 * Checks that the facade reports what the IP spoofer wizard holds: its address list comes from the
 * card it was opened on, and the row picked in its card table becomes the selected card. Each test
 * disposes any earlier wizard first and every frame afterwards, so no test sees another's windows.
 */
package com.ixvavex.ipspoofer.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.ixvavex.ipspoofer.frame.IPSpooferWizardFrame;
import com.ixvavex.performancerunner.executant.SwingDriver;

/**
 * The facade gives the runs the addresses of the card chosen in the wizard (E7), here the
 * loopback card listed by the network-card stand-in.
 */
public class IPSpooferFacadeTest {

	@Test
	public void ipArrayListsAddressesOfWizardCard() throws Exception {
		IPSpooferFacade.disposeWizard();
		// No wizard: no card, no addresses (every run asks).
		assertEquals(0, IPSpooferFacade.getIPArray().length);

		int lo = NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")).getIndex();
		SwingUtilities.invokeAndWait(() -> IPSpooferFacade.showWizard(lo, null));
		try {
			assertTrue(Arrays.asList(IPSpooferFacade.getIPArray()).contains("127.0.0.1"));
		} finally {
			IPSpooferFacade.disposeWizard();
			SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).forEach(Frame::dispose));
		}
	}

	@Test
	public void cardChosenWithTheKeyboardIsTheWizardCard() throws Exception {
		IPSpooferFacade.disposeWizard();
		SwingUtilities.invokeAndWait(() -> IPSpooferFacade.showWizard(-1, null));
		Object[] card = new Object[1];
		try {
			// The table is touched only on the event dispatch thread; the one-element array
			// carries the value out of the lambda.
			SwingUtilities.invokeAndWait(() -> {
				Frame frame = Arrays.stream(Frame.getFrames()).filter(f -> f instanceof IPSpooferWizardFrame && f.isShowing()).findFirst().get();
				JTable cards = SwingDriver.all(frame, JTable.class).get(0);
				// the down arrow
				cards.getActionMap().get("selectNextRow").actionPerformed(new ActionEvent(cards, ActionEvent.ACTION_PERFORMED, ""));
				// Column 2 of the selected row holds the value the facade must then report.
				card[0] = cards.getValueAt(cards.getSelectedRow(), 2);
			});
			assertEquals(card[0], IPSpooferFacade.getSelectedNetCardSeq());
		} finally {
			IPSpooferFacade.disposeWizard();
			SwingUtilities.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).forEach(Frame::dispose));
		}
	}
}

/*
 * Drives the executant window's IP spoofer menu actions. A check-box action writes an enable flag
 * to ipsConfig.properties under user.dir. A wizard is operated by looking up its tables and
 * buttons and clicking them by label, and the card it keeps is read back through Manager_Config.
 * Both tests point their files into a TemporaryFolder. The After hook restores user.dir and
 * disposes of any wizard, so later tests start without one.
 */
package com.ixvavex.performancerunner.mainframe.gui;

import static com.ixvavex.performancerunner.executant.SwingDriver.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixvavex.ipspoofer.facade.IPSpooferFacade;
import com.ixvavex.ipspoofer.frame.IPSpooferWizardFrame;

/**
 * The Executant's IP spoofer menu (E7): "Enable" writes ipsConfig.properties in the working
 * directory; the wizard lists the cards of the stand-in, shows the addresses of the chosen one,
 * refuses to add one, and on OK keeps the card in Config.cfg.
 */
public class IpsPooFerMenuTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The value is captured when the test object is built, so restore can put it back after
	 * enableFlagIsWritten changes it.
	 */
	private final String userDir = System.getProperty("user.dir");

	@After
	public void restore() throws Exception {
		System.setProperty("user.dir", userDir);
		// The facade is told to drop its wizard, then any wizard frame still present is disposed
		// on the EDT.
		IPSpooferFacade.disposeWizard();
		onEdt(() -> Arrays.stream(Frame.getFrames()).filter(f -> f instanceof IPSpooferWizardFrame).forEach(Frame::dispose));
	}

	private String ipConfig() throws Exception {
		Properties p = new Properties();
		// The file is read fresh on each call, so each assertion sees what the latest click wrote.
		try (Reader r = new FileReader(new File(tmp.getRoot(), "ipsConfig.properties"))) {
			p.load(r);
		}
		return p.getProperty("ipConfig");
	}

	@Test
	public void enableFlagIsWritten() throws Exception {
		// user.dir must point at the temp folder before the first click, because the properties
		// file is resolved against it.
		System.setProperty("user.dir", tmp.getRoot().getPath());
		JCheckBoxMenuItem enable = new JCheckBoxMenuItem(); // as ExecutantFrame builds it
		enable.addActionListener(new ActionCheckBoxMenuItem_IpsPooFer());
		// Each doClick toggles the check box: the first click gives "1", the second gives "0".
		onEdt(enable::doClick);
		assertEquals("1", ipConfig());
		onEdt(enable::doClick);
		assertEquals("0", ipConfig());
	}

	@Test
	public void wizardKeepsTheChosenCard() throws Exception {
		// ConfigFile points at the temp folder, so the wizard's OK writes Config.cfg there.
		Manager_Config.putString("ConfigFile", new File(tmp.getRoot(), "Config.cfg").getPath());
		IPSpooferFacade.disposeWizard();
		// The loopback card's interface index is used to find its row, since column 2 of the card
		// table holds that index.
		int lo = NetworkInterface.getByInetAddress(InetAddress.getByName("127.0.0.1")).getIndex();
		onEdt(() -> new ActionMenuItem_IpsPooFer().actionPerformed(null));
		IPSpooferWizardFrame wizard = (IPSpooferWizardFrame) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof IPSpooferWizardFrame && f.isShowing()).findFirst().get();

		JTable cards = all(wizard, JTable.class).get(0);
		int row = 0;
		// Both sides are compared as strings because the cell's type is not fixed. If no row
		// matches, getValueAt eventually throws past the last row.
		while (!String.valueOf(lo).equals(String.valueOf(cards.getValueAt(row, 2)))) {
			row++;
		}
		int r = row;
		onEdt(() -> {
			cards.setRowSelectionInterval(r, r);
			// Setting the selection does not create a MOUSE_CLICKED event, so one is dispatched by
			// hand before moving to the next page.
			cards.dispatchEvent(new MouseEvent(cards, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			click(wizard, "下一步");
		});
		// This empty task runs only after the events queued by the click, so the reads below see
		// the next page.
		onEdt(() -> {
		});
		// On this page the first table lists the chosen card's addresses, with loopback first.
		JTable ips = all(wizard, JTable.class).get(0);
		assertEquals("127.0.0.1", ips.getValueAt(0, 0));
		int count = ips.getRowCount();

		// drive opens the add dialog, enters an address and confirms it. The failure message that
		// follows is dismissed with the option pane's OK.
		drive(() -> all(wizard, JButton.class).stream().filter(b -> "添加...".equals(b.getText())).findFirst().get().doClick(),
				d -> {
					all(d, JTextField.class).get(0).setText("127.0.0.9");
					click(d, "确定");
				}, press("OptionPane.okButtonText")); // "添加IP失败": the stand-in refuses
		// The refused address must leave the row count unchanged.
		assertEquals(count, all(wizard, JTable.class).get(0).getRowCount());

		onEdt(() -> click(wizard, "确定"));
		// This flushes the EDT again so the wizard's closing is done before the checks.
		onEdt(() -> {
		});
		assertFalse(wizard.isShowing());
		// The OK must have saved the loopback card's index to the temp Config.cfg.
		assertEquals(String.valueOf(lo), Manager_Config.readSelectedNetCardSeqFromFile());
	}
}

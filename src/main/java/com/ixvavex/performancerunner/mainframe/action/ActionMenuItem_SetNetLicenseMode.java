/*
 * Toggles network license mode from a checkbox menu item. Ticking it asks for the license server's
 * IP address and port, checks them, and writes them as XML to LicenseServer.cfg in the working
 * directory. Unticking it deletes that file. Either way the user is told the change takes effect
 * after a restart. If the dialog is cancelled or the file cannot be written, the item is unticked
 * again.
 */
package com.ixvavex.performancerunner.mainframe.action;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.NumericalDocument;
import com.ixvavex.util.StringManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.XMLWriter;

public class ActionMenuItem_SetNetLicenseMode implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
		JCheckBoxMenuItem cbmi = (JCheckBoxMenuItem) e.getSource();
		// The menu item has already flipped its state when listeners run, so isSelected gives the
		// state the user just chose.
		if (cbmi.isSelected()) {
			// A false result covers both cancel and a failed write, so the tick is removed and the
			// menu does not show a mode that has no config file behind it.
			if (validSettings())
				JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("effect after restart"),
						StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
			else
				cbmi.setSelected(false);
		} else {
			// The result of delete is ignored, so a file that is already missing is not treated as
			// an error.
			File f = new File(System.getProperty("user.dir") + File.separator + "LicenseServer.cfg");
			f.delete();
			JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("effect after restart"),
					StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
		}

	}

	private boolean validSettings() {
		// The dialog is rebuilt and shown again after each validation error. It leaves the loop
		// only on OK with valid input, returning the write result, or on cancel or close,
		// returning false.
		do {
			JTextField tfIP = new JTextField();
			JTextField tfPort = new JTextField();
			// Rejects any insert that contains a character other than a digit or a dot, including
			// a pasted string with spaces; the dotted structure is checked later by isIP.
			class IPDocument extends PlainDocument {
				private static final long serialVersionUID = 1L;

				@Override
				public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
					if (str.matches("[.\\d]+")) {
						super.insertString(offs, str, a);
					}
				}
			}
			;
			tfIP.setDocument(new IPDocument());
			tfPort.setDocument(new NumericalDocument.Doc_NonnegativeInteger_LimitMax(65535));
			CommonEditMenuUtil.addPopupMenuTo(tfIP);
			CommonEditMenuUtil.addPopupMenuTo(tfPort);
			JPanel panelIP = new JPanel();
			panelIP.setLayout(new BorderLayout(0, 0));
			panelIP.add(new JLabel(StringManager.getSringById("DlgNetLicenseMode.ServerIPAddress")), BorderLayout.NORTH);
			panelIP.add(tfIP, BorderLayout.CENTER);

			JPanel panelPort = new JPanel();
			panelPort.setLayout(new BorderLayout(0, 0));
			panelPort.add(new JLabel(StringManager.getSringById("DlgNetLicenseMode.ServerPortNumber")), BorderLayout.NORTH);
			panelPort.add(tfPort, BorderLayout.CENTER);

			Object[] show = { panelIP, panelPort, null, null, null, null };

			int n = JOptionPane.showConfirmDialog(MainFrame.getInstance(), show,
					StringManager.getSringById("DlgNetLicenseMode.Title"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// Closing the window returns CLOSED_OPTION, which takes the cancel branch.
			if (n == JOptionPane.OK_OPTION) {
				String strIP = tfIP.getText();
				String strPort = tfPort.getText();

				if (!isIP(strIP)) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("ip address error"),
							StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				} else if (!isPort(strPort)) {
					JOptionPane.showMessageDialog(MainFrame.getInstance(), StringManager.getSringById("port number error"),
							StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
				} else {
					boolean bResult = writeFile(strIP, strPort);
					return bResult;
				}
			} else {
				return false;
			}

		} while (true);

	}

	private boolean isIP(String strIP) {
		String strRegex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])" + "(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		return  strIP.matches(strRegex);

	}

	private boolean isPort(String strPort) {
		int i = 0;
		try {
			i = Integer.parseInt(strPort);
		} catch (NumberFormatException e) {
			return false;
		}

		// Zero is refused here even though the field accepts it, so "0" returns false; an empty
		// field fails earlier in parseInt.
		if (i > 0 && i < 65536) {
			return true;
		}

		return false;
	}

	private boolean writeFile(String strIP, String strPort) {
		boolean bRet = true;
		// Produces a LicenseServer root element with IPAddress and PortNumber children that hold
		// the text exactly as entered.
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("LicenseServer");
		Element eleIPAddress = root.addElement("IPAddress");
		eleIPAddress.setText(strIP);
		Element elePortNumber = root.addElement("PortNumber");
		elePortNumber.setText(strPort);

		XMLWriter writer = null;
		try {
			// FileOutputStream replaces any existing LicenseServer.cfg.
			writer = new XMLWriter(new FileOutputStream(System.getProperty("user.dir") + File.separator
					+ "LicenseServer.cfg"));

			writer.write(doc);

		} catch (IOException e) {
			bRet = false;
			JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				// A failure on close also returns false, even after a successful write.
				bRet = false;
				JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
			}
		}

		return bRet;

	}

}

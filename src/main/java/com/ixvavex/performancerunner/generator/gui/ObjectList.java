/*
 * Shows the elements of an ObjectRepository in a single-selection JList and ties it to request and
 * response text areas and a save button that the caller owns. For Http, selecting an element
 * builds a read-only summary of its request fields and headers plus the request body file. It also
 * shows the response headers, with the body decoded using the content-type charset. For Socket,
 * the element's file is shown in the response area for receive elements, or in an editable request
 * area for others; save or Ctrl+S writes that area back to the same file. A right-click menu
 * copies an element's text or deletes the element from both the list and the repository set, which
 * marks the list as changed.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.objectrepository.ObjectElementBase;
import com.ixvavex.performancerunner.objectrepository.ObjectElementHttp;
import com.ixvavex.performancerunner.objectrepository.ObjectElementSocket;
import com.ixvavex.performancerunner.objectrepository.ObjectRepository;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ObjectList
{
	/**
	 * Icon file names are appended to this value directly, with no separator inserted.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");

	private ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
	private ImageIcon iconDelete = new ImageIcon(resPath + "DeleteObject.gif");

	/**
	 * The model is filled from the repository set at construction, and deletion removes an element
	 * from both, keeping the two in step.
	 */
	private DefaultListModel listModel = new DefaultListModel();
	private JList list = new JList(listModel);
	/**
	 * Only deletion sets this. Saving a socket file does not.
	 */
	private boolean bChanged = false;
	
	public ObjectList(final String folder, ObjectRepository objectRepository, final JTextArea taRequest, final JTextArea taResponse, final JButton btnSave)
	{
		list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		final TreeSet<ObjectElementBase> repository = objectRepository.getElementSet();
		final String protocol = objectRepository.getProtocol();

		// For Http the request area stays read-only and the save button stays hidden for the life
		// of the list. For Socket, the selection handler switches both per element.
		if (protocol.equals("Http"))
		{
			taRequest.setOpaque(false);
			taRequest.setEditable(false);
			btnSave.setVisible(false);
		}
		taResponse.setOpaque(false);
		taResponse.setEditable(false);
		
		ActionListener al = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The action does nothing unless the request area is editable, which the selection
				// handler turns on only for non-receive Socket elements.
				ObjectElementSocket oe = (ObjectElementSocket) list.getSelectedValue();
				if (oe == null)
					return;
				
				if (taRequest.isEditable())
				{
					try
					{
						// The text overwrites folder + full name, the same path the Socket branch
						// reads from, and it uses the platform default charset on both sides.
						try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(folder + oe.getFullName()))))
						{
							bw.write(taRequest.getText());
						}
						JOptionPane.showMessageDialog(list, StringManager.getSringById("save succeeded"), StringManager.getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
					}
					catch (FileNotFoundException ex)
					{
						ex.printStackTrace();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
			}
		};
		btnSave.addActionListener(al);
		// Ctrl+S anywhere in the focused window runs the same save action as the button.
		btnSave.registerKeyboardAction(al, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		list.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Intermediate events while the selection is being dragged are skipped, so the
				// files are read once per final selection.
				if (e.getValueIsAdjusting())
					return;
				
				if (protocol.equals("Http"))
				{
					ObjectElementHttp oe = (ObjectElementHttp) list.getSelectedValue();
					if (oe == null)
						return;

					// taRequest
					StringBuilder sbRequest = new StringBuilder();
					sbRequest.append("Path:");
					sbRequest.append(oe.getPath());	// path
					sbRequest.append('\n');
					sbRequest.append("Host:");
					sbRequest.append(oe.getHostName());	// host
					sbRequest.append('\n');
					sbRequest.append("Port:");
					sbRequest.append(oe.getHostPort());	// port
					sbRequest.append('\n');
					sbRequest.append("Method:");
					sbRequest.append(oe.getMethod());	// method
					sbRequest.append('\n');
					sbRequest.append("Version:");
					sbRequest.append(oe.getVersion());	// version
					sbRequest.append('\n');
					sbRequest.append("AcceptTypes:");
					sbRequest.append(oe.getAcceptTypes());	// AcceptTypes
					sbRequest.append('\n');

					// Each header is preceded by a newline. Because the fixed fields already end
					// with one, a blank line separates them from the headers.
					HashMap<String, String> map = oe.getRequestHeaders();	// Request Headers
					Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
					while (itr.hasNext())
					{
						Map.Entry<String, String> entry = itr.next();
						sbRequest.append('\n');
						sbRequest.append(entry.getKey());
						sbRequest.append(':');
						sbRequest.append(entry.getValue());
					}

					String s = oe.getRequestBodyFile();	// request data
					// An empty body-file name means there is no body. A read error is swallowed,
					// leaving the summary and headers without the body.
					if (s.length() > 0)
					{
						sbRequest.append("\n\n****************************************************************\n");
						try
						{
							BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(folder + s)));
							String strLine;
							while ((strLine = br.readLine()) != null)
							{
								sbRequest.append("\n");
								sbRequest.append(strLine);
							}
							br.close();
						}
						catch (IOException e2)
						{
						}
					}
					taRequest.setText(sbRequest.toString());
					taRequest.setCaretPosition(0);

					// taResponse
					StringBuilder sbResponse = new StringBuilder();

					String http_responseBodyCharset = null;
					
					map = oe.getResponseHeaders();	// Response Headers
					itr = map.entrySet().iterator();
					while (itr.hasNext())
					{
						Map.Entry<String, String> entry = itr.next();

						String key = entry.getKey();
						String value = entry.getValue();

						// The key must match the lowercase "content-type" exactly. The charset is
						// everything after "charset=": for "text/html; charset=UTF-8", iPos is at
						// 'c', and +8 skips the 8 characters of "charset=", giving "UTF-8".
						if (key.equals("content-type"))
						{
							int iPos = value.indexOf("charset=");
							if (iPos != -1)
								http_responseBodyCharset = value.substring(iPos+8);
						}
						
						// Newlines go only between header lines, so the response text has no
						// leading blank line.
						if (sbResponse.length() > 0)
							sbResponse.append('\n');
						sbResponse.append(key);
						sbResponse.append(':');
						sbResponse.append(value);
					}

					s = oe.getResponseBodyFile();	// response data
					if (s.length() > 0)
					{
						sbResponse.append("\n\n****************************************************************\n");
						try
						{
							BufferedReader br;
							// An unsupported charset name throws UnsupportedEncodingException, an
							// IOException, so the catch below drops the body silently.
							if (http_responseBodyCharset != null)
								br = new BufferedReader(new InputStreamReader(new FileInputStream(folder + s), http_responseBodyCharset));
							else
								br = new BufferedReader(new InputStreamReader(new FileInputStream(folder + s)));
							String strLine;
							while ((strLine = br.readLine()) != null)
							{
								sbResponse.append("\n");
								sbResponse.append(strLine);
							}
							br.close();
						}
						catch (IOException e2)
						{
						}
					}
					taResponse.setText(sbResponse.toString());
					taResponse.setCaretPosition(0);
				}
				else if (protocol.equals("Socket"))
				{
					ObjectElementSocket oe = (ObjectElementSocket) list.getSelectedValue();
					if (oe == null)
						return;

					StringBuilder sb = new StringBuilder();
					try
					{
						// Every line, including the last, is followed by '\n'. On a read error,
						// whatever was read so far is shown.
						BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(folder + oe.getFullName())));
						String strLine;
						while ((strLine = br.readLine()) != null)
						{
							sb.append(strLine);
							sb.append('\n');
						}
						br.close();
					}
					catch (FileNotFoundException ex)
					{
						ex.printStackTrace();
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}

					// Receive elements go to the read-only response area with save hidden. Other
					// elements go to an editable request area with save shown, and the opposite
					// area is cleared in each case.
					if (oe.isReceive())
					{
						taRequest.setOpaque(false);
						taRequest.setEditable(false);
						taRequest.setText("");
						btnSave.setVisible(false);
						taResponse.setText(sb.toString());
					}
					else
					{
						taRequest.setOpaque(true);
						taRequest.setEditable(true);
						taRequest.setText(sb.toString());
						btnSave.setVisible(true);
						taResponse.setText("");
					}
				}
			}
		});

		list.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Pressing selects the row under the pointer, so the right-click menu acts on that
				// row. locationToIndex gives -1 only for an empty list and maps points below the
				// last row to that row.
				int index = list.locationToIndex(e.getPoint());
				if (index == -1)
					return;

				list.setSelectedIndex(index);
			}

			public void mouseClicked(MouseEvent e)
			{
				// The menu is rebuilt on each right click and shown at the click point.
				if (e.getButton() == MouseEvent.BUTTON3)
				{
					int x = e.getX();
					int y = e.getY();
					/* Popup menu
					 * Copy,Delete
					 */
					JPopupMenu popupMenu = new JPopupMenu();
					JMenuItem miCopy = new JMenuItem(StringManager.getSringById("DlgObjectRepository.List.Popupmenu.Copy"), iconCopy);
					miCopy.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							Object value = list.getSelectedValue();
							if (value == null)
								return;

							Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
							cb.setContents(new StringSelection(StringUtil.invisibleToBacklash_ForCompiler(value.toString())), null);
						}
					});
					popupMenu.add(miCopy);
					JMenuItem miDelete = new JMenuItem(StringManager.getSringById("DlgObjectRepository.List.Popupmenu.Delete"), iconDelete);
					miDelete.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent ev)
						{
							// Nothing changes unless the user confirms with OK.
							if (JOptionPane.showConfirmDialog(list, StringManager.getSringById("sure to delete"), StringManager.getSringById("prompt.question"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
								return;

							int index = list.getSelectedIndex();
							if (index == -1)
								return;

							bChanged = true;
							// The element is removed from the repository set by value and from the
							// model by index.
							repository.remove(list.getSelectedValue());
							listModel.removeElementAt(index);

							int num = listModel.getSize();
							// When the list becomes empty there is no element left to select, so
							// both areas are cleared directly.
							if (num == 0)
							{
								taRequest.setText("");
								taResponse.setText("");
								return;
							}
							// After the removal, the same index holds the next element. If the
							// last one was deleted, the index equals the new size and steps back:
							// with 3 items, deleting index 2 leaves 2, so index 1 is selected.
							if (index == num)
								index -= 1;	// 选中末尾数据
							// Changing the selection triggers the selection listener, which
							// refills both text areas.
							list.setSelectedIndex(index);
						}
					});
					popupMenu.add(miDelete);
					popupMenu.show(list, x, y);
				}
			}
		});

		// populate
		Iterator<ObjectElementBase> itr = repository.iterator();
		// The list is filled after the listeners are attached, so selecting index 0 fires the
		// handler and shows the first element in the set's sort order.
		while (itr.hasNext())
		{
			listModel.addElement(itr.next());
		}
		if(!repository.isEmpty())
			list.setSelectedIndex(0);
	}
	
	public JList getList()
	{
		return list;
	}
	
	public boolean isChanged()
	{
		return bChanged;
	}
}

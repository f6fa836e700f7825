/*
 * Shows and edits the parameter table of the script pane that
 * OpenScriptPane.getNumberTextPaneOfSelected returns as a BreakpointsTextPane. The model reads
 * that pane's list of rows. Cell edits are written back by the cell editor. Row, column and sort
 * actions change the list through ParameterExcelUtil, mark the pane as changed and call refresh.
 * refresh(false) rebinds the model and rebuilds the row-number header, while refresh(true) only
 * updates the "*" mark in the upper-left corner; column 0 holds parameter names and later columns
 * hold values.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.ParameterExcelUtil;
import com.ixvavex.util.StringManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * 此类描述的内容：参数化字段的表格
 */
public class ParameterTable {
	 
	/**
	 * 内部类，定义表格的模型。
	 */
	private class ParameterTableModel extends AbstractTableModel
	{

		private static final long serialVersionUID = 1L;
		
		/**
		 * Stores by reference whatever list refresh passes in; null means no pane is selected and
		 * the table shows no rows or columns.
		 */
		private LinkedList<LinkedList<String>> dataList = null;
		
		public void setParameterSource(LinkedList<LinkedList<String>> list)
		{
			dataList = list; 
		}

		@Override
		public int getRowCount() {
			if(dataList == null) return 0;
			return dataList.size();
		}

		@Override
		public int getColumnCount() {
			if(dataList == null) return 0;
			if(dataList.size() == 0) return 0;
			// The column count comes from the first row only, so all rows are expected to be as
			// long as the first; a shorter row shows null in its missing cells through getValueAt.
			return dataList.getFirst().size();
		}

		@Override
		public String getColumnName(int columnIndex) {
			// Column 0 gets the localized name header and value columns are numbered from zero, so
			// model column 1 is "#0" and column 3 is "#2".
			if(columnIndex > 0) return String.format("#%d", columnIndex - 1);
			return StringManager.getSringById("GeneratorFrame.ParameterTable.Name");
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			// Every cell can be edited, including the name column; names are checked for being
			// empty or duplicated in the cell editor set up in the constructor, not here.
			return true;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// An out-of-range or missing position yields null instead of throwing.
			if(rowIndex < 0 || columnIndex < 0 || dataList == null) return null;
			if(rowIndex >= dataList.size()) return null;
			LinkedList<String> list = dataList.get(rowIndex);
			if(columnIndex >= list.size()) return null;
			return list.get(columnIndex);
		}
		
	}
	/**
	 * 内部类，定义表格不可编辑区域的鼠标事件处理。
	 */
	private class NoneditableCellMouseAdapter extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			// Only the right button opens the menu; other clicks are left to the table's normal
			// selection and editing.
			if(e.getButton() != MouseEvent.BUTTON3) return;
			Point pt = e.getPoint();
			final int row = table.rowAtPoint(pt);
			final int col = table.columnAtPoint(pt);
			
			// Editing is stopped first so a half-typed value is committed through the cell editor
			// before the selection moves to the clicked cell.
			stopCellEditing();
			table.changeSelection(row, col, false, false);
			
			JPopupMenu popupMenu = new JPopupMenu();
			
			JMenuItem miCopy = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.CopyCell"), iconCopy);
			miCopy.addActionListener(new ActionListener(){
	
				public void actionPerformed(ActionEvent e) 
				{
					Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
					// Row and column are captured when the menu opens, so a refresh before the
					// click can make them point at a different or missing cell; a missing one
					// copies nothing.
					Object value = table.getValueAt(row, col);
					if(value != null) cb.setContents(new StringSelection(value.toString()), null);
				}

			});
			popupMenu.add(miCopy);				
			popupMenu.show(table, pt.x, pt.y);
		}
	}
	
	/**
	 * 内部类，定义表头的鼠标事件处理。
	 */
	private class TableHeaderMouseAdapter extends MouseAdapter
	{
		/**
		 * This reacts to any button and selects the whole column, so a right click both selects
		 * the column and, in mouseClicked, opens its menu.
		 */
		public void mousePressed(MouseEvent e) 
		{
			stopCellEditing();
			
			Point pt = e.getPoint();
			final int index = table.columnAtPoint(pt);
			if(index < 0) return;
			
			table.clearSelection();
			table.setColumnSelectionInterval(index, index);
			// Every row is selected together with the one column, which gives a whole-column
			// selection while cell selection mode is on.
			table.setRowSelectionInterval(0, table.getRowCount() - 1);
		}

		public void mouseClicked(MouseEvent e)
		{
			if(e.getButton() != MouseEvent.BUTTON3) return;
			
			Point pt = e.getPoint();
			final int index = table.columnAtPoint(pt);
			
			// A value column (index above 0) gets the insert and delete menu, the name column
			// (index 0) gets the sort menu, and a click outside any column (index -1) opens
			// nothing.
			if(index > 0) {
				JPopupMenu popupMenu = new JPopupMenu();
								
				JMenuItem miInsertColumnBefore = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.InsertColumnBefore"), iconInsertColumnBefore);
				miInsertColumnBefore.addActionListener(new ActionListener(){
	
					public void actionPerformed(ActionEvent e) 
					{
						insertColumnAt(index);	
					}
	
				});
				popupMenu.add(miInsertColumnBefore);
	
				JMenuItem miInsertColumnAfter = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.InsertColumnAfter"), iconInsertColumnAfter);
				miInsertColumnAfter.addActionListener(new ActionListener(){
	
					public void actionPerformed(ActionEvent e) 
					{
						// Inserting after column i means inserting at i + 1, so for column #0
						// (model index 1) the new column goes to index 2.
						insertColumnAt(index + 1);	
					}
	
				});
				popupMenu.add(miInsertColumnAfter);
	
				JMenuItem miDeleteCurrentColumn = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.DeleteCurrentColumn"), iconDeleteCurrentColumn);
				miDeleteCurrentColumn.addActionListener(new ActionListener(){
	
					public void actionPerformed(ActionEvent e) 
					{
						deleteColumnAt(index);	
					}
	
				});
				popupMenu.add(miDeleteCurrentColumn);
				
				popupMenu.show(table, pt.x, pt.y);
			} else if(index == 0) {
				JPopupMenu popupMenu = new JPopupMenu();
								
				JMenuItem miSortByAscent = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.SortByAscent"), iconSortByAscent);
				miSortByAscent.addActionListener(new ActionListener(){
	
					public void actionPerformed(ActionEvent e) 
					{
						sortByAscent();
					}
	
				});
				popupMenu.add(miSortByAscent);
	
				JMenuItem miSortByDescent = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.SortByDescent"), iconSortByDescent);
				miSortByDescent.addActionListener(new ActionListener(){
	
					public void actionPerformed(ActionEvent e) 
					{
						sortByDescent();
					}
	
				});
				popupMenu.add(miSortByDescent);
				
				popupMenu.show(table, pt.x, pt.y);
				
			}
		}
	} 
	
	/**
	 * Handles mouse events on the row-number header built by createLeftTable, selecting whole rows
	 * of the main table and opening the row insert and delete menu.
	 */
	private class LeftLabelMouseAdapter extends MouseAdapter
	{
		public void mousePressed(MouseEvent e) 
		{
			stopCellEditing();
			
			// The source is the row-number table, and its rows are listed in the same order as the
			// main table's, so its rowAtPoint gives the data row.
			JTable leftTable = (JTable)e.getComponent();
			if(leftTable == null) return;
			
			Point pt = e.getPoint();
			final int index = leftTable.rowAtPoint(pt);
			if(index < 0) return;
			
			table.clearSelection();
			table.setRowSelectionInterval(index, index);
			// Selecting every column of the row gives a whole-row selection while cell selection
			// mode is on.
			table.setColumnSelectionInterval(0, table.getColumnCount() - 1);
		}

		public void mouseClicked(MouseEvent e)
		{
			if(e.getButton() != MouseEvent.BUTTON3) return;
			
			JTable leftTable = (JTable)e.getComponent();
			if(leftTable == null) return;
			
			Point pt = e.getPoint();
			final int index = leftTable.rowAtPoint(pt);
			if(index < 0) return;
			
			JPopupMenu popupMenu = new JPopupMenu();
			
			JMenuItem miInsertRowBefore = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.InsertRowBefore"), iconInsertRowBefore);
			miInsertRowBefore.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent ev) {
					insertRowAt(index);
				}

			});
			popupMenu.add(miInsertRowBefore);
			
			
			JMenuItem miInsertRowAfter = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.InsertRowAfter"), iconInsertRowAfter);
			miInsertRowAfter.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent ev) {
					insertRowAt(index + 1);
				}

			});
			popupMenu.add(miInsertRowAfter);
			
			
			JMenuItem miDeleteCurrentRow = new JMenuItem(StringManager.getSringById("GeneratorFrame.ParameterTable.Popupmenu.DeleteCurrentRow"), iconDeleteCurrentRow);
			miDeleteCurrentRow.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent ev) {
					deleteRowAt(index);
				}

			});
			popupMenu.add(miDeleteCurrentRow);
			
			// The menu is shown on the row-number table because the point is in that table's own
			// coordinates.
			popupMenu.show(leftTable, pt.x, pt.y);
		}
	}
	
	/**
	 * Icon paths are formed by plain concatenation, so the configured resource path must end with
	 * a path separator.
	 */
	private String resPath = Manager_Config.getString("ResourcePath");
	
	private ImageIcon iconCopy = new ImageIcon(resPath + "Copy.gif");
	
	private ImageIcon iconInsertRowBefore = new ImageIcon(resPath + "InsertRowBefore.gif");
	private ImageIcon iconInsertRowAfter = new ImageIcon(resPath + "InsertRowAfter.gif");
	private ImageIcon iconDeleteCurrentRow = new ImageIcon(resPath + "DeleteCurrentRow.gif");
	
	private ImageIcon iconInsertColumnBefore = new ImageIcon(resPath + "InsertColumnBefore.gif");
	private ImageIcon iconInsertColumnAfter = new ImageIcon(resPath + "InsertColumnAfter.gif");
	private ImageIcon iconDeleteCurrentColumn = new ImageIcon(resPath + "DeleteCurrentColumn.gif");
	
	private ImageIcon iconSortByAscent = new ImageIcon(resPath + "SortByAscent.gif");
	private ImageIcon iconSortByDescent = new ImageIcon(resPath + "SortByDescent.gif");
	
	/**
	 * The model and the JTable are created once and reused; refresh only swaps the model's source
	 * list and fires a structure change.
	 */
	private ParameterTableModel tableModel = new ParameterTableModel();
	private JTable table = new JTable(tableModel);
	private JScrollPane scrollPane;
	/**
	 * Placed in the scroll pane's upper-left corner; shows "*" while the selected pane's
	 * isTableChanged is true and empty text otherwise.
	 */
	private JLabel corner = new JLabel();
	
	public ParameterTable(JScrollPane sp)
	{
		scrollPane = sp;
		scrollPane.setViewportView(table);
		scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, corner);
		
		// Auto-resize is off so columns keep their width and the scroll pane scrolls sideways when
		// there are many value columns.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		JTextField textField = new JTextField();
		CommonEditMenuUtil.addPopupMenuTo(textField);
		// The model does not override getColumnClass, so every column has class Object and this
		// editor is used for every cell.
		table.setDefaultEditor(Object.class, new DefaultCellEditor(textField){
			
			private static final long serialVersionUID = 1L;

			@Override
			public Object getCellEditorValue()
			{
				// The model keeps AbstractTableModel's empty setValueAt, so the returned value is
				// not stored by the table; the write to the pane's list happens inside this method
				// through ParameterExcelUtil.setCell.
				String strRet = (String)super.getCellEditorValue();
				int row = table.getEditingRow();
				int col = table.getEditingColumn();
				String oldValue = (String)tableModel.getValueAt(row, col);
				// An unchanged non-empty value returns at once, so nothing is marked changed and
				// an unchanged name is not passed to findKey against the table that already holds
				// it; an unchanged empty value still goes on to the steps below.
				if(strRet.equals(oldValue) && oldValue.length() > 0) return strRet;
				
				BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
				// With no selected pane there is nowhere to store the edit, so the text is
				// returned without being written anywhere.
				if(btp == null) return strRet;
				
				LinkedList<LinkedList<String>> list = btp.getTable();
				// A name in column 0 must be non-empty and not already found by findKey in the
				// pane's table; a rejected name shows an error dialog instead.
				if(col == 0 && (strRet.length() == 0 || ParameterExcelUtil.findKey(list, strRet))) 
				{
					JOptionPane.showMessageDialog(MainFrame.getInstance(), 
							StringManager.getSringById("parameter'name error"), 
							StringManager.getSringById("prompt.error"), 
							JOptionPane.ERROR_MESSAGE);
					// Returning the old value leaves the pane's table untouched.
					return oldValue;
				}
				
				ParameterExcelUtil.setCell(list, row, col, strRet);
				btp.setTableChanged();
				// refresh(true) only updates the corner mark and does not rebind the model or
				// rebuild the row header.
				refresh(true);

				return strRet;
			}
		});
		table.addMouseListener(new NoneditableCellMouseAdapter());
		table.setCellSelectionEnabled(true);
		
		JTableHeader tableHeader = table.getTableHeader();
		// Column reordering is disabled because the header handlers treat the view index from
		// columnAtPoint as the data column, with names at 0.
		tableHeader.setReorderingAllowed(false);
		tableHeader.addMouseListener(new TableHeaderMouseAdapter());
	}
	
	public JTable getTable()
	{
		return table;
	}
	
	/**
	 * Commits any cell being edited through the cell editor set in the constructor; each
	 * structural action calls this first so a pending edit is stored before rows or columns move.
	 */
	public void stopCellEditing()
	{
		if(table.isEditing())
			table.getCellEditor().stopCellEditing();
	}
	
	/**
	 * 刷新整个表格
	 * @param onlyMark 指定是否只刷新是否改变的标志
	 */
	public void refresh(boolean onlyMark)
	{
		// With no selected pane the model is emptied; the corner mark and row header are not
		// rebuilt, though the row header then shows zero rows because it takes its count from this
		// model.
		BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(btp == null) {
			tableModel.setParameterSource(null);
			tableModel.fireTableStructureChanged();
			return;
		}
		
		if(btp.isTableChanged()) {
			corner.setText("*");
		} else {
			corner.setText("");			
		}
		
		// The mark is set before this return, so both modes keep the corner in step with the
		// pane's changed flag.
		if(onlyMark) return;

		// While the pane is partway through loading or storing its table, the model keeps its old
		// source and is not rebound.
		if(btp.isLoadingTable() || btp.isStoringTable()) return;
		
		tableModel.setParameterSource(btp.getTable());
		tableModel.fireTableStructureChanged();
		// A new row-number header is built on every full refresh, so its preferred height follows
		// the table's current height.
		scrollPane.setRowHeader(createLeftTable());
	}
	
	private JViewport createLeftTable()
	{
		// One column whose row count is taken from the main model and whose cells show each row's
		// zero-based index, so the first row is labelled 0.
		JTable leftTable = new JTable(new DefaultTableModel(){
			
			private static final long serialVersionUID = 1L;
			
			public int getColumnCount() {
				return 1;
			}
			
			public int getRowCount() {
				return tableModel.getRowCount();
			}

			public Object getValueAt(int row, int column) {
				return row;
			}
		});
		// Disabled so the index cells cannot be edited.
		leftTable.setEnabled(false);
		leftTable.setBackground(table.getTableHeader().getBackground());
		leftTable.addMouseListener(new LeftLabelMouseAdapter());

		JViewport viewport = new JViewport();
		viewport.setView(leftTable);
		
		// Width is 30 pixels; height is the main table's height at the time of the call.
		viewport.setPreferredSize(new Dimension(30, table.getHeight()));
		
		return viewport;
	}
	
	private void insertColumnAt(int index)
	{
		stopCellEditing();
		
		BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(btp == null) return;
		
		// The new column gets one empty string per current row, and ParameterExcelUtil.addColumn
		// places it at the given data index.
		LinkedList<String> list = new LinkedList<String>();
		int rowCount = table.getRowCount();
		for(int i = 0; i < rowCount; i++) list.add("");
		
		ParameterExcelUtil.addColumn(btp.getTable(), index, list);
		
		btp.setTableChanged();
		refresh(false);
	}
	
	private void deleteColumnAt(int index)
	{
		stopCellEditing();

		BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(btp == null) return;
		
		// Two columns means only the name column and one value column remain, so that value column
		// is cleared rather than removed.
		if(table.getColumnCount() == 2) {
			ParameterExcelUtil.clearColumn(btp.getTable(), index);
		} else {
			ParameterExcelUtil.removeColumn(btp.getTable(), index);
		}
		
		btp.setTableChanged();
		refresh(false);
	}
	
	private void insertRowAt(int index)
	{
		stopCellEditing();

		BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(btp == null) return;
		
		LinkedList<String> list = new LinkedList<String>();
		int columnCount = table.getColumnCount();
		// The new row gets one empty string per column, including an empty name in column 0.
		for(int i = 0; i < columnCount; i++) list.add("");
		
		ParameterExcelUtil.addRow(btp.getTable(), index, list);
		
		btp.setTableChanged();
		refresh(false);
	}
	
	private void deleteRowAt(int index)
	{
		stopCellEditing();

		BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(btp == null) return;
		
		// The last remaining row is cleared rather than removed.
		if(table.getRowCount() == 1) {
			ParameterExcelUtil.clearRow(btp.getTable(), index);
		} else {
			ParameterExcelUtil.removeRow(btp.getTable(), index);
		}
		
		btp.setTableChanged();
		refresh(false);
	}
	
	public void insertFirstColumn()
	{
		// Index 1 is used because column 0 holds names, so the new column becomes the first value
		// column "#0".
		insertColumnAt(1);
	}
	
	public void insertLastColumn()
	{
		// Inserting at the column count appends; with columns name, #0 and #1 the count is 3 and
		// the new column becomes #2.
		insertColumnAt(table.getColumnCount());
	}
	
	public void deleteFirstColumn()
	{
		deleteColumnAt(1);
	}
	
	public void deleteLastColumn()
	{
		// With columns name, #0 and #1 the index is 3 - 1 = 2, which removes #1.
		deleteColumnAt(table.getColumnCount() - 1);
	}
	
	public void insertFirstRow()
	{
		insertRowAt(0);
	}
	
	public void insertLastRow()
	{
		// Using the row count as the index appends the new row after the last one.
		insertRowAt(table.getRowCount());
	}
	
	public void deleteFirstRow()
	{
		deleteRowAt(0);
	}
	
	public void deleteLastRow()
	{
		deleteRowAt(table.getRowCount() - 1);
	}
	
	public void sortByAscent() 
	{
		stopCellEditing();
		
		BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(btp == null) return;
		
		// Sorting acts on the pane's whole table through ParameterExcelUtil, which defines the
		// order used.
		ParameterExcelUtil.sortByAscent(btp.getTable());
		btp.setTableChanged();
		refresh(false);
	}
	
	public void sortByDescent() 
	{
		stopCellEditing();

		BreakpointsTextPane btp = (BreakpointsTextPane)OpenScriptPane.getNumberTextPaneOfSelected(false);
		if(btp == null) return;
		
		ParameterExcelUtil.sortByDescent(btp.getTable());
		
		btp.setTableChanged();
		refresh(false);
	}

	
}

/*
 * Builds a form that asks for an Excel file path, a cell coordinate and an expected value, shows
 * it in a confirm dialog, and on OK inserts a pr.checkExcelCell line at the caret of the selected
 * script editor. The path and the expected value are quoted and passed through
 * StringUtil.invisibleToBacklash_ForCompiler, while the two coordinates go in as bare numbers.
 * Input is checked only after the dialog closes, so a rejected entry ends the action and the user
 * must open the form again.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.NumericalDocument;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <code>检查EXCEL文件单元格是否为期望值
 * <br>
 * “检查EXCEL文件...”菜单项的监听器
 * <p/>
 * Class_Name：ActionMenuItem_CheckExcelFile
 */
public class ActionMenuItem_CheckExcelFile implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        // 获取当前打开的测试脚本编辑面板
        BreakpointsTextPane ntp =
                (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
        if(ntp == null){
            return;
        }
        // 窗口中的多个组件
        JTextField tfFilePath = new JTextField();
        JTextField tfCoordinateX = new JTextField();
        JTextField tfCoordinateY = new JTextField();
        JTextField tfExpectantValue = new JTextField();
        
        // 给几个文本框加上右键弹出菜单
        CommonEditMenuUtil.addPopupMenuTo(tfFilePath);
        CommonEditMenuUtil.addPopupMenuTo(tfCoordinateX);
        CommonEditMenuUtil.addPopupMenuTo(tfCoordinateY);
        CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
        
        // 限制坐标参数为非负整数
        tfCoordinateX.setDocument(new NumericalDocument.Doc_NonnegativeNumber());
        // The coordinate fields get their own document type because their text is later written
        // into the script without quotes.
        tfCoordinateY.setDocument(new NumericalDocument.Doc_NonnegativeNumber());
        
        // 文件路径
        JPanel panelFilePath = new JPanel();
        panelFilePath.setLayout(new BorderLayout(0, 0));
        panelFilePath.add(new JLabel(StringManager.getSringById("DlgCheckExcelFile.FilePath")), BorderLayout.NORTH);
        panelFilePath.add(tfFilePath, BorderLayout.CENTER);

        // 单元格坐标
        JPanel panelCoordinate = new JPanel();
        panelCoordinate.setLayout(new BorderLayout(0, 0));
        panelCoordinate.add(new JLabel(StringManager.getSringById("DlgCheckExcelFile.CellCoordinate")), BorderLayout.NORTH);
        JPanel panelLeftTopInner = new JPanel();
        // A horizontal box lays out the two fields between literal labels, so the form reads ( x ,
        // y ).
        panelLeftTopInner.setLayout(new BoxLayout(panelLeftTopInner,
                BoxLayout.LINE_AXIS));
        panelLeftTopInner.add(new JLabel(" ("));
        panelLeftTopInner.add(tfCoordinateX);
        panelLeftTopInner.add(new JLabel(" , "));
        panelLeftTopInner.add(tfCoordinateY);
        panelLeftTopInner.add(new JLabel(") "));
        panelCoordinate.add(panelLeftTopInner, BorderLayout.CENTER);
        
        // 预期值
        JPanel panelExpectantValue = new JPanel();
        panelExpectantValue.setLayout(new BorderLayout(0, 0));
        panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckExcelFile.ExpectantValue")), BorderLayout.NORTH);
        panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
        // 显示窗口
        Object[] show = new Object[]{
                panelFilePath, panelCoordinate, panelExpectantValue};

        MainFrame mf = MainFrame.getInstance();
        // The three panels appear as rows in array order, and only OK_OPTION lets the action
        // continue.
        int diag = JOptionPane.showConfirmDialog(mf, show, 
                StringManager.getSringById("DlgCheckExcelFile.Title"), 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (diag != JOptionPane.OK_OPTION) {
            return;
        }
        // 插入代码
        String tfFilePathText = tfFilePath.getText();
        // 判断文件格式是否正确（只接受.xls文件）
        String strCmd = null;
        // The suffix test is exact and case-sensitive: report.xls passes, while report.XLS,
        // report.xlsx and an empty path are refused with an error message and nothing is inserted.
        if(!tfFilePathText.endsWith(".xls")){
            JOptionPane.showMessageDialog(mf,
                    StringManager.getSringById("file format error"),
                    StringManager.getSringById("prompt.error"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The coordinates are inserted without escaping or quotes, so an empty one is refused.
        if(tfCoordinateX.getText().length() == 0 || tfCoordinateY.getText().length() == 0){
            // Only an empty coordinate is refused here; the expected value may be left empty.
            JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"), "", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Worked example: coordinates 2 and 5 give a line of the form pr.checkExcelCell("path", 2,
        // 5, "value"); with the converted path and expected value inside the quotes.
        strCmd = String
                .format(
                        "pr.checkExcelCell(\"%s\", %s, %s, \"%s\");\n",
                        StringUtil.invisibleToBacklash_ForCompiler(tfFilePathText),
                        tfCoordinateX.getText(),
                        tfCoordinateY.getText(),
                        StringUtil.invisibleToBacklash_ForCompiler(tfExpectantValue.getText())
                );
        // The generated string already ends with a newline, as the lines built by the other menu
        // actions here do.
        ntp.insertLineAtCaretPosition(strCmd);
    }

}

/*
 * Builds a form for a database check and inserts the matching script call. The form has a combo
 * box of eight database types and text fields for the connection URL, user, password, SQL
 * statement and expected value, and it is shown in a confirm dialog over the main frame. When the
 * user confirms, the entries are formatted into a single pr.checkDatabase call, which is inserted
 * as a line at the caret of the selected script editor. No field is checked for content, so an
 * empty field still becomes a quoted string argument.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.util.CommonEditMenuUtil;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <code>检查数据库
 * <br>
 * “检查数据库...”菜单项的监听器
 * <p/>
 * Class_Name：ActionMenuItem_CheckDatabase
 */
public class ActionMenuItem_CheckDatabase implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        // 获取当前选中的脚本编辑面板
        BreakpointsTextPane ntp =
                (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
        // When no script tab is selected, no form is shown.
        if(ntp == null){
            return;
        }
        // 窗口中的多个组件
        JComboBox cbType = new JComboBox<String>();
        JTextField tfURL = new JTextField();
        JTextField tfUser = new JTextField();
        JTextField tfPassword = new JTextField();
        JTextField tfSQL = new JTextField();
        JTextField tfExpectantValue = new JTextField();
        // 数据库类型下拉列表
        cbType.addItem("Access");
        // Access is added first, so the default combo model selects it. getSelectedItem later
        // never returns null, and the type defaults to Access.
        cbType.addItem("DB2");
        cbType.addItem("Informix");
        cbType.addItem("MySQL");
        cbType.addItem("Oracle");
        cbType.addItem("PostgreSQL");
        cbType.addItem("SQL Server");
        cbType.addItem("Sybase");
        
        // 给几个文本框加上右键弹出菜单
        CommonEditMenuUtil.addPopupMenuTo(tfURL);
        CommonEditMenuUtil.addPopupMenuTo(tfUser);
        CommonEditMenuUtil.addPopupMenuTo(tfPassword);
        CommonEditMenuUtil.addPopupMenuTo(tfSQL);
        CommonEditMenuUtil.addPopupMenuTo(tfExpectantValue);
        
        // 添加提示文本
        
        // 数据库类型
        JPanel panelType = new JPanel();
        // Each field sits in its own panel, with its label above it (NORTH) and the field filling
        // the rest (CENTER); the other five panels repeat this layout.
        panelType.setLayout(new BorderLayout(0, 0));
        panelType.add(new JLabel(StringManager.getSringById("DlgCheckDatabase.Type")), BorderLayout.NORTH);
        panelType.add(cbType, BorderLayout.CENTER);

        // 数据库连接URL
        JPanel panelURL = new JPanel();
        panelURL.setLayout(new BorderLayout(0, 0));
        panelURL.add(new JLabel(StringManager.getSringById("DlgCheckDatabase.URL")), BorderLayout.NORTH);
        panelURL.add(tfURL, BorderLayout.CENTER);

        // 数据库用户名
        JPanel panelUser = new JPanel();
        panelUser.setLayout(new BorderLayout(0, 0));
        panelUser.add(new JLabel(StringManager.getSringById("DlgCheckDatabase.User")), BorderLayout.NORTH);
        panelUser.add(tfUser, BorderLayout.CENTER);
        
        // 数据库连接密码
        JPanel panelPassword = new JPanel();
        panelPassword.setLayout(new BorderLayout(0, 0));
        panelPassword.add(new JLabel(StringManager.getSringById("DlgCheckDatabase.Password")), BorderLayout.NORTH);
        panelPassword.add(tfPassword, BorderLayout.CENTER);
        
        // 数据库SQL语句
        JPanel panelSQL = new JPanel();
        panelSQL.setLayout(new BorderLayout(0, 0));
        panelSQL.add(new JLabel(StringManager.getSringById("DlgCheckDatabase.SQL")), BorderLayout.NORTH);
        panelSQL.add(tfSQL, BorderLayout.CENTER);
        
        // 预期值
        JPanel panelExpectantValue = new JPanel();
        panelExpectantValue.setLayout(new BorderLayout(0, 0));
        panelExpectantValue.add(new JLabel(StringManager.getSringById("DlgCheckDatabase.ExpectantValue")), BorderLayout.NORTH);
        panelExpectantValue.add(tfExpectantValue, BorderLayout.CENTER);
        // 显示窗口
        Object[] show = new Object[]{
                panelType, panelURL, panelUser, panelPassword, panelSQL, panelExpectantValue};

        MainFrame mf = MainFrame.getInstance();
        // Because the message is an array, JOptionPane places each panel as a separate row, in
        // array order, above the OK and Cancel buttons.
        int diag = JOptionPane.showConfirmDialog(mf, show, 
                StringManager.getSringById("DlgCheckDatabase.Title"), 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Cancelling or closing the dialog gives a value other than OK_OPTION, and nothing is
        // inserted.
        if (diag != JOptionPane.OK_OPTION) {
            return;
        }
        // 插入代码
        String strCmd = String
                .format(
                        "pr.checkDatabase(\"%s\", \"%s\", \"%s\", \"%s\", \"%s\", \"%s\");\n",
                        cbType.getSelectedItem().toString(),
                        StringUtil.invisibleToBacklash_ForCompiler(tfURL.getText()),
                        StringUtil.invisibleToBacklash_ForCompiler(tfUser.getText()),
                        StringUtil.invisibleToBacklash_ForCompiler(tfPassword.getText()),
                        StringUtil.invisibleToBacklash_ForCompiler(tfSQL.getText()),
                        StringUtil.invisibleToBacklash_ForCompiler(tfExpectantValue.getText())
                );
        // The line already ends with a newline. The type goes in unconverted because it is always
        // one of the eight fixed names, while each of the five typed values first passes through
        // StringUtil.invisibleToBacklash_ForCompiler. For example, choosing MySQL puts "MySQL" as
        // the first argument, followed by the URL, user, password, SQL and expected value in form
        // order.
        ntp.insertLineAtCaretPosition(strCmd);
    }
}

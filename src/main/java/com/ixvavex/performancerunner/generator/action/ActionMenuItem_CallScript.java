/*
 * Inserts a call to another script of the same project into the selected script editor. It lists
 * the project folder under the configured workspace path and keeps regular files whose names fit
 * the script pattern and differ from the calling script. The user picks one in a combo-box dialog,
 * and a pr.callScript line is inserted at the caret. If there are no files or no candidates, the
 * action ends with an information message instead of the dialog.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.BreakpointsTextPane;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * <code> 调用一个脚本
 * <br>
 * <b>调用脚本...</b>菜单项的监听器
 * <p/>
 * class_name：ActionMenuItem_CallScript
 */
public class ActionMenuItem_CallScript implements ActionListener {
    @Override
    public void actionPerformed(ActionEvent e) {
        // 获取当前打开的测试脚本编辑面板
        BreakpointsTextPane ntp =
                (BreakpointsTextPane) OpenScriptPane.getNumberTextPaneOfSelected(true);
        if (ntp == null) {
            return;
        }

        // 显示输入对话框，输入要调用的脚本名
        MainFrame mf = MainFrame.getInstance();
        // 从项目文件夹下获取所有脚本文件名
        File projectFile = new File(Manager_Config.getString("WorkspacePath") + OpenScriptPane.getProjectOfSelected());
        // The folder path is built by plain concatenation of the workspace path and the project
        // name. listFiles returns null when that path is not a readable directory, and this case
        // is handled together with an empty folder.
        File[] scriptArray = projectFile.listFiles();
        if(scriptArray == null || scriptArray.length == 0){
            JOptionPane.showMessageDialog(mf,
                    StringManager.getSringById("no script can be imported"),
                    StringManager.getSringById("prompt.information"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // 获取调用者脚本名称
        String nameScript = OpenScriptPane.getScriptOfSelected();
        // 存储可被调用的脚本名称
        LinkedList<String> candidateList = new LinkedList<String>();
        for(int i = 0; i < scriptArray.length; i++){
            if(scriptArray[i].isFile()){
                String name = scriptArray[i].getName();
                // The name must start with a letter or underscore; for example, login.bsh is
                // listed, while 1st.bsh and my-script.bsh are not.
                if(name.matches("^[a-zA-Z_][\\w_]*.bsh") && !nameScript.equals(name)){
                    candidateList.add(name);
                }
            }
        }
        // This is reached when every file was filtered out, for example when the only script is
        // the calling one.
        if(candidateList.isEmpty()){
            JOptionPane.showMessageDialog(mf,
                    StringManager.getSringById("no script can be called"),
                    StringManager.getSringById("prompt.information"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // 弹出输入控件
        Object sel = JOptionPane.showInputDialog(mf,
                StringManager.getSringById("script name"), 
                StringManager.getSringById("DlgCallScript.Title"), 
                JOptionPane.QUESTION_MESSAGE, null, candidateList.toArray(), null);

        // 判断输入是否为空
        if (sel == null) {
            // A cancelled or closed dialog returns null and nothing is inserted; a pick such as
            // login.bsh later inserts the line pr.callScript("login.bsh"); at the caret.
            return;
        }

        // 将pr.callScript命令插入到编辑面板当前光标处
        ntp.insertLineAtCaretPosition("pr.callScript(\""
                + sel.toString()
                + "\");"
                + "\n");


    }


}

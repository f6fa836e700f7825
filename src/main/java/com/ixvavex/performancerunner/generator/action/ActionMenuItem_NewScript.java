/*
 * Creates a new empty script in the current project together with its parameter workbook. A dialog
 * loop asks for a name and re-prompts with an error after each rejected input: empty, a keyword
 * according to Keyword, containing a path separator, or not an identifier. A name that passes
 * becomes name.bsh in the project folder. Once that file is created, ParameterSource.xls from the
 * working directory is copied to name.xls and the script is added to ProjectTree.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.ProjectTree;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.Keyword;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ActionMenuItem_NewScript implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        String strName;
        while (true) {
            MainFrame mf = MainFrame.getInstance();
            strName = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter script name"));
            if (strName == null) {
                return;
            } else if (strName.length() == 0) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            } else if (Keyword.isJava(strName) || Keyword.isProduct(strName) || Keyword.isForbidden(strName)) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("can not input a keyword"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            } else if (strName.indexOf('\\') != -1 || strName.indexOf('/') != -1) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel script"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            } else if (!strName.matches("^[a-zA-Z_][\\w_]*")) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            }
            String strProject = Manager_Config.getString("WorkspacePath") + ProjectTree.getCurrentProject()
                    + File.separator;
            String strJava = strName + ".bsh";
            File fJava = new File(strProject + strJava);
            // An existing script re-prompts instead of overwriting its file or its workbook.
            if (fJava.exists()) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("script has existed"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            } else {
                try {
                    if (fJava.createNewFile()) {
                        String strExcel = strName + ".xls";
                        File fExcel = new File(strProject + strExcel);
                        File fParameterSource = new File(System.getProperty("user.dir") + File.separator
                                + "ParameterSource.xls");
                        FileUtil.copyFile(fParameterSource, fExcel);
                        ProjectTree.addScript(strJava, true);
                        return;
                    }
                } catch (IOException ex) {
                    JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match script rule"),
                            StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                    ex.printStackTrace();
                    continue;
                }
            }
        }
    }

}

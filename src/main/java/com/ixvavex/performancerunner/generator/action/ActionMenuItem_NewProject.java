/*
 * Creates a new project folder in the workspace and seeds it with three empty scripts and their
 * parameter workbooks. A dialog loop asks for a name until one passes every check and mkdir
 * succeeds, or until the user cancels. The project is then added to ProjectTree, and Init.bsh,
 * Uninit.bsh and Action.bsh are created. ParameterSource.xls from the working directory is copied
 * to a matching .xls for each, and the three scripts are added to the tree.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.ProjectTree;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.FileUtil;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ActionMenuItem_NewProject implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        String strName;
        while (true) {
            MainFrame mf = MainFrame.getInstance();
            strName = JOptionPane.showInputDialog(mf, StringManager.getSringById("enter project name"));
            // A null result means the dialog was cancelled, and nothing is created.
            if (strName == null) {
                return;
            } else if (strName.trim().length() == 0) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("input cannot be empty"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            } else if (strName.indexOf('\\') != -1 || strName.indexOf('/') != -1) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot new multilevel folder"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            } else if (strName.indexOf("@") != -1 || strName.indexOf("#") != -1) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("cannot input @ or #"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            } else if (strName.length() > 29) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("input too long"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                continue;
            } else {
                File f = new File(Manager_Config.getString("WorkspacePath") + strName);
                if (f.exists()) {
                    JOptionPane.showMessageDialog(mf, StringManager.getSringById("folder has existed"),
                            StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                    continue;
                } else if (f.mkdir()) {
                    break;
                } else {
                    JOptionPane.showMessageDialog(mf, StringManager.getSringById("input not match folder rule"),
                            StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                    continue;
                }
            }
        }
        ProjectTree.addProject(strName);
        // 初始化工程 创建Init Uninit Action文件 和ParameterSource
        String strProject = Manager_Config.getString("WorkspacePath") + strName + File.separator;
        // Each file is created in its own try block, so a failure on one is printed and the others
        // are still attempted.
        try {
            new File(strProject + "Init.bsh").createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            new File(strProject + "Uninit.bsh").createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            new File(strProject + "Action.bsh").createNewFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String strExcel = System.getProperty("user.dir") + File.separator + "ParameterSource.xls";
        FileUtil.copyFile(strExcel, strProject + "Init.xls");
        FileUtil.copyFile(strExcel, strProject + "Uninit.xls");
        FileUtil.copyFile(strExcel, strProject + "Action.xls");

        // Only Action.bsh is added with true, which is the value the import-script and new-script
        // actions pass for the single script they add.
        ProjectTree.addScript("Init.bsh", false);
        ProjectTree.addScript("Uninit.bsh", false);
        ProjectTree.addScript("Action.bsh", true);
    }

}

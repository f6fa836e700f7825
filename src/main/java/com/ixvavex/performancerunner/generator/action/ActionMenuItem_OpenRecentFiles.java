/*
 * Reopens a script chosen from the recent-files menu, whose item text is the script's full path.
 * The path must exist as a file, lie under the current workspace and belong to a project already
 * in the tree. It is then split into project and script names and handed to
 * ProjectTree.openRecentFiles. Each failed check shows its own error and stops.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.generator.gui.ProjectTree;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * 打开最近文件监听器
 */
public class ActionMenuItem_OpenRecentFiles implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        JMenuItem but = (JMenuItem) e.getSource();
        String text = but.getText();
        MainFrame mf = MainFrame.getInstance();
        // 判断文件是否存在
        File f = new File(text);
        // A directory at that path counts as missing and gets the same message as a path that does
        // not exist.
        if (f.exists() && f.isFile()) {
            // 判断工作空间是否与当前工作空间相同
            String workspace = Manager_Config.getString("WorkspacePath");
            // indexOf returning 0 means the path text starts with the workspace path string.
            if (text.indexOf(workspace) != 0) {
                JOptionPane.showMessageDialog(mf,
                        StringManager.getSringById("script workspace is different from current workspace"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // 解析项目 脚本名字
            int iStart = workspace.length();
            // The project is the part between the workspace path and the next separator, as
            // OpenScriptPane.addScript builds the entry.
            int iEnd = text.indexOf(File.separator, iStart);
            // Example: workspace /ws/ and text /ws/demo/Action.bsh give iStart 4 and iEnd 8, so
            // project is demo and script is Action.bsh.
            String project = text.substring(iStart, iEnd);
            // Everything after that separator is used as the script name.
            String script = text.substring(iEnd + 1);
            // 判断项目是否被导入了Explorer
            LinkedList<String> projectList = ProjectTree.getProjectListInWorkspace();
            if (!projectList.contains(project)) {
                JOptionPane.showMessageDialog(mf,
                        StringManager.getSringById("script project is not imported"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // 判断脚本是否在项目中
            if (!ProjectTree.openRecentFiles(project, script)) {
                JOptionPane.showMessageDialog(mf, StringManager.getSringById("script is not in project"),
                        StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(mf, StringManager.getSringById("script does not exit"),
                    StringManager.getSringById("prompt.error"), JOptionPane.ERROR_MESSAGE);
        }
    }

}

/*
 * Switches the program to another workspace folder chosen by the user. The project tree and open
 * scripts of the old workspace are saved before all script tabs are closed, and if closing is
 * refused the action stops with the stored path unchanged. Otherwise the new path is stored in the
 * configuration, the title is refreshed, and the project tree and open-script list are reloaded.
 * After that, the current scenario and analyzer are closed and the user is asked to restart.
 */
package com.ixvavex.performancerunner.generator.action;

import com.ixvavex.performancerunner.analyzer.action.Analyzer_ActionMenu_File;
import com.ixvavex.performancerunner.executant.action.Executant_ActionMenu_File;
import com.ixvavex.performancerunner.generator.gui.OpenScriptPane;
import com.ixvavex.performancerunner.generator.gui.ProjectTree;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.util.FileChooserUtil;
import com.ixvavex.util.StringManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * <code>更改工作空间</code>
 * <br>
 * “更改工作空间”菜单项的监听器
 * <p/>
 * Class_Name： ActionMenuItem_ChangeWorkspace
 */
public class ActionMenuItem_ChangeWorkspace implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        String strWorkspacePath = showNewWorkspacePathSelectDlg();
        if (strWorkspacePath == null
                || strWorkspacePath.length() == 0) {
            // A null or empty path is treated as no choice and leaves everything as it was.
            return;
        }
        // 重载程序配置 (cancelled at the unsaved-scripts prompt: nothing changes)
        if (!reloadNewWorkspaceConfigurations(strWorkspacePath)) {
            // A refused close stops here, before the scenario and analyzer are closed.
            return;
        }
        // 关闭当前场景
        Executant_ActionMenu_File.closeCurrentSenario();
        // 关闭当前数据分析器
        Analyzer_ActionMenu_File.closeCurrentAnalyzer();

        // 提示重启程序
        MainFrame mf = MainFrame.getInstance();
        JOptionPane.showMessageDialog(mf, StringManager.getSringById(
                "please reboot program"), StringManager
                .getSringById("prompt.information"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * <code>显示选择工作空间文件夹对话框，返回新的工作空间路径</code>
     */
    private String showNewWorkspacePathSelectDlg() {
        MainFrame mf = MainFrame.getInstance();
        // The chosen folder comes back as an absolute path from the directory chooser.
        return FileChooserUtil.getAbsolutePath_Directory(mf);
    }

    /**
     * <code>重载新的工作空间信息</code>
     *
     * @param strWorkspacePath 新的工作空间路径
     * @return false when the user keeps the unsaved scripts open
     */
    private boolean reloadNewWorkspaceConfigurations(String strWorkspacePath) {
        // 保存项目管理器
        ProjectTree.writeToFile();
        // 保存脚本面板
        OpenScriptPane.writeToFile();
        // 关闭脚本面板
        if (!OpenScriptPane.closeAll()) {
            // The saves above have already run at this point, so the old state is written to disk
            // even when the user refuses the close.
            return false;
        }
        // 保存新工作空间信息（保证路径最后有File.separatorChar）
        int len = strWorkspacePath.length();
        // Paths of three characters or fewer, such as a drive root like C:\, are stored unchanged;
        // longer ones get a trailing separator, so D:\work becomes D:\work\ on Windows.
        if (len > 3) {
            if (strWorkspacePath.charAt(len - 1) != File.separatorChar) {
                strWorkspacePath += File.separatorChar;
            }
        }
        Manager_Config.putString("WorkspacePath",
                strWorkspacePath);
        // 改变标题
        MainFrame mf = MainFrame.getInstance();
        mf.setTitle();
        // 清理项目树
        ProjectTree.removeAllProject();
        // 重读项目树
        ProjectTree.readFromFile();
        // 重读脚本面板
        OpenScriptPane.readFromFile();
        return true;
    }
}

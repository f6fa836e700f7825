/*
 * Keeps the workspace's projects and their scripts in one static Swing tree: a hidden root,
 * projects at level 1 and scripts at level 2, with every level kept in name order by
 * SortedTreeNode. A selection listener keeps currentProject in step with the tree, and the add,
 * remove and rename methods act on that project. Right-click popups and double-clicks send
 * requests to the action classes and to OpenScriptPane, which can refuse a removal before the tree
 * changes. Most changes end in writeToFile, which saves the projects, scripts, expansion state and
 * selection to ProjectTree.cfg in the workspace. readFromFile rebuilds the tree from that file and
 * skips any project or script whose file is gone.
 */
package com.ixvavex.performancerunner.generator.gui;

import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ImportProject;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_ImportScript;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_NewProject;
import com.ixvavex.performancerunner.generator.action.ActionMenuItem_NewScript;
import com.ixvavex.performancerunner.mainframe.gui.MainFrame;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;
import com.ixvavex.performancerunner.mainframe.gui.Manager_MenuItem;
import com.ixvavex.util.StringManager;
import com.ixvavex.util.TreeUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeSet;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * 项目树类
 * 
 */
public class ProjectTree {
    
    //排序树型结点
    private static class SortedTreeNode extends DefaultMutableTreeNode {
        private static final long serialVersionUID = 1L;

        public SortedTreeNode() {
            super();
        }
        
        public SortedTreeNode(Object userObject) {
            super(userObject);
        }

        public SortedTreeNode(Object userObject, boolean allowsChildren) {
            super(userObject, allowsChildren);
        }
        
        /**
         * Puts the new child at its alphabetical position rather than at the end. It builds a
         * TreeSet of the new child's string and every existing child's string, copies that sorted
         * order into a list, and inserts at the index of the new name. Example: children "b" and
         * "d" with new "c" give {b, c, d}, so the index is 1 and "c" lands between them. This
         * works only if the existing children are already in sorted order. If the name is a
         * duplicate, the set collapses it, so the new node goes in just before the existing one of
         * the same name.
         */
        public void add(MutableTreeNode newChild) { 
            TreeSet<String> set = new TreeSet<String>();
            LinkedList<String> list = new LinkedList<String>();
            
            String strNew = newChild.toString();
            set.add(strNew);
            
            int iCount = getChildCount();
            for (int i = 0; i < iCount; i++) { 
                set.add(getChildAt(i).toString());
            } 
            
            // A TreeSet has no index lookup, so its natural, case-sensitive String order is copied
            // into a list that indexOf can search.
            Iterator<String> itr = set.iterator();
            while (itr.hasNext()) {
                String str = itr.next();
                list.add(str);
            }

            insert(newChild, list.indexOf(strNew));
        } 
    }
    
    /**
     * The root is never shown (setRootVisible(false) in init), so its direct children look like
     * top-level project entries.
     */
    private static SortedTreeNode root = new SortedTreeNode();
    private static DefaultTreeModel treeModel = new DefaultTreeModel(root);
    /**
     * This shared tree is package-visible, and every static method below works on it and on its
     * model.
     */
    static JTree tree = new JTree(treeModel);
    /**
     * Set by the selection listener, addProject, removeProject and openRecentFiles. It is null
     * until one of these runs and again after the last project is removed, so the methods that use
     * it need a project to be current.
     */
    private static SortedTreeNode currentProject;
    
    /**
     * File names are appended to this path directly, so the configured ResourcePath must end with
     * a separator.
     */
    private static String resPath = Manager_Config.getString("ResourcePath");
    static ImageIcon iconNewProject = new ImageIcon(resPath + "NewProject.gif");
    static ImageIcon iconImportProject = new ImageIcon(resPath + "ImportProject.gif");
    static ImageIcon iconExcludeProject = new ImageIcon(resPath + "ExcludeProject.gif");
    static ImageIcon iconRenameProject = new ImageIcon(resPath + "RenameProject.gif");
    static ImageIcon iconDeleteProject = new ImageIcon(resPath + "DeleteProject.gif");
    static ImageIcon iconNewScript = new ImageIcon(resPath + "NewScript.gif");
    static ImageIcon iconImportScript = new ImageIcon(resPath + "ImportScript.gif");
    static ImageIcon iconExcludeScript = new ImageIcon(resPath + "ExcludeScript.gif");
    static ImageIcon iconRenameScript = new ImageIcon(resPath + "RenameScript.gif");
    static ImageIcon iconDeleteScript = new ImageIcon(resPath + "DeleteScript.gif");
    
    static {

        // Static fields initialise in source order, so root, treeModel, tree and the icons all
        // exist by the time init wires up the listeners.
        init();    
    }
    
    private static void init() {
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new ProjectTreeCellRenderer());
        // With single selection, getLastSelectedPathComponent names exactly the node that the
        // popup actions and removeScript and renameScript work on.
        tree.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {    // 更改当前项目
                SortedTreeNode treeNode = (SortedTreeNode) tree.getLastSelectedPathComponent();
                if (treeNode == null) return;
                
                // Level 1 is a project node and level 2 is a script, so either one makes its
                // project current. Other levels leave currentProject as it was.
                int level = treeNode.getLevel();
                if (level == 1) {
                    currentProject = treeNode;
                } else if (level == 2) {
                    currentProject = (SortedTreeNode) treeNode.getParent();
                }
            }
        });
        
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int btnType = e.getButton();
                if (btnType == MouseEvent.BUTTON3) {                //鼠标右击
                
                    // Right-click menus are offered only in the Normal work mode. In any other
                    // mode the click is ignored.
                    if (!Manager_Config.getString("WorkMode").equals("Normal")) {
                        return;
                    }
                    int x = e.getX();
                    int y = e.getY();
                    // A null path means the click hit empty space, so only the workspace-level
                    // entries, new and import project, are offered.
                    TreePath path = tree.getPathForLocation(x, y);
                    if (path == null) { // 该位置下没有树型结点
                        JPopupMenu popupMenu = new JPopupMenu();
                        JMenuItem miNewProject = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.NewProject"), iconNewProject);
                        miNewProject.addActionListener(new ActionMenuItem_NewProject());
                        popupMenu.add(miNewProject);
                        
                        JMenuItem miImportProject = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.ImportProject"), iconImportProject);
                        miImportProject.addActionListener(new ActionMenuItem_ImportProject());
                        popupMenu.add(miImportProject);
                        
                        popupMenu.show(tree, x, y);
                        
                    } else {    // 该位置有树型结点
                        // The node is selected before the menu opens so the selection listener
                        // updates currentProject. removeScript and renameScript then read that
                        // same selection when an item is chosen.
                        tree.setSelectionPath(path);
                        Object[] array = path.getPath();
                        // The path holds root, project and script, so a length of 3 means a script
                        // was clicked and a length of 2 means a project.
                        if (array.length == 3) {
                            String scriptName = array[2].toString();
                            // These three script names, compared without regard to case, get no
                            // menu at all, so they cannot be excluded, deleted or renamed from
                            // here.
                            if (scriptName.equalsIgnoreCase("Action.bsh")
                                    || scriptName.equalsIgnoreCase("Init.bsh")
                                    || scriptName.equalsIgnoreCase("Uninit.bsh")) return;
                            
                            // 下级为脚本
                            JPopupMenu popupMenu = new JPopupMenu();
                            
                            JMenuItem miExclude = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.ExcludeScript"), iconExcludeScript);
                            miExclude.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ev) {
                                    removeScript(false);        // 不删除脚本
                                }
                            });
                            popupMenu.add(miExclude);
                            
                            JMenuItem miDelete = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.DeleteScript"), iconDeleteScript);
                            miDelete.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ev) {
                                    removeScript(true);         // 删除脚本
                                }
                            });
                            popupMenu.add(miDelete);
                            
                            JMenuItem miRename = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.RenameScript"), iconRenameScript);
                            miRename.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ev) {
                                    renameScript();
                                }
                            }); 
                            popupMenu.add(miRename);
                            
                            popupMenu.show(tree, x, y);
                            
                        } else if (array.length == 2) {
                            // 下级为项目
                            JPopupMenu popupMenu = new JPopupMenu();
                            JMenuItem miNewScript = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.NewScript"), iconNewScript);
                            miNewScript.addActionListener(new ActionMenuItem_NewScript());
                            popupMenu.add(miNewScript);
                            
                            JMenuItem miImportScript = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.ImportScript"), iconImportScript);
                            miImportScript.addActionListener(new ActionMenuItem_ImportScript());
                            popupMenu.add(miImportScript);
                            
                            popupMenu.addSeparator();
                            
                            JMenuItem miExclude = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.ExcludeProject"), iconExcludeProject);
                            miExclude.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ev) {
                                    removeProject(false);
                                }
                            });
                            popupMenu.add(miExclude);
                            
                            JMenuItem miDelete = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.DeleteProject"), iconDeleteProject);
                            miDelete.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ev) {
                                    removeProject(true);
                                }
                            });
                            popupMenu.add(miDelete);
                            
                            JMenuItem miRename = new JMenuItem(StringManager.getSringById("GeneratorFrame.ProjectTree.Popupmenu.RenameProject"), iconRenameProject);
                            miRename.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent ev) {
                                    renameProject();
                                }
                            }); 
                            popupMenu.add(miRename);
                        
                            popupMenu.show(tree, x, y);
                        }
                    }
                
                } else if (btnType == MouseEvent.BUTTON1) {         //鼠标左击
                
                    // Only a left double-click on a script opens it, using the project name and
                    // script name from the path. Project nodes and empty space do nothing.
                    if (e.getClickCount() == 2) {                   //双击
                    
                        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                        if (path == null) return;
                        Object[] array = path.getPath();
                        if (array.length == 3) {
                            // 双击某个脚本
                            OpenScriptPane.addScript(array[1].toString(), array[2].toString());
                        }
                    }
                }
            }
        });
        
        // Only treeStructureChanged acts, and every change in this class goes through
        // nodeStructureChanged, so the generator menu is refreshed after each one. An empty
        // workspace hands the project-level items to enableThese_OthersInverse; a non-empty one
        // hands only the script-creation items to enableThese_Only.
        treeModel.addTreeModelListener(new TreeModelListener() {
            public void treeNodesChanged(TreeModelEvent e) {}
            public void treeNodesInserted(TreeModelEvent e) {}
            public void treeNodesRemoved(TreeModelEvent e) {}
            public void treeStructureChanged(TreeModelEvent e) {
                if (root.getChildCount() == 0) {
                    String[] items = {"NewProject", "ImportProject", "ChangeWorkspace"};
                    Manager_MenuItem.generator.enableThese_OthersInverse(items, true);
                } else {
                    String[] items = {"NewScript", "ImportScript"};
                    Manager_MenuItem.generator.enableThese_Only(items, true);
                }
            }
        });
    }
    
    /**
     * Gives the shared tree to callers that place it in a container or read its state.
     */
    public static JTree getTree() {
        return tree;
    }
    
    public static void addProject(String name) {
        // nodeStructureChanged on the root collapses the whole tree, so the expanded paths are
        // recorded first and restored afterwards.
        LinkedList<TreePath> pathList = TreeUtil.getExpandedPathList(tree, null);   // 获取展开状态信息
    
        SortedTreeNode project = new SortedTreeNode(name);
        root.add(project);
        treeModel.nodeStructureChanged(root);
        
        TreeUtil.restoreExpandedPathList(tree, pathList);       // 恢复展开状态信息
            
        TreePath path = new TreePath(project.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        // Set directly as well, so the new project is current even before the selection event
        // arrives.
        currentProject = project;
        
        writeToFile();
    }
    
    /**
     * Adds a script node under the current project, which must not be null. When bAddScript is
     * true it also opens the script in OpenScriptPane, then saves the tree.
     */
    public static void addScript(String name, boolean bAddScript) {
        SortedTreeNode script = new SortedTreeNode(name);
        currentProject.add(script);
        treeModel.nodeStructureChanged(currentProject);
        
        TreePath path = new TreePath(script.getPath());
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
        
        if (bAddScript) {
            OpenScriptPane.addScript(currentProject.toString(), name);
        }
        
        writeToFile();
    }
    
    /**
     * Adds every name in the list, then fires one structure event and expands and selects the
     * project. Unlike addScript it does not call writeToFile, so the config file is updated only
     * by a later write.
     */
    public static void addScriptList(LinkedList<String> list) {
        SortedTreeNode script;
        
        Iterator<String> itr = list.iterator();
        while (itr.hasNext()) {
            String str = itr.next();
            script = new SortedTreeNode(str);
            currentProject.add(script);
        }
        treeModel.nodeStructureChanged(currentProject);
        
        TreePath path = new TreePath(currentProject.getPath());
        tree.expandPath(path);      // 展开
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }
    
    /**
     * array[0] is the root and array[1] is the project. If OpenScriptPane.removeProject returns
     * false, the method returns with the tree and the file untouched, whatever the delete flag.
     */
    static void removeProject(boolean delete) {
        TreeNode[] array = currentProject.getPath();
        if (!OpenScriptPane.removeProject(array[1].toString(), delete)) return;
        
        LinkedList<TreePath> pathList = TreeUtil.getExpandedPathList(tree, new TreePath(array));    // 获取展开状态信息
        
        root.remove(currentProject);
        treeModel.nodeStructureChanged(root);
        
        TreeUtil.restoreExpandedPathList(tree, pathList);           // 恢复展开状态信息
        
        if (root.getChildCount() != 0) {
            // 重新选择项目
            currentProject = (SortedTreeNode) root.getChildAt(0);   // 选择第1个项目
            TreePath path = new TreePath(currentProject.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        } else {
            currentProject = null;
        }
        
        writeToFile();
    }
    
    /**
     * Expects the selection to be a script node, as the script popup ensures. array[1] and
     * array[2] give the project and script names passed to OpenScriptPane, which may refuse and
     * leave everything unchanged.
     */
    static void removeScript(boolean delete) {
        SortedTreeNode treeNode = (SortedTreeNode) tree.getLastSelectedPathComponent();
        if (treeNode == null) return;
        
        TreeNode[] array = treeNode.getPath();
        if (!OpenScriptPane.removeScript(array[1].toString(), array[2].toString(), delete)) return;
        
        // currentProject is the selected script's parent here, because the selection listener set
        // it when the script was selected.
        currentProject.remove(treeNode);
        treeModel.nodeStructureChanged(currentProject);
        
        // Selection falls to the first script left, or to the project itself once it has no
        // scripts, so a selection always remains for the next popup action.
        if (currentProject.getChildCount() != 0) {
            // 重新选择脚本
            SortedTreeNode firstChild = (SortedTreeNode) currentProject.getChildAt(0);  // 选择第1个脚本
            TreePath path = new TreePath(firstChild.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        } else {        
            // 选择项目
            TreePath path = new TreePath(currentProject.getPath());
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
        
        writeToFile();
    }
    
    static void renameProject() {
        // OpenScriptPane returns the new name, or null or an empty string when nothing was
        // renamed. In that case the node keeps its name, but the file is still rewritten.
        String strName = OpenScriptPane.renameProject(currentProject.toString());
        if (strName != null && strName.length() > 0) {
            currentProject.setUserObject(strName);
            treeModel.nodeStructureChanged(currentProject);
        }
        
        writeToFile();
    }
    
    static void renameScript() {
        SortedTreeNode treeNode = (SortedTreeNode) tree.getLastSelectedPathComponent();
        if (treeNode == null) return;
        
        // The new name comes from OpenScriptPane using the current project and the selected
        // script. Only a non-empty result changes the node.
        String strName = OpenScriptPane.renameScript(currentProject.toString(), treeNode.toString());
        if (strName != null && strName.length() > 0) {
            treeNode.setUserObject(strName);
            treeModel.nodeStructureChanged(treeNode);
        }
        
        writeToFile();
    }
    
    // 得到选择的项目名
    public static String getCurrentProject() {
        // Needs a current project. It returns the project node's display string, which is its
        // name.
        return currentProject.toString();
    }
    
    /**
     * Returns the project names in tree order, which is sorted. An empty workspace gives an empty
     * list.
     */
    public static LinkedList<String> getProjectListInWorkspace() {
        LinkedList<String> retList = new LinkedList<String>();
        
        int iCount = root.getChildCount();
        for (int i = 0; i < iCount; i++) {
            SortedTreeNode treeNode = (SortedTreeNode) root.getChildAt(i);
            retList.add(treeNode.toString());
        }
        
        return retList;
    }
    
    // 返回选择项目的脚本名列表
    public static LinkedList<String> getScriptListInCurrentProject() {
        // Returns the current project's script names in their sorted tree order. A current project
        // is required.
        LinkedList<String> retList = new LinkedList<String>();
        
        int iCount = currentProject.getChildCount();
        for (int i = 0; i < iCount; i++) {
            SortedTreeNode treeNode = (SortedTreeNode) currentProject.getChildAt(i);
            retList.add(treeNode.toString());
        }
        
        return retList;     
    }
    
    /**
     * 打开上次没有关闭的文件
     * @param project - 某个项目
     * @param script - 某个脚本
     * @return 成功与否
     */
    public static boolean openRecentFiles(String project, String script) {
        // Looks up the project and script by exact name and takes the first match. The project
        // becomes current as soon as its name matches, even if the script is then not found and
        // false is returned. When the tree has not been laid out yet (width 0) it skips selection
        // and scrolling but still opens the script and returns true.
        int projectCount = root.getChildCount();
        for (int i = 0; i < projectCount; i++) {
            SortedTreeNode projectNode = (SortedTreeNode) root.getChildAt(i);
            if (project.equals(projectNode.toString())) {
                currentProject = projectNode;
                int scriptCount = projectNode.getChildCount();
                for (int j = 0; j < scriptCount; j++) {
                    SortedTreeNode scriptNode = (SortedTreeNode) projectNode.getChildAt(j);
                    if (script.equals(scriptNode.toString())) {
                        if (tree.getWidth() > 0) {      // Have shown UI
                            TreePath path = new TreePath(scriptNode.getPath());
                            tree.setSelectionPath(path);
                            tree.scrollPathToVisible(path);
                        }
                        OpenScriptPane.addScript(project, script);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Clears every project and the current project but does not write the file, so a later
     * readFromFile can reload it.
     */
    public static void removeAllProject() {
        root.removeAllChildren();
        treeModel.nodeStructureChanged(root);
        currentProject = null;
    }
    
    /**
     * Rebuilds the whole document and overwrites ProjectTree.cfg on each call. Example: selecting
     * script x.bsh in project P gives projectSelected="P" and scriptSelected="x.bsh". Selecting P
     * alone gives scriptSelected="". With no selection both are "".
     */
    public static void writeToFile() {
        Document doc = DocumentHelper.createDocument();
        Element domRoot = doc.addElement("ProjectTree");
        TreePath pathSelected = tree.getSelectionPath();
        if (pathSelected != null) {
            if (pathSelected.getPathCount() == 3) {     // Select script
                domRoot.addAttribute("projectSelected", pathSelected.getParentPath().getLastPathComponent().toString());
                domRoot.addAttribute("scriptSelected", pathSelected.getLastPathComponent().toString());
            } else {                                    // Select project
                domRoot.addAttribute("projectSelected", pathSelected.getLastPathComponent().toString());
                domRoot.addAttribute("scriptSelected", "");
            }
        } else {                                        // Select null
            domRoot.addAttribute("projectSelected", "");
            domRoot.addAttribute("scriptSelected", "");
        }
        
        SortedTreeNode nodeProject;
        Element eleProject;
        TreePath pathProject;
        
        SortedTreeNode nodeScript;
        Element eleScript;
        
        int countproject = root.getChildCount();
        for (int i = 0; i < countproject; i++) {
            nodeProject = (SortedTreeNode) root.getChildAt(i);
            eleProject = domRoot.addElement("Project");
            eleProject.addAttribute("name", nodeProject.toString());
            
            pathProject = new TreePath(nodeProject.getPath());
            // Expansion is saved per project only, since scripts are leaves. readFromFile expands
            // each project again from this flag.
            if (tree.isExpanded(pathProject)) {
                eleProject.addAttribute("expanded", "true");
            } else {
                eleProject.addAttribute("expanded", "false");
            }
            
            int countScript = nodeProject.getChildCount();
            for (int j = 0; j < countScript; j++) {
                nodeScript = (SortedTreeNode) nodeProject.getChildAt(j);
                eleScript = eleProject.addElement("Script");
                eleScript.addAttribute("name", nodeScript.toString());
            }
        }
        
        XMLWriter writer = null;
        try {
            // WorkspacePath is joined to the file name directly, so it must end with a separator.
            // An I/O error is printed and shown in a dialog rather than passed up.
            writer = new XMLWriter(new FileOutputStream(Manager_Config.getString("WorkspacePath") + "ProjectTree.cfg"));
            writer.write(doc);
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Appends to whatever the root already holds, so a full reload needs removeAllProject first.
     * If the file is missing, nothing happens.
     */
    public static void readFromFile() {
        String strWorkspacePath = Manager_Config.getString("WorkspacePath");
        String cfgFile = strWorkspacePath + "ProjectTree.cfg";
        File f = new File(cfgFile);
        if (!f.exists()) return;
        
        String projectSelected = "";
        String scriptSelected = "";
        TreePath selectedPath = null;
        LinkedList<TreePath> expandedList = new LinkedList<TreePath>();
    
        SAXReader saxr = new SAXReader();
        try {
            // 禁止DOCTYPE，防止外部实体注入
            saxr.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (SAXException e) {
            // If the parser rejects the feature, the error is only printed and reading goes on.
            e.printStackTrace();
        }
        try {
            Document doc = saxr.read(f);
            Element domRoot = doc.getRootElement();
            
            // Both attributes are expected, as writeToFile always writes them. These checks keep a
            // selection only if its files still exist. For example, with project "P" and an empty
            // script name, the last check tests the project's own folder path, which exists, so
            // the script stays empty.
            projectSelected = domRoot.attributeValue("projectSelected");
            scriptSelected = domRoot.attributeValue("scriptSelected");
            if (projectSelected.length() == 0) {
                scriptSelected = "";        // 没有选择项目
            } else if (!new File(strWorkspacePath + projectSelected).exists()) {
                projectSelected = "";
                scriptSelected = "";        // 选择的项目并不存在
            } else if (!new File(strWorkspacePath + projectSelected + File.separator + scriptSelected).exists()) {
                scriptSelected = "";        // 选择的脚本不存在
            }

            // Each child element of the root is read as a Project, and each child of a project as
            // a Script. Entries whose folder or file is missing on disk are left out.
            Iterator itrProject = domRoot.elementIterator();
            while (itrProject.hasNext()) {
                Element eleProject = (Element) itrProject.next();
                String strProjectName = eleProject.attributeValue("name");
                if (!new File(strWorkspacePath + strProjectName).exists()) {
                    continue;       // 该项目并不存在，不添加该项目
                }
                
                SortedTreeNode nodeProject = new SortedTreeNode(strProjectName);
                root.add(nodeProject);
                
                // The first match wins. With no saved project, the first project loaded is chosen.
                // With a project but no script, that project is chosen. The script case is handled
                // in the inner loop.
                if (selectedPath == null &&
                        (projectSelected.length() == 0 ||
                        (scriptSelected.length() == 0 && projectSelected.equals(strProjectName)))) {
                    // 没有选择项目，或只选择了该项目
                    selectedPath = new TreePath(nodeProject.getPath());
                }
                
                String strProjectExpanded = eleProject.attributeValue("expanded");
                if (strProjectExpanded.equals("true")) {
                    expandedList.add(new TreePath(nodeProject.getPath()));
                }
                
                String strPathTmp = strWorkspacePath + strProjectName + File.separator;
                Iterator itrScript = eleProject.elementIterator();
                while (itrScript.hasNext()) {
                    Element eleScript = (Element) itrScript.next();
                    String strScriptName = eleScript.attributeValue("name");
                    if (!new File(strPathTmp + strScriptName).exists()) {
                        continue;   // 该脚本并不存在，不添加该脚本
                    }
                    
                    SortedTreeNode nodeScript = new SortedTreeNode(strScriptName);
                    nodeProject.add(nodeScript);
                    
                    if (selectedPath == null && projectSelected.equals(strProjectName) && scriptSelected.equals(strScriptName)) {
                        // 选择了项目和脚本
                        selectedPath = new TreePath(nodeScript.getPath());
                    }
                }
            }
            // One structure event after the whole build. The saved expansions must be applied
            // after it, because the event collapses the tree.
            treeModel.nodeStructureChanged(root);
            
            Iterator<TreePath> itr = expandedList.iterator();
            while (itr.hasNext()) {
                TreePath path = itr.next();
                tree.expandPath(path);
            }
            
            // Setting the selection fires the selection listener, which makes the chosen project
            // current. If nothing matched, no selection is made and currentProject stays as it
            // was.
            if (selectedPath != null) {
                tree.setSelectionPath(selectedPath);
                tree.scrollPathToVisible(selectedPath);
            }
        } catch (DocumentException e) {
            // Only the read call above throws DocumentException, and it comes before any node is
            // added, so a parse failure leaves the tree unchanged and shows the error.
            e.printStackTrace();
            JOptionPane.showMessageDialog(MainFrame.getInstance(), e, "error", JOptionPane.ERROR_MESSAGE);
        } 
    }
}

/*
 * Three enum constants each hold an independent registry of menu components grouped under string
 * ids, plus one recent-files menu, and serve as shared singletons. Components are registered with
 * AddItem and then enabled or disabled by id, all at once, or with unlisted ids set to the
 * opposite state. offerToRecentFiles and pollFromRecentFiles keep the recent-files menu and a FIFO
 * queue in step, capped at ten entries; setMenu_RecentFiles must be called before either.
 */
package com.ixvavex.performancerunner.mainframe.gui;

import com.ixvavex.performancerunner.generator.action.ActionMenuItem_OpenRecentFiles;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Class Name： Manager_MenuItem.java
 */
public enum Manager_MenuItem {
    generator, executant, analyzer;
    
    /**
     * One id can map to several components; the set keeps each component once per id, though a
     * component may sit under several ids.
     */
    private Map<String, Set<JComponent>> mapMenuItem = new HashMap<String, Set<JComponent>>();
    // 存放菜单最近有哪些已打开文件
    private JMenu menuRecentFiles;
    /**
     * Queue head is the oldest entry, which is also the menu's last item, because new items go in
     * at index 0.
     */
    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
    
    public void AddItem(String id, JComponent item) {
        Set<JComponent> set = mapMenuItem.get(id);
        if (set == null) {
            set = new HashSet<JComponent>();
            set.add(item);
            mapMenuItem.put(id, set);
        } else {
            set.add(item);
        }
    }
    public void enabledAll(boolean b) {
        Iterator<Map.Entry<String, Set<JComponent>>> itrMap = mapMenuItem.entrySet().iterator();
        while (itrMap.hasNext()) {
            Map.Entry<String, Set<JComponent>> entry = itrMap.next();
            Set<JComponent> set = entry.getValue();
            Iterator<JComponent> itrSet = set.iterator();
            while (itrSet.hasNext()) {
                JComponent item = itrSet.next();
                if (item.isEnabled() != b) {
                    item.setEnabled(b);
                }
            }
        }
    }
    /**
     * An unregistered id is ignored.
     */
    public void enabledItem(String id, boolean b) {
        Set<JComponent> set = mapMenuItem.get(id);
        if (set != null) {
            Iterator<JComponent> itrSet = set.iterator();
            while (itrSet.hasNext()) {
                JComponent item = itrSet.next();
                if (item.isEnabled() != b) {
                    item.setEnabled(b);
                }
            }
        }
    }
    /**
     * Only the listed ids change; every other component keeps its state.
     */
    public void enableThese_Only(String[] ids, boolean b) {
        for (String id : ids) {
            enabledItem(id, b);
        }
    }
    /**
     * Listed ids get b and every other registered id gets !b: ids {"save"} with b false disables
     * the save items and enables all the rest.
     */
    public void enableThese_OthersInverse(String[] ids, boolean b) { 
        List<String> list = Arrays.asList(ids);
        Iterator<Map.Entry<String, Set<JComponent>>> itrMap = mapMenuItem.entrySet().iterator();
        while (itrMap.hasNext()) {
            Map.Entry<String, Set<JComponent>> entry = itrMap.next();
            boolean state;
            if(list.contains(entry.getKey())){
                state = b;
            }else {
                state = !b;
            }
            Set<JComponent> set = entry.getValue();
            Iterator<JComponent> itrSet = set.iterator();
            while (itrSet.hasNext()) {
                JComponent item = itrSet.next();
                if (item.isEnabled() != state) {
                    item.setEnabled(state);
                }
            }
        }
    }
    
    /**
     * Returns the live set, or null for an unknown id.
     */
    public Set<JComponent> getItemById(String id) {
        return mapMenuItem.get(id);
    }
    
    /**
     * Compares by identity; for a component under several ids the HashMap's iteration order
     * decides which id is returned.
     */
    public String getIdByItem(JComponent item) {
        Iterator<Map.Entry<String, Set<JComponent>>> itrMap = mapMenuItem.entrySet().iterator();
        while (itrMap.hasNext()) {
            Map.Entry<String, Set<JComponent>> entry = itrMap.next();
            Set<JComponent> set = entry.getValue();
            Iterator<JComponent> itrSet = set.iterator();
            while (itrSet.hasNext()) {
                if (item == itrSet.next()) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }
    
    public void setMenu_RecentFiles(JMenu menu) {
        menuRecentFiles = menu;
    }
    /**
     * A string already queued is ignored, not moved up. An eleventh new entry goes in at the top,
     * then the oldest is removed from the bottom, leaving ten.
     */
    public void offerToRecentFiles(String s) {
        if (!queue.contains(s)) {
            JMenuItem item = new JMenuItem(s);
            item.addActionListener(new ActionMenuItem_OpenRecentFiles());
            menuRecentFiles.add(item, 0);
            queue.offer(s);
            if (queue.size() > 10) {// max recent files to remember: 10
                pollFromRecentFiles();
            }
        }
    }
    
    public void pollFromRecentFiles() {
        // Assumes the oldest recent file is the menu's last item; on an empty menu the index is -1
        // and JMenu.remove throws.
        menuRecentFiles.remove(menuRecentFiles.getItemCount() - 1);
        queue.poll();
    }
}

/*
 * Scenario group bound to one workspace project, holding its colour, its five plan actions and the
 * rendezvous points found in the project's script. reLoad repairs the actions and colour and
 * rebuilds the rendezvous list. processThreadList tracks the running virtual-user threads, and
 * isProjectRunning reads it under the same lock as add and remove.
 */
package com.ixvavex.performancerunner.executant.gui.bean;

import com.ixvavex.performancerunner.analyzer.gui.util.ColorManager;
import com.ixvavex.performancerunner.analyzer.gui.util.NioUtil;
import com.ixvavex.performancerunner.analyzer.gui.util.RegexUtil;
import com.ixvavex.performancerunner.executant.ScenarioProcess;
import com.ixvavex.performancerunner.mainframe.gui.Manager_Config;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 场景中的群组：工作空间中的一个工程，带颜色、计划动作与集合点。
 * 运行期状态只有getter，XMLEncoder不保存。
 */
public class ProjectBean extends BaseObject {

	private static final long serialVersionUID = 1L;

	/** 各群组依次取不同颜色 */
	private static final ColorManager COLOR_MANAGER = new ColorManager();

	private boolean select;
	private Color color;
	private LinkedList<ActionBean> actions = new LinkedList<ActionBean>();
	private LinkedList<RendezvousBean> rendezvous = new LinkedList<RendezvousBean>();

	/** 正在运行的VUser：各VUser线程并发加入、移除自己 */
	private final transient ArrayList<ScenarioProcess> processThreadList = new ArrayList<ScenarioProcess>() {
		private static final long serialVersionUID = 1L;

		@Override
		public synchronized boolean add(ScenarioProcess e) {
			return super.add(e);
		}

		@Override
		public synchronized boolean remove(Object o) {
			return super.remove(o);
		}
	};

	/**
	 * 补齐缺少的动作(1-5)与颜色，并按工程的 Action.bsh 重建集合点列表，保留已有集合点的设置。
	 */
	public void reLoad() {
		for (int type = 1; type <= 5; type++) {
			if (getActionBeanByType(type) == null) {
				// Inserting at the type's index keeps types in order: with 1, 2, 4, 5 present,
				// type 3 goes in at index 2.
				actions.add(Math.min(type - 1, actions.size()), new ActionBean(type));
			}
		}
		if (color == null) {
			color = COLOR_MANAGER.getRGB();
		}
		// No separator is inserted between the workspace path and the project name.
		String path = Manager_Config.getString("WorkspacePath") + getName() + File.separator + "Action.bsh";
		try {
			Map<String, RendezvousBean> map = new LinkedHashMap<String, RendezvousBean>();
			// Script bytes are decoded with the platform default charset.
			for (String name : RegexUtil.getRenarioList(new String(NioUtil.readFile(new File(path))))) {
				RendezvousBean bean = null;
				for (RendezvousBean old : rendezvous) {
					if (old.getName().equals(name)) {
						bean = old;
						break;
					}
				}
				if (bean == null) {
					bean = new RendezvousBean();
					bean.setName(name);
				}
				// Keyed by name, so a rendezvous repeated in the script appears once, in
				// first-seen order. Existing beans are reused, so their settings survive, and
				// names no longer in the script are dropped.
				map.put(name, bean);
			}
			// Cleared only after the script has been read, so an IOException leaves the previous
			// list intact while the action and colour repairs stand.
			rendezvous.clear();
			rendezvous.addAll(map.values());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按类型取动作；reLoad之后类型1-5都不为null。
	 */
	public ActionBean getActionBeanByType(int type) {
		for (ActionBean action : actions) {
			if (action.getType() == type) {
				return action;
			}
		}
		return null;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public LinkedList<ActionBean> getActions() {
		return actions;
	}

	public void setActions(LinkedList<ActionBean> actions) {
		this.actions = actions;
	}

	public LinkedList<RendezvousBean> getRendezvous() {
		return rendezvous;
	}

	public void setRendezvous(LinkedList<RendezvousBean> rendezvous) {
		this.rendezvous = rendezvous;
	}

	public ArrayList<ScenarioProcess> getProcessThreadList() {
		return processThreadList;
	}

	/** 有VUser在运行 */
	public boolean isProjectRunning() {
		synchronized (processThreadList) {
			return !processThreadList.isEmpty();
		}
	}

	/*
	 * 群组的事务统计：原生库按事务名跨群组汇总，不按群组计数，故均为0。
	 */
	public int getPassed() {
		return 0;
	}

	public int getFailed() {
		return 0;
	}

	public int getStoped() {
		return 0;
	}

	public double getTps() {
		return 0;
	}
}

package com.ixvavex.performancerunner.executant.gui.bean;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * 实体基类：名称属性加属性变更通知。
 * The change support is not a bean property, so XMLEncoder never writes it.
 */
public class BaseObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	/** 以 this 为事件源；子类构造中即可发事件，反序列化后按需重建 */
	private transient PropertyChangeSupport support;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support().addPropertyChangeListener(listener);
	}

	/**
	 * Callers pass (true, false), so the event always fires.
	 */
	protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
		support().firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Created lazily because the transient field is null after deserialization. The method is
	 * synchronized so two threads cannot each create a support and lose listeners.
	 */
	private synchronized PropertyChangeSupport support() {
		if (support == null) {
			support = new PropertyChangeSupport(this);
		}
		return support;
	}
}

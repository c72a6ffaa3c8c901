/*
 * Base for observable data: it keeps registered watchers in a list and leaves it to subclasses how
 * Notify calls them.
 */
package com.melvania.zz.net.inet;

import java.util.ArrayList;
import java.util.List;

/**
 * 被观察者：登记观察者，数据变化时通知它们
 */
public abstract class Subject {

	protected List<IWacther> list = new ArrayList<IWacther>();

	public void addWacther(IWacther wacther) {
		// Duplicates are allowed, so a watcher added twice is kept twice.
		list.add(wacther);
	}

	/** 清除全部观察者 */
	public void clear() {
		list.clear();
	}

	/** 通知全部观察者 */
	public abstract void Notify();
}

/*
 * One student in the selectable class list, tied to its Group by observers in both directions: a
 * local toggle notifies the group, and a group-wide toggle pushes its new state down. setChecked
 * changes the flag silently, without notifying anyone.
 */
package com.drametro.parent.bean;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

/**
 * 选择学生列表中的一个学生(子项)
 * 
 * Observed by its Group, which recounts when the check changes; observes the Group, and follows
 * it when the whole group is checked or unchecked.
 */
public class City extends Observable implements Observer, Serializable {

	private static final long serialVersionUID = 1L;
	private String id;// 学生ID
	private String name;// 学生名字
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * 改变选中状态并通知所在的组
	 */
	public void changeChecked() {
		checked = !checked;
		setChanged();
		// Passes no data, so the Group's update has to recount from its students rather than read
		// a value.
		notifyObservers();
	}

	/**
	 * The group was checked or unchecked as a whole; data is its new state.
	 */
	@Override
	public void update(Observable group, Object data) {
		if (data instanceof Boolean) {
			// Any data that is not a Boolean is ignored, which leaves the check as it was.
			checked = (Boolean) data;
		}
	}
}

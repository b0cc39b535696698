/*
 * One class in the selectable student list, holding its students as City objects and linked to
 * them both ways through java.util.Observable. The links are not made here: each City must observe
 * this group and this group each City, or the two states drift apart.
 */
package com.drametro.parent.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 选择学生列表中的一个班级(组)
 * 
 * Checked exactly when all its students are: a student's change makes it recount, and its own
 * change is handed to every student.
 */
public class Group extends Observable implements Observer {
	private String name;// 班级名称
	private boolean checked;
	private List<City> cityList = new ArrayList<City>();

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

	public List<City> getCityList() {
		return cityList;
	}

	public void setCityList(List<City> cityList) {
		this.cityList = cityList;
	}

	/**
	 * 改变选中状态,组内的学生跟着改变
	 */
	public void changeChecked() {
		checked = !checked;
		setChanged();
		// The new state is boxed as the notification data, and City.update copies it into every
		// student.
		notifyObservers(checked);
	}

	/**
	 * A student's check changed: the group is checked when all its students are.
	 */
	@Override
	public void update(Observable city, Object data) {
		boolean all = true;
		for (City c : cityList) {
			if (!c.isChecked()) {
				all = false;
				break;
			}
		}
		// An empty student list leaves all true, so a group with no students is checked after any
		// update.
		checked = all;
	}
}

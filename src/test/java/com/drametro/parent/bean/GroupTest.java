package com.drametro.parent.bean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * The student picker's check rule: a class is checked exactly when all its students are, and
 * checking the class checks them all.
 */
public class GroupTest {

	@Test
	public void groupFollowsItsStudentsAndStudentsFollowTheGroup() {
		Group group = new Group();
		City a = new City();
		City b = new City();
		// wired as SelectStudentFragment wires them
		for (City city : Arrays.asList(a, b)) {
			city.addObserver(group);
			group.addObserver(city);
		}
		group.setCityList(Arrays.asList(a, b));

		a.changeChecked();
		assertFalse(group.isChecked());
		b.changeChecked();
		assertTrue(group.isChecked());
		a.changeChecked();
		assertFalse(group.isChecked());

		group.changeChecked();
		assertTrue(group.isChecked() && a.isChecked() && b.isChecked());
		group.changeChecked();
		assertFalse(a.isChecked() || b.isChecked());
	}
}

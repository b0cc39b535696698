/*
 * Treats groups as classes and each group's getCityList as its students, with ids simply their
 * positions. Check state lives on the Group and City objects; getGroupView and getChildView only
 * copy it into the boxes. The shared ConstantValue.selectedStudents holds the picked students for
 * the screen.
 */
package com.drametro.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drametro.parent.bean.City;
import com.drametro.parent.bean.Group;
import com.drametro.parent.unicom.R;
import com.drametro.parent.utils.ConstantValue;

import java.util.List;

/**
 * 选择学生的列表: a class a group, its students the children, each with its check box. A child's
 * check is changed by the list's child click (SelectStudentFragment); the group's box checks or
 * unchecks the whole class, and its students join or leave the picked ones (ConstantValue.selectedStudents).
 */
public class MyAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<Group> groups;

	public MyAdapter(Context context, List<Group> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getCityList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getCityList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, so the name, checked state and click handler are all set again on
			// every bind.
			convertView = View.inflate(context, R.layout.group_item, null);
		}
		final Group group = groups.get(groupPosition);
		((TextView) convertView.findViewById(R.id.groupText)).setText(group.getName());
		CheckBox box = (CheckBox) convertView.findViewById(R.id.groupCheckBox);
		box.setChecked(group.isChecked());
		// A click listener, not a change listener, so the setChecked call above does not trigger
		// it when rows are rebound.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The loop below reads group.isChecked() after this call to decide whether the
				// class's students are added or only removed.
				group.changeChecked();
				for (City city : group.getCityList()) {
					// Removing before adding means a student who is already picked is not added
					// twice, and unchecking removes every student of the class.
					ConstantValue.selectedStudents.remove(city);
					if (group.isChecked()) {
						ConstantValue.selectedStudents.add(city);
					}
				}
				// Redraws the group and child boxes from the model.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.child_item, null);
		}
		City city = groups.get(groupPosition).getCityList().get(childPosition);
		((TextView) convertView.findViewById(R.id.childText)).setText(city.getName());
		((CheckBox) convertView.findViewById(R.id.childCheckBox)).setChecked(city.isChecked());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returns true so child clicks reach the list's child click listener.
		return true;
	}
}

/*
 * Holds an id that must be "0x" followed by exactly eight lower-case hex digits, or the
 * constructor throws IllegalArgumentException. It also holds a public task list that may be null;
 * getTasks reads a null list as empty.
 */
package ru.meldator.caltalio.dst.ap;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class Id {
	private String id;
	public List<TaskItem> tasks;

	private static final Pattern ID_VALIDATION_REGEX = Pattern.compile("^0x[0-9a-f]{8}$");


	public static boolean validate(String id) {
		return ID_VALIDATION_REGEX.matcher(id).matches();
	}

	public Id(String id){
		if (!validate(id)) {
			throw new IllegalArgumentException("Invalid id: " + id);
		}
		this.id = id;
	}

	/**
	 * True when at least one task has its flag set; false when there are no tasks.
	 */
	public boolean IsFilter() {
		for(TaskItem ti : getTasks()) {
			if (ti.flag) {
				return true;
			}
		}
		return false;
	}

	public String getId() {
		return id;
	}

	public List<TaskItem> getTasks() {
		return tasks == null ? Collections.<TaskItem>emptyList() : tasks;
	}


	public class TaskItem {
		public int task;
		public boolean flag;
		public char authorities;

		public TaskItem(int task, boolean flag, char authorities) {
			this.task = task;
			this.flag = flag;
			this.authorities = authorities;
		}
	}
}

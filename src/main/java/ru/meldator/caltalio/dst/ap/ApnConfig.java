/*
 * Loads task lines from apn*.txt files (names matched case-insensitively) in a folder, or from one
 * stream, into an in-memory list of fixed-column records, then answers lookups by point id and
 * task id. Files are appended in listFiles order, and lookups scan the list in that order,
 * returning the first match.
 */
package ru.meldator.caltalio.dst.ap;

import org.apache.commons.io.IOCase;

import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.DstUtils;

public class ApnConfig {
	private static final Logger L = LoggerFactory.getLogger("ApnConfig");
	private List<Item> items = new ArrayList<>();

	public ApnConfig(File folder) throws IOException {
		final AndFileFilter nameFilter = new AndFileFilter(
				new PrefixFileFilter("apn", IOCase.INSENSITIVE),
				new SuffixFileFilter(".txt", IOCase.INSENSITIVE));
		final File[] apnFiles = folder.listFiles((FileFilter) new AndFileFilter(FileFileFilter.INSTANCE, nameFilter));
		if (apnFiles != null) {
			for (File apnFile : apnFiles) {
				L.trace("Process file {}", apnFile.getAbsolutePath());
				// The stream opened here is closed by the finally block in parse.
				parse(new FileInputStream(apnFile));
			}
		}
	}

	public ApnConfig(InputStream input) throws IOException {
		parse(input);
	}

	private void parse(InputStream input) throws IOException {
		try {
			List<String> strings = DstUtils.readDecodedLines(input);
			for (String s : strings) {
				// A line that cannot be parsed, including one shorter than 69 characters, is
				// logged and skipped; the remaining lines still load.
				try {
					final Item item= new Item(s);
					items.add(item);
				} catch (Exception e) {
					L.error("Can't parse string " + s, e);
				}
			}
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				L.error("Error closing input stream", e);
			}

		}
	}

	/**
	 * Ids are canonized to the lower-case "0x" form before matching, and matching uses
	 * String.contains, so a query matches any stored point id that contains it. A null or blank id
	 * canonizes to null, which contains rejects with NullPointerException.
	 */
	public PrivilegeLevel getAppTaskPrivilegeLevel(String appId, String taskId) {
		appId = DstUtils.canonizeId(appId);
		for (Item item : items) {
			if (item.pointId.contains(appId) && item.taskId.equals(taskId)) {
				return item.level;
			}
		}
		return PrivilegeLevel.UNDEFINED;
	}

	/**
	 * Every matching item adds its task id, so the same task appears more than once if several
	 * lines list it.
	 */
	public List<String> getAppTasksByPointId(String pointId) {
		pointId = DstUtils.canonizeId(pointId);
		final ArrayList<String> res = new ArrayList<>();
		for (Item item : items) {
			if (item.pointId.contains(pointId)) {
				res.add(item.taskId);
			}
		}
		return res;
	}

	public String getName(String pointId) {
		pointId = DstUtils.canonizeId(pointId);
		for (Item item : items) {
			if (item.pointId.contains(pointId)) {
				return item.name;
			}
		}
		return null;
	}

	public class Item {

		private String taskId;
		private PrivilegeLevel level;
		private String name;
		private String pointId;

		/**
		 * Columns are fixed: characters 0-3 hold the task id, 5 the privilege character, 9-58 the
		 * untrimmed 50-character name and 60-68 the 9-character point id. A blank, S or unknown
		 * level maps to UNDEFINED.
		 */
		public Item(String string) {
			taskId = string.substring(0, 4);
			final String levelChar = string.substring(5, 6);
			switch (levelChar) {
				case " " :
				case "S":
					level = PrivilegeLevel.UNDEFINED;
					break;
				case "0":
					level = PrivilegeLevel.MIN;
					break;
				case "1":
					level = PrivilegeLevel.MEDIUM;
					break;
				case "2":
					level = PrivilegeLevel.MAXIMUM;
					break;
				case "3":
					level = PrivilegeLevel.SPECIAL;
					break;
				default:
					L.warn("Unexpected privilege level '{}' for task {} point {}", levelChar, taskId, pointId);
					level = PrivilegeLevel.UNDEFINED;
			}
			name = string.substring(9, 59);
			pointId = DstUtils.canonizeId(string.substring(60, 69));
		}
	}
}

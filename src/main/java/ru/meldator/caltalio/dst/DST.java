/*
 * Resolves paths inside an installation folder: it finds the single abn_ subdirectory under
 * d_station, repairs key_info.aba there from its backup copy, locates the personal .pk key, and
 * lazily builds and caches AbonentPoints and License objects. The abn lookup runs again on every
 * call rather than being cached, so each call sees the current disk contents.
 */
package ru.meldator.caltalio.dst;

import org.apache.commons.io.IOCase;

import org.apache.commons.io.filefilter.AndFileFilter;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.FileFileFilter;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.meldator.caltalio.dst.ap.AbonentPoints;

/**
 * Представляет папку DST
 */
public class DST {
	private static final Logger L = LoggerFactory.getLogger("DST");
	private File dstFolder;
	private AbonentPoints abonentPoints;
	private License license;

	public DST(File dstFolder) {
		this.dstFolder = dstFolder;
	}

	/**
	 * Returns null when d_station cannot be listed or holds zero or several abn_ directories, so
	 * one directory is never picked out of many.
	 */
	private File getAbnDir() {
		final File[] abnDirs = new File(dstFolder, "d_station").listFiles((FileFilter) new AndFileFilter(DirectoryFileFilter.DIRECTORY, new PrefixFileFilter("abn_", IOCase.INSENSITIVE)));
		if (abnDirs == null || abnDirs.length != 1) {
			L.error("Looks like dst is not installed! Cannot find abn directory!");
			return null;
		}
		return abnDirs[0];
	}

	private File getKeyInfoAba() {
		final File abnDir = getAbnDir();
		if (abnDir == null) return null;
		return new File(abnDir, "key_info.aba");
	}

	/**
	 * Если файл key_info.aba отсутствует или пуст, но есть backup, то вставить файл из backup вместо него
	 */
	public boolean checkAndRepairKeyInfoAba() {
		// Returns true when the file is present and non-empty or was restored by renaming the
		// backup over it. Returns false when the abn directory is missing, when both file and
		// backup are missing, or when the rename fails.
		final File aba = getKeyInfoAba();
		if (aba == null) {
			L.error("Looks like dst is not installed, cannot get key_info.aba path!");
			return false;
		} else if (!aba.exists() || aba.length() == 0) {
			L.error("Looks like {} is absent or corrupted, checking backup...", aba);
			final File backup = new File(aba.getParentFile(), "key_info.aba.$$$");
			if (backup.exists()) {
				L.info("Found backup file {}, size={}, restoring...", backup, backup.length());
				if (!backup.renameTo(aba)) {
					L.error("Cannot rename {} to {}", backup, aba);
					return false;
				}
			} else {
				return false; // full failure
			}
		} else {
			L.info("key_info.aba is ok");
		}
		return true;
	}
	public AbonentPoints getAbonentPoints() {
		if (abonentPoints == null) {
			abonentPoints = new AbonentPoints(dstFolder);
		}
		return abonentPoints;
	}

	public License getLicense() throws IOException {
		// If the License constructor throws, the field stays null and the next call tries the read
		// again.
		if (license == null) {
			license = new License(new File(dstFolder, "meldator.re"));
		}
		return license;
	}

	public File getPersonalKey() {
		File res = null;
		File abn = getAbnDir();
		if (abn == null) return null;
		File[] listFiles = abn.listFiles((FileFilter) new AndFileFilter(FileFileFilter.INSTANCE, new SuffixFileFilter(".pk", IOCase.INSENSITIVE)));
		if (listFiles != null) {
			// A key is returned only when exactly one regular .pk file exists; none or several
			// give null.
			if (listFiles.length == 1) {
				res = listFiles[0];
			}
		}
		return res;

	}
}

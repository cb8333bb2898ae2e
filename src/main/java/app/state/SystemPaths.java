/*
 * Fixed list of eighteen system libraries and binaries that IntegrityMonitor.check hashes on every
 * run, alongside the paths stored in its database.
 */
package app.state;

public final class SystemPaths {
	/**
	 * A path that is also a database key is emitted by both source streams in check.
	 */
	public static final String[] SYSTEM_PATHS = new String[]{
			"/system/lib/libc.so",
			"/system/lib/libdl.so",
			"/system/lib/liblog.so",
			"/system/lib/libm.so",
			"/system/lib/libstdc++.so",
			"/system/lib/libz.so",
			"/system/lib/libandroid.so",
			"/system/lib/libdalvik.so",
			"/system/lib/libart.so",
			"/system/lib/libart-compiler.so",
			"/system/lib/libcutils.so",
			"/system/lib/libnetutils.so",
			"/system/lib/libselinux.so",
			"/system/lib/libsysutils.so",
			"/system/lib/libbinder.so",
			"/system/bin/app_process",
			"/system/bin/dalvikvm",
			"/system/bin/linker"
	};
}

/*
 * Parses an "id, rest" line: the text before the first comma must be a valid id, and the two
 * characters after it are skipped. A remainder of 50 or more characters is split at its last space
 * into a trimmed name and an integer network; a shorter remainder is all name, with network 0.
 */
package ru.meldator.caltalio.dst.ap;

public class Coordinator extends Id {
	public String name;
	public int network;

	public Coordinator(String line) {
		super(line.substring(0, line.indexOf(",")));
		line = line.substring(line.indexOf(",") + 2);
		if (line.length() < 50) {
			name = line;
			network = 0;
		}
		else {
			int sep = line.lastIndexOf(" ");
			name = line.substring(0, sep).trim();
			network = Integer.valueOf(line.substring(sep + 1).trim());
		}
	}

	public String getName() {
		return name;
	}

	public int getNetwork() {
		return network;
	}

	@Override
	public String toString() {
		return getId() + name + Integer.toString(network);
	}
}

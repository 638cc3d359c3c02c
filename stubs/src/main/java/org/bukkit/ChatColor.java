// Stand-in for the Bukkit API, which no registry here serves: only the colours TeleportMe uses.
package org.bukkit;

public enum ChatColor {
	RED('c'), BOLD('l'), GREEN('a'), GRAY('7');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}

// Stand-in for the Bukkit API, which no registry here serves: the server prints what a sender is told.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class CommandSender {
	private final String name;

	public CommandSender(String name) {
		this.name = name;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	public String getName() {
		return name;
	}
}

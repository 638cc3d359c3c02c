// Stand-in for the Bukkit API, which no registry here serves: the server prints each move and sound.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final List<String> permissions;
	private Location location;

	public Player(String name, Location location, List<String> permissions) {
		super(name);
		this.location = location;
		this.permissions = permissions;
	}

	public boolean hasPermission(String permission) {
		// Only listed names count in this stub; Bukkit also grants permissions to operators and by
		// their declared defaults.
		return permissions.contains(permission);
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location location) {
		this.location = location;
		Bukkit.getServer().print("teleport " + getName() + " " + location);
		return true;
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().print("sound " + getName() + " " + sound);
	}
}

// Stand-in for the Bukkit API, which no registry here serves: only the members TeleportMe calls.
package org.bukkit;

public class Location {
	private final World world;
	private final double x, y, z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public double distance(Location other) {
		return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
	}

	@Override
	public String toString() {
		return String.format("%s %.0f %.0f %.0f", world, x, y, z);
	}
}

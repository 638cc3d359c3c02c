// Stand-in for the Bukkit API, which no registry here serves: a world whose surface lies at one height.
package org.bukkit;

public class World {
	private final String name;
	private final int height;

	public World(String name, int height) {
		this.name = name;
		this.height = height;
	}

	public int getHighestBlockYAt(int x, int z) {
		return height;
	}

	@Override
	public String toString() {
		return name;
	}
}

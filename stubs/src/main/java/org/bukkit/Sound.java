// Stand-in for the Bukkit API, which no registry here serves: only the sound TeleportMe plays.
package org.bukkit;

public enum Sound {
	ENTITY_ENDERMEN_TELEPORT
}

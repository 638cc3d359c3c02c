/*
 * Covers teleportme with an argument that names a world instead of a player.
 */
package me.fentero.teleportme;

import org.junit.jupiter.api.Test;

/**
 * 002's world branch; the jobs both parts share run from 001's TeleportMeTest.
 */
public class WorldTest extends ServerTest {

	@Test
	void nameThatIsNoWorldIsToldSo() throws Exception {
		start(true);
		find(type("Alice teleportme Bob"), "^\\[Alice\\] Bob is not a valid world!\nwithdraw Alice 20.0");
	}

	@Test
	void playerNamedLikeAWorldIsMovedOntoItsSurfaceAndChargedAgain() throws Exception {
		start(true);
		String text = type("Alice teleportme nether");
		// The player named nether is moved within world nether, whose surface lies at 32, and a
		// second charge of 20 brings Alice to 960.
		find(text, "withdraw Alice 20.0 -> 960.0\nteleport nether nether \\d+ 32 \\d+\n");
		find(text, "\\[nether\\] You have been teleported 32 blocks away in world nether");
	}
}

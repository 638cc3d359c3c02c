/*
 * Drives the teleportme command end to end: each test starts the plug-in on an emptied config
 * folder, with or without Vault, types lines as named players and matches the printed withdrawals,
 * moves, sounds and messages. Since type returns and clears all output since its last call, each
 * assertion sees only what its own lines produced.
 */
package me.fentero.teleportme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;

import org.junit.jupiter.api.Test;

/**
 * The jobs both parts do; 002 runs these too.
 */
public class TeleportMeTest extends ServerTest {

	@Test
	void enableWritesDefaultConfig() throws Exception {
		assertEquals("[INFO] TeleportMe enabled!\n", start(true));
		// The whole default file must match, with its keys in this order.
		assertEquals("CorX: 5000\nCorZ: 5000\nCooldownTime: 60\nPricePerTeleport: 10\nPricePerTeleportOther: 20\n", Files.readString(CONFIG.toPath()));
	}

	@Test
	void editedConfigIsKeptAndPriceZeroShowsNoPrice() throws Exception {
		CONFIG.getParentFile().mkdirs();
		// Only one key is present, so the keys checked below must be filled in from the defaults
		// while the 0 is kept.
		Files.writeString(CONFIG.toPath(), "PricePerTeleport: 0\n");
		start(true);
		find(type("Alice teleportme"), "\\[Alice\\] You have been teleported \\d+ blocks away!\n");
		assertTrue(Files.readString(CONFIG.toPath()).contains("CooldownTime: 60\nPricePerTeleport: 0\n"));
	}

	@Test
	void withoutVaultThePluginDisablesItself() throws Exception {
		find(start(false), "\\[SEVERE\\] \\[TeleportMe\\] - Disabled due to no Vault dependency found!\n");
		// The server answers by itself here, since the command of a disabled plug-in never reaches
		// onCommand.
		assertEquals("[Alice] teleportme: TeleportMe is disabled\n", type("Alice teleportme"));
		assertFalse(CONFIG.exists());
	}

	@Test
	void stopDisables() throws Exception {
		start(true);
		server.stop();
		assertEquals("[INFO] TeleportMe disabled!\n", type());
	}

	@Test
	void consoleIsRefused() throws Exception {
		start(true);
		assertEquals("[console] The console cannot use TeleportMe!\n", type("console teleportme"));
	}

	@Test
	void teleportMovesChargesAndTellsDistance() throws Exception {
		start(true);
		String text = type("Alice teleportme");
		// Both coordinates must be digits only, so non-negative, and the height must be the
		// surface at 64.
		Matcher moved = find(text, "teleport Alice world (\\d+) 64 (\\d+)\n");
		int x = Integer.parseInt(moved.group(1));
		int z = Integer.parseInt(moved.group(2));
		assertTrue(x < 5000 && z < 5000, text);
		// The distance is measured from the spawn at x 0, z 0 at the same height and truncated, so
		// x=300, z=400 gives 500. The trailing usage line appears only when onCommand returns
		// false.
		assertEquals("withdraw Alice 10.0 -> 990.0\nteleport Alice world " + x + " 64 " + z + "\nsound Alice ENTITY_ENDERMEN_TELEPORT\n"
				+ "[Alice] You have been teleported " + (int) Math.sqrt(x * x + z * z) + " blocks away for $10!\n[Alice] /teleportme [player]\n", text);
	}

	@Test
	void cooldownTellsSecondsLeft() throws Exception {
		start(true);
		type("Alice teleportme");
		// The anchors demand that this message is the only output; 59 allows for a second passing
		// between the two calls.
		find(type("Alice teleportme"), "^\\[Alice\\] You can't use that command for another (60|59) seconds!\n$");
	}

	@Test
	void notEnoughMoneyNeitherMovesNorStartsCooldown() throws Exception {
		start(true);
		// An identical second refusal shows that the first started no cooldown.
		assertEquals("[Dave] You do not have enough money!\n".repeat(2), type("Dave teleportme", "Dave teleportme"));
	}

	@Test
	void oneTimeTeleportsOnce() throws Exception {
		start(true);
		find(type("Carol teleportme"), "withdraw Carol 10.0 -> 90.0\nteleport Carol world");
		// The pattern "used?" accepts both "use" and "used".
		find(type("Carol teleportme"), "^\\[Carol\\] You have already used? this command!\n$");
	}

	@Test
	void noPermissionIsRefused() throws Exception {
		start(true);
		assertEquals("[nether] You do not have access to this command!\n", type("nether teleportme"));
	}

	@Test
	void teleportOtherMovesTargetAndChargesSender() throws Exception {
		start(true);
		String text = type("Alice teleportme Bob");
		find(text, "withdraw Alice 20.0 -> 980.0\nteleport Bob world \\d+ 64 \\d+\nsound Bob");
		find(text, "\\[Bob\\] You have been teleported \\d+ blocks away by Alice.*\\$20!\n");
		find(text, "\\[Alice\\] Bob has been teleported \\d+ blocks away");
		// Teleporting Bob also started Alice's own cooldown.
		find(type("Alice teleportme"), "You can't use that command for another");
	}

	@Test
	void teleportOtherRefusals() throws Exception {
		start(true);
		// None of these four lines may move Alice or charge anyone.
		String text = type("Alice teleportme Bob Carol", "Alice teleportme Zed", "Bob teleportme Alice", "Alice teleportme Alice");
		find(text, "\\[Alice\\] To much arguments!\n");
		find(text, "\\[Alice\\] Zed is not online!\n");
		find(text, "\\[Bob\\] You do not have access to this command!\n");
		find(text, "\\[Alice\\] You cannot teleport yourself with this command! Try /teleportme!\n");
		assertFalse(text.contains("teleport Alice") || text.contains("withdraw"), text);
	}

	@Test
	void editedSettingsTakeEffectAtNextUse() throws Exception {
		start(true);
		type("Alice teleportme");
		Files.writeString(CONFIG.toPath(), "CorX: 1\nCorZ: 1\nCooldownTime: 0\nPricePerTeleport: 5\n");
		String text = type("Alice teleportme");
		// CorX and CorZ of 1 leave 0 as the only coordinate. CooldownTime 0 lets this second use
		// through at once, and 990 minus the new price of 5 gives 985.
		assertTrue(text.startsWith("withdraw Alice 5.0 -> 985.0\nteleport Alice world 0 64 0\n"), text);
		find(text, "for \\$10!");
	}
}

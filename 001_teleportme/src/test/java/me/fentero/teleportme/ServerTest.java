package me.fentero.teleportme;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.yaml.snakeyaml.Yaml;

/**
 * Starts the part on the stand-in server with stubs/server.yml and a fresh plugins/ folder, and types
 * command lines as players would.
 */
abstract class ServerTest {
	static final File CONFIG = new File("plugins/TeleportMe/config.yml");
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	@BeforeEach
	void freshDataFolder() {
		CONFIG.delete();
		CONFIG.getParentFile().delete();
		CONFIG.getParentFile().getParentFile().delete();
	}

	String start(boolean vault) throws Exception {
		Map<String, Object> settings;
		try (FileReader reader = new FileReader("../stubs/server.yml")) {
			settings = new Yaml().load(reader);
		}
		settings.put("vault", vault);
		server = new Server(settings, new PrintStream(out, true));
		server.load(getClass().getClassLoader());
		return type();
	}

	/**
	 * Returns all that was printed since the last call.
	 */
	String type(String... lines) {
		for (String line : lines) {
			server.command(line);
		}
		String text = out.toString();
		out.reset();
		return text;
	}

	static Matcher find(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		assertTrue(matcher.find(), text);
		return matcher;
	}
}

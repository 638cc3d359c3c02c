/*
 * Stand-in for the Bukkit server, which no registry here serves. It does the host's part and no more: it
 * builds the worlds and players of a server.yml, gives plug-ins Vault's economy when that file says so,
 * loads each plug-in jar by its plugin.yml, runs the commands typed on standard input as
 * "<player or console> <command> [args...]" and prints what players are told, moved, played and charged.
 *
 * Start: java -jar stubs/target/stubs-1.0.jar stubs/server.yml <plug-in jar>...
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final Logger logger = Logger.getAnonymousLogger();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();

	@SuppressWarnings("unchecked")
	public Server(Map<String, Object> settings, PrintStream out) {
		this.out = out;
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		((Map<String, Integer>) settings.get("worlds")).forEach((name, height) -> worlds.put(name, new World(name, height)));
		Map<String, Double> balances = new HashMap<>();
		((Map<String, Map<String, Object>>) settings.get("players")).forEach((name, player) -> {
			World world = worlds.get(player.get("world"));
			players.put(name, new Player(name, new Location(world, 0, world.getHighestBlockYAt(0, 0), 0), (List<String>) player.get("permissions")));
			balances.put(name, ((Number) player.get("balance")).doubleValue());
		});
		if (Boolean.TRUE.equals(settings.get("vault"))) {
			pluginManager.addPlugin("Vault", new Plugin() {
			});
			servicesManager.register(Economy.class, new Economy(balances));
		}
		// Each new Server replaces the last one in this stub, so every test gets its own; Bukkit's
		// setServer throws once a server is set.
		Bukkit.setServer(this);
	}

	/**
	 * Builds the main class that the loader's plugin.yml names, and enables it.
	 */
	public void load(ClassLoader loader) throws ReflectiveOperationException {
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(new PluginDescriptionFile(loader).getMain()).getDeclaredConstructor().newInstance();
		pluginManager.addPlugin(plugin.getDescription().getName(), plugin);
		plugin.getDescription().getCommands().keySet().forEach(name -> commands.put(name.toLowerCase(), plugin));
		plugins.add(plugin);
		plugin.setEnabled(true);
	}

	/**
	 * Runs one typed line: "<player or console> <command> [args...]".
	 */
	public void command(String line) {
		String[] words = line.trim().split("\\s+");
		if (words.length < 2) {
			return;
		}
		CommandSender sender = words[0].equalsIgnoreCase("console") ? new CommandSender("console") : players.get(words[0]);
		String name = words[1].toLowerCase();
		JavaPlugin plugin = commands.get(name);
		if (sender == null) {
			print(words[0] + " is not online");
		} else if (plugin == null) {
			sender.sendMessage("Unknown command: " + words[1]);
		} else if (!plugin.isEnabled()) {
			sender.sendMessage(words[1] + ": " + plugin.getDescription().getName() + " is disabled");
		} else if (!plugin.onCommand(sender, new Command(name), words[1], Arrays.copyOfRange(words, 2, words.length))) {
			sender.sendMessage(String.valueOf(plugin.getDescription().getCommands().get(name).get("usage")).replace("<command>", words[1]));
		}
	}

	public void stop() {
		plugins.forEach(plugin -> plugin.setEnabled(false));
	}

	public void print(String text) {
		out.println(text);
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	/**
	 * This stub does an exact, case-sensitive lookup; Bukkit's getPlayer also matches a name
	 * ignoring case or by its start.
	 */
	public Player getPlayer(String name) {
		return players.get(name);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public static void main(String[] args) throws Exception {
		Server server;
		try (FileReader settings = new FileReader(args[0])) {
			server = new Server(new Yaml().load(settings), System.out);
		}
		for (int i = 1; i < args.length; i++) {
			server.load(new URLClassLoader(new URL[] {new File(args[i]).toURI().toURL()}, Server.class.getClassLoader()));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			server.command(line);
		}
		server.stop();
	}
}

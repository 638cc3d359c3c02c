// Stand-in for the Bukkit API, which no registry here serves: a plug-in described by the plugin.yml beside its class.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private final PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader());
	private final FileConfiguration config = new FileConfiguration(new File("plugins/" + description.getName(), "config.yml"),
			getClass().getClassLoader().getResourceAsStream("config.yml"));
	private boolean enabled;

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	/**
	 * The file is read again at each call, so that an edit of config.yml takes effect at its next use.
	 */
	public FileConfiguration getConfig() {
		config.reload();
		return config;
	}

	public void saveConfig() {
		config.save();
	}

	public Logger getLogger() {
		return getServer().getLogger();
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}
}

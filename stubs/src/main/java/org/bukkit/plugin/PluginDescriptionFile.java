// Stand-in for the Bukkit API, which no registry here serves: the plugin.yml of a plug-in's class loader.
package org.bukkit.plugin;

import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> yaml;

	public PluginDescriptionFile(ClassLoader loader) {
		yaml = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yaml.get("commands");
	}
}

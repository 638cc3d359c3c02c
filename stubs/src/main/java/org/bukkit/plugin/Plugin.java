// Stand-in for the Bukkit API, which no registry here serves: what the plug-in manager holds.
package org.bukkit.plugin;

public interface Plugin {
}

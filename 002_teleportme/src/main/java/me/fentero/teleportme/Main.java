/*
 * A Bukkit plugin that charges players through a Vault economy to teleport to a random surface
 * point, either themselves or another online player. onEnable finds the Economy service and stores
 * it in the static econ field, which every withdrawal in onCommand uses, so commands work only
 * once that lookup succeeds. onCommand checks permissions in order: players with teleport.onetime
 * but without teleport.me get one paid jump, tracked in cooldownsOT, while teleport.me holders
 * face a per-player cooldown in cooldowns and may name another player to move. Prices, coordinate
 * ranges and the cooldown length come from the plugin config.
 */
package me.fentero.teleportme;

import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {
	/**
	 * Maps a player name to the System.currentTimeMillis() of that player's last paid teleport,
	 * which is checked against CooldownTime. Entries live only in memory, and nothing here removes
	 * them.
	 */
	public HashMap<String, Long> cooldowns = new HashMap<>();
	/**
	 * Same shape as cooldowns but for the one-time permission; an entry blocks that player from
	 * the one-time path for as long as the plugin stays loaded.
	 */
	public HashMap<String, Long> cooldownsOT = new HashMap<>();
	public static Economy econ = null;
	@Override
    public void onEnable() {
		Bukkit.getServer().getLogger().info("TeleportMe enabled!");
		// Vault must be found before the config is touched; on failure the plugin disables itself
		// and returns, so no defaults are written.
		if (!setupEconomy() ) {
            getLogger().severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
		getConfig();
		// copyDefaults(true) merges the bundled defaults into the loaded config, and saveConfig
		// then writes the merged result, so missing keys appear in the file.
		getConfig().options().copyDefaults(true);
		getConfig();
		saveConfig();
	}
 
	@Override
    public void onDisable() {
		Bukkit.getServer().getLogger().info("TeleportMe disabled!");
		getConfig().getInt("saved-time");
		
	}
	/**
	 * Returns true only when the Vault plugin is loaded and a provider is registered for Economy;
	 * both checks are needed because Vault can be present without any economy registering.
	 */
	private boolean setupEconomy()
    {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
	/**
	 * Read once when the plugin object is built, not on each command; these only pick the message
	 * wording, while the amounts actually withdrawn are re-read from config on each call.
	 */
	int PPT = getConfig().getInt("PricePerTeleport");
	int PPTO = getConfig().getInt("PricePerTeleportOther");
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(!(sender instanceof Player)){
            sender.sendMessage(ChatColor.RED + "The console cannot use " + ChatColor.BOLD + "TeleportMe" + ChatColor.RED + "!");
            return true;
        }
		if (cmd.getName().equalsIgnoreCase("TeleportMe")) {
			Player player = (Player) sender;
			
			// Random coordinates in [0, CorX) and [0, CorZ), truncated toward zero; with CorX 5000
			// and Math.random() 0.4321, x = 2160. They are drawn before any checks, so whichever
			// branch runs uses the same point.
			int x = (int) (Math.random() * getConfig().getInt("CorX"));
			int z = (int) (Math.random() * getConfig().getInt("CorZ"));
			int cooldownTimeOT = 1000000000;
			if (!player.hasPermission("teleport.me")){
				if (player.hasPermission("teleport.onetime")){
					if (cooldownsOT.containsKey(sender.getName())){
						// Stored millis become seconds before the window is added, so the window
						// of 1,000,000,000 seconds keeps the result positive; in either case the
						// method returns true, so a recorded player never reaches the one-time
						// teleport again.
						long secondsLeftOT = ((cooldownsOT.get(sender.getName()) / 1000) + cooldownTimeOT) - (System.currentTimeMillis() / 1000);
						if (secondsLeftOT > 0){
							sender.sendMessage(ChatColor.RED + "You have already use this command!");
						}
						
						return true;
					}
					
					// The one-time path handles only a bare command; with arguments, or after a
					// failed payment, execution falls through to the regular checks below, where
					// the player stops at the cooldown or teleport.me check.
					if (args.length == 0) {
						EconomyResponse r = econ.withdrawPlayer(sender.getName(), getConfig().getInt("PricePerTeleport"));
						if (r.transactionSuccess()) {
							Location oriLoc = player.getLocation();
							// getHighestBlockYAt gives the surface height of the chosen column, so
							// the player lands on top of the terrain rather than inside it.
							int y = player.getWorld().getHighestBlockYAt(x, z);
							// Recorded only after a successful withdrawal, so a player who could
							// not pay may try again.
							cooldownsOT.put(player.getName(), System.currentTimeMillis());
							Location telLoc = new Location(player.getWorld(), x, y, z);
							player.teleport(telLoc);
							player.playSound(player.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 10F, 1F);
							if (PPT == 0) {
								player.sendMessage(ChatColor.GREEN + "You have been teleported "
										+ ChatColor.GRAY + (int) telLoc.distance(oriLoc)
										+ ChatColor.GREEN + " blocks away!");
							} else {
								player.sendMessage(ChatColor.GREEN + "You have been teleported "
										+ ChatColor.GRAY + (int) telLoc.distance(oriLoc)
										+ ChatColor.GREEN
										+ " blocks away for " + ChatColor.GRAY
										+ "$" + PPT + ChatColor.GREEN + "!");
							}
							return false;
						} else {
							sender.sendMessage(ChatColor.RED + "You do not have enough money!");
						}
					}
				} else {
					player.sendMessage(ChatColor.RED + "You do not have access to this command!");
					return true;
				}
			}
			
			// CooldownTime is in seconds. Example: a last use stored at 90,000 ms is 90 s; with
			// CooldownTime 60 and the clock at 120,000 ms (120 s), secondsLeft is 90 + 60 - 120 =
			// 30 and the command is refused.
			int cooldownTime = getConfig().getInt("CooldownTime");
	        saveConfig();
	        if (cooldowns.containsKey(sender.getName())) {
	            long secondsLeft = ((cooldowns.get(sender.getName()) / 1000) + cooldownTime) - (System.currentTimeMillis() / 1000);
	            if (secondsLeft > 0) {
	               sender.sendMessage(ChatColor.RED + "You can't use that command for another " + ChatColor.GRAY + secondsLeft
	                       + ChatColor.RED + " seconds!");
	               return true;
	            }
	        }
			
			// Reached by teleport.me holders and by one-time players whose paid jump did not
			// happen; only the former go on.
			if (!player.hasPermission("teleport.me")){
				player.sendMessage(ChatColor.RED + "You do not have access to this command!");
				return true;
			}
			
			if (args.length == 0) {
				EconomyResponse r = econ.withdrawPlayer(sender.getName(), getConfig().getInt("PricePerTeleport"));
				if (r.transactionSuccess()) {
					Location oriLoc = player.getLocation();
					int y = player.getWorld().getHighestBlockYAt(x, z);
					// The cooldown starts only when the payment succeeded.
					cooldowns.put(player.getName(), System.currentTimeMillis());
					Location telLoc = new Location(player.getWorld(), x, y, z);
					player.teleport(telLoc);
					player.playSound(player.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 10F, 1F);
					if (PPT == 0) {
						player.sendMessage(ChatColor.GREEN + "You have been teleported "
								+ ChatColor.GRAY + (int) telLoc.distance(oriLoc)
								+ ChatColor.GREEN + " blocks away!");
					} else {
						player.sendMessage(ChatColor.GREEN + "You have been teleported "
								+ ChatColor.GRAY + (int) telLoc.distance(oriLoc)
								+ ChatColor.GREEN
								+ " blocks away for " + ChatColor.GRAY
								+ "$" + PPT + ChatColor.GREEN + "!");
					}
					return false;
				} else {
					sender.sendMessage(ChatColor.RED + "You do not have enough money!");
					return true;
				}
			}
			// args[0] is read here as an online player name, and further down the same string is
			// also tried as a world name.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if (args.length >= 1) {
				if (args.length > 1){
					player.sendMessage(ChatColor.RED + "To much arguments!");
					return true;
				}
				if (target == null) {
					player.sendMessage(ChatColor.RED + args[0] + " is not online!");
					return true;
				}
				// This sends only a message and does not return, so execution continues with the
				// player target found above.
				if (getServer().getWorld(args[0]) == null) {
					player.sendMessage(ChatColor.RED + args[0] + " is not a valid world!");
				}
				if (!player.hasPermission("teleport.other")){
					player.sendMessage(ChatColor.RED + "You do not have access to this command!");
					return true;
				}
				// Compares names, so naming yourself is refused; the bare command is how players
				// move themselves.
				if (target.getName().equals(player.getName())){
					player.sendMessage(ChatColor.RED + "You cannot teleport yourself with this command! Try " + ChatColor.GRAY + "/teleportme" + ChatColor.RED + "!");
					return true;
				}
			
				if (args.length == 1) {
					if (target != null) {
						// The sender pays PricePerTeleportOther and the sender's own cooldown
						// entry is set, not the target's; the target lands in the world it is
						// already in.
						EconomyResponse r = econ.withdrawPlayer(sender.getName(), getConfig().getInt("PricePerTeleportOther"));
						if (r.transactionSuccess()) {
							Location oriLoc = target.getLocation();
							int y = target.getWorld().getHighestBlockYAt(x, z);
							cooldowns.put(player.getName(), System.currentTimeMillis());
							Location telLoc = new Location(target.getWorld(), x, y, z);
							target.teleport(telLoc);
							target.playSound(target.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 10F, 1F);
							if (PPTO == 0) {
								target.sendMessage(ChatColor.GREEN + "You have been teleported "
										+ ChatColor.GRAY + (int) telLoc.distance(oriLoc)
										+ ChatColor.GREEN + " blocks away by " + ChatColor.GRAY + 
										sender.getName() + ChatColor.GREEN + "!");
							} else {
								target.sendMessage(ChatColor.GREEN + "You have been teleported "
										+ ChatColor.GRAY + (int) telLoc.distance(oriLoc)
										+ ChatColor.GREEN + " blocks away by " + ChatColor.GRAY + 
										sender.getName() + ChatColor.GREEN + "for " + ChatColor.GRAY
										+ "$" + PPTO + ChatColor.GREEN + "!");
							}
							player.sendMessage(ChatColor.GRAY + target.getName() + ChatColor.GREEN
									+ " has been teleported " + ChatColor.GRAY
									+ (int) telLoc.distance(oriLoc) + ChatColor.GREEN + " blocks away by!");
						} else {
							player.sendMessage(ChatColor.RED + "You do not have enough money!");
						}
					}
					// When args[0] names both an online player and a world, this block runs after
					// the one above: a second withdrawal is taken and the target is moved again,
					// into that world at the same x and z.
					World OtherWorld = getServer().getWorld(args[0]);
					if (getServer().getWorld(args[0]) != null) {
						
							EconomyResponse r = econ.withdrawPlayer(sender.getName(), getConfig().getInt("PricePerTeleportOther"));
							if (r.transactionSuccess()) {
								Location oriLoc = target.getLocation();
								int y = OtherWorld.getHighestBlockYAt(x, z);
								cooldowns.put(player.getName(), System.currentTimeMillis());
								Location telLoc = new Location(OtherWorld, x, y, z);
								target.teleport(telLoc);
								target.playSound(target.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 10F, 1F);
								if (PPTO == 0) {
									target.sendMessage(ChatColor.GREEN + "You have been teleported "
											+ ChatColor.GRAY + (int) telLoc.distance(oriLoc)
											+ ChatColor.GREEN + " blocks away in world " + ChatColor.GRAY 
											+ OtherWorld + ChatColor.GREEN + "!");
								} else {
									target.sendMessage(ChatColor.GREEN + "You have been teleported "
											+ ChatColor.GRAY + (int) telLoc.distance(oriLoc)
											+ ChatColor.GREEN + " blocks away in world " + ChatColor.GRAY 
											+ OtherWorld + ChatColor.GREEN + "for " + ChatColor.GRAY + "$" + PPTO
											+ ChatColor.GREEN + "!");
								}
								
							} else {
								player.sendMessage(ChatColor.RED + "You do not have enough money!");
							}	
						return true;
					}
				}
			}
		}
		// Reached for other command names and for any path that did not return earlier.
		return false; 
	
	}
}

/*
 * Bukkit plugin that, on the TeleportMe command, teleports the sending player, or another online
 * player named as the only argument, to a random surface spot in that player's world after
 * charging the sender through Vault's economy. onEnable must find a Vault economy provider, which
 * it stores in the static econ field that onCommand uses for every withdrawal. The shared
 * cooldowns map records when each sender last paid for a teleport and gates later uses. Players
 * who hold only the one-time permission are refused as soon as they have any entry. Prices,
 * coordinate ranges and the cooldown length come from the plugin config.
 */
package me.fentero.teleportme;

import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener{

	/**
	 * Maps a sender's name to the System.currentTimeMillis() value of their last successful paid
	 * teleport. Both the self-teleport path and the teleport-other path write the sender's entry
	 * here, so either one starts the cooldown.
	 */
	public HashMap<String, Long> cooldowns = new HashMap<>();
	public HashMap<String, Long> cooldownsOT = new HashMap<>();
	
	public static Economy econ = null;
	
	public void onEnable() {
		Bukkit.getServer().getLogger().info("TeleportMe enabled!");
		// Without an economy provider the plugin disables itself and returns before the config is
		// touched, since every teleport needs econ.
		if (!setupEconomy()) {
            getLogger().severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
		getConfig();
	    // copyDefaults followed by saveConfig writes any missing default keys into the config file
	    // on disk.
	    getConfig().options().copyDefaults(true);
	    getConfig();
	    saveConfig();
	}

	public void onDisable() {
		Bukkit.getServer().getLogger().info("TeleportMe disabled!");
	}
	
	/**
	 * Succeeds only when the Vault plugin is loaded and some plugin has registered an Economy
	 * service with a non-null provider.
	 */
	private boolean setupEconomy() {
		if (getServer().getPluginManager().getPlugin("Vault") == null) {
		      return false;
		    }
		    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
		    if (rsp == null) {
		      return false;
		    }
		    econ = rsp.getProvider();
		    if (econ != null)
		    {
		      return true;
			}
		    return false;
	  }

	  /**
	   * These are read once, when the plugin object is created, and only choose the wording of the
	   * success messages. The amount actually withdrawn is read from the config again on every
	   * command.
	   */
	  int PPT = getConfig().getInt("PricePerTeleport");
	  int PPTO = getConfig().getInt("PricePerTeleportOther");
	  
	  public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
	    if (!(sender instanceof Player)) {
	      sender.sendMessage(ChatColor.RED + "The console cannot use " + ChatColor.BOLD + "TeleportMe" + ChatColor.RED + "!");
	      return true;
	    }
	    if (cmd.getName().equalsIgnoreCase("TeleportMe"))
	    {
	      Player player = (Player)sender;
	      
	      // Picks a value from 0 up to, but not including, the configured bound. With CorX 1000
	      // and Math.random() 0.4567, x is 456.
	      int x = (int)(Math.random() * getConfig().getInt("CorX"));
	      int z = (int)(Math.random() * getConfig().getInt("CorZ"));
	      
	      // Cooldown long enough that the one-time permission can effectively be used only once
	      int cooldownTimeOT = 1000000000;
	      // A player without teleport.me gets in only through teleport.onetime. For such a player,
	      // any existing cooldowns entry ends the command, whatever the time left.
	      if (!(player.hasPermission("teleport.me")))
	      {
	        if (!(player.hasPermission("teleport.onetime")))
	        {
	          player.sendMessage(ChatColor.RED + "You do not have access to this command!"); return true;
	        }
	        if (this.cooldowns.containsKey(sender.getName()))
	        {
	          // Seconds left are the stored time in seconds plus the cooldown, minus the current
	          // time in seconds. A stamp of 1,000,000 ms with a 30 s cooldown checked at 1,010,000
	          // ms gives 1000 + 30 − 1010 = 20.
	          long secondsLeftOT = (this.cooldowns.get(sender.getName()) / 1000L + cooldownTimeOT - System.currentTimeMillis() / 1000L);
	          if (secondsLeftOT > 0L) {
	            sender.sendMessage(ChatColor.RED + "You have already used this command!");
	          }
	          return true;
	        }
	        if (args.length == 0)
	        {
	          EconomyResponse r = econ.withdrawPlayer(sender.getName(), getConfig().getInt("PricePerTeleport"));
	          if(r.transactionSuccess()){
	          Location oriLoc = player.getLocation();
	          // The y value is the highest block in the chosen column, so the player lands on the
	          // surface rather than inside the ground.
	          int y = player.getWorld().getHighestBlockYAt(x, z);
	          this.cooldowns.put(player.getName(), System.currentTimeMillis());
	          Location telLoc = new Location(player.getWorld(), x, y, z);
		      player.teleport(telLoc);
		      player.playSound(player.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 10.0F, 1.0F);
		      if(PPT == 0){
		    	 player.sendMessage(ChatColor.GREEN + "You have been teleported " + ChatColor.GRAY + (int)telLoc.distance(oriLoc) + ChatColor.GREEN + " blocks away!");
		      }else{
		    	 player.sendMessage(ChatColor.GREEN + "You have been teleported " + ChatColor.GRAY + (int)telLoc.distance(oriLoc) + ChatColor.GREEN + " blocks away for " + ChatColor.GRAY + "$"+PPT + ChatColor.GREEN + "!");
		      }
	        // In Bukkit, returning false makes the server also send the command's usage text.
	        return false;
	          }else{
	    	  sender.sendMessage(ChatColor.RED + "You do not have enough money!");
	          }
	        }
	      }
	      int cooldownTime = getConfig().getInt("CooldownTime");
	      
	      saveConfig();
	      if (this.cooldowns.containsKey(sender.getName()))
	      {
	        // Uses the same arithmetic as the one-time check, with the CooldownTime value from the
	        // config.
	        long secondsLeft = (this.cooldowns.get(sender.getName()) / 1000L + cooldownTime - System.currentTimeMillis() / 1000L);
	        if (secondsLeft > 0L)
	        {
	          sender.sendMessage(ChatColor.RED + "You can't use that command for another " + ChatColor.GRAY + secondsLeft + ChatColor.RED + " seconds!"); return true;
	        }
	      }
	      // The cooldown is checked before this permission, so a player who lacks teleport.me but
	      // has a recent entry sees the cooldown message.
	      if (!(player.hasPermission("teleport.me")))
	      {
	        player.sendMessage(ChatColor.RED + "You do not have access to this command!");
	        return true;
	      }
	      if (args.length == 0)
	      {
	    	  EconomyResponse r = econ.withdrawPlayer(sender.getName(), getConfig().getInt("PricePerTeleport"));
	          if(r.transactionSuccess()){
	          Location oriLoc = player.getLocation();
	          int y = player.getWorld().getHighestBlockYAt(x, z);
	         this.cooldowns.put(player.getName(), System.currentTimeMillis());
	          Location telLoc = new Location(player.getWorld(), x, y, z);
		      player.teleport(telLoc);
		      player.playSound(player.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 10.0F, 1.0F);
		      if(PPT == 0){
		    	  	 player.sendMessage(ChatColor.GREEN + "You have been teleported " + ChatColor.GRAY + (int)telLoc.distance(oriLoc) + ChatColor.GREEN + " blocks away!");
			      }else{
			    	 player.sendMessage(ChatColor.GREEN + "You have been teleported " + ChatColor.GRAY + (int)telLoc.distance(oriLoc) + ChatColor.GREEN + " blocks away for " + ChatColor.GRAY + "$"+PPT + ChatColor.GREEN + "!");
			      }
	        return false;
	          }else{
	    	  sender.sendMessage(ChatColor.RED + "You do not have enough money!");
	    	  return true;
	          }
	      }
	      // Looks up an online player by name. A null result means the named player is not online.
	      // The lookup runs before the argument count is checked.
	      Player target = Bukkit.getServer().getPlayer(args[0]);
	      if (args.length > 1)
	      {
	        player.sendMessage(ChatColor.RED + "To much arguments!");
	        return true;
	      }
	      if (target == null)
	      {
	        player.sendMessage(ChatColor.RED + args[0] + " is not online!");
	        return true;
	      }
	      if (!(player.hasPermission("teleport.other")))
	      {
	        player.sendMessage(ChatColor.RED + "You do not have access to this command!");
	        return true;
	      }
	      // Compares the sender's and target's names to stop a player sending themselves through
	      // the teleport-other path.
	      if(target.getName() == player.getName()){
	    	  player.sendMessage(ChatColor.RED + "You cannot teleport yourself with this command! Try " + ChatColor.GRAY + "/teleportme" + ChatColor.RED + "!");
	    	  return true;
	      }
	      if (args.length == 1)
	      {
	    	  // The sender pays PricePerTeleportOther, and the new spot is computed in the
	    	  // target's world. The cooldown entry is stored under the sender's name, not the
	    	  // target's.
	    	  EconomyResponse r = econ.withdrawPlayer(sender.getName(), getConfig().getInt("PricePerTeleportOther"));
	          if(r.transactionSuccess()){
	          Location oriLoc = target.getLocation();
	          int y = target.getWorld().getHighestBlockYAt(x, z);
	          this.cooldowns.put(player.getName(), System.currentTimeMillis());
	          Location telLoc = new Location(target.getWorld(), x, y, z);
		      target.teleport(telLoc);
		      target.playSound(target.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 10.0F, 1.0F);
		      if(PPTO == 0){
		    	  target.sendMessage(ChatColor.GREEN + "You have been teleported " + ChatColor.GRAY + (int)telLoc.distance(oriLoc) + ChatColor.GREEN + " blocks away by " + ChatColor.GRAY + sender.getName() + ChatColor.GREEN + "!");
		      }else{
		    	  target.sendMessage(ChatColor.GREEN + "You have been teleported " + ChatColor.GRAY + (int)telLoc.distance(oriLoc) + ChatColor.GREEN + " blocks away by " + ChatColor.GRAY + sender.getName() + ChatColor.GREEN + "for " + ChatColor.GRAY + "$"+PPTO + ChatColor.GREEN + "!");
		      }
		      player.sendMessage(ChatColor.GRAY + target.getName() + ChatColor.GREEN + " has been teleported " + ChatColor.GRAY + (int)telLoc.distance(oriLoc) + ChatColor.GREEN + " blocks away by!");       
	          }else{
	    	  player.sendMessage(ChatColor.RED + "You do not have enough money!");
	          }
	        
	      }
	    }
	    return false;
	  }
}

// Stand-in for Vault's API, which no registry here serves: an economy over the server's player balances.
package net.milkbowl.vault.economy;

import java.util.Map;

import org.bukkit.Bukkit;

public class Economy {
	private final Map<String, Double> balances;

	public Economy(Map<String, Double> balances) {
		this.balances = balances;
	}

	public EconomyResponse withdrawPlayer(String playerName, double amount) {
		double balance = balances.getOrDefault(playerName, 0.0);
		if (balance < amount) {
			return new EconomyResponse(false);
		}
		balances.put(playerName, balance - amount);
		Bukkit.getServer().print("withdraw " + playerName + " " + amount + " -> " + (balance - amount));
		return new EconomyResponse(true);
	}
}

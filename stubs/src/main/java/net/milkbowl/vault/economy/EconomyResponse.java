// Stand-in for Vault's API, which no registry here serves: only the members TeleportMe calls.
package net.milkbowl.vault.economy;

public class EconomyResponse {
	private final boolean success;

	public EconomyResponse(boolean success) {
		this.success = success;
	}

	public boolean transactionSuccess() {
		return success;
	}
}

package io.github.ralnorix.WildcardPolyfill;

import org.bukkit.Bukkit;

/**
 * Real servers carry their version in the package of their implementation, so it is read from
 * the running server's class.
 */
public class CraftBukkitInterface {
	private static String cbPackage;

	public CraftBukkitInterface() {
		cbPackage = Bukkit.getServer().getClass().getPackage().getName();
	}

	public static String getCBClassName(String name) {
		return cbPackage + "." + name;
	}
}

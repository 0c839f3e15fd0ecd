/* Stand-in for the server: it loads the plugin that plugin.yml names and runs console lines. */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.craftbukkit.entity.CraftHumanEntity;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer implements Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, CraftHumanEntity> players = new LinkedHashMap<>();
	private final JavaPlugin plugin;

	public CraftServer() throws IOException, ReflectiveOperationException {
		Bukkit.setServer(this);
		Properties yml = new Properties();
		// plugin.yml is read as Java properties and only main is used, whereas Bukkit parses it as
		// YAML through its plugin loader.
		yml.load(getClass().getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(yml.getProperty("main")).getDeclaredConstructor().newInstance();
	}

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer();
		server.plugin.onEnable();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
			try {
				String out = server.command(line);
				if (out != null) {
					System.out.println(out);
				}
			} catch (RuntimeException e) {
				System.out.println("cannot run: " + line);
			}
		}
		server.plugin.onDisable();
	}

	/** Runs one console line and returns what it prints, or null. */
	public String command(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split("\\s+");
		CraftHumanEntity player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			player = new CraftHumanEntity(words[1]);
			players.put(words[1], player);
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return null;
		case "perm":
			player.addAttachment(plugin, words[2], Boolean.parseBoolean(words[3]));
			return null;
		case "check":
			return words[1] + " " + words[2] + ": " + player.hasPermission(words[2]);
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(words[1]);
			return null;
		case "reload":
			// Disables and re-enables the same plugin instance, while CraftBukkit's reload loads
			// new plugin instances.
			plugin.onDisable();
			plugin.onEnable();
			return null;
		default:
			throw new IllegalArgumentException(line);
		}
	}

	public JavaPlugin getPlugin() {
		return plugin;
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public Collection<CraftHumanEntity> getOnlinePlayers() {
		return players.values();
	}
}

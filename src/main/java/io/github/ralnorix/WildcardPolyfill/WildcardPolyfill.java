/*
 * Swaps each online player's permissible for a PolyPermissible when the plugin starts or a player
 * joins, and swaps the original back when the plugin stops or the player quits. Injection and
 * removal both walk a fixed list of server-specific injectors in order and stop at the first
 * applicable one that succeeds. The replaced permissible is kept inside the PolyPermissible so
 * that removal can restore it.
 */
package io.github.ralnorix.WildcardPolyfill;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permissible;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * WildcardPolyfill - injects a wildcard-aware permissible into every online player.
 */
public final class WildcardPolyfill extends JavaPlugin implements Listener {
	/**
	 * Tried in array order; isApplicable decides which entries are used for a given player.
	 */
	private static final PermissibleInjector[] INJECTORS;

	static {
		new CraftBukkitInterface();
		INJECTORS = new PermissibleInjector[] {
			new PermissibleInjector.ClassPresencePermissibleInjector("net.glowstone.entity.GlowHumanEntity", "permissions", true),

			new PermissibleInjector.ClassPresencePermissibleInjector("org.getspout.server.entity.SpoutHumanEntity", "permissions", true),

			new PermissibleInjector.ClassNameRegexPermissibleInjector("org.getspout.spout.player.SpoutCraftPlayer", "perm", false, "org\\.getspout\\.spout\\.player\\.SpoutCraftPlayer"),
			new PermissibleInjector.ClassPresencePermissibleInjector(CraftBukkitInterface.getCBClassName("entity.CraftHumanEntity"), "perm", true)
		};
	}
	
    @Override
    public void onEnable() {
		getLogger().info("onEnable has been invoked");
		// Listener registration comes before injecting the players already online, so players who
		// join later are injected too.
		getServer().getPluginManager().registerEvents(this, this);
		injectAllPermissibles();
    }

    @Override
    public void onDisable() {
		getLogger().info("onDisable has been invoked");
		uninjectAllPermissibles();
    }
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		injectPermissible(event.getPlayer());
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		uninjectPermissible(event.getPlayer());
	}

	
	public void injectPermissible(Player player) {
		try {
			PolyPermissible permissible = new PolyPermissible(player, this);
			boolean success = false;
			boolean found = false;
			for (PermissibleInjector injector : INJECTORS) {
				if (!injector.isApplicable(player)) {
					continue;
				}
				found = true;
				// inject returns the permissible it replaced, or null when it could not swap. A
				// non-null result is stored as the delegate for forwarding and later restoration.
				Permissible oldPerm = injector.inject(player, permissible);
				if (oldPerm != null) {
					permissible.setPreviousPermissible(oldPerm);
					success = true;
					break;
				}
			}
			if (!found) {
				getLogger().warning("No Permissible injector found for your server implementation!");
			} else if (!success) {
				getLogger().warning(String.format("Unable to inject PermPolyfill's permissible for %s", player.getName()));
			}

			// Runs even when injection failed; PolyPermissible skips recalculation while it has no
			// delegate.
			permissible.recalculatePermissions();

			if ( success ) {
				getLogger().info(String.format("Permissions handler for %s successfully injected", player.getName()));
			}
			
		} catch (Throwable e) {
			getLogger().info(String.format("Unable to inject permissible for %s\n%s", player.getName(), e));
			e.printStackTrace(System.out);
		}
	}
	
	private void injectAllPermissibles() {
        Collection<? extends Player> players = getServer().getOnlinePlayers();
        for (Player player : players) {
            injectPermissible(player);
        }
	}
	
	private void uninjectPermissible(Player player) {
		try {
			boolean success = false;
			for (PermissibleInjector injector : INJECTORS) {
				if (!injector.isApplicable(player)) {
					continue;
				}

				Permissible polyPerm = injector.getPermissible(player);
				// A permissible that is not a PolyPermissible means there is nothing to undo, and
				// that counts as success.
				if (!(polyPerm instanceof PolyPermissible)) {
					success = true;
					break;
				}
				// Reinstalls the saved permissible in place of the PolyPermissible.
				Permissible oldPerm = injector.inject(player, ((PolyPermissible) polyPerm).getPreviousPermissible());
				if (oldPerm != null) {
					success = true;
					break;
				}
			}
			if (!success) {
				getLogger().warning(String.format("No Permissible injector found for your server implementation (while uninjecting for %s)!", player.getName()));
				return;
			}

			getLogger().info(String.format("Permissions handler for %s successfully uninjected", player.getName()));
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void uninjectAllPermissibles() {
        Collection<? extends Player> players = getServer().getOnlinePlayers();
        for (Player player : players) {
            uninjectPermissible(player);
        }
	}
}

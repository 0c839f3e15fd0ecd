/* Stand-in for the server's player; its checks go through the permissible in perm. */
package org.bukkit.craftbukkit.entity;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * Implements Player itself, unlike CraftBukkit, where CraftPlayer extends this class to do so.
 */
public class CraftHumanEntity implements Player {
	private final String name;
	private PermissibleBase perm = new PermissibleBase(this);

	public CraftHumanEntity(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public boolean hasPermission(String name) {
		return perm.hasPermission(name);
	}

	public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
		return perm.addAttachment(plugin, name, value);
	}
}

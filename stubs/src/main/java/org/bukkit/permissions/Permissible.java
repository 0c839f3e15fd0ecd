/* Bukkit API stand-in. */
package org.bukkit.permissions;

import java.util.Set;

import org.bukkit.plugin.Plugin;

/**
 * Lacks the hasPermission methods and the operator methods of Bukkit's Permissible.
 */
public interface Permissible {
	PermissionAttachment addAttachment(Plugin plugin);

	PermissionAttachment addAttachment(Plugin plugin, int ticks);

	PermissionAttachment addAttachment(Plugin plugin, String name, boolean value);

	PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks);

	void removeAttachment(PermissionAttachment attachment);

	Set<PermissionAttachmentInfo> getEffectivePermissions();

	boolean isPermissionSet(Permission perm);

	boolean isPermissionSet(String name);

	void recalculatePermissions();
}

/* Bukkit API stand-in. */
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

public class PermissionAttachment {
	private final Map<String, Boolean> permissions = new LinkedHashMap<>();

	public void setPermission(String name, boolean value) {
		permissions.put(name, value);
	}

	/**
	 * Hands out the live map, whereas Bukkit returns a copy.
	 */
	public Map<String, Boolean> getPermissions() {
		return permissions;
	}
}

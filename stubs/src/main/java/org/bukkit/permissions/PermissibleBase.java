/* Bukkit API stand-in. */
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PermissibleBase implements Permissible {
	private final List<PermissionAttachment> attachments = new CopyOnWriteArrayList<>();

	/**
	 * The player is ignored, while Bukkit keeps its argument to check operator status.
	 */
	public PermissibleBase(Player player) {
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin) {
		PermissionAttachment attachment = new PermissionAttachment();
		attachments.add(attachment);
		return attachment;
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
		return removeLater(addAttachment(plugin), ticks);
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
		PermissionAttachment attachment = addAttachment(plugin);
		attachment.setPermission(name, value);
		return attachment;
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
		return removeLater(addAttachment(plugin, name, value), ticks);
	}

	/** A tick is 50 ms. */
	private PermissionAttachment removeLater(PermissionAttachment attachment, int ticks) {
		CompletableFuture.delayedExecutor(ticks * 50L, TimeUnit.MILLISECONDS).execute(() -> removeAttachment(attachment));
		return attachment;
	}

	@Override
	public void removeAttachment(PermissionAttachment attachment) {
		attachments.remove(attachment);
	}

	/** Lower-case nodes; a later attachment wins. */
	private Map<String, Boolean> nodes() {
		Map<String, Boolean> nodes = new HashMap<>();
		attachments.forEach(attachment -> attachment.getPermissions().forEach((name, value) -> nodes.put(name.toLowerCase(), value)));
		return nodes;
	}

	@Override
	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		Set<PermissionAttachmentInfo> infos = new HashSet<>();
		nodes().forEach((name, value) -> infos.add(new PermissionAttachmentInfo(name, value)));
		return infos;
	}

	public boolean hasPermission(Permission perm) {
		return hasPermission(perm.getName());
	}

	public boolean hasPermission(String name) {
		// An unset node is false here, whereas Bukkit falls back to the permission's default,
		// which grants operators.
		return nodes().getOrDefault(name.toLowerCase(), false);
	}

	@Override
	public boolean isPermissionSet(Permission perm) {
		return isPermissionSet(perm.getName());
	}

	@Override
	public boolean isPermissionSet(String name) {
		return nodes().containsKey(name.toLowerCase());
	}

	/**
	 * Empty, because nodes() rebuilds the map on every query, while Bukkit's rebuilds its cached
	 * map here.
	 */
	@Override
	public void recalculatePermissions() {
	}
}

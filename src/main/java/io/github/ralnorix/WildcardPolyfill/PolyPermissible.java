/*
 * Replaces a player's permission check with one that honours dotted wildcard patterns, and hands
 * everything else to the permissible it displaced. Checks read the effective permissions of that
 * wrapped permissible and match each entry against the requested name. Attachments, effective
 * permissions and set-checks are forwarded unchanged. The wrapped permissible must be supplied
 * through setPreviousPermissible before any forwarding method runs.
 */
package io.github.ralnorix.WildcardPolyfill;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;

public class PolyPermissible extends PermissibleBase {
	private final Player player;
	private final WildcardPolyfill plugin;
	/**
	 * Permissible that this one displaced; the forwarding methods use it, and uninjection puts it
	 * back on the player.
	 */
	private Permissible innerPerm;

	public PolyPermissible(Player player, WildcardPolyfill plugin) {
		super(player);
		this.player = player;
		this.plugin = plugin;
	}

	public void setPreviousPermissible(Permissible previousPermissible) {
		this.innerPerm = previousPermissible;
	}

	public Permissible getPreviousPermissible() {
		return this.innerPerm;
	}

	@Override
	public boolean hasPermission(Permission perm) {
		return hasPermission(perm.getName());
	}

	@Override
	public boolean hasPermission(String check_name) {
		// A matching denial wins over any grant. A name starting with '-' or an entry whose value
		// is false counts as a denial, and the first matching denial returns false at once. A
		// matching grant only sets the result and scanning continues. With no matching entry the
		// answer is false.
		Set<PermissionAttachmentInfo> perms = getEffectivePermissions();
		boolean ret = false;
		for(PermissionAttachmentInfo perm : perms) {
			String vs_name = perm.getPermission();
			boolean isNegative = vs_name.charAt(0) == '-';
			if(isNegative) {
				vs_name = vs_name.substring(1);
			}
			if(perm.getValue() == false) {
				isNegative = true;
			}
			boolean isApplicable = doPermCompare(check_name, vs_name);
			if(isApplicable == false) {
				continue;
			}
			if(isNegative) {
				ret = false;
				break;
			}
			ret = true;
		}
		return ret;
	}
	

	public boolean doPermCompare(String check_name, String vs_name) {
		// direct matching is a good quick fix
		if(check_name.equalsIgnoreCase(vs_name)) {
			return true;
		}
		// Splits both names on dots and compares them segment by segment; only a '*' that is the
		// last pattern segment ends in success, so "a.*" matches "a.b.c" (a equals a, then '*' is
		// last), while "a.*" does not match "a" because the check name runs out first.
		Iterator<String> check_iter = Arrays.asList(check_name.split("\\.")).iterator();
		Iterator<String> vs_iter = Arrays.asList(vs_name.split("\\.")).iterator();
		while(check_iter.hasNext() && vs_iter.hasNext()) {
			String check_part = check_iter.next();
			String vs_part = vs_iter.next();
			if((vs_iter.hasNext() == false) && vs_part.equals("*")) {
				return true;
			}
			// if a mismatch, either an identical match or a wildcard is required for success
			if((vs_part.equals("*") == false) && (vs_part.equalsIgnoreCase(check_part) == false)) {
				return false; // instant fail
			}
		}
		return false;
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin) {
		return innerPerm.addAttachment(plugin);
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
		return innerPerm.addAttachment(plugin, ticks);
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
		return innerPerm.addAttachment(plugin, name, value);
	}

	@Override
	public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
		return innerPerm.addAttachment(plugin, name, value, ticks);
	}

	@Override
	public Set<PermissionAttachmentInfo> getEffectivePermissions() {
		return innerPerm.getEffectivePermissions();
	}

	@Override
	public boolean isPermissionSet(Permission perm) {
		return innerPerm.isPermissionSet(perm);
	}

	@Override
	public boolean isPermissionSet(String name) {
		return innerPerm.isPermissionSet(name);
	}

	@Override
	public void recalculatePermissions() {
		// innerPerm stays null until setPreviousPermissible runs, and recalculation can be called
		// before then, including after a failed injection.
		if ( innerPerm != null) {
			innerPerm.recalculatePermissions();
		}
	}

	@Override
	public void removeAttachment(PermissionAttachment attachment) {
		innerPerm.removeAttachment(attachment);
	}
	
	
}

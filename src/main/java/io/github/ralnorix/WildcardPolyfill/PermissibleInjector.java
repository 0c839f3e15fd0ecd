/*
 * Swaps, by reflection, the Permissible kept in a field of a server player class, and hands back
 * the old one so it can be put back later. inject and getPermissible both look the field up
 * through getField on every call. isApplicable says whether an injector fits a given player, and
 * the regex subclass also tests the player's runtime class name.
 */
package io.github.ralnorix.WildcardPolyfill;

import java.lang.reflect.Field;

import org.bukkit.entity.Player;
import org.bukkit.permissions.Permissible;

/**
 * Swaps the permissible held in the field fieldName of the class className.
 */
public abstract class PermissibleInjector {
	private final String className;
	private final String fieldName;
	private final boolean checkInstance;

	public PermissibleInjector(String className, String fieldName, boolean checkInstance) {
		this.className = className;
		this.fieldName = fieldName;
		this.checkInstance = checkInstance;
	}

	public Permissible inject(Player player, Permissible permissible) throws ReflectiveOperationException {
		Field field = getField();
		// get and set throw IllegalArgumentException when player is no instance of className, and
		// isApplicable rules that out only when checkInstance is set.
		Permissible oldPerm = (Permissible) field.get(player);
		field.set(player, permissible);
		return oldPerm;
	}

	public Permissible getPermissible(Player player) throws ReflectiveOperationException {
		return (Permissible) getField().get(player);
	}

	private Field getField() throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared by className itself, not inherited ones, so
		// className must name the declaring class.
		Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		return field;
	}

	/**
	 * The class must load and, with checkInstance, the player must be one.
	 */
	public boolean isApplicable(Player player) {
		try {
			Class<?> type = Class.forName(className);
			return !checkInstance || type.isInstance(player);
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static class ClassPresencePermissibleInjector extends PermissibleInjector {
		public ClassPresencePermissibleInjector(String className, String fieldName, boolean checkInstance) {
			super(className, fieldName, checkInstance);
		}
	}

	public static class ClassNameRegexPermissibleInjector extends PermissibleInjector {
		private final String regex;

		public ClassNameRegexPermissibleInjector(String className, String fieldName, boolean checkInstance, String regex) {
			super(className, fieldName, checkInstance);
			this.regex = regex;
		}

		@Override
		public boolean isApplicable(Player player) {
			// matches needs the whole name to fit: .*CraftHumanEntity accepts
			// org.bukkit.craftbukkit.entity.CraftHumanEntity, but CraftHumanEntity alone does not;
			// the regex runs before any class is loaded.
			return player.getClass().getName().matches(regex) && super.isApplicable(player);
		}
	}
}

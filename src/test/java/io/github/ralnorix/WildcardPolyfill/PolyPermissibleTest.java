/*
 * Checks PolyPermissible.doPermCompare, which takes the node asked for first and the pattern
 * second; a trailing * stands for the remaining parts, and parts compare without case.
 */
package io.github.ralnorix.WildcardPolyfill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PolyPermissibleTest {
	private final PolyPermissible permissible = new PolyPermissible(() -> "alice", null);

	@Test
	public void trailingWildcardTakesTheRest() {
		assertTrue(permissible.doPermCompare("a.b", "a.*"));
		assertTrue(permissible.doPermCompare("a.b.c", "a.*"));
		// The * needs at least one part after a, so a by itself does not match a.*.
		assertFalse(permissible.doPermCompare("a", "a.*"));
		assertTrue(permissible.doPermCompare("a.b", "*"));
	}

	@Test
	public void partsIgnoreCase() {
		assertTrue(permissible.doPermCompare("A.b", "a.B"));
		assertTrue(permissible.doPermCompare("A.B", "a.*"));
	}

	@Test
	public void mismatchingPartFails() {
		assertFalse(permissible.doPermCompare("b.c", "a.*"));
	}
}

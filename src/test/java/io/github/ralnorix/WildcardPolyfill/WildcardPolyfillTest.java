/*
 * Runs the plugin inside the stub CraftServer and drives it with console lines: join, perm, check
 * and quit. Each test starts with alice joined and given a.* before onEnable runs, so the plugin
 * must wrap players already online as well as those who join later.
 */
package io.github.ralnorix.WildcardPolyfill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.entity.CraftHumanEntity;
import org.junit.Before;
import org.junit.Test;

public class WildcardPolyfillTest {
	private CraftServer server;

	/** alice is online before onEnable. */
	@Before
	public void start() throws Exception {
		server = new CraftServer();
		run("join alice", "perm alice a.* true");
		server.getPlugin().onEnable();
	}

	/**
	 * Only the last line's output is returned; outputs of earlier lines are dropped.
	 */
	private String run(String... lines) throws ReflectiveOperationException {
		String out = null;
		for (String line : lines) {
			out = server.command(line);
		}
		return out;
	}

	@Test
	public void enableInjectsPlayersOnline() throws Exception {
		assertEquals("alice a.b: true", run("check alice a.b"));
	}

	@Test
	public void joinGivesWildcardsAndDenialsBeatThem() throws Exception {
		assertEquals("bob a.b.c: true", run("join bob", "perm bob a.* true", "check bob a.b.c"));
		// A -a.b node set true denies a.b despite a.*, and then an explicit a.c false also
		// outranks the wildcard.
		assertEquals("bob a.b: false", run("perm bob -a.b true", "check bob a.b"));
		assertEquals("bob a.c: false", run("perm bob a.c false", "check bob a.c"));
	}

	@Test
	public void quitRestoresThePreviousPermissible() throws Exception {
		CraftHumanEntity alice = server.getOnlinePlayers().iterator().next();
		run("perm alice c.d true", "quit alice");
		// After quit the plain PermissibleBase is back, and it matches a.* only literally, so a.b
		// fails while c.d, added during injection, still holds.
		assertFalse(alice.hasPermission("a.b"));
		assertTrue(alice.hasPermission("c.d"));
	}

	@Test
	public void disableLeavesNoWildcards() throws Exception {
		server.getPlugin().onDisable();
		assertEquals("alice a.b: false", run("check alice a.b"));
	}

	@Test
	public void playerNoInjectorFitsIsLeftWithAWarning() {
		List<String> log = new ArrayList<>();
		server.getPlugin().getLogger().setFilter(record -> log.add(record.getLevel() + " " + record.getMessage()));
		((WildcardPolyfill) server.getPlugin()).injectPermissible(() -> "dave");
		assertEquals(List.of("WARNING No Permissible injector found for your server implementation!"), log);
	}
}

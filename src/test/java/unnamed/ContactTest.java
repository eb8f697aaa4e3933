/*
 * Tests a contact against the settings table: how it stores values and counters, how flags,
 * counters and settings choose its status code, colour and type, renaming, saving into the
 * in-memory records, key ids, and the blink, pulse and refresh timers. Each test starts with all
 * 256 settings at 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Timer;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class ContactTest {
	@Before
	public void start() throws Exception {
		Host.start();
		for (int key = 0; key < 256; ++key) {
			Config.setValue(key, 0);
		}
	}

	/**
	 * The second argument reads back as int value 65.
	 */
	static Contact contact(String number) {
		return new Contact(-1, 7, number, "Name " + number, true, false);
	}

	@Test
	public void recordKeepsValuesFlagsAndCounters() {
		Contact c = contact("42");
		assertEquals(7, c.getIntValue(65));
		int[] keys = {64, 65, 67, 68, 69, 70, 71, 75, 191, 192, 194, 195, 196};
		for (int i = 0; i < keys.length; ++i) {
			c.setIntValue(keys[i], 200 + i);
		}
		for (int i = 0; i < keys.length; ++i) {
			assertEquals(200 + i, c.getIntValue(keys[i]));
		}
		c.setValue(0, "43");
		assertEquals("43", c.getValue(0));
		c.setValue(1, "ZoE");
		assertEquals("zoe", c.getLowerName());
		// Clearing flag 2 changes the open status from 0 to -1.
		assertEquals(0, c.getOpenStatus());
		c.setFlag(2, false);
		assertEquals(-1, c.getOpenStatus());
		assertEquals(-1, c.getIndex());

		c = contact("42");
		c.incrementCounter(4);
		c.incrementCounter(2);
		c.incrementCounter(2);
		// Two increments of counter 2 read back as int value 68.
		assertEquals(2, c.getIntValue(68));
		// The reset clears counter 2 but keeps counter 4.
		c.resetCounters();
		assertFalse(c.hasCounter(2));
		assertTrue(c.hasCounter(4));
		c.setHighCount(3);
		assertEquals(1, c.getPriorityStatus());
		// Equality ignores counters and the high count, but flag 8 makes the two contacts differ.
		assertTrue(contact("42").equals(c));
		c.setFlag(8, true);
		assertFalse(contact("42").equals(c));
	}

	@Test
	public void statusCodeColourAndTypeFollowTheSettings() {
		Config.setValue(103, 3);
		Config.setValue(104, 4);
		Config.setValue(105, 5);
		Config.blinkColor = 9;
		Contact c = contact("1");
		assertEquals(0, c.getStatusCode());
		// With no flags the colour is setting 103. Flag 8 changes it to setting 105 and the type
		// to 20. Flag 32 makes it red whether or not the contact is running, and setting 157 makes
		// it Config.blinkColor.
		assertEquals(3, c.getColor());
		assertEquals(15, c.getTypeCode(1));
		c.setFlag(8, true);
		assertEquals(20, c.getTypeCode(1));
		assertEquals(5, c.getColor());
		c.setFlag(32, true);
		assertEquals(0xFF0000, c.getColor());
		c.running = true;
		assertEquals(0xFF0000, c.getColor());
		Config.setValue(157, 1);
		assertEquals(9, c.getColor());
		assertEquals(1, c.getIconIndex());

		int[] kinds = {32, 0, 12288, 16384, 16, 2, 8193, 1, 4};
		int[] types = {2, 3, 4, 5, 6, 7, 8, 9, 10};
		// In order, each of these kinds in key 192 gives types 2 to 10 for argument 1, while
		// argument 2 stays at 5.
		for (int i = 0; i < kinds.length; ++i) {
			c.setIntValue(192, kinds[i]);
			assertEquals(types[i], c.getTypeCode(1));
			assertEquals(5, c.getTypeCode(2));
		}
		assertEquals(Dispatcher.mapStatus(4), c.getStatusCode());
		Config.setValue(156, 1);
		assertEquals(19, c.getStatusCode());
		int[] counters = {69, 70, 68, 67};
		int[] codes = {17, 16, 15, 14};
		// Counters stay set from one pass to the next, so each later counter overrides the earlier
		// ones: 69 gives 17, then 70 gives 16, 68 gives 15 and 67 gives 14.
		for (int i = 0; i < counters.length; ++i) {
			c.setIntValue(counters[i], 1);
			c.running = false;
			assertEquals(codes[i], c.getStatusCode());
		}
		assertEquals(1, c.getTypeCode(1));
		// Waiting for a notification takes priority over every counter and gives 18.
		c.setAwaitingNotification(true);
		assertEquals(18, c.getStatusCode());
	}

	@Test
	public void renameChangesLabelListAndRecordOffline() throws Exception {
		Host.offline();
		Contact c = contact("500");
		StoreManager.register(c);
		// An empty name is ignored and the old name is kept.
		c.setName("");
		assertEquals("Name 500", c.getName());
		c.setName("Ann");
		assertEquals("Ann", c.getName());
		assertTrue(SettingsSync.list.contains(c));
		assertEquals("Ann", StoreManager.openRecord("500").entry.getItem(3).text);
	}

	@Test
	public void saveRegistersOrReplacesTheRecord() throws Exception {
		Contact c = contact("600");
		c.save();
		assertNotNull(StoreManager.openRecord("600"));
		assertTrue(Display.isOpen());
		Host.waitFor(() -> GameContext.getDisplay().getCurrent() instanceof Display);
		((Display) GameContext.getDisplay().getCurrent()).keyPressed(0);
		assertFalse(Display.isOpen());

		// A record store named by the number exists before the second save, and that save is
		// expected to delete it.
		RecordStore.openRecordStore("600", true).closeRecordStore();
		Config.setValue(167, 1);
		Contact replacement = new Contact(-1, 0, "600", "Other", false, false);
		replacement.setFlag(16, true);
		replacement.needsSync = true;
		replacement.setIntValue(192, 32);
		replacement.setPermissions(8);
		replacement.save();
		assertEquals("Other", StoreManager.openRecord("600").entry.getItem(3).text);
		assertFalse(replacement.needsSync);
		String[] stores = RecordStore.listRecordStores();
		assertFalse(stores != null && Arrays.asList(stores).contains("600"));
		TextLine entry = StoreManager.openRecord("600").entry;
		// Kind 32 is status icon 1 in Dispatcher's table.
		assertSame(SettingsSync.statusMap.get(1), entry.getItem(0).image);
		assertSame(SettingsSync.lockMap.get(0), entry.getItem(2).image);
	}

	@Test
	public void keyIsTheFirstValidBlock() {
		Contact c = contact("700");
		byte[] key = new byte[32];
		// The first 16 bytes are zero, so the id has to come from a later block.
		key[20] = 5;
		c.setKey(key);
		assertTrue(c.getCrypto().keyId >= 0);
		assertNotNull(Crypto.toCommand(c.getCrypto().keyId));
		key = new byte[20];
		key[18] = 5;
		c.setKey(key);
		assertTrue(c.getCrypto().keyId >= 0);
		c.setKey(null);
		assertEquals(-1, c.getCrypto().keyId);
		assertNull(Crypto.toCommand(-1));
	}

	@Test
	public void timersBlinkPulseAndRefresh() throws Exception {
		Config.setValue(93, 3);
		Contact c = contact("800");
		c.timer = new BlinkTask(c);
		new Timer().schedule(c.timer, 0L, 5L);
		// With setting 93 at 3 the blink stops at 8 ticks: the count is still 8 after another 100
		// ms, and running is cleared.
		Host.waitFor(() -> Contact.tickCount(c) >= 8);
		Thread.sleep(100);
		assertEquals(8, Contact.tickCount(c));
		assertFalse(c.running);

		Config.setValue(89, 1);
		c.reset();
		c.timer = new PulseTask(c);
		// Three runs leave the contact paused, and the fourth run resumes it.
		for (int i = 0; i < 3; ++i) {
			c.timer.run();
		}
		assertTrue(c.paused);
		c.timer.run();
		assertFalse(c.paused);
		assertFalse(Contact.isRetrying(c));
		assertTrue(SettingsSync.list.contains(c));

		StoreManager.register(c);
		c.setIntValue(192, 16);
		// The refresh is expected to redraw the record's status cell with the icon for the new
		// kind, 16.
		new RefreshTask().run();
		assertSame(SettingsSync.statusMap.get(Dispatcher.mapStatus(16)), StoreManager.openRecord("800").entry.getItem(0).image);
	}
}

/*
 * Checks replaceSwitch on the notification and widget arrange handlers: the first argument is the
 * slot a switch leaves and the second the slot it lands on. Slots 1 to 6 are shown and slots from
 * 9 up are hidden, and getSwitchId reads the switch in a slot, 0 when the slot is empty.
 */
package com.welrelix.tools.finalswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrelix.tools.finalswitch.handler.ShowViewHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Moving a switch between the six shown slots and the hidden ones, in the arrange screens'
 * handlers. Both start as 1 2 9 10 15 18 shown and 5 6 11 ... hidden from side 9.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplaceSwitchTest {

	@Test
	public void notifyHandlerHidesAShownSwitchAndShowsItAgainOnlyWhileThereIsRoom() {
		NotifyShowViewHandler handler = new NotifyShowViewHandler(RuntimeEnvironment.getApplication());
		// Refused: all six shown slots are taken, so a hidden switch has no room there.
		assertFalse(handler.replaceSwitch(10, 1));
		// Dropping a switch on its own slot is refused.
		assertFalse(handler.replaceSwitch(3, 3));
		// A source slot of 0 is refused.
		assertFalse(handler.replaceSwitch(0, 3));
		// Hiding switch 1: the shown switches after it move up one, leaving slot 6 empty. Switch 1
		// lands in slot 10 and pushes switch 6 from 10 to 11.
		assertTrue(handler.replaceSwitch(1, 10));
		assertEquals(5, handler.getSwitchShowNums());
		assertEquals(2, handler.getSwitchId(1));
		assertEquals(0, handler.getSwitchId(6));
		assertEquals(1, handler.getSwitchId(10));
		assertEquals(6, handler.getSwitchId(11));
		// With one shown slot free the move back works: 1 returns to slot 1 and pushes 2 through
		// 18 down, so 18 fills slot 6 again, and the hidden 6 moves back from 11 to 10.
		assertTrue(handler.replaceSwitch(10, 1));
		assertEquals(6, handler.getSwitchShowNums());
		assertEquals(1, handler.getSwitchId(1));
		assertEquals(18, handler.getSwitchId(6));
		assertEquals(6, handler.getSwitchId(10));
		// The eleventh hidden slot is side 19: sides 7 and 8 stay empty.
		assertTrue(handler.replaceSwitch(9, 19));
		// Taking 5 out of slot 9 moves the later hidden switches down one, so 14 goes from 19 to
		// 18 before 5 is put into 19.
		assertEquals(14, handler.getSwitchId(18));
		assertEquals(5, handler.getSwitchId(19));
		// A shown switch dropped past the hidden ones goes right after the last of them.
		handler = new NotifyShowViewHandler(RuntimeEnvironment.getApplication());
		assertTrue(handler.replaceSwitch(1, 23));
		assertEquals(14, handler.getSwitchId(19));
		// Slot 23 lies past the end of the hidden run, so 1 is placed right after its last switch,
		// in slot 21, and 14 stays in 19.
		assertEquals(1, handler.getSwitchId(21));
	}

	@Test
	public void widgetHandlerHidesAShownSwitchAndShowsItAgainOnlyWhileThereIsRoom() {
		ShowViewHandler handler = new ShowViewHandler(RuntimeEnvironment.getApplication(), false, 2);
		assertFalse(handler.replaceSwitch(10, 1));
		// A move from slot 29 into the full shown row is refused too.
		assertFalse(handler.replaceSwitch(29, 1));
		assertTrue(handler.replaceSwitch(1, 10));
		assertEquals(5, handler.getSwitchShowNums());
		assertEquals(2, handler.getSwitchId(1));
		assertEquals(1, handler.getSwitchId(10));
		assertTrue(handler.replaceSwitch(10, 1));
		assertEquals(6, handler.getSwitchShowNums());
		assertEquals(1, handler.getSwitchId(1));
		assertEquals(6, handler.getSwitchId(10));
		assertTrue(handler.replaceSwitch(9, 19));
		assertEquals(5, handler.getSwitchId(19));
	}
}

/*
 * Tests for the CeluChile MIDlet, run inside MicroEmulator's headless host on a daemon thread. All
 * tests share one static MIDlet and its entry form, which holds a numeric text field and an image
 * item. Lookups are checked by comparing the centre pixel of the shown image with that of the
 * expected resource. Commands are fired through the emulator's display access, the same way a soft
 * key fires them.
 */
package Busca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Runs the MIDlet in MicroEmulator's headless host, once for all tests; the exit test comes last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CeluChileTest {

	private static CeluChile midlet;

	private static Form entry;

	@BeforeClass
	public static void startInMicroEmulator() throws Exception {
		// The arguments select in-memory record storage and the system class loader, then name the
		// MIDlet class to launch.
		Thread host = new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Busca.CeluChile"}));
		host.setDaemon(true);
		host.start();
		// Polls every 25 ms for up to 800 tries, about 20 seconds, until the running MIDlet is a
		// CeluChile.
		for (int i = 0; i < 800 && !(MIDletBridge.getCurrentMIDlet() instanceof CeluChile); i++) {
			Thread.sleep(25);
		}
		midlet = (CeluChile) MIDletBridge.getCurrentMIDlet();
		// Passing null waits until the first screen is set, which is the entry form.
		entry = (Form) awaitChange(null);
	}

	/**
	 * Polls for up to 400 tries of 25 ms, about 10 seconds. It returns the current screen even if
	 * it never changed, so the caller's assertion catches the timeout.
	 */
	private static Displayable awaitChange(Displayable from) throws InterruptedException {
		Display display = Display.getDisplay(midlet);
		for (int i = 0; i < 400 && display.getCurrent() == from; i++) {
			Thread.sleep(25);
		}
		return display.getCurrent();
	}

	/** Fires the command with this label on the current screen, as the emulator does for a soft key. */
	private static void press(String label) {
		DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		for (Object ui : access.getCurrentUI().getCommandsUI()) {
			Command command = ((CommandUI) ui).getCommand();
			// Matches on label only and fires the first match, with the current screen as the
			// source.
			if (command.getLabel().equals(label)) {
				access.commandAction(command, access.getCurrent());
				return;
			}
		}
		fail("no command " + label);
	}

	/**
	 * Reads one ARGB pixel at the image centre, for example (50, 25) in a 100×50 image.
	 */
	private static int pixel(Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
		return rgb[0];
	}

	private static void assertShows(String imageName) throws Exception {
		Image expected = Image.createImage("/" + imageName + ".jpg");
		assertEquals(imageName, pixel(expected), pixel(((ImageItem) entry.get(1)).getImage()));
	}

	@Test
	public void test1StartShowsEntryScreen() throws Exception {
		assertEquals(2, entry.size());
		TextField field = (TextField) entry.get(0);
		assertEquals("Introduce celular:", field.getLabel());
		assertEquals(TextField.NUMERIC, field.getConstraints());
		assertShows("ingresacelular");
		// paused and resumed, as when the emulator window is minimised and restored
		MIDletBridge.getMIDletAccess(midlet).pauseApp();
		MIDletBridge.getMIDletAccess(midlet).startApp();
		// The item count stays 2, so resuming does not add the form items again.
		assertEquals(2, entry.size());
	}

	@Test
	public void test2LookupPicksCarrierImage() throws Exception {
		// Each pair holds a typed number and the expected image resource. The seven-digit number
		// expects the prompt image again.
		String[][] cases = {{"90001234", "enteljpg"}, {"91001234", "movistarjpg"}, {"92001234", "clarojpg"},
				{"93001234", "clarojpg"}, {"94001234", "noencontrado"}, {"95551234", "noencontrado"},
				{"9000123", "ingresacelular"}};
		TextField field = (TextField) entry.get(0);
		for (String[] lookup : cases) {
			field.setString(lookup[0]);
			// In MIDP, setString does not notify the listener, so the test calls the listener
			// itself.
			midlet.itemStateChanged(field);
			assertShows(lookup[1]);
			// The count stays 2, so each lookup replaces the image instead of appending one.
			assertEquals(2, entry.size());
		}
	}

	@Test
	public void test3InfoAndBack() throws Exception {
		press("Info");
		Form info = (Form) awaitChange(entry);
		assertTrue(((StringItem) info.get(0)).getText().contains("1.1"));
		press("Volver");
		assertSame(entry, awaitChange(info));
	}

	@Test
	public void test4SalirEndsMidlet() {
		press("Salir");
		// Once exit has run, the emulator no longer reports this MIDlet as current.
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}
}

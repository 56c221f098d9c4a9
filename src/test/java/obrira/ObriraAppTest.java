/*
 * Runs the applet inside an AppletHost; the fields build a fresh applet and host for each test,
 * the before-each step waits for the first game to begin, and the after-each step destroys the
 * applet and disposes the host. One test plays a set against the computer; the other starts a new
 * game while the computer is still thinking.
 */
package obrira;

import static obrira.Gui.await;
import static obrira.Gui.log;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import applethost.AppletHost;
import obrira.logic.Playground;

class ObriraAppTest {

	private final ObriraApp applet = new ObriraApp();

	private final AppletHost host = Gui.show(new AppletHost(applet));

	@BeforeEach
	void awaitGame() {
		await("game", () -> log(applet).contains("Das Spiel beginnt!"));
	}

	@AfterEach
	void close() {
		applet.destroy();
		host.dispose();
	}

	@Test
	void theHostedAppletPlaysPlayerAgainstComputer() {
		// Field 0 is a1, the human's first set.
		Gui.click(Gui.board(applet.getContentPane()), 0);
		await("both moves", () -> log(applet).contains("Zug von Player: a1") && log(applet).contains("Zug von Computer: "));
	}

	@Test
	void neuesSpielWhileTheComputerThinksStartsOnAnEmptyBoard() throws Exception {
		Gui.click(Gui.board(applet.getContentPane()), 0);
		await("computer's turn", () -> log(applet).contains("Zug von Player: a1"));
		// invokeAndWait returns only after the menu action has run on the event thread, so the
		// playground field read next is already the new game's.
		SwingUtilities.invokeAndWait(Gui.menuItem(applet.getJMenuBar(), "Neues Spiel")::doClick);
		// The broken-off game leaves nothing on the new board.
		assertTrue(((Playground) Gui.field(ObriraApp.class, applet, "playground")).getActions().isEmpty());
	}
}

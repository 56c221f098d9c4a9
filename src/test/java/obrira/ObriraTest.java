/*
 * Drives an Obrira window through its menus, option dialog and board with the Gui helpers and
 * checks what shows up in the status log, the board's pixels, printed images and a learning
 * computer's net file. The first game after opening has the human as Spieler 1 against the
 * computer as Spieler 2. Tests that change the players go through newGame with a setup for the
 * dialog and the button that closes it. After each test the game thread is interrupted and awaited
 * before the window is disposed.
 */
package obrira;

import static obrira.Gui.await;
import static obrira.Gui.clickLater;
import static obrira.Gui.find;
import static obrira.Gui.log;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mln.NeuralNetwork;
import mln.NeuralNetworkReadingException;
import obrira.gui.AboutDialog;
import obrira.gui.OptionDialog;
import obrira.gui.PlayerPanel;
import obrira.gui.PlaygroundPanel;
import obrira.player.ComputerPlayer;

class ObriraTest {

	private Obrira obrira;

	private OptionDialog dialog;

	/**
	 * Keeps the window's own option dialog, whose players the tests inspect.
	 */
	private Obrira open(boolean verbose) {
		obrira = Gui.show(new Obrira(verbose));
		dialog = Gui.dialog(obrira);
		await("first game", () -> log(obrira).contains("Das Spiel beginnt!"));
		return obrira;
	}

	@AfterEach
	void close() {
		// Breaks off the game: a computer left searching would share Minmax's table with the next
		// test's search.
		gameThread().interrupt();
		// Waiting for the thread's end keeps a search from running on into the next test.
		await("game thread ended", () -> !gameThread().isAlive());
		obrira.dispose();
	}

	private Thread gameThread() {
		return (Thread) Gui.field(Obrira.class, obrira, "play");
	}

	private PlaygroundPanel board() {
		return Gui.board(obrira.getContentPane());
	}

	private void click(String menuItem) throws Exception {
		Gui.click(obrira, menuItem);
	}

	private void newGame(Consumer<OptionDialog> choose, String button) throws Exception {
		Gui.newGame(obrira, choose, button);
	}

	/**
	 * Both search-time fields show "5000"; once the first is set to "100" it no longer matches, so
	 * the second find returns the other field.
	 */
	private static void computerAgainstComputer(OptionDialog d) {
		find(d, JCheckBox.class, "Computer").doClick();
		find(d, JTextField.class, "5000").setText("100");
		find(d, JTextField.class, "5000").setText("100");
	}

	/**
	 * Paints the board into an off-screen image of its size, so two states can be compared pixel
	 * by pixel.
	 */
	private static BufferedImage image(PlaygroundPanel board) {
		BufferedImage image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
		board.paint(image.getGraphics());
		return image;
	}

	private static int[] pixels(BufferedImage image) {
		// getRGB returns the packed ARGB ints row by row.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Test
	void humanSetsByMouseAgainstTheComputerAndVerboseShowsTheSearch() {
		// System.out is swapped for a buffer to catch the verbose search output, and restored in
		// finally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			open(true);
			assertNotNull(find(obrira.getContentPane(), PlayerPanel.class, null));
			Gui.click(board(), 0);
			await("computer's answer", () -> log(obrira).contains("Zug von Spieler 2: "));
			// Clicking the occupied a1 again must not set a second stone there, which the count
			// below checks.
			Gui.click(board(), 0);
			// If the computer answered on a7 (field 21), the second set goes to g7 (23), otherwise
			// to a7 (21).
			int free = log(obrira).contains("Zug von Spieler 2: a7") ? 23 : 21;
			Gui.click(board(), free);
			await("second set", () -> log(obrira).contains("Zug von Spieler 1: " + (free == 21 ? "a7" : "g7")));
			// Splitting with limit -1 keeps trailing pieces, so the number of pieces minus one
			// counts the occurrences, here exactly one.
			assertEquals(1, log(obrira).split("Zug von Spieler 1: a1", -1).length - 1);
			assertTrue(printed.toString().contains("Spieleinsch\u00e4tzung"));
		} finally {
			System.setOut(out);
		}
	}

	@Test
	void neuesSpielStartsTheChosenComputersWhoPlayToTheEndAndAbbrechenOrTheFrameKeepTheGame() throws Exception {
		open(false);
		PlaygroundPanel first = board();
		// Closing the dialog by its frame and pressing Abbrechen both leave the choice other than
		// 1, so the running game and its board stay.
		newGame(d -> find(d, JCheckBox.class, "Mensch").doClick(), null);
		assertSame(first, board());
		newGame(d -> find(d, JCheckBox.class, "Mensch").doClick(), "Abbrechen");
		assertSame(first, board());

		// Only "Spiel starten" replaces the game, here with two computers at 100 each, which then
		// play on until a win or a draw.
		newGame(ObriraTest::computerAgainstComputer, "Spiel starten");
		assertNotEquals(first, board());
		await("end of the game", () -> log(obrira).contains("hat gewonnen!") || log(obrira).contains("unentschieden"));
	}

	@Test
	void humanAgainstHumanTakesBothSidesByMouse() throws Exception {
		open(false);
		// Clicking the second "Mensch" box makes the second side human as well, so both sides are
		// set by mouse.
		newGame(d -> Gui.all(d, JCheckBox.class, "Mensch").get(1).doClick(), "Spiel starten");
		Gui.click(board(), 0);
		await("white's set", () -> log(obrira).contains("Zug von Spieler 1: a1"));
		Gui.click(board(), 1);
		await("black's set", () -> log(obrira).contains("Zug von Spieler 2: d1"));
		// With a1 and d1 above, each side sets its nine stones.
		int[] whites = {2, 3, 5, 6, 8, 15, 17, 19}, blacks = {21, 23, 18, 20, 11, 12, 4, 9};
		for (int i = 0; i < whites.length; i++) {
			Gui.click(board(), whites[i]);
			Gui.click(board(), blacks[i]);
		}
		// All stones are set and no mill is closed; white moves. A drag from the free b4 carries no
		// stone.
		PlaygroundPanel board = board();
		Gui.awaitMouse(board);
		int[] before = pixels(image(board));
		// A press on field 10 and a drag to 13 must leave every pixel as it was.
		board.dispatchEvent(Gui.mouse(board, MouseEvent.MOUSE_PRESSED, 10));
		board.dispatchEvent(Gui.mouse(board, MouseEvent.MOUSE_DRAGGED, 13));
		assertArrayEquals(before, pixels(image(board)));
	}

	@Test
	void zugvorschlagProposesAMoveToTheHuman() throws Exception {
		open(false);
		// At the start the human is to move against a computer, the only case in which a proposal
		// is made.
		click("Zugvorschlag");
		assertTrue(log(obrira).contains("Vorgeschlagener Zug: "));
	}

	@Test
	void remisAnbietenIsAcceptedByAComputerWithoutEvaluationAndEndsTheGame() throws Exception {
		open(false);
		// The computer accepts at once, and the game thread is interrupted and woken.
		click("Remis anbieten");
		assertTrue(log(obrira).contains("Remis akzeptiert!"));
		// Even after a board click the game thread must end with no move logged.
		Gui.click(board(), 0);
		await("game thread ended", () -> !gameThread().isAlive());
		assertFalse(log(obrira).contains("Zug von"));
	}

	@Test
	void spielstaerkeSetsTheComputersRandomRadius() throws Exception {
		open(false);
		// Each level unchecks the other two and sets the radius of Obrira's matching constant:
		// 0.4, 0.2 or 0.0.
		click("Anf\u00e4nger");
		// The dialog's players share their heuristic with the players of the running game.
		assertEquals(0.4, ((ComputerPlayer) dialog.getPlayer2()).getRandomRadius());
		click("Fortgeschrittener");
		assertEquals(0.2, ((ComputerPlayer) dialog.getPlayer2()).getRandomRadius());
		click("Profi");
		assertEquals(0.0, ((ComputerPlayer) dialog.getPlayer2()).getRandomRadius());
	}

	@Test
	void coordinatesAndLastMoveMarksToggleAtOnce() throws Exception {
		open(false);
		Gui.click(board(), 0);
		await("computer's answer", () -> log(obrira).contains("Zug von Spieler 2: "));
		// Taken after the computer's answer, so the board shows a last move to mark; both options
		// start switched on, so each click turns one off and must change the picture.
		int[] before = pixels(image(board()));
		click("Koordinaten anzeigen");
		int[] withoutCoordinates = pixels(image(board()));
		assertFalse(Arrays.equals(before, withoutCoordinates));
		click("letzten Zug markieren");
		assertFalse(Arrays.equals(withoutCoordinates, pixels(image(board()))));
	}

	@Test
	void ueberMuehleOpensAndCloses() {
		open(false);
		// Clicked later, as the dialog may be modal; the dialog already exists as an owned window,
		// so it is found before it shows.
		clickLater(Gui.menuItem(obrira.getJMenuBar(), "\u00dcber M\u00fchle"));
		AboutDialog about = null;
		for (Window w : obrira.getOwnedWindows())
			if (w instanceof AboutDialog)
				about = (AboutDialog) w;
		AboutDialog shown = about;
		await("about dialog", shown::isVisible);
		shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING));
		await("about dialog closed", () -> !shown.isVisible());
	}

	@Test
	void printsBoardAndMovesOnPageZeroOnly() throws Exception {
		open(false);
		// Prints the empty board and again after one set on each side; both the board half and the
		// move list half must get darker.
		PageFormat page = new PageFormat();
		BufferedImage empty = print(page);
		Gui.click(board(), 0);
		await("computer's answer", () -> log(obrira).contains("Zug von Spieler 2: "));
		BufferedImage played = print(page);
		// The board fills the left half of the imageable area, the move list the right half.
		int x = (int) page.getImageableX(), y = (int) page.getImageableY(), half = (int) page.getImageableWidth() / 2;
		assertTrue(dark(played.getSubimage(x, y, half, half)) > dark(empty.getSubimage(x, y, half, half)));
		assertTrue(dark(played.getSubimage(x + half, y, half, half)) > dark(empty.getSubimage(x + half, y, half, half)));
		assertEquals(Printable.NO_SUCH_PAGE, obrira.print(played.getGraphics(), page, 1));
	}

	private BufferedImage print(PageFormat page) {
		// The image is as large as the page in points, matching the 72 dots per inch that print
		// passes to the board.
		BufferedImage image = new BufferedImage((int) page.getWidth(), (int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		image.getGraphics().setColor(Color.WHITE);
		image.getGraphics().fillRect(0, 0, image.getWidth(), image.getHeight());
		assertEquals(Printable.PAGE_EXISTS, obrira.print(image.getGraphics(), page, 0));
		return image;
	}

	/**
	 * Counts pixels whose lowest byte, the blue channel, is below 128.
	 */
	private static int dark(BufferedImage image) {
		int n = 0;
		for (int rgb : pixels(image))
			if ((rgb & 0xff) < 128)
				n++;
		return n;
	}

	@Test
	void learningComputerSavesItsNetAfterAGameAndNotWhenBrokenOff(@TempDir Path dir) throws Exception {
		// The learner works on a copy of the standard net in the temporary directory, so the
		// standard file stays as it is.
		Path net = dir.resolve("learned.xml");
		Path standard = Paths.get("Heuristic/standard.xml");
		Files.copy(standard, net);
		byte[] start = Files.readAllBytes(net);
		open(false);
		newGame(d -> {
			find(d, JCheckBox.class, "lernender Computer").doClick();
			// The net file field is the one that starts empty.
			find(d, JTextField.class, "").setText(net.toString());
			find(d, JTextField.class, "5000").setText("100");
			find(d, JTextField.class, "5000").setText("100");
			Gui.all(d, JCheckBox.class, "Mensch").get(1).doClick();
		}, "Spiel starten");
		await("learner's first set", () -> log(obrira).contains("Zug von Spieler 1: "));
		// Breaking off the game runs no learning phase, which only follows a win or a draw, so the
		// file keeps its bytes.
		newGame(d -> { }, "Spiel starten");
		assertTrue(Arrays.equals(start, Files.readAllBytes(net)), "broken off: nothing learned");

		// The dialog keeps the learner as player 1; clicking the second "Computer" box makes
		// player 2 a computer, so the game plays to its end and the learner's net gets written.
		newGame(d -> Gui.all(d, JCheckBox.class, "Computer").get(1).doClick(), "Spiel starten");
		await("end of the game", () -> log(obrira).contains("hat gewonnen!") || log(obrira).contains("unentschieden"));
		// The first weight vector of the standard net is the reference that the saved net must
		// differ from.
		double[] weights = NeuralNetwork.readFromFile(standard.toString()).getLayers()[0].getNeurons()[0].getWeights();
		await("learned net saved", () -> {
			try {
				return !Arrays.equals(weights, NeuralNetwork.readFromFile(net.toString()).getLayers()[0].getNeurons()[0].getWeights());
			} catch (NeuralNetworkReadingException e) {
				return false; // still being written
			}
		});
	}
}

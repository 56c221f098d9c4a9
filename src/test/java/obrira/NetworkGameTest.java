/*
 * Opens two Obrira windows in one program, sets one up as server and one as client through the
 * option dialog, and plays over loopback. Every check reads a side's status log. The first test
 * plays the whole setting phase with a mill, two moves, a chat line and two draw offers. The
 * second makes the server fail on a port the test has already bound, then plays the server's side
 * of the handshake itself and drops the connection without QUIT. Both tests assign both windows,
 * which the after-each step disposes.
 */
package obrira;

import static obrira.Gui.await;
import static obrira.Gui.find;
import static obrira.Gui.log;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import obrira.logic.Position;
import obrira.player.NetServerPlayer;

/** Two windows in one program, one as server and one as client, play over loopback. */
class NetworkGameTest {

	private Obrira anna, bert;

	@AfterEach
	void close() {
		anna.dispose();
		bert.dispose();
	}

	/**
	 * The player name field is found by its default text "Spieler 1" and the port field by "9000".
	 * The role button is clicked only when it isn't already selected.
	 */
	private static Obrira open(String name, String role, int port) throws Exception {
		Obrira obrira = Gui.show(new Obrira(false));
		Gui.newGame(obrira, d -> {
			find(d, JTextField.class, "Spieler 1").setText(name);
			find(d, JCheckBox.class, "Netzwerkspieler").doClick();
			JRadioButton button = find(d, JRadioButton.class, role);
			if (!button.isSelected())
				button.doClick();
			find(d, JTextField.class, "9000").setText(Integer.toString(port));
		}, "Spiel starten");
		return obrira;
	}

	/** A click on one side, seen in the other side's log. */
	private static void play(Obrira side, int from, int to, Obrira other, String seen) throws Exception {
		Gui.click(Gui.board(side.getContentPane()), from, to);
		await(seen, () -> log(other).contains(seen));
	}

	/**
	 * A press and release on the same field is a set; the expected text follows the game loop's
	 * "Zug von name: action" line.
	 */
	private static void set(Obrira side, int field, Obrira other, String name) throws Exception {
		play(side, field, field, other, "Zug von " + name + ": " + Position.toString(field));
	}

	/** Presses the draw dialog's button (OptionPane.yesButtonText or noButtonText). */
	private static void answerDraw(String button) throws Exception {
		// Both windows run in this program, so the first visible dialog holding a JOptionPane is
		// the one the receiving side shows for the offer.
		await("draw offer", () -> optionPane() != null);
		JOptionPane pane = optionPane();
		// The dialog turns visible and posts its shown event, which resets the pane's answer, under
		// the tree lock: once the lock is free, the button's press is queued behind that event.
		synchronized (pane.getTreeLock()) {
		}
		// The button text comes from UIManager in the pane's locale, so the button is found
		// whatever language the labels are in.
		SwingUtilities.invokeAndWait(find(pane, JButton.class, UIManager.getString(button, pane.getLocale()))::doClick);
	}

	private static JOptionPane optionPane() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible())
				return find(((JDialog) w).getContentPane(), JOptionPane.class, null);
		return null;
	}

	@Test
	void serverAndClientExchangeNamesMovesAMillChatAndADrawAnswer() throws Exception {
		int port;
		// Port 0 lets the system pick a free port, which is released again before Anna's server
		// binds it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		anna = open("Anna", "Server", port);
		await("server waits", () -> log(anna).contains("Warte auf einen Mitspieler!"));
		// Anna's player 2 is the network server player; waiting until its server socket exists
		// keeps Bert from connecting before Anna listens.
		await("server socket", () -> Gui.field(NetServerPlayer.class, Gui.field(Obrira.class, anna, "player2"), "myServer") != null);
		bert = open("Bert", "Client", port);
		await("both begin", () -> log(anna).contains("Das Spiel beginnt!") && log(bert).contains("Das Spiel beginnt!"));

		// The sets alternate, Anna first, nine each; after Anna's mill Bert still has nine sets,
		// one of them is taken.
		int[] annasSets = {0, 1, 2, 6, 15, 17, 19, 23, 13};
		int[] bertsSets = {9, 10, 3, 5, 7, 8, 12, 14, 20};
		for (int i = 0; i < 9; i++) {
			set(anna, annasSets[i], bert, "Anna");
			if (i == 2) // a1, d1, g1 close a mill: Anna takes Bert's stone on a4
				play(anna, 9, 9, bert, "xa4");
			set(bert, bertsSets[i], anna, "Bert");
		}
		// Field 9 (a4) is free again after the taken stone, so Anna's first move goes a1-a4.
		play(anna, 0, 9, bert, "Zug von Anna: a1-a4");
		play(bert, 10, 11, anna, "Zug von Bert: b4-c4");

		// The chat field and its send button are AWT components, so the test takes the first of
		// each type below Anna's content pane and fires the button's action event directly.
		find(anna.getContentPane(), TextField.class, null).setText("Hallo Bert");
		Button send = find(anna.getContentPane(), Button.class, null);
		send.dispatchEvent(new ActionEvent(send, ActionEvent.ACTION_PERFORMED, ""));
		await("chat", () -> log(bert).contains("Nachricht von Anna: Hallo Bert"));

		// The offer travels to Bert's side, whose dialog answerDraw answers; Anna's side only
		// learns the answer from the log.
		Gui.click(anna, "Remis anbieten");
		answerDraw("OptionPane.noButtonText");
		await("declined", () -> log(anna).contains("Bert lehnt Remis ab!"));
		// After the refusal the game goes on with Anna's turn, moving her stone back a4-a1.
		play(anna, 9, 0, bert, "Zug von Anna: a4-a1");

		Gui.click(anna, "Remis anbieten");
		answerDraw("OptionPane.yesButtonText");
		await("accepted", () -> log(anna).contains("Bert akzeptiert Remis!") && log(bert).contains("Das Spiel endet unentschieden!"));
	}

	private static Thread gameThread(Obrira side) {
		return (Thread) Gui.field(Obrira.class, side, "play");
	}

	@Test
	void aTakenPortAndAPeerThatLeavesWithoutQuitEndTheGame() throws Exception {
		// The test holds this port, so Anna's server can't bind it; the same socket later serves
		// as Bert's peer.
		try (ServerSocket taken = new ServerSocket(0)) {
			anna = open("Anna", "Server", taken.getLocalPort());
			// The game thread must end as well, as run returns at once when no player connects.
			await("server gives up", () -> log(anna).contains("Es konnte keine Verbindung hergestellt werden!") && !gameThread(anna).isAlive());

			bert = open("Bert", "Client", taken.getLocalPort());
			try (Socket peer = taken.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
				// The handshake is one "IAM,name" line each way, the client first.
				assertEquals("IAM,Bert", in.readLine());
				peer.getOutputStream().write("IAM,Anna\n".getBytes());
				await("client begins", () -> log(bert).contains("Das Spiel beginnt!"));
			}
			await("client ends", () -> log(bert).contains("Anna hat das Spiel verlassen!") && !gameThread(bert).isAlive());
		}
	}
}

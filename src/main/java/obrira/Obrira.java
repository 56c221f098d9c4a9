package obrira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.MalformedURLException;
import java.util.Hashtable;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import obrira.gui.AboutDialog;
import obrira.gui.OptionDialog;
import obrira.gui.PlayerPanel;
import obrira.gui.PlaygroundPanel;
import obrira.gui.StatusPanel;
import obrira.logic.Playground;
import obrira.player.ComputerPlayer;
import obrira.player.HumanPlayer;
import obrira.player.Player;

/**
 * Das Fenster des Mühleprogramms. Spielablauf und Menüs wie im Applet {@link ObriraApp}, die
 * Spieler aber wählt der {@link OptionDialog}.
 */
public class Obrira extends JFrame implements Runnable, ActionListener, Printable {

	private Playground playground;

	private StatusPanel statuspanel;

	private PlayerPanel playerpanel;

	private PlaygroundPanel playgroundpanel;

	private Player player1, player2;

	private Player aktPlayer;

	private Player gameWon;

	private JCheckBoxMenuItem m_power_1, m_power_2, m_power_3;
	private JMenuItem m_moveProposal, m_offerDraw;

	private AboutDialog aboutDialog;

	private OptionDialog optionDialog;

	private boolean verbose;

	private boolean netGame;

	/**
	 * Set when the running game ends in a draw: by the 100-move rule, by repetition or by an
	 * accepted draw offer.
	 */
	private boolean remis;

	private volatile boolean threadEnd = true;

	private Thread play;

	private final double POWER_1 = 0.4;

	private final double POWER_2 = 0.2;

	private final double POWER_3 = 0.0;

	public Obrira(boolean verbose) {
		super("M\u00fchle");
		this.verbose = verbose;
		try {
			// The working directory is the code base, so the sounds come from Resources/.
			ObriraApp.getAudioClips(new File(System.getProperty("user.dir")).toURI().toURL());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		setSize(650, 650);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Only a network player sends it; the other players ignore notices.
				player1.notice("QUIT");
				player2.notice("QUIT");
			}
		});
		aboutDialog = new AboutDialog(this);
		optionDialog = new OptionDialog(this);
		getContentPane().setLayout(new BorderLayout());

		JMenuBar menuBar = new JMenuBar();
		JMenu gameMenu = addMenu(menuBar, "Spiel", 'S');
		JMenu settingsMenu = addMenu(menuBar, "Einstellungen", 'E');
		JMenu helpMenu = addMenu(menuBar, "Hilfe", 'H');
		addItem(gameMenu, new JMenuItem("Neues Spiel", KeyEvent.VK_N));
		gameMenu.addSeparator();
		m_offerDraw = addItem(gameMenu, new JMenuItem("Remis anbieten", KeyEvent.VK_R));
		m_moveProposal = addItem(gameMenu, new JMenuItem("Zugvorschlag", KeyEvent.VK_Z));
		addItem(gameMenu, new JMenuItem("Drucken", KeyEvent.VK_D));

		JMenu m_power = new JMenu("Spielst\u00e4rke");
		m_power.setMnemonic('k');
		m_power_1 = addItem(m_power, new JCheckBoxMenuItem("Anf\u00e4nger"));
		m_power_2 = addItem(m_power, new JCheckBoxMenuItem("Fortgeschrittener"));
		m_power_3 = addItem(m_power, new JCheckBoxMenuItem("Profi", true));
		settingsMenu.add(m_power);
		settingsMenu.addSeparator();
		addItem(settingsMenu, new JCheckBoxMenuItem("Soundeffekte", true));
		addItem(settingsMenu, new JCheckBoxMenuItem("letzten Zug markieren", true));
		addItem(settingsMenu, new JCheckBoxMenuItem("Koordinaten anzeigen", true));
		addItem(helpMenu, new JMenuItem("\u00dcber M\u00fchle", KeyEvent.VK_M));
		setJMenuBar(menuBar);

		newGame();
	}

	private static JMenu addMenu(JMenuBar menuBar, String text, char mnemonic) {
		JMenu menu = new JMenu(text);
		menu.setMnemonic(mnemonic);
		menuBar.add(menu);
		return menu;
	}

	private <T extends JMenuItem> T addItem(JMenu menu, T item) {
		menu.add(item);
		item.addActionListener(this);
		return item;
	}

	/**
	 * Starts a game with the players of the option dialog. A running game must have ended first.
	 */
	public void newGame() {
		playground = new Playground();
		gameWon = null;
		remis = false;

		player1 = optionDialog.getPlayer1();
		player2 = optionDialog.getPlayer2();
		netGame = optionDialog.getGameStatus();
		aktPlayer = player1;
		player1.setOpponent(player2);
		player2.setOpponent(player1);
		player1.setVerbose(verbose);
		player2.setVerbose(verbose);
		player1.clearFeatures();
		player2.clearFeatures();
		boolean computer = player1 instanceof ComputerPlayer || player2 instanceof ComputerPlayer;
		m_moveProposal.setEnabled(computer);
		m_offerDraw.setEnabled(computer || netGame);

		statuspanel = new StatusPanel(player1, player2);
		if (netGame)
			statuspanel.showMsgArea();
		playerpanel = new PlayerPanel(player1, player2);
		playgroundpanel = new PlaygroundPanel(playground);
		playgroundpanel.setPlayer(aktPlayer);
		playerpanel.setPreferredSize(new Dimension((int) (getWidth() * 0.25), 0));
		statuspanel.setPreferredSize(new Dimension(0, (int) (getHeight() * 0.15)));

		getContentPane().removeAll();
		getContentPane().add(playgroundpanel, BorderLayout.CENTER);
		getContentPane().add(playerpanel, BorderLayout.EAST);
		getContentPane().add(statuspanel, BorderLayout.SOUTH);
		getContentPane().validate();

		if (m_power_1.getState())
			setRandomRadius(POWER_1);
		else if (m_power_2.getState())
			setRandomRadius(POWER_2);
		else if (m_power_3.getState())
			setRandomRadius(POWER_3);

		play = new Thread(this);
		// A network player needs the game thread and the status panel before it connects.
		player1.setThread(play);
		player2.setThread(play);
		player1.setStatusPanel(statuspanel);
		player2.setStatusPanel(statuspanel);
		threadEnd = false;
		play.start();
	}

	/**
	 * Breaks off the game: a network player first sends the note (GU, NG) and then closes its
	 * connection; the other players ignore both. Returns when the game thread has ended.
	 */
	private void endGame(String note) {
		player1.notice(note);
		player2.notice(note);
		play.interrupt();
		notifyThread();
		player1.disconnect();
		player2.disconnect();
		try {
			play.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void run() {
		// Only the network player connects; every other player returns 0.
		if (netGame && player1.connect() + player2.connect() == 0) {
			threadEnd = true;
			return;
		}
		statuspanel.setText("Das Spiel beginnt!");
		Hashtable<Playground, Integer> remisHash = new Hashtable<Playground, Integer>();
		int moveCounter = 0;
		while (!isGameOver()) {
			playerpanel.setAktPlayer(aktPlayer);
			playerpanel.repaint();
			playgroundpanel.setPlayer(aktPlayer);
			player1.saveFeatures(playground, aktPlayer);
			player2.saveFeatures(playground, aktPlayer);
			aktPlayer.makeMove(playground);
			// Broken off (new game, accepted draw, network) before a move was made.
			if (play.isInterrupted())
				break;
			moveCounter++;
			playground.appendAction(aktPlayer.getLastAction());
			if (moveCounter == 100) {
				statuspanel.setText("Remis durch 100 Z\u00fcge-Regel! " +
						"Das Spiel endet unentschieden!");
				remis = true;
			}
			// The third time a position is seen, the game is a draw by repetition.
			int seen = remisHash.containsKey(playground) ? remisHash.get(playground) : 0;
			if (seen == 2) {
				statuspanel.setText("Remis durch Zugwiederholung! " +
						"Spiel endet unentschieden!");
				remis = true;
			}
			remisHash.put(playground, seen + 1);
			playgroundpanel.repaint();
			if (remis) {
				aktPlayer.soundPlayback(2);
				break;
			}
			statuspanel.setText("Zug von " + aktPlayer.getName() + ": " + aktPlayer.getLastAction());
			if (playground.isObrira(aktPlayer.getLastAction())
					&& !playground.getPlayersFreeStones(
							aktPlayer.getOpponent().getStone()).isEmpty()) {
				aktPlayer.deleteStone(playground);
				if (play.isInterrupted())
					break;
				playground.appendAction(aktPlayer.getLastAction());
				playgroundpanel.repaint();
				statuspanel.setText(aktPlayer.getLastAction().toString());
			}
			aktPlayer = aktPlayer.getOpponent();
		}
		if (gameWon != null) {
			gameWon.soundPlayback(2);
			statuspanel.setText("Spielende: Spieler " + gameWon.getName() + " hat gewonnen!");
			playerpanel.repaint();
			gameWon.learningPhase(1, true);
			gameWon.getOpponent().learningPhase(-1, true);
		} else if (remis) {
			player1.learningPhase(0, true);
			player2.learningPhase(0, true);
		}
		threadEnd = true;
	}

	public void actionPerformed(ActionEvent e) {
		String item = ((JMenuItem) e.getSource()).getText();

		if ("Neues Spiel".equals(item)) {
			optionDialog.setToVisible(true);
			// Only "Spiel starten" breaks off the running game; Abbrechen (-1) and a number that
			// doesn't parse (-2) leave it alone.
			if (optionDialog.getChoice() == 1) {
				endGame(threadEnd ? "NG" : "GU");
				newGame();
			}
		}

		if ("letzten Zug markieren".equals(item)) {
			playgroundpanel.flipMarkLastAction();
			repaint();
		}

		if ("Koordinaten anzeigen".equals(item)) {
			playgroundpanel.flipShowCoordinates();
			repaint();
		}

		if ("Soundeffekte".equals(item)) {
			Player.flipSound();
		}

		if ("Zugvorschlag".equals(item) && aktPlayer instanceof HumanPlayer
				&& aktPlayer.getOpponent() instanceof ComputerPlayer) {
			((HumanPlayer) aktPlayer).moveProposal(playground, statuspanel,
					((ComputerPlayer) aktPlayer.getOpponent()).getHeuristic());
			repaint();
		}

		if ("Remis anbieten".equals(item)) {
			boolean b1 = player1.acceptDraw(playground);
			boolean b2 = player2.acceptDraw(playground);
			// A network player has only sent the offer; the other side answers it.
			if (netGame)
				return;
			if (b1 && b2) {
				remis = true;
				player1.soundPlayback(2);
				play.interrupt();
				notifyThread();
				statuspanel.setText("Remis akzeptiert!");
				statuspanel.setText("Das Spiel endet unentschieden!");
			} else {
				player1.soundPlayback(0);
				statuspanel.setText("Remis NICHT akzeptiert!");
			}
		}

		if ("Anf\u00e4nger".equals(item)) {
			m_power_2.setState(false);
			m_power_3.setState(false);
			setRandomRadius(POWER_1);
		}
		if ("Fortgeschrittener".equals(item)) {
			m_power_1.setState(false);
			m_power_3.setState(false);
			setRandomRadius(POWER_2);
		}
		if ("Profi".equals(item)) {
			m_power_1.setState(false);
			m_power_2.setState(false);
			setRandomRadius(POWER_3);
		}

		if ("\u00dcber M\u00fchle".equals(item)) {
			aboutDialog.setToVisible(true);
		}

		if ("Drucken".equals(item)) {
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setPrintable(this);
			if (job.printDialog()) {
				try {
					job.print();
				} catch (PrinterException ex) {
					statuspanel.setText("Fehler beim Drucken (" + ex + ")");
				}
			}
		}
	}

	/**
	 * Page 0 holds the board and the moves so far, drawn in the imageable area.
	 */
	public int print(Graphics g, PageFormat pf, int page) {
		if (page > 0)
			return NO_SUCH_PAGE;
		g.translate((int) pf.getImageableX(), (int) pf.getImageableY());
		playgroundpanel.toPrinter(g, new Dimension((int) pf.getImageableWidth(),
				(int) pf.getImageableHeight()), 72);
		return PAGE_EXISTS;
	}

	private void setRandomRadius(double radius) {
		if (player1 instanceof ComputerPlayer)
			((ComputerPlayer) player1).setRandomRadius(radius);
		if (player2 instanceof ComputerPlayer)
			((ComputerPlayer) player2).setRandomRadius(radius);
	}

	/**
	 * The player to move loses first: too few stones after setting, or no legal action.
	 */
	private boolean isGameOver() {
		if (hasLost(aktPlayer))
			gameWon = aktPlayer.getOpponent();
		else if (hasLost(aktPlayer.getOpponent()))
			gameWon = aktPlayer;
		return gameWon != null;
	}

	private boolean hasLost(Player player) {
		return player.hasLostByStones() || !playground.hasActions(player);
	}

	private void notifyThread() {
		synchronized (play) {
			play.notify();
		}
	}
}

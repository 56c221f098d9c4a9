/*
 * Runs a nine men's morris ("Mühle") applet in which a human plays a computer. init builds the
 * computer's neural-network heuristic and the menus, then newGame creates a fresh board, players
 * and panels and starts a game thread. That thread runs run(), which alternates moves until
 * isGameOver, a 100-move draw or a threefold repetition. Menu clicks arrive on the event thread in
 * actionPerformed and stop that thread through interrupt and notifyThread. The threadEnd flag
 * tells newGame when the old thread has left run.
 */
package obrira;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JApplet;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import mln.DiffFunction;
import mln.LearningParameter;
import mln.NeuralNetwork;
import mln.SigmoidFunction;

import obrira.gui.AboutDialog;
import obrira.gui.PlayerPanel;
import obrira.gui.PlaygroundPanel;
import obrira.gui.StatusPanel;
import obrira.logic.Playground;
import obrira.logic.Stone;
import obrira.player.ComputerPlayer;
import obrira.player.HumanPlayer;
import obrira.player.Player;
import obrira.thinking.Heuristic;
import obrira.thinking.StandardHeuristic;


public class ObriraApp extends JApplet implements Runnable, ActionListener {

	private String VERSION_NUMBER = "2.45";

	private Playground playground;

	private StatusPanel statuspanel;

	private PlayerPanel playerpanel;

	private PlaygroundPanel playgroundpanel;

	private Player player1, player2;

	/**
	 * Whose turn it is; run switches it after every move, and actionPerformed reads it on the
	 * event thread for move proposals.
	 */
	private Player aktPlayer;

	/**
	 * Set only by isGameOver, to the opponent of whichever side has lost.
	 */
	private Player gameWon;

	private JCheckBoxMenuItem m_power_1, m_power_2, m_power_3;
	private JMenuItem m_moveProposal, m_offerDraw;

	private AboutDialog aboutDialog;

	private boolean verbose = false;

	private boolean gestoppt = true;

	/**
	 * True while no game thread is inside run; newGame sets it false just before starting a
	 * thread, and run sets it true on each exit path.
	 */
	private boolean threadEnd = true;

	private Thread play;

	/**
	 * Random radius handed to computer players for each strength level: beginner 0.4, advanced
	 * 0.2, professional 0.0.
	 */
	private final double POWER_1 = 0.4;

	private final double POWER_2 = 0.2;

	private final double POWER_3 = 0.0;

	/**
	 * Built once in init and shared by the ComputerPlayer of every new game.
	 */
	private Heuristic staticHeuristic;


	public void init() {
		System.out.println("Init...");
		verbose = false;
		
		getAudioClips(getCodeBase());
		
		// One layer of three neurons whose inputs are the heuristic's features; all weights are
		// set by hand below rather than learned.
		int[] layersizes = {3};
		DiffFunction[] functions = {SigmoidFunction.f};
		NeuralNetwork nn = new NeuralNetwork(StandardHeuristic.NUMBER_OF_FEATURES,layersizes,functions, LearningParameter.standardParameters);
		
		
		
		// Each array holds 39 weights, one per network input; weights0 and weights1 put the same
		// ramps on different input ranges, and neuron 2 gets only zeros.
		double[] weights0 = {0.1, 0.15, 0.2, 0.25, 0.3, 0.35, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.15, 0.2, 0.25, 0.3, 0.0, 0.0, 0.0, 0.0, 0.0, 0.01, 0.02, 0.0, 0.0, 0.02, 0.04, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.02, 0.04, 0.08, 0.16 };
	    double[] weights1 = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.15, 0.2, 0.25, 0.3, 0.35, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.15, 0.2, 0.25, 0.3, 0.0, 0.0, 0.01, 0.02, 0.0, 0.0, 0.02, 0.04, 0.16, 0.08, 0.04, 0.02, 0.0, 0.0, 0.0, 0.0, 0.0};
	    double[] weights2 = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
	    
	    nn.getLayers()[0].getNeurons()[0].setWeights(weights0);
	    nn.getLayers()[0].getNeurons()[0].setActivationEnergy(0.0);
	    nn.getLayers()[0].getNeurons()[1].setWeights(weights1);
	    nn.getLayers()[0].getNeurons()[1].setActivationEnergy(0.0);
	    nn.getLayers()[0].getNeurons()[2].setWeights(weights2);
	    nn.getLayers()[0].getNeurons()[2].setActivationEnergy(0.0);
	    
		staticHeuristic = new StandardHeuristic(nn);
		staticHeuristic.setUseDatabase(false);
		
		setSize(650, 650);
		
		// The about dialog needs a Frame owner, taken from the window that holds the applet.
		Frame parent = JOptionPane.getFrameForComponent(this);
		aboutDialog = new AboutDialog(parent);
		
		getContentPane().setLayout(new BorderLayout());


		JMenuBar menuBar = new JMenuBar();
		JMenu gameMenu = new JMenu("Spiel");
		JMenu settingsMenu = new JMenu("Einstellungen");
		JMenu helpMenu = new JMenu("Hilfe");
		gameMenu.setMnemonic('S');
		settingsMenu.setMnemonic('E');
		helpMenu.setMnemonic('H');
		JMenuItem m_neu = new JMenuItem("Neues Spiel", KeyEvent.VK_N);
		m_offerDraw = new JMenuItem("Remis anbieten", KeyEvent.VK_R);
		m_moveProposal = new JMenuItem("Zugvorschlag", KeyEvent.VK_Z);
		JMenuItem m_help = new JMenuItem("Hilfe", KeyEvent.VK_H);
		JMenuItem m_about = new JMenuItem("Über Mühle", KeyEvent.VK_M);
		JCheckBoxMenuItem m_sound = new JCheckBoxMenuItem("Soundeffekte");
		JCheckBoxMenuItem m_markLastAction = new JCheckBoxMenuItem(
				"letzten Zug markieren");
		JCheckBoxMenuItem m_coordinates = new JCheckBoxMenuItem(
				"Koordinaten anzeigen");
		JMenu m_power = new JMenu("Spielstärke");
		m_power.setMnemonic('k');
		m_power_1 = new JCheckBoxMenuItem("Anfänger");
		m_power_2 = new JCheckBoxMenuItem("Fortgeschrittener");
		m_power_3 = new JCheckBoxMenuItem("Profi");
		m_power.add(m_power_1);
		m_power.add(m_power_2);
		m_power.add(m_power_3);

		// Professional is the starting strength; newGame reads these check states to set the
		// computer's random radius.
		m_power_3.setState(true);
		m_sound.setState(true);
		m_markLastAction.setState(true);
		m_coordinates.setState(true);

		gameMenu.add(m_neu);
		gameMenu.addSeparator();

		gameMenu.add(m_offerDraw);
		gameMenu.add(m_moveProposal);

		settingsMenu.add(m_power);
		settingsMenu.addSeparator();
		settingsMenu.add(m_sound);
		settingsMenu.add(m_markLastAction);
		settingsMenu.add(m_coordinates);

		helpMenu.add(m_help);
		helpMenu.add(m_about);

		menuBar.add(gameMenu);
		menuBar.add(settingsMenu);
		menuBar.add(helpMenu);
		setJMenuBar(menuBar);

		// Every item reports to this applet, and actionPerformed tells them apart by label text,
		// so renaming a label also means changing the matching string there.
		m_neu.addActionListener(this);
		m_offerDraw.addActionListener(this);
		m_power.addActionListener(this);
		m_about.addActionListener(this);
		m_power_1.addActionListener(this);
		m_power_2.addActionListener(this);
		m_power_3.addActionListener(this);
		m_markLastAction.addActionListener(this);
		m_sound.addActionListener(this);
		m_coordinates.addActionListener(this);
		m_moveProposal.addActionListener(this);

		// Must come last: newGame reads m_moveProposal, m_offerDraw and the strength items created
		// above.
		newGame();
	}

	public void newGame() {

		// wait until the previous game thread has finished, before its board and players are
		// replaced
		while (threadEnd == false)
			System.gc();

		playground = new Playground();
		gameWon = null;

		player1 = new HumanPlayer("Player", Stone.O);
		player2 = new ComputerPlayer("Computer", Stone.X, staticHeuristic);
		aktPlayer = player1;
		player1.setOpponent(player2);
		player2.setOpponent(player1);
		player1.setVerbose(verbose);
		player2.setVerbose(verbose);
		// Move proposal and draw offer are enabled only when a computer player takes part, since
		// both rely on it.
		if (player1 instanceof ComputerPlayer
				|| player2 instanceof ComputerPlayer) {
			m_moveProposal.setEnabled(true);
			m_offerDraw.setEnabled(true);
		} else {
			m_moveProposal.setEnabled(false);
			m_offerDraw.setEnabled(false);
		}

		statuspanel = new StatusPanel(player1, player2);
		playerpanel = new PlayerPanel(player1, player2);
		playgroundpanel = new PlaygroundPanel(playground);
		playgroundpanel.setPlayer(aktPlayer);
		// Panel sizes follow the applet size: at 650 by 650 the player panel gets 162 pixels of
		// width (650 * 0.25 = 162.5, truncated) and the status panel 97 pixels of height.
		playerpanel.setPreferredSize(new Dimension(
				(int) (getWidth() * 0.25), 0));
		statuspanel.setPreferredSize(new Dimension(0, (int) (getHeight() * 0.15)));

		// Panels from the previous game are removed so that only the new ones are laid out.
		this.getContentPane().removeAll();
		this.getContentPane().add(playgroundpanel, BorderLayout.CENTER);
		this.getContentPane().add(playerpanel, BorderLayout.EAST);
		this.getContentPane().add(statuspanel, BorderLayout.SOUTH);
		this.getContentPane().validate();

		if (m_power_1.getState() == true) {
			if (player1 instanceof ComputerPlayer)
				((ComputerPlayer) player1).setRandomRadius(POWER_1);
			if (player2 instanceof ComputerPlayer)
				((ComputerPlayer) player2).setRandomRadius(POWER_1);
		} else if (m_power_2.getState() == true) {
			if (player1 instanceof ComputerPlayer)
				((ComputerPlayer) player1).setRandomRadius(POWER_2);
			if (player2 instanceof ComputerPlayer)
				((ComputerPlayer) player2).setRandomRadius(POWER_2);
		} else if (m_power_3.getState() == true) {
			if (player1 instanceof ComputerPlayer)
				((ComputerPlayer) player1).setRandomRadius(POWER_3);
			if (player2 instanceof ComputerPlayer)
				((ComputerPlayer) player2).setRandomRadius(POWER_3);
		}
		play = new Thread(this);
		// Cleared before start so that a newGame call arriving at once waits for this thread.
		threadEnd = false;

		play.start();
	}
	
	@Override
	public void destroy() {
		// Marks the thread as finished, interrupts it and wakes any wait on its monitor so it can
		// leave run.
		threadEnd = true;
		play.interrupt();
		notifyThread();
	}

	public void run() {

		statuspanel.setText("Das Spiel beginnt!");
		// Counts how often each board position has occurred in this game; lookup goes through
		// Playground's equals and hashCode.
		Hashtable<Playground, Integer> remisHash = new Hashtable<Playground, Integer>();
		int moveCounter = 0;
		while (!isGameOver()) {
			playerpanel.setAktPlayer(aktPlayer);
			playerpanel.repaint();
			playgroundpanel.setPlayer(aktPlayer);
			// Hands the game thread to the player so that its move can be tied to this thread.
			aktPlayer.setThread(play);
			aktPlayer.makeMove(playground);
			moveCounter++;
			playground.appendAction(aktPlayer.getLastAction());
			// The move count covers both players, so this draw triggers after 50 moves each; the
			// interrupt is acted on at the isInterrupted check below.
			if (moveCounter == 100) {
				aktPlayer.soundPlayback(2);
				statuspanel.setText("Remis durch 100 Züge-Regel! " +
						"Das Spiel endet unentschieden!");
				play.interrupt();
			}
			if (remisHash.containsKey(playground)) {
				int val = remisHash.get(playground);
				// The first occurrence stores 1 and the second stores 2, so the third occurrence
				// of a position ends the game as a draw.
				if (val == 2) {
					aktPlayer.soundPlayback(2);
					statuspanel.setText("Remis durch Zugwiederholung! " +
							"Spiel endet unentschieden!");
					play.interrupt();
				}
				remisHash.put(playground, new Integer(val + 1));
			}

			else
				remisHash.put(playground, new Integer(1));

			playgroundpanel.repaint();
			// Interrupts from this loop, actionPerformed or destroy all end the thread here, and
			// threadEnd lets a waiting newGame go on.
			if (play.isInterrupted()) {
				threadEnd = true;
				return;
			}
			statuspanel.setText(new StringBuffer("Zug von ").append(
					aktPlayer.getName()).append(": ").append(
					aktPlayer.getLastAction().toString()).toString());
			// When isObrira holds for the move just made and the opponent has stones it may lose,
			// the same player removes one, and that removal is recorded as a separate action.
			if (playground.isObrira(aktPlayer.getLastAction())
					&& !playground.getPlayersFreeStones(
							aktPlayer.getOpponent().getStone()).isEmpty()) {
				aktPlayer.deleteStone(playground);
				playground.appendAction(aktPlayer.getLastAction());
				playgroundpanel.repaint();
				statuspanel.setText(aktPlayer.getLastAction().toString());
			}
			aktPlayer = aktPlayer.getOpponent();
		}
		// Reached only when isGameOver returned true, so gameWon is set.
		gameWon.soundPlayback(2);
		statuspanel.setText(new StringBuffer("Spielende: Spieler ").append(
				gameWon.getName()).append(" hat gewonnen!").toString());
		playerpanel.repaint();
		threadEnd = true;
	}


	public void actionPerformed(ActionEvent e) {

		// Every registered source is a JMenuItem or subclass, so this cast holds for all events
		// wired in init.
		JMenuItem source = (JMenuItem) e.getSource();
		String item = source.getText();

		if ("Neues Spiel".equals(item)) {
			// A running game is stopped first; newGame then spins until that thread has set
			// threadEnd.
			if (threadEnd == false) {
				play.interrupt();
				notifyThread();
				
			}
			newGame();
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
			repaint();
		}

		// Only a human facing a computer gets a proposal, computed with the computer's own
		// heuristic.
		if ("Zugvorschlag".equals(item) && aktPlayer instanceof HumanPlayer
				&& aktPlayer.getOpponent() instanceof ComputerPlayer) {
			((HumanPlayer) aktPlayer).moveProposal(playground, statuspanel,
					((ComputerPlayer) aktPlayer.getOpponent()).getHeuristic());
			repaint();
		}

		if ("Remis anbieten".equals(item)) {
			// Both players are asked; the draw is taken only if both accept, and then the game
			// thread is stopped as for a new game.
			boolean b1 = player1.acceptDraw(playground);
			boolean b2 = player2.acceptDraw(playground);
			if (b1 && b2) {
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

		// The three strength items behave as a radio group, because each one clears the other two;
		// the new radius applies to the current computer player at once.
		if ("Anfänger".equals(item)) {
			m_power_2.setState(false);
			m_power_3.setState(false);
			if (player1 instanceof ComputerPlayer)
				((ComputerPlayer) player1).setRandomRadius(POWER_1);
			if (player2 instanceof ComputerPlayer)
				((ComputerPlayer) player2).setRandomRadius(POWER_1);
		}
		if ("Fortgeschrittener".equals(item)) {
			m_power_1.setState(false);
			m_power_3.setState(false);
			if (player1 instanceof ComputerPlayer)
				((ComputerPlayer) player1).setRandomRadius(POWER_2);
			if (player2 instanceof ComputerPlayer)
				((ComputerPlayer) player2).setRandomRadius(POWER_2);
		}

		if ("Profi".equals(item)) {
			m_power_1.setState(false);
			m_power_2.setState(false);
			if (player1 instanceof ComputerPlayer)
				((ComputerPlayer) player1).setRandomRadius(POWER_3);
			if (player2 instanceof ComputerPlayer)
				((ComputerPlayer) player2).setRandomRadius(POWER_3);
		}
		
		// Opens the dialog created in init instead of a new one on each click.
		if ("Über Mühle".equals(item)) {
			aboutDialog.setToVisible(true);
		}

	}

	public StatusPanel getStatusPanel() {
		return statuspanel;
	}

	private boolean isGameOver() {
		// The side to move is checked first: fewer than 3 stones with no stones left to place, or
		// no legal action, loses; for example 2 stones and 0 initial stones hands the win to the
		// opponent.
		if ((aktPlayer.getNumberOfStones() < 3 && aktPlayer
				.getNumberOfInitStones() == 0)
				|| !playground.hasActions(aktPlayer)) {
			gameWon = aktPlayer.getOpponent();
			return true;
		}
		// The same test for the opponent, so a position lost for either side ends the game.
		if ((aktPlayer.getOpponent().getNumberOfStones() < 3 && aktPlayer
				.getOpponent().getNumberOfInitStones() == 0)
				|| !playground.hasActions(aktPlayer.getOpponent())) {
			gameWon = aktPlayer;
			return true;
		}

		return false;
	}

	/**
	 * Protocol, host, port (when the code base names one) and path of the code base are kept. The
	 * path must end with "/" for the resource names to be appended. Index 0 is ding, 1 is set, and
	 * 2 is win.
	 */
	public static AudioClip[] getAudioClips(URL codebase) {
		try {
			AudioClip[] ac = new AudioClip[3];
			// The query part of the code base is dropped; with no port the result is protocol,
			// "://", host and path, so a path of /game/ yields .../game/Resources/ding.wav.
			String url_header = new StringBuffer(codebase.getProtocol())
					.append("://").append(codebase.getHost()).append(
							codebase.getPort() == -1 ? "" : ":" + codebase.getPort()).append(
							codebase.getPath()).toString();
			ac[0] = Applet.newAudioClip(new URL(new StringBuffer(
					url_header).append("Resources/ding.wav").toString()));
			ac[1] = Applet.newAudioClip(new URL(new StringBuffer(
					url_header).append("Resources/set.wav").toString()));
			ac[2] = Applet.newAudioClip(new URL(new StringBuffer(
					url_header).append("Resources/win.wav").toString()));
			// Player.setAudio is static, so the clips are shared by all players; on a malformed
			// URL it is never called and null is returned.
			Player.setAudio(ac);
			return ac;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void notifyThread() {
		// notify needs the monitor of the object being waited on, hence the synchronized block on
		// the game thread object.
		synchronized (play) {
			play.notify();
		}
	}

	public static void main(String[] args) {
		boolean verbose = false;
		// Only a first argument of exactly "-v" turns on verbose output; other arguments are
		// ignored.
		if (args.length != 0) {
			if (args[0].equals("-v")) {
				verbose = true;
			}
		}
		final Obrira m = new Obrira(verbose);
		// Shown on the event thread, which also writes the game's status texts: shown from here,
		// the two threads could each hold a lock the other waits for.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				m.setVisible(true);
			}
		});
	}

}

/*
 * Shows a modal settings window in which each of two columns picks a player kind (human, computer,
 * learning computer, and in the second column a network player), with a name, a heuristic file and
 * search limits, and turns that choice into two Player objects. Item listeners wire the check
 * boxes and radio buttons into groups that keep one player kind per column selected and enable
 * only the fields that kind reads. The start button, or Enter in any component that registers this
 * dialog as key listener, runs initNewSettings, which builds player1 (stone O) and player2 (stone
 * X), records a result code in button and disposes the dialog. A caller calls setToVisible, which
 * blocks until the dialog closes, and then reads getChoice, getGameStatus and the two player
 * getters. The player fields persist between runs, so a cancelled run leaves the previous players
 * in place.
 */
package obrira.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import obrira.logic.Stone;
import obrira.player.ComputerPlayer;
import obrira.player.HumanPlayer;
import obrira.player.LearningPlayer;
import obrira.player.NetClientPlayer;
import obrira.player.NetServerPlayer;
import obrira.player.Player;

/**
 * Registered as KeyListener on most input components so that Enter acts like the start button.
 */
public class OptionDialog extends JDialog implements KeyListener {

    /**
     * After each completed initNewSettings, player1 has stone O and player2 stone X; in client
     * mode player1 is the network client and player2 the local player chosen in column 1.
     */
    private Player player1, player2;

    /**
     * True only when the last accepted settings chose Netzwerkspieler; the network branch runs
     * after all other branches in initNewSettings, so its true overrides any false set before it.
     */
    private boolean netGame;

    /**
     * 0 before any choice of the current run (so also after closing by the frame), 1 after the
     * players were built, -1 after Abbrechen, -2 when a number field failed to parse.
     */
    private byte button;

    /**
     * Used only to centre the dialog on the owner each time it is shown.
     */
    private Component owner;

    private JPanel jPanel = null;

    private JTextField playerName1 = null;

    private JTextField playerName2 = null;

    private JTextField heuristic1 = null;

    private JButton ok = null;

    private JButton abbrechen = null;

    private JLabel nameLabel1 = null;

    private JCheckBox cMensch1 = null;

    private JCheckBox cComputer1 = null;

    private JCheckBox cLerner1 = null;

    private JLabel artLabel1 = null;

    private JLabel heuLabel1 = null;

    private JButton heurFile1 = null;

    private JLabel nameLabel2 = null;

    private JLabel artLabel2 = null;

    private JCheckBox cMensch2 = null;

    private JCheckBox cComputer2 = null;

    private JCheckBox cLerner2 = null;

    private JCheckBox cNetzwerk = null;

    private JLabel heuLabel2 = null;

    private JTextField heuristic2 = null;

    private JButton heurFile2 = null;

    /**
     * Server and client buttons, kept exclusive by their listeners rather than by a ButtonGroup;
     * shown only while Netzwerkspieler is checked.
     */
    private JRadioButton rServer = null;

    private JRadioButton rClient = null;

    /**
     * The port text is parsed in both server and client mode, while the host text is read only in
     * client mode.
     */
    private JTextField host = null;

    private JTextField port = null;

    private JLabel HostLabel = null;

    private JLabel LabelPort = null;

    private LineBorder lb = null;

    /**
     * Parsed as the quiescent-search depth for a column-1 ComputerPlayer; it has no key listener,
     * so Enter here does not apply the settings.
     */
    private JTextField qs1 = null;

    private JLabel ruhesucheL1 = null;

    /**
     * These two buttons have no ButtonGroup; their listeners clear the other button on selection,
     * and useTime1's state is passed to setUseTimeToBreak.
     */
    private JRadioButton useDepth1 = null;

    private JRadioButton useTime1 = null;

    /**
     * Parsed by initNewSettings whenever column 1 yields a ComputerPlayer, even while disabled, so
     * a non-number here ends the run with button -2.
     */
    private JTextField depth1 = null;

    private JTextField limit1 = null;

    private JLabel ruhesucheL2 = null;

    private JRadioButton useDepth2 = null;

    private JRadioButton useTime2 = null;

    private JTextField qs2 = null;

    private JTextField depth2 = null;

    private JTextField limit2 = null;

    private JPanel jPanel1 = null;

    private JPanel jPanel2 = null;

    public OptionDialog(Frame owner) {
	super(owner, true);
	this.owner = owner;
	button = 0;
	netGame = false;
	// initialize must run before initNewSettings, because initNewSettings reads the widgets that
	// getJPanel creates.
	initialize();
	// Runs once before the dialog is ever shown, so player1 and player2 already hold the default
	// players (human O, computer X) and getPlayer1/getPlayer2 never meet null. It also sets button
	// to 1 and disposes the still hidden dialog.
	initNewSettings();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
	// The panel uses absolute positions, so the fixed size must cover its outermost bounds: the
	// second border panel ends at x = 623 and the buttons at y = 370, plus the window decorations.
	this.setContentPane(getJPanel());
	this.setTitle("Spielereinstellungen");
	this.setSize(639, 409);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Enter (key char '\n') does the same as the start button; components without this listener,
     * such as Abbrechen, the two '..' buttons, qs1, qs2 and the four Denktiefe/Denkzeit buttons,
     * ignore it.
     */
    public void keyPressed(KeyEvent e) {
	if (e.getKeyChar() == '\n') {
	    initNewSettings();
	}
    }

    /**
     * Returns the result code described at button; meaningful once setToVisible has returned.
     */
    public byte getChoice() {
	return button;
    }

    public void setToVisible(boolean visible) {
	// The dialog is modal, so setVisible(true) blocks until initNewSettings or Abbrechen calls
	// dispose(), or the window frame closes it. Only a choice made in this run sets button again.
	button = 0;
	setLocationRelativeTo(owner);
	setVisible(true);
    }

    public boolean getGameStatus() {
	return netGame;
    }

    /**
     * Callers get player2.getClone(); the field itself stays in the dialog and is replaced only by
     * a later initNewSettings.
     */
    public Player getPlayer2() {
	return player2.getClone();
    }

    public Player getPlayer1() {
	return player1.getClone();
    }

    /**
     * Tests each kind box with independent ifs; the listeners keep one kind per column selected,
     * so at most one branch per column assigns a player. The network branch must stay last,
     * because client mode moves the already built column-1 player into player2. A
     * NumberFormatException from any parse sets button to -2 and closes the dialog, but player
     * fields assigned earlier in this call keep their new values.
     */
    private void initNewSettings() {
	try {
	    if (cMensch1.isSelected()) {
		player1 = new HumanPlayer(playerName1.getText(), Stone.O);
		netGame = false;
	    } if (cMensch2.isSelected()) {
		player2 = new HumanPlayer(playerName2.getText(), Stone.X);
		netGame = false;
	    } if (cComputer1.isSelected()) {
		// An empty heuristic path picks the constructor without a file; any other text is passed
		// on unchanged.
		if (heuristic1.getText().equals("")) {
		    player1 = new ComputerPlayer(playerName1.getText(), Stone.O);
		} else {
		    player1 = new ComputerPlayer(playerName1.getText(), Stone.O, heuristic1.getText());
		}
		netGame = false;
	    } if (cComputer2.isSelected()) {
		if (heuristic2.getText().equals("")) {
		    player2 = new ComputerPlayer(playerName2.getText(), Stone.X);
		} else {
		    player2 = new ComputerPlayer(playerName2.getText(), Stone.X, heuristic2.getText());
		}
		netGame = false;
	    } if (cLerner1.isSelected()) {
		String hfn1 = heuristic1.getText();
		// A learning player needs a heuristic path: with an empty field the method returns at
		// once, so button stays 0, the dialog stays open, and any player already built in this
		// call keeps its new value.
		if (hfn1.equals("")) return;
		player1 = new LearningPlayer(playerName1.getText(), Stone.O, hfn1);
		netGame = false;
	    } if (cLerner2.isSelected()) {
		String hfn2 = heuristic2.getText();
		// Same rule for column 2; by this point player1 may already have been rebuilt from column
		// 1.
		if (hfn2.equals("")) return;
		player2 = new LearningPlayer(playerName2.getText(), Stone.X, hfn2);
		netGame = false;
	    } if (cNetzwerk.isSelected()) {
		// Server mode: player2 is built from the column-2 name and the parsed port (9000 by
		// default), and player1 stays the column-1 player.
		if (rServer.isSelected()) {
		    player2 = new NetServerPlayer(playerName2.getText(), Stone.X,
			    Integer.parseInt(port.getText()));
		    netGame = true;
		} if (rClient.isSelected()) {
		    // Client mode swaps the objects: the local column-1 player becomes player2 with stone
		    // X, and the network client becomes player1 with stone O. Both network kinds take
		    // their name from playerName2, whose field is disabled while Netzwerkspieler is
		    // checked, so its last text is used.
		    player2 = player1;
		    player2.setStone(Stone.X);
		    // The port is parsed before player1 is reassigned, so if the text is not a number,
		    // player1 and player2 are left referring to the same object, which now has stone X.
		    player1 = new NetClientPlayer(playerName2.getText(), Stone.O, host
			    .getText(), Integer.parseInt(port.getText()));
		    netGame = true;
		}
	    }
	    // In client mode player2 is the former player1, so it takes the search settings of column 1
	    // (depth1, limit1 and qs1), the fields it was chosen in.
	    Player column1 = player1 instanceof NetClientPlayer ? player2 : player1;
	    // The depth, time limit, time switch and quiescent depth are all parsed and set even when
	    // their fields are disabled; for example, limit1 is still read as 5000 while Denktiefe is
	    // chosen.
	    if (column1 instanceof ComputerPlayer) {
		column1.setDepthToThink(Integer.parseInt(depth1.getText()));
		column1.setTimeToThink(Integer.parseInt(limit1.getText()));
		column1.setUseTimeToBreak(useTime1.isSelected());
		((ComputerPlayer) column1).getQs().setQuiescentDepth(Integer.parseInt(qs1.getText()));
	    }
	    // The identity check skips the client case, where player2 is column1 and has already
	    // received the column-1 settings.
	    if (player2 instanceof ComputerPlayer && player2 != column1) {
		player2.setDepthToThink(Integer.parseInt(depth2.getText()));
		player2.setTimeToThink(Integer.parseInt(limit2.getText()));
		player2.setUseTimeToBreak(useTime2.isSelected());
		((ComputerPlayer) player2).getQs().setQuiescentDepth(Integer.parseInt(qs2.getText()));
	    }
	    // Only a full pass reaches this point; dispose ends the blocking setVisible in
	    // setToVisible.
	    button = 1;
	    dispose();
	} catch (NumberFormatException e) {
	    button = -2;
	    dispose();
	}
    }

    /**
     * This method initializes jPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel() {
	// Built once. The lazy getters called in the add sequence below create the fields that the
	// listeners and the enable calls after the adds use, so those calls must stay after the adds.
	if (jPanel == null) {
	    ruhesucheL2 = new JLabel();
	    ruhesucheL1 = new JLabel();
	    LabelPort = new JLabel();
	    HostLabel = new JLabel();
	    heuLabel2 = new JLabel();
	    artLabel2 = new JLabel();
	    nameLabel2 = new JLabel();
	    heuLabel1 = new JLabel();
	    artLabel1 = new JLabel();
	    nameLabel1 = new JLabel();
	    jPanel = new JPanel();
	    // Absolute layout: each child is placed by its own location and size, and a child given no
	    // size would stay at zero size and not show.
	    jPanel.setLayout(null);
	    jPanel.setName("spielerpanel");
	    nameLabel1.setText("Name:");
	    nameLabel1.setSize(55, 20);
	    nameLabel1.setLocation(45, 56);
	    artLabel1.setText("Art:");
	    artLabel1.setLocation(45, 86);
	    artLabel1.setSize(55, 20);
	    heuLabel1.setText("Heuristik:");
	    heuLabel1.setLocation(46, 176);
	    heuLabel1.setSize(58, 20);
	    heuLabel1.setEnabled(false);
	    nameLabel2.setText("Name:");
	    nameLabel2.setLocation(338, 56);
	    nameLabel2.setSize(55, 20);
	    artLabel2.setText("Art:");
	    artLabel2.setLocation(339, 86);
	    artLabel2.setSize(55, 20);
	    heuLabel2.setText("Heuristik:");
	    heuLabel2.setSize(56, 20);
	    heuLabel2.setLocation(338, 177);
	    heuLabel2.setEnabled(true);
	    HostLabel.setBounds(412, 303, 33, 20);
	    HostLabel.setText("Host");
	    LabelPort.setText(":");
	    ruhesucheL1.setBounds(46, 217, 102, 17);
	    ruhesucheL1.setText("Ruhesuche-Tiefe");
	    heuLabel1.setHorizontalAlignment(SwingConstants.LEFT);
	    LabelPort.setLocation(557, 301);
	    LabelPort.setSize(9, 20);
	    LabelPort.setHorizontalAlignment(SwingConstants.CENTER);
	    LabelPort.setHorizontalTextPosition(SwingConstants.CENTER);
	    ruhesucheL2.setBounds(338, 217, 107, 19);
	    ruhesucheL2.setText("Ruhesuche-Tiefe");
	    jPanel.add(getplayerName1(), null);
	    jPanel.add(getplayerName2(), null);
	    jPanel.add(getHeuristic1(), null);
	    jPanel.add(getOk(), null);
	    jPanel.add(getAbbrechen(), null);
	    jPanel.add(nameLabel1, null);
	    jPanel.add(getCMensch1(), null);
	    jPanel.add(getCComputer1(), null);
	    jPanel.add(getCLerner1(), null);
	    jPanel.add(artLabel1, null);
	    jPanel.add(heuLabel1, null);
	    jPanel.add(getHeurFile1(), null);
	    jPanel.add(nameLabel2, null);
	    jPanel.add(artLabel2, null);
	    jPanel.add(getCMensch2(), null);
	    jPanel.add(getCComputer2(), null);
	    jPanel.add(getCLerner2(), null);
	    jPanel.add(getCNetzwerk(), null);
	    jPanel.add(heuLabel2, null);
	    jPanel.add(getHeuristic2(), null);
	    jPanel.add(getHeurFile2(), null);
	    jPanel.add(getRServer(), null);
	    jPanel.add(getRClient(), null);
	    jPanel.add(getHost(), null);
	    jPanel.add(getPort(), null);
	    jPanel.add(HostLabel, null);
	    jPanel.add(LabelPort, null);
	    jPanel.add(getQs1(), null);
	    jPanel.add(ruhesucheL1, null);
	    jPanel.add(getUseDepth1(), null);
	    jPanel.add(getUseTime1(), null);
	    jPanel.add(getDepth1(), null);
	    jPanel.add(getLimit1(), null);
	    jPanel.add(ruhesucheL2, null);
	    jPanel.add(getUseDepth2(), null);
	    jPanel.add(getUseTime2(), null);
	    jPanel.add(getQs2(), null);
	    jPanel.add(getDepth2(), null);
	    jPanel.add(getLimit2(), null);
	    // The two titled border panels are added last because Swing paints earlier-added children
	    // on top, so the borders lie behind the controls.
	    jPanel.add(getJPanel1(), null);
	    jPanel.add(getJPanel2(), null);
	    HostLabel.setVisible(false);
	    LabelPort.setVisible(false);
	    // The initial check box selections were made before any listener existed, so no listener
	    // ran for them; these calls put column 1 into the state a Mensch selection produces.
	    // Column 2 starts as Computer, and its search fields keep the enabled defaults from their
	    // getters.
	    qs1.setEnabled(false);
	    limit1.setEnabled(false);
	    depth1.setEnabled(false);
	    useDepth1.setEnabled(false);
	    useTime1.setEnabled(false);
	    ruhesucheL1.setEnabled(false);
	    ruhesucheL1.setVisible(true);
	    // Selecting Mensch clears the other two boxes, and the Computer or Lerner listener fired
	    // by that clearing disables the heuristic widgets, so this branch only disables the search
	    // settings. Unchecking the last checked box re-checks it, which fires this listener again
	    // with the box selected.
	    cMensch1.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (cMensch1.isSelected()) {
			cComputer1.setSelected(false);
			cLerner1.setSelected(false);
			qs1.setEnabled(false);
			limit1.setEnabled(false);
			depth1.setEnabled(false);
			useDepth1.setEnabled(false);
			useTime1.setEnabled(false);
			ruhesucheL1.setEnabled(false);
		    } else if (!cMensch1.isSelected() && !cComputer1.isSelected()
			    && !cLerner1.isSelected()) {
			cMensch1.setSelected(true);
		    }
		}

	    });
	    cComputer1.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    // The enabling lines must come after the two deselections. When switching from Lerner,
		    // cLerner1.setSelected(false) runs that box's else branch, which disables the
		    // heuristic widgets, and the lines below turn them on again. limit1 or depth1 is
		    // enabled according to the Denktiefe choice.
		    if (cComputer1.isSelected()) {
			cMensch1.setSelected(false);
			cLerner1.setSelected(false);
			heuLabel1.setEnabled(true);
			heuristic1.setEnabled(true);
			heuristic1.setEditable(true);
			heurFile1.setEnabled(true);
			qs1.setEnabled(true);
			limit1.setEnabled(!useDepth1.isSelected());
			depth1.setEnabled(useDepth1.isSelected());
			useDepth1.setEnabled(true);
			useTime1.setEnabled(true);
			ruhesucheL1.setEnabled(true);
		    } else if (!cMensch1.isSelected() && !cComputer1.isSelected()
			    && !cLerner1.isSelected()) {
			cComputer1.setSelected(true);
		    } else {
			heuLabel1.setEnabled(false);
			heuristic1.setEditable(false);
			heuristic1.setEnabled(false);
			heurFile1.setEnabled(false);
		    }
		}
	    });
	    // Same pattern as Computer; a learning player additionally needs a non-empty heuristic
	    // path when initNewSettings runs.
	    cLerner1.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (cLerner1.isSelected()) {
			cMensch1.setSelected(false);
			cComputer1.setSelected(false);
			heuLabel1.setEnabled(true);
			heuristic1.setEnabled(true);
			heuristic1.setEditable(true);
			heurFile1.setEnabled(true);
			qs1.setEnabled(true);
			limit1.setEnabled(!useDepth1.isSelected());
			depth1.setEnabled(useDepth1.isSelected());
			useDepth1.setEnabled(true);
			useTime1.setEnabled(true);
			ruhesucheL1.setEnabled(true);
		    } else if (!cMensch1.isSelected() && !cComputer1.isSelected()
			    && !cLerner1.isSelected()) {
			cLerner1.setSelected(true);
		    } else {
			heuLabel1.setEnabled(false);
			heuristic1.setEditable(false);
			heuristic1.setEnabled(false);
			heurFile1.setEnabled(false);
		    }
		}

	    });
	    // Column 2 groups four boxes, including Netzwerkspieler; clearing cNetzwerk here runs its
	    // listener, which hides the host and port widgets and re-enables the name field.
	    cMensch2.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (cMensch2.isSelected()) {
			cComputer2.setSelected(false);
			cLerner2.setSelected(false);
			cNetzwerk.setSelected(false);
			qs2.setEnabled(false);
			limit2.setEnabled(false);
			depth2.setEnabled(false);
			useDepth2.setEnabled(false);
			useTime2.setEnabled(false);
			ruhesucheL2.setEnabled(false);
		    } else if (!cMensch2.isSelected() && !cComputer2.isSelected()
			    && !cLerner2.isSelected() && !cNetzwerk.isSelected()) {
			cMensch2.setSelected(true);
		    }
		}

	    });
	    cComputer2.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    // Deselecting cNetzwerk runs its listener, which disables every column-2 search field,
		    // so the enabling lines must stay below the three setSelected(false) calls.
		    if (cComputer2.isSelected()) {
			cMensch2.setSelected(false);
			cLerner2.setSelected(false);
			cNetzwerk.setSelected(false);
			heuLabel2.setEnabled(true);
			heuristic2.setEditable(true);
			heuristic2.setEnabled(true);
			heurFile2.setEnabled(true);
			qs2.setEnabled(true);
			limit2.setEnabled(!useDepth2.isSelected());
			depth2.setEnabled(useDepth2.isSelected());
			useDepth2.setEnabled(true);
			useTime2.setEnabled(true);
			ruhesucheL2.setEnabled(true);
		    } else if (!cMensch2.isSelected() && !cComputer2.isSelected()
			    && !cLerner2.isSelected() && !cNetzwerk.isSelected()) {
			cComputer2.setSelected(true);
		    } else {
			heuLabel2.setEnabled(false);
			heuristic2.setEnabled(false);
			heuristic2.setEditable(false);
			heurFile2.setEnabled(false);
		    }
		}
	    });
	    cLerner2.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (cLerner2.isSelected()) {
			cMensch2.setSelected(false);
			cComputer2.setSelected(false);
			cNetzwerk.setSelected(false);
			heuLabel2.setEnabled(true);
			heuristic2.setEditable(true);
			heuristic2.setEnabled(true);
			heurFile2.setEnabled(true);
			qs2.setEnabled(true);
			limit2.setEnabled(!useDepth2.isSelected());
			depth2.setEnabled(useDepth2.isSelected());
			useDepth2.setEnabled(true);
			useTime2.setEnabled(true);
			ruhesucheL2.setEnabled(true);
		    } else if (!cMensch2.isSelected() && !cComputer2.isSelected()
			    && !cLerner2.isSelected() && !cNetzwerk.isSelected()) {
			cLerner2.setSelected(true);
		    } else {
			heuLabel2.setEnabled(false);
			heuristic2.setEnabled(false);
			heuristic2.setEditable(false);
			heurFile2.setEnabled(false);
		    }
		}
	    });
	    // Runs on both selection and deselection. The block at the top is applied every time, and
	    // the branches then adjust it: when selected, it clears the other kinds and locks the name
	    // field; when cleared by another kind, it hides the host and port widgets again. The
	    // search fields disabled here are re-enabled by a Computer or Lerner listener when one of
	    // those kinds is chosen.
	    cNetzwerk.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    rServer.setVisible(cNetzwerk.isSelected());
		    rClient.setVisible(cNetzwerk.isSelected());
		    port.setVisible(cNetzwerk.isSelected());
		    host.setVisible(cNetzwerk.isSelected());
		    LabelPort.setVisible(true);
		    HostLabel.setVisible(true);
		    // The host field and its labels are enabled only while Client is chosen, because
		    // server mode reads only the port.
		    host.setEnabled(!rServer.isSelected());
		    LabelPort.setEnabled(!rServer.isSelected());
		    HostLabel.setEnabled(!rServer.isSelected());
		    playerName2.setEnabled(true);
		    qs2.setEnabled(false);
		    limit2.setEnabled(false);
		    depth2.setEnabled(false);
		    useDepth2.setEnabled(false);
		    useTime2.setEnabled(false);
		    ruhesucheL2.setEnabled(false);
		    if (cNetzwerk.isSelected()) {
			cMensch2.setSelected(false);
			cComputer2.setSelected(false);
			cLerner2.setSelected(false);
			playerName2.setEnabled(false);
		    } else if (!cMensch2.isSelected() && !cComputer2.isSelected()
			    && !cLerner2.isSelected() && !cNetzwerk.isSelected()) {
			cNetzwerk.setSelected(true);
		    } else {
			port.setVisible(false);
			LabelPort.setVisible(false);
			host.setVisible(false);
			HostLabel.setVisible(false);
		    }
		}
	    });
	    // Server mode needs only a port, so the host widgets are disabled while the port field
	    // stays as it is.
	    rServer.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (rServer.isSelected()) {
			rClient.setSelected(false);
			HostLabel.setEnabled(false);
			LabelPort.setEnabled(false);
			host.setEnabled(false);
		    } else if (!rClient.isSelected()) {
			// Unchecking the only checked button re-selects it.
			rServer.setSelected(true);
		    }
		}
	    });
	    // Client mode reads both host and port, so both are enabled; unchecking Client while
	    // Server is clear selects Client again.
	    rClient.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (rClient.isSelected()) {
			rServer.setSelected(false);
			HostLabel.setEnabled(true);
			LabelPort.setEnabled(true);
			host.setEnabled(true);
			port.setEnabled(true);
		    } else if (!rServer.isSelected()) {
			rClient.setSelected(true);
		    }
		}
	    });
	    // Only the selection event acts: choosing Denktiefe clears Denkzeit and swaps which field
	    // is enabled. Clicking a selected button clears it with no re-select branch, so both
	    // buttons can end up clear, and initNewSettings then passes false to setUseTimeToBreak.
	    useDepth1.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (useDepth1.isSelected()) {
			useTime1.setSelected(false);
			limit1.setEnabled(false);
			depth1.setEnabled(true);
		    }
		}
	    });
	    useTime1.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (useTime1.isSelected()) {
			useDepth1.setSelected(false);
			limit1.setEnabled(true);
			depth1.setEnabled(false);
		    }
		}
	    });
	    // Same behaviour for column 2, using depth2 and limit2.
	    useDepth2.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (useDepth2.isSelected()) {
			useTime2.setSelected(false);
			limit2.setEnabled(false);
			depth2.setEnabled(true);
		    }
		}
	    });
	    useTime2.addItemListener(new java.awt.event.ItemListener() {

		public void itemStateChanged(java.awt.event.ItemEvent e) {
		    if (useTime2.isSelected()) {
			useDepth2.setSelected(false);
			limit2.setEnabled(true);
			depth2.setEnabled(false);
		    }
		}
	    });
	    // A cancelled chooser returns an empty string, which clears the field; for a learning
	    // player, that empty field later makes initNewSettings return early.
	    heurFile1.addActionListener(new java.awt.event.ActionListener() {

		public void actionPerformed(java.awt.event.ActionEvent e) {
		    heuristic1.setText(loadHeuristicFromFile());
		}
	    });
	    heurFile2.addActionListener(new java.awt.event.ActionListener() {

		public void actionPerformed(java.awt.event.ActionEvent e) {
		    heuristic2.setText(loadHeuristicFromFile());
		}

	    });
	    // Same path as Enter; the result code is set inside initNewSettings.
	    ok.addActionListener(new java.awt.event.ActionListener() {

		public void actionPerformed(java.awt.event.ActionEvent e) {
		    initNewSettings();
		}
	    });
	    // Cancelling leaves player1, player2 and netGame as the previous run left them.
	    abbrechen.addActionListener(new java.awt.event.ActionListener() {

		public void actionPerformed(java.awt.event.ActionEvent e) {
		    button = -1;
		    dispose();
		}
	    });
	}
	return jPanel;
    }

    /**
     * Opens a chooser at the relative directory Heuristic, lists only folders and names ending in
     * .xml, and returns the chosen absolute path with .xml appended when it is missing; for
     * example, a typed name strong in /games becomes /games/strong.xml. Any result other than
     * APPROVE_OPTION gives an empty string. The suffix test is case sensitive.
     */
    private String loadHeuristicFromFile() {
	JFileChooser fc = new JFileChooser("Heuristic");
	fc.setFileFilter(new javax.swing.filechooser.FileFilter() {

	    public boolean accept(File f) {
		return new File(f.getAbsolutePath()).isDirectory()
			|| f.getAbsolutePath().endsWith(".xml");
	    }

	    public String getDescription() {
		return "Suche nach XML-gespeicherten Heuristiken";
	    }
	});
	int auswahl = fc.showOpenDialog(this);
	if (auswahl == JFileChooser.APPROVE_OPTION) {
	    File file = fc.getSelectedFile();
	    String flname = file.getAbsolutePath();
	    if (!flname.endsWith(".xml") && !flname.equals("")) {
		flname += ".xml";
	    }
	    return flname;
	}
	return "";
    }

    /**
     * This method initializes playerName1
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getplayerName1() {
	if (playerName1 == null) {
	    playerName1 = new JTextField();
	    playerName1.setLocation(105, 56);
	    playerName1.setSize(140, 20);
	    playerName1.setText("Spieler 1");
	    playerName1.setColumns(0);
	    playerName1.addKeyListener(this);
	}
	return playerName1;
    }

    /**
     * This method initializes playerName2
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getplayerName2() {
	if (playerName2 == null) {
	    playerName2 = new JTextField();
	    playerName2.setLocation(399, 56);
	    playerName2.setSize(140, 20);
	    playerName2.setText("Spieler 2");
	    playerName2.addKeyListener(this);
	}
	return playerName2;
    }

    /**
     * This method initializes heuristic1
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getHeuristic1() {
	if (heuristic1 == null) {
	    heuristic1 = new JTextField();
	    heuristic1.setLocation(106, 176);
	    heuristic1.setSize(119, 20);
	    // Starts read-only because column 1 starts as Mensch; the Computer and Lerner listeners
	    // make it editable.
	    heuristic1.setEditable(false);
	    heuristic1.addKeyListener(this);
	}
	return heuristic1;
    }

    /**
     * This method initializes ok
     * 
     * @return javax.swing.JButton
     */
    private JButton getOk() {
	if (ok == null) {
	    ok = new JButton();
	    ok.setText("Spiel starten");
	    ok.setLocation(10, 343);
	    ok.setSize(135, 27);
	    ok.setMnemonic('S');
	    ok.addKeyListener(this);
	}
	return ok;
    }

    /**
     * This method initializes abbrechen
     * 
     * @return javax.swing.JButton
     */
    private JButton getAbbrechen() {
	if (abbrechen == null) {
	    abbrechen = new JButton();
	    abbrechen.setText("Abbrechen");
	    abbrechen.setLocation(155, 343);
	    abbrechen.setSize(135, 27);
	    abbrechen.setMnemonic('A');
	}
	return abbrechen;
    }

    /**
     * This method initializes cMensch1
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCMensch1() {
	if (cMensch1 == null) {
	    cMensch1 = new JCheckBox();
	    cMensch1.setText("Mensch");
	    cMensch1.setSize(86, 21);
	    cMensch1.setLocation(101, 86);
	    // The default kind for column 1; it is selected before any listener is attached, so no
	    // listener fires for it.
	    cMensch1.setSelected(true);
	    cMensch1.addKeyListener(this);
	}
	return cMensch1;
    }

    /**
     * This method initializes cComputer1
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCComputer1() {
	if (cComputer1 == null) {
	    cComputer1 = new JCheckBox();
	    cComputer1.setText("Computer");
	    cComputer1.setSize(89, 21);
	    cComputer1.setLocation(101, 106);
	    cComputer1.addKeyListener(this);
	}
	return cComputer1;
    }

    /**
     * This method initializes cLerner1
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCLerner1() {
	if (cLerner1 == null) {
	    cLerner1 = new JCheckBox();
	    cLerner1.setText("lernender Computer");
	    cLerner1.setSize(147, 21);
	    cLerner1.setLocation(101, 126);
	    cLerner1.addKeyListener(this);
	}
	return cLerner1;
    }

    /**
     * This method initializes heurFile1
     * 
     * @return javax.swing.JButton
     */
    private JButton getHeurFile1() {
	if (heurFile1 == null) {
	    heurFile1 = new JButton();
	    heurFile1.setText("..");
	    heurFile1.setLocation(228, 176);
	    heurFile1.setSize(19, 20);
	    heurFile1.setEnabled(false);
	}
	return heurFile1;
    }

    /**
     * This method initializes cMensch2
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCMensch2() {
	if (cMensch2 == null) {
	    cMensch2 = new JCheckBox();
	    cMensch2.setText("Mensch");
	    cMensch2.setSize(85, 21);
	    cMensch2.setLocation(397, 86);
	    cMensch2.setSelected(false);
	    cMensch2.addKeyListener(this);
	}
	return cMensch2;
    }

    /**
     * This method initializes cComputer2
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCComputer2() {
	if (cComputer2 == null) {
	    cComputer2 = new JCheckBox();
	    cComputer2.setText("Computer");
	    cComputer2.setSize(85, 21);
	    cComputer2.setLocation(397, 106);
	    // The default kind for column 2, so the constructor's initNewSettings builds a
	    // ComputerPlayer with stone X.
	    cComputer2.setSelected(true);
	    cComputer2.addKeyListener(this);
	}
	return cComputer2;
    }

    /**
     * This method initializes cLerner2
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCLerner2() {
	if (cLerner2 == null) {
	    cLerner2 = new JCheckBox();
	    cLerner2.setText("lernender Computer");
	    cLerner2.setSize(142, 21);
	    cLerner2.setLocation(397, 126);
	    cLerner2.addKeyListener(this);
	}
	return cLerner2;
    }

    /**
     * This method initializes cNetzwerk
     * 
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getCNetzwerk() {
	if (cNetzwerk == null) {
	    cNetzwerk = new JCheckBox();
	    cNetzwerk.setText("Netzwerkspieler");
	    cNetzwerk.setSize(120, 21);
	    cNetzwerk.setLocation(397, 146);
	    cNetzwerk.addKeyListener(this);
	}
	return cNetzwerk;
    }

    /**
     * This method initializes heuristic2
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getHeuristic2() {
	if (heuristic2 == null) {
	    heuristic2 = new JTextField();
	    heuristic2.setLocation(398, 177);
	    heuristic2.setSize(119, 20);
	    // Editable from the start because column 2 starts as Computer; the same applies to
	    // heurFile2 below.
	    heuristic2.setEditable(true);
	    heuristic2.addKeyListener(this);
	}
	return heuristic2;
    }

    /**
     * This method initializes heurFile2
     * 
     * @return javax.swing.JButton
     */
    private JButton getHeurFile2() {
	if (heurFile2 == null) {
	    heurFile2 = new JButton();
	    heurFile2.setLocation(521, 177);
	    heurFile2.setSize(19, 20);
	    heurFile2.setText("..");
	    heurFile2.setEnabled(true);
	}
	return heurFile2;
    }

    /**
     * This method initializes rServer
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getRServer() {
	if (rServer == null) {
	    rServer = new JRadioButton();
	    rServer.setBounds(338, 290, 67, 21);
	    rServer.setText("Server");
	    // Selected and hidden by default, so checking Netzwerkspieler starts in server mode with
	    // the host field disabled.
	    rServer.setSelected(true);
	    rServer.setEnabled(true);
	    rServer.setVisible(false);
	    rServer.addKeyListener(this);
	}
	return rServer;
    }

    /**
     * This method initializes rClient
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getRClient() {
	if (rClient == null) {
	    rClient = new JRadioButton();
	    rClient.setText("Client");
	    rClient.setSize(68, 21);
	    rClient.setLocation(338, 313);
	    rClient.setEnabled(true);
	    rClient.setVisible(false);
	    rClient.addKeyListener(this);
	}
	return rClient;
    }

    /**
     * This method initializes host
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getHost() {
	if (host == null) {
	    host = new JTextField();
	    host.setLocation(450, 305);
	    host.setSize(108, 18);
	    host.setVisible(false);
	    host.setText("localhost");
	    host.addKeyListener(this);
	}
	return host;
    }

    /**
     * This method initializes port
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getPort() {
	if (port == null) {
	    port = new JTextField();
	    port.setLocation(567, 305);
	    port.setSize(36, 18);
	    port.setVisible(false);
	    // Parsed with Integer.parseInt, so any non-digit text ends the run with button -2.
	    port.setText("9000");
	    port.addKeyListener(this);
	}
	return port;
    }

    /**
     * This method initializes qs1
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getQs1() {
	if (qs1 == null) {
	    qs1 = new JTextField();
	    qs1.setPreferredSize(new Dimension(4, 21));
	    qs1.setLocation(160, 217);
	    qs1.setSize(65, 20);
	    qs1.setText("0");
	    qs1.setHorizontalAlignment(SwingConstants.RIGHT);
	    qs1.setVisible(true);
	}
	return qs1;
    }

    /**
     * This method initializes useDepth1
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getUseDepth1() {
	if (useDepth1 == null) {
	    useDepth1 = new JRadioButton();
	    useDepth1.setText("Denktiefe");
	    useDepth1.setLocation(46, 242);
	    useDepth1.setSize(91, 21);
	    useDepth1.setVisible(true);
	}
	return useDepth1;
    }

    /**
     * This method initializes useTime1
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getUseTime1() {
	if (useTime1 == null) {
	    useTime1 = new JRadioButton();
	    useTime1.setText("Denkzeit");
	    useTime1.setBounds(46, 264, 95, 21);
	    // Selected by default, so a column-1 computer starts in time mode and limit1 is the field
	    // that gets enabled.
	    useTime1.setSelected(true);
	    useTime1.setVisible(true);
	}
	return useTime1;
    }

    /**
     * This method initializes depth1
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getDepth1() {
	if (depth1 == null) {
	    depth1 = new JTextField();
	    depth1.setLocation(160, 242);
	    depth1.setSize(65, 20);
	    depth1.setText("6");
	    depth1.setHorizontalAlignment(SwingConstants.RIGHT);
	    depth1.setEnabled(false);
	    depth1.setVisible(true);
	    depth1.addKeyListener(this);
	}
	return depth1;
    }

    /**
     * This method initializes limit1
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getLimit1() {
	if (limit1 == null) {
	    limit1 = new JTextField();
	    limit1.setLocation(160, 267);
	    limit1.setSize(65, 20);
	    limit1.setText("5000");
	    limit1.setHorizontalAlignment(SwingConstants.RIGHT);
	    limit1.setEditable(true);
	    // Enabled here, but getJPanel disables it again while column 1 is Mensch.
	    limit1.setEnabled(true);
	    limit1.setVisible(true);
	    limit1.addKeyListener(this);
	}
	return limit1;
    }

    /**
     * This method initializes useDepth2
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getUseDepth2() {
	if (useDepth2 == null) {
	    useDepth2 = new JRadioButton();
	    useDepth2.setBounds(338, 242, 85, 19);
	    useDepth2.setText("Denktiefe");
	}
	return useDepth2;
    }

    /**
     * This method initializes useTime2
     * 
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getUseTime2() {
	if (useTime2 == null) {
	    useTime2 = new JRadioButton();
	    useTime2.setBounds(338, 264, 80, 20);
	    useTime2.setText("Denkzeit");
	    // Selected by default, which matches depth2 starting disabled and limit2 enabled.
	    useTime2.setSelected(true);
	}
	return useTime2;
    }

    /**
     * This method initializes qs2
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getQs2() {
	if (qs2 == null) {
	    qs2 = new JTextField();
	    qs2.setBounds(451, 217, 65, 20);
	    qs2.setHorizontalAlignment(SwingConstants.RIGHT);
	    qs2.setText("0");
	}
	return qs2;
    }

    /**
     * This method initializes depth2
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getDepth2() {
	if (depth2 == null) {
	    depth2 = new JTextField();
	    depth2.setBounds(451, 242, 65, 20);
	    depth2.setText("6");
	    depth2.setHorizontalAlignment(SwingConstants.RIGHT);
	    depth2.setEnabled(false);
	    depth2.addKeyListener(this);
	}
	return depth2;
    }

    /**
     * This method initializes limit2
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getLimit2() {
	if (limit2 == null) {
	    limit2 = new JTextField();
	    limit2.setBounds(451, 267, 65, 20);
	    limit2.setText("5000");
	    limit2.setHorizontalAlignment(SwingConstants.RIGHT);
	    limit2.setEnabled(true);
	    limit2.addKeyListener(this);
	}
	return limit2;
    }

    /**
     * This method initializes jPanel1
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel1() {
	if (jPanel1 == null) {
	    jPanel1 = new JPanel();
	    // Has no children and only draws the titled border behind the column-1 controls, which
	    // span x = 45 to 247.
	    jPanel1.setBounds(7, 11, 285, 327);
	    jPanel1.setBorder(BorderFactory.createTitledBorder(null, " Spieler 1 ",
		    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Dialog",
			    Font.BOLD, 12), Color.black));
	}
	return jPanel1;
    }

    /**
     * This method initializes jPanel2
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel2() {
	if (jPanel2 == null) {
	    jPanel2 = new JPanel();
	    // Wider than the first frame so that it encloses the port field, which ends at x = 603.
	    jPanel2.setBounds(296, 11, 327, 327);
	    jPanel2.setBorder(BorderFactory.createTitledBorder(null, " Spieler 2 ",
		    TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
	}
	return jPanel2;
    }

}

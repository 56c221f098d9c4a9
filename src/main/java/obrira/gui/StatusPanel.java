/*
 * Shows a read-only log of game text and, once showMsgArea is called, a field and a button for
 * chat messages. A sent message is logged under the local player's name and passed to both players
 * as a notice prefixed "MSG,". setText can be called from any thread and does its appending on the
 * event thread.
 */
package obrira.gui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

import obrira.player.NetPlayer;
import obrira.player.Player;

public class StatusPanel extends JPanel {

	private TextArea area;

	private TextField msgArea;

	private Button send;

	private Player p1, p2;

	/**
	 * Only the log is added here, to the centre of the BorderLayout; the input field and the
	 * button are built but stay hidden until showMsgArea.
	 */
	public StatusPanel(Player player1, Player player2) {

		setBackground(new Color(180, 145, 90));
		setLayout(new BorderLayout());

		String infotext = "";

		p1 = player1;
		p2 = player2;

		msgArea = new TextField("", 20);
		msgArea.setBackground(new Color(220, 220, 220));
		msgArea.addKeyListener( new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (msgArea.getText().equals(""))
					return;
				// Enter sends the text; a key press while the field is empty does nothing.
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					if (msgArea.getText().equals(""))
						return;
					sendMsg();
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		});

		send = new Button("  Die Nachricht senden!  ");
		send.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (msgArea.getText().equals(""))
					return;
				sendMsg();
			}

		});
		
		area = new TextArea(infotext, 5, 40,
				TextArea.SCROLLBARS_VERTICAL_ONLY);
		area.setBackground(new Color(180, 145, 90));
		area.setForeground(Color.BLACK);
		area.setEditable(false);

		add(area);
	}

	private void sendMsg()
	{
		// The sender is the player that is not a NetPlayer: p2 when p1 is one, otherwise p1.
		String sender;
		if (p1 instanceof NetPlayer)
			sender = p2.getName();
		else
			sender = p1.getName();
		setText("Nachricht von " + sender + ": " + msgArea.getText());
		p1.notice("MSG," + msgArea.getText());
		p2.notice("MSG," + msgArea.getText());
		msgArea.setText("");
	}

	public void setText(final String infotext) {
		// Game and network threads write here too; the text area is changed on the event thread
		// only, since its peer breaks when two threads change it at once.
		if (!EventQueue.isDispatchThread()) {
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					setText(infotext);
				}
			});
			return;
		}
		// Text starting with "x" continues the current line; any other text starts a new line
		// unless the log is empty, and every piece ends with a space.
		if (!infotext.startsWith("x") && !(area.getText().equals("")))
			area.append("\n");
		area.append(infotext + " ");
		validate();
	}

	public void showMsgArea() {
		add(msgArea , BorderLayout.NORTH);
		add(send , BorderLayout.EAST);
		
	}

}

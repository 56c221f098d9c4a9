/*
 * Draws a 24-point board of three nested squares for a Playground and turns mouse input on it into
 * point indices for the current Player. A press stores the hit point in dragStart and passes it to
 * pressedAt. While a HumanPlayer for which canSet is false drags, the cursor is kept in mouseX and
 * mouseY so paint draws the stone under it. A release clears that state, repaints and passes the
 * hit point to releasedAt. paint and translate share getPosition for the point centres, so drawing
 * and hit testing agree. toPrinter draws the board, the stones and a list of all moves onto a
 * print page.
 */
package obrira.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

import obrira.logic.Action;
import obrira.logic.DeleteAction;
import obrira.logic.MoveAction;
import obrira.logic.Playground;
import obrira.player.HumanPlayer;
import obrira.player.Player;

public class PlaygroundPanel extends JPanel {

	/**
	 * Source of the stones (isFree, getStone) and of the action history (getActions) that paint
	 * and toPrinter draw.
	 */
	private Playground p;

	/**
	 * Receives every press and release on a board point and supplies the proposal markers; paint
	 * and the mouse handlers use it without a null check, so setPlayer has to be called before the
	 * panel is painted or clicked.
	 */
	private Player aktPlayer;

	/**
	 * The on-screen margin is the panel width divided by this; at width 500 it is 62 pixels, which
	 * leaves 376 for the board itself.
	 */
	private final int borderQuotient = 8;

	/**
	 * Toggled by flipMarkLastAction; when true, paint marks the latest move in green and its
	 * deletion in red, but only while the player has no proposal.
	 */
	private boolean markLastAction = true;

	/**
	 * Cursor position of a drag in progress, with mouseY below; -1 in either means no floating
	 * stone is drawn, and both are reset on release.
	 */
	private int mouseX = -1;

	private int mouseY = -1;

	/**
	 * Point index under the last press, or -1 when the press missed every point or the button is
	 * up; paint leaves out this point's stone and last-action marker so the stone looks lifted off
	 * the board.
	 */
	private int dragStart = -1;

	/**
	 * Toggled by flipShowCoordinates; controls the letter and number labels both on screen and in
	 * toPrinter.
	 */
	private boolean showCoordinates = true;

	private static final RenderingHints AALIAS = new RenderingHints(
			RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

	public PlaygroundPanel(Playground p) {
		this.p = p;
		MouseListener mListener = new MouseListener() {
			public void mouseClicked(MouseEvent m) {

			}

			// A press that misses every point still sets dragStart to -1, clearing any earlier
			// drag origin, but is not passed to the player.
			public void mousePressed(MouseEvent m) {
				int result = translate(m.getX(), m.getY());
				dragStart = result;
				if (result < 0)
					return;

				aktPlayer.pressedAt(result);
			}

			// Drag state is cleared and a repaint requested before the hit test, so the stone
			// stops following the cursor even when the release misses all points and the method
			// returns early.
			public void mouseReleased(MouseEvent m) {
				mouseX = -1;
				mouseY = -1;
				dragStart = -1;
				repaint();
				int result = translate(m.getX(), m.getY());
				if (result < 0)
					return;
				aktPlayer.releasedAt(result);
			}

			public void mouseEntered(MouseEvent m) {

			}

			public void mouseExited(MouseEvent m) {

			}
		};

		MouseMotionListener mmListener = new MouseMotionListener() {
			public void mouseMoved(MouseEvent m) {

			}

			// Only a HumanPlayer for which canSet returns false moves a stone by dragging; for any
			// other player the cursor position stays -1 and paint draws no floating stone.
			public void mouseDragged(MouseEvent m) {
				if (!aktPlayer.canSet() && aktPlayer instanceof HumanPlayer) {
					mouseX = m.getX();
					mouseY = m.getY();
					repaint();
				}

			}
		};
		addMouseListener(mListener);
		addMouseMotionListener(mmListener);
	}

	public void setPlayer(Player player) {
		aktPlayer = player;
	}

	public void flipMarkLastAction() {
		if (markLastAction)
			markLastAction = false;
		else
			markLastAction = true;
	}

	/**
	 * Returns the first point index whose centre lies less than width / 24 pixels from the click
	 * on both axes, else -1. At width 500 the border is 62 and the tolerance 20, so a click at
	 * (70, 75) is 8 and 13 pixels from point 0 at (62, 62) and yields 0.
	 */
	public int translate(int mx, int my) {
		int width = getWidth();
		int border = getWidth() / borderQuotient;
		int height = getHeight();

		Point[] position = getPosition(width, height, border);

		for (int i = 0; i < 24; i++) {
			int x = position[i].x;
			int y = position[i].y;
			if ((Math.abs(mx - x) < (getWidth() / 24))
					&& (Math.abs(my - y) < (getWidth() / 24))) {
				return i;

			}

		}
		return -1;
	}

	public Dimension getPreferredSize() {

		return new Dimension(500, 500);
	}

	/**
	 * The panel is painted into a new off-screen image of the current size, background first, and
	 * then copied in one drawImage call, so a half-drawn board does not show.
	 */
	public void update(Graphics g) { // erzeugt doublebuffer für die folgende
		// paint methode
		Image offscreen = null;
		Dimension d = getSize();

		offscreen = createImage(d.width, d.height);
		Graphics offgc = offscreen.getGraphics();
		offgc.setColor(getBackground());
		offgc.fillRect(0, 0, d.width, d.height);
		offgc.setColor(getForeground());

		paint(offgc);
		offgc.dispose();

		g.drawImage(offscreen, 0, 0, this);
	}

	/**
	 * Draws in layers: frame and board background, the board lines, optional labels, then for each
	 * point its stone followed by its markers, and last the dragged stone on top.
	 */
	public void paint(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.addRenderingHints(AALIAS);
		int width = getWidth();
		int border = getWidth() / borderQuotient;
		int height = getHeight();
		Action lastAction = null;
		Action delAction = null;
		// If the newest action is a DeleteAction it is kept apart as delAction, and lastAction
		// becomes the action just before it, so a move and the deletion that followed it are
		// marked together.
		if (p.getActions().size() != 0) {
			lastAction = (Action) p.getActions().get(p.getActions().size() - 1);
			if ((lastAction instanceof DeleteAction)) {
				delAction = lastAction;
				lastAction = (Action) p.getActions().get(
						p.getActions().indexOf(delAction) - 1);
			}
		}

		// A brown rectangle drawn over a black one leaves a thin black frame around the board.
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);
		g.setColor(new Color(200, 155, 100));
		g.fillRect(4, 4, width - 7, height - 8);

		// Outer square from border to width - border on both axes; every board coordinate is
		// derived from width alone, so the board stays square.
		g.setColor(new Color(0, 0, 0));
		g.drawLine(border, border, width - border, border);
		g.drawLine(border, width - border, width - border, width - border);
		g.drawLine(border, border, border, width - border);
		g.drawLine(width - border, width - border, width - border, border);

		// Middle square at one sixth and five sixths of the board size width - 2 * border; at
		// width 500 that is from 124 to 375.
		g.drawLine(border + (width - 2 * border) / 6, border
				+ (width - 2 * border) / 6, border + 5 * (width - 2 * border)
				/ 6, border + (width - 2 * border) / 6);
		g.drawLine(border + (width - 2 * border) / 6, border + 5
				* (width - 2 * border) / 6, border + 5 * (width - 2 * border)
				/ 6, border + 5 * (width - 2 * border) / 6);
		g.drawLine(border + (width - 2 * border) / 6, border
				+ (width - 2 * border) / 6, border + (width - 2 * border) / 6,
				border + 5 * (width - 2 * border) / 6);
		g.drawLine(border + 5 * (width - 2 * border) / 6, border + 5
				* (width - 2 * border) / 6, border + 5 * (width - 2 * border)
				/ 6, border + (width - 2 * border) / 6);

		// Inner square at one third and two thirds of the board size; at width 500 that is from
		// 187 to 312.
		g.drawLine(border + (width - 2 * border) / 3, border + (width - 2
				* border) / 3, border + 2 * (width - 2 * border) / 3, border
				+ (width - 2 * border) / 3);
		g.drawLine(border + (width - 2 * border) / 3, border + 2
				* (width - 2 * border) / 3, border + 2 * (width - 2 * border)
				/ 3, border + 2 * (width - 2 * border) / 3);
		g.drawLine(border + (width - 2 * border) / 3, border + (width - 2
				* border) / 3, border + (width - 2 * border) / 3, border + 2
				* (width - 2 * border) / 3);
		g.drawLine(border + 2 * (width - 2 * border) / 3, border + 2
				* (width - 2 * border) / 3, border + 2 * (width - 2 * border)
				/ 3, border + (width - 2 * border) / 3);

		// The four connecting lines run along width / 2, which equals border plus half the board
		// size, from each side of the outer square to the inner square.
		g.drawLine(width / 2, border, width / 2, border + (width - 2 * border)
				/ 3);
		g.drawLine(width / 2, border + 2 * (width - 2 * border) / 3,
				width / 2, width - border);
		g.drawLine(border, width / 2, border + (width - 2 * border) / 3,
				width / 2);
		g.drawLine(border + 2 * (width - 2 * border) / 3, width / 2, width
				- border, width / 2);

		// Letters sit at the seven sixth-steps across the top margin and numbers at the same steps
		// down the left margin, each shifted 3 pixels to centre the glyph on its line.
		if (showCoordinates) {
			g.drawString("a", border - 3, border / 2);
			g.drawString("b", border + 1 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("c", border + 2 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("d", border + 3 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("e", border + 4 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("f", border + 5 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("g", border + 6 * (width - 2 * border) / 6 - 3,
					border / 2);

			g.drawString("1", border / 2, border + 3);
			g.drawString("2", border / 2, border + 1 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("3", border / 2, border + 2 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("4", border / 2, border + 3 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("5", border / 2, border + 4 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("6", border / 2, border + 5 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("7", border / 2, border + 6 * (width - 2 * border)
					/ 6 + 3);
		}
		// Stones have a radius of one eighteenth of the board size, 20 pixels at width 500; the
		// proposal and last-action dots use half of that.
		int radius = (width - 2 * border) / 18;

		for (int x = 0; x < 24; x++) {

			// The stone at the drag origin is skipped here and drawn under the cursor at the end
			// instead.
			if (!p.isFree(x) && x != dragStart) {

				g.setColor(p.getStone(x).getColor());

				g.fillOval((getPosition(width, height, border)[x].x)
						- radius, (getPosition(width, height, border)[x].y)
						- radius, 2 * radius, 2 * radius);

			}
			// Any proposal from the player turns off the last-action markers on every point, not
			// only on the proposed ones.
			boolean noProposal = true;
			if (aktPlayer.getProposalAction() != null) {
				noProposal = false;
				// For each point the first matching case wins: a red cross where the proposed
				// deletion lands, a blue cross on the source of a proposed move, or a small blue
				// dot on the proposed destination.
				if (aktPlayer.getProposalDrop() != null
						&& (aktPlayer.getProposalDrop()).getDestination() == x) {
					g.setColor(Color.red);
					g
							.drawLine(
									(getPosition(width, height, border)[x].x)
											- (radius / 2),
									(getPosition(width, height, border)[x].y)
											- (radius / 2),
									(getPosition(width, height, border)[x].x)
											+ (radius / 2),
									(getPosition(width, height, border)[x].y)
											+ (radius / 2));

					g.drawLine((getPosition(width, height, border)[x].x)
							- (radius / 2),
							(getPosition(width, height, border)[x].y)
									+ (radius / 2),
							(getPosition(width, height, border)[x].x)
									+ (radius / 2),
							(getPosition(width, height, border)[x].y)
									- (radius / 2));
				} else if (aktPlayer.getProposalAction() instanceof MoveAction
						&& (((MoveAction) aktPlayer.getProposalAction())
								.getSource() == x)) {
					g.setColor(Color.blue);
					g
							.drawLine(
									(getPosition(width, height, border)[x].x)
											- (radius / 2),
									(getPosition(width, height, border)[x].y)
											- (radius / 2),
									(getPosition(width, height, border)[x].x)
											+ (radius / 2),
									(getPosition(width, height, border)[x].y)
											+ (radius / 2));

					g.drawLine((getPosition(width, height, border)[x].x)
							- (radius / 2),
							(getPosition(width, height, border)[x].y)
									+ (radius / 2),
							(getPosition(width, height, border)[x].x)
									+ (radius / 2),
							(getPosition(width, height, border)[x].y)
									- (radius / 2));

				} else if (aktPlayer.getProposalAction().getDestination() == x) {
					g.setColor(Color.blue);

					g
							.fillOval(
									(getPosition(width, height, border)[x].x)
											- (radius / 2),
									(getPosition(width, height, border)[x].y)
											- (radius / 2), radius, radius);
				}

			}
			// The same three marks for the latest actual action: a red cross on the deleted point,
			// a green cross on a move's source and a green dot on its destination.
			if (markLastAction && noProposal && x != dragStart) {
				if (delAction != null && delAction.getDestination() == x) {
					g.setColor(Color.red);
					g
							.drawLine(
									(getPosition(width, height, border)[x].x)
											- (radius / 2),
									(getPosition(width, height, border)[x].y)
											- (radius / 2),
									(getPosition(width, height, border)[x].x)
											+ (radius / 2),
									(getPosition(width, height, border)[x].y)
											+ (radius / 2));

					g.drawLine((getPosition(width, height, border)[x].x)
							- (radius / 2),
							(getPosition(width, height, border)[x].y)
									+ (radius / 2),
							(getPosition(width, height, border)[x].x)
									+ (radius / 2),
							(getPosition(width, height, border)[x].y)
									- (radius / 2));

				} else if (lastAction != null
						&& lastAction instanceof MoveAction
						&& (((MoveAction) lastAction).getSource() == x)) {

					g.setColor(Color.GREEN);
					g
							.drawLine(
									(getPosition(width, height, border)[x].x)
											- (radius / 2),
									(getPosition(width, height, border)[x].y)
											- (radius / 2),
									(getPosition(width, height, border)[x].x)
											+ (radius / 2),
									(getPosition(width, height, border)[x].y)
											+ (radius / 2));

					g.drawLine((getPosition(width, height, border)[x].x)
							- (radius / 2),
							(getPosition(width, height, border)[x].y)
									+ (radius / 2),
							(getPosition(width, height, border)[x].x)
									+ (radius / 2),
							(getPosition(width, height, border)[x].y)
									- (radius / 2));
				} else if (lastAction != null
						&& lastAction.getDestination() == x) {

					g.setColor(Color.green);

					g
							.fillOval(
									(getPosition(width, height, border)[x].x)
											- (radius / 2),
									(getPosition(width, height, border)[x].y)
											- (radius / 2), radius, radius);
				}

			}
		}

		// This is drawn last so the dragged stone lies above the board and every marker. A drag
		// from a free point carries no stone.
		if (mouseX != -1 && mouseY != -1 && dragStart != -1 && !p.isFree(dragStart)) {
			g.setColor(p.getStone(dragStart).getColor());
			g.fillOval(mouseX - radius, mouseY - radius, 2 * radius,
					2 * radius);
		}
	}

	// position ist ein Array mit den Koordinaten der verschiedenen Feldern
	// auf dem Spielfeld 0..23 linke obere Ecke rechts und unter entsprechend
	// der Mühle
	private Point[] getPosition(int width, int height, int border) {
		Point[] position = new Point[24];
		int feld = width - 2 * border;
		position[0] = new Point(border, border);
		position[1] = new Point(border + feld / 2, border);
		position[2] = new Point(border + feld, border);

		position[3] = new Point(border + feld / 6, border + feld / 6);
		position[4] = new Point(border + feld / 2, border + feld / 6);
		position[5] = new Point(border + feld * 5 / 6, border + feld / 6);
		position[6] = new Point(border + feld / 3, border + feld / 3);
		position[7] = new Point(border + feld / 2, border + feld / 3);
		position[8] = new Point(border + feld * 2 / 3, border + feld / 3);
		position[9] = new Point(border, border + feld / 2);
		position[10] = new Point(border + feld / 6, border + feld / 2);
		position[11] = new Point(border + feld / 3, border + feld / 2);
		position[12] = new Point(border + feld * 2 / 3, border + feld / 2);
		position[13] = new Point(border + feld * 5 / 6, border + feld / 2);
		position[14] = new Point(border + feld, border + feld / 2);
		position[15] = new Point(border + feld / 3, border + feld * 2 / 3);
		position[16] = new Point(border + feld / 2, border + feld * 2 / 3);
		position[17] = new Point(border + feld * 2 / 3, border + feld * 2 / 3);
		position[18] = new Point(border + feld / 6, border + feld * 5 / 6);
		position[19] = new Point(border + feld / 2, border + feld * 5 / 6);
		position[20] = new Point(border + feld * 5 / 6, border + feld * 5 / 6);
		position[21] = new Point(border, border + feld);
		position[22] = new Point(border + feld / 2, border + feld);
		position[23] = new Point(border + feld, border + feld);
		return position;
	}

	public void flipShowCoordinates() {
		if (showCoordinates)
			showCoordinates = false;
		else
			showCoordinates = true;
	}

	/**
	 * Draws onto a print page with its own scale: the board takes half the page width with a
	 * margin of a sixth of that, everything shifted 20 pixels in from the corner. Stones get a
	 * black outline, and the move list fills the space to the right of the board.
	 */
	public void toPrinter(Graphics g, Dimension page, int resolution) {
		int width = page.width / 2;
		int border = width / 6;
		int height = width;

		g.translate(20, 20);

		g.setColor(new Color(0, 0, 0));
		g.drawLine(border, border, width - border, border);
		g.drawLine(border, width - border, width - border, width - border);
		g.drawLine(border, border, border, width - border);
		g.drawLine(width - border, width - border, width - border, border);

		g.drawLine(border + (width - 2 * border) / 6, border
				+ (width - 2 * border) / 6, border + 5 * (width - 2 * border)
				/ 6, border + (width - 2 * border) / 6);
		g.drawLine(border + (width - 2 * border) / 6, border + 5
				* (width - 2 * border) / 6, border + 5 * (width - 2 * border)
				/ 6, border + 5 * (width - 2 * border) / 6);
		g.drawLine(border + (width - 2 * border) / 6, border
				+ (width - 2 * border) / 6, border + (width - 2 * border) / 6,
				border + 5 * (width - 2 * border) / 6);
		g.drawLine(border + 5 * (width - 2 * border) / 6, border + 5
				* (width - 2 * border) / 6, border + 5 * (width - 2 * border)
				/ 6, border + (width - 2 * border) / 6);

		g.drawLine(border + (width - 2 * border) / 3, border + (width - 2
				* border) / 3, border + 2 * (width - 2 * border) / 3, border
				+ (width - 2 * border) / 3);
		g.drawLine(border + (width - 2 * border) / 3, border + 2
				* (width - 2 * border) / 3, border + 2 * (width - 2 * border)
				/ 3, border + 2 * (width - 2 * border) / 3);
		g.drawLine(border + (width - 2 * border) / 3, border + (width - 2
				* border) / 3, border + (width - 2 * border) / 3, border + 2
				* (width - 2 * border) / 3);
		g.drawLine(border + 2 * (width - 2 * border) / 3, border + 2
				* (width - 2 * border) / 3, border + 2 * (width - 2 * border)
				/ 3, border + (width - 2 * border) / 3);

		g.drawLine(width / 2, border, width / 2, border + (width - 2 * border)
				/ 3);
		g.drawLine(width / 2, border + 2 * (width - 2 * border) / 3,
				width / 2, width - border);
		g.drawLine(border, width / 2, border + (width - 2 * border) / 3,
				width / 2);
		g.drawLine(border + 2 * (width - 2 * border) / 3, width / 2, width
				- border, width / 2);

		if (showCoordinates) {
			g.drawString("a", border - 3, border / 2);
			g.drawString("b", border + 1 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("c", border + 2 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("d", border + 3 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("e", border + 4 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("f", border + 5 * (width - 2 * border) / 6 - 3,
					border / 2);
			g.drawString("g", border + 6 * (width - 2 * border) / 6 - 3,
					border / 2);

			g.drawString("1", border / 2, border + 3);
			g.drawString("2", border / 2, border + 1 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("3", border / 2, border + 2 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("4", border / 2, border + 3 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("5", border / 2, border + 4 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("6", border / 2, border + 5 * (width - 2 * border)
					/ 6 + 3);
			g.drawString("7", border / 2, border + 6 * (width - 2 * border)
					/ 6 + 3);
		}

		for (int x = 0; x < 24; x++) {
			int radius = (width - 2 * border) / 18;
			if (!p.isFree(x)) {

				g.setColor(p.getStone(x).getColor());

				g.fillOval((getPosition(width, height, border)[x].x)
						- radius, (getPosition(width, height, border)[x].y)
						- radius, 2 * radius, 2 * radius);

				g.setColor(new Color(0, 0, 0));
				g.drawOval((getPosition(width, height, border)[x].x)
						- radius, (getPosition(width, height, border)[x].y)
						- radius, 2 * radius, 2 * radius);
			}
		}
		// c alternates between 1 and 0 for each list entry, filling the entry's dot white (255) or
		// black (0); zeile and spalte are the row and column in a grid of 18-pixel rows and
		// 80-pixel columns.
		int c = 1;
		int zeile = 0;
		int spalte = 0;
		int abstand = 18;
		for (int i = 0; i < p.getActions().size(); i++) {
			String zug = ((Action) p.getActions().get(i)).toString();
			// An action whose text starts with "x" is joined onto the entry before it, and ++i
			// skips it so it is not listed a second time.
			if ((i + 1 < p.getActions().size())
					&& (((Action) p.getActions().get(i + 1)).toString()
							.startsWith("x")))
				zug = zug + " "
						+ ((Action) p.getActions().get(++i)).toString();

			g.setColor(new Color(c * 255, c * 255, c * 255));
			g.fillOval(width + 15 + 80 * spalte, border + abstand * zeile, 8, 8);
			g.setColor(Color.black);
			g.drawOval(width + 15 + 80 * spalte, border + abstand * zeile, 8, 8);
			g.drawString(zug, width + 30 + 80 * spalte, border + 9 + abstand
					* zeile);
			c = 1 - c;
			zeile = zeile + 1;
			// A new column starts once the row count is above 10 and divisible by a third of the
			// action count rounded up; with 60 actions that is after 20 rows. The loop runs only
			// for a non-empty list, so the divisor is at least 1.
			if (zeile > 10 && zeile % ((p.getActions().size() + 2) / 3) == 0) {
				spalte++;
				zeile = 0;
			}
		}

		// The font is set only after everything else is drawn, so only the heading is bold.
		g.setFont(new Font("arial", Font.BOLD, 13));
		g.drawString("Spielzüge", width + 15, border / 2);

	}
}

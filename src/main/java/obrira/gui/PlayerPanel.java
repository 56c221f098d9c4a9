package obrira.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import obrira.player.Player;

/**
 * In dieser Klasse wird das Panel mit den Spielerinformationen gezeichnet. Über das integrierte Feld {@link #aktPlayer}
 * lässt sich festlegen, welcher Spieler momentan am Zug ist, dieser wird durch einen Stein dargestellt.
 * Die beiden Spieler-Objekte werden in {@link #player1} und {@link #player2} gespeichert.
 *
 * @see obrira.player.Player
 */
public class PlayerPanel extends JPanel {

    private Player player1;
    private Player player2;
    /**
     * Set through setAktPlayer; null until then.
     */
    private Player aktPlayer;
    private static final RenderingHints AALIAS = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                                                    RenderingHints.VALUE_ANTIALIAS_ON);

    public PlayerPanel(Player player1, Player player2){
        super();
        this.player1 = player1;
        this.player2 = player2;
    }

    public void setAktPlayer(Player p){
        aktPlayer = p;
    }

    /**
     * Sizes follow the width. At w = 280 the fonts are 21, 23 and 56 points and each small box is
     * 280 / 7 * 2 = 80 pixels. Integer division rounds each step down.
     */
    public void paint(Graphics graphics){
        int h= getHeight();
        int w= getWidth();
        
        // If aktPlayer is still null, the NullPointerException from its use is caught, leaving the
        // name, counts and time circles unpainted.
        try{
            Graphics2D g= (Graphics2D) graphics;

            Font norm= new Font("arial",  Font.ITALIC, w / 13);
            Font normb= new Font("arial",  Font.BOLD, w / 12);
            Font dig= new Font("monospaced", Font.BOLD, w / 5);
            FontMetrics norm_m= getFontMetrics(norm);
            FontMetrics normb_m= getFontMetrics(normb);
            FontMetrics dig_m= getFontMetrics(dig);

            g.addRenderingHints(AALIAS);

            // Hintergrund
            g.setColor(new Color(180, 145, 90));
            g.fillRect(0, 0, getWidth(), getHeight());

            // Rand zeichnen
            g.setColor(Color.BLACK);
            // The top square uses w for both coordinates, so it stays square and sits at (w/5,
            // w/5) whatever the height.
            g.drawRect(w / 5, w / 5, w / 5 * 3, w / 5 * 3); // Spieler am Zug
            g.drawRect(w / 7, h / 5 * 2, w / 7 * 2, w / 7 * 2); // P1-Steine auf dem Feld
            g.drawRect(w / 7, h / 5 * 3, w / 7 * 2, w / 7 * 2); // P1, dessen Steine noch zu setzen sind
            g.drawRect(w / 7 * 4, h / 5 * 2, w / 7 * 2, w / 7 * 2); // P2-Steine auf dem Feld
            g.drawRect(w / 7 * 4, h / 5 * 3, w / 7 * 2, w / 7 * 2); // P2, dessen Steine noch zu setzen sind

            // Beschriftungen
            String s = "";
            g.setFont(norm);
            s = "Steine auf dem Feld";
            // Labels sit at 24/64, 37/64 and 50/64 of the height, just above the box rows at 2/5,
            // 3/5 and 4/5 (25.6/64, 38.4/64, 51.2/64).
            g.drawString(s, (getWidth() - norm_m.stringWidth(s)) / 2, h * 24 / 64);
            s = "zu setzende Steine";
            g.drawString(s, (getWidth() - norm_m.stringWidth(s)) / 2, h * 37 / 64);
            s = "Denkzeit";
            g.drawString(s, (getWidth() - norm_m.stringWidth(s)) / 2, h * 50 / 64);

            // Steinfelder füllen
            g.setColor(new Color(200, 155, 100));
            // Offset by one pixel and one pixel narrower, so the fill covers only the inside of
            // the outlines drawn above.
            g.fillRect(w / 5 + 1, w / 5 + 1, w / 5 * 3 - 1, w / 5 * 3 - 1);
            g.fillRect(w / 7 + 1, h / 5 * 2 + 1, w / 7 * 2 - 1, w / 7 * 2 - 1); // P1-Steine auf dem Feld
            g.fillRect(w / 7 + 1, h / 5 * 3 + 1, w / 7 * 2 - 1, w / 7 * 2 - 1); // P1, dessen Steine noch zu setzen sind
            g.fillRect(w / 7 * 4 + 1, h / 5 * 2 + 1, w / 7 * 2 - 1, w / 7 * 2 - 1); // P2-Steine
            g.fillRect(w / 7 * 4 + 1, h / 5 * 3 + 1, w / 7 * 2 - 1, w / 7 * 2 - 1); // P2

            // Highlights zeichnen
            g.setColor(Color.WHITE);
            // White lines along the inner top and left edges of each box.
            g.drawLine(w / 5 + 1, w / 5 + 1, w / 5 + 1, w / 5 + w / 5 * 3 - 1);
            g.drawLine(w / 5 + 1, w / 5 + 1, w / 5 + w / 5 * 3 - 1, w / 5 + 1);
            g.drawLine(w / 7 + 1, h / 5 * 2 + 1, w / 7 + 1, h / 5 * 2 + w / 7 * 2 - 1); // P1-Steine auf dem Feld
            g.drawLine(w / 7 + 1, h / 5 * 3 + 1, w / 7 + 1, h / 5 * 3 + w / 7 * 2 - 1); // P1, dessen Steine noch zu setzen sind
            g.drawLine(w / 7 * 4 + 1, h / 5 * 2 + 1, w / 7 * 4 + 1, h / 5 * 2 + w / 7 * 2 - 1); // P2-Steine
            g.drawLine(w / 7 * 4 + 1, h / 5 * 3 + 1, w / 7 * 4 + 1, h / 5 * 3 + w / 7 * 2 - 1); // P2
            g.drawLine(w / 7 + 1, h / 5 * 2 + 1, w / 7 + w / 7 * 2 - 1, h / 5 * 2 + 1); // P1-Steine auf dem Feld
            g.drawLine(w / 7 + 1, h / 5 * 3 + 1, w / 7 + w / 7 * 2 - 1, h / 5 * 3 + 1); // P1, dessen Steine noch zu setzen sind
            g.drawLine(w / 7 * 4 + 1, h / 5 * 2 + 1, w / 7 * 4 + w / 7 * 2 - 1, h / 5 * 2 + 1); // P2-Steine
            g.drawLine(w / 7 * 4 + 1, h / 5 * 3 + 1, w / 7 * 4 + w / 7 * 2 - 1, h / 5 * 3 + 1); // P2

            // Wer ist am Zug:
            g.setColor(aktPlayer.getStone().getColor());
            g.setFont(normb);
            g.fillOval(w / 2 - (w / 7), w / 2 - (w / 7) + w * 4 / 64, w / 7 * 2, w / 7 * 2);
            s = aktPlayer.getName();
            g.drawString(s, (getWidth() - normb_m.stringWidth(s)) / 2, (w / 3));

            // Anzahl der P1-Steine zeichnen
            g.setFont(dig);
            g.setColor(player1.getStone().getColor());
            s = "" + player1.getNumberOfStones();
            // Baseline = top + side/2 + height/2 - descent, which centres the digits vertically in
            // the box.
            g.drawString(s, (w / 7 * 2 - dig_m.stringWidth(s)) / 2 + (w / 7), h / 5 * 2 + w / 7 * 2 - (w / 7 * 2 - dig_m.getHeight() + 2 * dig_m.getDescent()) / 2);
            s = "" + player1.getNumberOfInitStones();
            g.drawString(s, (w / 7 * 2 - dig_m.stringWidth(s)) / 2 + (w / 7), h / 5 * 3 + w / 7 * 2 - (w / 7 * 2 - dig_m.getHeight() + 2 * dig_m.getDescent()) / 2);

            // Anzahl der P2-Steine zeichnen
            g.setColor(player2.getStone().getColor());
            s = "" + player2.getNumberOfStones();
            // getWidth()/2 + w/14 equals 4w/7 up to rounding, the left edge of the P2 boxes.
            g.drawString(s, (w / 7 * 2 - dig_m.stringWidth(s)) / 2 + (getWidth() / 2 + w / 14), h / 5 * 2 + w / 7 * 2 - (w / 7 * 2 - dig_m.getHeight() + 2 * dig_m.getDescent()) / 2);
            s = "" + player2.getNumberOfInitStones();
            g.drawString(s, (w / 7 * 2 - dig_m.stringWidth(s)) / 2 + (getWidth() / 2 + w / 14), h / 5 * 3 + w / 7 * 2 - (w / 7 * 2 - dig_m.getHeight() + 2 * dig_m.getDescent()) / 2);

            // Länge des "Denk"kreises bestimmen
            g.setColor(Color.BLACK);
            // A used time of 300000 fills the full 360 degrees and 150000 gives 180.
            long p1bogen = player1.getTimeUsedByPlayer() * 360L / 300000L;
            long p2bogen = player2.getTimeUsedByPlayer() * 360L / 300000L;

            // Denkkreis
            g.setColor(new Color(200, 155, 100));
            g.fillOval(w / 7, h / 5 *4, w / 7 * 2, w / 7 * 2);
            g.fillOval(w / 7 *4, h / 5 *4, w / 7 * 2, w / 7 * 2);
            
            g.setColor(player1.getStone().getColor());
            // Starts at 90 degrees (top), and the negative extent runs clockwise.
            g.fillArc(w / 7, h / 5 *4, w / 7 * 2, w / 7 * 2, 90, (int) -p1bogen);

            g.setColor(player2.getStone().getColor());
            g.fillArc(w / 7*4, h / 5 *4, w / 7 * 2, w / 7 * 2, 90, (int) -p2bogen);

            g.setColor(Color.black);
            g.drawOval(w / 7, h / 5 *4, w / 7 * 2, w / 7 * 2);
            g.drawOval(w / 7 *4, h / 5 *4, w / 7 * 2, w / 7 * 2);

        } catch(NullPointerException e){}
    }
}

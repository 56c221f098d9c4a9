/*
 * Shows a modal information dialog over its owner frame. The text lines sit in a one-column grid,
 * and closing the window disposes the dialog.
 */
package obrira.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

@SuppressWarnings("serial")
public class AboutDialog extends Dialog{

    private Component owner;

    public AboutDialog(Frame owner){
        // The true argument makes the dialog modal, so setVisible blocks input to the owner until
        // it is closed.
        super(owner, "\u00dcber M\u00fchle", true);
        this.owner = owner;
        setSize(500,300);
        setLocationRelativeTo(owner);
        setBackground(Color.WHITE);
        // There are 18 grid rows but only 15 labels are added, so the last three rows stay empty
        // and the text sits towards the top.
        setLayout(new GridLayout(18,1));
        setFont(new Font("Helvetica", Font.PLAIN, 12));

        Label title = new Label("M\u00fchle", Label.CENTER);
        Label version = new Label("Version 2.44", Label.CENTER);
        Label programmers = new Label("Programmiert von Max Mustermann & Erika Musterfrau", Label.CENTER);
        Label line1 = new Label("Dieses heuristische M\u00fchleprogramm verwendet den", Label.CENTER);
        Label line2 = new Label("Min-Max-Algorithmus (Nega-Max) mit Alpha-Beta-Abschneiden,", Label.CENTER);
        Label line3 = new Label("wobei die Suchtiefe in Abh\u00e4ngigkeit", Label.CENTER);
        Label line4 = new Label("von der Zeit variabel ist.", Label.CENTER);
        Label line5 = new Label("Zur Verbesserung werden Quiescent Search und Transposition-Tables verwendet.", Label.CENTER);
        Label line6 = new Label("F\u00fcr das Endspiel wird eine Datenbank verwendet, die bei nur noch", Label.CENTER);
        Label line7 = new Label("8 Steinen auf dem Feld perfekt spielt", Label.CENTER);
        Label line8 = new Label("Das Lernen einer Heuristik wird mit Backpropagation (Reinforcement-Learning) ", Label.CENTER);
        Label line9 = new Label("mit Hilfe eines neuronalen Netzwerks durchgef\u00fchrt.", Label.CENTER);
        // These single-space labels fill grid rows to create vertical gaps: two above the title
        // and one before the descriptive lines.
        Label nix1 = new Label(" ", Label.CENTER);
        Label nix2 = new Label(" ", Label.CENTER);
        Label nix3 = new Label(" ", Label.CENTER);


        // Only these three labels get their own fonts; the others inherit the 12 pt plain font set
        // on the dialog.
        title.setFont(new Font("Helvetica", Font.BOLD, 16));
        version.setFont(new Font("Helvetica", Font.ITALIC, 12));
        programmers.setFont(new Font("Helvetica", Font.BOLD, 12));


        add(nix1);
        add(nix2);
        add(title);
        add(version);
        add(programmers);
        add(nix3);
        add(line1);
        add(line2);
        add(line3);
        add(line4);
        add(line5);
        add(line6);
        add(line7);
        add(line8);
        add(line9);


        // Closing the window disposes the dialog instead of just hiding it.
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                dispose();
            }
        });
    }

    /**
     * The dialog is re-centred over the owner each time before it is shown, and it is shown
     * whatever b is.
     */
    public void setToVisible(boolean b){
        setLocationRelativeTo(owner);
        setVisible(true);
    }
}

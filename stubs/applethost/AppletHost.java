/*
 * Stand-in for an applet host: no applet host ships with Java 17. It gives an applet an AppletStub
 * whose code base is the working directory, shows it in a window, calls init() and start(), and
 * destroy() when the window closes. Nothing else of a host is done.
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

import obrira.ObriraApp;

public class AppletHost extends JFrame implements AppletStub {

	private final Applet applet;

	public AppletHost(final Applet applet) {
		super("M\u00fchle");
		this.applet = applet;
		applet.setStub(this);
		getContentPane().add(applet);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
			}
		});
		applet.init();
		applet.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new File(System.getProperty("user.dir")).toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		pack();
	}

	public static void main(String[] args) {
		final AppletHost host = new AppletHost(new ObriraApp());
		// Shown on the event thread, which also writes the game's status texts.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				host.setVisible(true);
			}
		});
	}
}

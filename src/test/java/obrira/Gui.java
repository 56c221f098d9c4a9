package obrira;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import obrira.gui.OptionDialog;
import obrira.gui.PlaygroundPanel;
import obrira.player.Player;

/** Finds and drives the components of a window, as a user would. */
final class Gui {

	static {
		// Loads MouseEvent before any window shows: a test thread that loads it first while the
		// toolkit thread delivers a mouse event deadlocks inside AWT.
		new MouseEvent(new Label(), MouseEvent.MOUSE_MOVED, 0, 0, 0, 0, 0, false);
	}

	private Gui() {
	}

	/** Shows the window on the event thread, as the program's main does. */
	static <T extends Window> T show(T window) {
		try {
			SwingUtilities.invokeAndWait(() -> window.setVisible(true));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return window;
	}

	/** The first component of the type below root whose text is text (any text if null). */
	static <T extends Component> T find(Container root, Class<T> type, String text) {
		List<T> found = all(root, type, text);
		return found.isEmpty() ? null : found.get(0);
	}

	/** All such components, in the order they were added. */
	static <T extends Component> List<T> all(Container root, Class<T> type, String text) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(text(c))))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(all((Container) c, type, text));
		}
		return found;
	}

	private static String text(Component c) {
		if (c instanceof AbstractButton)
			return ((AbstractButton) c).getText();
		return c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
	}

	static JMenuItem menuItem(JMenuBar bar, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenuItem item = menuItem(bar.getMenu(i), text);
			if (item != null)
				return item;
		}
		return null;
	}

	private static JMenuItem menuItem(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item instanceof JMenu)
				item = menuItem((JMenu) item, text);
			if (item != null && text.equals(item.getText()))
				return item;
		}
		return null;
	}

	static OptionDialog dialog(Obrira obrira) {
		for (Window w : obrira.getOwnedWindows())
			if (w instanceof OptionDialog)
				return (OptionDialog) w;
		return null;
	}

	/** Clicks a menu item of the window and waits until it has done its work. */
	static void click(Obrira obrira, String menuItem) throws Exception {
		SwingUtilities.invokeAndWait(menuItem(obrira.getJMenuBar(), menuItem)::doClick);
	}

	/**
	 * "Neues Spiel": the dialog opens, choose sets it up, and the button text closes it (the window
	 * frame if null).
	 */
	static void newGame(Obrira obrira, Consumer<OptionDialog> choose, String button) throws Exception {
		OptionDialog dialog = dialog(obrira);
		clickLater(menuItem(obrira.getJMenuBar(), "Neues Spiel"));
		await("dialog", dialog::isVisible);
		choose.accept(dialog);
		if (button == null)
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		else
			SwingUtilities.invokeAndWait(find(dialog, JButton.class, button)::doClick);
		await("dialog closed", () -> !dialog.isVisible());
		SwingUtilities.invokeAndWait(() -> { });
	}

	static PlaygroundPanel board(Container root) {
		return find(root, PlaygroundPanel.class, null);
	}

	/** Clicks the item on the event thread and returns at once (the item may open a modal dialog). */
	static void clickLater(AbstractButton item) {
		SwingUtilities.invokeLater(item::doClick);
	}

	static void await(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 120_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for: " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The text of the status log below root. */
	static String log(Container root) {
		return find(root, TextArea.class, null).getText();
	}

	/** Presses and releases the mouse on a board field. */
	static void click(PlaygroundPanel board, int field) {
		click(board, field, field);
	}

	/**
	 * Drags a stone from one field to another once the game thread waits for the mouse: a release
	 * that comes before the player has stopped the thread is lost, as a user's click would be.
	 */
	static void click(PlaygroundPanel board, int from, int to) {
		awaitMouse(board);
		board.dispatchEvent(mouse(board, MouseEvent.MOUSE_PRESSED, from));
		board.dispatchEvent(mouse(board, MouseEvent.MOUSE_RELEASED, to));
	}

	static void awaitMouse(PlaygroundPanel board) {
		await("game thread waiting for the mouse",
				() -> (Boolean) field(Player.class, field(PlaygroundPanel.class, board, "aktPlayer"), "gestoppt"));
	}

	/** The value of a field the program keeps to itself. */
	static Object field(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static MouseEvent mouse(PlaygroundPanel board, int id, int field) {
		for (int x = 0; x < board.getWidth(); x += 2)
			for (int y = 0; y < board.getHeight(); y += 2)
				if (board.translate(x, y) == field)
					return new MouseEvent(board, id, System.currentTimeMillis(), 0, x, y, 1, false,
							MouseEvent.BUTTON1);
		throw new IllegalArgumentException("no field " + field);
	}
}

package com.dorviza.wfs.bs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: finds components in a tree and answers the modal dialogs that an action opens, as a
 * user would, by pressing a button.
 */
public final class UiDriver {

	private UiDriver() {
	}

	/** Every component of the given class in the tree under c, c included, in tree order. */
	public static <T> List<T> find(Component c, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	/** Runs action on the event thread and answers, in turn, each dialog it opens by pressing the next button. */
	public static List<String> drive(Runnable action, String... buttons) throws Exception {
		return drive(action, null, buttons);
	}

	/**
	 * As drive, with prepare called on the event thread on each dialog before its button is pressed.
	 * Returns the text that each dialog showed; a dialog that did not come within ten seconds ends
	 * the list.
	 */
	public static List<String> drive(Runnable action, Consumer<JDialog> prepare, String... buttons) throws Exception {
		List<String> texts = new ArrayList<>();
		Set<Window> seen = new HashSet<>();
		Thread watcher = new Thread(() -> {
			for (String button : buttons) {
				JDialog dlg = null;
				for (long end = System.currentTimeMillis() + 10000; dlg == null && System.currentTimeMillis() < end; ) {
					for (Window w : Window.getWindows())
						if (w instanceof JDialog && w.isShowing() && !seen.contains(w))
							dlg = (JDialog) w;
					if (dlg == null)
						sleep(50);
				}
				if (dlg == null)
					return;
				seen.add(dlg);
				JDialog d = dlg;
				sleep(100);
				try {
					SwingUtilities.invokeAndWait(() -> {
						texts.add(text(d));
						if (prepare != null)
							prepare.accept(d);
						for (AbstractButton b : find(d, AbstractButton.class))
							if (button.equals(b.getText())) {
								// pressed after this call, so that a dialog the press opens is answered in turn
								SwingUtilities.invokeLater(b::doClick);
								return;
							}
						d.dispose();
					});
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		watcher.start();
		SwingUtilities.invokeAndWait(action);
		watcher.join(30000);
		SwingUtilities.invokeAndWait(() -> { });
		return texts;
	}

	private static String text(JDialog d) {
		StringBuilder b = new StringBuilder(d.getTitle() == null ? "" : d.getTitle());
		for (JOptionPane p : find(d, JOptionPane.class))
			b.append('\n').append(p.getMessage());
		for (JLabel l : find(d, JLabel.class))
			b.append('\n').append(l.getText());
		for (JTextComponent t : find(d, JTextComponent.class))
			b.append('\n').append(t.getText());
		return b.toString();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

// Stand-in for the host program's message boxes: modal JOptionPane dialogs, also printed on standard error.
package com.barco.bg.core.server.ui.Message;

import com.barco.bg.core.server.Localization.Loc;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

public class Msg {
	private Msg() {
	}

	/** Shows the translated text (or the text itself) and the throwable's message. */
	public static void error(Component aParent, String aTextOrKey, Throwable aTh) {
		ShowError(aParent, Loc.translate(aTextOrKey), aTh);
	}

	/** Shows the text of aKey formatted with aArg, and the throwable's message. */
	public static void error(Component aParent, String aKey, String aArg, Throwable aTh) {
		ShowError(aParent, Loc.translate(aKey, aArg), aTh);
	}

	public static void info(Component aParent, String aKey, String aArg1, String aArg2) {
		String aText = Loc.translate(aKey, aArg1, aArg2);
		System.err.println("Info: " + aText);
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(aParent, aText, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/** 0 for yes, 1 for no (closing the dialog, or no screen, counts as no). */
	public static int yesno(Component aParent, String aText) {
		String aShown = Loc.translate(aText);
		System.err.println("Question: " + aShown);
		int aAnswer = GraphicsEnvironment.isHeadless() ? JOptionPane.NO_OPTION
			: JOptionPane.showConfirmDialog(aParent, aShown, "Question", JOptionPane.YES_NO_OPTION);
		aAnswer = aAnswer == JOptionPane.YES_OPTION ? 0 : 1;
		System.err.println("Answer: " + (aAnswer == 0 ? "yes" : "no"));
		return aAnswer;
	}

	private static void ShowError(Component aParent, String aText, Throwable aTh) {
		String aFull = aText;
		if (aTh != null)
			aFull += "\n" + (aTh.getMessage() != null ? aTh.getMessage() : aTh.toString());
		System.err.println("Error: " + aFull.replace('\n', ' '));
		if (!GraphicsEnvironment.isHeadless())
			JOptionPane.showMessageDialog(aParent, aFull, "Error", JOptionPane.ERROR_MESSAGE);
	}
}

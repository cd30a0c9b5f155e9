/*
 * Tests the plug-in that WFS_TTMColActionPlugInFactory gives for column 15, against job files in a
 * temporary wfe.dir folder. Each test starts with jobs/nexus_1.att (a message and two answers),
 * nexus_1.log (two lines) and nexus_2.hold. The plug-in reacts only when column 15 holds the
 * attention key or a "-Hold" status and column 24 holds a lowercase "nexus:" or "odystar:" string.
 * Entered and Exited then switch the cursor of the event's source label. Clicks open dialogs,
 * which UiDriver.drive answers with the listed buttons; results are read from the job's .log or
 * .hold file.
 */
package com.dorviza.wfs.bs.pilot;

import static org.junit.jupiter.api.Assertions.*;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.bgtypes.BG_EException;
import com.barco.bg.core.server.monitor.application.TM_TTask;
import com.barco.bg.core.server.monitor.application.table.TM_IColActionPlugIn;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.dorviza.wfs.bs.UiDriver;
import com.dorviza.wfs.bs.task.WFE_TProxy;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTree;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WFS_TTMColActionPlugInFactoryTest {
	static final String ATT = "taskmanager.Attention";
	@TempDir Path iDir;
	PL_TProxyProvider iProvider = new PL_TProxyProvider("localhost");
	TM_IColActionPlugIn iPlugIn;
	JLabel iCell = new JLabel();

	@BeforeEach void setUp() throws Exception {
		// Set before the plug-in is made, so each test reads jobs from its own empty temp folder.
		System.setProperty("wfe.dir", iDir.toString());
		Files.createDirectories(iDir.resolve("jobs"));
		job("nexus_1.att", "Ink too high", "Continue", "Abort");
		job("nexus_1.log", "started", "waiting");
		job("nexus_2.hold");
		WFS_TTMColActionPlugInFactory aFactory = new WFS_TTMColActionPlugInFactory();
		aFactory.SetProxyProvider(iProvider);
		// Only column 15 has a plug-in; column 24 gives null, as the first test checks.
		iPlugIn = aFactory.GetColActionPlugIn(15);
	}

	void job(String aName, String... aLines) throws Exception {
		Files.write(iDir.resolve("jobs").resolve(aName), Arrays.asList(aLines));
	}

	List<String> log(String aId) throws Exception {
		return Files.readAllLines(iDir.resolve("jobs").resolve(aId + ".log"));
	}

	static TM_TTask task(Object aCol15, Object aCol24) {
		TM_TTask aTask = new TM_TTask("t");
		aTask.SetDataInColumn(15, aCol15);
		aTask.SetDataInColumn(24, aCol24);
		return aTask;
	}

	MouseEvent ev() {
		// The source is iCell, so the cursor checks read iCell's cursor.
		return new MouseEvent(iCell, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
	}

	List<String> click(TM_TTask aTask, Consumer<JDialog> aPrepare, String... aButtons) throws Exception {
		return UiDriver.drive(() -> iPlugIn.Clicked(aTask, ev()), aPrepare, aButtons);
	}

	@Test void handCursorOverAttentionOrHoldCellsOnly() {
		assertNull(new WFS_TTMColActionPlugInFactory().GetColActionPlugIn(24));
		assertTrue(iPlugIn.Entered(task(ATT, "nexus:1"), ev()));
		assertEquals(Cursor.HAND_CURSOR, iCell.getCursor().getType());
		assertTrue(iPlugIn.Exited(task(ATT, "nexus:1"), ev()));
		assertEquals(Cursor.DEFAULT_CURSOR, iCell.getCursor().getType());
		assertFalse(iPlugIn.Entered(task(ATT, "ae:1"), ev()));
		assertEquals(Cursor.DEFAULT_CURSOR, iCell.getCursor().getType());
	}

	@Test void interestingTasks() {
		assertTrue(iPlugIn.Entered(task("Nexus-Hold", "odystar:1"), ev()));
		assertTrue(iPlugIn.Entered(task("Odystar-Hold", "nexus:1"), ev()));
		assertTrue(iPlugIn.Entered(task(ATT, "odystar:1"), ev()));
		// A plain "Hold", a null column 15, an uppercase "Nexus:1", the Integer 1 and a null
		// column 24 are all ignored.
		for (TM_TTask aTask : new TM_TTask[] { task("Hold", "nexus:1"), task(null, "nexus:1"), task(ATT, "Nexus:1"), task(ATT, 1), task(ATT, null) })
			assertFalse(iPlugIn.Entered(aTask, ev()));
	}

	@Test void attentionDialogShowsTheJobAndSendsTheAnswer() throws Exception {
		List<Object> aSeen = new ArrayList<>();
		// The combo holds the .att lines after the message. The list holds the .log lines after
		// tree row 0 is expanded, so it must be read after expandRow.
		List<String> aTexts = click(task(ATT, "nexus:1"), d -> {
			JComboBox<?> aCombo = UiDriver.find(d, JComboBox.class).get(0);
			for (int i = 0; i < aCombo.getItemCount(); i++)
				aSeen.add(aCombo.getItemAt(i));
			UiDriver.find(d, JTree.class).get(0).expandRow(0);
			JList<?> aList = UiDriver.find(d, JList.class).get(0);
			for (int i = 0; i < aList.getModel().getSize(); i++)
				aSeen.add(aList.getModel().getElementAt(i));
		}, "Cancel");
		assertTrue(aTexts.get(0).contains("Ink too high"));
		assertEquals(List.of("Continue", "Abort", "started", "waiting"), aSeen);
		// Cancel sends nothing, so the log keeps its two lines.
		assertEquals(2, log("nexus_1").size());

		click(task(ATT, "nexus:1"), d -> UiDriver.find(d, JComboBox.class).get(0).setSelectedItem("Abort"), "OK");
		// Picking Abort and pressing OK appends the answer as the third log line.
		assertEquals("answered: Abort", log("nexus_1").get(2));
	}

	@Test void holdDialogReleasesTheJobOrTellsWhyNot() throws Exception {
		assertTrue(click(task("Nexus-Hold", "nexus:2"), null, "OK").get(0).contains("Release the held job?"));
		// The log did not exist before, so the release wrote its only line.
		assertEquals(List.of("released"), log("nexus_2"));
		// The second release fails because the first one removed the hold; a second OK closes the
		// error dialog.
		List<String> aTexts = click(task("Nexus-Hold", "nexus:2"), null, "OK", "OK");
		assertTrue(aTexts.get(1).contains("The job could not be released: Nexus Error:1"), aTexts.toString());
	}

	@Test void attentionWithoutJobDataShowsOnlyTheError() throws Exception {
		List<String> aTexts = click(task(ATT, "nexus:9"), null, "OK");
		assertTrue(aTexts.get(0).contains("The attention data of the job could not be read"));
		// With no .att file, only the error is shown and no window stays open afterwards.
		assertTrue(Arrays.stream(Window.getWindows()).noneMatch(Window::isShowing));
	}

	@Test void showDialogOpensTheSameDialogs() throws Exception {
		UiDriver.drive(() -> WFS_TNexusAttentionDlg.ShowDialog(null, task(ATT, "nexus:1"), iProvider), "OK");
		// OK without a choice sends the first answer, Continue.
		assertEquals("answered: Continue", log("nexus_1").get(2));
		UiDriver.drive(() -> WFS_TNexusAttentionDlg.ShowDialog(null, task("Odystar-Hold", "nexus:2"), iProvider), "OK");
		// An Odystar-Hold status on a nexus job also releases it, deleting the .hold file.
		assertFalse(Files.exists(iDir.resolve("jobs/nexus_2.hold")));
	}

	@Test void attentionOfOneLineHasNoAnswerToSend() throws Exception {
		// An .att with only the message line offers no answers, so OK leads to a send error.
		job("nexus_3.att", "Stop here");
		List<String> aTexts = click(task(ATT, "nexus:3"), null, "OK", "OK");
		assertTrue(aTexts.get(0).contains("Stop here"));
		assertTrue(aTexts.get(1).contains("The answer could not be sent: Nexus Error:1"), aTexts.toString());
	}

	@Test void soapErrorsGetTheEngineText() {
		// A SOAPFault kind gives the localized "nex.exc.soap" text; any other kind gives the
		// exception's second argument.
		assertEquals(Loc.translate("nex.exc.soap"), WFE_TProxy.BuildErrMsg(new BG_EException("SOAPFault", "500")));
		assertEquals("500", WFE_TProxy.BuildErrMsg(new BG_EException("IOFault", "500")));
	}
}

/*
 * Tests the server entries of the configuration editor against a real store file. Store writes the
 * lines to a temporary file, points cfs.file at it, resets the store and starts capturing
 * System.out, where the editor prints its change events. Each test builds a root node for a server
 * kind, reaches its children, and loads one with Show before using its host and port fields.
 * Consolidate and the test button open dialogs, so they run through UiDriver.drive with the button
 * to press. The file contents and the captured Action= lines are then checked, and RestoreOut puts
 * System.out back after each test.
 */
package com.dorviza.wfs.bs.cfsedt;

import static org.junit.jupiter.api.Assertions.*;

import com.barco.bg.core.server.bgtypes.BG_TTree;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.dorviza.wfs.bs.UiDriver;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AW_TServerTest {
	/**
	 * Each server's entries sit under this prefix as name/key.
	 */
	static final String N = "/Resources/WFS/Nexus/";
	@TempDir Path iDir;
	/**
	 * Collects what is printed once Store has redirected System.out.
	 */
	final ByteArrayOutputStream iEvents = new ByteArrayOutputStream();
	/**
	 * Taken when the test instance is built, before any redirect.
	 */
	final PrintStream iStdOut = System.out;

	// Lays out the store file and makes the store reread it; what is printed from now on is kept.
	Path Store(String... aLines) throws Exception {
		// One store entry per line, written as path=value.
		Path aFile = Files.write(iDir.resolve("cfs.txt"), List.of(aLines));
		System.setProperty("cfs.file", aFile.toString());
		Finder.resetConfigServer();
		System.setOut(new PrintStream(iEvents, true));
		return aFile;
	}

	@AfterEach void RestoreOut() {
		System.setOut(iStdOut);
	}

	// Shows the node as the editor does; gives its host and port fields.
	static List<JTextField> Show(AW_TServer aNode) {
		// RecallConfigPanel must follow GetConfigPanel so that the fields hold the node's values;
		// the first text field is the host and the second the port.
		JPanel aCard = aNode.GetConfigPanel();
		aNode.RecallConfigPanel(aCard);
		return UiDriver.find(aCard, JTextField.class);
	}

	/**
	 * Wraps a call that throws checked exceptions so that drive can run it on the event thread; a
	 * failure becomes a RuntimeException.
	 */
	static Runnable Do(Callable<?> aCall) {
		return () -> {
			try {
				aCall.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		};
	}

	@Test void RootsListTheirStoredServersInStoreOrder() throws Exception {
		// Children follow the order of the store file, not name order (B before A), and each root
		// takes only its own kind's entries.
		Store(N + "B/Enabled=1", N + "A/Enabled=1", "/Resources/WFS/Odystar/O/Enabled=1", "/Resources/WFS/AE/E/Enabled=1");
		NX_TServer aNx = new NX_TServer();
		assertEquals("[B, A][O][E]", "" + Collections.list(aNx.children()) + Collections.list(new OD_TServer().children())
			+ Collections.list(new AE_TServer().children()));
		// Loading a server and then recalling the root's card shows the image card again, the
		// card's first component.
		JPanel aCard = aNx.GetConfigPanel();
		Show((AW_TServer) aNx.getFirstChild());
		aNx.RecallConfigPanel(aCard);
		assertTrue(aCard.getComponent(0).isVisible());	// the image card
	}

	@Test void ServerShowsItsStoredAddressEditableOnlyWithoutOne() throws Exception {
		// A stored address fills host and port and locks both fields; a new child has an empty
		// host and the default port, both editable.
		Store(N + "A/Address=nexus://h1:1234");
		NX_TServer aNx = new NX_TServer();
		List<JTextField> aF = Show((AW_TServer) aNx.getFirstChild());
		assertEquals("h1 1234 false false", aF.get(0).getText() + " " + aF.get(1).getText() + " " + aF.get(0).isEditable() + " " + aF.get(1).isEditable());
		aF = Show((AW_TServer) aNx.CreateChild());
		assertEquals(" 5182 true true", aF.get(0).getText() + " " + aF.get(1).getText() + " " + aF.get(0).isEditable() + " " + aF.get(1).isEditable());
	}

	@Test void NewServerIsStoredOnYesAndDroppedOnNo() throws Exception {
		// NexusServer_1 already exists, so the new child is named NexusServer_2.
		Path aFile = Store(N + "NexusServer_1/Enabled=1");
		NX_TServer aNx = new NX_TServer();
		AW_TServer aNew = (AW_TServer) aNx.CreateChild();
		assertEquals("NexusServer_2", aNew.toString());
		List<JTextField> aF = Show(aNew);
		assertFalse(aNew.IsChanged());	// leaving it unchanged asks nothing
		aF.get(0).setText("h2");
		// Consolidate asks one question; Yes appends the address, poll interval and enabled
		// entries for the new server and prints an Added event.
		assertEquals(1, UiDriver.drive(Do(aNew::Consolidate), "Yes").size());
		assertTrue(Files.readString(aFile).endsWith(N + "NexusServer_2/Address=nexus://h2:5182\n" + N + "NexusServer_2/PollInterval=15\n"
			+ N + "NexusServer_2/Enabled=1\n"));
		assertTrue(iEvents.toString().contains("Action=Added"));
		AW_TServer aDropped = (AW_TServer) aNx.CreateChild();
		Show(aDropped).get(0).setText("h3");
		// No drops the new node from its parent.
		UiDriver.drive(Do(aDropped::Consolidate), "No");
		assertNull(aDropped.getParent());
	}

	@Test void ChangedStoredServerIsUpdated() throws Exception {
		// The existing PollInterval keeps its place and value, while Address and Enabled are
		// appended after it.
		Path aFile = Store(N + "S/PollInterval=30");
		AW_TServer aS = (AW_TServer) new NX_TServer().getFirstChild();
		Show(aS).get(0).setText("h4");
		UiDriver.drive(Do(aS::Consolidate), "Yes");
		assertEquals(N + "S/PollInterval=30\n" + N + "S/Address=nexus://h4:5182\n" + N + "S/Enabled=1\n", Files.readString(aFile));
		assertTrue(iEvents.toString().contains("Action=Updated"));
	}

	@Test void RenameMovesTheEntryRefusesANameInUseAndFillsAnEmptyHost() throws Exception {
		Path aFile = Store(N + "A/Address=nexus://a:1", N + "B/Address=nexus://b:2");
		NX_TServer aNx = new NX_TServer();
		AW_TServer aA = (AW_TServer) aNx.getFirstChild();
		Show(aA);
		// Renaming to a name in use throws; a free name moves A's entries after B's and appends a
		// default poll interval and Enabled.
		assertEquals("The name B is already in use.", assertThrows(Exception.class, () -> aA.Rename("B")).getMessage());
		assertTrue(aA.Rename("C"));
		assertEquals(N + "B/Address=nexus://b:2\n" + N + "C/Address=nexus://a:1\n" + N + "C/PollInterval=15\n" + N + "C/Enabled=1\n",
			Files.readString(aFile));
		assertTrue(iEvents.toString().matches("(?s).*Action=Renamed.*") && iEvents.toString().contains("OldName=A"));
		// On a new server whose host is empty, the rename also puts the new name into the host
		// field.
		AW_TServer aNew = (AW_TServer) aNx.CreateChild();
		List<JTextField> aF = Show(aNew);
		aNew.Rename("D");
		assertEquals("D", aF.get(0).getText());
	}

	// A store that can no longer be written: saving answers an error text, sends no event and
	// leaves the server changed; renaming throws and leaves its name.
	@Test void SaveAndRenameThatTheStoreRefusesAreNotReportedDone() throws Exception {
		Path aFile = Store(N + "A/Enabled=1");
		AW_TServer aA = (AW_TServer) new NX_TServer().getFirstChild();
		Show(aA).get(0).setText("h5");
		// Replacing the store file with a directory makes every write to it fail.
		Files.delete(aFile);
		Files.createDirectory(aFile);
		// A one-element array, so that the lambda can hand back Consolidate's answer.
		String[] aAnswer = {null};
		UiDriver.drive(Do(() -> aAnswer[0] = aA.Consolidate()), "Yes");
		assertEquals("The changes to A could not be saved.", aAnswer[0]);
		assertTrue(aA.IsChanged());
		assertThrows(Exception.class, () -> aA.Rename("C"));
		assertEquals("A", aA.toString());
		assertFalse(iEvents.toString().contains("Action="));
	}

	@Test void DeleteRemovesTheEntry() throws Exception {
		Path aFile = Store(N + "A/Enabled=1", N + "B/Enabled=1");
		NX_TServer aNx = new NX_TServer();
		assertTrue(((AW_TServer) aNx.getFirstChild()).RemoveFromParent());
		assertEquals(N + "B/Enabled=1\n", Files.readString(aFile));
		assertEquals("[B]", "" + Collections.list(aNx.children()));
		assertTrue(iEvents.toString().contains("Action=Removed"));
	}

	@Test void TestConnectionCountsTheWorkflowsAtTheTypedAddress() throws Exception {
		Store();
		// The store is empty, and two empty xml files under wfe/localhost make the engine stub
		// list two workflows for localhost.
		Files.createDirectories(iDir.resolve("wfe/localhost"));
		Files.writeString(iDir.resolve("wfe/localhost/a.xml"), "");
		Files.writeString(iDir.resolve("wfe/localhost/b.xml"), "");
		System.setProperty("wfe.dir", iDir.resolve("wfe").toString());
		AW_TServer aNew = (AW_TServer) new NX_TServer().CreateChild();
		List<JTextField> aF = Show(aNew);
		// The first button of the config panel tests the connection with the host as typed, not as
		// stored.
		JButton aTest = UiDriver.find(aNew.GetConfigPanel(), JButton.class).get(0);
		aF.get(0).setText("localhost");
		assertTrue(UiDriver.drive(aTest::doClick, "OK").get(0).contains("The engine has 2 workflow(s) at nexus://localhost:5182."));
		aF.get(0).setText("nohost");
		assertTrue(UiDriver.drive(aTest::doClick, "OK").get(0).contains("No workflow engine answers at nexus://nohost:5182."));
	}

	// An empty port is 5182. An address that URI refuses (a host with '_', a port that is not a
	// number) is stored as typed and shown again as typed.
	@Test void AddressIsStoredAndShownAsTyped() throws Exception {
		Store();
		AW_TServer aNew = (AW_TServer) new NX_TServer().CreateChild();
		List<JTextField> aF = Show(aNew);
		AW_TServer.TPanel aP = UiDriver.find(aNew.GetConfigPanel(), AW_TServer.TPanel.class).get(0);
		BG_TTree aT = new BG_TTree();
		aF.get(0).setText("N_1");
		aF.get(1).setText("");
		// GUI2Tree writes the fields into the tree and Tree2GUI reads them back, so each round
		// trip shows both how the address is stored and how it is split again.
		aP.GUI2Tree(aT);
		aP.Tree2GUI(aT);
		assertEquals("nexus://N_1:5182 N_1 5182", aT.GetDataOfChild("Address", 47) + " " + aF.get(0).getText() + " " + aF.get(1).getText());
		aF.get(0).setText("h");
		aF.get(1).setText("x1");
		aP.GUI2Tree(aT);
		aP.Tree2GUI(aT);
		assertEquals("nexus://h:x1 h x1", aT.GetDataOfChild("Address", 47) + " " + aF.get(0).getText() + " " + aF.get(1).getText());
	}
}

/*
 * Tests the options panel against a local engine stub that reads workflow files from a per-test
 * directory. The stub finds that directory through the wfe.dir property, and one server is
 * registered in the configuration store. open builds the panel and its model on the event thread
 * in the order a host uses, then answers through UiDriver any dialogs that update() shows. The
 * other helpers read the visible parameter card, its tabs and text fields, and the workflow combo.
 * Widgets are found in tree order, so an index such as get(1) picks by position in the layout.
 * launched() runs launch() and reads WorkFlowParams back, which is how the tests check that edits
 * reach the model.
 */
package com.dorviza.wfs.bs.panel;

import static com.dorviza.wfs.bs.UiDriver.find;
import static org.junit.jupiter.api.Assertions.*;

import com.barco.bg.core.server.bgtypes.BG_TFileInfo;
import com.barco.bg.core.server.bgtypes.BG_TTree;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.ticket.AT_TPublicParameter;
import com.barco.bg.core.server.ticket.AT_TRPCType;
import com.barco.bg.core.server.ticket.AT_TSimpleType;
import com.barco.bg.core.server.ticket.AT_TTicket;
import com.barco.bg.core.server.ui.tgc.TGC_TComboBox;
import com.barco.bg.core.server.ui.tgc.TGC_TTemplateText;
import com.barco.bg.core.server.ui.tgc.TGC_TTextField;
import com.barco.bg.core.server.ui.tgf.TGFS_ELaunchException;
import com.dorviza.wfs.bs.UiDriver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the options panel, with the panel and its model joined as a host (OptionsPanelExample) joins them. */
class AW_TOptionsPanelTest {
	/**
	 * The WorkFlow value stored for the Proof workflow of the localhost server; job2 stores it,
	 * and job7 expects canonicalization to produce exactly this string.
	 */
	static final String PROOF = "nexus://localhost:5182/Proof";
	/**
	 * A fresh directory for each test, so the workflow files that one test adds (apple, Zeta, Bad)
	 * never appear in another test's list.
	 */
	@TempDir
	Path dir;
	/**
	 * Set by open on the event thread and replaced by each later open; the helpers below read
	 * whichever panel and model were built last.
	 */
	AW_TOptionsPanel panel;
	AW_TOptionsModel model;
	/**
	 * The chain inputs that open hands to the model; empty by default and set before open by the
	 * tests that need inks or bundling.
	 */
	BG_TFileInfo[] inputs = {};

	/** An engine on localhost serving the sample workflows Proof and Plate, configured as the one Nexus server. */
	@BeforeEach
	void engine() throws Exception {
		// Each workflow is a file at host/name.xml, and the combo lists it as name:host.
		for (String n : new String[] {"Proof", "Plate"})
			Files.copy(Paths.get("../stubs/data/wfe/localhost", n + ".xml"), wf("localhost", n));
		// Clearing cfs.file and resetting the config server means the store starts again for each
		// test, so a second server that one test adds does not carry into the next.
		System.setProperty("wfe.dir", dir.toString());
		System.clearProperty("cfs.file");
		Finder.resetConfigServer();
		server("N1", "nexus://localhost:5182");
	}

	/**
	 * Creates the host directory when needed but not the file, so the returned path serves both as
	 * a copy target and as a source.
	 */
	Path wf(String host, String name) throws Exception {
		return Files.createDirectories(dir.resolve(host)).resolve(name + ".xml");
	}

	/**
	 * Registers a server by setting its Address entry; the name only keys the entry in the store.
	 */
	static void server(String name, String address) throws Exception {
		Finder.getConfigServer().SetAt("/Resources/WFS/Nexus/" + name + "/Address", new BG_TTree(address));
	}

	/** Makes the panel as the host does (stored options, chain inputs), calls update() and answers its dialogs. */
	List<String> open(String type, Map<String, Object> stored, String... buttons) throws Exception {
		// Stored options and chain inputs must be in the model before update() reads them, and all
		// four steps run on the event thread inside drive.
		return UiDriver.drive(() -> {
			panel = new AW_TOptionsPanel(type);
			model = (AW_TOptionsModel) panel.getModel();
			model.putStoredOptions(stored);
			model.setChainInputs(inputs);
			panel.update();
		}, buttons);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * The first NX_TWFComboBox in the panel wraps the workflow chooser, whose items read as
	 * name:host.
	 */
	TGC_TComboBox wfCombo() {
		return find(panel, NX_TWFComboBox.class).get(0).getCombo();
	}

	/**
	 * Runs through invokeAndWait, so the selection and the listeners it fires have finished when
	 * this returns.
	 */
	void choose(String caption) throws Exception {
		edt(() -> wfCombo().setSelectedItem(caption));
	}

	/** The parameters of the workflow shown. */
	XU_TPanel card() {
		// Every workflow card's parent is visible only while that workflow is shown, so filtering
		// on the parent finds the current card; get() throws when no workflow is chosen.
		return find(panel, XU_TPanel.class).stream().filter(p -> p.getParent().isVisible()).findFirst().get();
	}

	List<String> tabs() {
		// Reads only the first tabbed pane of the card; its titles are the group names of the
		// workflow.
		JTabbedPane t = find(card(), JTabbedPane.class).get(0);
		return IntStream.range(0, t.getTabCount()).mapToObj(t::getTitleAt).collect(Collectors.toList());
	}

	/**
	 * The text of every text field on the card in tree order, across all tabs; job2 and job6 index
	 * into this list.
	 */
	List<String> texts() {
		return find(card(), TGC_TTextField.class).stream().map(JTextField::getText).collect(Collectors.toList());
	}

	/**
	 * Takes a raw JComboBox, so the same helper reads both the workflow combo and the parameter
	 * combos.
	 */
	static List<Object> items(JComboBox c) {
		return IntStream.range(0, c.getItemCount()).mapToObj(c::getItemAt).collect(Collectors.toList());
	}

	/**
	 * launch() writes the edited parameter document into the WorkFlowParams option, which is read
	 * back here as a string.
	 */
	String launched() throws Exception {
		edt(panel::launch);
		return (String) model.getOption("WorkFlowParams");
	}

	@Test
	void job1_listsNameHostSortedIgnoringCase() throws Exception {
		Files.copy(wf("localhost", "Plate"), wf("localhost", "apple"));
		Files.copy(wf("localhost", "Plate"), wf("h2", "Bee"));
		server("N2", "nexus://h2:5182");
		open("nexus", Map.of());
		assertEquals(List.of("apple:localhost", "Bee:h2", "Plate:localhost", "Proof:localhost"), items(wfCombo()));
	}

	@Test
	void job2_showsParametersAndMergesStoredValues() throws Exception {
		open("nexus", Map.of());
		choose("Proof:localhost");
		assertEquals(List.of("Output", "Inks"), tabs());
		assertEquals(List.of("1", "Proof", "", "0.5", "******", "Inks", "Varnish", "Crop"), texts());
		// The stored document renames the Proof value to T2 and splits the single Crop item into
		// two items, A and B.
		String stored = Files.readString(wf("localhost", "Proof")).replace(">Proof<", ">T2<").replace("<ParameterValue>Crop",
			"<ParameterValue>A</ParameterValue></item></item><item><item><ParameterID>MarkName</ParameterID><ParameterValue>B");
		open("nexus", Map.of("WorkFlow", PROOF, "WorkFlowParams", stored));
		assertEquals("Proof:localhost", wfCombo().getSelectedItem());
		// Merging keeps the workflow's other values, takes T2, and takes both array items, so the
		// list grows from eight values to nine.
		assertEquals(List.of("1", "T2", "", "0.5", "******", "Inks", "Varnish", "A", "B"), texts());
	}

	@Test
	void job3_editedValuesReachWorkFlowParams() throws Exception {
		open("nexus", Map.of());
		choose("Proof:localhost");
		edt(() -> {
			// Field 1 is the one holding Proof; the first check box and the second combo are
			// changed too, and all three new values must appear in the launched XML.
			find(card(), TGC_TTextField.class).get(1).setText("Edited");
			find(card(), JCheckBox.class).get(0).doClick();
			find(card(), TGC_TComboBox.class).get(1).setSelectedItem("Letter");
		});
		String p = launched();
		// The prefix shows that launch writes a whole document, XML declaration included.
		assertTrue(p.startsWith("<?xml") && p.contains(">Edited<") && p.contains(">true<") && p.contains(">Letter<"), p);
	}

	@Test
	void job4_plusAddsAndMinusRemovesAnItem() throws Exception {
		open("nexus", Map.of());
		choose("Proof:localhost");
		// The first pass adds an item with + and checks two item panes, two MarkName IDs and an
		// arrayType count of 2; the second pass removes one with - and checks one of each.
		for (String b : new String[] {"+", "-"}) {
			edt(() -> find(card(), JButton.class).stream().filter(x -> b.equals(x.getText())).findFirst().get().doClick());
			int n = b.equals("+") ? 2 : 1;
			assertEquals(n, find(card(), TMultiplePan.class).stream().filter(Component::isVisible).count());
			String p = launched();
			// split yields one more piece than there are matches, hence the -1: two MarkName IDs
			// give three pieces.
			assertEquals(n, p.split("<ParameterID>MarkName<").length - 1);
			assertTrue(p.contains("<ArrayParameters SOAP-ENC:arrayType=\"xsd:anyType[" + n + "]\">"), p);
		}
	}

	@Test
	void job5_separationListOffersTheInputInks() throws Exception {
		// The sample file's inks are what fill the separation combo below.
		inputs = new BG_TFileInfo[] {new BG_TFileInfo(new File("../stubs/data/sample.pdf"))};
		open("nexus", Map.of());
		choose("Proof:localhost");
		// Device, Media, then Spot ink
		assertEquals(List.of("Cyan", "Magenta", "Yellow", "Black", "PANTONE 185 C"), items(find(card(), TGC_TComboBox.class).get(2)));
	}

	@Test
	void job6_refreshReloadsAndRebuilds() throws Exception {
		open("nexus", Map.of());
		choose("Proof:localhost");
		// Adds Zeta and changes Proof's value to Fresh on disk while the panel is open; the
		// refresh button must both reload the list and rebuild the shown card.
		Files.copy(wf("localhost", "Plate"), wf("localhost", "Zeta"));
		Files.writeString(wf("localhost", "Proof"), Files.readString(wf("localhost", "Proof")).replace(">Proof<", ">Fresh<"));
		// The refresh button is the first button found in the panel.
		JButton refresh = find(panel, JButton.class).get(0);
		edt(refresh::doClick);
		assertTrue(items(wfCombo()).contains("Zeta:localhost"));
		assertEquals("Fresh", texts().get(1));
		// F5 in the combo
		Files.copy(wf("localhost", "Plate"), wf("localhost", "Yak"));
		JComponent c = find(panel, NX_TWFComboBox.class).get(0);
		// F5 is bound in the combo's ancestor input map, so its action is looked up through that
		// map and called directly, with no key event.
		Action f5 = c.getActionMap().get(c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("F5")));
		edt(() -> f5.actionPerformed(null));
		assertTrue(items(wfCombo()).contains("Yak:localhost"));
		// SHIFT and ALT set the engine's log level instead
		PrintStream out = System.out;
		// System.out is captured because the log-level change prints to it; the finally block
		// restores it even when the event-thread task fails.
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			edt(() -> {
				// Calls the listeners directly with the modifier masks, which doClick cannot set.
				for (int m : new int[] {ActionEvent.SHIFT_MASK, ActionEvent.ALT_MASK})
					for (ActionListener l : refresh.getActionListeners())
						l.actionPerformed(new ActionEvent(refresh, 0, "", m));
			});
		} finally {
			System.setOut(out);
		}
		String s = printed.toString();
		// Both log levels must be printed and no refresh message, showing that the modifiers
		// replace the refresh.
		assertTrue(s.contains("NX_TSoapServerImpl INFO") && s.contains("NX_TSoapServerImpl DEBUG") && !s.contains("Refreshing"), s);
	}

	@Test
	void job7_storedWorkflowIsCanonicalized() throws Exception {
		// The stored value has a stale host and puts the name after '?'; the listed workflow that
		// ends with Proof replaces it and is written back to the option.
		open("nexus", Map.of("WorkFlow", "nexus://oldhost:5182/x?Proof"));
		assertEquals(PROOF, model.getOption("WorkFlow"));
		assertEquals("Proof:localhost", wfCombo().getSelectedItem());
		assertEquals(List.of("Output", "Inks"), tabs());
		// Gravure?rev=3 has the same text as the stored value before '?', while Plate?rev=2 ends
		// with the stored part after '?'; the first kind of match must win.
		Files.copy(wf("localhost", "Proof"), wf("localhost", "Gravure?rev=3"));	// listed with its parameters
		Files.copy(wf("localhost", "Proof"), wf("localhost", "Plate?rev=2"));	// step (2) must not override (1)
		// OK is ready in case update() opens a dialog; the empty result shows that none came
		// within the watcher's ten seconds.
		assertEquals(List.of(), open("nexus", Map.of("WorkFlow", "nexus://localhost:5182/Gravure?rev=2"), "OK"));
		assertEquals("nexus://localhost:5182/Gravure?rev=3", model.getOption("WorkFlow"));
		assertEquals("Gravure:localhost", wfCombo().getSelectedItem());
		assertEquals(List.of("Output", "Inks"), tabs());
	}

	@Test
	void job8_noWorkflowNoLaunch() throws Exception {
		open("nexus", Map.of());
		// launch itself does not refuse when no workflow is chosen; the refusal comes from
		// OKToLaunch, which the host calls.
		edt(panel::launch);
		assertEquals("Choose a workflow before launching.", assertThrows(TGFS_ELaunchException.class, model::OKToLaunch).getMessage());
	}

	@Test
	void job9_singleBundlesTheInputs() throws Exception {
		inputs = new BG_TFileInfo[] {new BG_TFileInfo(new File("a.pdf")), new BG_TFileInfo(new File("b.pdf"))};
		open("nexus", Map.of());
		// The second combo of the panel sets the submit mode.
		TGC_TComboBox submit = find(panel, TGC_TComboBox.class).get(1);
		// With "single", both inputs go into one ticket in their original order; with
		// "individual", null is returned.
		edt(() -> submit.setSelectedItem("single"));
		AT_TTicket[] t = model.TicketsToLaunch(inputs, new AT_TTicket(), null);
		assertEquals(1, t.length);
		assertEquals(List.of(inputs[0].GetURL(), inputs[1].GetURL()), t[0].Inputs());
		edt(() -> submit.setSelectedItem("individual"));
		assertNull(model.TicketsToLaunch(inputs, new AT_TTicket(), null));	// the host: one ticket per input
	}

	@Test
	void job10_aeHasMISJobFields() throws Exception {
		open("nexus", Map.of());
		// The nexus type has no template-text fields, so under ae the first two are the fields
		// behind the two Submit_MIS options.
		assertEquals(List.of(), find(panel, TGC_TTemplateText.class));
		open("ae", Map.of());
		List<TGC_TTemplateText> f = find(panel, TGC_TTemplateText.class);
		edt(() -> {
			f.get(0).setText("J1");
			f.get(1).setText("P1");
		});
		assertEquals(List.of("J1", "P1"), List.of(model.getOption("Submit_MISJobID"), model.getOption("Submit_MISJobPartID")));
	}

	@Test
	void job11_rawTab() throws Exception {
		// sInclRaw is a static flag, set through reflection only around open and choose, the calls
		// that build the card; it is restored in finally so later tests see the usual tabs.
		Field raw = AW_TOptionsPanel.class.getDeclaredField("sInclRaw");	// what -Dtgf.nexus.inclraw=1 sets
		raw.setAccessible(true);
		boolean was = raw.getBoolean(null);
		raw.setBoolean(null, true);
		try {
			open("nexus", Map.of());
			choose("Plate:localhost");
		} finally {
			raw.setBoolean(null, was);
		}
		// With the flag set, a raw tab follows the group tabs and holds the document text.
		assertEquals(List.of("Plate", "Screening", "raw"), tabs());
		assertTrue(find(card(), JTextArea.class).get(0).getText().contains("<GroupID>Screen</GroupID>"));
	}

	@Test
	void job12_rightClicksPublish() throws Exception {
		open("nexus", Map.of());
		choose("Proof:localhost");
		edt(() -> {
			// A button-3 press on a parameter label publishes WorkFlowParams, and one on the
			// workflow combo publishes WorkFlow, in that order.
			for (JComponent c : List.of(find(card(), JLabel.class).get(0), wfCombo()))
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 1, 1, 1, false, MouseEvent.BUTTON3));
		});
		List<AT_TPublicParameter> p = model.getPublicParametersModel().getPublicParameters();
		assertEquals(List.of("WorkFlowParams", "WorkFlow"), List.of(p.get(0).getName(), p.get(1).getName()));
		// WorkFlowParams is published as a blob, and WorkFlow as an RPC type whose service, method
		// and two values are fixed by the assertion below.
		assertEquals(AT_TSimpleType.Type.SoapBlob, ((AT_TSimpleType) p.get(0).getTypeInfos().get(0)).getType());
		AT_TRPCType t = (AT_TRPCType) p.get(1).getTypeInfos().get(0);
		assertEquals(List.of("WFETasks", "ListWFs", "wfnexus", false),
			List.of(t.getService(), t.getMethod(), t.getValues().get("P1"), t.getValues().get("P2")));
	}

	@Test
	void job13_engineFailuresAreShown() throws Exception {
		// Bad.xml is listed but does not parse, so choosing it shows the parameters error; a
		// server at an unknown host then makes the workflow list itself fail on open.
		Files.writeString(wf("localhost", "Bad"), "not xml");
		open("nexus", Map.of());
		List<String> shown = UiDriver.drive(() -> wfCombo().setSelectedItem("Bad:localhost"), "OK");
		assertTrue(shown.get(0).contains("The parameters of the workflow could not be retrieved."), shown.toString());
		server("N2", "nexus://nohost:5182");
		shown = open("nexus", Map.of(), "OK");
		assertTrue(shown.get(0).contains("The list of workflows could not be retrieved."), shown.toString());
	}
}

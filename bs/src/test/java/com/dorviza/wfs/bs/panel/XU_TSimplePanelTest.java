/*
 * Tests the simple panel on its own, with a default options model holding the Proof sample
 * document as the Params option. show does what a host does, in this order: it sets the option and
 * the chain inputs, gives createComponent a namespace-aware parser through a ThreadLocal, and
 * calls update(). launch() writes the edited document back to Params. Widgets are found by type
 * and tree-order index, so the indexes follow the layout of the Proof document.
 */
package com.dorviza.wfs.bs.panel;

import static com.dorviza.wfs.bs.UiDriver.find;
import static org.junit.jupiter.api.Assertions.*;

import com.barco.bg.core.server.bgtypes.BG_TFileInfo;
import com.barco.bg.core.server.elm.job.J_TInkWrapper;
import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.barco.bg.core.server.ui.tgc.*;
import com.barco.bg.core.server.ui.tgf.TGF_TDefaultOptionsModel;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.List;
import javax.swing.*;
import javax.xml.parsers.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class XU_TSimplePanelTest {
	/**
	 * Read once for all tests; read turns an IO failure into an unchecked exception so that it can
	 * initialize a static field.
	 */
	static final String PROOF = read("../stubs/data/wfe/localhost/Proof.xml");
	TGF_TDefaultOptionsModel model = new TGF_TDefaultOptionsModel();
	XU_TSimplePanel panel = new XU_TSimplePanel();
	@TempDir Path dir;

	static String read(String f) {
		try { return Files.readString(Path.of(f)); } catch (Exception e) { throw new IllegalStateException(e); }
	}

	/** As the host: option, inputs, createComponent, update. */
	JComponent show(BG_TFileInfo... inputs) throws Exception {
		model.setOption("Params", PROOF);
		model.setChainInputs(inputs);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		// The builder is set only for the current thread, which is the thread that then calls
		// createComponent and update.
		ThreadLocal<DocumentBuilder> b = new ThreadLocal<>();
		b.set(f.newDocumentBuilder());
		JComponent c = panel.createComponent(model, "Params", new T_TName("t"), b, model, new PL_TProxyProvider("localhost"));
		panel.update();
		return c;
	}

	String launch() {
		panel.launch();
		return (String)model.getOption("Params");
	}

	static void press(JComponent c, String text) {
		find(c, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get().doClick();
	}

	/**
	 * Joins the titles of every tabbed pane with ';', so an empty string means no tabs.
	 */
	static String tabs(JComponent c) {
		String s = "";
		for (JTabbedPane t : find(c, JTabbedPane.class))
			for (int i = 0; i < t.getTabCount(); i++)
				s += t.getTitleAt(i) + ";";
		return s;
	}

	@Test void groupsShowAsTabsWithTheDocumentsValues() throws Exception {
		JComponent c = show();
		assertEquals("Output;Inks;", tabs(c));
		assertEquals("1", find(c, TGC_TTextField.class).get(0).getText());
		// The value .5 in the document shows with a leading zero.
		assertEquals("0.5", find(c, TGC_TTextField.class).get(3).getText());
		assertEquals("A3", find(c, TGC_TComboBox.class).get(1).getSelectedItem());
	}

	@Test void launchGivesTheDocumentWithTheEdits() throws Exception {
		JComponent c = show();
		find(c, TGC_TTextField.class).get(5).setText("Spots");
		find(c, TGC_TComboBox.class).get(1).setSelectedIndex(2);
		find(c, TGC_TCheckBox.class).get(0).doClick();
		// The untouched percentage goes out as .5, as stored rather than as shown; the sixth
		// field's old value, Inks, is no longer a parameter value.
		String s = launch();
		for (String v : new String[] {"Proof", "Spots", "Letter", "true", ".5"})
			assertTrue(s.contains("<ParameterValue>" + v + "</"), v);
		assertFalse(s.contains(">Inks</P"));
	}

	@Test void plusAndMinusAddAndRemoveItems() throws Exception {
		JComponent c = show();
		press(c, "+");
		String s = launch();
		assertTrue(s.contains("ArrayParameters SOAP-ENC:arrayType=\"xsd:anyType[2]\""));
		// split gives one piece more than there are matches: three pieces for two items, two for
		// one.
		assertEquals(3, s.split("MarkName").length);
		press(c, "-");
		s = launch();
		assertTrue(s.contains("ArrayParameters SOAP-ENC:arrayType=\"xsd:anyType[1]\""));
		assertEquals(2, s.split("MarkName").length);
	}

	@Test void separationListsOfferTheInputsInksOnce() throws Exception {
		Path a = Files.copy(Path.of("../stubs/data/sample.pdf"), dir.resolve("a.pdf"));
		// The same file given twice must not list its inks twice.
		JComponent c = show(new BG_TFileInfo(a.toFile()), new BG_TFileInfo(a.toFile()));
		press(c, "+");
		List<TGC_TComboBox> l = find(c, TGC_TComboBox.class);
		// After +, the last three of the five combos are the separation lists checked below.
		assertEquals(5, l.size());
		for (TGC_TComboBox b : l.subList(2, 5))
			assertEquals(List.of("Cyan", "Magenta", "Yellow", "Black", "PANTONE 185 C"), b.GetChoices()[0]);
	}

	@Test void noDocumentKeepsThePanelAndANewOneReplacesIt() throws Exception {
		JComponent c = show();
		find(c, TGC_TTextField.class).get(0).setText("7");
		// A Params value that does not parse keeps the current card and its edits, so the 7 still
		// launches; a document that parses rebuilds the tabs from its groups.
		model.setOption("Params", "no document");
		panel.update();
		assertEquals("Output;Inks;", tabs(c));
		assertTrue(launch().contains("<ParameterValue>7</"));
		model.setOption("Params", PROOF.replace(">Output<", ">Print<"));
		panel.update();
		assertEquals("Print;Inks;", tabs(c));
	}

	@Test void inkNamesOfProcessBooksInAnyCaseAreSpelledOut() throws Exception {
		// The nested class is private and is reached by reflection; its first declared constructor
		// is called with null and a proxy provider.
		Class<?> k = Class.forName(XU_TSimplePanel.class.getName() + "$SoapInkProviderModel");
		Constructor<?> m = k.getDeclaredConstructors()[0];
		m.setAccessible(true);
		Object p = m.newInstance(null, new PL_TProxyProvider("localhost"));
		Method conv = k.getDeclaredMethod("ConvertInkName", J_TInkWrapper.class);
		conv.setAccessible(true);
		// Process inks in any case have C and K spelled out; a letter with no full name, or a
		// non-process book, comes back as given.
		assertEquals("Cyan", conv.invoke(p, new J_TInkWrapper("process", "C")));
		assertEquals("Black", conv.invoke(p, new J_TInkWrapper("PROCESS", "K")));
		assertEquals("O", conv.invoke(p, new J_TInkWrapper("Process", "O")));
		assertEquals("K", conv.invoke(p, new J_TInkWrapper("", "K")));
	}
}

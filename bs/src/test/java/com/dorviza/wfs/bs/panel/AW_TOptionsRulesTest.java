/*
 * Checks the model and XML helpers that the options panel rests on, without building any panel.
 * canon drives CanonicalizeWF on a fresh nexus model and returns what is left in WorkFlow.
 * ticketsToLaunch covers when the Bundle option gathers the inputs into one ticket. The XML tests
 * build small WFParams documents from GroupID and ParameterID items, parse them with the shared
 * parser, and read the results back as short strings.
 */
package com.dorviza.wfs.bs.panel;

import static org.junit.jupiter.api.Assertions.*;

import com.barco.bg.core.server.bgtypes.BG_TFileInfo;
import com.barco.bg.core.server.ticket.AT_TTicket;
import com.dorviza.wfs.bs.task.WFE_TProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The rules the options panel rests on. */
class AW_TOptionsRulesTest {

	/**
	 * Sets WorkFlow, canonicalizes it against the listed workflows and returns the option as it is
	 * afterwards.
	 */
	static String canon(String wf, String... wfs) {
		AW_TOptionsModel m = new AW_TOptionsModel("nexus");
		m.setOption("WorkFlow", wf);
		m.CanonicalizeWF(wfs);
		return (String) m.getOption("WorkFlow");
	}

	@Test
	void canonicalizeWF() {
		String proof = "nexus://h:1/Proof";
		assertNull(canon(null, proof));
		// A null list leaves the value untouched.
		assertEquals("nexus://old:1/x?Proof", canon("nexus://old:1/x?Proof", (String[]) null));
		assertEquals("odystar://old:1/x?Proof", canon("odystar://old:1/x?Proof", proof));	// another type
		assertEquals("nexus://H:1/PROOF", canon("nexus://H:1/PROOF", proof));		// listed, ignoring case
		assertEquals("nexus://h:1/Plate", canon("nexus://h:1/Plate", proof));		// no '?'
		// (1) the same before '?' (ignoring case), '?' at the same place; (2) is then not tried
		assertEquals("nexus://h:1/a?y", canon("nexus://H:1/A?x", "nexus://g:1/Zx", "nexus://h:1/a?y"));
		// (2) one that ends with the part after '?'
		assertEquals(proof, canon("nexus://old:1/x?Proof", "nexus://h:1/Plate", proof));
		// No listed address ends with Q, so the value stays as stored.
		assertEquals("nexus://old:1/x?Q", canon("nexus://old:1/x?Q", proof));
		// Every address ends with an empty string, yet nothing after '?' matches nothing, and the
		// value stays.
		assertEquals("nexus://old:1/x?", canon("nexus://old:1/x?", proof));
	}

	@Test
	void ticketsToLaunch() {
		AW_TOptionsModel m = new AW_TOptionsModel("nexus");
		BG_TFileInfo a = new BG_TFileInfo(new File("a")), b = new BG_TFileInfo(new File("b"));
		BG_TFileInfo[] two = {a, b};
		AT_TTicket def = new AT_TTicket();
		def.Inputs().add("old");
		// Bundling needs Bundle set to TRUE and at least two inputs; otherwise null leaves the
		// host to launch one ticket per input.
		assertNull(m.TicketsToLaunch(two, def, null));		// no Bundle
		m.setOption("Bundle", Boolean.FALSE);
		assertNull(m.TicketsToLaunch(two, def, null));
		m.setOption("Bundle", Boolean.TRUE);
		// Neither one input nor no inputs gets bundled, even with Bundle set.
		assertNull(m.TicketsToLaunch(new BG_TFileInfo[] {a}, def, null));
		assertNull(m.TicketsToLaunch(null, def, null));
		AT_TTicket[] t = m.TicketsToLaunch(two, def, null);
		assertEquals(1, t.length);
		// The default ticket itself is returned, with its old input replaced by the two URLs in
		// order.
		assertSame(def, t[0]);
		assertEquals(List.of(a.GetURL(), b.GetURL()), def.Inputs());
	}

	static Document parse(String xml) throws Exception {
		return WFE_TProxy.String2XMLDocument(NX_TResourceFactory.GetInstance().getXMLParser(), xml);
	}

	/**
	 * SOAP-ENC is declared on the root, so the prefixed arrayType attribute that arr writes
	 * resolves by namespace.
	 */
	static Document doc(String groups) throws Exception {
		return parse("<WFParams xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/'><Groups>" + groups + "</Groups></WFParams>");
	}

	/**
	 * GroupName and GroupID get the same text.
	 */
	static String grp(String id, String params) {
		return "<item><GroupName>" + id + "</GroupName><GroupID>" + id + "</GroupID><GroupParameters>" + params + "</GroupParameters></item>";
	}

	static String par(String id, String value) {
		return "<item><ParameterID>" + id + "</ParameterID><ParameterType>SimpleEdit</ParameterType><ParameterValue>" + value
			+ "</ParameterValue></item>";
	}

	/** A MultipleItems parameter M, one item per value, each with one parameter N. */
	static String arr(String... values) {
		StringBuilder b = new StringBuilder("<item><ParameterID>M</ParameterID><ParameterType>MultipleItems</ParameterType>"
			+ "<ParameterArray><ArrayParameters SOAP-ENC:arrayType='xsd:anyType[" + values.length + "]'>");
		for (String v : values)
			b.append("<item>").append(par("N", v)).append("</item>");
		return b + "</ArrayParameters></ParameterArray></item>";
	}

	/** The values of into after merging from, and the arrayType of its array. */
	static String merge(String into, String from) throws Exception {
		XU_TModel m = new XU_TModel(null);
		m.SetXPathFactory(NX_TResourceFactory.GetInstance().getXPathFactory());
		Document d = doc(into);
		// setDocument merges the values of the second document into d in place, so d is read
		// afterwards.
		m.setDocument(d, doc(from));
		List<String> values = new ArrayList<>();
		// Collects every ParameterValue in document order, including the ones inside arrays.
		NodeList v = d.getElementsByTagName("ParameterValue");
		for (int i = 0; i < v.getLength(); i++)
			values.add(v.item(i).getTextContent());
		Node arr = d.getElementsByTagName("ArrayParameters").item(0);
		// The attribute is read by its prefixed name; a document with no array adds no suffix.
		return String.join(",", values) + (arr == null ? "" : " " + ((Element) arr).getAttribute("SOAP-ENC:arrayType"));
	}

	/**
	 * Worked case: G1 has no counterpart, so R keeps 1; in G2, R takes 9 and S, absent from the
	 * source, keeps 3; G3 and its 7 are not added.
	 */
	@Test
	void mergeDocGroups() throws Exception {
		// by GroupID, then by ParameterID within that group; what has no counterpart keeps its value
		assertEquals("1,9,3", merge(grp("G1", par("R", "1")) + grp("G2", par("R", "2") + par("S", "3")),
			grp("G3", par("R", "7")) + grp("G2", par("R", "9"))));
	}

	@Test
	void mergeDocArrays() throws Exception {
		// Array items follow the source: extra items are dropped (three become one), missing ones
		// are added (one or none become what the source holds), and the arrayType count is set to
		// match.
		assertEquals("x xsd:anyType[1]", merge(grp("G", arr("a", "b", "c")), grp("G", arr("x"))));
		assertEquals("x,y xsd:anyType[2]", merge(grp("G", arr("a")), grp("G", arr("x", "y"))));
		assertEquals("x xsd:anyType[1]", merge(grp("G", arr()), grp("G", arr("x"))));
		assertEquals("x,y xsd:anyType[2]", merge(grp("G", arr("a", "b")), grp("G", arr("x", "y"))));
	}

	/** The arrayType after AddMulti and after RemoveMulti of the one item of an array with the given attributes. */
	static String addRemove(String attributes) throws Exception {
		// The document has one array holding one empty item, so the item's parent is the array.
		Element item = (Element) doc("<ArrayParameters" + attributes + "><item/></ArrayParameters>").getElementsByTagName("item").item(0);
		Element arr = (Element) item.getParentNode();
		XU_TModel m = new XU_TModel(null);
		// The attribute is read after AddMulti and again after RemoveMulti, so each call's effect
		// on the count is seen.
		m.AddMulti(item);
		String added = arr.getAttribute("SOAP-ENC:arrayType");
		m.RemoveMulti(item);
		return added + " " + arr.getAttribute("SOAP-ENC:arrayType");
	}

	@Test
	void setATI() throws Exception {
		// Only the number inside the brackets changes, whatever comes before '['; with no
		// attribute nothing is written, so both reads are empty and the result is a single space.
		assertEquals("xsd:anyType[2] xsd:anyType[1]", addRemove(" SOAP-ENC:arrayType='xsd:anyType[1]'"));
		assertEquals("[1] [1]", addRemove(" SOAP-ENC:arrayType='[1]'"));	// nothing before '['
		assertEquals(" ", addRemove(""));
	}

	@Test
	void node2String() throws Exception {
		// The tab comes back as two spaces; true adds the XML declaration and false leaves it out.
		Element a = parse("<a><b>\tx</b></a>").getDocumentElement();
		String full = XU_TUtl.Node2String(a, true);
		assertTrue(full.startsWith("<?xml") && full.endsWith("<a><b>  x</b></a>"), full);
		assertEquals("<a><b>  x</b></a>", XU_TUtl.Node2String(a, false));
	}

	@Test
	void getXPath() throws Exception {
		Document d = parse("<a x='0'><b id='1' k='2'><c id='3'/></b>t</a>");
		Node c = d.getElementsByTagName("c").item(0);
		// Each element from the root down gets one predicate per listed attribute it has, in the
		// list's order; a's own attribute x is not listed, so a gets none.
		assertEquals("a/b[@id='1']/c[@id='3']", XU_TUtl.getXPath(c, new String[] {"id"}));
		assertEquals("a/b[@k='2'][@id='1']", XU_TUtl.getXPath(c.getParentNode(), new String[] {"k", "id"}));
		// A text node gives its element's path, and null gives null.
		assertEquals("a", XU_TUtl.getXPath(d.getDocumentElement().getLastChild(), null));	// the text: its element's path
		assertNull(XU_TUtl.getXPath(null, null));
	}
}

package com.dorviza.wfs.bs.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class XU_TModelOptionTest {

	private static String group(String id, String value, String valueType) {
		return "<item><GroupName>" + id + "</GroupName><GroupID>" + id + "</GroupID><GroupParameters><item>"
			+ "<ParameterID>Res</ParameterID><ParameterType>ValueEdit</ParameterType>" + valueType
			+ "<ParameterValue>" + value + "</ParameterValue></item></GroupParameters></item>";
	}

	@Test
	void groupPrefixPicksTheParameterOfThatGroup() throws Exception {
		String xml = "<WFParams><Groups>" + group("G1", "1200", "")
			+ group("G2", ".5", "<ParameterValueType>PercentageValue</ParameterValueType>") + group("G3", "7", "").replace("Res", "XRes")
			+ "</Groups></WFParams>";
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		XU_TModel model = new XU_TModel(null);
		model.setDocument(doc, null);

		assertEquals("1200", model.getOption("G1_@@_Res"));
		// a percentage that starts with a decimal separator reads with a leading zero
		assertEquals("0.5", model.getOption("G2_@@_Res"));

		assertEquals(".5", model.setOption("G2_@@_Res", "75"));
		assertEquals("75", model.getOption("G2_@@_Res"));
		assertEquals("1200", model.getOption("G1_@@_Res"));
		// without a group the first parameter in document order answers
		assertEquals("1200", model.getOption("Res"));
		// but an ID that is the whole name goes before one that is only its suffix
		assertEquals("7", model.getOption("XRes"));
	}
}

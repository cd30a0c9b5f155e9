package com.dorviza.wfs.bs.panel;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

/**
 * Holds the XML machinery that the options panels share: one namespace-aware parser, since
 * XU_TModel finds SOAP-ENC:arrayType by namespace, and one XPath factory.
 */
class NX_TResourceFactory {

	private static NX_TResourceFactory sInstance;

	private DocumentBuilder iXMLParser;

	private XPathFactory iXPathFac;

	private NX_TResourceFactory() throws Exception {
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		fac.setNamespaceAware(true);
		iXMLParser = fac.newDocumentBuilder();
		iXPathFac = XPathFactory.newInstance();
	}

	static synchronized NX_TResourceFactory GetInstance() {
		if (sInstance == null) {
			try {
				sInstance = new NX_TResourceFactory();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return sInstance;
	}

	DocumentBuilder getXMLParser() { return iXMLParser; }

	XPathFactory getXPathFactory() { return iXPathFac; }
}

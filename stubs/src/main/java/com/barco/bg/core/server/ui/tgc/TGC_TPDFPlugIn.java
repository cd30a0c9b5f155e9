// Stand-in for the host program's PDF ink reader, with Apache PDFBox: Separation and DeviceN
// colorants are inks of their name (book ""), DeviceCMYK (or a CMYK ICC space) gives C, M, Y, K
// in book "process".
package com.barco.bg.core.server.ui.tgc;

import com.barco.bg.core.server.elm.job.J_TInkWrapper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.contentstream.PDContentStream;
import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.color.PDColorSpace;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceCMYK;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceN;
import org.apache.pdfbox.pdmodel.graphics.color.PDICCBased;
import org.apache.pdfbox.pdmodel.graphics.color.PDIndexed;
import org.apache.pdfbox.pdmodel.graphics.color.PDSeparation;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.pattern.PDAbstractPattern;
import org.apache.pdfbox.pdmodel.graphics.pattern.PDShadingPattern;
import org.apache.pdfbox.pdmodel.graphics.pattern.PDTilingPattern;

public class TGC_TPDFPlugIn extends TGC_TInkPlugIn {
	/** The inks of a PDF file; a file that is not a PDF has none. */
	public Vector getInks(File aFile) {
		Map aInks = new LinkedHashMap();
		try (PDDocument aDoc = Loader.loadPDF(aFile)) {
			Set aSeen = Collections.newSetFromMap(new IdentityHashMap());
			for (PDPage aPage : aDoc.getPages()) {
				try {
					scan(aPage, aPage.getResources(), aInks, aSeen);
				} catch (IOException e) {
					System.err.println("TGC_TPDFPlugIn: " + aFile + ": " + e);
				}
			}
		} catch (IOException e) {
			// not a PDF (or unreadable): no inks
		}
		return new Vector(aInks.values());
	}

	/** The colour spaces of aRes (once per resource dictionary) and the colour operators of aStream. */
	private static void scan(PDContentStream aStream, PDResources aRes, Map aInks, Set aSeen) throws IOException {
		if (aRes != null && aSeen.add(aRes.getCOSObject())) {
			for (COSName n : aRes.getColorSpaceNames())
				add(aRes.getColorSpace(n), aInks);
			for (COSName n : aRes.getShadingNames())
				add(aRes.getShading(n).getColorSpace(), aInks);
			for (COSName n : aRes.getPatternNames()) {
				PDAbstractPattern aPattern = aRes.getPattern(n);
				if (aPattern instanceof PDTilingPattern)
					scan((PDTilingPattern) aPattern, or(((PDTilingPattern) aPattern).getResources(), aRes), aInks, aSeen);
				else if (aPattern instanceof PDShadingPattern)
					add(((PDShadingPattern) aPattern).getShading().getColorSpace(), aInks);
			}
			for (COSName n : aRes.getXObjectNames()) {
				PDXObject aObject = aRes.getXObject(n);
				if (aObject instanceof PDImageXObject && !((PDImageXObject) aObject).isStencil())
					add(((PDImageXObject) aObject).getColorSpace(), aInks);
				else if (aObject instanceof PDFormXObject)
					scan((PDFormXObject) aObject, or(((PDFormXObject) aObject).getResources(), aRes), aInks, aSeen);
			}
		}
		// k/K set CMYK colours; cs/CS name a colour space; BI starts an inline image
		Object aPrevious = null;
		PDFStreamParser aParser = new PDFStreamParser(aStream);
		for (Object aToken = aParser.parseNextToken(); aToken != null; aToken = aParser.parseNextToken()) {
			if (aToken instanceof Operator) {
				String aOp = ((Operator) aToken).getName();
				if (aOp.equals("k") || aOp.equals("K"))
					addProcess(aInks);
				else if ((aOp.equals("cs") || aOp.equals("CS")) && aPrevious instanceof COSName)
					addNamed((COSName) aPrevious, aRes, aInks);
				else if (aOp.equals("BI") && ((Operator) aToken).getImageParameters() != null) {
					COSBase aSpace = ((Operator) aToken).getImageParameters().getDictionaryObject(COSName.CS, COSName.COLORSPACE);
					if (aSpace instanceof COSName)
						addNamed((COSName) aSpace, aRes, aInks);
				}
			}
			aPrevious = aToken;
		}
	}

	private static PDResources or(PDResources aOwn, PDResources aInherited) {
		return aOwn != null ? aOwn : aInherited;
	}

	private static void addNamed(COSName aName, PDResources aRes, Map aInks) {
		if (COSName.DEVICECMYK.equals(aName) || COSName.CMYK.equals(aName))
			addProcess(aInks);
		else if (aRes != null && aRes.hasColorSpace(aName)) {
			try {
				add(aRes.getColorSpace(aName), aInks);
			} catch (IOException e) {
				// an unreadable colour space names no ink
			}
		}
	}

	private static void add(PDColorSpace aSpace, Map aInks) {
		if (aSpace instanceof PDSeparation)
			addSpot(((PDSeparation) aSpace).getColorantName(), aInks);
		else if (aSpace instanceof PDDeviceN)
			for (String aName : ((PDDeviceN) aSpace).getColorantNames())
				addSpot(aName, aInks);
		else if (aSpace instanceof PDDeviceCMYK || aSpace instanceof PDICCBased && aSpace.getNumberOfComponents() == 4)
			addProcess(aInks);
		else if (aSpace instanceof PDIndexed)
			add(((PDIndexed) aSpace).getBaseColorSpace(), aInks);
	}

	/** "All" (every plate) and "None" (no plate) are not inks. */
	private static void addSpot(String aName, Map aInks) {
		if (aName != null && !aName.equals("All") && !aName.equals("None"))
			aInks.putIfAbsent("/" + aName, new J_TInkWrapper("", aName));
	}

	private static void addProcess(Map aInks) {
		for (String aName : new String[] {"C", "M", "Y", "K"})
			aInks.putIfAbsent("process/" + aName, new J_TInkWrapper("process", aName));
	}
}

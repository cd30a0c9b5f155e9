package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.general.BG_IFreeable;
import com.barco.bg.core.server.ui.tgf.TGFS_TPublicParametersModel;
import com.barco.bg.core.server.ui.tgf.TGF_IOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XU_TModel implements BG_IFreeable, TGF_IOptions{
	private XU_TModel 		iParent;
	private Document 		iDoc;
	private Element 		iBoundEl;
	private XPathFactory 	iXPathFac;
	private T_TName 		iTemplate;
	private ArrayList		iSeparationListOptions;
	private TGF_IOptions 	iInkInfoProvider;	
	private String			iInkInfoOption;
	
	// typenames
	private static final String sParameterValue ="ParameterValue";
	private static final String sParameterValueType ="ParameterValueType";
	private static final String sPercentageValue ="PercentageValue";
	
	/**
	 * Option names may take the form groupID + separator + paramID to tell apart parameters that
	 * share an ID.
	 */
	static final String sGroupSeparator ="_@@_";
	
	public XU_TModel(T_TName t){
		iTemplate=t;
	}
	
	private void setParent(XU_TModel m){
		iParent=m; //link to top model
	}
	
	public void BGFree(){
		// The document is kept; only the links to the parent, the bound element and the option
		// list are dropped.
		iParent = null;
		iSeparationListOptions = null;
		iBoundEl = null;
	}
	public void SetXPathFactory(XPathFactory f){
		iXPathFac = f;
	}
	
	public T_TName GetTName(){
		return iTemplate;
	}
	
	/** helper to enable this component to access the list of avail. Inks 
	 * @param p	the one with the info
	 * @param s	the option key
	 */
	public void SetInkInfoProvider(TGF_IOptions p, String s){
		iInkInfoProvider=p;
		iInkInfoOption = s;
	}
	
	/** init this TModel (root) with all infos.
	 * one of both may be null
	 * in case both are null, the doc is null too. 
	 */
	public void setDocument(Document src, Document trg)throws Exception {
		iDoc = src;
		// The structure of src is kept and only values from trg are copied in; if either is null,
		// no merge happens. iXPathFac must be set beforehand, since the merge creates an XPath
		// from it.
		if (iDoc!=null && trg!=null)
			MergeDoc(trg);
	}
	
	void SetBoundEl(Element el){
		iBoundEl=el;
	}
	
	Element GetBoundEl(){
		return iBoundEl;
	}
	
	public String getValueAsString(){
		String s="";
		// With no document the value is the empty string.
		if (iDoc!=null)
			s=XU_TUtl.Node2String(iDoc.getDocumentElement(), true);		
		return s;
	}
	
	/////////////// helpers for components on the XU Panel //////////////
	public Object getOption(String optionName) {
		Element paramEl = FindParameterElement(optionName);
		Object result = XU_TUtl.GetElText(XU_TUtl.GetChildEl(paramEl, sParameterValue));
		try{
			Element typeEl = XU_TUtl.GetChildEl(paramEl, sParameterValueType);
			if (typeEl!=null && sPercentageValue.equals(XU_TUtl.GetElText(typeEl)) && result instanceof String){
				// a percentage starting with a decimal separator gets a leading zero
				String sres = (String) result;
				// For example, ".5" becomes "0.5" and ",25" becomes "0,25". Any failure while
				// checking the type leaves the raw text.
				if (sres.length()>0 && (sres.charAt(0)=='.' || sres.charAt(0)==',')){
					sres = '0' + sres;
					result = sres;
				}
			}
		}
		catch (Throwable t){}
		return result;
	}
	
	public Object setOption(String optionName, Object value) {
		Element paramEl = FindParameterElement(optionName);
		Element valEl = XU_TUtl.GetChildEl(paramEl, sParameterValue);
		String result = null;
		if (valEl!=null){
			result = XU_TUtl.GetElText(valEl);
			// A null value is stored as empty text. The previous text is returned, or null when
			// there is no ParameterValue, in which case nothing is written.
			XU_TUtl.SetElText(valEl, value!=null ? value.toString() : "");
		}
		return result;
	}
	
	public TGFS_TPublicParametersModel getPublicParametersModel() {
		return null; //we don't need it
	}
	
	Vector GetInks(){
		Vector result = null;
		// The model's own ink provider wins. Otherwise the request goes up the parent chain,
		// ending in null if no model has a provider.
		if (iInkInfoProvider!=null)
			result = (Vector)iInkInfoProvider.getOption(iInkInfoOption);
		else if (iParent!=null)
			result = iParent.GetInks();
		return result;
	}
	
	private Element FindParameterElement(String optionName){
		Element result = null;
		if (optionName!=null){
			// navigate to do search in
			NodeList searchSpace = null;
			// A model bound to a multiple item searches only inside that item, while the root
			// searches the whole document. A null optionName or no ParameterID elements yields
			// null.
			if (iBoundEl!=null)
				searchSpace = iBoundEl.getElementsByTagName("ParameterID");
			else if (iDoc!=null)
				searchSpace = iDoc.getDocumentElement().getElementsByTagName("ParameterID");
			// examine this space
			if (searchSpace!=null && searchSpace.getLength()>0){
				// walk trough all candidates and check for match
				ArrayList candidates = new ArrayList(5);
				for (int i=0; result==null && i<searchSpace.getLength(); i++){
					Element ide = (Element)searchSpace.item(i);
					// A candidate matches when optionName ends with its ParameterID text, so
					// "Marks_@@_Offset" matches an ID "Offset" in any group. Several groups may
					// therefore yield several candidates.
					if (optionName.endsWith(XU_TUtl.GetElText(ide)))
						candidates.add(ide.getParentNode());
				}
				// result found?
				if (candidates.size()==1)
					result = (Element)candidates.get(0);
				else if (candidates.size()>1){
				// both parameters have the same id, select by group if possible
					int index = optionName.indexOf(sGroupSeparator);
					// Only the first separator splits the name, so "Marks_@@_Offset" gives groupID
					// "Marks" and paramID "Offset". Without a separator the parameter whose ID is the
					// whole name answers; else, or when no group matches, the first candidate in
					// document order is returned.
					if (index>=0){
						String groupID = optionName.substring(0, index);
						String paramID = optionName.substring(groupID.length()+sGroupSeparator.length());
						for (Iterator i = candidates.iterator(); result==null && i.hasNext(); ){
							Element ide = (Element)i.next();
							if (paramID.equals(XU_TUtl.GetElText(XU_TUtl.GetChildEl(ide, "ParameterID")))){
								// ok, paramID matches -> candidate for group, now get its group
								// Element.getParentNode() should give GroupParameters, the parent the GroupID
								try{
									Node g = null;
									// Walk up the ancestors to the first GroupParameters element.
									// Its parent is the group whose GroupID must equal groupID.
									for (Node prev = ide; g==null && prev!=null; ){
										prev = prev.getParentNode();
										if (prev instanceof Element && "GroupParameters".equals(((Element)prev).getTagName()))
											g = prev.getParentNode();
									}
									if (g!=null){
										Element gid = XU_TUtl.GetChildEl((Element)g, "GroupID");
										if (gid!=null && groupID.equals(XU_TUtl.GetElText(gid)))
											result = ide;
									}
								}
								catch (Throwable t){
									t.printStackTrace(); // nothing really serious, continue
								}
							}
						}
					}
					for (Iterator i = candidates.iterator(); result==null && index<0 && i.hasNext(); ){
						Element ide = (Element)i.next();
						if (optionName.equals(XU_TUtl.GetElText(XU_TUtl.GetChildEl(ide, "ParameterID"))))
							result = ide;
					}
					// Oops, id:param not found -> use the first
					if (result==null)
						result = (Element)candidates.get(0);
				}
			}
		}
		return result;
	}
	
	XU_TModel CreateModelMulti(Element multiEl){
		// The child shares the template and XPath factory and links back to this model, so inks
		// and separation options resolve at the root.
		XU_TModel m = new XU_TModel(iTemplate);
		m.setParent(this);
		m.SetXPathFactory(iXPathFac);
		m.SetBoundEl(multiEl);
		return m;
	}
	
	void AddMulti(Element itemToClone){
		Element clone = (Element)itemToClone.cloneNode(true);
		Element multi = (Element)itemToClone.getParentNode();
		// The clone is inserted before the original, so it takes the original's position, and the
		// arrayType count includes it.
		multi.insertBefore(clone, itemToClone);
		Element[] items = XU_TUtl.GetDirectChildElements(multi, "item");//NOTE: including clone
		SetATI(multi, items.length);
	}
	
	void RemoveMulti(Element itemToRemove){
		Element multi = (Element)itemToRemove.getParentNode();
		multi.removeChild(itemToRemove);
		Element[] items = XU_TUtl.GetDirectChildElements(multi, "item");//NOTE: excluding removed
		SetATI(multi, items.length);
	}
	
	/** gets the source to provide options for the "separation"
	 * combo box. Used if Inks has to be remapped due to a change 
	 * in the "separation" combo box but this depends on parameterIds
	 * found on boundEl.
	 */
	ArrayList GetSeparationListOptions(){
		// Separation options are kept only on the root model; child models forward reads and
		// changes to it.
		return (iParent!=null) ? iParent.GetSeparationListOptions() : iSeparationListOptions;
	}
	
	void AddedSeparationListOption(Object o){
		if (iParent!=null)
			iParent.AddedSeparationListOption(o);
		else{
			if (iSeparationListOptions==null)
				iSeparationListOptions = new ArrayList(20);
			iSeparationListOptions.add(o);
		}
	}
	
	void RemovedSeparationListOption(Object o){
		if (iParent!=null)
			iParent.RemovedSeparationListOption(o);
		else if (iSeparationListOptions!=null)
			iSeparationListOptions.remove(o);
	}
	
	private void MergeDoc(Document from)throws Exception{
		NodeList myGroups = null;
		if (iDoc!=null)
			myGroups = iDoc.getDocumentElement().getElementsByTagName("Groups");
		if (myGroups!=null){
			XPath path = iXPathFac.newXPath();
			for (int i=0; i<myGroups.getLength(); i++){
				Element[] subItems = XU_TUtl.GetDirectChildElements((Element)myGroups.item(i), "item");
				// each one
				for (int gi=0; gi<subItems.length; gi++){
					// Each group item of every Groups element in this document takes values from
					// the group with the same GroupID in the other document. Groups without a
					// counterpart keep their values.
					Element fromItem = FindCounterPartGroup(subItems[gi], from.getDocumentElement(), path);
					if (fromItem!=null)
						MergeGroupParams(subItems[gi], fromItem, path);
				}
			}
		}
	}
	
	private static void MergeGroupParams(Element intoG, Element fromG, XPath p)throws Exception{
		// take over parameters
		assert XU_TUtl.GetElText(XU_TUtl.GetChildEl(intoG, "GroupID")).equals(XU_TUtl.GetElText(XU_TUtl.GetChildEl(fromG, "GroupID")));
		Element intoGParams = XU_TUtl.GetChildEl(intoG, "GroupParameters");
		Element fromGParams = XU_TUtl.GetChildEl(fromG, "GroupParameters");
		Element[] intoPItems = XU_TUtl.GetDirectChildElements(intoGParams, "item");
		for (int pi=0; pi<intoPItems.length; pi++){
			Element fromItem = FindCounterPartParam(intoPItems[pi], fromGParams, p);
			if (fromItem!=null)
				MergeParam(intoPItems[pi], fromItem, p);
		}
	}
	
	private static void MergeParam(Element intoP, Element fromP, XPath p)throws Exception{
		// take over parameters, special handling for ArrayParams
		if (XU_TUtl.GetElText(XU_TUtl.GetChildEl(intoP, "ParameterType")).equals("MultipleItems")){
			// multiples are for the most part arrays
			Element intoPArr = GetArrParams(intoP);
			Element fromPArr = GetArrParams(fromP);
			if (intoPArr!=null && fromPArr!=null){
				MergeArrParams(intoPArr, fromPArr, p);
			}
		}
		else
			TakeOverValue(intoP, fromP);
	}
	
	private static void MergeArrParams(Element intoA, Element fromA, XPath p)throws Exception{
		// special handling needed due to arrays are in general dynamic
		// no merge of multiples until now.
		// mainly check current inputArray values against the items of current one
		// and if needed remove items from intoA if size exceeded, add if too less
		Element[] intoAItems = XU_TUtl.GetDirectChildElements(intoA, "item");
		Element[] fromAItems = XU_TUtl.GetDirectChildElements(fromA, "item");
		int fi=0;
		// Items are paired by position. An extra source item gets a deep copy of the first target
		// item as a template, which then takes its values. With no target item at all, the source
		// item itself is copied.
		for (; fi<fromAItems.length; fi++){
			if (fi<intoAItems.length)
				MergeArrParam(intoAItems[fi], fromAItems[fi], p);
			else if (intoAItems.length>0){//clone model
				Element item = (Element)intoAItems[0].cloneNode(true);
				intoA.appendChild(item);
				MergeArrParam(item, fromAItems[fi], p);
			}
			else{//utter worst case
				// the source item belongs to the other document, so it is imported rather than cloned
				intoA.appendChild(intoA.getOwnerDocument().importNode(fromAItems[fi], true));
			}
		}
		// Target items beyond the source count are removed, so 3 target items and 1 source item
		// leave one.
		for (int ai=fi; ai<intoAItems.length; ai++)
			intoA.removeChild(intoAItems[ai]);
		// The arrayType count is rewritten only when the counts differed.
		if (intoAItems.length!=fromAItems.length)
			SetATI(intoA, fromAItems.length);
	}
	
	private static void MergeArrParam(Element intoP, Element fromP, XPath p)throws Exception{
		// for each item take over the value of its counterpart
		Element[] itemS = XU_TUtl.GetDirectChildElements(intoP, "item");
		for (int pi=0; pi<itemS.length; pi++){
			Element fromItem = FindCounterPartParam(itemS[pi], fromP, p);
			if (fromItem!=null)
				TakeOverValue(itemS[pi], fromItem);
		}
	}
	
	private static Element FindCounterPartGroup(Element intoItem, Element fromEl, XPath p)throws Exception{
		Element result = null;
		String groupID = XU_TUtl.GetElText(XU_TUtl.GetChildEl(intoItem, "GroupID"));
		// the id is bound as a variable, not pasted into the expression
		p.setXPathVariableResolver(v -> String.valueOf(groupID));
		// The search starts at the document root of fromEl, so the first matching GroupID
		// anywhere wins.
		Node n = (Node)p.evaluate("//GroupID[text()=$id]", fromEl, XPathConstants.NODE);
		if (n!=null && n instanceof Element)
			result = (Element)n.getParentNode();
		return result;
	}
	
	private static Element FindCounterPartParam(Element intoItem, Element fromEl, XPath p)throws Exception{
		Element result = null;
		String paramID = XU_TUtl.GetElText(XU_TUtl.GetChildEl(intoItem, "ParameterID"));
		// the id is bound as a variable, not pasted into the expression
		p.setXPathVariableResolver(v -> String.valueOf(paramID));
		Node n = (Node)p.evaluate("current()//ParameterID[text()=$id]", fromEl, XPathConstants.NODE);
		if (n!=null && n instanceof Element)
			result = (Element)n.getParentNode();
		return result;
	}
	
	// if multi need this either the mulitiple array or the item contained in directly if of type array
	static Element GetArrParams(Element paramEl){
		// Returns the ArrayParameters inside ParameterArray, or null if either level is missing.
		Element result = null;
		Element params = XU_TUtl.GetChildEl(paramEl, "ParameterArray");
		if (params!=null){//for a multiple
			params = XU_TUtl.GetChildEl(params, "ArrayParameters");
			if (params!=null)
				result = params;
		}
		return result;
	}
	
	private static void TakeOverValue(Element intoP, Element fromP){
		// Copies the ParameterValue text of fromP into that of intoP. Nothing happens when either
		// lacks a ParameterValue element.
		Element fromVal = XU_TUtl.GetChildEl(fromP, sParameterValue);
		if (fromVal!=null){
			String fromText = XU_TUtl.GetElText(fromVal);
			Element oldValEl = XU_TUtl.GetChildEl(intoP, sParameterValue);
			if (oldValEl!=null){
				XU_TUtl.SetElText(oldValEl, fromText);
			}
		}
	}
	
	private static boolean SetATI(Element parent, int count){
		boolean result = false;
		Attr arrayTypeAttr = parent.getAttributeNodeNS(parent.lookupNamespaceURI("SOAP-ENC"), "arrayType");
		if (arrayTypeAttr!=null){
			String s = arrayTypeAttr.getValue();
			int at = s.indexOf('[');
			if (at>0){
				// Only the count inside the brackets is replaced, so "xsd:anyType[3]" with count 5
				// becomes "xsd:anyType[5]". Nothing changes, and false is returned, when the
				// attribute is missing or has no '[' after its first character.
				arrayTypeAttr.setValue(s.substring(0, at+1)+count+']');
				result = true;
			}
		}
		return result;
	}
}

/*
 * Static DOM helpers: finding child elements, reading and setting an element's first text node,
 * serialising a node to a string, testing ancestry and building a slash-separated element path
 * with attribute predicates. The class is abstract with a private constructor, so it is used only
 * through its static methods.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.bgmware.BGM_TByteArrayOutputStream;

import java.util.ArrayList;
import java.util.Stack;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * 
 * Support XML stuff
 *
 */
abstract class XU_TUtl {
	//========================= Constructor ========================== //
	
	/** No instance */
	private XU_TUtl(){
		super();
	}
	
	//========================= Public static methods ================= //

	public static Element GetChildEl(Element aParent, String aName) {
		Element res = null;
		// getElementsByTagName searches all descendants, so the first match in document order may
		// be a grandchild; GetDirectChildElements stays at one level.
		NodeList cur_childs = aParent.getElementsByTagName(aName);
		if(cur_childs != null && cur_childs.getLength() > 0) {
			res = (Element)cur_childs.item(0);
		}
		return res;
	}
	
	/**
	 * Returns the value of the first direct Text child, skipping elements and other nodes, or null
	 * if there is none or aParent is null.
	 */
	public static String GetElText(Element aParent) {
		String res = null;
		Text text = GetElTextAsEl(aParent);
		if(text != null) {
			res = text.getNodeValue();
		}
		return res;
	}

	private static Text GetElTextAsEl(Element aParent) {
		Text text = null;
		if(aParent != null) {
			Node node = aParent.getFirstChild();
			// The loop stops once a text node is found, without advancing past it.
			while(text == null && node != null) {
				if(node.getNodeType() == Node.TEXT_NODE) {
					text = (Text)node;
				} else {
					node = node.getNextSibling();
				}
			}
		}
		return text;
	}
	
	/**
	 * Changes only the first direct text child; any later text nodes stay. With none present, a
	 * new one is appended, empty if aVal is null.
	 */
	static void SetElText(Element aParent, String aVal) {
		Text text = GetElTextAsEl(aParent);
		if(text == null) {
			text = AddTextEl(aParent, aVal);
		} else {
			text.setNodeValue(aVal);
		}
	}
	
	private static Text AddTextEl(Element aParent, String aVal) {
		if(aVal == null) aVal = "";
		Text result = aParent.getOwnerDocument().createTextNode(aVal);
		aParent.appendChild(result);
		return result;
	}

	
	static String Node2String(Node aNode, boolean aInclXML) {
		String result = null;
		try {
			BGM_TByteArrayOutputStream os = new BGM_TByteArrayOutputStream(2048);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.transform(new DOMSource(aNode), new StreamResult(os));
			// Decoded as UTF-8, the identity transformer's default output encoding when none is
			// set.
			result = new String(os.GetBuf(), 0, os.size(), "UTF-8");
			
			if(!aInclXML) {
				// For "<?xml version="1.0" encoding="UTF-8"?><a/>" the text after "?>" is kept and
				// trimmed, giving "<a/>"; pos > 0 leaves a string that starts with "?>" unchanged.
				int pos = result.indexOf("?>");
				if(pos > 0) {
					result = result.substring(pos + 2).trim();
				}
			}
		} catch (TransformerException e) {
			e.printStackTrace();
			System.out.println("Details:" + e.getMessageAndLocation());
		} catch (Throwable t) {
			t.printStackTrace();
		}
		
		
		// On any failure the result is an empty string, never null; tabs are then replaced by two
		// spaces.
		if(result == null) result = "";
		return result.replace("\t", "  ");
	} 
	
	static Element[] GetDirectChildElements(Element aParent, String aName) {
		ArrayList list = null;
		if(aParent != null) {
			Node node = aParent.getFirstChild();
			while(node != null) {
				if(node.getNodeType() == Node.ELEMENT_NODE) {
					// A null name matches every child element; names are compared ignoring case,
					// unlike GetChildEl.
					if(aName == null || aName.equalsIgnoreCase(((Element)node).getTagName())) {
						if(list == null) list = new ArrayList(10);
						list.add(node);
					}
				}
				node = node.getNextSibling();
			}
		}
		
		Element[] as_res = null;
		if(list != null) {
			as_res = new Element[list.size()];
			list.toArray(as_res);
		} else {
			// An empty array, not null, is returned when nothing matches or aParent is null.
			as_res = new Element[0];
		}
		return as_res;
	}
	
	static boolean IsChildDeep(Element aParent, Element aChild) {
		boolean res = false;
		Node anchor = aChild;
		// Starts from the parent, so an element is not its own deep child; true once any ancestor
		// is the same node as aParent.
		anchor = anchor.getParentNode();
		while(!res && anchor != null) {
			res = aParent.isSameNode(anchor);
			anchor = anchor.getParentNode();
		}
		return res;
	}

	
	/**
	 * @param aNode node to build the path for
	 * @param as_atts attribute names added as predicates where present
	 * @return "/Class/Proper/Order"
	 */
	static String getXPath(Node aNode, String[] as_atts) {
		if(aNode == null) return null;
		String result = null;
		Node dom_parent = null;
		// Ancestors are pushed child first and popped top first, so the path reads downward; the
		// Document node is never pushed.
		Stack stack = new Stack();
		StringBuffer buffer = new StringBuffer(80);
		stack.push(aNode);
		dom_parent = aNode.getParentNode();
		while(null != dom_parent
				&& dom_parent.getNodeType() != Node.DOCUMENT_NODE) {
			stack.push(dom_parent);
			dom_parent = dom_parent.getParentNode();
		}
		Node item = null;
		while(!stack.isEmpty() && null != (item = (Node)stack.pop())) {
			if(item.getNodeType() == Node.ELEMENT_NODE) {
				Element el = (Element)item;
				// The top element gets neither slash nor predicates: for Order with id='7' under
				// Proper under Class and as_atts {id}, the result is Class/Proper/Order[@id='7'].
				if(buffer.length() == 0) { // first element gets no leading "/"
					buffer.append(item.getLocalName());
				} else {
					buffer.append("/");
					buffer.append(item.getLocalName());
					
					// peek out specified attributes 
					if(item.hasAttributes()) {
						// Predicates follow the order of as_atts, one per attribute present on the
						// element; non-element nodes on the stack add nothing.
						for(int i = 0; i < as_atts.length; i++) {
							if(el.hasAttribute(as_atts[i])) {
								buffer.append("[");
								buffer.append("@");
								buffer.append(as_atts[i]);
								buffer.append("=").append("'");
								buffer.append(el.getAttribute(as_atts[i]));
								buffer.append("'");
								buffer.append("]");
							}
						}
					}
				}
			}
		}
		result = buffer.toString();
		return result;
	}
	
}

/*
 * Builds a tabbed Swing view over the parameter document held by an XU_TModel. setDocument first
 * rebuilds the panel: one scrollable TGroup tab per GroupName element, an optional "raw" text tab,
 * or only a text tab when there is no document. It then refreshes everything. The refresh fills
 * the text area from the model, pushes the model's ink list to each separation option, and calls
 * update on every registered TComp.
 */
package com.dorviza.wfs.bs.panel;

import com.barco.bg.core.server.Localization.Loc;
import com.barco.bg.core.server.ui.general.BG_IFreeable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * TPanel is a panel displaying wfs parameters. 
 * 
 */
public class XU_TPanel extends JPanel implements BG_IFreeable{

	private XU_TModel 	iModel;
	private boolean 	iIncludeRaw = false;
	private JTextArea 	iTextArea;
	/**
	 * Filled through RegisterComp and emptied at the start of each Build, so update reaches only
	 * components registered during the current build.
	 */
	private ArrayList	iComps = new ArrayList(30);
	
	public XU_TPanel(XU_TModel m){
		iModel = m;
	}
	
	public void BGFree(){
		
		}
	
	public XU_TModel GetModel(){
		return iModel;
	}
	
	public void setIncludeRaw(boolean flag){
		iIncludeRaw = flag;
	}
	
	void RegisterComp(TComp c){
		iComps.add(c);
	}
	
	private void Build(Document doc){
		removeAll();
		iComps.clear();
		JTabbedPane tab = new JTabbedPane();
		tab.setBorder(new EmptyBorder(8,0,0,0));
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, tab);
		if (doc!=null){
			NodeList groupNameS = doc.getDocumentElement().getElementsByTagName("GroupName");
			if (groupNameS!=null){
				// Each GroupName's parent element becomes one tab titled with the name text. A
				// group that throws while being built is printed and skipped, so the remaining
				// tabs are still added.
				for (int i=0; i<groupNameS.getLength(); i++){
					Element groupNameE = (Element)groupNameS.item(i);
					Element parentEl = (Element)groupNameE.getParentNode();
					try{
						TGroup g = new TGroup(iModel, this, parentEl);
						JScrollPane sp = new JScrollPane(g, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
						tab.addTab(XU_TUtl.GetElText(groupNameE), sp);
						sp.validate();
					}
					catch (Throwable t){t.printStackTrace();}
				}
			}
			if (iIncludeRaw){
				// MakeTxtPanel also sets iTextArea, which is what lets update fill this tab.
				tab.addTab("raw", MakeTxtPanel()); // to overwrite with changed txt
			}
		}
		else
			tab.addTab("Parameters", MakeTxtPanel());
		// now FREEZE all TMultiple children
		FreezeTMultiple(this);
	}
	
	private JPanel MakeTxtPanel(){
		JPanel result = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		iTextArea = new JTextArea();
		iTextArea.setEditable(false);
		iTextArea.setBackground(result.getBackground());
		JScrollPane sp = new JScrollPane(iTextArea);
		// add it
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		result.add(sp, c);
		return result;
	}
	
	public void setDocument(Document trg){
		// Build has to run before update, since update reads the iTextArea and iComps that Build
		// sets up.
		Build(trg);
		update();
	}
	
	private void update(){
		try{
			// txt
			if (iTextArea!=null){
				String txtVal = iModel.getValueAsString();
				// An empty model string, as returned when the model has no document, is replaced
				// by the localized no-parameters caption.
				if (txtVal==null || txtVal.length()<=0)
					txtVal = Loc.translate("nex.cap.noparams");
				iTextArea.setText(txtVal);
			}
			// inks
			ArrayList separationOptions = iModel.GetSeparationListOptions();
			if (separationOptions!=null && separationOptions.size()>0){
				System.out.println(separationOptions.size()+" Separation Options found");
				try{
					Vector inks = iModel.GetInks();
					if (inks==null)
						inks = new Vector(1);
					// The copy into String[] fails on any non-string ink. The inner catch then
					// skips the ink update, but the component updates below still run.
					String[] inkStrS = new String[inks.size()];
					inks.toArray(inkStrS);
					for (Iterator i = separationOptions.iterator(); i.hasNext(); ){
						// Entries of the separation list are expected to be TComp; any other
						// object ends this ink loop through the inner catch.
						TComp c = (TComp)i.next();
						c.UpdateInkModel(inks, inkStrS);
					}
				}
				catch(Throwable t){
					t.printStackTrace();
				}
			}
			// comps
			for (Iterator i = iComps.iterator(); i.hasNext(); ){
				TComp c = (TComp)i.next();
				c.update();
			}
		}
		catch (Throwable t){t.printStackTrace();}
	}//eo method
	
	/**
	 * Applies the flag to the container and, depth first, to every descendant, so a whole subtree
	 * is shown or hidden at once.
	 */
	static void SetVisible(Container c, boolean flag){
		try{
			c.setVisible(flag);
			Component[] allcomps = c.getComponents();
			for (int i=0; i<allcomps.length; i++){
				if (allcomps[i]!=null){
					if (allcomps[i] instanceof Container)
						SetVisible((Container)allcomps[i], flag);
					if (allcomps[i] instanceof JComponent)
						allcomps[i].setVisible(flag);
				}
			}
		}catch (Throwable t){}
	}
	
	
	private static void FreezeTMultiple(Container c){
		try{
			Component[] allcomps = c.getComponents();
			for (int i=0; i<allcomps.length; i++){
				if (allcomps[i]!=null){
					// Descent stops at a TMultiple, so containers nested inside one are not
					// searched by this walk.
					if (allcomps[i] instanceof TMultiple)
						((TMultiple)allcomps[i]).Freeze();
					else if (allcomps[i] instanceof Container)
						FreezeTMultiple((Container)allcomps[i]);
				}
			}
		}catch (Throwable t){}
	}
}

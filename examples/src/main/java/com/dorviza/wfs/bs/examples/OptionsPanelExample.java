package com.dorviza.wfs.bs.examples;

import com.barco.bg.core.server.bgtypes.BG_TFileInfo;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.ticket.AT_TTicket;
import com.barco.bg.core.server.ui.Message.Msg;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.barco.bg.core.server.ui.tgf.TGF_TDefaultOptionsModel;
import com.dorviza.wfs.bs.panel.AW_TOptionsPanel;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The host's part for the workflow task options panel: OptionsPanelExample TYPE TICKETFILE [INPUT...]
 * with TYPE nexus, odystar or ae. The options saved in TICKETFILE (java.util.Properties, Bundle as
 * "true"/"false") go into the panel's model as the host loads a stored task, the INPUT files are its
 * chain inputs. Launch prints the tickets the host would launch and saves the options to TICKETFILE.
 */
public class OptionsPanelExample {
	/** The options a ticket of this task carries. */
	static final String[] OPTIONS = {"WorkFlow", "WorkFlowParams", "Bundle", "Submit_MISJobID", "Submit_MISJobPartID"};

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: OptionsPanelExample nexus|odystar|ae TICKETFILE [INPUT...]");
			System.exit(2);
		}
		File ticketFile = new File(args[1]);
		BG_TFileInfo[] inputs = new BG_TFileInfo[args.length - 2];
		for (int i = 2; i < args.length; i++)
			inputs[i - 2] = new BG_TFileInfo(new File(args[i]));
		Map<String, Object> stored = load(ticketFile);
		SwingUtilities.invokeLater(() -> {
			AW_TOptionsPanel panel = new AW_TOptionsPanel(args[0]);
			TGF_TDefaultOptionsModel model = (TGF_TDefaultOptionsModel) panel.getModel();
			model.putStoredOptions(stored);
			model.setChainInputs(inputs);
			model.SetProxyProvider(new PL_TProxyProvider(Finder.getHost()));
			JButton launch = new JButton("Launch");
			launch.addActionListener(e -> launch(panel, model, inputs, ticketFile));
			JFrame frame = new JFrame("Workflow task options: " + args[0]);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override public void windowClosed(WindowEvent e) {
					panel.BGFree();
				}
			});
			frame.add(panel);
			frame.add(launch, BorderLayout.SOUTH);
			frame.setSize(640, 600);
			frame.setVisible(true);
			panel.update();
		});
	}

	private static void launch(AW_TOptionsPanel panel, TGF_TDefaultOptionsModel model, BG_TFileInfo[] inputs, File ticketFile) {
		panel.launch();
		try {
			if (!model.OKToLaunch())
				return;
		} catch (Exception e) {
			Msg.error(panel, e.getMessage() != null ? e.getMessage() : e.toString(), null);
			return;
		}
		AT_TTicket def = new AT_TTicket();
		for (String o : OPTIONS)
			def.setOption(o, model.getOption(o));
		AT_TTicket[] tickets = model.TicketsToLaunch(inputs, def, null);
		if (tickets == null) {		// the host's default: one ticket per input
			tickets = new AT_TTicket[inputs.length];
			for (int i = 0; i < inputs.length; i++) {
				tickets[i] = def.copy();
				tickets[i].Inputs().addElement(inputs[i].GetURL());
			}
		}
		System.out.println(tickets.length + " ticket(s) to launch");
		for (int i = 0; i < tickets.length; i++) {
			System.out.println("Ticket " + (i + 1) + ":");
			for (String o : OPTIONS)
				System.out.println("  " + o + ": " + tickets[i].getOption(o));
			System.out.println("  inputs: " + tickets[i].Inputs());
		}
		Properties saved = new Properties();
		for (String o : OPTIONS)
			if (model.getOption(o) != null)
				saved.setProperty(o, model.getOption(o).toString());
		try (Writer w = Files.newBufferedWriter(ticketFile.toPath())) {
			saved.store(w, "Options of a workflow task");
		} catch (IOException e) {
			Msg.error(panel, "Cannot save " + ticketFile, e);
		}
	}

	/** The options saved in f, none when it does not exist; Bundle is read back as a Boolean. */
	private static Map<String, Object> load(File f) throws IOException {
		Map<String, Object> options = new HashMap<>();
		if (f.isFile()) {
			Properties saved = new Properties();
			try (Reader r = Files.newBufferedReader(f.toPath())) {
				saved.load(r);
			}
			for (String o : saved.stringPropertyNames())
				options.put(o, o.equals("Bundle") ? Boolean.valueOf(saved.getProperty(o)) : saved.getProperty(o));
		}
		return options;
	}
}

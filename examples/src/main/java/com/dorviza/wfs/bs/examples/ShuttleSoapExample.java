package com.dorviza.wfs.bs.examples;

import com.barco.bg.core.server.bgtypes.BG_TFileInfo;
import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.templatenames.T_TName;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.barco.bg.core.server.ui.tgf.TGF_TDefaultOptionsModel;
import com.dorviza.wfs.bs.panel.XU_TSimplePanel;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The host's part for the ShuttleSoap parameter panel: ShuttleSoapExample PARAMS.xml [INPUT...].
 * The option "Params" holds the text of PARAMS.xml and the chain inputs are the INPUT files. Reload
 * reads PARAMS.xml into the option again and calls update(), as the host does when the option
 * changes; Launch lets the panel write the option and prints it.
 */
public class ShuttleSoapExample {
	public static void main(String[] args) throws Exception {
		TGF_TDefaultOptionsModel model = new TGF_TDefaultOptionsModel();
		model.setOption("Params", Files.readString(new File(args[0]).toPath()));
		BG_TFileInfo[] inputs = new BG_TFileInfo[args.length - 1];
		for (int i = 1; i < args.length; i++)
			inputs[i - 1] = new BG_TFileInfo(new File(args[i]));
		model.setChainInputs(inputs);
		ThreadLocal<DocumentBuilder> builders = ThreadLocal.withInitial(() -> {
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				return f.newDocumentBuilder();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		SwingUtilities.invokeLater(() -> {
			XU_TSimplePanel panel = new XU_TSimplePanel();
			JComponent c = panel.createComponent(model, "Params", new T_TName("ShuttleSoap"), builders, model,
					new PL_TProxyProvider(Finder.getHost()));
			JButton launch = new JButton("Launch");
			launch.addActionListener(e -> {
				panel.launch();
				System.out.println(model.getOption("Params"));
			});
			JButton reload = new JButton("Reload");
			reload.addActionListener(e -> {
				try {
					model.setOption("Params", Files.readString(new File(args[0]).toPath()));
				} catch (IOException x) {
					x.printStackTrace();
				}
				panel.update();
			});
			JPanel buttons = new JPanel();
			buttons.add(reload);
			buttons.add(launch);
			JFrame frame = new JFrame("ShuttleSoap");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.add(c);
			frame.add(buttons, BorderLayout.SOUTH);
			frame.setSize(640, 600);
			frame.setVisible(true);
			panel.update();
		});
	}
}

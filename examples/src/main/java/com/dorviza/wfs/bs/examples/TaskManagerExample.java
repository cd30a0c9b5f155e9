/*
 * Reads tasks from a text file, splitting each line on '|' into a name, column 15 and column 24,
 * and shows them in a three-column JTable. For each table column it asks
 * WFS_TTMColActionPlugInFactory for a plug-in, which may be null. The table's mouse events become
 * per-cell Entered, Exited and Clicked calls on that plug-in, and each answer is printed. Enter on
 * a selected row calls WFS_TNexusAttentionDlg.ShowDialog with the frame, the task and the same
 * proxy provider. Parsing and plug-in setup run on the main thread; the table is built on the
 * event dispatch thread.
 */
package com.dorviza.wfs.bs.examples;

import com.barco.bg.core.server.gen.Finder.Finder;
import com.barco.bg.core.server.monitor.application.TM_TTask;
import com.barco.bg.core.server.monitor.application.table.TM_IColActionPlugIn;
import com.barco.bg.core.server.ui.pilot2.fw.PL_TProxyProvider;
import com.dorviza.wfs.bs.pilot.WFS_TNexusAttentionDlg;
import com.dorviza.wfs.bs.pilot.WFS_TTMColActionPlugInFactory;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The host's task manager: shows the tasks of a file (one a line: name|column 15|column 24) and hands
 * the mouse events of each column's cells to the plug-in the factory gives for that column; Enter
 * opens the attention/hold dialog of the selected task with WFS_TNexusAttentionDlg.ShowDialog.
 * Usage: TaskManagerExample TASKS (with -Dwfe.dir=FOLDER for the jobs)
 */
public class TaskManagerExample {
	// the task column shown in each table column (column 0 holds the name)
	static final int[]	sColumns	= {0, 15, 24};

	public static void main(String[] args) throws Exception {
		List<TM_TTask> aTasks = new ArrayList<>();
		for (String aLine : Files.readAllLines(Paths.get(args[0]))) {
			// The limit of -1 keeps trailing empty fields, so "a||" gives the three parts "a", ""
			// and "". A line with fewer than two bars is skipped, and parts after the third are
			// ignored.
			String[] aParts = aLine.split("\\|", -1);
			if (aParts.length < 3)
				continue;
			// The name serves as both the task's name and its column-0 data.
			TM_TTask aTask = new TM_TTask(aParts[0]);
			aTask.SetDataInColumn(0, aParts[0]);
			aTask.SetDataInColumn(15, aParts[1]);
			aTask.SetDataInColumn(24, aParts[2]);
			aTasks.add(aTask);
		}
		WFS_TTMColActionPlugInFactory aFactory = new WFS_TTMColActionPlugInFactory();
		PL_TProxyProvider aProvider = new PL_TProxyProvider(Finder.getHost());
		aFactory.SetProxyProvider(aProvider);
		TM_IColActionPlugIn[] aPlugIns = new TM_IColActionPlugIn[sColumns.length];
		// aPlugIns[c] belongs to table column c and task column sColumns[c]; a null entry makes
		// Send ignore that column.
		for (int i = 0; i < sColumns.length; i++)
			aPlugIns[i] = aFactory.GetColActionPlugIn(sColumns[i]);

		SwingUtilities.invokeLater(() -> {
			JTable aTable = new JTable(new AbstractTableModel() {
				public int getRowCount() { return aTasks.size(); }
				public int getColumnCount() { return sColumns.length; }
				public String getColumnName(int c) { return c == 0 ? "Task" : "Column " + sColumns[c]; }
				public Object getValueAt(int r, int c) { return aTasks.get(r).GetDataInColumn(sColumns[c]); }
			});
			MouseAdapter aMouse = new MouseAdapter() {
				// -1 means the mouse is in no cell.
				int iRow = -1, iCol = -1;	// the cell the mouse is in

				void Send(String aKind, int aRow, int aCol, MouseEvent e) {
					// rowAtPoint and columnAtPoint give -1 outside the rows, and
					// convertColumnIndexToModel keeps -1 as -1, so such points are dropped here.
					if (aRow < 0 || aCol < 0 || aPlugIns[aCol] == null)
						return;
					TM_TTask aTask = aTasks.get(aRow);
					// Any kind other than Clicked or Entered is sent as Exited.
					boolean aHandled = aKind.equals("Clicked") ? aPlugIns[aCol].Clicked(aTask, e)
						: aKind.equals("Entered") ? aPlugIns[aCol].Entered(aTask, e) : aPlugIns[aCol].Exited(aTask, e);
					System.out.println(aKind + " " + aTask + " column " + sColumns[aCol] + ": " + aHandled);
				}
				void Move(MouseEvent e, boolean aInside) {
					int aRow = aInside ? aTable.rowAtPoint(e.getPoint()) : -1;
					int aCol = aInside ? aTable.convertColumnIndexToModel(aTable.columnAtPoint(e.getPoint())) : -1;
					// Moving inside one cell sends nothing. For example, moving from (0,1) to
					// (1,1) sends Exited for task 0, then Entered for task 1, both with the same
					// event.
					if (aRow == iRow && aCol == iCol)
						return;
					Send("Exited", iRow, iCol, e);
					iRow = aRow;
					iCol = aCol;
					Send("Entered", iRow, iCol, e);
				}
				public void mouseMoved(MouseEvent e) { Move(e, true); }
				public void mouseEntered(MouseEvent e) { Move(e, true); }
				// Leaving the table yields (-1,-1), so the last cell gets Exited and no cell gets
				// Entered.
				public void mouseExited(MouseEvent e) { Move(e, false); }
				public void mouseClicked(MouseEvent e) {
					Send("Clicked", aTable.rowAtPoint(e.getPoint()), aTable.convertColumnIndexToModel(aTable.columnAtPoint(e.getPoint())), e);
				}
			};
			// Both registrations are needed: mouseMoved comes only through the motion listener,
			// while enter, exit and click come through the mouse listener.
			aTable.addMouseListener(aMouse);
			aTable.addMouseMotionListener(aMouse);
			JFrame aFrame = new JFrame("Task manager");
			// Enter opens the dialog of the selected task the other way the host has
			aTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "dialog");
			aTable.getActionMap().put("dialog", new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					// The selected view row indexes aTasks directly; no sorter is installed, so
					// view rows and list rows match.
					if (aTable.getSelectedRow() < 0)
						return;
					TM_TTask aTask = aTasks.get(aTable.getSelectedRow());
					System.out.println("ShowDialog " + aTask);
					WFS_TNexusAttentionDlg.ShowDialog(aFrame, aTask, aProvider);
				}
			});
			aFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			aFrame.add(new JScrollPane(aTable));
			aFrame.setSize(600, 200);
			aFrame.setVisible(true);
		});
	}
}

/*
 * Wraps a caller-supplied table model in a read-only dialog with one OK button that hides it. The
 * constructor shows the dialog itself, so when modal is true, construction blocks until OK is
 * pressed.
 */
package dravelio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Shows the faults (operating mode) of the experiment read from the database until it is closed.
 */
public class DialogoModoFuncionamiento extends JDialog implements ActionListener {

	public DialogoModoFuncionamiento(Frame owner, boolean modal, DefaultTableModel fallos) {
		super(owner, "Experiment faults", modal);
		JTable tabla = new JTable(fallos);
		// Disabling the table blocks cell selection and editing, so the caller's model is only
		// displayed.
		tabla.setEnabled(false);
		JScrollPane scroll = new JScrollPane(tabla);
		scroll.setPreferredSize(new Dimension(420, 120));
		JButton botonAceptar = new JButton("OK");
		botonAceptar.addActionListener(this);
		JPanel botones = new JPanel(new FlowLayout());
		botones.add(botonAceptar);
		getContentPane().add(scroll, BorderLayout.CENTER);
		getContentPane().add(botones, BorderLayout.SOUTH);
		// Packing first gives the final size that centring on the owner needs.
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent evento) {
		// Hides without disposing.
		this.setVisible(false);
	}
}

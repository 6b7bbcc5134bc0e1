package dravelio;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Base of the data entry forms: one labelled field per row, with OK and Cancel buttons. Each form
 * builds its fields, then calls mostrar(); being modal, that blocks until OK or Cancel. On OK,
 * aceptar() reads the fields; a value that is not a number keeps the form open.
 */
public abstract class Formulario extends JDialog implements ActionListener {
	public boolean valido = false;

	private JPanel panelCampos = new JPanel();

	public Formulario(Frame owner, boolean modal, String titulo) {
		super(owner, titulo, modal);
		panelCampos.setLayout(new GridLayout(0, 2, 10, 5));
		panelCampos.setBorder(BorderFactory.createEmptyBorder(15, 15, 10, 15));
		// Closing the window counts as Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
				cancelar();
			}
		});
	}

	//añade una fila con su etiqueta y devuelve el componente
	protected <T extends JComponent> T fila(String etiqueta, T campo) {
		panelCampos.add(new JLabel(etiqueta));
		panelCampos.add(campo);
		return campo;
	}

	protected JTextField campo(String etiqueta, String valor) {
		return fila(etiqueta, new JTextField(valor, 10));
	}

	protected void mostrar() {
		JPanel botones = new JPanel(new FlowLayout());
		botones.add(boton("OK", "Aceptar"));
		botones.add(boton("Cancel", "Cancelar"));
		getContentPane().add(panelCampos, BorderLayout.CENTER);
		getContentPane().add(botones, BorderLayout.SOUTH);
		pack();
		setResizable(false);
		setLocationRelativeTo(getOwner());
		// Must be the last step, because a modal dialog blocks here until it is hidden.
		setVisible(true);
	}

	private JButton boton(String texto, String orden) {
		JButton b = new JButton(texto);
		b.setActionCommand(orden);
		b.addActionListener(this);
		return b;
	}

	//lee los campos al pulsar OK
	protected abstract void aceptar();

	//se llama al pulsar Cancel
	protected void cancelar() {
	}

	public void actionPerformed(ActionEvent evento) {
		if (evento.getActionCommand().startsWith("Cancelar")) {
			dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
		} else if (evento.getActionCommand().startsWith("Aceptar")) {
			try {
				aceptar();
			} catch (NumberFormatException e) {
				JOptionPane.showMessageDialog(this, "Please enter a valid number", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			valido = true;
			this.setVisible(false);
		}
	}

	protected static int entero(JTextField campo) {
		return Integer.parseInt(campo.getText().trim());
	}

	protected static double real(JTextField campo) {
		return Double.parseDouble(campo.getText().trim());
	}
}

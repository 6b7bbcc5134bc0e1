package dravelio;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Asks the fault of one parameter: instant, magnitude and type (MULT multiplies the parameter by
 * the magnitude, ADD adds it). Cancel tells the fault generator to stop.
 */
public class FormularioFallo extends Formulario {
	GeneradorFicheroFallos gff;
	JTextField instante, magnitud;
	JComboBox<String> tipo;
	double valorInstante, valorMagnitud;

	public FormularioFallo(Interfaz ventana, boolean modal, String parametro, GeneradorFicheroFallos gff) {
		super(ventana, modal, "Fault of parameter " + parametro);
		this.gff = gff;
		instante = campo("Fault instant", "");
		magnitud = campo("Magnitude", "");
		tipo = fila("Type", new JComboBox<String>(new String[] {"MULT", "ADD"}));
		mostrar();
	}

	protected void aceptar() {
		double i = real(instante), m = real(magnitud);
		valorInstante = i;
		valorMagnitud = m;
	}

	protected void cancelar() {
		gff.setValido(false);
	}

	public double getInstante() {
		return valorInstante;
	}

	public double getMagnitud() {
		return valorMagnitud;
	}

	public String getTipo() {
		return (String) tipo.getSelectedItem();
	}
}

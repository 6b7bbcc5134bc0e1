package dravelio;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Base of the input function forms: the function's own fields, then the optional Gaussian noise.
 */
public abstract class FuncionEntrada extends Formulario {
	GeneradorFicheroEntradas gfe;
	JCheckBox usarRuido;
	JTextField mediaRuido, desviacionRuido;

	public FuncionEntrada(Interfaz ventana, boolean modal, String titulo, GeneradorFicheroEntradas gfe) {
		super(ventana, modal, titulo + " for " + gfe.variable);
		this.gfe = gfe;
	}

	protected void mostrar() {
		usarRuido = fila("Gaussian noise", new JCheckBox("Add noise"));
		mediaRuido = campo("Noise mean", "0");
		desviacionRuido = campo("Noise standard deviation", "1");
		super.mostrar();
	}

	//lee los campos propios de la funcion
	protected abstract void aceptarFuncion();

	protected void aceptar() {
		double media = real(mediaRuido), desviacion = real(desviacionRuido);
		aceptarFuncion();
		if (usarRuido.isSelected()) {
			gfe.setUsarRuido();
			gfe.setMediaRuido(media);
			gfe.setDesviacionRuido(desviacion);
		}
		gfe.setValido();
	}
}

package dravelio;

import javax.swing.JTextField;

/**
 * Asks the simulation time shared by every input that GeneradorFicheroEntradas generates.
 */
public class FormularioBasico extends Formulario {
	GeneradorFicheroEntradas gfe;
	JTextField tsim;

	public FormularioBasico(Interfaz ventana, boolean modal, GeneradorFicheroEntradas gfe) {
		super(ventana, modal, "Inputs file");
		this.gfe = gfe;
		tsim = campo("Simulation time", "");
		mostrar();
	}

	protected void aceptar() {
		gfe.setTsim(entero(tsim));
		gfe.setValido();
	}
}

/*
 * Constant input function form: on OK, the base form's aceptar() calls aceptarFuncion(), which
 * stores the parsed constant.
 */
package dravelio;

import javax.swing.JTextField;

public class FuncionConstante extends FuncionEntrada {
	JTextField valor;

	public FuncionConstante(Interfaz ventana, boolean modal, GeneradorFicheroEntradas gfe) {
		super(ventana, modal, "Constant value", gfe);
		valor = campo("Constant value", "");
		mostrar();
	}

	protected void aceptarFuncion() {
		gfe.setValorConstante(real(valor));
	}
}

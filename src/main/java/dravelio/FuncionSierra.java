/*
 * Sawtooth input function form; mostrar() adds the noise rows after these three fields.
 */
package dravelio;

import javax.swing.JTextField;

public class FuncionSierra extends FuncionEntrada {
	JTextField valorMedio, factorAmplitud, factorPeriodo;

	public FuncionSierra(Interfaz ventana, boolean modal, GeneradorFicheroEntradas gfe) {
		super(ventana, modal, "Sawtooth function", gfe);
		valorMedio = campo("Mean value", "");
		factorAmplitud = campo("Amplitude factor", "");
		factorPeriodo = campo("Period factor", "");
		mostrar();
	}

	protected void aceptarFuncion() {
		// All three values are parsed before any is stored, so a non-number in any field leaves
		// the generator unchanged.
		double v = real(valorMedio), a = real(factorAmplitud), p = real(factorPeriodo);
		gfe.setValorMedio(v);
		gfe.setFactorAmplitud(a);
		gfe.setFactorPeriodo(p);
	}
}

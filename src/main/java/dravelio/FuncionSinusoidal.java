/*
 * Sinusoidal input function form whose mean, amplitude and period go to the input file generator.
 */
package dravelio;

import javax.swing.JTextField;

public class FuncionSinusoidal extends FuncionEntrada {
	JTextField media, amplitud, periodo;

	public FuncionSinusoidal(Interfaz ventana, boolean modal, GeneradorFicheroEntradas gfe) {
		super(ventana, modal, "Sinusoidal function", gfe);
		media = campo("Mean", "");
		amplitud = campo("Amplitude", "");
		periodo = campo("Period", "");
		mostrar();
	}

	protected void aceptarFuncion() {
		// The fields are parsed first, so a non-number changes none of the generator's values.
		double m = real(media), a = real(amplitud), p = real(periodo);
		gfe.setMedia(m);
		gfe.setAmplitud(a);
		gfe.setPeriodo(p);
	}
}

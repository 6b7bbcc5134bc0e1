package dravelio;

import javax.swing.JTextField;

/**
 * Asks the Z-test settings: reference and sample window sizes, the gap between them, and alpha.
 */
public class FormularioZtest extends Formulario {
	LogicaDecision ld;
	JTextField vrSize, vmSize, desfase, alpha;

	public FormularioZtest(Interfaz ventana, boolean modal, LogicaDecision ld) {
		super(ventana, modal, "Z-test settings");
		this.ld = ld;
		vrSize = campo("Reference window size", "");
		vmSize = campo("Sample window size", "");
		desfase = campo("Gap between windows", "");
		alpha = campo("Alpha", "");
		mostrar();
	}

	protected void aceptar() {
		int r = entero(vrSize), m = entero(vmSize), d = entero(desfase);
		double a = real(alpha);
		ld.setVRsize(r);
		ld.setVMsize(m);
		ld.setDesfase(d);
		ld.setAlpha(a);
	}
}

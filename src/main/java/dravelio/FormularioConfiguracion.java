/*
 * Modal form that stores the simulation time, DeltaT and threshold in the experiment generator
 * when OK is pressed.
 */
package dravelio;

import javax.swing.JTextField;

/**
 * Asks the experiment configuration: simulation time, DeltaT and threshold. Cancel sets nothing.
 */
public class FormularioConfiguracion extends Formulario {
	GeneradorExperimentos ge;
	JTextField tsim, deltaT, umbral;

	public FormularioConfiguracion(Interfaz ventana, boolean modal, GeneradorExperimentos ge) {
		super(ventana, modal, "Experiment configuration");
		this.ge = ge;
		tsim = campo("Simulation time", "");
		deltaT = campo("DeltaT", "");
		umbral = campo("Threshold", "");
		mostrar();
	}

	/**
	 * All three fields are parsed before any setter runs, so one bad number leaves ge untouched
	 * and the form open.
	 */
	protected void aceptar() {
		int t = entero(tsim);
		double d = real(deltaT), u = real(umbral);
		ge.setTsim(t);
		ge.setDeltaT(d);
		ge.setUmbral(u);
	}
}

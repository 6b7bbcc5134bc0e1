package dravelio;

import javax.swing.JTextField;

/**
 * Asks the description and the system name under which an experiment is stored.
 */
public class FormularioGuardarExpBBDD extends Formulario {
	JTextField descripcion, nombreSistema;

	public FormularioGuardarExpBBDD(Interfaz ventana, boolean modal) {
		super(ventana, modal, "Save experiment");
		descripcion = campo("Description", "");
		nombreSistema = campo("System name", "");
		mostrar();
	}

	protected void aceptar() {
	}

	public String getDescripcion() {
		return descripcion.getText();
	}

	public String getNombreSistema() {
		return nombreSistema.getText();
	}
}

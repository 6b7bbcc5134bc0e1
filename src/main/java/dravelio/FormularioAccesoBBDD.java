/*
 * Modal form for the database name, user and password. Its aceptar() reads nothing, so OK always
 * closes it with valido set, and the caller reads the three values through the getters once the
 * constructor returns.
 */
package dravelio;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks the database name, user and password.
 */
public class FormularioAccesoBBDD extends Formulario {
	JTextField nombreBBDD, usuario;
	JPasswordField password;

	public FormularioAccesoBBDD(Interfaz ventana, boolean modal) {
		super(ventana, modal, "Database access");
		nombreBBDD = campo("Database", "");
		usuario = campo("User", "");
		password = fila("Password", new JPasswordField(10));
		mostrar();
	}

	protected void aceptar() {
	}

	public String getNombreBBDD() {
		return nombreBBDD.getText();
	}

	public String getUsuario() {
		return usuario.getText();
	}

	public String getPassword() {
		// The password field hands back a char array, which is turned into a String here.
		return new String(password.getPassword());
	}
}

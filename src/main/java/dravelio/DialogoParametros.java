/*
 * Modal dialog that lists the parameters of a ModeloSistema as check boxes and records whether the
 * user confirmed a selection. The constructor builds and shows the dialog, and because the dialog
 * is modal the constructor returns only after OK or Cancel hides it. The caller then reads valido
 * and the boxes in jcb, where index i matches parameter i.
 */
package dravelio;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DialogoParametros extends JDialog implements ActionListener{
	public Boolean valido = false;
	public ModeloSistema modelo;
	
	private JPanel jContentPane = null;
	private JButton botonAceptar = null, botonCancelar = null;
	private JTextArea etiquetaNombre = null;
	public JCheckBox[] jcb;
	
	public DialogoParametros(Frame owner, ModeloSistema m) {
		super(owner);
		setTitle("Parameters");
		modelo = m;
		int numfilas;
		// At least six grid rows are kept so a short list is not stretched over the whole area;
		// with three parameters jcb has six slots and the last three stay null.
		if (modelo.parametros.size()<6) numfilas = 6;
		else numfilas = modelo.parametros.size();
		jcb = new JCheckBox[numfilas];
		initialize();
	     }	
	
	private void initialize() {
        this.setSize(280, 375);
        this.getJContentPane();
        this.setContentPane(getJContentPane());
        this.setResizable(false);
        this.setModal(true); 
        this.setLocationRelativeTo(null);
        // setVisible(true) on a modal dialog blocks until the dialog is hidden, so it must come
        // after every other setup step.
        this.setVisible(true);
			}
	
	private JPanel getJContentPane(){
		if (jContentPane == null) {
			etiquetaNombre = new JTextArea(); 
			etiquetaNombre.setBounds(new Rectangle(20, 25, 350, 35)); 
			etiquetaNombre.setText("        Select the faulty parameters        ");
			etiquetaNombre.setFont(new Font("Helvetica", Font.BOLD, 12));
			etiquetaNombre.setOpaque(false);
			etiquetaNombre.setEditable(false); 
			jContentPane = new JPanel();
			// With no layout manager the BorderLayout constraints below are ignored, and each
			// child is placed by its own setBounds.
			jContentPane.setLayout(null);
			jContentPane.add(getBotonCancelar(), BorderLayout.SOUTH);
			jContentPane.add(getBotonAceptar(), BorderLayout.SOUTH);
			jContentPane.add(etiquetaNombre, null);
            jContentPane.add(getJScrollPane(), null);
		}
		return jContentPane;
	}
	
	private JScrollPane getJScrollPane() {
	    JScrollPane list;
	    JPanel panel = new JPanel();
	    panel.setLayout(new GridLayout(jcb.length,1));
		panel.setBackground(Color.white);
		panel.repaint();
		// Only the first parametros.size() slots get a box, in the order of the parameter list.
		for (int i=0;i<modelo.parametros.size();i++){
			    jcb[i] = new JCheckBox(modelo.parametros.get(i).nombre);
			    jcb[i].setBackground(Color.white);
			    jcb[i].repaint();
			    panel.add(jcb[i]);
			    jcb[i].setVisible(true);
		};
	    list = new JScrollPane(panel);
	    list.setWheelScrollingEnabled(true);
	    list.setBounds(new Rectangle(15, 80, 236, 189));
	    return list;
		}
	
	private JButton getBotonAceptar(){
		if (botonAceptar == null){
			botonAceptar = new JButton();
			botonAceptar.setText("OK");
			botonAceptar.setBounds(new Rectangle(14, 300, 115, 31));
			botonAceptar.setActionCommand("Aceptar");
			botonAceptar.addActionListener(this);	
		}
		return botonAceptar;
		}
	
	private JButton getBotonCancelar(){
		if (botonCancelar == null){
			botonCancelar = new JButton();
			botonCancelar.setText("Cancel");
			botonCancelar.setBounds(new Rectangle(150, 300, 115, 31));
			botonCancelar.setActionCommand("Cancelar");
			botonCancelar.addActionListener(this);	
		}
		return botonCancelar;
		}
	
	public void actionPerformed(ActionEvent evento) {
		System.out.println(evento.getActionCommand());
		// Closing the window from its title bar fires neither command, so valido keeps its current
		// value.
		if (evento.getActionCommand().startsWith("Cancelar")) {
			this.setVisible(false);
			valido = false;
		} else if (evento.getActionCommand().startsWith("Aceptar")) {
			this.setVisible(false);
			if (numSelecciones() > 0){
				valido = true;
			} else valido = false;
		}
	}
	
	/**
	 * Counts ticked boxes and skips the null padding slots beyond the last parameter.
	 */
	public int numSelecciones(){
		int n=0;
		for (int i=0; i<jcb.length;i++){
			if ((jcb[i]!=null)&&(jcb[i].isSelected())) n++;
		}
		return n;
	}
		
}

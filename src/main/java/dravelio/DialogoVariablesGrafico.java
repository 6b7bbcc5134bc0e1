/*
 * Modal dialog that offers each column of the GeneradorExperimentos table except the first as a
 * check box, to choose what the chart shows. The constructor builds and shows the dialog and
 * returns only after OK or Cancel hides it. The caller then reads valido, which is true only when
 * OK was pressed with at least one box ticked, and jcb, where box i stands for table column i+1.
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

public class DialogoVariablesGrafico extends JDialog implements ActionListener{
	public Boolean valido = false;
	public GeneradorExperimentos moduloGE;
	private JPanel jContentPane = null;
	private JButton botonAceptar = null, botonCancelar = null;
	private JTextArea etiquetaNombre = null;
	public JCheckBox[] jcb;
	
	public DialogoVariablesGrafico(Frame owner, GeneradorExperimentos ge) {
		super(owner);
		// This placement is replaced when initialize centres the dialog on the screen with
		// setLocationRelativeTo(null).
		this.setLocationRelativeTo(owner);
		setTitle("Variables and Parameters");
		moduloGE = ge;
		int numfilas;
		// One box is made for each column after column 0, with at least six rows: a table of four
		// columns gives three boxes in six slots, and the last three stay null.
		if ((moduloGE.modeloTabla.getColumnCount()-1)<6) numfilas = 6;
		else numfilas = moduloGE.modeloTabla.getColumnCount()-1;
		jcb = new JCheckBox[numfilas];
		initialize();
	     }	
	
	private void initialize() {
        this.setSize(280, 375);
        this.getJContentPaneGE();
        this.setContentPane(getJContentPaneGE());
        this.setResizable(false);
        this.setModal(true); 
        this.setLocationRelativeTo(null);
        // Blocks until the modal dialog is hidden.
        this.setVisible(true);
			}
	
	private JPanel getJContentPaneGE(){
		if (jContentPane == null) {
			etiquetaNombre = new JTextArea(); 
			etiquetaNombre.setBounds(new Rectangle(15, 25, 350, 35)); 
			etiquetaNombre.setText("Select variables to be shown in the chart");
			etiquetaNombre.setFont(new Font("Helvetica", Font.BOLD, 12));
			etiquetaNombre.setOpaque(false);
			etiquetaNombre.setEditable(false); 
			jContentPane = new JPanel();
			// Null layout: the constraints are ignored, and children are placed by setBounds.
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
		// Starting at column 1 means column 0 never gets a box, and the i-1 index fills jcb from
		// slot 0.
		for (int i=1;i<moduloGE.modeloTabla.getColumnCount();i++){
			    jcb[i-1] = new JCheckBox(moduloGE.modeloTabla.getColumnName(i));
			    jcb[i-1].setBackground(Color.white);
			    jcb[i-1].repaint();
			    panel.add(jcb[i-1]);
			    jcb[i-1].setVisible(true);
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
		// Closing from the title bar fires neither command, so valido keeps its current value.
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
	 * Counts ticked boxes and skips the null padding slots.
	 */
	public int numSelecciones(){
		int n=0;
		for (int i=0; i<jcb.length;i++){
			if ((jcb[i]!=null)&&(jcb[i].isSelected())) n++;
		}
		return n;
	}
	
}

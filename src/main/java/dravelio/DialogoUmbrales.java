/*
 * Modal dialog that pairs each discrepancy name with a text field for its threshold and records
 * whether the user confirmed. The constructor builds and shows the dialog and returns only once OK
 * or Cancel hides it. The caller then reads valido and the texts in jtf, where index i matches
 * discrepancy i. On OK, blank fields are filled with 0 before the count that sets valido.
 */
package dravelio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DialogoUmbrales extends JDialog implements ActionListener {
	public Boolean valido = false;
	public ArrayList<String> discrepancias;
	
	public JPanel jContentPane = null;
	public JButton botonAceptar = null, botonCancelar = null;
	public JTextArea etiquetaNombre = null;
	public JLabel[] jl;
	public JTextField[] jtf;
	
	
	public DialogoUmbrales(Frame owner, ArrayList<String> d) {
		super(owner);
    	setTitle("Threshold settings");
    	discrepancias = d;
    	int numfilas;
    	// At least eight rows are laid out; with three discrepancies jl and jtf have eight slots,
    	// and slots 3 to 7 stay null.
    	if(discrepancias.size()<8) numfilas=8; else numfilas = discrepancias.size();
    	jl = new JLabel[numfilas];
    	jtf = new JTextField[numfilas];
    	initialize();
	     }	
	
	public void initialize() {
        this.setSize(320, 400);
        this.getJContentPane();
        this.setContentPane(getJContentPane());
        this.setResizable(false);
        this.setModal(true); 
        this.setLocationRelativeTo(null);
        // Blocks here until the modal dialog is hidden.
        this.setVisible(true);
			}
	
	public JPanel getJContentPane(){
		if (jContentPane == null) {
			etiquetaNombre = new JTextArea(); 
			etiquetaNombre.setBounds(new Rectangle(20, 15, 280, 40)); 
			etiquetaNombre.setText("Set each element's value. A threshold left blank\nwill be set to 0, which means zero tolerance.");
			etiquetaNombre.setFont(new Font("Helvetica", Font.BOLD, 12));
			etiquetaNombre.setOpaque(false);
			etiquetaNombre.setEditable(false); 
			jContentPane = new JPanel();
			// Null layout: the BorderLayout constraints are ignored, and each child is placed by
			// setBounds.
			jContentPane.setLayout(null);
			jContentPane.add(getBotonCancelar(), BorderLayout.SOUTH);
			jContentPane.add(getBotonAceptar(), BorderLayout.SOUTH);
			jContentPane.add(etiquetaNombre, null);
            jContentPane.add(getJScrollPane(), null);
		}
		return jContentPane;
	}
	
	public JScrollPane getJScrollPane() {
	    JScrollPane list;
	    JPanel panel = new JPanel();
	    // Because the row count is non-zero, GridLayout ignores the column count and derives the
	    // columns from the number of children; each child is one row panel holding a label, a gap
	    // and a field.
	    GridLayout gd = new GridLayout(jtf.length,2);
	    gd.setVgap(5);
	    panel.setLayout(gd);
		    for (int i=0;i<discrepancias.size();i++){
		    	jl[i] = new JLabel(discrepancias.get(i));
		    	jtf[i] = new JTextField();
		    	jl[i].setHorizontalAlignment(SwingConstants.CENTER);
		    	jtf[i].setHorizontalAlignment(SwingConstants.RIGHT);
		    	JPanel p = new JPanel();
		    	p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			    p.add(jl[i]);
			    p.add(Box.createRigidArea(new Dimension(15, 0)));
			    p.add(jtf[i]);
			    panel.add(p);
		    };
	    list = new JScrollPane(panel);
	    list.setWheelScrollingEnabled(true);
	    list.setBounds(new Rectangle(30, 60, 260, 260));
	    return list;
		}
	
	public JButton getBotonAceptar(){
		if (botonAceptar == null){
			botonAceptar = new JButton();
			botonAceptar.setText("OK");
			botonAceptar.setBounds(new Rectangle(50, 330, 80, 30));
			botonAceptar.setActionCommand("Aceptar");
			botonAceptar.addActionListener(this);	
		}
		return botonAceptar;
		}
	
	public JButton getBotonCancelar(){
		if (botonCancelar == null){
			botonCancelar = new JButton();
			botonCancelar.setText("Cancel");
			botonCancelar.setBounds(new Rectangle(190, 330, 80, 30));
			botonCancelar.setActionCommand("Cancelar");
			botonCancelar.addActionListener(this);	
		}
		return botonCancelar;
		}
	
	public void actionPerformed(ActionEvent evento) {
		System.out.println(evento.getActionCommand());
		if (evento.getActionCommand().startsWith("Cancelar")) {
			this.setVisible(false);
			// Closing from the title bar fires neither command, so valido keeps its current value.
			valido = false;
		} else if (evento.getActionCommand().startsWith("Aceptar")) {
			this.setVisible(false);
			// A blank threshold is set to 0, as the dialog says, so every discrepancy has text.
			// The text is not parsed here, so non-numbers still count.
			for (int i=0; i<discrepancias.size(); i++){
				if (jtf[i].getText().trim().isEmpty()) jtf[i].setText("0");
			}
			// After the fill-in every discrepancy field holds text and the padding slots are null,
			// so the count equals the size on each OK; with three discrepancies both are 3.
			if (numSelecciones() == discrepancias.size()){
				valido = true;
			} else valido = false;
		}
	}
	
	/**
	 * Counts the non-null fields whose text is not empty, scanning every slot including the
	 * padding.
	 */
	public int numSelecciones(){
		int n=0;
		for (int i=0; i<jtf.length;i++){
			if ((jtf[i]!=null)&&(!jtf[i].getText().isEmpty())) n++;
		}
		return n;
	}
}

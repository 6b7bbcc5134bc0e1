/*
 * Builds the program's main Swing window: a menu bar plus four tabs, each a split pane with a
 * fixed button strip, text panes and tables, titled as a notation converter, experiment generator,
 * simulation-model generator and diagnosis view. Every menu item and button is wired to the one
 * Control passed to the constructor and carries its own action command string, so user actions
 * leave this class only as ActionEvents sent to that controller. The constructor stores the
 * controller and then runs jbInit, which builds the menus and calls the four panel builders in a
 * fixed order that also fixes the tab order. All components are fields created at declaration and
 * shared by the layout code and the public imprime methods, which clear and refill the same text
 * panes and tables with models, experiment tables, residuals and a diagnosis report.
 */
package dravelio;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class Interfaz extends JFrame {
    
    // Controlador
    Control padre;
    
    // Panel Pestañas. Contiene las pestañas de los módulos
    JTabbedPane panelPestanas;
    
    // Componentes de la barra de menú
    JMenuBar menu = new JMenuBar();
    /**
     * Menus and items are created empty here and get their text, commands and listeners in jbInit;
     * like every component field they have package access, so other classes in dravelio can reach
     * them directly.
     */
    JMenu menuArchivo = new JMenu();
    JMenu menuVentana = new JMenu();
    JMenu menuAyuda = new JMenu();
        // Archivo
        JMenuItem archivoEntradas = new JMenuItem();
        JMenuItem archivoFallos = new JMenuItem();
        JMenuItem archivoSalir = new JMenuItem();
        // Ventana
        JMenuItem ventanaPanelCM = new JMenuItem();
        JMenuItem ventanaPanelGE = new JMenuItem();
        JMenuItem ventanaPanelGMS = new JMenuItem();
        JMenuItem ventanaPanelDX = new JMenuItem();
        // Ayuda
        JMenuItem contenidos = new JMenuItem();
        JMenuItem acercaDe = new JMenuItem();
    
    // Componentes pestaña Conversor Modelo (CM)
    JButton cargarModeloCM = new JButton();
    JButton convertir = new JButton();
    JButton guardarMod = new JButton();
    JTextPane textoCM = new JTextPane();
    /**
     * Read-only pane on the right of the CM tab; only imprimeModESPanelCM writes to it after the
     * placeholder text set in setPanelCM.
     */
    JTextPane textoResultadoCM = new JTextPane();
    
    
    // Componentes pestaña Generador de experimentos (GE)
    JButton cargarModeloGE = new JButton();
    JButton generarExp = new JButton();
    JButton verGrafico = new JButton();
    JButton guardarExp = new JButton();
    JTextPane textoExp = new JTextPane();
    /**
     * Starts with JTable's empty default model (no rows, no columns) until imprimeTablaExperimento
     * replaces it.
     */
    JTable tablaExperimento = new JTable();
    
    // Componentes pestaña Generador de Modelos de Simulación (GMS)
    JButton cargarModeloGMS = new JButton();
    JButton generarModSim = new JButton();
    JButton guardarModSim = new JButton();
    JTextPane textoModSim = new JTextPane();
    /**
     * Second read-only pane on the left of the GMS tab, stacked under textoModSim and written only
     * by imprimeCPCPanelGMS.
     */
    JTextPane textoPC = new JTextPane();
    JTextPane textoResultadoModSim = new JTextPane();
    
    // Componentes pestaña Diagnóstico (DX)
    JButton cargarModeloDX = new JButton();
    JButton calcularResiduos = new JButton();
    JButton calcularCandidatos = new JButton();
    JButton guardarDX = new JButton();
    /**
     * Created hidden in setPanelDX and made visible by imprimeTablaResiduos, so it appears only
     * after a residual table has been shown.
     */
    JButton verGraficoDX = new JButton();
    JTextPane textoDX = new JTextPane();
    JTextPane textoResultadoDX = new JTextPane();
    JTable tablaExpDX = new JTable();
    /**
     * Both DX tables keep JTable's empty default model until imprimeTablaExpDX or
     * imprimeTablaResiduos hands them a model.
     */
    JTable tablaResiduos = new JTable();
    
    // Creamos la interfaz con todos sus elementos
    public Interfaz(Control c){
        
        // The controller has to be stored before jbInit runs, because every addActionListener call
        // there passes padre; assigning it afterwards would register the field's initial null
        // instead of the controller.
        padre = c;
        
        // Inicializamos los componentes
        try{
            
            // EXIT_ON_CLOSE ends the JVM when the window's close box is used, independently of the
            // Salir menu command that is only forwarded to the controller.
            this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            // Nothing here or in jbInit calls setVisible, so the frame stays hidden until whoever
            // creates it shows it.
            jbInit();
        }
        catch(Exception e){}

    }
    
    /**
     * Builds the window in two stages, the menu bar first and then the tabbed pane filled by the
     * four panel builders. The fixed 1024x768 size is set directly rather than packed, so the
     * preferred sizes given to children below shape the layout inside the frame but never change
     * the frame's own size.
     */
    private void jbInit() throws Exception {
        
        // Dimensiones de pantalla estándar
        setSize(new Dimension(1024,768));

        // Define título del programa
        this.setTitle("Diagnosis Experiment Generator");
        
        // ------------------------------------------------------
        // --- Menú ---------------------------------------------
        // ------------------------------------------------------

            this.setJMenuBar(menu);
            this.menuArchivo.setText("File");
            this.menuVentana.setText("Window");
            this.menuAyuda.setText("Help");
            
            // Menu Archivo
            this.archivoEntradas.setText("Generate inputs file");
            // The action command, not the visible label, is what the controller receives through
            // ActionEvent.getActionCommand, so the English text can change freely while this
            // string must stay identical; without setActionCommand the command would fall back to
            // the label text.
            this.archivoEntradas.setActionCommand("Entradas");
            this.archivoEntradas.addActionListener(padre);

            this.archivoFallos.setText("Generate parametric faults file");
            this.archivoFallos.setActionCommand("Fallos");
            this.archivoFallos.addActionListener(padre);
        
            this.archivoSalir.setText("Exit");
            this.archivoSalir.setActionCommand("Salir");
            this.archivoSalir.addActionListener(padre);
        
            // Menu Ventana
            this.ventanaPanelCM.setText("SS / IO notation converter");
            // The four Window items each send one command per tab; their order in the menu matches
            // the order in which the panel builders add the tabs.
            this.ventanaPanelCM.setActionCommand("Abrir panel CM");
            this.ventanaPanelCM.addActionListener(padre);
            
            this.ventanaPanelGE.setText("Experiment generator");
            this.ventanaPanelGE.setActionCommand("Abrir panel GE");
            this.ventanaPanelGE.addActionListener(padre);
            
            this.ventanaPanelGMS.setText("Model Simulation generator");
            this.ventanaPanelGMS.setActionCommand("Abrir panel GMS");
            this.ventanaPanelGMS.addActionListener(padre);
            
            this.ventanaPanelDX.setText("Diagnosis");
            this.ventanaPanelDX.setActionCommand("Abrir panel DX");
            this.ventanaPanelDX.addActionListener(padre);
            
            // Menu Ayuda
            this.contenidos.setText("Contents");
            // Contents and About only forward their commands to the controller; this class builds
            // no help or about window of its own.
            this.contenidos.setActionCommand("Contenidos");
            this.contenidos.addActionListener(padre);
            
            this.acercaDe.setText("About");
            this.acercaDe.setActionCommand("Acerca de");
            this.acercaDe.addActionListener(padre);
            
            // Items are placed in their menus only after being configured; the separator sets the
            // two file-generation items apart from Exit.
            this.menuArchivo.add(archivoEntradas);
            this.menuArchivo.add(archivoFallos);
            this.menuArchivo.addSeparator();
            this.menuArchivo.add(archivoSalir);
            
            this.menuVentana.add(ventanaPanelCM);
            this.menuVentana.add(ventanaPanelGE);
            this.menuVentana.add(ventanaPanelGMS);
            this.menuVentana.add(ventanaPanelDX);
        
            this.menuAyuda.add(contenidos);
            this.menuAyuda.add(acercaDe);
        
            // Menus appear on the bar in add order, File, Window, Help.
            this.menu.add(menuArchivo);
            this.menu.add(menuVentana);
            this.menu.add(menuAyuda);
            
        // ------------------------------------------------------
        // --- Panel con Pestañas -------------------------------
        // ------------------------------------------------------

            this.panelPestanas = new JTabbedPane();
            // JFrame.add goes to the content pane, whose BorderLayout lets the tabbed pane fill
            // all space under the menu bar. The four builders called next each append one tab, so
            // their call order decides the indices: CM 0, GE 1, GMS 2, DX 3.
            this.add(panelPestanas,BorderLayout.CENTER);

            // Pestaña Conversor del Modelo
            setPanelCM();
            // Pestaña Generador de Experimentos
            setPanelGE();
            // Pestaña Generador de Modelos de Simulación
            setPanelGMS();
            // Pestaña Diagnóstico
            setPanelDX();
        
    }
    
    // ------------------------------------------------------
    // --- Crea Panel CM -------------------------------
    // ------------------------------------------------------
    private void setPanelCM(){
            
            // CONTENIDOS DE LA PESTAÑA --------------------------------------------
            
            // Dividimos el panel en dos
            JSplitPane jSplitPaneCM = new JSplitPane();
                // The CM divider sits 330 pixels from the left, a little wider than the 300-pixel
                // button strip and text pane on that side; the other three tabs use 300.
                jSplitPaneCM.setDividerLocation(330);
            
            // --- SECCIÓN IZQUIERDA --------------------------------------------
            
            // **CM** Boton "Cargar modelo de estados"
            cargarModeloCM.setActionCommand("Cargar Modelo CM");
            // Every tab has its own Load Model button with the same label but a distinct command
            // (Cargar Modelo CM, GE, GMS, DX), which is the only way the controller can tell which
            // tab sent the request.
            cargarModeloCM.setText("Load Model");
            cargarModeloCM.addActionListener(padre);
            
            // **CM** Boton "convertir"
            convertir.setActionCommand("convertir");
            convertir.setText("Convert Model");
            convertir.addActionListener(padre);
            
            // **CM** Boton "guardar modelo ES"
            guardarMod.setActionCommand("GuardarModES");
            guardarMod.setText("Save");
            guardarMod.addActionListener(padre);
            
            // **CM** Creamos panel de conversor de modelos
            JPanel panelBotones = new JPanel();
            panelBotones.setBorder(BorderFactory.createTitledBorder("Options"));
            panelBotones.add(cargarModeloCM);
            panelBotones.add(convertir);
            panelBotones.add(guardarMod);
            // Establecemos tamaño del panel de botones de modo que se mantenga fijo el tamaño.
                panelBotones.setMinimumSize(new Dimension(300,100));
                // Minimum, preferred and maximum are all 300x100, so the vertical BoxLayout of
                // panelSistema can neither stretch nor shrink the strip and any extra height goes
                // to the text panel below; the JPanel's default FlowLayout wraps buttons that do
                // not fit in 300 pixels onto a further row inside this fixed box.
                panelBotones.setPreferredSize(new Dimension(300,100));
                panelBotones.setMaximumSize(new Dimension(300,100));
            
            // Panel donde se va a ir mostrando el sistema
            JPanel panelTexto = new JPanel();
            panelTexto.setBorder(BorderFactory.createTitledBorder("System Model"));
            // BoxLayout stacks children in add order along the vertical axis and ignores the
            // BorderLayout.CENTER constraint passed when the scroll pane is added below.
            panelTexto.setLayout(new BoxLayout(panelTexto,BoxLayout.PAGE_AXIS));
                
            // Area de texto para mostrar el modelo del sistema
            textoCM.setEditable(false);
            // Read-only and unfocusable, so the user cannot type into it; its text comes only from
            // the placeholder block below or from imprimeModeloPanelCM, which clears it first.
            textoCM.setFocusable(false);
            StyledDocument styledDoc = textoCM.getStyledDocument();
            SimpleAttributeSet atributos = new SimpleAttributeSet();
            try {
                 // Each insert appends at getLength(), the current end of the document, so the two
                 // placeholder lines appear in call order; the empty attribute set gives the
                 // pane's default style.
                 styledDoc.insertString(styledDoc.getLength(), "\n  System Model visualization field\n\n", atributos);
                 styledDoc.insertString(styledDoc.getLength(), "  Load system model by selecting the appropriate option\n", atributos);
            } catch (BadLocationException ble) {
                 System.err.println("Error while inserting instructions in the panel");
            }
            // Puts the caret back at offset 0 so that the scroll pane shows the start of the text
            // rather than the end reached by the appends.
            textoCM.moveCaretPosition(0);
            // Scroll que contiene el área de texto
            JScrollPane scrollTextoCM = new JScrollPane(textoCM);
            // The 300x175 preference sizes the scroll pane inside the box; the final width of the
            // left side is set by the split pane divider, not by this value.
            scrollTextoCM.setPreferredSize(new Dimension(300,175));
            panelTexto.add(scrollTextoCM,BorderLayout.CENTER);
            
            // Creamos panel
            JPanel panelSistema = new JPanel();
            // panelSistema stacks the fixed button strip above the text panel and becomes the left
            // component of the split pane.
            panelSistema.setLayout(new BoxLayout(panelSistema,BoxLayout.PAGE_AXIS));
            
            // Elementos del panel de la izquierda
            panelSistema.add(panelBotones);
            panelSistema.add(panelTexto);
            // Añadir panel izquierdo al JSplitPane
            jSplitPaneCM.add(panelSistema,JSplitPane.LEFT);
            
            // --- SECCIÓN DERECHA ---------------------------------------------
            
            //Panel donde se va a ir mostrando el sistema resultante
            textoResultadoCM.setBorder(BorderFactory.createTitledBorder("Input - Output Notation Model"));
            // The titled border sits on the text pane itself rather than on a wrapping panel, so
            // it belongs to the view inside the scroll pane and scrolls with the content.
            textoResultadoCM.setEditable(false);
            textoResultadoCM.setFocusable(false);
            StyledDocument styledDoc3 = textoResultadoCM.getStyledDocument();
            SimpleAttributeSet atributos3 = new SimpleAttributeSet();
            try {
                 styledDoc3.insertString(styledDoc3.getLength(), "\n  Results display field \n\n", atributos3);
                 styledDoc3.insertString(styledDoc3.getLength(), "  Generate IO model by selecting the appropriate option\n", atributos3);
            } catch (BadLocationException ble) {
                 System.err.println("Error while inserting instructions in the panel");
            }
            textoResultadoCM.moveCaretPosition(0);
            // Scroll que contiene el área de texto
            JScrollPane scrollTextoResultadoCM = new JScrollPane(textoResultadoCM);
            // The result pane goes straight into the split pane without a box around it, so it
            // takes all remaining width and height to the right of the divider.
            jSplitPaneCM.add(scrollTextoResultadoCM,JSplitPane.RIGHT);
            
            // Añadir panel al tab manager
            panelPestanas.add(jSplitPaneCM,"SS / IO Notation converter");
        
    }
    
    // ------------------------------------------------------
    // --- Crea Panel GE ------------------------------------
    // ------------------------------------------------------
    private void setPanelGE(){
            
            //CONTENIDOS DE LA PESTAÑA --------------------------------------------
            
            // Dividimos el panel en dos
            JSplitPane jSplitPaneGE = new JSplitPane();
                // GE uses a 300-pixel divider, the same as the width of its button strip and text
                // pane.
                jSplitPaneGE.setDividerLocation(300);
            
            // --- SECCIÓN IZQUIERDA --------------------------------------------
            
            // **GE** Boton "Cargar modelo de representación en ESPACIO DE ESTADOS"
            cargarModeloGE.setActionCommand("Cargar Modelo GE");
            cargarModeloGE.setText("Load Model");
            cargarModeloGE.addActionListener(padre);
	
            // **GE** Boton "Generar experimentos (CAUSAL)"
            generarExp.setActionCommand("GenerarExp");
            generarExp.setText("Generate Experiment");
            generarExp.addActionListener(padre);
            
            // **GE** Boton "Ver Gráfico"
            verGrafico.setActionCommand("VerGrafico");
            verGrafico.setText("Display Graph");
            verGrafico.addActionListener(padre);
            
            // **GE** Boton "guardar experimentos"
            guardarExp.setActionCommand("GuardarExp");
            guardarExp.setText("Save");
            guardarExp.addActionListener(padre);
            
            // **GE** Creamos panel de generador de experimentos
            JPanel panelBotones = new JPanel();
            panelBotones.setBorder(BorderFactory.createTitledBorder("Options"));
            panelBotones.add(cargarModeloGE);
            panelBotones.add(generarExp);
            panelBotones.add(verGrafico);
            // Four buttons at their preferred widths may not fit one 300-pixel row; FlowLayout
            // then moves the last ones to a second row inside the fixed 100-pixel height.
            panelBotones.add(guardarExp);
            // Establecemos tamaño del panel de botones de modo que se mantenga fijo el tamaño.
                panelBotones.setMinimumSize(new Dimension(300,100));
                panelBotones.setPreferredSize(new Dimension(300,100));
                panelBotones.setMaximumSize(new Dimension(300,100));
            
            // Panel donde se va a ir mostrando el sistema
            JPanel panelTexto = new JPanel();
            panelTexto.setBorder(BorderFactory.createTitledBorder("System Model"));
            panelTexto.setLayout(new BoxLayout(panelTexto,BoxLayout.PAGE_AXIS));
                
            // Area de texto para mostrar el modelo del sistema
            textoExp.setEditable(false);
            textoExp.setFocusable(false);
            StyledDocument styledDoc = textoExp.getStyledDocument();
            SimpleAttributeSet atributos = new SimpleAttributeSet();
            try {
                 styledDoc.insertString(styledDoc.getLength(), "\n  System display field\n\n", atributos);
                 styledDoc.insertString(styledDoc.getLength(), "  Load system model by selecting the appropriate option\n", atributos);
            } catch (BadLocationException ble) {
                 System.err.println("Error while inserting instructions in the panel");
            }
            textoExp.moveCaretPosition(0);
            // Scroll que contiene el área de texto
            JScrollPane scrollTextoExp = new JScrollPane(textoExp);
            scrollTextoExp.setPreferredSize(new Dimension(300,175));
            panelTexto.add(scrollTextoExp,BorderLayout.CENTER);
            
            // Creamos panel
            JPanel panelSistema = new JPanel();
            panelSistema.setLayout(new BoxLayout(panelSistema,BoxLayout.PAGE_AXIS));
            
            // Elementos del panel de la izquierda
            panelSistema.add(panelBotones);
            panelSistema.add(panelTexto);
            // Añadir panel izquierdo al jSplitPane
            jSplitPaneGE.add(panelSistema,JSplitPane.LEFT);
            
            // --- SECCIÓN DERECHA ---------------------------------------------
            
            // Creamos panel para mostrar las filas de la experimentación
            JPanel panelResultados = new JPanel();
            // With a single child, BorderLayout puts the table's scroll pane in CENTER so it fills
            // the whole Results area; the scroll pane also supplies the horizontal scrollbar
            // needed once imprimeTablaExperimento turns auto-resize off.
            panelResultados.setLayout(new BorderLayout());
            panelResultados.setBorder(BorderFactory.createTitledBorder("Results"));
            JScrollPane scrollTablaExperimento = new JScrollPane(tablaExperimento);
            panelResultados.add(scrollTablaExperimento);
            
            // Añadir panel de resultados al jSplitPane
            jSplitPaneGE.add(panelResultados,JSplitPane.RIGHT);
            
            // Añadir panel al tab manager
            panelPestanas.add(jSplitPaneGE,"Experiment Generator");
        
            
    }
    
    // ------------------------------------------------------
    // --- Crea Panel GMS -----------------------------------
    // ------------------------------------------------------    
    private void setPanelGMS(){
            
            //CONTENIDOS DE LA PESTAÑA --------------------------------------------
            
            // Dividimos el panel en dos
            JSplitPane jSplitPaneGMS = new JSplitPane();
                // GMS follows the same left/right split as GE, with the divider at 300 pixels.
                jSplitPaneGMS.setDividerLocation(300);
            
            // --- SECCIÓN IZQUIERDA --------------------------------------------
            
            // **GMS** Boton "Cargar modelo de representación en ESPACIO DE ESTADOS"
            cargarModeloGMS.setActionCommand("Cargar Modelo GMS");
            cargarModeloGMS.setText("Load Model");
            cargarModeloGMS.addActionListener(padre);
            
            // **GMS** Boton "Generar modelos de simulación a partir de los experimentos (CAUSAL)"
            generarModSim.setActionCommand("GenerarSim");
            generarModSim.setText("Generate (Simulation)");
            generarModSim.addActionListener(padre);
            
            // **GMS** Boton "guardar modelos"
            guardarModSim.setActionCommand("GuardarModSim");
            guardarModSim.setText("Save");
            guardarModSim.addActionListener(padre);
            
            // **GMS** Creamos panel de generador de modelos de simulación
            JPanel panelBotones = new JPanel();
            panelBotones.setBorder(BorderFactory.createTitledBorder("Options"));
            panelBotones.add(cargarModeloGMS);
            panelBotones.add(generarModSim);
            panelBotones.add(guardarModSim);
            // Establecemos tamaño del panel de botones de modo que se mantenga fijo el tamaño.
                panelBotones.setMinimumSize(new Dimension(300,100));
                panelBotones.setPreferredSize(new Dimension(300,100));
                panelBotones.setMaximumSize(new Dimension(300,100));
            
            // Panel donde se va a ir mostrando el sistema
            JPanel panelTexto = new JPanel();
            panelTexto.setBorder(BorderFactory.createTitledBorder("System Model"));
            panelTexto.setLayout(new BoxLayout(panelTexto,BoxLayout.PAGE_AXIS));
                
            // Area de texto para mostrar el modelo del sistema
            textoModSim.setEditable(false);
            textoModSim.setFocusable(false);
            StyledDocument styledDoc = textoModSim.getStyledDocument();
            SimpleAttributeSet atributos = new SimpleAttributeSet();
            try {
                 styledDoc.insertString(styledDoc.getLength(), "\n  System display field\n\n", atributos);
                 styledDoc.insertString(styledDoc.getLength(), "  Load system model by selecting the appropriate option\n", atributos);
            } catch (BadLocationException ble) {
                 System.err.println("Error while inserting instructions in the panel");
            }
            textoModSim.moveCaretPosition(0);
            // Area de texto para mostrar los PC del programa
            textoPC.setEditable(false);
            // Like textoModSim, this pane is read-only and unfocusable and starts with its own
            // placeholder text until imprimeCPCPanelGMS replaces it.
            textoPC.setFocusable(false);
            StyledDocument styledDoc2 = textoPC.getStyledDocument();
            SimpleAttributeSet atributos2 = new SimpleAttributeSet();
            try {
                 styledDoc2.insertString(styledDoc2.getLength(), "\n  System display field\n\n", atributos2);
                 styledDoc2.insertString(styledDoc2.getLength(), "  Load results from PC calculation by selecting the appropriate option\n", atributos2);
            } catch (BadLocationException ble) {
                 System.err.println("Error while inserting instructions in the panel");
            }
            textoPC.moveCaretPosition(0);
            // Scroll que contiene el área de texto
            JScrollPane scrollTextoModSim = new JScrollPane(textoModSim);
            scrollTextoModSim.setPreferredSize(new Dimension(300,175));
            panelTexto.add(scrollTextoModSim,BorderLayout.CENTER);
            // PC
            JScrollPane scrollTextoPC = new JScrollPane(textoPC);
            scrollTextoPC.setPreferredSize(new Dimension(300,175));
            // Both scroll panes are added with BorderLayout.CENTER, but panelTexto uses BoxLayout,
            // so the constraint is ignored and the PC pane is stacked below the model pane; under
            // a BorderLayout the second add would have replaced the first.
            panelTexto.add(scrollTextoPC,BorderLayout.CENTER); 
            
            // Creamos panel
            JPanel panelSistema = new JPanel();
            panelSistema.setLayout(new BoxLayout(panelSistema,BoxLayout.PAGE_AXIS));
            
            // Elementos del panel de la izquierda
            panelSistema.add(panelBotones);
            panelSistema.add(panelTexto);
            // Añadir panel izquierdo al JSplitPane
            jSplitPaneGMS.add(panelSistema,JSplitPane.LEFT);
            
            // --- SECCIÓN DERECHA ---------------------------------------------
            
            //Panel donde se va a ir mostrando el sistema resultante
            textoResultadoModSim.setBorder(BorderFactory.createTitledBorder("Final Simulation Model"));
            // Same pattern as textoResultadoCM: border on the pane itself, read-only, placeholder
            // text until imprimeModSimPanelGMS writes the result.
            textoResultadoModSim.setEditable(false);
            textoResultadoModSim.setFocusable(false);
            StyledDocument styledDoc3 = textoResultadoModSim.getStyledDocument();
            SimpleAttributeSet atributos3 = new SimpleAttributeSet();
            try {
                 styledDoc3.insertString(styledDoc3.getLength(), "\n  Results display field\n\n", atributos3);
                 styledDoc3.insertString(styledDoc3.getLength(), "  Generate simulation models by selecting the appropriate option\n", atributos3);
            } catch (BadLocationException ble) {
                 System.err.println("Error while inserting instructions in the panel");
            }
            textoResultadoModSim.moveCaretPosition(0);
            // Scroll que contiene el área de texto
            JScrollPane scrollTextoResultadoModSim = new JScrollPane(textoResultadoModSim);
            // Added directly as the right component, so the final simulation model pane fills
            // everything right of the divider.
            jSplitPaneGMS.add(scrollTextoResultadoModSim,JSplitPane.RIGHT);

            // Añadir panel al tab manager
            panelPestanas.add(jSplitPaneGMS,"Simulation Model Generator");
        
    }
    
    // ------------------------------------------------------
    // --- Crea Panel DX ------------------------------------
    // ------------------------------------------------------
    private void setPanelDX(){ 
        
            // CONTENIDOS DE LA PESTAÑA --------------------------------------------
            
            // Dividimos el panel en dos
            JSplitPane jSplitPaneDX = new JSplitPane();
                // DX again uses a 300-pixel divider, but its left column holds three sections
                // instead of two.
                jSplitPaneDX.setDividerLocation(300);
            
            // --- SECCIÓN IZQUIERDA --------------------------------------------
            
            // **DX** Boton "Cargar diagnóstico"
            cargarModeloDX.setActionCommand("Cargar Modelo DX");
            cargarModeloDX.setText("Load Model");
            cargarModeloDX.addActionListener(padre);
            
            // **DX** Boton "Calcular Residuos"
            calcularResiduos.setActionCommand("Calcular Residuos");
            // Commands in this tab contain spaces (Calcular Residuos, Calcular Candidatos); the
            // controller receives them exactly as written.
            calcularResiduos.setText("Calculate Residuals");
            calcularResiduos.addActionListener(padre);
            
            // **DX** Boton "Calcular Candidatos"
            calcularCandidatos.setActionCommand("Calcular Candidatos");
            calcularCandidatos.setText("Fault Candidates Calculation");
            calcularCandidatos.addActionListener(padre);
            
            // **DX** Boton "guardar resultados"
            guardarDX.setActionCommand("GuardarDX");
            guardarDX.setText("Save Results");
            guardarDX.addActionListener(padre);
            
            // **DX** Creamos panel de diagnóstico
            JPanel panelBotones = new JPanel();
            panelBotones.setBorder(BorderFactory.createTitledBorder("Options"));
            panelBotones.add(cargarModeloDX);
            panelBotones.add(calcularResiduos);
            panelBotones.add(calcularCandidatos);
            panelBotones.add(guardarDX);
            // Establecemos tamaño del panel de botones de modo que se mantenga fijo el tamaño.
                panelBotones.setMinimumSize(new Dimension(300,100));
                panelBotones.setPreferredSize(new Dimension(300,100));
                panelBotones.setMaximumSize(new Dimension(300,100));
            
            // Panel donde se va a ir mostrando el sistema
            JPanel panelTexto = new JPanel();
            panelTexto.setBorder(BorderFactory.createTitledBorder("System Model"));
            panelTexto.setLayout(new BoxLayout(panelTexto,BoxLayout.PAGE_AXIS));
                
            // Area de texto para mostrar el modelo del sistema
            textoDX.setEditable(false);
            textoDX.setFocusable(false);
            StyledDocument styledDoc = textoDX.getStyledDocument();
            SimpleAttributeSet atributos = new SimpleAttributeSet();
            try {
                 styledDoc.insertString(styledDoc.getLength(), "\n  System display field\n\n", atributos);
                 styledDoc.insertString(styledDoc.getLength(), "  Load system model by selecting the appropriate option\n", atributos);
            } catch (BadLocationException ble) {
                 System.err.println("Error while inserting instructions in the panel");
            }
            textoDX.moveCaretPosition(0);
            // Scroll que contiene el área de texto
            JScrollPane scrollTextoDX = new JScrollPane(textoDX);
            // The 375-pixel preferred height, against 175 in the other tabs, gives this pane more
            // room in a column that also holds the experiment table below.
            scrollTextoDX.setPreferredSize(new Dimension(300,375));
            panelTexto.add(scrollTextoDX,BorderLayout.CENTER); 
            
            // Creamos panel para mostrar las filas de la experimentación
            JPanel panelTablaExp = new JPanel();
            panelTablaExp.setLayout(new BorderLayout());
            panelTablaExp.setBorder(BorderFactory.createTitledBorder("Experiment"));
            JScrollPane scrollTablaExperimento = new JScrollPane(tablaExpDX);
            // tablaExpDX shows nothing until imprimeTablaExpDX gives it a model; its scroll pane
            // fills the Experiment panel through BorderLayout.
            panelTablaExp.add(scrollTablaExperimento);
            
            // Creamos panel
            JPanel panelSistema = new JPanel();
            panelSistema.setLayout(new BoxLayout(panelSistema,BoxLayout.PAGE_AXIS));
            
            // Elementos del panel de la izquierda
            panelSistema.add(panelBotones);
            panelSistema.add(panelTexto);
            // The left column stacks, top to bottom, the fixed button strip, the system text and
            // the experiment table.
            panelSistema.add(panelTablaExp);
             // Añadir panel izquierdo al JSplitPane
            jSplitPaneDX.add(panelSistema,JSplitPane.LEFT);
            
            // --- SECCIÓN DERECHA ---------------------------------------------
            
            // Creamos panel para mostrar los residuos
            JPanel panelTablaResiduos = new JPanel();
            panelTablaResiduos.setLayout(new BorderLayout());
            panelTablaResiduos.setBorder(BorderFactory.createTitledBorder("Residuals"));
            JScrollPane scrollTablaResiduos = new JScrollPane(tablaResiduos);
            panelTablaResiduos.add(scrollTablaResiduos);
            
             //Panel donde se va a ir mostrando el sistema resultante
            JPanel panelCandidatos = new JPanel();
            panelCandidatos.setBorder(BorderFactory.createTitledBorder("Fault Candidates"));
            panelCandidatos.setLayout(new BoxLayout(panelCandidatos,BoxLayout.PAGE_AXIS));
            textoResultadoDX.setEditable(false);
            textoResultadoDX.setFocusable(false);
            
                // styledDoc and atributos are reused from the left-hand pane; reassigning them
                // here points the following inserts at textoResultadoDX's own document with a
                // fresh, empty attribute set.
                styledDoc = textoResultadoDX.getStyledDocument();
                atributos = new SimpleAttributeSet();
                try {
                styledDoc.insertString(styledDoc.getLength(), "\n  Candidate display field\n\n", atributos);
                styledDoc.insertString(styledDoc.getLength(), "  Calculate candidates by selecting the appropriate option\n", atributos);
                } catch (BadLocationException ble) {
                System.err.println("Text couldn't be inserted in panel");
                }
                
            textoResultadoDX.moveCaretPosition(0);
            // Scroll que contiene el área de texto
            JScrollPane scrollTextoResultadoDX = new JScrollPane(textoResultadoDX);
                scrollTextoResultadoDX.setPreferredSize(new Dimension(300,400));
            // The 300x400 preference makes the candidate area the tallest element of the right
            // column; BoxLayout again ignores the CENTER constraint.
            panelCandidatos.add(scrollTextoResultadoDX,BorderLayout.CENTER); 
            
            // Crea panel que contenga residuos y candidatos
            JPanel panelResultados = new JPanel();
            // The right column stacks, top to bottom, the graph button, the residual table and the
            // candidate text.
            panelResultados.setLayout(new BoxLayout(panelResultados,BoxLayout.PAGE_AXIS));
            panelResultados.setBorder(BorderFactory.createTitledBorder("Diagnosis Results"));
 
                // Boton "Gráfico DX"
                verGraficoDX.setActionCommand("GraficoDX");
                verGraficoDX.setText("Display Graph");
                verGraficoDX.addActionListener(padre);
                // Only imprimeTablaResiduos makes this button visible again, and nothing in this
                // class hides it afterwards.
                verGraficoDX.setVisible(false); // Oculto hasta que se muestren los residuos
            
            // Added first so that, once shown, the button sits above the residual table.
            panelResultados.add(verGraficoDX);
                
            panelResultados.add(panelTablaResiduos);
            panelResultados.add(panelCandidatos);
                
            
            jSplitPaneDX.add(panelResultados,JSplitPane.RIGHT);
            
            // Added last, Diagnosis becomes the fourth tab, index 3.
            panelPestanas.add(jSplitPaneDX,"Diagnosis");
            
    }
    
    // ------------------------------------------------------
    // --- Funciones ----------------------------------------
    // ------------------------------------------------------
    
    public void imprimeModeloPanelCM(ModeloSistema modelo){
        
        // Clearing with setText("") first makes every call replace the previous model instead of
        // appending to it. The output is the model name, a heading, each entry of listaVariables
        // on its own line indented four spaces, then a heading and each entry of listaEcuaciones
        // the same way; entries are joined by string concatenation, so each one's toString decides
        // its text, and an empty list leaves only its heading.
        this.textoCM.setText("");
        StyledDocument styledDoc = textoCM.getStyledDocument();
        SimpleAttributeSet atributos = new SimpleAttributeSet();
        try {

            styledDoc.insertString(styledDoc.getLength(), "\nSystem Model: " + modelo.nombre + "\n", atributos);
            
            // VARIABLES -----------------------------------
            styledDoc.insertString(styledDoc.getLength(), "\nSystem Inputs (X, Y, U, Theta):\n", atributos);
    
                // One raw Iterator is reused for both lists, so the loops must stay in sequence;
                // the second assignment restarts it on the equations.
                Iterator i;
      
                i = modelo.listaVariables.iterator();
                while (i.hasNext())
                   styledDoc.insertString(styledDoc.getLength(), "    " + i.next() + "\n", atributos);
            
            // ECUACIONES ---------------------------------
            styledDoc.insertString(styledDoc.getLength(), "\nSystem Equations (ODEs):\n", atributos);
            
                i = modelo.listaEcuaciones.iterator();
                while (i.hasNext())
                   styledDoc.insertString(styledDoc.getLength(), "    " + i.next() + "\n", atributos);

        } catch (BadLocationException ble) {
            System.err.println("Error while inserting instructions in the panel");
        }
        // Resets the caret to the start so a long model is shown from its first line.
        textoCM.moveCaretPosition(0);
        
    }
    
    public void imprimeModESPanelCM(ArrayList<String> modelo){
        
        // Replaces the converted-model pane with the given lines, each followed by a newline;
        // unlike the model printers it does not reset the caret afterwards, so the view stays
        // wherever the last insert left it.
        this.textoResultadoCM.setText("");
        StyledDocument styledDoc = textoResultadoCM.getStyledDocument();
        SimpleAttributeSet atributos = new SimpleAttributeSet();
        try {
            // The bold, 14-point attributes are set once before the loop and shared by every
            // inserted line.
            StyleConstants.setBold(atributos, true);
            StyleConstants.setFontSize(atributos, 14);

            Iterator i;
            String linea;

            i = modelo.iterator();
            while (i.hasNext()) {
                // The cast is needed because the raw Iterator returns Object; a null entry passes
                // the cast and prints as the text null.
                linea = (String) i.next();
                styledDoc.insertString(styledDoc.getLength(),
                   linea + "\n",
                   atributos);
            }

        } catch (BadLocationException ble) {
            System.err.println("Error while inserting instructions in the panel");
        }
        
    }
    
    public void imprimeModeloPanelGE(ModeloSistema modelo){
        
        // Same format as imprimeModeloPanelCM (name, variables, equations) but written to the GE
        // tab's textoExp.
        this.textoExp.setText("");
        StyledDocument styledDoc = textoExp.getStyledDocument();
        SimpleAttributeSet atributos = new SimpleAttributeSet();
        try {

            styledDoc.insertString(styledDoc.getLength(), "\nSystem Model: " + modelo.nombre + "\n", atributos);
            
            // VARIABLES -----------------------------------
            styledDoc.insertString(styledDoc.getLength(), "\nSystem Inputs (X, Y, U, Theta):\n", atributos);
    
                Iterator i;
      
                i = modelo.listaVariables.iterator();
                while (i.hasNext())
                   styledDoc.insertString(styledDoc.getLength(), "    " + i.next() + "\n", atributos);
            
            // ECUACIONES ---------------------------------
            styledDoc.insertString(styledDoc.getLength(), "\nSystem Equations (ODEs):\n", atributos);
            
                i = modelo.listaEcuaciones.iterator();
                while (i.hasNext())
                   styledDoc.insertString(styledDoc.getLength(), "    " + i.next() + "\n", atributos);

        } catch (BadLocationException ble) {
            System.err.println("Error while inserting instructions in the panel");
        }
        
        this.textoExp.moveCaretPosition(0);
        
    }
    
    public void imprimeTablaExperimento(DefaultTableModel modelo){
        
          // setModel makes the table display the caller's model object itself, so later changes
          // made through that DefaultTableModel show up in the table. Replacing the model also
          // rebuilds the columns from it, which discards any renderer set on the old columns; that
          // is why the centering renderer is attached again to every column on each call.
          tablaExperimento.setModel(modelo);
          // With auto-resize off, columns keep their preferred widths instead of being squeezed to
          // the viewport, and the surrounding JScrollPane scrolls horizontally once their total
          // exceeds the visible width.
          tablaExperimento.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          // Alineamiento de todas las celdas
          DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
          // One renderer instance is shared by all columns; the loop assigns it to columns 0
          // through getColumnCount()-1, and a model with zero columns skips it.
          tcr.setHorizontalAlignment(SwingConstants.CENTER);
          for (int i = 0; i < modelo.getColumnCount(); i++) {
                tablaExperimento.getColumnModel().getColumn(i).setCellRenderer(tcr);
          }
          // Alineamiento de titulos
          TableCellRenderer rendererFromHeader = tablaExperimento.getTableHeader().getDefaultRenderer();
          // The header's default renderer is a single object used for every header cell, so
          // centering it centers all column titles of this table at once.
          JLabel headerLabel = (JLabel) rendererFromHeader;
          headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
          tablaExperimento.setVisible(true);
          // Disabling the table blocks mouse selection and cell editing, leaving the table as a
          // display only.
          tablaExperimento.setEnabled(false);

    }

    public void imprimeModeloPanelGMS(ModeloSistema modelo){
        
        // Same format as the CM and GE model printers, written to the GMS tab's left-hand
        // textoModSim.
        this.textoModSim.setText("");
        StyledDocument styledDoc = textoModSim.getStyledDocument();
        SimpleAttributeSet atributos = new SimpleAttributeSet();
        try {

            styledDoc.insertString(styledDoc.getLength(), "\nSystem Model: " + modelo.nombre + "\n", atributos);
            
            // VARIABLES -----------------------------------
            styledDoc.insertString(styledDoc.getLength(), "\nSystem Inputs (X, Y, U, Theta):\n", atributos);
    
                Iterator i;
      
                i = modelo.listaVariables.iterator();
                while (i.hasNext())
                   styledDoc.insertString(styledDoc.getLength(), "    " + i.next() + "\n", atributos);
            
            // ECUACIONES ---------------------------------
            styledDoc.insertString(styledDoc.getLength(), "\nSystem Equations (ODEs):\n", atributos);
            
                i = modelo.listaEcuaciones.iterator();
                while (i.hasNext())
                   styledDoc.insertString(styledDoc.getLength(), "    " + i.next() + "\n", atributos);

        } catch (BadLocationException ble) {
            System.err.println("Error while inserting instructions in the panel");
        }
        
        this.textoModSim.moveCaretPosition(0);
        
    }
    
    public void imprimeCPCPanelGMS(ModeloSistema modelo){
        
        // Lines are laid out by their first characters: one starting with '*' gets a blank line
        // before it and no indent, one starting with "Modelo" gets a blank line and a four-space
        // indent, and any other is indented by four spaces. For the lines "*A", "Modelo 1", "x=1"
        // the pane receives "\n*A\n", then "\n    Modelo 1\n", then "    x=1\n".
        this.textoPC.setText("");
        StyledDocument styledDoc = textoPC.getStyledDocument();
        SimpleAttributeSet atributos = new SimpleAttributeSet();
        try {
        
            Iterator i;
            String linea;

            i = modelo.modeloCPC.iterator();
            while (i.hasNext()) {
                linea = (String) i.next();
                // charAt(0) is evaluated before any other test, so an empty line throws
                // StringIndexOutOfBoundsException, which the BadLocationException handler below
                // does not catch.
                if(linea.charAt(0)=='*')
                    styledDoc.insertString(styledDoc.getLength(), "\n" + linea + "\n", atributos);
                else if(linea.startsWith("Modelo"))
                    styledDoc.insertString(styledDoc.getLength(), "\n    " + linea + "\n", atributos);
                else
                    styledDoc.insertString(styledDoc.getLength(), "    " + linea + "\n", atributos);
            }

        } catch (BadLocationException ble) {
            System.err.println("Error while inserting instructions in the panel");
        }

        textoPC.moveCaretPosition(0);
        
    }
    
    public void imprimeModSimPanelGMS(ArrayList<String> modelosSimulacion){
        
        // Rewrites the final simulation model pane in bold 14-point text; a line starting with
        // "Modelo" gets a blank line before it so each model block stands apart, and the caret is
        // left where the last insert put it.
        this.textoResultadoModSim.setText("");
        StyledDocument styledDoc = textoResultadoModSim.getStyledDocument();
        SimpleAttributeSet atributos = new SimpleAttributeSet();
        try {
            StyleConstants.setBold(atributos, true);
            StyleConstants.setFontSize(atributos, 14);
            Iterator i;
            String linea;

            i = modelosSimulacion.iterator();
            while (i.hasNext()) {
                linea = (String) i.next();
                if(linea.startsWith("Modelo"))
                    styledDoc.insertString(styledDoc.getLength(), "\n" + linea + "\n", atributos);
                else 
                    styledDoc.insertString(styledDoc.getLength(), linea + "\n", atributos);
            }

        } catch (BadLocationException ble) {
            System.err.println("Error while inserting instructions in the panel");
        }
        
    }
    
    public void imprimeModeloPanelDX(ModeloSistema modelo){
        
        // Unlike the other model printers this one prints no model name. After the variable list
        // it walks listaModSim, printing each entry's nombreFichero, then its equations indented
        // four spaces, then a blank line; two simulation models with three equations each produce
        // two blocks of four lines, each followed by an empty line.
        this.textoDX.setText("");
        StyledDocument styledDoc = textoDX.getStyledDocument();
        SimpleAttributeSet atributos = new SimpleAttributeSet();
        try {
            
            // VARIABLES -----------------------------------
            styledDoc.insertString(styledDoc.getLength(), "\nSystem Inputs (X, Y, U, Theta):\n", atributos);
    
                // i walks the variables and later the simulation models, while j walks the
                // equations of the current simulation model.
                Iterator i,j;
      
                i = modelo.listaVariables.iterator();
                while (i.hasNext())
                   styledDoc.insertString(styledDoc.getLength(), "    " + i.next() + "\n", atributos);
            
            // MODELOS DE SIMULACIÓN ---------------------------------
            styledDoc.insertString(styledDoc.getLength(), "\nSimulation Models\n", atributos);
            
                ModeloSimulacion modSim;
                String linea;
                
                // Recorremos todos los modelos de simulación
                i = modelo.listaModSim.iterator();
                while(i.hasNext()){
                    
                    // Each element of listaModSim must be a ModeloSimulacion; any other type
                    // throws ClassCastException, which the catch below does not handle.
                    modSim = (ModeloSimulacion) i.next();
                    
                    // Nombre del modelo de simulación
                    styledDoc.insertString(styledDoc.getLength(), "    " + modSim.nombreFichero + "\n", atributos);
                    
                    // Ecuaciones del modelo de simulación
                    j = modSim.listaEcuaciones.iterator();
                    while(j.hasNext()){
                        linea = (String) j.next();
                        styledDoc.insertString(styledDoc.getLength(), "    " + linea + "\n", atributos);
                    }
                // The blank line written after each block separates consecutive simulation models
                // in the pane.
                styledDoc.insertString(styledDoc.getLength(), "\n", atributos);
                }

        } catch (BadLocationException ble) {
            System.err.println("Error while inserting instructions in the panel");
        }
        
        this.textoDX.moveCaretPosition(0);
        
    }

    public void imprimeTablaExpDX(DefaultTableModel modelo){
        
          // Same steps as imprimeTablaExperimento, applied to the DX tab's experiment table.
          tablaExpDX.setModel(modelo);
          tablaExpDX.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          // Alineamiento de todas las celdas
          DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
          tcr.setHorizontalAlignment(SwingConstants.CENTER);
          for (int i = 0; i < modelo.getColumnCount(); i++) {
                tablaExpDX.getColumnModel().getColumn(i).setCellRenderer(tcr);
          }
          // Alineamiento de titulos
          TableCellRenderer rendererFromHeader = tablaExpDX.getTableHeader().getDefaultRenderer();
          JLabel headerLabel = (JLabel) rendererFromHeader;
          headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
          tablaExpDX.setVisible(true);
          tablaExpDX.setEnabled(false);

    }

    public void imprimeTablaResiduos(DefaultTableModel modelo){
        
        // Making the graph button visible here ties it to the residual table: it appears from the
        // first call onward.
        this.verGraficoDX.setVisible(true);
        
          tablaResiduos.setModel(modelo);
          tablaResiduos.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          // Alineamiento de todas las celdas
          DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
          tcr.setHorizontalAlignment(SwingConstants.CENTER);
          for (int i = 0; i < modelo.getColumnCount(); i++) {
                tablaResiduos.getColumnModel().getColumn(i).setCellRenderer(tcr);
                // Redimensionar la columna
                if(i==0) tablaResiduos.getColumnModel().getColumn(i).setPreferredWidth(50);
                else tablaResiduos.getColumnModel().getColumn(i).setPreferredWidth(135);
          }
          // Alineamiento de titulos
          TableCellRenderer rendererFromHeader = tablaResiduos.getTableHeader().getDefaultRenderer();
          JLabel headerLabel = (JLabel) rendererFromHeader;
          headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
          tablaResiduos.setVisible(true);
          tablaResiduos.setEnabled(false);

    }
    
      /**
       * Rebuilds the candidate pane as a text report: header, date, discrepancy nodes, one line
       * per CEM, then one block per entry of instantes. instantes, ModelosActivados and candidatos
       * are read at the same index i, so the last two must hold at least instantes.size()
       * elements; a shorter one throws IndexOutOfBoundsException, which is not caught here.
       */
      public void imprimeCandidatos(ArrayList<ArrayList<String[]>> candidatos, ArrayList<Diagnosis.CEM> CEMsSistema,
              ArrayList<String> ModelosActivados, ArrayList<Double> instantes, ArrayList<String> nodosDiscrepancia){
        
        this.textoResultadoDX.setText("");
        StyledDocument styledDoc = this.textoResultadoDX.getStyledDocument();
        SimpleAttributeSet atributos = new SimpleAttributeSet();
        try {

            // Encabezado
            styledDoc.insertString(styledDoc.getLength(), "\nDiagnosis Report\n", atributos);
            styledDoc.insertString(styledDoc.getLength(), "========================\n", atributos);
            // Fecha
            Calendar c1 = Calendar.getInstance();
            // Calendar.MONTH counts from 0, hence the +1; the date is the current day/month/year
            // in the default time zone, and single-digit values are not zero-padded.
            String fecha = "Init Date: " + Integer.toString(c1.get(Calendar.DATE)) + "/" + Integer.toString(c1.get(Calendar.MONTH)+1) + "/" + Integer.toString(c1.get(Calendar.YEAR));
            styledDoc.insertString(styledDoc.getLength(), "\n" + fecha + "\n", atributos);
            // Nodos de discrepancia
            String discrepancias = "Discrepancy Nodes:";
            // Each node is prefixed with a newline, so the heading stands alone followed by one
            // node per line; an empty list prints only the heading.
            for(int i=0; i<nodosDiscrepancia.size(); i++)
                discrepancias += "\n" + nodosDiscrepancia.get(i);
            styledDoc.insertString(styledDoc.getLength(), discrepancias + "\n", atributos);
            // Línea
            styledDoc.insertString(styledDoc.getLength(), "========================\n", atributos);
            
            // Lista de CEMs
            styledDoc.insertString(styledDoc.getLength(), "\nList of CEMs\n", atributos);
            styledDoc.insertString(styledDoc.getLength(), "------------------\n", atributos);
            for(int i=0; i < CEMsSistema.size(); i++){
                Diagnosis.CEM cadena = CEMsSistema.get(i);
                // Each CEM becomes one line: its name, a colon, then every candName entry after a
                // space, so name C1 with candidates a and b gives "C1: a b".
                String linea = cadena.name + ":";
                for(int j=0; j < cadena.candName.size(); j++)
                    linea += " " + cadena.candName.get(j);
                styledDoc.insertString(styledDoc.getLength(), linea + "\n", atributos);
            }
            styledDoc.insertString(styledDoc.getLength(), "========================\n", atributos);
            
            // Activación de CPCs
            styledDoc.insertString(styledDoc.getLength(), "\nStarting candidates calculation\n", atributos);
            styledDoc.insertString(styledDoc.getLength(), "------------------------\n", atributos);
            
            // With no instants the report says no PCs were activated and the loop below runs zero
            // times.
            if(instantes.size() < 1) styledDoc.insertString(styledDoc.getLength(), "\nThere are no PCs activated\n", atributos);
            
            for(int i=0; i<instantes.size(); i++) {
                // instantes holds Doubles, so concatenation prints them with Double.toString, for
                // example 2.5 or 10.0.
                styledDoc.insertString(styledDoc.getLength(), "\nInstant: " + instantes.get(i) + "\n", atributos);
                styledDoc.insertString(styledDoc.getLength(), "Activated PC: " + ModelosActivados.get(i) + "\n",  atributos);
                String linea = "Current candidate set:";
                // Presentar la activación con los candidatos
                ArrayList<String[]> activacionActual = candidatos.get(i);
                for(int j=0; j<activacionActual.size(); j++){
                    String candidato = "";
                    String[] elemento = activacionActual.get(j);
                    for(int k=0; k<elemento.length; k++)
                        candidato += elemento[k] + " ";
                    // Each String[] becomes one bracketed group with a space after every element,
                    // so the activation [{"p1"}, {"p2","p3"}] gives "Current candidate set: [ p1 ]
                    // [ p2 p3 ]".
                    linea += " [ " + candidato + "]";
                }
                styledDoc.insertString(styledDoc.getLength(), linea + "\n", atributos);
            }

        } catch (BadLocationException ble) {
            System.err.println("Error while inserting data in the panel");
        }
        
        // Moves the caret back to the start so the report is shown from its header rather than
        // from the last activation.
        this.textoResultadoDX.moveCaretPosition(0);

    }

}

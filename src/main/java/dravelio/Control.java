package dravelio;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.xml.parsers.ParserConfigurationException;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;
import matlabcontrol.MatlabProxyFactory;
import matlabcontrol.MatlabProxyFactoryOptions;

import org.xml.sax.SAXException;

/**
 * 
 * This is the control class that implements the controller part of the
 * model-view-controller pattern.
 */
public class Control implements ActionListener {
    
    ModeloSistema modelo; //instancia de ModeloSistema donde se guarda la información manejada por la aplicación
    Interfaz ventana; //ventana principal de la GUI
    GestorFicheros gestorFicheros;
    GestorBBDD gestorBBDD;
    ConversorModelos moduloCM; //modulo encargado de convertir un modelo CM a ES
    GeneradorExperimentos moduloGE; //modulo encargado de generar el experimento
    GeneradorModelosSimulacion moduloGMS; //modulo encargado de generar los modelos ES
    Diagnosis moduloDX; //modulo encargado de realizar el propio diagnóstico
    
    public Control(){
    
        System.out.println("CONTROL class has been initialized");        
        
        gestorFicheros = new GestorFicheros(); //instancia encargada de gestionar la carga de información de ficheros de texto
        gestorBBDD = new GestorBBDD(); //instancia encargada de gestionar la carga de información desde BBDD
        ventana = new Interfaz(this); //se crea la interfaz sobre la que se muestra todo
        ventana.validate();
        
        //la ventana principal se centra en la pantalla
        Dimension tamanioPantalla = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension tamanioVentana = ventana.getSize();
        if (tamanioVentana.height > tamanioPantalla.height) {
            tamanioVentana.height = tamanioPantalla.height;
        }
        if (tamanioVentana.width > tamanioPantalla.width) {
            tamanioVentana.width = tamanioPantalla.width;
        }
        ventana.setLocation((tamanioPantalla.width - tamanioVentana.width) / 2,
                                (tamanioPantalla.height - tamanioVentana.height) / 2);
        
        ventana.setVisible(true); //se muestra la ventana principal
        
        /*-------- Se inicializan los módulos --------*/
        modelo = new ModeloSistema();
        moduloCM = new ConversorModelos(modelo);
        moduloGE = new GeneradorExperimentos(modelo);
        moduloGMS = new GeneradorModelosSimulacion(modelo);
        moduloDX = new Diagnosis(modelo);
        
    }
     
    public static void main(String args[]) {  

        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {}

        new Control(); //se instancia esta clase
    }
    
    /**
     * Muestra un error en pantalla con el mensaje de texto que recibe como parámetro
     * @param argMensajeError mensaje de error a mostrar. 
     */
    public void muestraError(String argMensajeError) {
        
        JOptionPane.showMessageDialog(ventana, argMensajeError, "Error", JOptionPane.ERROR_MESSAGE);
        
    }
    
    
    /**
     * Muestra una confirmación en pantalla con el mensaje de texto que recibe como parámetro
     * @param argMensajeConfirmacion mensaje para mostrar la confirmación 
     */
    public int muestraConfirm(String argMensajeConfirmacion) {
        
        int isYesOption = JOptionPane.showConfirmDialog(ventana, argMensajeConfirmacion, "Warning", JOptionPane.YES_NO_OPTION);
        
        return isYesOption;
        
    }
    
    /**
     * Implements the actions to be performed after the component (button, menu item, etc.) has been triggered
     * by the user. The implemented actions depend on the source of the event (related to the nature of the graphic   
     * component).
     * @param evento AWT event to be attended 
     */
    @Override
    public void actionPerformed(ActionEvent evento) {
        
        // Commands are matched by prefix and the first matching branch wins. A new command whose
        // text begins with an existing one (for example, anything starting with "Entradas") would
        // be caught by the earlier branch, so distinct prefixes are needed.
        if (evento.getActionCommand().startsWith("Salir")) { //si se ha seleccionado salir
            
            // Ends the whole JVM at once with status 0, closing every window this program opened,
            // help and about windows included.
            System.exit(0); //el programa termina
             
        }
        else if (evento.getActionCommand().startsWith("Entradas")) { //si se ha seleccionado generar el fichero de entradas
                
            System.out.println("'Inputs' File Generation");
            eventoGenerarEntrada();
                
        }
        else if (evento.getActionCommand().startsWith("Fallos")) { //si se ha seleccionado generar el fichero de fallos
                
            System.out.println("'Faults' File Genetarion");            
            eventoGenerarFallos();
        }
        else if (evento.getActionCommand().startsWith("Abrir panel CM")) { //si se ha pulsado el botón para abrir el panel CM
                
            ventana.panelPestanas.setSelectedIndex(0); //se hace visible el panel CM
        
        }
        else if (evento.getActionCommand().startsWith("Abrir panel GE")) { //si se ha pulsado el botón para abrir el panel GE
                
            ventana.panelPestanas.setSelectedIndex(1); //se hace visible el panel GE
        
        }
        else if (evento.getActionCommand().startsWith("Abrir panel GMS")) { //si se ha pulsado el botón para abrir el panel GMS
                
            ventana.panelPestanas.setSelectedIndex(2); //se hace visible el panel GMS
        
        }
        else if (evento.getActionCommand().startsWith("Abrir panel DX")) { //si se ha pulsado el botón para abrir el panel DX
                
            ventana.panelPestanas.setSelectedIndex(3); //se hace visible el panel DX
        
        }
        else if (evento.getActionCommand().startsWith("Contenidos")) { //si se ha pulsado luego se muestra una ventana con información de ayuda
                
            VentanaAyuda v = new VentanaAyuda();
            v.setVisible(true);

        }
        else if (evento.getActionCommand().startsWith("Acerca de")) { //si se ha pulsado en "acerca de" se muestra otra ventana determinada con información adicional
                
            VentanaAcercaDe v = new VentanaAcercaDe();
            v.setVisible(true);
        
        }
        else if (evento.getActionCommand().startsWith("Cargar Modelo CM")) { //si se ha pulsado el botón cargar sistema en la pestaña CM
                
            System.out.println("Load model");
            eventoCargarModeloSistemaCM();
            
        }
        else if (evento.getActionCommand().startsWith("convertir")) { //si se ha pulsado el botón convertir en la pestaña CM
                
            // Each check reads the module stored in this controller's field, which every load for
            // that tab replaces. A failed or cancelled load leaves the new module's flags unset,
            // so the tab's actions stay blocked until a load succeeds.
            if(!moduloCM.ficherosCargados){ //si el modelo Causa-Efecto todavia no se ha cargado, se muestra un error
                
                muestraError("No system loaded");
                
            }
            else {
                
                System.out.println("Convert model into I-O notation");
                eventoConvertirModelo(); //se convierte el modelo
            }
            
        }
        else if (evento.getActionCommand().startsWith("GuardarModES")) { //si se ha pulsado el botón guardar en la pestaña CM            
            
            if(!moduloCM.ficherosCargados){ //si el modelo Causa-Efecto todavia no se ha cargado, se muestra un error                
                
                muestraError("No system loaded");                
            }
            else if (!moduloCM.modeloConvertido){ //si el modelo Causa-Efecto no se ha convertido a ES se muestra un error
                
                muestraError("You must convert the model first");                
            }
            else {
                
                System.out.println("Save model in I-O notation");
                eventoGuardarModelo(); //se guarda el modelo ES
            }
        }
        else if (evento.getActionCommand().startsWith("Cargar Modelo GMS")) { //si se ha pulsado el botón cargar sistema en la pestaña GMS
                
            System.out.println("Load model");
            eventoCargarModeloSistemaGMS();
            
        }
        else if (evento.getActionCommand().startsWith("GenerarSim")) { //si se ha pulsado el botón para la generación de modelos de simulación

            if(!moduloGMS.ficherosCargados){ //si el modelo ES todavía no se ha cargado, se muestra un error
                
                muestraError("No system loaded");                
            }
            else {
                
                System.out.println("Generate Simulation Models");
                // The generated list is stored in the tab's model before saving is allowed. The
                // save branch below only needs the module's flag and that model.
                moduloGMS.modelo.listaModelosSimulacion = eventoGenerarModeloSimulacion();
            }
            
        }
        else if (evento.getActionCommand().startsWith("GuardarModSim")) { //si se ha pulsado el botón guardar en la pestaña GMS
            
            if(!moduloGMS.ficherosCargados){ //si el modelo ES todavía no se ha cargado, se muestra un error
                
                System.out.println("*** 'save' option failure in SMG module");
                muestraError("No system loaded");                
            }       
            else if (!moduloGMS.modelosGenerados){ //si los modelos de simulación todavía no se han generado, se muestra un error
                
                muestraError("You must generate the Simulation Models first");                
            }
            else {
                
                System.out.println("Save Simulation Models");                
                eventoGuardarModeloSimulacion(); //se guardan los modelos de simulación
            }
        }
        else if (evento.getActionCommand().startsWith("Cargar Modelo GE")) {
               
            System.out.println("Load model in EG panel");
            eventoCargarModeloSistemaGE();
            
        }
        else if (evento.getActionCommand().startsWith("GenerarExp")) {
               
            if(!moduloGE.ficherosCargados){
                
                muestraError("No system loaded");
            }
            else {
                
                System.out.println("Generate Experiment");
                eventoGenerarExperimento();
            }
        }
        else if (evento.getActionCommand().startsWith("VerGrafico")) {
               
            if(!moduloGE.ficherosCargados){
                
                muestraError("No system loaded");
            }
            else if(!moduloGE.experimentoGenerado){
                
                muestraError("You must generate an experiment first");
            }
            else {
                
                System.out.println("Display Graph");
                eventoVerGrafico();
            }
        }
        else if (evento.getActionCommand().startsWith("GuardarExp")) {
               
            if(!moduloGE.ficherosCargados){
                
                muestraError("No system loaded");
            }
            else if(!moduloGE.experimentoGenerado){
                
                muestraError("You must generate an experiment first");
            }
            else {
                
                System.out.println("Save experiment results");
                eventoGuardarExperimento();
             }
        }
        else if (evento.getActionCommand().startsWith("Cargar Modelo DX")) {
               
            System.out.println("Load model in DX panel");
            eventoCargarModeloSistemaDX();
            
        }
        else if (evento.getActionCommand().startsWith("Calcular Residuos")) { //si se ha pulsado el botón para el cálculo de residuos

            if(!moduloDX.ficherosCargados){ //si el modelo todavía no se ha cargado, se muestra un error
               
                muestraError("No system loaded");                
            }
            else {
               
                System.out.println("Residual calculation");                
                eventoCalcularResiduos();
            }            
        }
        else if (evento.getActionCommand().startsWith("GraficoDX")) { //si se ha pulsado el botón para una gráfica en la pestaña DX

            if(!moduloDX.ficherosCargados){ //si el modelo no se ha cargado, se muestra un error
                
                muestraError("No system loaded");                
            }
            else if (!moduloDX.residuosCalculados){ //si los residuos todavía no se han cargado, se muestra un error
                
                muestraError("You must calculate the residuals first");                
            }
            else {
                
                System.out.println("Display graph");                
                eventoVerGraficoDX(); //se muestra la gráfica de residuos solicitada
            }            
        }
        else if(evento.getActionCommand().startsWith("Calcular Candidatos")) { //si se ha pulsado el botón para realizar la propia etapa de diagnosis (localizar el fallo)

            if(!moduloDX.ficherosCargados){ //si el modelo no se ha cargado, se muestra un error
                
                muestraError("No system loaded");                
            }
            else if (!moduloDX.residuosCalculados){ //si los residuos todavía no se han cargado, se muestra un error
                
                muestraError("You must calculate the residuals first");                
            }
            else{
                
                System.out.println("Candidate calculation");                
                eventoCalcularCandidatos(); //se calculan los candidatos para el experimento cargado
                
            }
        }
        else if(evento.getActionCommand().startsWith("GuardarDX")) { 

            if(!moduloDX.ficherosCargados){ //si el modelo no se ha cargado, se muestra un error
                
                muestraError("No system loaded");                
            }
            else if (!moduloDX.residuosCalculados){ //si los residuos todavía no se han cargado, se muestra un error
                
                muestraError("You must calculate the residuals and the fault candidates first");                
            }
            else if (!moduloDX.candidatosCalculados){ //si los candidatos todavía no se han cargado, se muestra un error
                
                muestraError("You must calculate the fault candidates first");                
            }
            
            else {
                
                System.out.println("Save diagnosis results");                
                eventoGuardarDiagnosis(); //se guardan los resultados de la diagnosis
                
            }
        }
            
    }
    
    /**
     * Loads into a new model that becomes the controller's current model, so the next action on
     * any tab uses it.
     */
    private void eventoGenerarEntrada(){
        
        // Se generan los ficheros indicados
        modelo = new ModeloSistema(); //se accede a los ficheros para cargar los datos tras la selección en la ventana
        gestorFicheros.cargarVarEntradaSistema(modelo); //se cargan las variables de entrada del modelo que se desea procesar
        generarEntradas(); //se generan las entradas
       
    }
    //metodo que genera las entradas interactivamente
    //devuelve la ruta del fichero de entradas guardado, o null si no se ha guardado
    public String generarEntradas(){
        
        if(modelo.modeloCargadoGeneradorEntradas()){

            ArrayList<double[]> valores = new ArrayList<double[]>();
            boolean ok = true;
                        
            GeneradorFicheroEntradas gfe = new GeneradorFicheroEntradas(ventana); //se genera un modulo del generador de entradas usando como ventana padre la ventana donde se muestra la interfaz principal (ventana)
            
            //Se obtienen las entradas sólo si no se ha cancelado el proceso interactivo en la ventana
            if(gfe.valido==true){
                
                // The simulation time from the first dialog is passed to every per-variable
                // dialog, so all variables are generated over the same time.
                int tsim = gfe.Tsim;                
                //Se generan los valores para cada entrada
                Iterator i = modelo.variablesEntrada.iterator();
                // Stops at the first cancelled variable dialog. Values already collected are then
                // discarded, because ok is false.
                while(i.hasNext()&&ok){
                    
                    String variable = (String) i.next();
                    gfe = new GeneradorFicheroEntradas(ventana, variable, tsim); //se genera un modulo del generador de entradas usando como ventana padre la ventana donde se muestra la interfaz principal (ventana)
                                        
                    if(gfe.valido==true){
                        // Values are added in the iteration order of modelo.variablesEntrada.
                        // Entry k of valores therefore belongs to variable k of the list saved
                        // alongside it.
                        valores.add(gfe.generarValoresEntrada()); //se añade el array de entradas para todos los instantes en un instante de tiempo en una posición de un ArrayList
                    }
                    else ok=false;
                }
            }
            else ok=false;
            
            //Se guarda el fichero de entradas sólo si no se ha cancelado el proceso interactivo en la ventana
            if(ok==true){
      
                FiltroFicheros filtro = new FiltroFicheros("txt"); //se establece el tipo de fichero que se va a manejar y que se va a mostrar en la ventana
                JFileChooser fc = new JFileChooser(); //se crea el selector de ficheros
                
                fc.setDialogTitle("Save Inputs file");
                fc.setFileFilter(filtro);

                int respuesta = fc.showSaveDialog(fc); //se muestra un ventana de diálogo y se guarda la elección del usuario
                if(respuesta == fc.APPROVE_OPTION){ //si el usuario ha seleccionado un fichero y ha pulsado en abrir

                    boolean escribir = false; //variable para establecer la elección del usuario con respecto a la escritura en un fichero
                    if(fc.getSelectedFile().exists()){ //si ya existe un fichero con el nombre seleccionado se pregunta al usuario si quiere sobreescribirlo
                        
                        // muestraConfirm returns YES_OPTION only for "Yes". "No" and closing the dialog
                        // both leave escribir false, so nothing is written.
                        if(muestraConfirm("The file already exists, ¿do you want to overwrite it?")==JOptionPane.YES_OPTION){ //si la elección del usuario es "Sí"
                            
                            escribir=true;
                        }
                    }
                    else escribir=true;

                    if(escribir==true){ //si se ha iniciado la escritura en el fichero                                                                  
                        
                        String nomFichero = fc.getSelectedFile().getAbsolutePath(); //se guarda el nombre seleccionado por el usuario                          
                        // The check is case sensitive. "datos" becomes "datos.txt", while
                        // "datos.TXT" becomes "datos.TXT.txt".
                        if (!nomFichero.endsWith(".txt")) nomFichero = nomFichero + ".txt"; //si la extensión por defecto no es la correcta se aplica .txt                                                         
                        
                        gestorFicheros.guardarFicheroEntradas(modelo.variablesEntrada, valores, nomFichero ); //se guardan los datos en el fichero seleccionado

                        // The returned path lets a caller reload the file just written, as the GE
                        // manual load does.
                        return nomFichero;

                    }                    
                }
            }
        }
        else {
            
            muestraError("Input data has not been loaded correctly. Please, try again.");
        }
        
        return null;
    }
    
    /**
     * Parameters are loaded into a fresh model before generarFallos runs, because generarFallos
     * checks that same model object.
     */
    private void eventoGenerarFallos(){
        
        modelo = new ModeloSistema(); //se accede a los ficheros para cargar los datos tras la selección en la ventana
        gestorFicheros.cargarParametros(modelo); //se cargan los parámetros del modelo que se desea procesar
        generarFallos(); //se generan los fallos
    }

    //metodo que genera los fallos interactivamente
    //devuelve la ruta del fichero generado
    public String generarFallos(){
        if(modelo.modeloCargadoGeneradorFallos()){
            
            //Se seleccionan los parámetros
            DialogoParametros dp = new DialogoParametros(ventana, modelo);
            
            //Se recogen los índices de los parámetros seleccionados
            GeneradorFicheroFallos gff;            
            // Holds positions in dp.jcb, not parameter names. Null checkboxes are skipped, but the
            // positions of later boxes are kept.
            ArrayList<Integer> indices = new ArrayList();
            // When the parameter dialog is cancelled the list stays empty, and the fault generator
            // below still runs with no selected parameters.
            if(dp.valido){
                
                for(int i = 0; i<dp.jcb.length; i++){
                    
                    if(dp.jcb[i]!=null){                        
                        if(dp.jcb[i].isSelected()) {
                            indices.add(i);
                            System.out.println("*** Parameter selected: "+dp.jcb[i].getText());
                        }
                    }
                }
            }

            gff = new GeneradorFicheroFallos(ventana, indices, modelo);
            ArrayList<Fallo> fallos = gff.generarFallos();

            // A null or empty fault list skips the file dialog entirely, and the method returns
            // null.
            if(fallos!=null && !fallos.isEmpty()){
      
                FiltroFicheros filtro = new FiltroFicheros("txt"); //se establece el tipo de fichero que se va a manejar y que se va a mostrar en la ventana
                JFileChooser fc = new JFileChooser(); //se crea el selector de ficheros
                
                fc.setDialogTitle("Save failures file");
                fc.setFileFilter(filtro);
                
                int respuesta = fc.showSaveDialog(fc); //se muestra un ventana de diálogo y se guarda la elección del usuario
                if(respuesta == fc.APPROVE_OPTION){ //si el usuario ha seleccionado un fichero y ha pulsado en abrir
                    
                    boolean escribir = false; //variable para establecer la elección del usuario con respecto a la escritura en un fichero
                    if(fc.getSelectedFile().exists()){ //si ya existe un fichero con el nombre seleccionado se pregunta al usuario si quiere sobreescribirlo
                        
                        if(muestraConfirm("The file already exists, ¿do you want to overwrite it?")==JOptionPane.YES_OPTION){ //si la elección del usuario es "Sí"
                            
                            escribir=true;
                        }
                    }
                    else escribir=true;

                    if(escribir==true){ //si se ha iniciado la escritura en el fichero                              
                                                     
                        String nomFichero = fc.getSelectedFile().getAbsolutePath(); //se guarda el nombre seleccionado por el usuario 
                        if (!nomFichero.endsWith(".txt")) nomFichero = nomFichero + ".txt"; //si la extensión por defecto no es la correcta se aplica .txt 
                        
                        gestorFicheros.guardarFicheroFallos(fallos, nomFichero ); //se guardan los datos en el fichero seleccionado

                        return nomFichero;
                    }
                }
            }
        }
        else {
            
            muestraError("Input data has not been loaded correctly. Please, try again.");
        }
        return null;
    }
    
    //metodo que se calcula cuando se presiona el boton "cargar modelo" del panel CM
    private void eventoCargarModeloSistemaCM(){
                        
        // Se cargan los ficheros indicados
        modelo = new ModeloSistema(); //se accede a los ficheros para cargar los datos tras la selección en la ventana
        // The new converter holds this new model. The other tabs' modules keep the models they
        // were built with.
        moduloCM = new ConversorModelos(modelo); //se crea una instancia de ConversorModelos con el modelo como parámetro
        
        //Se muestra un panel para que el usuario seleccione el modo de carga
        Object selectedValue = panelSeleccionCarga(); //selectedValue = "Path File" o "Manual Selection"
        
        // A closed selection dialog returns null, so neither branch runs. The completeness check
        // below then fails and shows the error.
        if(selectedValue!=null && selectedValue.toString().compareTo("Path File")==0){ //rellena las listas de ficheros a partir de un fichero cargado por el usuario en modo "File Path"

            gestorFicheros.cargarDatosCM(modelo);
        }
        else if(selectedValue!=null && selectedValue.toString().compareTo("Manual Selection")==0){ //rellena las listas de ficheros a través del modo de selección manual

            gestorFicheros.cargarEcuacionesSistema(modelo); //se cargan las ecuaciones del modelo que se desea procesar
            gestorFicheros.cargarVarEntradaSistema(modelo); //se cargan las variables de entrada del modelo que se desea procesar            
        }

        // Only a complete load marks the files as loaded. Conversion and saving stay blocked
        // otherwise.
        if(modelo.modeloCargadoModuloCM()){
            
            moduloCM.setFicherosCargados(); //se indica que ya se han cargado todos los ficheros necesarios para proceder    
            ventana.imprimeModeloPanelCM(modelo); //se muestra el modelo cargado en la pestaña CM  
        }
        else {
            muestraError("Input data has not been loaded correctly. Please, try again.");
        }
        
    }
    
    private void eventoConvertirModelo(){
                        
        // The converted equations are shown, stored in the tab's model for saving, and only then
        // flagged as converted.
        ArrayList<String> r = moduloCM.convertirModelo(); //se solicitan las ecuaciones del modelo en ES convertido desde CM        
        ventana.imprimeModESPanelCM(r); //se muestra el modelo ES en la pestaña CM 
        moduloCM.modelo.setModeloES(r);

        moduloCM.setModeloConvertido(); //se indica que el modelo ES ya se ha generado
        
    }

    private void eventoGuardarModelo(){
        
        FiltroFicheros filtro = new FiltroFicheros("txt"); //se establece el tipo de fichero que se va a manejar y que se va a mostrar en la ventana
        JFileChooser fc = new JFileChooser(); //se crea el selector de ficheros
        
        fc.setFileFilter(filtro);
        
        int respuesta = fc.showSaveDialog(fc); //se muestra un ventana de diálogo y se guarda la elección del usuario
        if(respuesta == fc.APPROVE_OPTION){ //si el usuario ha seleccionado un fichero y ha pulsado en abrir
            
            boolean escribir = false; //variable para establecer la elección del usuario con respecto a la escritura en un fichero
            if(fc.getSelectedFile().exists()){ //si ya existe un fichero con el nombre seleccionado se pregunta al usuario si quiere sobreescribirlo
                
                if(muestraConfirm("The file already exists, ¿do you want to overwrite it?")==JOptionPane.YES_OPTION){ //si la elección del usuario es "Sí"
                    
                    escribir=true;
                }
            }
            else escribir=true;
            
            if(escribir==true){ //si se ha iniciado la escritura en el fichero                              
                
                String nomFichero = fc.getSelectedFile().getAbsolutePath(); //se guarda el nombre seleccionado por el usuario      
                if (!nomFichero.endsWith(".txt")) nomFichero = nomFichero + ".txt"; //si la extensión por defecto no es la correcta se aplica .txt 
                
                gestorFicheros.guardarModeloConvertido(moduloCM.modelo, nomFichero); //se guarda el modelo    
                
            }
        }
        
    }

    
    /**
     * Loads everything an experiment needs. In manual mode the order matters: input variables and
     * parameters must be in the model before the interactive input and fault generators run,
     * because both check the current model.
     */
    private void eventoCargarModeloSistemaGE(){
        
        // Se cargan los ficheros indicados
        modelo = new ModeloSistema(); //se accede a los ficheros para cargar los datos tras la selección en la ventana
        moduloGE = new GeneradorExperimentos(modelo); //se crea una instancia de GeneradorExperimentos con el modelo como parámetro
        
        //Se muestra un panel para que el usuario seleccione el modo de carga
        Object selectedValue = panelSeleccionCarga(); //selectedValue = "Path File" o "Manual Selection"
        
        if(selectedValue!=null && selectedValue.toString().compareTo("Path File")==0){ //rellena las listas de ficheros a partir de un fichero cargado por el usuario en modo "File Path"
            
            // In "Path File" mode one file supplies both the model data and the experiment data
            // for moduloGE.
            gestorFicheros.cargarDatosGE(modelo, moduloGE);
        }
        else if(selectedValue!=null && selectedValue.toString().compareTo("Manual Selection")==0){ //rellena las listas de ficheros a través del modo de selección manual
            
            gestorFicheros.cargarEcuacionesSistema(modelo); //se cargan las ecuaciones del modelo que se desea procesar
            gestorFicheros.cargarVarEntradaSistema(modelo); //se cargan las variables de entrada del modelo que se desea procesar
            
            // selectedValue is reused for each of the following dialogs. Each branch only reacts
            // to the exact label of its own dialog.
            selectedValue = panelSeleccionConfiguracion(); //leer configuración
            if(selectedValue!=null && selectedValue.toString().compareTo("Load from Existing File")==0){ 
               
                gestorFicheros.cargarConfiguracionExperimento(moduloGE); //se cargan los parámetros de configuración del experimento
            }
            else if(selectedValue!=null && selectedValue.toString().compareTo("Introduce interactively")==0){
                //se inicia el formulario igual que como se hace al generar
                FormularioConfiguracion fc = new FormularioConfiguracion(ventana, true, moduloGE); 
                
                // Saving is offered only when the form actually produced a configuration.
                // Cancelling the form skips the question.
                if(moduloGE.configExpCargada()){  

                    Object[] posiblesValores = {"Yes","No"};
                    int seleccion = JOptionPane.showOptionDialog(ventana, 
                        "¿Do you wanto to save the experiment configuration?", "Select an option", 
                        JOptionPane.YES_NO_CANCEL_OPTION, 
                        JOptionPane.QUESTION_MESSAGE,
                        null, //do not use a custom Icon
                        posiblesValores,  //the titles of buttons
                        posiblesValores[0]); //default button title

                    // showOptionDialog returns the chosen button's index, or CLOSED_OPTION when the
                    // dialog is closed. "Yes" is index 0, YES_OPTION, so the test passes only for "Yes".
                    if(seleccion==JOptionPane.YES_OPTION) { //SI SE QUIERE GUARDAR
                        
                        //se muestra una selección de ficheros para guardar el fichero en la ruta seleccionada por el usuario
                        guardarConfiguracion();
                    }
                }   
            }
            
            // Must come before the fault step, since generarFallos requires the parameters in this
            // same model.
            gestorFicheros.cargarParametros(modelo); //se cargan los parámetros del modelo que se desea procesar
            
            selectedValue = panelSeleccionCargaEntradas(); //leer entradas
            if(selectedValue!=null && selectedValue.toString().compareTo("Load from Existing File")==0){ 
                
                gestorFicheros.cargarValoresEntrada(moduloGE);
            }
            else if(selectedValue!=null && selectedValue.toString().compareTo("Create new File interactively")==0){  
                
                    // generarEntradas works on the controller's current model, which is the one
                    // created at the start of this method. It returns null when cancelled, and
                    // then no input values are loaded.
                    String ruta = generarEntradas(); //se generan las entradas
                    if(ruta!=null) {
                        gestorFicheros.cargarValoresEntrada(moduloGE, ruta); //se cargan las entradas desde la ruta del fichero generado
                    }
                    
            }
            //leer condiciones iniciales 
            gestorFicheros.cargarCondicionesIniciales(moduloGE);
                        
            selectedValue = panelSeleccionCargaFallos(); //leer fallos
            if(selectedValue!=null && selectedValue.toString().compareTo("Load from Existing File")==0){ 
                
                gestorFicheros.cargarFallos(moduloGE);
            }
            else if(selectedValue!=null && selectedValue.toString().compareTo("Create new File interactively")==0){    
                
                    // generarFallos returns null when cancelled or when no faults were produced.
                    // Faults are only loaded from a file that was actually written.
                    String ruta = generarFallos(); //se generan los fallos
                    if(ruta!=null) {                        
                        gestorFicheros.cargarFallos(moduloGE, ruta); //se cargan los fallos en MODO EXISTENTE desde la ruta del fichero generado
                    }
            }
        
        }
        
        // Both the model and the experiment generator must report a complete load before
        // generating is allowed.
        if(modelo.modeloCargadoModuloGE() && moduloGE.modeloCargadoModuloGE()){
            
            moduloGE.setFicherosCargados(); //se indica que ya se han cargado todos los ficheros necesarios para proceder    
            ventana.imprimeModeloPanelGE(modelo); //se muestra el modelo cargado en la pestaña GE               
        }
        else {
            muestraError("Unable to load input data correctly. Please, try again.");
        }
        
    }
    
    //selector de archivos para guardar la configuracion generada en el panel generar config
    public void guardarConfiguracion(){

        FiltroFicheros filtro = new FiltroFicheros("config"); //se establece el tipo de fichero que se va a manejar y que se va a mostrar en la ventana
        JFileChooser fc = new JFileChooser(); //se crea el selector de ficheros

        fc.setDialogTitle("Save experiment configuration");
        fc.setFileFilter(filtro);

        int respuesta = fc.showSaveDialog(fc); //se muestra un ventana de diálogo y se guarda la elección del usuario
        if(respuesta == fc.APPROVE_OPTION){ //si el usuario ha seleccionado un fichero y ha pulsado en abrir

            boolean escribir = false; //variable para establecer la elección del usuario con respecto a la escritura en un fichero
            if(fc.getSelectedFile().exists()){ //si ya existe un fichero con el nombre seleccionado se pregunta al usuario si quiere sobreescribirlo

                if(muestraConfirm("The file already exists, ¿do you want to overwrite it?")==JOptionPane.YES_OPTION){ //si la elección del usuario es "Sí"

                    escribir=true;
                }
            }
            else escribir=true;

            if(escribir==true){ //si se ha iniciado la escritura en el fichero                                                                  

                String nomFichero = fc.getSelectedFile().getAbsolutePath(); //se guarda el nombre seleccionado por el usuario                          
                if (!nomFichero.endsWith(".config")) nomFichero = nomFichero + ".config"; //si la extensión por defecto no es la correcta se aplica .config                                                         

                gestorFicheros.guardarConfiguracionExperimento(moduloGE, nomFichero); //se guardan los datos en el fichero seleccionado
            }                    
        }
    }
    
    private void eventoGenerarExperimento(){

        //preparar sistema
        moduloGE.modelo.prepararSistema(); //el modelo cargado en la pestaña GE
        //generar funcion instante
        ArrayList<String> variablesComputo = moduloGE.generarFuncionInstante();
        
        //listado de variables a calcular 
        String[] vars = variablesComputo.toArray(new String[0]);
        
        //ejecutar experimento en matlab
        try {
            ventana.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); //cambiamos el cursor
            
            moduloGE.ejecutarExperimento(vars); //ejecutamos experimento
           
            ventana.setCursor(Cursor.getDefaultCursor()); //cambiamos el cursor
            
            // Reached only when the run returns normally. A Matlab connection or invocation
            // failure is logged and shown, and leaves the experiment flag unset.
            moduloGE.setExperimentoGenerado();
            ventana.imprimeTablaExperimento(moduloGE.modeloTabla);
        
        } catch (MatlabConnectionException | MatlabInvocationException ex) {
            Logger.getLogger(Control.class.getName()).log(Level.SEVERE, null, ex);
            ventana.setCursor(Cursor.getDefaultCursor()); //cambiamos el cursor
            muestraError("Unable to run the experiment in Matlab. Please, try again.");
        }  
     
    }
    
    /**
     * Draws the variables ticked in the dialog. Several names go to the list overload and a single
     * name to the one-name overload. With none ticked, or the dialog cancelled, nothing is drawn.
     */
    private void eventoVerGrafico(){
        
        DialogoVariablesGrafico dvg = new DialogoVariablesGrafico(ventana, moduloGE);
        ArrayList<String> variables = new ArrayList<String>();
                
        if(dvg.valido){
            
            System.out.println("***** Variables selected *****");
            for(int i = 0; i<dvg.jcb.length; i++){
                
                if(dvg.jcb[i]!=null){
                    
                    if(dvg.jcb[i].isSelected()) {
                        
                        variables.add(dvg.jcb[i].getText()); //se cargan los nombres de las variables seleccionadas en pantalla
                        System.out.println(dvg.jcb[i].getText());
                    }
                }
            }
            
            // Exactly one selected variable takes the single-name overload below.
            if(variables.size()>1){
                
                moduloGE.mostrarGrafico(variables);
            }
            else {
                System.out.println(variables.size());
                if(!variables.isEmpty()) { //sin variables seleccionadas no hay nada que dibujar
                    moduloGE.mostrarGrafico(variables.get(0));
                }
            
            }
            
        }
        
    }
    
    /**
     * Saves results either to a text file or to a database. A closed selection dialog does
     * nothing.
     */
    private void eventoGuardarExperimento(){
        
        Object selectedValue = panelSeleccionGuardarExperimento();
            
        if(selectedValue!=null && selectedValue.toString().compareTo("Save in Text File")==0){ //se guardan los resultados en un fichero de texto

            FiltroFicheros filtro = new FiltroFicheros("txt"); //se establece el tipo de fichero que se va a manejar y que se va a mostrar en la ventana
            JFileChooser fc = new JFileChooser(); //se crea el selector de ficheros

            fc.setFileFilter(filtro);

            int respuesta = fc.showSaveDialog(fc); //se muestra un ventana de diálogo y se guarda la elección del usuario
            if(respuesta == fc.APPROVE_OPTION){ //si el usuario ha seleccionado un fichero y ha pulsado en abrir

                boolean escribir = false; //variable para establecer la elección del usuario con respecto a la escritura en un fichero
                if(fc.getSelectedFile().exists()){ //si ya existe un fichero con el nombre seleccionado se pregunta al usuario si quiere sobreescribirlo

                    if(muestraConfirm("The file already exists, ¿do you want to overwrite it?")==JOptionPane.YES_OPTION){ //si la elección del usuario es "Sí"

                        escribir=true;
                    }
                }
                else escribir=true;

                if(escribir==true){ //si se ha iniciado la escritura en el fichero                              

                    String nomFichero = fc.getSelectedFile().getAbsolutePath(); //se guarda el nombre seleccionado por el usuario      
                    if (!nomFichero.endsWith(".txt")) nomFichero = nomFichero + ".txt"; //si la extensión por defecto no es la correcta se carga la correcta

                    gestorFicheros.guardarResultadoExperimento(moduloGE, nomFichero); //se guardan los resultados del experimento    

                }
            }
        }
        else if(selectedValue!=null && selectedValue.toString().compareTo("Save in Database")==0){ //se guardan los resultados en la base de datos
           
            FormularioAccesoBBDD fa = new FormularioAccesoBBDD(ventana, true);
            // The database write needs both the access form and the description form to be
            // confirmed. Cancelling either one writes nothing.
            if(fa.valido) {
                
                FormularioGuardarExpBBDD fg = new FormularioGuardarExpBBDD(ventana, true);
                if(fg.valido){
                    
                    // The wait cursor is shown only while the database write runs.
                    ventana.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    
                    gestorBBDD.guardarExperimento(moduloGE, ventana, fg.getDescripcion(), fg.getNombreSistema(), fa.getNombreBBDD(), fa.getUsuario(), fa.getPassword());
                    
                    ventana.setCursor(Cursor.getDefaultCursor());
                }
                
            }      
            
        }
        
    }
    
    private void eventoCargarModeloSistemaGMS(){
                        
        modelo = new ModeloSistema(); //se accede a los ficheros para cargar los datos tras la selección en la ventana
        // The new generator holds this new model. Generation and saving below use the controller's
        // current model.
        moduloGMS = new GeneradorModelosSimulacion(modelo); 
        
        
        //Se muestra un panel para que el usuario seleccione el modo de carga
        Object selectedValue = panelSeleccionCarga(); //selectedValue = "Path File" o "Manual Selection"
        
        if(selectedValue!=null && selectedValue.toString().compareTo("Path File")==0){ //rellena las listas de ficheros a partir de un fichero cargado por el usuario en modo "File Path"
            
            gestorFicheros.cargarDatosGMS(modelo); //se cargan los ficheros indicados            
        }
        else if(selectedValue!=null && selectedValue.toString().compareTo("Manual Selection")==0){ //rellena las listas de ficheros a través del modo de selección manual
            
            gestorFicheros.cargarEcuacionesSistema(modelo); //se cargan las ecuaciones del modelo que se desea procesar 
            gestorFicheros.cargarVarEntradaSistema(modelo); //se cargan las variables de entrada del modelo que se desea procesar 
            // Manual mode additionally needs the CPC elements, which are printed in their own
            // panel below.
            gestorFicheros.cargarModeloCPC(modelo); //se cargan los elementos CPC del modelo que se desea procesar 
        }
                
        if(modelo.modeloCargadoModuloGMS()){
            
            moduloGMS.setFicherosCargados(); //se indica que ya se han cargado todos los ficheros necesarios para proceder
            ventana.imprimeModeloPanelGMS(modelo);    
            ventana.imprimeCPCPanelGMS(modelo);  
        }
        else {
            muestraError("Unable to load input data correctly. Please, try again.");
        }
        
    }
        
    /**
     * Returns the textual list of generated simulation models. The caller stores it in the model
     * loaded in this tab.
     */
    private ArrayList<String> eventoGenerarModeloSimulacion(){

        ModeloSistema modelo = moduloGMS.modelo; //el modelo cargado en la pestaña GMS

        //preparar sistema
        modelo.prepararSistema();   
        
        //en esta copia se realiza el proceso de generacion de los M.S.
        ArrayList<MEM> modelosSimulacion = new ArrayList<MEM>();
        
        //clonacion de Modelos simples para preparar objetos de simulacion con apuntadores diferentes
        for(int i=0; i<modelo.modelos.size(); i++){
            // The generator works on clones, so generating simulation models leaves modelo.modelos
            // unchanged.
            modelosSimulacion.add(modelo.modelos.get(i).clonar());              
        }
        
        //generar lista modelos simulacion copia de modelos simples
        ArrayList<String> lista = moduloGMS.generarModelosSimulacion(modelosSimulacion); //se generan inicialmente los modelos de simulación
        ventana.imprimeModSimPanelGMS(lista); //se muestra el modelo en la pestaña GMS
        // The flag is set only after the models have been printed, which is what enables saving.
        moduloGMS.setModelosGenerados();
        
        return lista;

    }
    
    /**
     * Saves from the tab's model, including the list stored when the models were generated.
     */
    private void eventoGuardarModeloSimulacion(){
        
        gestorFicheros.guardarModelosSimulacion(moduloGMS.modelo);
        
    }
    
    /**
     * Loads the simulation models and a separate experiment generator holding configuration,
     * initial conditions, faults and experiment results. The diagnosis module receives that
     * generator only when both completeness checks pass.
     */
    private void eventoCargarModeloSistemaDX(){
               
        // Se cargan los ficheros indicados
        modelo = new ModeloSistema(); //se accede a los ficheros para cargar los datos tras la selección en la ventana
        moduloDX = new Diagnosis(modelo);
        
        GeneradorExperimentos moduloAuxGE = new GeneradorExperimentos(modelo); //se crea una instancia auxiliar de GeneradorExperimentos
        
        //Se muestra un panel para que el usuario seleccione el modo de carga
        Object selectedValue = panelSeleccionCarga(); //selectedValue = "Path File" o "Manual Selection"
        
        // In "Path File" mode one file fills both the model and the auxiliary experiment
        // generator.
        if(selectedValue!=null && selectedValue.toString().compareTo("Path File")==0){ //rellena las listas de ficheros a partir de un fichero cargado por el usuario en modo "File Path"
            
            gestorFicheros.cargarDatosDX(modelo, moduloAuxGE);
        }
        else if(selectedValue!=null && selectedValue.toString().compareTo("Manual Selection")==0){ //rellena las listas de ficheros a través del modo de selección manual
                        
            gestorFicheros.cargarVarEntradaSistema(modelo); //se cargan las variables de entrada del modelo que se desea procesar    
            gestorFicheros.cargarModSim(modelo); //se cargan los ficheros con los modelos de simulación generados
            gestorFicheros.cargarConfiguracionExperimento(moduloAuxGE); //se carga el fichero de configuración del experimento cargado actualmente
            gestorFicheros.cargarParametros(modelo); //se cargan los parámetros de modelo que se desea procesar
            gestorFicheros.cargarCondicionesIniciales(moduloAuxGE); //se cargan las condiciones iniciales del experimento
            gestorFicheros.cargarModeloCPC(modelo); //se cargan los elementos CPC del modelo que se desea procesar
            gestorFicheros.cargarFallos(moduloAuxGE);  //se cargan los fallos que pudieran existir

            // Any answer other than "Load from Text File" opens the database form, including a
            // closed selection dialog.
            selectedValue = panelSeleccionCargarExperimento(); //leer experimento
            if(selectedValue!=null && selectedValue.toString().compareTo("Load from Text File")==0){ //se carga el experimento desde un fichero de texto
              
                gestorFicheros.cargarExperimento(moduloAuxGE);
            }
            else {
                
                FormularioAccesoBBDD f = new FormularioAccesoBBDD(ventana, true);          
                if(f.valido){
                       
                    gestorBBDD.cargarExperimento(moduloAuxGE, ventana, f.getNombreBBDD(), f.getUsuario(), f.getPassword());
                }                                
            }
        }
                    
        // When either check fails, the diagnosis flags stay unset and no error is shown. The
        // discrepancy list below is filled in either case.
        if(modelo.modeloCargadoModuloDX() && moduloAuxGE.modeloCargadoModuloDX()){
            
            moduloDX.setFicherosCargados(); //se indica que ya se han cargado todos los ficheros necesarios para proceder
            moduloDX.setModuloAuxiliarGE(moduloAuxGE); //se establece el objeto auxiliar de GeneradorExperimento
            ventana.imprimeModeloPanelDX(modelo);   
            ventana.imprimeTablaExpDX(moduloAuxGE.modeloTabla);
        }  
        
        //rellenar panel selector del formulario   
        //rellena la lista de discrepancias
        ArrayList<String> listaCEMs = new ArrayList<String>();
        // Builds one discrepancy entry per distinct chain, in listaModSim order. Models without
        // discrepancy nodes are skipped, and only the first node of a model is used.
        for(int i=0; i<modelo.listaModSim.size(); i++){

            String nombreModelo = modelo.listaModSim.get(i).nombreModelo; //obtenemos el id del modelo

            // Patrón para la extracción de datos
            Pattern patron = Pattern.compile("Modelo \\d+\\((.+)\\)" );                    
            // nombreModelo es el String donde buscar
            Matcher matcher = patron.matcher(nombreModelo);
            // Every model name must match the pattern. Otherwise group(1) throws
            // IllegalStateException, because no match was found.
            matcher.find();
            String cem = matcher.group(1);

            if(modelo.listaModSim.get(i).nodoDiscrepancia.size()>0){  

                // Removes every "_2" and "mes" in the node name and appends the model name. For
                // example, "mesT1_2" in "Modelo 4(Cadena 1)" becomes "T1(Modelo 4(Cadena 1))".
                String nodo = modelo.listaModSim.get(i).nodoDiscrepancia.get(0).nombre.replace("_2", "").replace("mes", "")+"("+nombreModelo+")"; //obtenemos el nombre limpio

                // The first model seen for a chain decides its node. Later models of the same
                // chain add nothing.
                if(!listaCEMs.contains(cem)){ //si no existe la misma discrepancia

                    listaCEMs.add(cem);
                    moduloDX.nodosDiscrepancia.add(nodo); //se añade el nombre del nodo de la discrepancia del modelo visitado 
                    
                }
            }
        }

    }
    
    //calcularResiduos
    private void eventoCalcularResiduos(){ 
        
        ModeloSistema modelo = moduloDX.modelo; //el modelo cargado en la pestaña DX
        // Closing the dialog returns before anything runs, so the residuals flag is not set.
        Object selectedValue = panelSeleccionModoResiduos();
        if(selectedValue==null) return;
        
        // Labels are compared exactly because "Differences" is a prefix of "Differences Absolute
        // Values". A prefix test would send both to the first branch.
        if(selectedValue.toString().compareTo("Differences")==0){ //se establece el modo de cálculo de los residuos
            
            // The English labels map to the mode names Diagnosis receives: "Differences" to
            // "Diferencia", "Differences Absolute Values" to "Valor absoluto", and "Euclidean
            // Distances" to "Distancia euclídea".
            moduloDX.setModoCalculoResiduos("Diferencia");                
        }
        else if(selectedValue!=null && selectedValue.toString().compareTo("Differences Absolute Values")==0){
            
            moduloDX.setModoCalculoResiduos("Valor absoluto");
        }
        else if(selectedValue!=null && selectedValue.toString().compareTo("Euclidean Distances")==0){
            
            moduloDX.setModoCalculoResiduos("Distancia euclídea");
        }
        
        //ejecutar modelos de simulacion en matlab
        ventana.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); //cambiamos el cursor
        boolean simulados = false; //si todos los modelos se han simulado
        
        try {
            // A single hidden Matlab session is opened for all simulation models instead of one
            // per model.
            MatlabProxyFactoryOptions options = new MatlabProxyFactoryOptions.Builder().setHidden(true).build();
            MatlabProxyFactory factory = new MatlabProxyFactory(options);
            MatlabProxy proxy = factory.getProxy();
            
            try {
                for(int i=0; i<modelo.listaModSim.size(); i++){

                    // Each model's main function file is generated just before that model is run
                    // in the session.
                    moduloDX.generarFuncionSimulacion(modelo.listaModSim.get(i), modelo); //generamos el fichero principal para cada modelo de simulación
                    // Flushes pending console output before the Matlab call, so messages appear in
                    // order.
                    System.out.flush();
                    moduloDX.ejecutarSimulacion(proxy, modelo.listaModSim.get(i), modelo);  //ejecutamos la simulación del modelo
                    // Clears the workspace between models, so variables left by one simulation are
                    // not seen by the next.
                    proxy.eval("clear");
                }
                simulados = true;
            } finally {
                // The session is closed and then disconnected once every model has run, or after
                // a failed call.
                proxy.exit();
                proxy.disconnect();
            }
        } catch (MatlabConnectionException ex) {
            Logger.getLogger(Control.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (MatlabInvocationException ex) {
            Logger.getLogger(Control.class.getName()).log(Level.SEVERE, null, ex);
        }
         
        //construir tabla de residuos a partir de la tabla del sistema
        ventana.setCursor(Cursor.getDefaultCursor()); //cambiamos el cursor
        // After a Matlab failure no residual table is built and the residuals flag is not set.
        if(!simulados){
            muestraError("Unable to run the simulation models in Matlab. Please, try again.");
            return;
        }
        moduloDX.construirTablaResiduos(modelo.listaModSim);
        ventana.imprimeTablaResiduos(moduloDX.modeloTabla);
        moduloDX.setResiduosCalculados();
        
    }

    /**
     * Offers one entry per simulation model, labelled "first discrepancy node (model name)", for
     * example "mesT1_2 (Modelo 4(Cadena 1))". The chosen label is passed unchanged to verGrafico.
     */
    private void eventoVerGraficoDX(){
        
        ModeloSistema modelo = moduloDX.modelo; //el modelo cargado en la pestaña DX
        ArrayList<ModeloSimulacion> listaModelos = modelo.listaModSim;            
        ArrayList<Variable> nodosDisc = new ArrayList<Variable>();
        ArrayList<String> modelos = new ArrayList<String>();

        //rellena el array de discrepancias
        for(int i=0; i<listaModelos.size(); i++){

            // Every model must have at least one discrepancy node, since the first one is read
            // without a size check.
            nodosDisc.add(listaModelos.get(i).nodoDiscrepancia.get(0));
            modelos.add(listaModelos.get(i).nombreModelo);  
        }

        // The list must not be empty, because posiblesValores[0] is used as the default selection.
        Object [] posiblesValores = new Object [nodosDisc.size()];
        for(int i=0; i<posiblesValores.length; i++){

            posiblesValores[i] = nodosDisc.get(i).nombre+" ("+modelos.get(i)+")";
        }

        Object selectedValue = JOptionPane.showInputDialog(ventana, 
            "Select discrepance node to display its graph", "Warning", 
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]); 
        
        if(selectedValue!=null) {
            System.out.println(selectedValue);
            moduloDX.verGrafico(selectedValue.toString()); //se dibuja el gráfico para la discrepancia seleccionada en pantalla por el usuario            
        }
    }
    
    /**
     * Finds fault candidates in one of two ways. One is a Z-test through LogicaDecision. The other
     * activates each discrepancy node once, at the first instant its residual exceeds its
     * threshold. Closing either selection dialog returns before anything changes.
     */
    public void eventoCalcularCandidatos(){
       
        ModeloSistema modelo = moduloDX.modelo; //el modelo cargado en la pestaña DX
        Object tipoCand = panelSeleccionTipoCand();
        if(tipoCand==null) return; 
        // A non-null answer is always one of the two labels, so the candidate type is always
        // updated here.
        if(tipoCand.toString().startsWith("Components")||tipoCand.toString().startsWith("Equations")) moduloDX.tipoCandidatos = tipoCand.toString();

        //cargar el sistema desde CEMXML y generar componentes CEM       
        try {
            // Read and parse errors are only logged. The method carries on with whatever chain
            // data the diagnosis module already holds.
            gestorFicheros.cargarSistemaXML(ventana, moduloDX);
        } catch (ParserConfigurationException ex) {
            Logger.getLogger(Control.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SAXException ex) {
            Logger.getLogger(Control.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(Control.class.getName()).log(Level.SEVERE, null, ex);
        }

        //panel de seleccion de modo de obtencion de genercacion de candidatos
        double [] umbrales = new double[moduloDX.nodosDiscrepancia.size()]; //array umbrales para cada nodo
        boolean variosUmbrales = false;        
        
        //elegir umbral        
        Object selectedValue = panelSeleccionUmbral();
        if(selectedValue==null) return;

        // Cancelling the threshold dialog, or a threshold that is not a number, returns before
        // anything is calculated.
        if(selectedValue.toString().startsWith("Insert threshold")){ //se ha seleccionado introducir un umbral para cada nodo de discrepancia
            
            variosUmbrales = true;
            DialogoUmbrales du = new DialogoUmbrales(ventana, moduloDX.nodosDiscrepancia); //se muestra el diálogo para introducir los umbrales usando como ventana padre la ventana principal
            if(du.valido){

                for(int i = 0; i<du.jtf.length; i++){

                    if(du.jtf[i]!=null){ //si existe el campo del umbral              

                        try {
                            umbrales[i] = Double.parseDouble(du.jtf[i].getText()); //se almacenan los umbrales de cada discrepancia
                        } catch (NumberFormatException ex) {
                            muestraError("The threshold for "+du.jl[i].getText()+" is not a number.");
                            return;
                        }
                        System.out.println("*** The threshold for "+du.jl[i].getText()+" is "+umbrales[i]);
                    }
                }
            }
            else return; //se ha cancelado el diálogo de umbrales
            
        }
        else if(selectedValue.toString().startsWith("Use the global value")){ 

        }
        
        // j below indexes moduloDX.nodosDiscrepancia; each entry names its model, as in
        // "y1(Modelo 01(Cadena 01))".
        int numDiscrepancias = moduloDX.nodosDiscrepancia.size();
        
        //listas con candidatos
        ArrayList<ArrayList<String[]>> candidatos;      
        ArrayList<String> ModelosActivados;
        ArrayList<Double> instantesActivacion;
                                
        if(selectedValue.toString().startsWith("Run Z-test")){  //corremos test
            
            //Z-TEST
            LogicaDecision ld = new LogicaDecision(moduloDX);
            // The Z-test form is built with ld before calcularCandidatos runs. ld then provides
            // all three result lists.
            FormularioZtest zt = new FormularioZtest(ventana, true, ld);
            ld.calcularCandidatos(modelo);

            //sacamos los candidatos calculados de ld
            candidatos = ld.candidatos;
            ModelosActivados = ld.modelosActivados;
            instantesActivacion = ld.instantesActivacion;                       
        }
        else {

            //INICIALIZAR                
            candidatos = new ArrayList<ArrayList<String[]>>(); //inicializampos cada dato para guardar candidaots en cada activacion de modelo
            ModelosActivados = new ArrayList<String>();
            instantesActivacion = new ArrayList<Double>();

            //GENERAR CANDIDATOS SIMPLES: MODULO SIMPLIFICADO
            //banderas para activar cada modelo una única vez
            boolean [] banderas = new boolean[numDiscrepancias];
            for(int i=0; i<banderas.length; i++){

                banderas[i] = false;    
            }

            //umbral global definido en la configuración del experimento
            double umbralActual = moduloDX.moduloAuxGE.umbral;

            int numInstantes = moduloDX.modeloTabla.getRowCount();
            // Rows are visited in table order, and all nodes are checked at each row before moving
            // to the next. Activations are therefore recorded in instant order.
            for(int i=0; i<numInstantes; i++){
                for(int j=0; j<numDiscrepancias; j++){                    

                    if(banderas[j]==false){  //activar en un instante correspondiente cada vez que aparezca un conflicto

                        String nodoDiscrepancia = moduloDX.nodosDiscrepancia.get(j);                        
                        String nombreModelo = nodoDiscrepancia.substring(nodoDiscrepancia.indexOf("(")+1, nodoDiscrepancia.length()-1); //obtenemos el id del modelo del nodo
                        double residuo = moduloDX.getValorResiduoTablaRes(i, nombreModelo); //obtenemos el dato obtenido para la tabla de residuos

                        // Patrón para encontrar una coincidencia
                        Pattern patron = Pattern.compile( "Modelo (\\d+)\\(Cadena (\\d+)\\)" );                    
                        // nombreModelo es el String donde buscar
                        Matcher matcher = patron.matcher(nombreModelo);
                        // Model names must have the form "Modelo n(Cadena m)". For example,
                        // "Modelo 4(Cadena 12)" gives cadena 12. Any other form makes group(2)
                        // throw IllegalStateException.
                        matcher.find();
                        int cadena = Integer.parseInt(matcher.group(2));

                        //recuperar la cadena asociada al modelo para activarla
                        int index = moduloDX.cemNumber;
                        // Chains are searched in array order for the name that ends in a space
                        // followed by the number, so chain 1 takes "Cadena 1" and not "Cadena 12".
                        for(int k=0; k<moduloDX.cemNumber; k++){                

                            String cadenaAux = moduloDX.cem[k].name;                    
                            if(cadenaAux.endsWith(" "+cadena)){

                                index = k;
                                break;
                            }
                        }

                        // index stays cemNumber when no name matches. Returning here shows nothing
                        // and leaves the candidates flag unset.
                        if(index>=moduloDX.cemNumber){

                            System.out.println("An error was found while calculating the candidates.");
                            return;
                        }

                        //UMBRALES INDIVIDUALES
                        if (variosUmbrales) umbralActual =umbrales[j]; //si hay varios umbrales definidos por el usuario, se toma el adecuado para cada nodo de discrepancia                                           

                        //comparar el residuo obtenido con el umbral
                        if(Math.abs(residuo)>Math.abs(umbralActual)){

                            System.out.println("\nInstant: "+moduloDX.getValorTablaRes(i, "Time")+"; Residual: "+residuo+ "; Threshold: "+umbralActual);

                            banderas[j] = true; //se activa la componente j, que tambien es la discrepancia j

                            moduloDX.activarCEM(index); //activa la cadena cuyo componente nodo de cadena DETECTA discrepancia
                            ModelosActivados.add(nombreModelo);
                            instantesActivacion.add(Double.valueOf(moduloDX.getValorTablaRes(i, "Time")));

                            //Calcular candidatos
                            moduloDX.calculaCandidatos(modelo); 

                            // A copy of cand is stored right after calculaCandidatos. Entry n of
                            // candidatos, ModelosActivados and instantesActivacion therefore
                            // always describe the same activation.
                            candidatos.add((ArrayList) moduloDX.cand.clone()); //a;adimos los candidatos calculados
                            System.out.println("*** Node "+nodoDiscrepancia+" was activated at instant "+moduloDX.getValorTablaRes(i, "Time"));

                        }  
                    }
                }
            }
        }
                
        //guardar lista de cadenas activas en el sistema
        ArrayList<Diagnosis.CEM> CEMsSistema = new ArrayList<Diagnosis.CEM>();
        // Collects every chain in the system, active or not, for display next to the candidates.
        for(int j=0; j<moduloDX.cemNumber; j++){                
            
            //individual
            CEMsSistema.add(moduloDX.getCEM(j));            
        }
        
        //mostrar candidatos
        ventana.imprimeCandidatos(candidatos, CEMsSistema, ModelosActivados, instantesActivacion, moduloDX.nodosDiscrepancia); //se muestran los candidatos en la interfaz         
        // Set last, so saving is only enabled after the candidates have been shown.
        moduloDX.setCandidatosCalculados();     
    }

    public void eventoGuardarDiagnosis(){
        
        FiltroFicheros filtro = new FiltroFicheros("txt"); //se establece el tipo de fichero que se va a manejar y que se va a mostrar en la ventana
        JFileChooser fc = new JFileChooser(); //se crea el selector de ficheros

        fc.setFileFilter(filtro);

        int respuesta = fc.showSaveDialog(fc); //se muestra un ventana de diálogo y se guarda la elección del usuario
        if(respuesta == fc.APPROVE_OPTION){ //si el usuario ha seleccionado un fichero y ha pulsado en abrir

            boolean escribir = false; //variable para establecer la elección del usuario con respecto a la escritura en un fichero
            if(fc.getSelectedFile().exists()){ //si ya existe un fichero con el nombre seleccionado se pregunta al usuario si quiere sobreescribirlo

                if(muestraConfirm("The file already exists, ¿do yo want to overwrite it?")==JOptionPane.YES_OPTION){ //si la elección del usuario es "Sí"

                    escribir=true;
                }
            }
            else escribir=true;

            if(escribir==true){ //si se ha iniciado la escritura en el fichero                              

                String nomFichero = fc.getSelectedFile().getAbsolutePath(); //se guarda el nombre seleccionado por el usuario         
                if (!nomFichero.endsWith(".txt")) nomFichero = nomFichero + ".txt"; //si la extensión por defecto no es la correcta se carga la correcta
                
                gestorFicheros.guardarResultadoDiagnosis(ventana, nomFichero); //se guardan los resultados de la diagnosis    
            }
        }
    }

    /**
     * Returns the chosen label, or null when the dialog is closed. Callers compare against these
     * exact strings, so a changed label here must be changed in every caller too.
     */
    public Object panelSeleccionCarga(){
        
        Object[] posiblesValores = {"Path File", "Manual Selection"};
        Object selectedValue = JOptionPane.showInputDialog(ventana, 
            "Select the way you want to load the input data", "Warning", 
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]); 
        
        return selectedValue;
    }
    
    /**
     * The labels are compared exactly by the GE manual load. The same two labels are shared with
     * the fault dialog below.
     */
    public Object panelSeleccionCargaEntradas(){

        Object[] posiblesValores = {"Load from Existing File", "Create new File interactively"};
        Object selectedValue = JOptionPane.showInputDialog(ventana,
            "Select the way you want to load the input variables values", "Warning",
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]);

        return selectedValue;
    }
    
    public Object panelSeleccionCargaFallos(){
        
        Object[] posiblesValores = {"Load from Existing File", "Create new File interactively"};
        Object selectedValue = JOptionPane.showInputDialog(ventana,
            "Select the way you want to load parametric faults", "Warning",
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]);

        return selectedValue;
    }
    
    public Object panelSeleccionConfiguracion(){
        
        Object[] posiblesValores = {"Load from Existing File", "Introduce interactively"};
        Object selectedValue = JOptionPane.showInputDialog(ventana,
            "Select the way you want to load experiment configuration parameters", "Warning",
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]);

        return selectedValue;
    }
    
    /**
     * The first label is the preselected default. All three labels are matched exactly in
     * eventoCalcularResiduos.
     */
    public Object panelSeleccionModoResiduos(){

        Object[] posiblesValores = {"Differences Absolute Values", "Differences", "Euclidean Distances"};
        Object selectedValue = JOptionPane.showInputDialog(ventana,
            "Select the way you want to calculate the residuals", "Warning",
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]);

        return selectedValue;
    }
    
    /**
     * eventoCalcularCandidatos tells these options apart by their starting words: "Run Z-test",
     * "Use the global value" and "Insert threshold". Those prefixes must stay distinct.
     */
    public Object panelSeleccionUmbral(){

        Object[] posiblesValores = {"Run Z-test","Use the global value defined in the configuration file", "Insert threshold value for each Possible Conflict"};
        Object selectedValue = JOptionPane.showInputDialog(ventana,
            "Select the way the threshold for each PC will be defined", "Warning",
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]);

        return selectedValue;
    }
    
    /**
     * The candidate type is stored in Diagnosis as the chosen label itself, "Equations" or
     * "Components".
     */
    public Object panelSeleccionTipoCand(){
       
        Object[] posiblesValores = {"Equations", "Components"};
        Object selectedValue = JOptionPane.showInputDialog(ventana,
            "Select the type of candidates that you want to search for", "Warning",
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]);

        return selectedValue;
    }
    
    public Object panelSeleccionGuardarExperimento(){
        
        Object[] posiblesValores = {"Save in Text File", "Save in Database"};
        Object selectedValue = JOptionPane.showInputDialog(ventana,
            "Select the way you want to save the experiment results", "Warning",
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]);

        return selectedValue;
    }
    
    /**
     * Only "Load from Text File" is compared. Every other result, null included, leads to the
     * database form.
     */
    public Object panelSeleccionCargarExperimento(){
        
        Object[] posiblesValores = {"Load from Text File", "Extract from Database"};
        Object selectedValue = JOptionPane.showInputDialog(ventana,
            "Select the way you want to load the experiment results", "Warning",
            JOptionPane.INFORMATION_MESSAGE, null, //use default icon
            posiblesValores, posiblesValores[0]);

        return selectedValue;        
        
    }
}

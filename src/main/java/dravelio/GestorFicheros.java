package dravelio;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/* Clase GestorFicheros.
 * Ofrece las funcionalidades necesarias para la carga de datos a la aplicacion
 * (ecuaciones del modelo, variables, modelos de simulacion,...)
 * Tambien ofrece los metodos con los que se guardan las salidas de los experimentos.
*/
public class GestorFicheros{

    /**
     * One chooser, starting in the working directory, is shared by all load dialogs, so each
     * dialog opens where the previous one left off. Each dialog resets title, filter and selected
     * file before showing it.
     */
    JFileChooser fc = new JFileChooser(".");
    
    /*Carga los datos necesarios para construir los modelos matematicos del sistema (ecuaciones de estado, variables,...)*/
    public void cargarDatosCM(ModeloSistema modelo){
        
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file containing the input files paths");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 String linea = fichero.readLine();
                 // The index file is a list of "label: path" lines. Here the first line must hold
                 // the ODE path and the second the variables path. The label is ignored, and only
                 // the text between the first and second ": " is used. A missing line or a line
                 // without ": " ends loading with only a printed message, keeping whatever was
                 // already added to the model.
                 String ruta = linea.split(": ")[1];
                 /*Carga de las ecuaciones de estado del modelo*/
                 cargarEcuacionesSistema(modelo,ruta);

                 linea = fichero.readLine();
                 ruta = linea.split(": ")[1];
                 /*Carga las variables del modelo*/
                 cargarVarEntradaSistema(modelo,ruta);
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                }
        }
    }
    
    /*Carga de los datos necesarios para ejecutar el modo generador de experimentos*/
    public void cargarDatosGE(ModeloSistema modelo,GeneradorExperimentos exp){
        
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file containing the input files paths");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 String linea;
                 // Lines may come in any order; each label is matched by prefix and unknown labels
                 // are skipped. A blank or label-only line has no second piece, so the resulting
                 // exception stops the loop and the remaining entries are not loaded.
                 while((linea = fichero.readLine()) != null){
                     String etiqueta = linea.split(": ")[0];
                     String ruta = linea.split(": ")[1];

                     if(etiqueta.startsWith("EDOs")){
                        cargarEcuacionesSistema(modelo,ruta);
                     }
                     else if (etiqueta.startsWith("Variables")){
                        cargarVarEntradaSistema(modelo,ruta);
                     }
                     else if (etiqueta.startsWith("Condiciones iniciales")){
                        cargarCondicionesIniciales(exp,ruta);
                     }
                     else if (etiqueta.startsWith("Configuracion del experimento")){
                        cargarConfiguracionExperimento(exp,ruta);
                     }
                     else if (etiqueta.startsWith("Datos de entrada")){
                        cargarValoresEntrada(exp,ruta);
                     }
                     else if (etiqueta.startsWith("Parametros")){
                        cargarParametros(modelo,ruta);
                     }
                     else if (etiqueta.startsWith("Fallos")){
                        cargarFallos(exp,ruta);
                     }
                 }
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                }
        }
    }
    
    /*Carga de los datos necesarios para ejecutar el modo generador de modelos de simulacion*/
    public void cargarDatosGMS(ModeloSistema modelo){
        
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file containing the input files paths");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 // The first two lines are fixed (ODE path, then variables path), so the system
                 // variables are in the model before any CPC model line below is handled.
                 String linea = fichero.readLine();

                 String ruta = linea.split(": ")[1];
                 /*Carga de las ecuaciones de estado del modelo*/
                 cargarEcuacionesSistema(modelo,ruta);
                 
                 linea = fichero.readLine();
                 ruta = linea.split(": ")[1];
                 /*Carga las variables del modelo*/
                 cargarVarEntradaSistema(modelo,ruta);
                 
                 while((linea = fichero.readLine()) != null){
                     String etiqueta = linea.split(": ")[0];
                     ruta = linea.split(": ")[1];
                     // Only "Modelo de CPCs" entries act in this mode; any other label after the
                     // first two lines is read and skipped.
                     if (etiqueta.startsWith("Modelo de CPCs"))
                        /*Carga de los modelos de CPCs*/
                        cargarModeloCPC(modelo,ruta);
                 }
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                }
        }
    }
    
    /*Carga de los datos necesarios para ejecutar el modo sistema de diagnosis*/
    public void cargarDatosDX(ModeloSistema modelo,GeneradorExperimentos ge){
        
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file containing the input files paths");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 // The first line of the index file (the ODE path in the shared layout) is read
                 // and dropped; the second line must be the variables entry. Variables load before
                 // any other entry, so input variables are already in the model when CPC models
                 // are parsed.
                 String linea = fichero.readLine();
                 linea = fichero.readLine();
                 String ruta = linea.split(": ")[1];
                 /*Carga las variables del modelo*/
                 cargarVarEntradaSistema(modelo,ruta);
                 
                 while((linea = fichero.readLine()) != null){
                     String etiqueta = linea.split(": ")[0];
                     ruta = linea.split(": ")[1];

                     if(etiqueta.startsWith("Resultado del experimento")){
                        cargarExperimento(ge,ruta);
                     }
                     else if (etiqueta.startsWith("Modelos de simulacion")){
                        /*Carga los modelos de simulacion*/
                        cargarModSim(modelo,ruta);
                     }
                     else if (etiqueta.startsWith("Condiciones iniciales")){
                        cargarCondicionesIniciales(ge,ruta);
                     }
                     else if (etiqueta.startsWith("Configuracion del experimento")){
                        cargarConfiguracionExperimento(ge,ruta);
                     }
                     else if (etiqueta.startsWith("Modelo de CPCs")){
                        /*Carga los modelos de CPCs*/
                        cargarModeloCPC(modelo,ruta);
                     }
                     else if (etiqueta.startsWith("Parametros")){
                        cargarParametros(modelo,ruta);
                     }
                     else if (etiqueta.startsWith("Fallos")){
                        cargarFallos(ge,ruta);
                     }
                 }
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                }
        }
    }
    
    /*Carga las ecuaciones de estado del modelo desde el fichero de texto especificado*/
    public void cargarEcuacionesSistema(ModeloSistema modelo, String ruta){

        String nomFichero = ruta;
        // The model name is the text between the last separator and the last dot, so
        // "dir/tanque.m" gives "tanque". A path with no dot, or whose last dot comes before the
        // last separator, throws StringIndexOutOfBoundsException here, outside the try, so it
        // reaches the caller.
        modelo.nombre = nomFichero.substring(nomFichero.lastIndexOf(File.separator)+1, nomFichero.lastIndexOf("."));
        
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 String linea;
                 while((linea = fichero.readLine()) != null ){
                    // Every line, blank ones included, goes to the model unchanged.
                    modelo.addEcuacionLista(linea);
                 }
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                }
    }
    
    /*Carga las ecuaciones de estado del modelo desde el fichero .m que elija el usuario*/
    public void cargarEcuacionesSistema(ModeloSistema modelo){
        FiltroFicheros filtro = new FiltroFicheros("m");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file that contains the System Model (ODEs)");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            // Same name rule as the path-based overload. This runs outside the try, so a selected
            // file without an extension throws to the caller.
            modelo.nombre = nomFichero.substring(nomFichero.lastIndexOf(File.separator)+1, nomFichero.lastIndexOf("."));
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 String linea;
                 while((linea = fichero.readLine()) != null ){
                    modelo.addEcuacionLista(linea);
                 }
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                }
        }
    }
    
    /*Carga las variables del sistema especificadas en fichero de texto indicado*/
    public void cargarVarEntradaSistema(ModeloSistema modelo,String ruta){
        String linea,cadena,cadena2;
        String[] variables;
        Matcher matcher;
        Pattern patron;
        String nomFichero = ruta;
        int inicio = modelo.listaVariables.size(); //las líneas de este fichero van tras las de cargas anteriores
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
            while((linea = fichero.readLine()) != null ){
                modelo.addVarEntradaLista(linea);
            }
           }
        catch(Exception e){
             System.err.printf(e.getMessage());
             return;
         }
        //Identificar las variables de estado (x), de salida (y) y de entrada (u) y almacenarlas en el modelo
        cadena = modelo.listaVariables.get(inicio);
        patron = Pattern.compile("X = \\{(.+)\\};");
        matcher = patron.matcher(cadena);
        matcher.find();
        // Example: "X = {'h1','h2'};" yields "h1 h2" and the names h1 and h2. Names must be
        // separated by a bare comma: "'h1', 'h2'" becomes "h1  h2", and split adds an empty name
        // between them. Because ".+" needs at least one character, "X = {};" does not match and
        // group(1) throws IllegalStateException.
        cadena2 = matcher.group(1).replace("'", "").replace(",", " ");
        // Only the state list is checked for emptiness; the Y and U lists below are split
        // unconditionally.
        if(cadena2.length() > 0){
            variables = cadena2.split(" ");
            for(int j=0 ; j<variables.length; j++)
                modelo.addVariableEstado(variables[j]);
            //Generar las ecuaciones con las que se calculan las integrales
            for(int j=0; j < variables.length;j++){
                String var = variables[j];
                // One explicit Euler step per state variable: for h1 this gives "h1 = ( d_h1 *
                // DeltaT ) + h1_ant ;".
                String ecuacionIntegral = var + " = ( d_" + var + " * DeltaT ) + " + var + "_ant ;";
                modelo.addEcuacionIntegralLista(ecuacionIntegral);
            }
        }
        cadena = modelo.listaVariables.get(inicio+1);
        patron = Pattern.compile("Y = \\{(.+)\\};");
        matcher = patron.matcher(cadena);
        matcher.find();
        cadena2 = matcher.group(1).replace("'", "").replace(",", " ");
        variables = cadena2.split(" ");
        for(int j=0 ; j<variables.length; j++)
            modelo.addVariableSalida(variables[j]);
        cadena = modelo.listaVariables.get(inicio+2);
        patron = Pattern.compile("U = \\{(.+)\\};");
        matcher = patron.matcher(cadena);
        matcher.find();
        cadena2 = matcher.group(1).replace("'", "").replace(",", " ");
        variables = cadena2.split(" ");
        for(int j=0 ; j<variables.length; j++)
            modelo.addVariableEntrada(variables[j]);
    }
    
    /*Carga las variables del sistema desde un fichero que elija el usuario*/
    public void cargarVarEntradaSistema(ModeloSistema modelo){
        String linea,cadena,cadena2;
        String[] variables;
        Matcher matcher;
        Pattern patron;
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select file that contains the system variables");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            int inicio = modelo.listaVariables.size(); //las líneas de este fichero van tras las de cargas anteriores
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 while((linea = fichero.readLine()) != null ){
                    modelo.addVarEntradaLista(linea);
                 }
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                    return;
                }
            //Identificar las variables de estado (x), de salida (y) y de entrada (u) y almacenarlas en el modelo
            cadena = modelo.listaVariables.get(inicio);
            patron = Pattern.compile("X = \\{(.+)\\};");
            matcher = patron.matcher(cadena);
            matcher.find();
            cadena2 = matcher.group(1).replace("'", "").replace(",", " ");
            if(cadena2.length() > 0){
                variables = cadena2.split(" ");
                for(int j=0 ; j<variables.length; j++)
                    modelo.addVariableEstado(variables[j]);
                //Generar las ecuaciones con las que se calculan las integrales
                for(int j=0; j < variables.length;j++){
                    String var = variables[j];
                    // Same Euler step as the path-based overload, but written as "*DeltaT" with no
                    // space after the asterisk. The two overloads therefore produce different
                    // strings for the same variable.
                    String ecuacionIntegral = var + " = ( d_" + var + " *DeltaT ) + " + var + "_ant ;";
                    modelo.addEcuacionIntegralLista(ecuacionIntegral);
                }
            }
            cadena = modelo.listaVariables.get(inicio+1);
            patron = Pattern.compile("Y = \\{(.+)\\};");
            matcher = patron.matcher(cadena);
            matcher.find();
            cadena2 = matcher.group(1).replace("'", "").replace(",", " ");
            variables = cadena2.split(" ");
            for(int j=0 ; j<variables.length; j++)
                modelo.addVariableSalida(variables[j]);
            cadena = modelo.listaVariables.get(inicio+2);
            patron = Pattern.compile("U = \\{(.+)\\};");
            matcher = patron.matcher(cadena);
            matcher.find();
            cadena2 = matcher.group(1).replace("'", "").replace(",", " ");
            variables = cadena2.split(" ");
            for(int j=0 ; j<variables.length; j++)
                modelo.addVariableEntrada(variables[j]);
        } 
      
    }
    
    /*Carga los modelos (MEM) de CPCs desde el fichero de texto indicado*/
    public void cargarModeloCPC(ModeloSistema modelo,String ruta){
        String linea;
        ArrayList<String> varUsadas = new ArrayList<String>();
        String nomFichero = ruta;
        int inicio = modelo.modeloCPC.size(); //las líneas de este fichero van tras las de cargas anteriores
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 while((linea = fichero.readLine()) != null ){
                     // Blank lines are dropped so the block parser below never sees an empty
                     // string.
                     if (linea.compareTo("")!= 0)
                        modelo.addLineaCPC(linea);
                 }
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                }
        //Recorrer la lista de MEMs y construirlos
        
        Iterator i = modelo.modeloCPC.listIterator(inicio); //solo las líneas de este fichero
        while(i.hasNext()){
            String cadena = (String)i.next();
            // After the inner loop, cadena holds either the next "Modelo" header, which starts
            // another MEM here, or the "*****" line, which hands control back to the outer loop.
            while(cadena.startsWith("Modelo")){
                MEM mod = new MEM();
                mod.nombre = cadena.replace(":", "");
                // The last block must be closed by a "*****" line. If the list ends inside a
                // block, next() throws NoSuchElementException, which is outside the try and
                // reaches the caller.
                cadena = (String)i.next();
                while(!cadena.startsWith("Modelo") && !cadena.startsWith("*****")){
                    Pattern patron;
                    Matcher matcher;
                    // Example: "y1 := f1(x1, u1)" gives head "y1", name "f1" and tail ["x1",
                    // "u1"]. Tail names must be separated by exactly ", ". A line that does not
                    // match makes group() throw IllegalStateException.
                    patron = Pattern.compile("(.+) := (.+)\\((.+)\\)");
                    matcher = patron.matcher(cadena);
                    matcher.find();
                    Interpretacion ec = new Interpretacion();
                    ec.nombre = matcher.group(2);
                    ec.variableCabeza = matcher.group(1);
                    if(!varUsadas.contains(ec.variableCabeza)) varUsadas.add(ec.variableCabeza);
                    String[] palabra = matcher.group(3).split(", ");
                    for(int j=0; j < palabra.length; j++){
                        ec.addVariableCola(palabra[j]);
                        if(!varUsadas.contains(palabra[j]) && !modelo.variablesEntrada.contains(palabra[j])) varUsadas.add(palabra[j]);
                    }
                    mod.addInterpretacion(ec);
                    cadena = (String)i.next();
                }
                modelo.addMEM(mod);
            }
        }
    }
    
    /*Carga los modelos (MEM) de CPCs desde un fichero seleccionado por el usuario*/
    public void cargarModeloCPC(ModeloSistema modelo){
        String linea;
        ArrayList<String> varUsadas = new ArrayList<String>();
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file that contains the CPC results");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            int inicio = modelo.modeloCPC.size(); //las líneas de este fichero van tras las de cargas anteriores
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                 while((linea = fichero.readLine()) != null ){
                     if (linea.compareTo("")!= 0)
                        modelo.addLineaCPC(linea);
                 }
                }
               catch(Exception e){
                    System.err.printf(e.getMessage());
                }
            //Recorrer la lista de MEMs y construirlos
        
            Iterator i = modelo.modeloCPC.listIterator(inicio); //solo las líneas de este fichero
            while(i.hasNext()){
                String cadena = (String)i.next();
                while(cadena.startsWith("Modelo")){
                    MEM mod = new MEM();
                    mod.nombre = cadena.replace(":", "");
                    cadena = (String)i.next();
                    while(!cadena.startsWith("Modelo") && !cadena.startsWith("*****")){
                        Pattern patron;
                        Matcher matcher;
                        patron = Pattern.compile("(.+) := (.+)\\((.+)\\)");
                        matcher = patron.matcher(cadena);
                        matcher.find();
                        Interpretacion ec = new Interpretacion();
                        ec.nombre = matcher.group(2);
                        ec.variableCabeza = matcher.group(1);
                        if(!varUsadas.contains(ec.variableCabeza)) varUsadas.add(ec.variableCabeza);
                        String[] palabra = matcher.group(3).split(", ");
                        for(int j=0; j < palabra.length; j++){
                            ec.addVariableCola(palabra[j]);
                        if(!varUsadas.contains(palabra[j]) && !modelo.variablesEntrada.contains(palabra[j])) varUsadas.add(palabra[j]);
                        }
                        mod.addInterpretacion(ec);
                        cadena = (String)i.next();
                    }
                    modelo.addMEM(mod);
                }
            }
        }
    }
    
    /*Guarda los datos de entrada del experimento almacenados en las <variables> en un fichero de texto cuyo nombre y ruta se especifican en <fichero>*/
    public void guardarFicheroEntradas(ArrayList<String> variables,ArrayList<double[]> valores,String fichero){
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(fichero))){
            // This is the layout cargarValoresEntrada reads back: a header of tab-separated names,
            // one row per sample with column k taken from valores.get(k), then "end". Example:
            // names u1 and u2 with {1.0, 2.0} and {3.0, 4.0} give "u1\tu2", "1.0\t3.0",
            // "2.0\t4.0", "end". The row count comes from the first array, so later arrays must be
            // at least that long. An existing file is overwritten.
            String linea;
            Iterator i = variables.iterator();
            // An empty variables list throws NoSuchElementException, which is not an IOException
            // and escapes this method.
            linea = (String)i.next();
            while(i.hasNext()) linea = linea + "\t" + (String)i.next();
            bw.write(linea);
            int numVariables = valores.size();
            int numValores = valores.get(0).length;
            for(int n=0; n < numValores; n++){
                bw.newLine();
                linea = String.valueOf(valores.get(0)[n]);
                for(int k = 1; k < numVariables; k++){
                    linea = linea + "\t" + String.valueOf(valores.get(k)[n]);
                }
                bw.write(linea);                
            }
            bw.newLine();
            bw.write("end");
         }
         catch(IOException io){
             System.err.printf(io.getMessage());
         }
    }
    
    /*Guarda los fallos contenidos en la lista <fallos> en un fichero de texto cuya ruta y nombre vienen especificados en <fichero>*/
    public void guardarFicheroFallos(ArrayList<Fallo> fallos,String fichero){
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(fichero))){
            String linea;
            // Column order matches cargarFallos, which skips this header and reads these four
            // columns by position. An empty list writes the header alone.
            linea = "NumParam" + "\t" + "Tipo" + "\t" + "FailStep" + "\t" + "ErrorMagnitude";
            bw.write(linea);
            Iterator i = fallos.iterator();
            while(i.hasNext()){
                bw.newLine();
                Fallo f = (Fallo)i.next();
                linea = String.valueOf(f.numParam) + "\t" + f.tipo + "\t" + String.valueOf(f.failStep) + "\t" + String.valueOf(f.errorMagnitude);
                bw.write(linea);
            }
         }
         catch(IOException io){
             System.err.printf(io.getMessage());
         }
    }
    
    /*Guarda las ecuaciones de estado del modelo <modelo> convertidos con nomenclatura de estado-salida en un fichero de texto cuya ruta y nombre vienen especificadas en <fichero>*/
    public void guardarModeloConvertido(ModeloSistema modelo,String fichero){
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(fichero))){
            Iterator i = modelo.modeloES.iterator();
            while(i.hasNext()){
                String linea = (String)i.next();
                bw.write(linea);
                bw.newLine();
            }
        }
        catch(IOException io){
            System.err.printf(io.getMessage());
        }
    }
    
    /*Guarda los datos del resultado del experimento, contenidos en el modelo de la tabla, en un fichero de texto cuya ruta y nombre vienen especificados en <fichero>*/
    public void guardarResultadoExperimento(GeneradorExperimentos exp,String fichero){
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(fichero))){
            DefaultTableModel modelo = exp.modeloTabla;
            int columnas = modelo.getColumnCount();
            int filas = modelo.getRowCount();
            // Each cell is written with toString(); a null cell throws NullPointerException, which
            // the IOException handler below does not catch.
            String linea = modelo.getColumnName(0);
            for(int i=1;i < columnas; i++) linea = linea + "\t" + modelo.getColumnName(i);
            bw.write(linea);
            for(int i=0; i < filas; i++){
                bw.newLine();
                linea = modelo.getValueAt(i, 0).toString();
                for(int j=1; j < columnas; j++) linea = linea + "\t" + modelo.getValueAt(i, j).toString();
                bw.write(linea);
            }
        }
        catch(IOException io){
            System.err.printf(io.getMessage());
        }
    }
    
    /*Guarda los modelos de simulacion contenidos en <modelo> en sendos ficheros de texto en la carpeta que se seleccione mediante un dialogo tipo DirectoryChooser*/
    public void guardarModelosSimulacion(ModeloSistema modelo){
        /*Una ventana para que el usuario seleccione donde guardar los ficheros con los modelos de simulacion*/
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode ( JFileChooser.DIRECTORIES_ONLY );
        int respuesta = fc.showSaveDialog(fc);
        if(respuesta == JFileChooser.APPROVE_OPTION){
            File carpeta = fc.getSelectedFile();
            String nomFichero,ruta = carpeta.getAbsolutePath();
            File fichero;
            String linea;
            /*Recorrer la lista de modelos de simulacion y guardarlos en sus ficheros*/
            Iterator i = modelo.listaModelosSimulacion.iterator();
            // listaModelosSimulacion is a flat list: a line starting "Modelo" is a file name, and
            // the lines after it, up to the next "Modelo" line, are that file's contents. Nothing
            // is written unless the first element starts with "Modelo"; an empty list throws
            // NoSuchElementException.
            linea = (String)i.next();
            while(linea.startsWith("Modelo")){
                // The file name is the header line as it stands, inside the chosen folder.
                nomFichero = ruta + File.separator + linea;
                System.out.println(nomFichero);
                fichero = new File(nomFichero);
                try(BufferedWriter bw = new BufferedWriter(new FileWriter(fichero))){
                    linea = (String)i.next();
                    while(!linea.startsWith("Modelo")){
                        bw.write(linea);
                        bw.newLine();
                        // At the end of the list, the last content line has already been written.
                        // It does not start with "Modelo", so the outer loop also ends. If the
                        // last element is a header with nothing after it, next() throws
                        // NoSuchElementException, which the IOException handler does not catch.
                        if(!i.hasNext()) break;
                        linea = (String)i.next();
                    }
                    
                }
                catch(IOException io){
                    System.err.printf(io.getMessage());
                }
            }
        }
    }
    
    /*Guarda la configuracion del experimento contenida en el modulo_experimentos <moduloGE> en un fichero de texto cuya ruta y nombre se expecifican en <fichero>*/
    public void guardarConfiguracionExperimento(GeneradorExperimentos moduloGE,String fichero){

        try(BufferedWriter bw = new BufferedWriter(new FileWriter(fichero))){
            // A header row plus one value row, the layout cargarConfiguracionExperimento reads.
            // The value row has no line break after it.
            String linea = "Tsim" + "\t" + "DeltaT" + "\t" + "Umbral";
            bw.write(linea);
            bw.newLine();
            linea = String.valueOf(moduloGE.Tsim) + "\t" + String.valueOf(moduloGE.deltaT) + "\t" + String.valueOf(moduloGE.umbral);
            bw.write(linea);
        }
        catch(IOException io){
            System.err.printf(io.getMessage());
        }
    }
    
    /*Carga la configuracion del experimento contenida en el fichero de texto indicado y la guarda en el modulo de experimentos*/
    public void cargarConfiguracionExperimento(GeneradorExperimentos exp,String ruta){
        String[] valores;
        String nomFichero = ruta;
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
            // The header line is discarded. Tsim must be an integer literal: "100" parses, "100.0"
            // throws NumberFormatException. Setters run in column order, so a bad later column
            // leaves the earlier ones already applied.
            String linea = fichero.readLine();
            linea = fichero.readLine();
            valores =  linea.split("\t");
            exp.setTsim(Integer.parseInt(valores[0]));
            exp.setDeltaT(Double.parseDouble(valores[1]));
            exp.setUmbral(Double.parseDouble(valores[2]));
            }
        catch(Exception e){
            System.err.printf(e.getMessage());
        }
    }
    
    /*Carga la configuracion del experimento contenida en un fichero seleccionado por el usuario*/
    public void cargarConfiguracionExperimento(GeneradorExperimentos exp){
        String[] valores;
        FiltroFicheros filtro = new FiltroFicheros("config");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file that contains the experiment configuration");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                String linea = fichero.readLine();
                linea = fichero.readLine();
                valores =  linea.split("\t");
                exp.setTsim(Integer.parseInt(valores[0]));
                exp.setDeltaT(Double.parseDouble(valores[1]));
                exp.setUmbral(Double.parseDouble(valores[2]));
            }
            catch(Exception e){
                System.err.printf(e.getMessage());
            }
        } 
    }
    
    /*Carga los fallos del fichero de texto especificado y los guarda en la lista de fallos del modulo exp*/
    public void cargarFallos(GeneradorExperimentos exp,String ruta){
        String[] valores;
        String nomFichero = ruta;
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
            // The header is skipped; each row is numParam, type, failStep and errorMagnitude
            // separated by tabs, failStep read as a double ("5" or "5.0", as guardarFicheroFallos
            // writes it). A malformed row, including a blank trailing line, stops the loop,
            // but faults added before it remain in the experiment.
            String linea = fichero.readLine();
            while((linea = fichero.readLine()) != null){
                valores =  linea.split("\t");
                Fallo f = new Fallo(Integer.parseInt(valores[0]));
                f.setTipo(valores[1]);
                f.setFailStep(Double.parseDouble(valores[2]));
                f.setErrorMagnitude(Double.parseDouble(valores[3]));          
                exp.addFallo(f.clonar());
            }
            }
        catch(Exception e){
            System.err.printf(e.getMessage());
        }
    }
    
    /*Carga los fallos del fichero seleccionado por el usuario y los guarda en la lista de fallos del modulo exp*/
    public void cargarFallos(GeneradorExperimentos exp){
        String[] valores;
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file that contains the parametric faults");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                String linea = fichero.readLine();
                while((linea = fichero.readLine()) != null){
                    valores =  linea.split("\t");
                    Fallo f = new Fallo(Integer.parseInt(valores[0]));
                    f.setTipo(valores[1]);
                    f.setFailStep(Double.parseDouble(valores[2]));
                    f.setErrorMagnitude(Double.parseDouble(valores[3]));          
                    exp.addFallo(f.clonar());
                }
            }
            catch(Exception e){
                System.err.printf(e.getMessage());
            }
        } 
    }
    
    /*Carga los Parametros del fichero de texto indicado y los guarda en el modelo*/
    public void cargarParametros(ModeloSistema modelo,String ruta){
        String[] nombres,valores;
        String nomFichero = ruta;
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
            String linea = fichero.readLine();
            // Names are on the first line and values on the second, paired by position. Extra
            // values are ignored; too few values throw after the earlier parameters were already
            // added.
            nombres  = linea.split("\t");
            linea = fichero.readLine();
            valores = linea.split("\t");
            for(int i = 0; i < nombres.length ; i++){
                modelo.addParametro(new Parametro(nombres[i],Double.parseDouble(valores[i])));
            }
        }
        catch(Exception e){
            System.err.printf(e.getMessage());
        }
    }
    
    /*Carga los Parametros del fichero de texto seleccionado por el usuario*/
    public void cargarParametros(ModeloSistema modelo){
        String[] nombres,valores;
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Slect the file that contains the parameters");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                String linea = fichero.readLine();
                nombres  = linea.split("\t");
                linea = fichero.readLine();
                valores = linea.split("\t");
                for(int i = 0; i < nombres.length ; i++){
                modelo.addParametro(new Parametro(nombres[i],Double.parseDouble(valores[i])));
                }
            }
            catch(Exception e){
                System.err.printf(e.getMessage());
            }
        } 
    }
    
    /*Carga los valores de las variables de entrada desde el fichero de texto indicado y guarda la informacion en el modulo de experimentos*/
    public void cargarValoresEntrada(GeneradorExperimentos exp,String ruta){
        String linea;
        String[] nombres,valores;
        
        String nomFichero = ruta;
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
            linea = fichero.readLine();
            nombres  = linea.split("\t");
            ArrayList<Variable> variables = new ArrayList<Variable>();
            for(int i = 0; i < nombres.length ; i++){
                Variable e = new Variable(nombres[i]);
                variables.add(e);
            }
            linea = fichero.readLine();
            // Reading stops at the first line starting with "end", the marker
            // guardarFicheroEntradas writes last. Without that line, readLine returns null and
            // startsWith throws. The catch below then leaves the experiment with none of these
            // inputs, because they are only added after this loop.
            while(!linea.startsWith("end")){
                    valores = linea.split("\t");
                    // Column i feeds the i-th header name. A row with more cells than names throws
                    // IndexOutOfBoundsException, while a shorter row just leaves later variables
                    // with fewer values.
                    for(int i = 0; i < valores.length; i++){
                        double valor = Double.parseDouble(valores[i]);
                        variables.get(i).addValor(valor);
                    }
                    linea = fichero.readLine();
            }
            // Inputs reach the experiment only after the whole file has parsed, so a bad value
            // anywhere adds none of them rather than a partial set.
            for(int i = 0; i < nombres.length ; i++){
                exp.addEntrada(variables.get(i).clonar());
            }
        }
        catch(Exception ex){
            System.err.printf(ex.getMessage());
        }
    }
    
    /*Carga los valores de las variables de entrada del fichero seleccionado por el usuario y guarda la informacion en el modulo de experimentos*/
    public void cargarValoresEntrada(GeneradorExperimentos exp){
        String linea;
        String[] nombres,valores;
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file that contain the input values");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                linea = fichero.readLine();
                nombres  = linea.split("\t");
                ArrayList<Variable> variables = new ArrayList<Variable>();
                for(int i = 0; i < nombres.length ; i++){
                    Variable e = new Variable(nombres[i]);
                    variables.add(e);
                }
                linea = fichero.readLine();
                while(!linea.startsWith("end")){
                    valores = linea.split("\t");
                    for(int i = 0; i < valores.length; i++){
                        double valor = Double.parseDouble(valores[i]);
                        variables.get(i).addValor(valor);
                    }
                    linea = fichero.readLine();
                }
                for(int i = 0; i < nombres.length ; i++){
                    exp.addEntrada(variables.get(i).clonar());
                }
            }
            catch(Exception ex){
                System.err.printf(ex.getMessage());
                System.out.println("An error occurred while reading the input values file.");
            }
        }
    }
    
    /*Carga las condiciones iniciales del fichero de texto indicado y guarda la informacion en el modulo de experimentos*/
    public void cargarCondicionesIniciales(GeneradorExperimentos exp,String ruta){
        String[] nombres;
        String[] valores;
        String nomFichero = ruta;
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
            String linea;
            linea = fichero.readLine();
            nombres = linea.split("\t");
            linea = fichero.readLine();
            valores = linea.split("\t");
            // Conditions are built in a temporary list first, so a parse error on any value adds
            // none of them to the experiment. New conditions are appended to whatever
            // exp.condicionesIniciales already holds.
            ArrayList<Variable> condicionesIniciales = new ArrayList<Variable>();
            for(int i = 0; i < nombres.length; i++){
                Variable v = new Variable(nombres[i]);
                v.addValor(Double.parseDouble(valores[i]));
                condicionesIniciales.add(v.clonar());
            }
            Iterator it = condicionesIniciales.iterator();
            while(it.hasNext()){
                Variable v = (Variable)it.next();
                exp.condicionesIniciales.add(v.clonar());
            }
        }
        catch(Exception ex){
            System.err.printf(ex.getMessage());
        }
    }
    
    /*Carga las condiciones iniciales del sistema desde el fichero de texto seleccionado por el usuario y guarda la informacion en el modulo de experimentos*/  
    public void cargarCondicionesIniciales(GeneradorExperimentos exp){
        String[] nombres;
        String[] valores;
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file that contains the initial conditions");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                String linea;
                linea = fichero.readLine();
                nombres = linea.split("\t");
                linea = fichero.readLine();
                valores = linea.split("\t");
                ArrayList<Variable> condicionesIniciales = new ArrayList<Variable>();
                for(int i = 0; i < nombres.length; i++){
                    Variable v = new Variable(nombres[i]);
                    v.addValor(Double.parseDouble(valores[i]));
                    condicionesIniciales.add(v.clonar());
                }
                Iterator it = condicionesIniciales.iterator();
                while(it.hasNext()){
                    Variable v = (Variable)it.next();
                    exp.condicionesIniciales.add(v.clonar());
                }
            }
            catch(Exception ex){
                System.err.printf(ex.getMessage());
            }
        }
    } 
    
    /*Carga todos los ficheros de la carpeta indicada que contengan modelos de simulacion y los guarda en el modelo del sistema*/
    public void cargarModSim(ModeloSistema modelo,String ruta){
            File f = new File(ruta);
            // Filtro matches a plain suffix, so any name ending in "sim" is accepted. listFiles
            // returns null when ruta is not a readable directory, and the loop then throws
            // NullPointerException to the caller. File order follows listFiles, which guarantees
            // no order.
            File[] ficheros = f.listFiles(new Filtro("sim"));
            for(int i = 0; i < ficheros.length; i++){
                String nomFichero = ficheros[i].getAbsolutePath();
                // "Modelo1Simulacion.sim" becomes model "Modelo1"; a name without that suffix is
                // kept whole, extension included.
                String nomModelo = ficheros[i].getName().replace("Simulacion.sim", "");
                // Each file has its own try, so one failing file is reported and skipped while the
                // rest still load.
                try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                    ModeloSimulacion modSim = new ModeloSimulacion(nomModelo,nomFichero,modelo);
                    String linea;
                    while((linea = fichero.readLine()) != null ){
                    modSim.addEcuacion(linea);
                    }
                    // Variables and the discrepancy node are set up only after every equation line
                    // is in. The model is added only when both steps succeed.
                    modSim.initVariables();
                    modSim.findNodoDiscrepancia();
                    modelo.addModSim(modSim);    
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }   
    }
    
    /*Carga todos los modelos de simulacion que seleccione el usuario y los guarda en el modelo del sistema*/
    public void cargarModSim(ModeloSistema modelo){
        FiltroFicheros filtro = new FiltroFicheros("sim");
        // Multi-selection stays on for every later dialog that uses the shared chooser, since it
        // is not turned off here.
        fc.setMultiSelectionEnabled(true);
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select all the simulation models you want to use");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File[] ficheros = fc.getSelectedFiles();
            for(int i = 0; i < ficheros.length; i++){
                String nomFichero = ficheros[i].getAbsolutePath();
                String nomModelo = ficheros[i].getName().replace("Simulacion.sim", "");
                try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                    ModeloSimulacion modSim = new ModeloSimulacion(nomModelo,nomFichero,modelo);
                    String linea;
                    while((linea = fichero.readLine()) != null ){
                    modSim.addEcuacion(linea);
                    }
                    modSim.initVariables();
                    modSim.findNodoDiscrepancia();
                    modelo.addModSim(modSim);    
                }
                catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        } 
    }
    
    /*Carga el resultado del experimento desde el fichero de texto indicado y lo guarda en el modulo de experimentos*/
    public void cargarExperimento(GeneradorExperimentos moduloGE,String ruta){
        String[] nombres;
        String[] valores;
        String nomFichero = ruta;
        try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
            // A fresh table is handed to setModeloTabla only after the whole file is read, so a
            // failure never passes a partial table. Cells are kept as strings. DefaultTableModel
            // pads short rows with null and cuts long rows to the column count.
            DefaultTableModel modeloTabla = new DefaultTableModel();
            String linea;
            linea = fichero.readLine();
            nombres = linea.split("\t");
            for(int i =0; i < nombres.length; i++) modeloTabla.addColumn(nombres[i]);
            while((linea = fichero.readLine()) != null ){
                valores = linea.split("\t");
                modeloTabla.addRow(valores);
            }
            moduloGE.setModeloTabla(modeloTabla);
        }
        catch(Exception ex){
            System.err.printf(ex.getMessage());
        }
    }
    
    /*Carga el resultado del experimento desde el fichero seleccionado por el usuario y lo guarda en el modulo de experimentos*/
    public void cargarExperimento(GeneradorExperimentos moduloGE){
        String[] nombres;
        String[] valores;
        FiltroFicheros filtro = new FiltroFicheros("txt");
        fc.setSelectedFile(new File(""));
        fc.setDialogTitle("Select the file that contains the experiment results");
        fc.setFileFilter(filtro);
        int returnVal = fc.showOpenDialog(fc);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            String nomFichero = fc.getSelectedFile().getAbsolutePath();
            try(BufferedReader fichero = new BufferedReader(new InputStreamReader(new FileInputStream(new File(nomFichero))))){
                DefaultTableModel modeloTabla = new DefaultTableModel();
                String linea;
                linea = fichero.readLine();
                nombres = linea.split("\t");
                for(int i =0; i < nombres.length; i++) modeloTabla.addColumn(nombres[i]);
                while((linea = fichero.readLine()) != null ){
                    valores = linea.split("\t");
                    modeloTabla.addRow(valores);
                }
                moduloGE.setModeloTabla(modeloTabla);
            }
            catch(Exception ex){
                System.err.printf(ex.getMessage());
            }
        }
    }
    
    /*Seleccion del fichero XML que contiene los resultados del analisis de CPs que el usuario desee cargar*/
    public void cargarSistemaXML(Interfaz ventana,Diagnosis moduloDX) throws ParserConfigurationException,SAXException, IOException {
        //creamos filechooser
        JFileChooser fch = new JFileChooser();
        fch.setDialogTitle("Select the XML file that contains the PC definitions");
        fch.setDialogType(JFileChooser.OPEN_DIALOG);
        fch.setFileSelectionMode(JFileChooser.FILES_ONLY); 
        //filtro a ficheros XML, para evitar cargas no validas desde el principio
        FileNameExtensionFilter filter = new FileNameExtensionFilter("XML files", "xml");
        fch.setFileFilter(filter);        
        //lanzamos filechooser
        int returnVal = fch.showOpenDialog(ventana);
        //caso BOTON = Cancelar
        if (returnVal != JFileChooser.APPROVE_OPTION) return;       
        //caso Boton = Abrir
        String fileName = fch.getSelectedFile().getName();
        String filePathAndName = fch.getSelectedFile().getAbsolutePath();        
        File file = new File(filePathAndName);
        //test que no se produzcan errores no controlados
        if (!file.exists() || !file.canRead()) {
          //si no existe el archivo o no puede ser leido
          JOptionPane.showMessageDialog(ventana, "File '" + fileName + "' does not exist or cannot be read.", "Warning", JOptionPane.WARNING_MESSAGE);
          return;
        }        
        //creacion del documento
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
        // Comments are dropped, and external entities are neither fetched nor expanded. If the
        // parser does not support one of these features, setFeature throws
        // ParserConfigurationException, which this method declares and passes to the caller.
        dbf.setIgnoringComments(true);
        //no se resuelven entidades externas del XML
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder(); 
        try {
          //intentamos convertir el archivo XML a un DOM
          moduloDX.docXML = db.parse(file);
        }
        catch (Exception e) {
          //si no fue posible convertirlo en un error...
          JOptionPane.showMessageDialog(ventana, "In '" + fileName + "': " + e.getMessage() , "XML Error Warning", JOptionPane.WARNING_MESSAGE );
          return;
        }        
        //se compara la raiz del XML con la 'RESULTADOS', para evitar cargar ficheros no validos 
        moduloDX.docXML.getDocumentElement().normalize();        
        if(!moduloDX.docXML.getDocumentElement().getNodeName().equals(moduloDX.XML_RESULTADOS)){
          JOptionPane.showMessageDialog(ventana, "File '" + fileName + "' is not a valid file. Please select a 'RESULTADOS' xml file, generated by PCs tool.", "Warning", JOptionPane.WARNING_MESSAGE);
          return;
        }
        //si todo ha ido bien, se pasa a realizar la carga del sistema
        moduloDX.cargaSistema(); 
    }
    
    /*Guarda en el fichero especificado el resultado del diagnosis del sistema*/
    public void guardarResultadoDiagnosis(Interfaz ventana,String fichero){
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(fichero))){
            // The text area content is written as it stands, replacing any existing file.
            String linea = ventana.textoResultadoDX.getText();
            bw.write(linea);
        }
        catch(IOException io){
            System.err.println(io.getMessage());
        }
    }

    /**
     * Case-sensitive suffix match with no dot: Filtro("sim") accepts "Modelo.sim" but also "xsim",
     * and directories with such names.
     */
    public class Filtro implements FilenameFilter {
        String extension;
        Filtro(String extension){
            this.extension = extension;
        }
        @Override
        public boolean accept(File dir, String name) { 
            return name.endsWith(extension); 
        }     
    };
    
};

/*
 * Runs a residual-based diagnosis in two independent parts. The first part writes a MATLAB
 * function file for each simulation model and steps it through a MatlabProxy, feeding it rows of
 * the experiment table held by GeneradorExperimentos. It then builds a residual table comparing
 * the discrepancy nodes with experiment values, and plots one node against its reference and
 * residual with JFreeChart. The second part reads CEM chains from an XML document held in docXML
 * and computes diagnosis candidates by intersecting bit sets of component indices. The expected
 * order is generarFuncionSimulacion, then ejecutarSimulacion, then construirTablaResiduos, then
 * verGrafico for the first part, and cargaSistema, then activarCEM, then calculaCandidatos for the
 * second.
 */
package dravelio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.DefaultTableModel;

import javolution.util.FastBitSet;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;

import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Diagnosis {

    /**
     * The three Boolean flags start false in the constructor and are switched to true only by
     * their setters; no method in this class sets them back to false.
     */
    Boolean ficherosCargados;           // Si se han cargado los modelos
    Boolean residuosCalculados;         // Si se ha generado la tabla de residuos
    Boolean candidatosCalculados;       // Si se ha generado la actividad de diagnóstico
    /**
     * Compared in construirTablaResiduos against "Valor absoluto", "Diferencia" and "Distancia
     * euclídea". It must be set before that call because it is dereferenced there, and any other
     * string leaves the residual cells null.
     */
    String modoCalculoResiduos;         // Indica el modo de cálculo de los residuos
    ModeloSistema modelo;               // Puntero al modulo ModeloSistema
    GeneradorExperimentos moduloAuxGE;  // Puntero al módulo GeneradorExperimentos
    /**
     * Set only by generarFuncionSimulacion and read by ejecutarSimulacion for MATLAB's addpath, so
     * a simulation run needs a prior generation call on this instance.
     */
    String rutaFuncionSimulacion;       // Ruta donde se almacenan los modelos generados
    
    /**
     * Rebuilt from scratch by each construirTablaResiduos call: a Time column, then three columns
     * per executable model. verGrafico and the getValorTablaRes lookups read from it.
     */
    DefaultTableModel modeloTabla;  // Lista de residuos resultantes
    ArrayList<String> nodosDiscrepancia = new ArrayList<String>();

    // Variables para la carga de sistema (XML)
    Document docXML;
    /**
     * buscaComp checks whether this starts with "Components" or "Equations" to choose what a
     * candidate is; it must be non-null before cargaSistema.
     */
    String tipoCandidatos;
    String fileDesc;
    /**
     * cemNumber is the length of cem; both are replaced together by cargaSistema.
     */
    int cemNumber;
    CEM cem[];
    /**
     * comp holds component names; the candRef indices in each CEM and the bit positions in
     * calculaCandidatos index into this list.
     */
    ArrayList<String> comp;
    /**
     * Each entry is one candidate, an array of component or equation names. It is cleared at the
     * start of calculaCandidatos and after a successful load.
     */
    ArrayList<String[]> cand = new ArrayList<String[]>(1024);
    /**
     * Milliseconds spent in the candidate generation loop only; building the CEM bit maps happens
     * before the timer starts.
     */
    long elapsedTime;

    // XML tags, attributes and values
    final String XML_RESULTADOS = "RESULTADOS";
    final String XML_CCEM = "CCEM";
    final String XML_SIST = "sistema";
    final String XML_SYSTEM_NAME = "nom_stma";
    final String XML_CEM = "CADENA";
    final String XML_CEM_NAME = "id_cadena";
    final String XML_CEM_IS_PC = "si_PC";
    final String XML_CEM_EQUATIONS = "ecuaciones";
    final String XML_COMPONENT = "componente";
    final String XML_COMP_NAME = "nombre_com";
    final String XML_MEM = "MEM";
    final String XML_EQ = "ecuacion";
    final String XML_ID = "id";
    final String XML_USED = "usado";
    final String XML_NAME = "nombre";
    final String XML_YES = "si";
    // Logic gate types
    final int LG_AND = 0;
    final int LG_OR = 1;
    final int LG_XOR = 2;
    final int LG_NOT = 3;
    final int LG_NAND = 4;
    final int LG_NOR = 5;
    final int LG_XNOR = 6;
    /**
     * Indexed by the LG_ constants above, so logicGateName[LG_XOR] is "XOR".
     */
    final String[] logicGateName = {"AND", "OR", "XOR", "NOT", "NAND", "NOR", "XNOR"};

    /**
     * Working list filled through cargaComp while cargaSistema runs; it becomes comp once the load
     * finishes.
     */
    ArrayList<String> compX; // Auxiliary Components
    
    /**
     * Only the system model is stored here; the GeneradorExperimentos module and the residual mode
     * have to be set through their setters before simulating or building residuals.
     */
    public Diagnosis(ModeloSistema m) {
    	
        modelo = m;
        ficherosCargados = false;
        residuosCalculados = false;
        candidatosCalculados = false;
    }
    
    public void setModoCalculoResiduos(String modo) {
    	
        modoCalculoResiduos = modo;
    }
    
    public void setModuloAuxiliarGE(GeneradorExperimentos ge) {
    	
        moduloAuxGE = ge;
    }
    
    public void setFicherosCargados() {
    	
        ficherosCargados = true;
    }

    public void setResiduosCalculados() {
    	
        residuosCalculados = true;
    }

    public void setCandidatosCalculados() {
    	
        candidatosCalculados = true;
    }

    /**
     * Writes a MATLAB function whose inputs are bound to named variables in a fixed order. The
     * state and parameter orders match the arrays ejecutarSimulacion passes, and its output vector
     * lists state variables first and discrepancy nodes after them.
     */
    public void generarFuncionSimulacion(ModeloSimulacion modSim, ModeloSistema modelo) {
        
    	String linea;
        // The folder FuncionInstante is placed in the parent of the working directory.
        rutaFuncionSimulacion = new File(System.getProperty("user.dir")).getParentFile().getAbsolutePath() + File.separator + "FuncionInstante";
        // The model number is taken from the model name; for example "Modelo 713(DES)" becomes
        // "713(DES)", then "713", giving the file simulation713.m, which ejecutarSimulacion calls
        // as "simulation" + the same number.
        String numFuncion = modSim.nombreModelo.replace("Modelo ", "").split("\\(")[0];
        String nomFichero = rutaFuncionSimulacion + File.separator + "simulation" + numFuncion + ".m";
        File fichero = new File(rutaFuncionSimulacion);
        // mkdirs creates the folder and any missing parents; the permission calls pass false as
        // the second argument, so they apply to all users rather than only the owner.
        fichero.mkdirs(); //se crea el directorio si no existe
        fichero.setExecutable(true, false);
        fichero.setReadable(true, false);
        fichero.setWritable(true, false);
        
        try {
        	
            // FileWriter without an append flag replaces any existing file of the same name, so
            // each call regenerates the function.
            BufferedWriter bw = new BufferedWriter(new FileWriter(nomFichero));
            linea = "%Simulation Model: " + modSim.nombreModelo;
            bw.write(linea);
            bw.newLine();
            linea = "function xNew = simulation(AntStateVar,Ent,DeltaT,Param,DiscNode,MesVar)";
            bw.write(linea);
            bw.newLine();
            bw.newLine();
            
            bw.write("% System inputs:");
            bw.newLine();
            if (!modSim.variablesEntrada.isEmpty()) {
                for (int i = 0; i < modSim.variablesEntrada.size(); i++) {
                    // Variables de entrada
                    linea = modSim.variablesEntrada.get(i) + " = Ent(" + (i + 1) + ") ;";
                    bw.write(linea);
                    bw.newLine();
                }
            } else {
                bw.write("% Not needed");
                bw.newLine();
            }
            bw.newLine();
            
            bw.write("% Previous instant predictions for the state variables:");
            bw.newLine();
            // Variables de estado anteriores
            Iterator i = modSim.variablesEstado.iterator();
            int c = 1;
            while (i.hasNext()) {
                String var = (String) i.next();
                linea = var + "_ant = AntStateVar(" + c + ") ;";
                bw.write(linea);
                bw.newLine();
                c++;
            }
            bw.newLine();
            
            bw.write("% System Parameters:");
            bw.newLine();
            // Parametros del modelo
            i = modelo.parametros.iterator();
            c = 1;
            while (i.hasNext()) {
                Parametro p = (Parametro) i.next();
                linea = p.nombre + " = Param(" + c + ") ;";
                bw.write(linea);
                bw.newLine();
                c++;
            }
            bw.newLine();
            
            bw.write("% Discrepancy nodes: ");
            bw.newLine();
            // Nodo de discrepancia
            c = 1;
            for (int j = 0; j < modSim.nodoDiscrepancia.size(); j++) {
                String var = modSim.nodoDiscrepancia.get(j).nombre;
                // These lines are written as MATLAB comments (prefixed with %), so DiscNode is
                // passed in but never bound; node values come from the model equations instead.
                linea = "%" + var + " = DiscNode(" + c + ") ;";
                bw.write(linea);
                bw.newLine();
                c++;
            }
            bw.newLine();
            
            bw.write("% Experiment variables measured: ");
            bw.newLine();
            // Variables medidas en el experimento
            i = modSim.variablesSalida.iterator();
            c = 1;
            while (i.hasNext()) {
                String var = (String) i.next();
                linea = var + " = MesVar(" + c + ") ;";
                bw.write(linea);
                bw.newLine();
                c++;
            }
            bw.newLine();
            
            bw.write("% Model equations: ");
            bw.newLine();
            // Ecuaciones del modelo
            for (int l = 0; l < modSim.listaEcuaciones.size(); l++) {
                String ecuacion = modSim.listaEcuaciones.get(l);
                linea = ecuacion;
                // A semicolon is appended only when the equation contains none anywhere, which
                // keeps MATLAB from echoing each assignment.
                if (!linea.contains(";")) {
                    linea = linea + " ;";
                }
                bw.write(linea);
                bw.newLine();
            }
            bw.newLine();
            
            bw.write("% Outputs:");
            bw.newLine();
            bw.write("%  - Values to update state vars");
            bw.newLine();
            bw.write("%  - Discrepancy nodes");
            bw.newLine();
            // Calculo de los salidas (xNew)
            i = modSim.variablesEstado.iterator();
            c = 1;
            while (i.hasNext()) {
                String var = (String) i.next();
                linea = "xNew(" + c + ") = " + var + ";";
                bw.write(linea);
                bw.newLine();
                c++;
            }
            for (int l = 0; l < modSim.nodoDiscrepancia.size(); l++) {
                String v = modSim.nodoDiscrepancia.get(l).nombre;
                linea = "xNew(" + c + ") = " + v + ";";
                bw.write(linea);
                bw.newLine();
                c++;
            }
            bw.newLine();
            
            linea = "end";
            bw.write(linea);
            bw.flush();
            bw.close();
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * Requires generarFuncionSimulacion first for rutaFuncionSimulacion and setModuloAuxiliarGE
     * for deltaT, Tsim, initial conditions and the experiment table. Row r of the experiment table
     * supplies inputs and measured values for the r-th call.
     */
    public void ejecutarSimulacion(MatlabProxy proxy, ModeloSimulacion modSim, ModeloSistema modelo) throws MatlabConnectionException, MatlabInvocationException {
        
    	// Para poder ejecutar la función de simulación
        proxy.eval("addpath('" + rutaFuncionSimulacion + "')");
        String numFuncion = modSim.nombreModelo.replace("Modelo ", "").split("\\(")[0];
        // Inicializar DeltaT
        double DeltaT = moduloAuxGE.deltaT;
        // Start time is the initial-condition value of "Time" in row 0, rounded to four decimals
        // like every later instant.
        double instanteActual = roundFourDecimals(moduloAuxGE.getValorCondicionInicial("Time", 0));  // 0
        // Inicializar las variables de entrada
        int numEntradas = modSim.variablesEntrada.size();
        double[] Ent = new double[numEntradas];
        for (int i = 0; i < numEntradas; i++) {
            // Inputs for the first call come from experiment row 0; a missing column yields -1.0
            // after a printed message.
            Ent[i] = getValorTablaExp(0, modSim.variablesEntrada.get(i));
        }
        // Inicializar las variables de estado
        int numVarEstado = modSim.variablesEstado.size();
        double[] AntStateVar = new double[numVarEstado];
        for (int i = 0; i < numVarEstado; i++) {
        	
            String varEstado = modSim.variablesEstado.get(i);
            // The previous-state vector for the first call is the initial-condition row 0, not a
            // table row.
            AntStateVar[i] = moduloAuxGE.getValorCondicionInicial(varEstado, 0);   // Fila 0
        }
        // Inicializar los parámetros del modelo
        int numParametros = modelo.parametros.size();
        double[] Param = new double[numParametros];
        for (int i = 0; i < numParametros; i++) {
            Param[i] = modelo.parametros.get(i).valor;
        }
        // Inicializar el nodo de discrepancia
        int numDisc = modSim.nodoDiscrepancia.size();
        System.out.flush();
        double[] nodoDisc = new double[numDisc];
        for (int i = 0; i < numDisc; i++) {
            nodoDisc[i] = 0.0;
            // Clearing the node values makes repeated runs start empty instead of appending to a
            // previous run.
            modSim.nodoDiscrepancia.get(i).valores.clear(); // Cada ejecución empieza sin valores
        }
        // The first node gets 0.0 for instant 0 before any call; this needs at least one
        // discrepancy node, otherwise get(0) throws IndexOutOfBoundsException.
        modSim.nodoDiscrepancia.get(0).addValor(0.0);    // Añadir el valor 0.0 a x_1
        // Inicializar las variables de salida (simulación)
        int numVarSalida = modSim.variablesSalida.size();
        double mesVar[] = new double[numVarSalida];
        for (int i = 0; i < numVarSalida; i++) {
            String varSalida = modSim.variablesSalida.get(i);
            mesVar[i] = getValorTablaExp(0, varSalida);
        }

        // Llamada a la 1ª iteración
        double[] x = (double[]) proxy.returningFeval("simulation" + numFuncion, 1, AntStateVar, Ent, DeltaT, Param, nodoDisc, mesVar)[0];
        // Rounding keeps floating error from accumulating in the loop test; without it 0.1 + 0.2
        // gives 0.30000000000000004, which would fail a test against Tsim = 0.3.
        instanteActual = roundFourDecimals(instanteActual + DeltaT);
        int entradaActual = 1;
        // Each pass stores the previous call's output and then calls again with the next table
        // row. With start 0, DeltaT 0.1 and Tsim 0.3 there are four calls in all (rows 0 to 3),
        // and the first node ends with four values: 0.0 plus the outputs of calls one to three.
        while (instanteActual <= moduloAuxGE.Tsim) {
            // Actualizamos valores de las variables de entrada
            for (int i = 0; i < numEntradas; i++) {
                Ent[i] = getValorTablaExp(entradaActual, modSim.variablesEntrada.get(i));
            }
            // Actualizamos valores de las variables de estado
            for (int j = 0; j < numVarEstado; j++) {
                // The previous call's state outputs become this call's AntStateVar, which is how
                // the simulation advances in time.
                AntStateVar[j] = x[j];
            }
            // Actualizamos los nodos de discrepancia
            for (int k = 0; k < numDisc; k++) {
                nodoDisc[k] = x[numVarEstado + k];
                modSim.nodoDiscrepancia.get(k).addValor(nodoDisc[k]); // Para pintar la gráfica
            }
            for (int j = 0; j < numVarSalida; j++) {
                mesVar[j] = getValorTablaExp(entradaActual, modSim.variablesSalida.get(j));
            }
            x = (double[]) proxy.returningFeval("simulation" + numFuncion, 1, AntStateVar, Ent, DeltaT, Param, nodoDisc, mesVar)[0];
            instanteActual = roundFourDecimals(instanteActual + DeltaT);
            entradaActual++;
        }
        if (modSim.nodoDiscrepancia.size() > 1) {
            // The second node receives the output of the final call here, so it also holds four
            // values in the example above: the outputs of all four calls, with the last one
            // rounded.
            modSim.nodoDiscrepancia.get(1).addValor(roundFourDecimals(x[numVarEstado + 1]));
        }
    }

    /**
     * Each model contributes three columns: its first node, then either its second node or the
     * experiment value, then the residual. The row count comes from the first node of the last
     * model in the list, so that list must be non-empty.
     */
    public void construirTablaResiduos(ArrayList<ModeloSimulacion> modelosEjecutables) {
        
        ArrayList<Variable> nodoDisc = new ArrayList<Variable>();
        modeloTabla = new DefaultTableModel();
        // Columna correspondiente al tiempo
        modeloTabla.addColumn("Time");
        for (int i = 0; i < modelosEjecutables.size(); i++) {
        	
            ModeloSimulacion modSim = modelosEjecutables.get(i);
            nodoDisc = modSim.nodoDiscrepancia;
            int numDisc = nodoDisc.size();
            if (numDisc == 2) {
                // Añadimos los nodos de discrepancia de la simulación
                for (int j = 0; j < nodoDisc.size(); j++) {
                    // With two nodes, the second node's own column acts as the reference value
                    // instead of the experiment table.
                    modeloTabla.addColumn(nodoDisc.get(j).nombre + " (" + modSim.nombreModelo + ")");
                }
            } else if (numDisc == 1) {
                // Añadimos los nodos de discrepancia de la simulación
                modeloTabla.addColumn(nodoDisc.get(0).nombre + " (" + modSim.nombreModelo + ")");
                modeloTabla.addColumn(nodoDisc.get(0).nombre + " (Experiment)");
            }
            // The header has an unbalanced parenthesis by construction, for example "Residual
            // (x_1(Modelo 713(DES))"; getValorResiduoTablaRes matches it by prefix and substring,
            // not by exact name.
            modeloTabla.addColumn("Residual (" + nodoDisc.get(0).nombre + "(" + modSim.nombreModelo + ")");
            // Residual (x_1 (Modelo 713(DES))
        }
        // After the header loop, nodoDisc still refers to the last model's nodes; an empty model
        // list leaves it empty and get(0) throws.
        int numInstantes = nodoDisc.get(0).valores.size() - 1;
        for (int i = 0; i <= numInstantes; i++) {
            // Añadimos una nueva fila
            Object[] fila = new Object[modeloTabla.getColumnCount()];
            int n = 0;
            // Añadir el valor del instante de tiempo (time)
            fila[n] = moduloAuxGE.modeloTabla.getValueAt(i, 0);
            n++;
            for (int j = 0; j < modelosEjecutables.size(); j++) {
                ModeloSimulacion modSim = modelosEjecutables.get(j);
                nodoDisc = modSim.nodoDiscrepancia;
                int numDisc = nodoDisc.size();
                double valorSim, valorExp;
                if (numDisc == 2) {
                    // Valores del nodo de discrepancia de la simulación
                    valorSim = nodoDisc.get(0).valores.get(i);
                    // Valores del valor del sistema real (experimento)
                    valorExp = nodoDisc.get(1).valores.get(i);
                } else if (numDisc == 1) {
                    // Valor del nodo de discrepancia de la simulación
                    valorSim = nodoDisc.get(0).valores.get(i);
                    // Valor del experimento
                    valorExp = getValorTablaExp(i, nodoDisc.get(0).nombre);
                } else {
                    // Any node count other than one or two stops the build; rows added before this
                    // point remain in the table.
                    System.out.println("Error while printing the Simulation results. Discrepancy node not found");
                    return;
                }
                fila[n] = roundFourDecimals(valorSim);
                fila[n + 1] = roundFourDecimals(valorExp);
                // Cálculo del residuo en función del metodo de cálculo seleccionado
                if (modoCalculoResiduos.compareTo("Valor absoluto") == 0) {
                    fila[n + 2] = roundFourDecimals(Math.abs((valorExp - valorSim)));
                } else if (modoCalculoResiduos.compareTo("Diferencia") == 0) {
                    fila[n + 2] = roundFourDecimals((valorExp - valorSim));
                } else if (modoCalculoResiduos.compareTo("Distancia euclídea") == 0) {
                    fila[n + 2] = roundFourDecimals(Math.sqrt(Math.pow((valorExp - valorSim), 2)));
                }
                // Advancing by three keeps each model's values under the three headers added for
                // that model.
                n += 3;
            }
            // Añadimos la nueva fila, con  el resultado y los residuos
            modeloTabla.addRow(fila);
        }
    }

    /**
     * Expects a column name of the form "x_1 (Modelo 1(DES))". It plots that column with its
     * reference series in an upper panel and the model's residual in a lower panel, both over the
     * Time column.
     */
    public void verGrafico(String variable) {
        
    	// variable = x_1 (Modelo 1(DES))
        String[] partes = variable.split(" \\(Modelo");
        String varAux = partes[0];  // x_1
        // Splitting on " (Modelo" gives "x_1" and " 1(DES))"; replacing "))" then yields the model
        // name "Modelo 1(DES)".
        String nombreModelo = "Modelo" + partes[1].replace("))", ")");
        XYSeries series1 = new XYSeries(variable);
        for (int i = 0; i < modeloTabla.getRowCount(); i++) {
            double instante = new Double(modeloTabla.getValueAt(i, 0).toString());
            series1.add(instante, getValorTablaRes(i, variable));
        }
        // Si tiene nodo de discrepancia
        ArrayList<ModeloSimulacion> listaMods = modelo.listaModSim;
        Iterator n = listaMods.iterator();
        int numDisc = 0;
        while (n.hasNext()) {
            ModeloSimulacion modAux = (ModeloSimulacion) n.next();
            if (nombreModelo.equals(modAux.nombreModelo)) {
                numDisc = modAux.nodoDiscrepancia.size();
            }
        }
        if (numDisc > 1) {
            // For two-node models the reference column is looked up as the base name plus "_2",
            // for example "x_1_2 (Modelo 1(DES))"; if no column has that name, every point gets
            // the -1.0 lookup fallback.
            varAux = partes[0] + "_2 (" + nombreModelo + ")";
        } else {
            varAux = varAux + " (Experiment)";
        }
        XYSeries series2 = new XYSeries(varAux);
        for (int i = 0; i < modeloTabla.getRowCount(); i++) {
            double instante = new Double(modeloTabla.getValueAt(i, 0).toString());
            series2.add(instante, getValorTablaRes(i, varAux));
        }
        XYSeriesCollection collection = new XYSeriesCollection();
        collection.addSeries(series1);
        collection.addSeries(series2);
        XYDataset data1 = collection;
        XYItemRenderer renderer1 = new StandardXYItemRenderer();
        NumberAxis rangeAxis1 = new NumberAxis("Values");
        XYPlot subplot1 = new XYPlot(data1, null, rangeAxis1, renderer1);
        subplot1.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
        // Gráfico residuos
        varAux = "Residual (" + varAux.split(" \\(Experiment\\)")[0] + "(" + nombreModelo + ")";
        XYSeries series3 = new XYSeries(varAux);
        for (int i = 0; i < modeloTabla.getRowCount(); i++) {
            double instante = new Double(modeloTabla.getValueAt(i, 0).toString());
            // Para obtener el residuo del modelo concreto:
            series3.add(instante, getValorResiduoTablaRes(i, nombreModelo));
        }
        XYDataset data2 = new XYSeriesCollection(series3);
        XYItemRenderer renderer2 = new StandardXYItemRenderer();
        NumberAxis rangeAxis2 = new NumberAxis("Residuals");
        // Without zero forced into the range, the residual axis scales to the data, so small
        // residuals far from zero stay visible.
        rangeAxis2.setAutoRangeIncludesZero(false);
        XYPlot subplot2 = new XYPlot(data2, null, rangeAxis2, renderer2);
        subplot2.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);
        CombinedDomainXYPlot plot = new CombinedDomainXYPlot(new NumberAxis("Time"));
        // Both panels share the Time axis; the weights 2 and 1 give the value panel twice the
        // height of the residual panel.
        plot.add(subplot1, 2);
        plot.add(subplot2, 1);
        plot.setOrientation(PlotOrientation.VERTICAL);
        JFreeChart chart = new JFreeChart("Chart for variable " + variable, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        ChartFrame frame = new ChartFrame("Chart", chart);
        frame.pack();
        frame.setVisible(true);
    }

    /**
     * Builds one bit set of component indices per considered CEM, then works from combinations of
     * all maps down to single maps. A non-empty intersection of a combination, together with the
     * other non-empty maps, yields candidates by picking one component from each map. Example:
     * maps {A,B} and {B,C} first give [B]; B is then removed from both maps, and the single-map
     * pass gives [A,C].
     */
    public void calculaCandidatos(ModeloSistema modelo) {
        
    	ArrayList<String> compAux = comp;
        cand.clear();
        ArrayList<FastBitSet> cemMap = new ArrayList<FastBitSet>(1024);
        // Determine the size and the content of each CEM map
        for (int i = 0; i < cemNumber; i++) {
        	
            CEM cemItem = cem[i];
            // Only CEMs switched on through activarCEM take part; with none considered, cemMap
            // stays empty, the outer loop never runs and cand stays empty.
            if (cemItem.considerFlag) {
                // The maps are new bit sets built from candRef, so the narrowing later in this
                // method leaves the CEM objects themselves unchanged.
                FastBitSet cemMapItem = new FastBitSet(compAux.size());
                cemMapItem.clear();
                for (int j = 0; j < cemItem.candRef.size(); j++) {
                    cemMapItem.set(cemItem.candRef.get(j));
                }
                cemMap.add(cemMapItem);
            }
        }
        long startTime = System.currentTimeMillis();
        // Main loop: This loop controls the diagnosis sequence over crossed CEM maps composed of increasing number of maps/CEM.
        int[] cv = null; // Pointer to the CEM maps combination vector
        FastBitSet mapAux = new FastBitSet(compAux.size());
        ArrayList<FastBitSet> cemMapAux = new ArrayList<FastBitSet>(1024);
        // i is the number of maps per combination. The loop body can also lower i when it removes
        // emptied maps, on top of the loop's own decrement.
        for (int i = cemMap.size(); i > 0; i--) {
        	
            int[] ccv = null;
            if (i < cemMap.size()) {
                // ccv holds the indices of the maps left out of a combination; on the first pass,
                // when i equals the map count, no maps are left out and ccv stays null.
                ccv = new int[cemMap.size() - i];
            }
            boolean[] calCompVec = new boolean[cemMap.size()];
            CombinationGenerator cgen = new CombinationGenerator(cemMap.size(), i);
            while (cgen.hasMore()) {
                // For the combination, set complemented used flags (calculate complemented components).
                cemMapAux.clear();
                if (i != 1) {
                    cv = cgen.getNext();
                    // Set the complemented map
                    mapAux.set(0, compAux.size());
                    // Generate crossed map
                    boolean doContinue = false;
                    for (int j = 0; j < cv.length; j++) {
                        mapAux.and(cemMap.get(cv[j]));
                        // The AND chain stops as soon as the intersection is empty, because no
                        // component then belongs to every map of the combination.
                        if (mapAux.cardinality() == 0) {
                            doContinue = true;
                            break;
                        }
                    }
                    // Empty map. Discard combination (inconsistent combination)
                    if (doContinue) {
                        continue;
                    }
                    // Add the crossed map for further processing.
                    cemMapAux.add(mapAux);
                    if (i < cemMap.size()) {
                        // Calculate complemented components.
                        for (int j = 0; j < cemMap.size(); j++) {
                            calCompVec[j] = true;
                        }
                        for (int j = 0; j < cv.length; j++) {
                            calCompVec[cv[j]] = false;
                        }
                        int k = 0;
                        for (int j = 0; j < cemMap.size(); j++) {
                            if (calCompVec[j]) {
                                ccv[k++] = j;
                            }
                        }
                        // Treat only the non-null maps in the complementary set
                        for (int j = 0; j < ccv.length; j++) {
                            FastBitSet cemMapItem = cemMap.get(ccv[j]);
                            // Left-out maps emptied by earlier passes are skipped, since an empty
                            // map allows no pick and would yield no candidates.
                            if (cemMapItem.cardinality() > 0) {
                                cemMapAux.add(cemMapItem);
                            }
                        }
                    }
                } else {
                    // Copy the map for further processing.
                    for (int j = 0; j < cemMap.size(); j++) {
                        cemMapAux.add(cemMap.get(j));
                    }
                }
                // Generate the candidates from the combination of components included in the (unique crossed) map. For each component, determine if it is included and then generate combination of candidates.
                int[] n = new int[cemMapAux.size()];
                int[][] index = new int[cemMapAux.size()][];
                for (int j = 0; j < cemMapAux.size(); j++) {
                    FastBitSet cemMapItem = cemMapAux.get(j);
                    int numComp = cemMapItem.cardinality();
                    n[j] = numComp;
                    int[] indexItem = new int[numComp];
                    int bitIndex = 0;
                    // nextSetBit walks the set bits in ascending order; the post-increment
                    // restarts the search after the bit just found. For bits {1,4} this gives
                    // index {1,4}.
                    for (int k = 0; k < numComp; k++) {
                        bitIndex = cemMapItem.nextSetBit(bitIndex);
                        indexItem[k] = bitIndex++;
                    }
                    index[j] = indexItem;
                }
                DispositionGenerator dgen = new DispositionGenerator(n);
                while (dgen.hasMore()) {
                    int[] dv = dgen.getNext();
                    String[] candItem = new String[dv.length];
                    for (int j = 0; j < dv.length; j++) {
                        // dv[j] selects a position within map j's index list, so each candidate
                        // holds one component name per map, in map order.
                        candItem[j] = compAux.get(index[j][dv[j]]);
                    }
                    cand.add(candItem);
                }
                if (i == 1) {
                    break; // Do not test a second time (complementary)
                }
                // Remove the cVector elements from the BitVector (by generating the complementary vector)
                mapAux.flip(0, compAux.size());
                for (int j = 0; j < cv.length; j++) {
                    FastBitSet cemMapItem = cemMap.get(cv[j]);
                    cemMapItem.and(mapAux);
                }
            }
            // Remove null maps
            if (i > 1) {
                // Iterating backwards keeps the remaining indices valid while emptied maps are
                // removed.
                for (int j = cemMap.size() - 1; j >= 0; j--) {
                    if (cemMap.get(j).cardinality() == 0) {
                        cemMap.remove(j);
                        i--;
                    }
                }
            }
        }
        elapsedTime = System.currentTimeMillis() - startTime;
    }
    
    // Función para obtener el valor de la tabla de experimentos
    public double getValorTablaExp(int fila, String columna) {
    
    	for (int i = 0; i < moduloAuxGE.modeloTabla.getColumnCount(); i++) {
    		
            if (columna.compareTo(moduloAuxGE.modeloTabla.getColumnName(i)) == 0) {
                return new Double(moduloAuxGE.modeloTabla.getValueAt(fila, i).toString());
            }
        }
        System.out.println("Column " + columna + " not found in the experiment table.");
        return -1.0;
    }

    // Función para obtener el valor de la tabla de resultados de salida y residuos
    public double getValorTablaRes(int fila, String columna) {
    
    	for (int i = 0; i < modeloTabla.getColumnCount(); i++) {
    		
            if (columna.compareTo(modeloTabla.getColumnName(i)) == 0) {
                return new Double(modeloTabla.getValueAt(fila, i).toString());
            }
        }
        System.out.println("Column " + columna + " not found in the residuals table.");
        return -1.0;
    }

    // Función para obtener el residuo modelo de la tabla de resultados de salida y residuos
    public double getValorResiduoTablaRes(int fila, String columna) {
    
    	for (int i = 0; i < modeloTabla.getColumnCount(); i++) {
    		
            if (modeloTabla.getColumnName(i).startsWith("Residual (") && modeloTabla.getColumnName(i).contains(columna)) {
                return new Double(modeloTabla.getValueAt(fila, i).toString());
            }
        }
        System.out.println("Residual " + columna + " not found.");
        return -1.0;
    }

    // Redondear a 4 decimales
    public double roundFourDecimals(double d) {
    
    	double result = d * 10000;
        result = Math.round(result);
        result = result / 10000;
        return result;
    }

    // CEM element
    public static class CEM {

        /**
         * candName and candRef are parallel lists: entry p of candRef is the index in comp of the
         * name at entry p of candName. considerFlag defaults to false until activarCEM is called.
         */
        String name;
        ArrayList candName = new ArrayList();
        ArrayList<Integer> candRef = new ArrayList<Integer>();
        boolean considerFlag;
    }

    /**
     * Returns the index of compName in compX, appending it first if absent; with compX [P, Q], "R"
     * is appended and 2 is returned, while "Q" returns 1 and adds nothing.
     */
    public int cargaComp(String compName) {

        int i;

        for (i = 0; i < compX.size(); i++) {
        	
            if (compX.get(i).equals(compName)) {
                break;
            }
        }
        if (i >= compX.size()) {
            compX.add(compName);
        }
        return (i);
    }
    
    /**
     * Reads every CADENA element marked si_PC with "si", compared ignoring case. A first pass
     * counts them to size the array, and a second pass builds each CEM through buscaComp. Requires
     * docXML and tipoCandidatos to be set.
     */
    public void cargaSistema() {

        String fileDescX;
        int cemNumberX;
        CEM[] cemX;

        // Cargar información del XML cargado en memoria (document)
        Diagnosis.CEM cemItem;

        compX = new ArrayList<String>();
        try {
        	
            // The system name is read from the root element's nom_stma attribute.
            fileDescX = docXML.getDocumentElement().getAttribute(XML_SYSTEM_NAME);
            // Obtener cadenas (CADENA)
            NodeList listaCEMs = docXML.getElementsByTagName(XML_CEM);
            // Encontrar CEM tipo PC (si_PC , si)
            cemNumberX = 0;
            for (int i = 0; i < listaCEMs.getLength(); i++) {
            	
                Node nodo_i = listaCEMs.item(i);
                if (nodo_i.getNodeType() == Node.ELEMENT_NODE) {
                    Element elementoCEM = (Element) nodo_i;
                    // Comprobar si la cadena es de tipo PC
                    if (elementoCEM.getAttribute(XML_CEM_IS_PC).equalsIgnoreCase(XML_YES)) {
                        cemNumberX++;
                    }
                }
            }
            // Leer Elementos (Componentes)
            cemX = new Diagnosis.CEM[cemNumberX];
            // Sólo leemos cadenas (CEM) de tipo PC
            int n = 0;
            listaCEMs = docXML.getElementsByTagName(XML_CEM);
            for (int i = 0; i < listaCEMs.getLength(); i++) {
            	
                Node nodo_i = listaCEMs.item(i);
                if (nodo_i.getNodeType() == Node.ELEMENT_NODE) {
                    Element elementoCEM = (Element) nodo_i;
                    if (elementoCEM.getAttribute(XML_CEM_IS_PC).equalsIgnoreCase(XML_YES)) {
                        // Crear nuevo elemento CEM para la Cadena
                        cemItem = buscaComp(elementoCEM);
                        cemX[n] = cemItem;
                        n++;
                    }
                }
            }
            // Como no ha habido errores, cargamos los datos en el sistema actual
            fileDesc = fileDescX;
            cemNumber = cemNumberX;
            cem = cemX;
            comp = compX;
            cand.clear();
        } catch (Exception e) {
        	
            System.out.println(" *** Exception while loading XML file: " + e);
            e.printStackTrace();
        }
    }
    
    /**
     * Maps each equation id in the space-separated ecuaciones attribute to a candidate name. The
     * first componente element with a child ecuacion of that id supplies the name: the component's
     * nombre_com in "Components" mode, or the id itself in "Equations" mode.
     */
    public CEM buscaComp(Element elementoCEM) {

        String[] eqs;
        String eqAux, candidateName, nomAux;
        CEM cemItem;
        int encontrado;

        cemItem = new CEM();
        cemItem.name = elementoCEM.getAttribute(XML_CEM_NAME);
        // Iterate for all EQ
        eqs = elementoCEM.getAttribute(XML_CEM_EQUATIONS).split(" ");
        for (int j = 0; j < eqs.length; j++) {
            // encontrado is 0 when no component holds the equation, 1 when a match was found, and
            // 2 when the matched name is already in this CEM.
            encontrado = 0;
            eqAux = eqs[j];
            candidateName = "";
            nomAux = "";
            // Buscar ecuación
            NodeList listaCompAux = docXML.getElementsByTagName(XML_COMPONENT);
            for (int k = 0; k < listaCompAux.getLength(); k++) {
            	
                Node nodo_k = listaCompAux.item(k);
                if ((nodo_k != null) && (nodo_k.getNodeType() == Node.ELEMENT_NODE)) {
                    Element elementoComponente = (Element) nodo_k;
                    NodeList listaHijos = elementoComponente.getChildNodes();
                    for (int l = 0; l < listaHijos.getLength(); l++) {

                        if (listaHijos.item(l).getNodeName().equals(XML_EQ)) {
                            nomAux = ((Element) listaHijos.item(l)).getAttribute(XML_ID);
                            if (eqAux.equals(nomAux)) {
                                if (tipoCandidatos.startsWith("Components")) {
                                    candidateName = elementoComponente.getAttribute(XML_COMP_NAME);
                                } else if (tipoCandidatos.startsWith("Equations")) {
                                    candidateName = nomAux;
                                }
                                encontrado = 1;
                                break;
                            }
                        }
                    }
                    if (encontrado == 1) {
                        break;
                    }
                } else if (nodo_k == null) {
                    System.out.println("There are errors in the XML structure.");
                    System.out.println("There is a null Component");
                }
            }
            if (encontrado == 1) {
                // A name already in this CEM is not added again; two equations of the same
                // component therefore add that component once in "Components" mode.
                if (cemItem.candName.size() > 0) {
                    for (int p = 0; p < cemItem.candName.size(); p++) {
                        if (((String) cemItem.candName.get(p)).equals(candidateName)) {
                            encontrado = 2;
                            break;
                        }
                    }
                }
            } else if (encontrado == 0) {
                System.out.println("There are errors in the XML structure.");
                System.out.println("Couldn't find a Component with \"" + eqs[j] + "\";");
            }
            if (encontrado == 1) {
                cemItem.candName.add(candidateName);
                // cargaComp gives every CEM the same index for the same name, which is what lets
                // calculaCandidatos intersect their bit sets.
                cemItem.candRef.add(cargaComp(candidateName));
            }
        }
        return (cemItem);
    }

    /**
     * Indices run from 0 to cemNumber - 1 in the document order of the PC chains read by
     * cargaSistema.
     */
    public String getNombreCEM(int i) {

        return (cem[i].name);
    }

    public CEM getCEM(int i) {

        return (cem[i]);
    }

    /**
     * Marks the CEM so calculaCandidatos includes it; the flag is kept until desactivarCEM or a
     * new cargaSistema creates fresh CEM objects.
     */
    public void activarCEM(int i) {

        cem[i].considerFlag = true;
    }

    public void desactivarCEM(int i) {

        cem[i].considerFlag = false;
    }
}

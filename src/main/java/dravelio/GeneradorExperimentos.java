package dravelio;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.table.DefaultTableModel;

import matlabcontrol.MatlabConnectionException;
import matlabcontrol.MatlabInvocationException;
import matlabcontrol.MatlabProxy;
import matlabcontrol.MatlabProxyFactory;
import matlabcontrol.MatlabProxyFactoryOptions;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Builds the MATLAB step function instant.m from the system model, runs it step by step through a
 * MATLAB session, and collects time, faulted parameters, inputs and outputs into a table model.
 */
public class GeneradorExperimentos {
	
	//parametros de control de flujo
    Boolean ficherosCargados;
    Boolean experimentoGenerado;
    
	ModeloSistema modelo; //Modelo matematico del sistema
	DefaultTableModel modeloTabla;
	
	ArrayList<Variable> entradas = new ArrayList<Variable>(); //entradas del sistema
	ArrayList<Variable> condicionesIniciales = new ArrayList<Variable>(); //condiciones iniciales del sistema
	String rutaFuncionInstante; //directorio donde se encuentra el fichero instant.m
	
	//Lista de fallos introducidos en el sistema
    ArrayList<Fallo> fallos = new ArrayList<Fallo>();
    
    //Parametros de configuracion del experimento
    int Tsim;
    double deltaT;
    double umbral;
    double precisionSensores = 0.01;
	
    public GeneradorExperimentos(ModeloSistema m)
    {
    	modelo = m;
    	ficherosCargados = false;
        experimentoGenerado = false;
        
        //inicializa los parametros del experimento
        Tsim = -1;
        deltaT = -1;
        umbral = -1;
    }
    
    public void setFicherosCargados()
    {
        ficherosCargados = true;
    }
    
    public void setExperimentoGenerado()
    {
    	experimentoGenerado = true;
    }
    
    public void setModeloTabla(DefaultTableModel mt)
    {
    	modeloTabla = mt;
    }
    
    //metodos para inicializar parametros del experimento
    public void setTsim(int i)
    {
    	Tsim = i;
    }
    
    public void setDeltaT(double d)
    {
    	deltaT = d;
    }
    
    public void setUmbral(double u)
    {
    	umbral = u;
    }

    //metodo para añadir una variable a las entradas del sistema
    public void addEntrada(Variable e)
    {
    	entradas.add(e);
    }
    
    //metodo para añadir un error
    public void addFallo(Fallo f)
    {
    	fallos.add(f);
    }

    /**
     * Writes instant.m and returns the output names in the same order as xNew, transitional first
     * and then observational. The caller must use this order for the result columns. Returns null
     * if writing fails.
     */
    public ArrayList<String> generarFuncionInstante()
    {
        //ruta del directorio FuncionInstante, dentro del directorio padre del directorio de trabajo
    	rutaFuncionInstante = new File(System.getProperty("user.dir")).getParentFile().getAbsolutePath() + File.separator + "FuncionInstante";
        File fichero = new File(rutaFuncionInstante);
        fichero.mkdirs(); //se crea el directorio si no existe
        // These permissions apply to the directory, not to instant.m. Their return values are
        // ignored, so a failure here does not stop generation.
        fichero.setExecutable(true, false);
		fichero.setReadable(true, false);
		fichero.setWritable(true, false);
		
        //nombre del fichero instant.m a generar
        String nomFichero = rutaFuncionInstante + File.separator + "instant" + ".m";
        
        try{
           // FileWriter truncates any existing instant.m, so each call replaces the previous
           // function.
           BufferedWriter bw = new BufferedWriter(new FileWriter(nomFichero));
           
           //funcion
           String linea;
           linea = "function xNew = instant(AntStateVar,Ent,DeltaT,Param )";
           bw.write(linea);
           bw.newLine();
           bw.newLine();
           
           //almacena las entradas
           bw.write("% System inputs:");
           bw.newLine();
           for(int i = 0; i < entradas.size();i++)
           {
               // MATLAB indexes from 1, so Java index i is read as Ent(i+1). The order of entradas
               // fixes the order expected in Ent.
               linea = entradas.get(i).nombre + " = Ent(" + (i+1) + ") ;";
               bw.write(linea);
               bw.newLine();
           }
           bw.newLine();
           
           //almacena los valores del instante anterior de las variables de estado
           bw.write("% Previous instant predictions for the state variables:");
           bw.newLine();
           Iterator i = modelo.variablesEstado.iterator();
           int c = 1;
           while(i.hasNext())
           {
               String var = (String) i.next();
               // This numbering must follow variablesEstado, the same order ejecutarExperimento
               // uses to fill AntStateVar.
               linea = var + "_ant = " + "AntStateVar(" + c + ") ;";
               bw.write(linea);
               bw.newLine();
               c++;
           }
           bw.newLine();
           
           //almacena los parametros
           bw.write("% System Parameters");
           bw.newLine();
           i = modelo.parametros.iterator();
           c = 1;
           while(i.hasNext())
           {
               Parametro p = (Parametro) i.next();
               linea = p.nombre + " = Param(" + c + ") ;";
               bw.write(linea);
               bw.newLine();
               c++;
           }
           bw.newLine();
           
           //escribe modelo transicional
           bw.write("% Transitional model equations:");
           bw.newLine();
           
           //generara un ArrayList con las variables
           ArrayList<String> variables = new ArrayList<String>();
           i = modelo.modeloTransicionalOrd.iterator();
           while(i.hasNext())
           {
               String nomVar;
               linea = (String) i.next();
               // Only the text before the first " =" becomes the name. An equation written without
               // a space before "=" yields the whole line as its name.
               String[] partes = linea.split(" =");
               nomVar = partes[0];
               variables.add(nomVar);
               bw.write(linea);
               bw.newLine();
           }
           
           //almacena modelo observacional
           bw.newLine();
           bw.write("% Observational model equations:");
           bw.newLine();
           i = modelo.modeloObservacional.iterator();
           while(i.hasNext())
           {
           		String nomVar;
           		linea = (String) i.next();
           		String[] partes = linea.split(" =");
           		nomVar = partes[0];
           		// Observational names are appended after the transitional ones, so they occupy the
           		// last positions of xNew.
           		variables.add(nomVar);
           		bw.write(linea);
           		bw.newLine();
           }
           bw.newLine();
           
           //almacena las salidas
           bw.write("% Outputs:");
           bw.newLine();
           
           i = variables.iterator();
           c = 1;
           while(i.hasNext())
           {
        	   String v = (String) i.next();
        	   linea = "xNew(" + c + ") = " + v + ";";
        	   bw.write(linea);
        	   bw.newLine();
        	   c++;
           }
           
           bw.newLine();
           linea = "end";
           bw.write(linea);
           
           //cierra el fichero instant.m
           bw.close();
           
           return variables;
        }
        catch(IOException io)
        {
           System.out.println("Error while generating instant.m: " + io.getMessage());
           return null;
        }
    }

    //ejecuta el modelo de Matlab
    public void ejecutarExperimento(String[] variables) throws MatlabConnectionException, MatlabInvocationException
    {
    	//crea el modeloTabla del experimento
    	modeloTabla = new DefaultTableModel();
    	
    	//añade columnas a la tabla con las variables a tratar
    	modeloTabla.addColumn("Time");
    	
    	//variables para calcular en que columna empieza cada tipo de informacion
    	int numFallos = fallos.size();
    	// Column layout: Time, then one column per fault, then one per input, then one per output.
    	// With 2 faults and 3 inputs, the first output column is 2+3+1=6. The offsets used below
    	// rely on this order.
    	int numEntradas = entradas.size();
    	
    	//añade una columna para cada variable que tiene fallo
        Iterator it = fallos.iterator();
    	while(it.hasNext())
    	{
    		Fallo f = (Fallo) it.next();
    		// numParam is 1-based, hence the -1.
    		modeloTabla.addColumn(modelo.parametros.get(f.numParam-1).nombre);
    	}
    	
    	
    	//añade una columna para cada entrada
        for(int i = 0; i < numEntradas; i++)
        {
        	modeloTabla.addColumn(entradas.get(i).nombre);
        }
        
        //añade una columna por cada componente de las soluciones
        for(int i = 0; i < variables.length; i++)
        {
        	modeloTabla.addColumn(variables[i]);
        }
        
    	//construye las opciones de matlab
        MatlabProxyFactoryOptions options = new MatlabProxyFactoryOptions.Builder().setHidden(true).build();
        
        //crea la conexion con matlab
        MatlabProxyFactory factory = new MatlabProxyFactory(options);
        // Starts a hidden MATLAB session. It is closed after the last step, or after a failure.
        MatlabProxy proxy = factory.getProxy();
        try {
        // Lets MATLAB resolve "instant" to the generated file. rutaFuncionInstante is set only by
        // generarFuncionInstante, so that method must run first.
        proxy.eval("addpath('" + rutaFuncionInstante + "')"); //añade el directorio del modelo a la ruta de matlab
        
        //numero de variables de estado del sistema
        int numVarEstado = modelo.variablesEstado.size();
        int numParametros = modelo.parametros.size();
        
        //crea el vector AntstateVar con los valores de las variables del paso anterior en el instante 0
        double[] AntStateVar = new double[numVarEstado];
        for(int i = 0; i < numVarEstado; i++)
        {
        	String varEstado = modelo.variablesEstado.get(i);
        	// A state variable missing from the initial conditions silently starts at -1.
        	AntStateVar[i] = getValorCondicionInicial(varEstado, 0);
        }
        
        //crea el vector Ent con los valores de las entradas en el instante 0
        double[] Ent = new double[numEntradas];
        for(int i = 0; i < numEntradas; i++)
        {
        	Ent[i] = getValorCondicionInicial(entradas.get(i).nombre,0);
        }
        
        //crea el vector de parametros del sistema
        double[] Param = new double[numParametros];
        for(int i = 0; i < numParametros; i++)
        {
        	Param[i] = modelo.parametros.get(i).valor;
        }
        
        //ejecuta el modelo por primera vez con las iniciales del fichero de condiciones iniciales
        double[] x = (double[]) proxy.returningFeval("instant",1,AntStateVar,Ent,deltaT,Param)[0];
        
        //define un array con los datos a introducir en la fila
        Object[] fila = new Object[modeloTabla.getColumnCount()];
        
        // The start time is the "Time" entry of the initial conditions, or -1 if it is absent.
        double instanteActual = roundFourDecimals(getValorCondicionInicial("Time",0));
        
        //introduce los valores de la primera fila en el modelo de la tabla
        //introduce el instante de tiempo inicial
        fila[0] = instanteActual;
        
        //añade el valor de los parametros que tendran fallo
        int c = 1;
        it = fallos.iterator();
        while(it.hasNext())
        {
        	Fallo f = (Fallo) it.next();
        	fila[c] = roundFourDecimals(Param[f.numParam-1]);
        	c++;
        }
        
        //introduce las entradas
        for(int i = 0; i < numEntradas; i++)
        {
        	fila[numFallos+1+i] = roundFourDecimals(Ent[i]);
        }
        
        //introduce los datos de la solucion
		for(int i = 0; i < x.length; i++)
		{
			fila[numFallos+numEntradas+1+i] = roundFourDecimals(x[i]); //añade el 1 por la columna del tiempo
		}
        
        //introduce la fila en la tabla
        modeloTabla.addRow(fila);
        
        // Rounding after every addition stops drift from accumulating. For example, 0.1+0.2 gives
        // 0.30000000000000004, which becomes 0.3, so the loop reaches Tsim exactly.
        instanteActual = roundFourDecimals(instanteActual + deltaT); //incrementa la variable del tiempo
        int entradaActual = 1; //inicializa el numero de la muestra de entrada actual
        ArrayList<Fallo> fallosAplicados = new ArrayList<Fallo>(); //cada fallo se aplica una sola vez
        
        while(instanteActual <= Tsim)
        {
        	//comprueba si la variable tiempo se ha alcanzado un paso en el que se genera un fallo
        	it = fallos.iterator();
        	while(it.hasNext())
        	{
        		Fallo f = (Fallo) it.next();
        		// The current time is rounded to one decimal before comparing. compareTo ignores
        		// scale, so 2.0 matches a failStep of 2. A failStep with more than one decimal
        		// never matches. Only the first step that matches applies the fault.
        		if(new BigDecimal(instanteActual).setScale(1,RoundingMode.HALF_EVEN).compareTo(BigDecimal.valueOf(f.failStep)) == 0 && !fallosAplicados.contains(f))
        		{
        			fallosAplicados.add(f);
        			//comprueba el tipo de fallo
        			if(f.tipo.compareTo("MULT") == 0)
        			{
        				// Only "MULT" and "ADD" change the parameter; other types are ignored. The
        				// change persists for the remaining steps.
        				Param[f.numParam-1] = Param[f.numParam-1]*f.errorMagnitude;
        			}
        			else if(f.tipo.compareTo("ADD") == 0)
        			{
        				Param[f.numParam-1] = Param[f.numParam-1] + f.errorMagnitude;
        			}
        		}
        	}
        	
        	//introduce el valor de las entradas
            for(int i = 0; i < numEntradas; i++)
            {
            	// Step k of this loop reads input sample k-1. Each input needs one sample per
            	// step, or get throws IndexOutOfBoundsException. With start 0, Tsim=5 and
            	// deltaT=0.1, that is 50 samples.
            	Ent[i] = entradas.get(i).valores.get(entradaActual - 1);
            }
        	
            //actualiza los valores de las variables de estado del paso anterior (la ultima fila con datos de la tabla)
            for(int j = 0; j < numVarEstado; j++)
        	{ 	
            	// Reads the numVarEstado values just before the last numVarEstado entries. With 3
            	// state variables and 8 outputs, j=0..2 reads x[2], x[3], x[4].
            	AntStateVar[j] = x[x.length - (numVarEstado*2-j)];
        	}
            
            //ejecuta el modelo en Matlab con los datos actualizados
            x = (double[]) proxy.returningFeval("instant",1,AntStateVar,Ent,deltaT,Param)[0];
        	
            //define un array con los datos a introducir en la fila
            fila = new Object[modeloTabla.getColumnCount()];
            
            //introduce el instante de tiempo
            fila[0] = roundFourDecimals(instanteActual);
            
            //añade el valor de los parametros que tendran fallo
            c = 1;
            it = fallos.iterator();
            while(it.hasNext())
            {
            	Fallo f = (Fallo) it.next();
            	fila[c] = roundFourDecimals(Param[f.numParam-1]);
            	c++;
            }
            
            //introduce las entradas
            for(int i = 0; i < numEntradas; i++)
            {
            	fila[numFallos+1+i] = roundFourDecimals(Ent[i]);
            }
            
            //introduce el vector de soluciones como nuevas salidas
            //la funcion de Matlab devuelve tambien las variables observables, a las que se añade el error de los sensores
    		Random rand = new Random();
            for(int i = 0; i < x.length; i++)
            {
            	// Only the last numVarEstado outputs get Gaussian noise with standard deviation
            	// precisionSensores (0.01). With 8 outputs and 3 state variables, x[5..7] are
            	// noisy.
            	if(i < x.length - numVarEstado) //si es una salida de una variable de estado
            	{
            		fila[numFallos+numEntradas+1+i] = roundFourDecimals(x[i]);
            	}
            	else
            	{
            		//añade un error aleatorio a los sensores
                    //introduce un valor aleatorio distribuido segun una normal N(0, precisionSensores)
            	    fila[numFallos+numEntradas+1+i] = roundFourDecimals(x[i] + rand.nextGaussian() * precisionSensores);
            	}
            }
            
            //introduce la fila en la tabla
            modeloTabla.addRow(fila);
            
            instanteActual = roundFourDecimals(instanteActual + deltaT); //incrementa la variable del tiempo
            entradaActual++; //pasa a la siguiente muestra de entrada
        }
        
        } finally {
            //cierra la conexion con matlab
            proxy.exit();
            // exit ends the MATLAB session before the proxy connection is dropped.
            proxy.disconnect();
        }
    }

    /**
     * Plots one column against Time. findColumn returns -1 for an unknown name, and getValueAt
     * then throws, so the name must be an existing column.
     */
    public void mostrarGrafico(String variable)
    {
    	//obtiene el indice de la columna correspondiente a la variable
    	int columna = modeloTabla.findColumn(variable); //obtiene el indice de la columna deseada
    	
    	//crea un dataset con las series de las variables seleccionadas
    	XYSeriesCollection dataset = new XYSeriesCollection();
    	
    	//crea una serie con la variable valores de esa variable
    	XYSeries series = new XYSeries(variable);
    	
    	//recorre el vector de valores de esa variable y lo introduce en la serie
    	for(int i = 0; i < modeloTabla.getRowCount(); i++)
    	{
    		// Cells hold boxed doubles and are parsed back from their text.
    		series.add(new Double(modeloTabla.getValueAt(i, 0).toString()),new Double(modeloTabla.getValueAt(i, columna).toString()));
    	}
    	
    	dataset.addSeries(series);
    	
    	//crea una grafica JFreeChart y la muestra por pantalla
        JFreeChart chart = ChartFactory.createXYLineChart("Chart for " + variable, "Time","Value", dataset, PlotOrientation.VERTICAL, true, true, false);
		ChartFrame frame = new ChartFrame("Chart", chart);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
    
    /**
     * Same as the single-variable version, one series per name. Every name must be an existing
     * column.
     */
    public void mostrarGrafico(ArrayList<String> variables)
    {
    	//crea un dataset con las series de las variables seleccionadas
    	XYSeriesCollection dataset = new XYSeriesCollection();
    	
    	for(int v = 0; v < variables.size(); v++)
    	{
        	//obtiene el indice de la columna correspondiente a la variable
        	int columna = modeloTabla.findColumn(variables.get(v)); //obtiene el indice de la columna deseada
    		
        	//crea una serie con la variable valores de esa variable
        	XYSeries series = new XYSeries(variables.get(v));
        	
        	//recorre el vector de valores de esa variable y lo introduce en la serie
        	for(int i = 0; i < modeloTabla.getRowCount(); i++)
        	{
        		series.add(new Double(modeloTabla.getValueAt(i, 0).toString()),new Double(modeloTabla.getValueAt(i, columna).toString()));
        	}
        	
        	//añade la serie al dataset
        	dataset.addSeries(series);
    	}
    	
    	//crea una grafica JFreeChart y la muestra por pantalla
        JFreeChart chart = ChartFactory.createXYLineChart("Chart for selected variables", "Time","Value", dataset, PlotOrientation.VERTICAL, true, true, false);
		ChartFrame frame = new ChartFrame("Chart", chart);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
    
    /**
     * Returns the value of the first variable whose name matches exactly. It returns -1 when none
     * matches, which cannot be told apart from a real -1. An instante past the stored values
     * throws.
     */
    public double getValorCondicionInicial(String variable, int instante)
    {
        //toma como parametros el nombre de la variable y el instante del cual se quiere tomar el valor
        Iterator it = condicionesIniciales.iterator();
        while(it.hasNext())
        {
            Variable v = (Variable) it.next();
            if(v.nombre.compareTo(variable) == 0)
            {
                return v.valores.get(instante);
            }
        }
        return -1;
    }
    
    //comprueba que estan cargados los parametros del experimento
    public boolean configExpCargada()
    {
        // The constructor uses -1 as "unset". Any negative value counts as missing, and zero is
        // accepted.
        if((Tsim < 0) || (deltaT < 0) || (umbral < 0))
        {
            return false;
        }
        return true;
    }
    
    //comprueba si se ha cargado un ficheros con las condiciones iniciales y otro con las entradas
    public boolean modeloCargadoModuloGE()
    {
        // Each missing part is reported before the combined check, so all problems are printed at
        // once.
        if(condicionesIniciales.isEmpty())
        {
        	System.out.println("Initial conditions did not load properly");
        }
        if(entradas.isEmpty())
        {
        	System.out.println("Input values did not load properly");
        }
        if(!configExpCargada())
        {
        	System.out.println("Experiment Configuration did not load properly");
        }
        if(condicionesIniciales.isEmpty() || entradas.isEmpty() || !configExpCargada())
        {
            return false;
        }
        return true;
    }
    
    //comprueba si se han cargado las condiciones iniciales, la tabla del experimento y su configuracion
    public boolean modeloCargadoModuloDX()
    {
        // modeloTabla is non-null only after ejecutarExperimento or setModeloTabla.
        if((condicionesIniciales.isEmpty()) || (modeloTabla == null) || (!configExpCargada()))
        {
            return false;
        }
        return true;
    }
    
    //metodo para redondear a cuatro decimales
    public double roundFourDecimals(double d) {
    	// Rounds half up to four decimals. For example, 1.23456 becomes 12345.6, then 12346, then
    	// 1.2346. Above about 9.2e14, d*10000 exceeds the long range and Math.round clamps it.
    	double result = d * 10000.0;
    	result = Math.round(result);
    	result = result / 10000.0;
    	return result;
    }
    
    //metodo para mostrar las entradas
    public void mostrarEntradas()
    {
    	//muestra las entradas
    	System.out.println("Input variables values: ");
    	Iterator i = entradas.iterator();
    	while(i.hasNext())
    	{
    		Variable e = (Variable) i.next();
    		System.out.println(e.nombre);
    		Iterator j = e.valores.iterator();
    		while(j.hasNext())
    		{
    			System.out.println(" " + j.next());
    		}
    	}
    }
}

package dravelio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

//CLASE QUE REPRESENTA EL MODELO DEL SISTEMA
public class ModeloSistema {
    //Nombre de fichero
    String nombre;

    //Modelo carga inicialmente, en formato ecuaciones
    ArrayList<String> listaEcuaciones = new ArrayList<String>(); //almacena todas las ecuaciones del modelo
    ArrayList<String> modeloObservacional = new ArrayList<String>(); //ecuaciones del modelo observacional
    ArrayList<String> modeloTransicional = new ArrayList<String>(); //ecuaciones del modelo transicional
    ArrayList<String> modeloTransicionalOrd = new ArrayList<String>(); //ecuaciones del modelo transicional ordenado
    ArrayList<String> listaEcuacionesIntegrales = new ArrayList<String>(); //almacena ecuaciones diferenciales
    ArrayList<String> listaVariables = new ArrayList<String>(); //almacena todas las variables encontradas

    //Modelo en formato compartido
    ArrayList<String> modeloCPC = new ArrayList<String>(); //modelo CPC
    ArrayList<MEM> modelos = new ArrayList<MEM>(); //modelo MEM

    //Variables de una simulacion
    ArrayList<String> variablesEstado = new ArrayList<String>(); //almacena las variables de estado
    ArrayList<String> variablesSalida = new ArrayList<String>(); //almacena las variables de salida
    ArrayList<String> variablesEntrada = new ArrayList<String>(); //almacena las variables de entrada
    ArrayList<String> variablesUsadas = new ArrayList<String>(); //almacena las variables que se utilizan en la simulación

    //Modelos generados para cada simulación
    ArrayList<String> listaModelosSimulacion = new ArrayList<String>();

    //Informacion de errores
    ArrayList<Parametro> parametros = new ArrayList<Parametro>(); //almacena todos los parametros encontrados

    // Modelo E/S cada línea de modelo es un ModeloES por cada línea de datos de una simulación
    ArrayList<String> modeloES;

    //Informacion de los modelos usados para las Redes
    ArrayList<ModeloSimulacion> listaModSim = new ArrayList<ModeloSimulacion>();

    //Signos que no se consideran variables
    final String[] simbolos = {";","(",")",".*","./","+","-",".^"};
    
    //Método que añade una ecuacion al modelo cargado
    public void addEcuacionLista(String ecuacion){
        listaEcuaciones.add(ecuacion);
    }
    //Método que añade una ecuacion al modelo observacional
    public void addEcModObs(String ecuacion){
        modeloObservacional.add(ecuacion);
    }
    //Método que añade una ecuacion al modelo transicional
    public void addEcModTrans(String ecuacion){
        modeloTransicional.add(ecuacion);
    }
    //Método que añade las ecuaciones integrales al modelo cargado
    public void addEcuacionIntegralLista(String ecuacion){
        listaEcuacionesIntegrales.add(ecuacion);
    }

    //Método que añade las variables almacenadas al modelo
    public void addVarEntradaLista(String var){
        listaVariables.add(var);
    }

    //Método que añade una línea al modelo compartido
    public void addLineaCPC(String linea){
        modeloCPC.add(linea);
    }

    //Método que añade un MEM al modelo
    public void addMEM(MEM nuevoMEM){
            modelos.add(nuevoMEM);
    }
    //Añade una variable de estado al modelo
    public void addVariableEstado(String var){
        variablesEstado.add(var);
    }
    //Añade una variable de salida al modelo
    public void addVariableSalida(String var){
        variablesSalida.add(var);
    }
    //Añade una variable de entrada al modelo
    public void addVariableEntrada(String var){
        variablesEntrada.add(var);
    }
    //Añade un parámetro al modelo
    public void addParametro(Parametro nuevoParam){
        parametros.add(nuevoParam);
    }
    //Añade un modelo de simulación al modelo del sistema
    public void addModSim(ModeloSimulacion nuevoMod){
        listaModSim.add(nuevoMod);
    }

    //Asigna el modelo E/S
    public void setModeloES(ArrayList<String> mod){
        modeloES = mod;
    }

    /**
     * Ready for the model converter: needs both the equations and the variable list.
     */
    public boolean modeloCargadoModuloCM(){

        if (!listaEcuaciones.isEmpty() && !listaVariables.isEmpty()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Ready for the experiment generator: also needs at least one parameter.
     */
    public boolean modeloCargadoModuloGE(){

        if (!listaEcuaciones.isEmpty() && !listaVariables.isEmpty() && !parametros.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Ready for the simulation models generator: equations, variables and the CPC model must all
     * be present.
     */
    public boolean modeloCargadoModuloGMS(){

        if (!listaEcuaciones.isEmpty() && !listaVariables.isEmpty() && !modeloCPC.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Ready for diagnosis. Checks run in this order and only the first missing piece is printed.
     * The equation list is not required here.
     */
    public boolean modeloCargadoModuloDX(){

        if (!listaVariables.isEmpty()){
            if (!modeloCPC.isEmpty()){
                if (!listaModSim.isEmpty()){
                    return true;
                }else{
                    System.out.println("Simulation Models List Failure");
                    return false;
                }
            }else{
                System.out.println("CPC Model Failure");
                return false;
            }
        }else{
            System.out.println("Entry Variables Failure");
            return false;
        }
    }

    public boolean modeloCargadoGeneradorEntradas(){

        if (!variablesEntrada.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    public boolean modeloCargadoGeneradorFallos(){

        if (!parametros.isEmpty()){
            return true;
        }else{
            return false;
        }

    }

    //Método que analiza el modelo para hacer las asignaciones correspondientes
    public void prepararSistema(){
        // Equations must read "head = terms ;" with single spaces, or the split leaves no
        // right-hand side and this fails. variablesSalida and variablesEstado must be filled
        // first. Each call starts from empty observational and transitional models.
        modeloObservacional.clear();
        modeloTransicional.clear();
        modeloTransicionalOrd.clear();
        Iterator<String> i = listaEcuaciones.iterator();
        ArrayList<String> varCola;
        ArrayList<String> varCandidatas = new ArrayList<String>();
        while (i.hasNext()){
            String ec = i.next();
            String[] partes = ec.split(" = ");
            String cabeza=partes[0];
            partes[1]=partes[1].replace(" ;","");
            varCola = new ArrayList<String>();
            Collections.addAll(varCola, partes[1].split(" "));
            //comprueba si en la ecuación hay una variable de salida
            if(variablesSalida.contains(cabeza)){
                // An equation whose head is an output goes to the observational model. It may pull
                // in the equations its terms depend on.
                comprobarEcModObs(ec);
            }else{
                //añade la ecuacion al modelo transicional si no existe
                if(!(modeloObservacional.contains(ec))){
                    // Skipped if the same equation was already stored as observational while an
                    // output equation was followed.
                    addEcModTrans(ec);
                }
            }

            //añade las variables de la ec. a la lista de variables candidatas
            for(int k=0; k< varCola.size(); k++){
                if(!varCandidatas.contains(varCola.get(k))){
                    varCandidatas.add(varCola.get(k));
                }
            }
        }

        //ordena el modelo transicional
        ordenarModTrans();

        //añade las ecuaciones integrales al modelo transicional ordenado
        i = listaEcuacionesIntegrales.iterator();
        // Integral equations are appended after ordering, so they always come last in the ordered
        // model.
        while (i.hasNext()){
            String ec = i.next();
            modeloTransicionalOrd.add(ec);
        }
    }

    //Método que comprueba las ecuaciones de salida
    private String comprobarEcModObs(String ec){
        // Walks the right-hand side of an output equation. The first term defined by an integral
        // equation is renamed term_ant, the equation is stored and that term is returned. Terms
        // defined by other equations are followed recursively, and each call also stores that
        // equation. Example: with b integral, "y = a + b ;" becomes "y = a + b_ant ;".
        String[] partes;
        String[] varCola;
        String auxVar;
        String auxEc;
        String var = "";
        partes = ec.split(" = ");
        partes[1] = partes[1].replace(" ;","");
        varCola = partes[1].split(" ");
        for(int i=0;i< varCola.length;i++){
            auxVar=varCola[i];
            auxEc = buscaEcuacion(auxVar);
            if(listaEcuacionesIntegrales.contains(auxEc)){
                // replaceAll reads the name as a regular expression and renames only whole terms,
                // followed by a space. The " ;" still in ec supplies that space for the last term.
                ec = ec.replaceAll("\\b"+auxVar+" ", auxVar+"_ant ");
                //añade la ecuacion al modelo observacional
                addEcModObs(ec);
                return auxVar;
            }
            else if(!auxEc.equals("")){
                var = comprobarEcModObs(auxEc);
            }
        }
        // Only the result of the last recursive call is checked here.
        if(variablesEstado.contains(var)){
            ec = ec.replaceAll("\\b"+var+" ", var+"_ant ");
        }
        addEcModObs(ec);
        return "";
    }

    //Método que ordena el modelo transicional
    public void ordenarModTrans(){
        // Emits, in order, every equation whose terms are not the head of an equation listed
        // before it in the current pass. The rest are deferred to a recursive pass. The first
        // equation of a pass is never deferred, so each pass shrinks the list and recursion ends.
        String[] varCola;
        ArrayList<String> ecFinales = new ArrayList<String>();
        Stack pilaOrden = new Stack();
        for (int i=0;i<modeloTransicional.size();i++){
            int bandera = 0;
            String ec = modeloTransicional.get(i);
            String[] partes = ec.split(" = ");
            String cabeza=partes[0];
            varCola = partes[1].split(" ");
            int j = 0;
            while(j<varCola.length){
                String varAux = varCola[j];
                int k = 0;
                for (k=0;k<modeloTransicional.size();k++){
                    // Only earlier equations count as dependencies; a head defined later in the
                    // list does not defer this one.
                    if(i> k){
                        String ecAux = modeloTransicional.get(k);
                        String[] partesAux = ecAux.split(" = ");
                        String cabezaAux=partesAux[0];
                        if(cabezaAux.equals(varAux)){
                            break;
                        }
                    }
                }
                // k below the size means the loop broke on a match.
                if(k < modeloTransicional.size()){
                    // The deferred copy keeps any _ant renames made before the match.
                    ecFinales.add(ec);
                    bandera=1;
                    break;
                }
                else{
                    if(variablesEstado.contains(varAux)){
                        ec = ec.replaceAll(varAux+" ", varAux+"_ant ");
                    }
                }
                j++;

            }
            if(bandera==0){
                modeloTransicionalOrd.add(ec);
            }

        }
        if (ecFinales.size() > 0){
            // modeloTransicional is overwritten with the deferred set. After ordering it holds
            // only the last pass's input, not the original equations.
            modeloTransicional = (ArrayList<String>) ecFinales.clone();
            ordenarModTrans();
        }
    }

    /**
     * Integral equations are searched first, and the general list only if none matched. Within a
     * list the last match wins, and "" means no equation defines the name. The trailing space
     * keeps x from matching an equation for xy.
     */
    public String buscaEcuacion(String cabeza){
        String cadena="";
        for (int i=0;i<listaEcuacionesIntegrales.size();i++){
            String aux = listaEcuacionesIntegrales.get(i);
            if (aux.startsWith(cabeza+" ")){
                cadena = aux;
            }
        }

        if (cadena.equals("")){
            for (int i=0;i<listaEcuaciones.size();i++){
                String aux = listaEcuaciones.get(i);
                if (aux.startsWith(cabeza+" ")){
                    cadena = aux;
                }
            }
        }
        return cadena;
    }
 }

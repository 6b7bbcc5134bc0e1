/*
 * Holds one simulation model's equations, linked to the system model, and works out from them the
 * discrepancy node and which system outputs, inputs and states the equations use. Equations are
 * added through addEcuacion before findNodoDiscrepancia or initVariables reads them. mostrar
 * prints the name and the equations.
 */
package dravelio;

import java.util.ArrayList;

public class ModeloSimulacion {
    String nombreModelo;
    String nombreFichero;
    ArrayList <Variable> nodoDiscrepancia;
    ModeloSistema modeloSistema;
    ArrayList <String> listaEcuaciones;
    ArrayList <Interpretacion> interpretaciones;

    /**
     * The constructor replaces these lists with new empty ones.
     */
    ArrayList <String> variablesEstado = new ArrayList<String>();
    ArrayList <String> variablesSalida = new ArrayList<String>();
    ArrayList <String> variablesEntrada = new ArrayList<String>();

    public ModeloSimulacion(String nombre, String fichero, ModeloSistema modeloSist){
        nombreModelo = nombre;
        nombreFichero = fichero;
        modeloSistema = modeloSist;
        nodoDiscrepancia = new ArrayList();
        listaEcuaciones = new ArrayList();
        interpretaciones = new ArrayList();

        variablesEstado = new ArrayList<String>();
        variablesSalida = new ArrayList<String>();
        variablesEntrada = new ArrayList<String>();
    }

    public void addEcuacion(String e){
        listaEcuaciones.add(e);
    }

    /**
     * Equations are checked in order, and the first match wins. If the equation's head is a system
     * output, the node is that output alone. If another equation's head is the head plus "_2", the
     * node is both heads. With no match the list stays empty, and a second call appends again.
     */
    public void findNodoDiscrepancia(){
        int i,j;
        for (i=0;i<listaEcuaciones.size();i++){
            String ec = listaEcuaciones.get(i);
            String var = ec.split(" = ")[0];
            if (modeloSistema.variablesSalida.contains(var)){
                nodoDiscrepancia.add(new Variable(var));
                return;
            } else {
                String var2 = var+"_2";
                for (j=0;j<listaEcuaciones.size();j++){
                    if (j!=i) {
                        String ecAux = listaEcuaciones.get(j);
                        String varAux = ecAux.split(" = ")[0];
                        if (var2.equals(varAux)) {
                            nodoDiscrepancia.add(new Variable(var));
                            nodoDiscrepancia.add(new Variable(var2));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Splits each equation on single spaces, so variables must be space-separated. "x2 = x2_ant +
     * u1 ;" yields state x2 and input u1. A state counts only in its "_ant" form. Each list keeps
     * first-seen order without duplicates.
     */
    public void initVariables(){
        int i,j;
        ArrayList<String> varAnt = new ArrayList();
        for (j=0;j<modeloSistema.variablesEstado.size();j++){
            varAnt.add(modeloSistema.variablesEstado.get(j)+"_ant");
        }

        for (i=0;i<listaEcuaciones.size();i++){
            String ec = listaEcuaciones.get(i);
            String[] elements = ec.split(" ");
            for (j=0;j<elements.length;j++){
                if (modeloSistema.variablesSalida.contains(elements[j]) && !variablesSalida.contains(elements[j])){
                    variablesSalida.add(elements[j]);
                } else if (modeloSistema.variablesEntrada.contains(elements[j]) && !variablesEntrada.contains(elements[j])){
                    variablesEntrada.add(elements[j]);
                } else if (varAnt.contains(elements[j]) && !variablesEstado.contains(elements[j].replace("_ant",""))){
                    variablesEstado.add(elements[j].replace("_ant",""));
                }
            }
        }
    }

    public void mostrar(){
        System.out.println("\n"+nombreModelo);
    for (int i=0;i<listaEcuaciones.size();i++){
            System.out.println("    "+listaEcuaciones.get(i));
        }
    }
}

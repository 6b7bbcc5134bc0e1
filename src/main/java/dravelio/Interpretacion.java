/*
 * Holds a named interpretation with one head variable and a list of tail variables. clonar copies
 * these into a new list, so adding to the copy's list leaves the original unchanged.
 */
package dravelio;

import java.util.ArrayList;

public class Interpretacion {
    String nombre;
    String variableCabeza;
    ArrayList<String> variablesCola;

    public Interpretacion(){
        variablesCola = new ArrayList();
    }

    public void addVariableCola(String s){
        variablesCola.add(s);
    }

    public Interpretacion clonar(){
        Interpretacion inter = new Interpretacion();
        inter.nombre = nombre;
        inter.variableCabeza = variableCabeza;
        for(int i=0;i<variablesCola.size();i++){
            String cola = variablesCola.get(i);
            inter.variablesCola.add(cola);
        }
        return inter;
    }
}

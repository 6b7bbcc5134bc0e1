/*
 * Holds a named series of double values kept in the order they were added; clonar builds a
 * separate copy, and mostrar prints the name followed by one value per line.
 */
package dravelio;

import java.util.ArrayList;
import java.util.Iterator;

//CLASE QUE REPRESENTA UNA VARIABLE (O RUIDO)
public class Variable {

    //Nombre de la variable
    String nombre;

    //lista de valores
    ArrayList<Double> valores = new ArrayList();

    public Variable(String nombre){
        this.nombre=nombre;
    }
    
    public void addValor(double valor){
        valores.add(valor);
    }
    
    /**
     * The copy gets the same name and its own new list with the same elements, so adding values to
     * either Variable leaves the other unchanged.
     */
    public Variable clonar(){
        Variable v = new Variable(nombre);
        for (int i=0;i<valores.size();i++){
            Double valor = valores.get(i);
            v.valores.add(valor);
        }
        return v;
    }

    public void mostrar () {
        System.out.println("variable: " + nombre);
        Iterator i = valores.iterator();
        while(i.hasNext()) {
            System.out.println("  " + i.next());
        }
    }

}

/*
 * Turns the equations of a ModeloSistema into one flat list of strings, in which "$" ends a group
 * and a run of "$" closes a block. convertirModelo first writes one block for each state variable,
 * then one for each equation, numbering them ec1, ec2 and onward across both, and ends the list
 * with a single "$". A name defined on the left of an equation becomes an intermediate variable
 * that later equations can match. The two flags start false and change only through their setters.
 */
package dravelio;

import java.util.ArrayList;
import java.util.Iterator;

public class ConversorModelos {
	Boolean ficherosCargados, modeloConvertido;
	ModeloSistema modelo;
	
	public ConversorModelos(ModeloSistema m){
		modelo = m;
		ficherosCargados = false;
		modeloConvertido = false;
	}
	
	public void setFicherosCargados(){
		ficherosCargados = true;
	}
	
	public void setModeloConvertido(){
		modeloConvertido = true;
	}	
	
	public ArrayList<String> convertirModelo(){
		// Numbering carries on from the state blocks into the equation blocks, so with two state
		// variables the first equation is ec3.
		int numEcuacion=1;
		ArrayList<String> lista = new ArrayList<String>();
		Iterator i = modelo.variablesEstado.iterator();
		while (i.hasNext()){
			String variable = (String)i.next();
			lista.add("ec"+numEcuacion+" d/dt");
			lista.add(variable);
			lista.add("d_"+variable);
			lista.add("$");
			lista.add("$");
			lista.add(variable);
			lista.add("d_"+variable);
			lista.add("$");
			lista.add("$");
			numEcuacion++;
			}
		// This list grows as equations are read, so an equation can match only the intermediates
		// defined by the equations before it.
		ArrayList<String> variablesIntermedias = new ArrayList<String>();
		i = modelo.listaEcuaciones.iterator();
		while (i.hasNext()){
			lista.add("ec"+numEcuacion);
			String ecuacion = (String)i.next();
			// cola gathers every matched name in match order, for the group that lists the defined
			// name followed by what it depends on.
			ArrayList<String> cola = new ArrayList<String>();
			// Each equation must contain " = " with spaces around it; part 0 is the defined name
			// and part 1 the expression.
			String[] partes = ecuacion.split(" = ");
			partes[1] = " " + partes[1]; //cada término de la derecha queda entre espacios
			Iterator j = variablesIntermedias.iterator();
			while (j.hasNext()){
				String variable = (String)j.next();
				// A name matches only as a whole term, between spaces, so "x" is not found
				// inside "ax".
				if (partes[1].contains(" "+variable+" ")) {
			        lista.add(variable);
			        cola.add(variable);}
				}
			j = modelo.variablesEstado.iterator();
			while (j.hasNext()){
				String variable = (String)j.next();
				if (partes[1].contains(" "+variable+" ")) {
			        lista.add(variable);
			        cola.add(variable);}
				}
			if (!modelo.variablesSalida.contains(partes[0])){
				lista.add(partes[0]);
				if (!variablesIntermedias.contains(partes[0])){
					variablesIntermedias.add(partes[0]);
				}
			}
			lista.add("$");
			j = modelo.variablesEntrada.iterator();
			while (j.hasNext()){
				String variable = (String)j.next();
				if (partes[1].contains(" "+variable+" ")) {
			        lista.add(variable);
			        cola.add(variable);}
				}
			j = modelo.variablesSalida.iterator();
			while (j.hasNext()){
				String variable = (String)j.next();
				if (partes[1].contains(" "+variable+" ")) {
			        lista.add(variable);
			        cola.add(variable);}
				}
			
			if (modelo.variablesSalida.contains(partes[0])) lista.add(partes[0]);

			lista.add("$");
			lista.add(partes[0]);
			j = cola.iterator();
			while (j.hasNext()){
				String variable = (String)j.next();
				lista.add(variable);
			}
			// An output whose only matched name is a state variable gets one more group: for
			// output y matching only state x this adds "$", x, y.
			if ((cola.size()==1)&&(modelo.variablesSalida.contains(partes[0]))&&(modelo.variablesEstado.contains(cola.get(0)))) {lista.add("$");
			lista.add(cola.get(0));
			lista.add(partes[0]);}
			
			lista.add("$");
			lista.add("$");
			numEcuacion++;
			}
		
		lista.add("$");
		return lista;
		}

}

package dravelio;

import java.util.ArrayList;
import java.util.Iterator;

public class GeneradorFicheroFallos {
	Interfaz ventana;
	ModeloSistema modelo;
	
	ArrayList<Integer> indices;
	
	boolean valido;
	
	ArrayList<Fallo> fallos;
	
	//metodos set
	public void setValido(boolean v)
	{
		valido = v;
	}
	
	public void addFallo(Fallo f)
	{
		fallos.add(f);
	}
	
	public GeneradorFicheroFallos(Interfaz i,ArrayList<Integer> ind,ModeloSistema m)
	{
		//variables de control
		valido = true;
		fallos = new ArrayList<Fallo>();
		
		//asignacion de parametros
		ventana = i;
		modelo = m;
		indices = ind;
	}
	
	/**
	 * Stops at the first cancelled form and then returns null, dropping faults already entered.
	 * fallos is never cleared, so repeated calls accumulate.
	 */
	public ArrayList<Fallo> generarFallos()
	{
		// indices are 0-based positions in modelo.parametros. Each Fallo stores p+1, which
		// GeneradorExperimentos converts back with numParam-1.
		Iterator i = indices.iterator();
		while(i.hasNext() && valido)
		{
			Integer p = (Integer) i.next();
			//pide al usuario los datos del fallo del parametro
    		FormularioFallo ff = new FormularioFallo(ventana,true,modelo.parametros.get(p).nombre, this);
			
			//si no se ha cancelado
    		if(valido)
    		{
    			//añade un nuevo fallo
        		Fallo f = new Fallo(p+1);
        		f.setFailStep(ff.getInstante()); //se ha introducido un valor en el campo de texto
        		f.setErrorMagnitude(ff.getMagnitud());
        		f.setTipo(ff.getTipo());
        		
        		//guarda una copia del fallo
        		fallos.add(f.clonar());
    		}
		}

        if(valido)
        {
        	return fallos;
        }
        else
        {
        	return null;
        }
	}
}

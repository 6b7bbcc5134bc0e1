/*
 * Groups a name with its Interpretacion list. clonar deep-copies it with cloned interpretations,
 * so edits to the copy's interpretations leave the original unchanged.
 */
package dravelio;

import java.util.ArrayList;

public class MEM {
    String nombre;
    ArrayList <Interpretacion> interpretaciones;

    public MEM(){
        interpretaciones = new ArrayList();
    }

    public void addInterpretacion(Interpretacion i){
        interpretaciones.add(i);
    }

    public MEM clonar(){
        MEM m = new MEM();
        m.nombre = nombre;

        for (int i=0;i<this.interpretaciones.size();i++){
            Interpretacion inter = interpretaciones.get(i);
            m.interpretaciones.add(inter.clonar());
        }
        return m;
    }
}

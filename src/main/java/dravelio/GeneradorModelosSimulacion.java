/*
 * Turns each MEM into a block of text lines for one simulation and appends every block to a single
 * list that is returned. A block starts with a file name line built from the MEM's model and chain
 * numbers. Next come the system's observational equations, either rewritten or kept for later,
 * then the ordered transitional equations, and last the kept observational equations. Which
 * equations are kept, and how each is rewritten, depends on how the equation's variables match the
 * head variables of the MEM's interpretations.
 */
package dravelio;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneradorModelosSimulacion {
    Boolean ficherosCargados;
    Boolean modelosGenerados;
    ModeloSistema modelo;

    public GeneradorModelosSimulacion(ModeloSistema m){
        modelo = m;
        ficherosCargados = false;
        modelosGenerados = false;
    }

    public void setFicherosCargados(){
        ficherosCargados = true;
    }

    public void setModelosGenerados(){
        modelosGenerados = true;
    }

    public ArrayList<String> generarModelosSimulacion(ArrayList<MEM> modelosSimulacion){
        ArrayList<String> lista = new ArrayList();
        int i,j,k,l,numModelo,numCadena;

        for (i=0;i<modelosSimulacion.size();i++){
            ArrayList<String> alFinal = new ArrayList();
            ArrayList<String> desechar = new ArrayList();
            MEM m = modelosSimulacion.get(i);
            String cadenaAux = m.nombre;
            String nuevoNombre = "";

            // The name must contain "Modelo N(Cadena M)" with integer N and M. Otherwise find()
            // fails and group() throws IllegalStateException, or parseInt throws
            // NumberFormatException.
            Pattern patron = Pattern.compile("Modelo (.+)\\(Cadena (.+)\\)");
            Matcher matcher = patron.matcher(cadenaAux);
            matcher.find();
            numModelo = Integer.parseInt(matcher.group(1));
            numCadena = Integer.parseInt(matcher.group(2));

            // The padding width depends on the number of MEMs. Model 3, chain 7 gives "Modelo
            // 03(Cadena 07)" with under 100 MEMs and "Modelo 003(Cadena 007)" with 100 or more.
            if (modelosSimulacion.size()<100){
                nuevoNombre = String.format("Modelo %02d(Cadena %02d)",numModelo,numCadena);
            } else {
                nuevoNombre = String.format("Modelo %03d(Cadena %03d)",numModelo,numCadena);
            }
            // The name line opens this MEM's block, and its equations follow in the same list.
            lista.add(nuevoNombre+"Simulacion.sim");

            for  (j=0;j<modelo.modeloObservacional.size();j++) {
                int bandera = 0;
                String auxEc = modelo.modeloObservacional.get(j);
                String[] partes = auxEc.split(" = ");

                // For "y1 = x1_ant ;", partes[0] is "y1" and auxVar is "x1".
                String auxVar = partes[1].replace("_ant ;","");
                // Interpretations are scanned from last to first, and bandera stops the scan at
                // the first one that decides the equation.
                for (k=m.interpretaciones.size()-1;k>=0;k--){
                    Interpretacion interp = m.interpretaciones.get(k);
                    if(interp.variableCabeza.equals(auxVar)){
                        // Only an interpretation whose name has "2" as its second "_"-separated
                        // field is used. A name without "_" throws ArrayIndexOutOfBoundsException.
                        if(interp.nombre.split("_")[1].equals("2")){
                            for (l=0;l<m.interpretaciones.size();l++){
                                Interpretacion interp2 = m.interpretaciones.get(l);
                                String auxVar2 = interp2.variableCabeza;
                                // When another interpretation shares the head, the equation is
                                // inverted: "y1 = x1_ant ;" becomes "x1_2 = y1".
                                if (auxVar.equals(auxVar2) && k!=l) {
                                    auxEc = partes[1].replace(" ;","") + " = " + partes[0];
                                    lista.add(auxEc.replaceAll("_ant","_2"));
                                    bandera = 1;
                                    break;
                                }
                            }
                            // With no other interpretation for x1, the equation becomes "x1 = y1".
                            // x1 goes into desechar, so its transitional equation is dropped and
                            // its "_ant" uses lose the suffix.
                            if (bandera == 0){
                                auxEc = auxVar + " = " + partes[0];
                                desechar.add(auxVar);
                                lista.add(auxEc);
                                bandera=1;
                                break;
                            }
                        }
                    } else if (interp.variableCabeza.equals(partes[0])) {
                        bandera=1;
                        alFinal.add(auxEc.replaceAll("_ant",""));
                    }
                    if (bandera==1){
                        break;
                    }
                }
            }
            // Transitional equations keep their order, and only those whose head some
            // interpretation covers are added.
            for (j=0;j<modelo.modeloTransicionalOrd.size();j++){
                String auxEc = modelo.modeloTransicionalOrd.get(j);
                String varCabeza = auxEc.split(" = ")[0];
                for (k=0;k<m.interpretaciones.size();k++){
                    Interpretacion interp = m.interpretaciones.get(k);
                    if (varCabeza.equals(interp.variableCabeza)) {
                        if (desechar.contains(varCabeza)) {
                            break;
                        }
                        // With desechar ["x1"], "x2 = x2_ant + x1_ant ;" becomes "x2 = x2_ant + x1
                        // ;".
                        for(l=0;l<desechar.size();l++){
                            auxEc = auxEc.replace(desechar.get(l)+"_ant",desechar.get(l));
                        }
                        lista.add(auxEc);
                        break;
                    }
                }
            }
            // Deferred output equations close the block, after all transitional equations.
            for (j=0;j<alFinal.size();j++){
                 lista.add(alFinal.get(j));
            }
        }
        return lista;
    }
}

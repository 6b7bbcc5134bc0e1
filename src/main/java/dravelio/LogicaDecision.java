/*
 * Finds when each discrepancy node's residue changes by sliding a z-test over the rows of the
 * diagnosis table. At each position a reference window of VRsize residues is compared with a
 * sample window of VMsize residues that starts desfase rows after it. When the tail probability
 * drops below alpha, the node is flagged and tested no more, and the matching CEM is activated.
 * The activation time and a copy of the diagnosis candidates are then recorded. The four setters
 * must run before calcularCandidatos.
 */
package dravelio;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jsc.distributions.Normal;

public class LogicaDecision {
    Diagnosis moduloDX;
    /**
     * candidatos, modelosActivados and instantesActivacion each gain one entry per activation, in
     * the same order.
     */
    ArrayList <ArrayList<String[]>> candidatos = new ArrayList();
    ArrayList <String> modelosActivados;
    ArrayList <Double> instantesActivacion = new ArrayList();

    int VRsize;
    int VMsize;
    int desfase;
    double alpha;

    public LogicaDecision(Diagnosis m){
        moduloDX = m;
        modelosActivados = new ArrayList();
    }

    public void setVRsize(int t){
        VRsize = t;
    }

    public void setVMsize(int t){
        VMsize = t;
    }

    public void setDesfase(int d){
        desfase = d;
    }

    public void setAlpha(double a){
        alpha = a;
    }

    public void calcularCandidatos(ModeloSistema modelo){
        int i,j;
        int numDiscrepancias = moduloDX.nodosDiscrepancia.size();
        boolean [] banderas = new boolean[numDiscrepancias];
        for (i=0; i<banderas.length;i++){
            banderas[i]=false;
        }

        int posicionInicio = 0;
        // posicionFinal is the last row the two windows and the gap cover. With VRsize 10, VMsize
        // 5 and desfase 2 it starts at 16, so 100 rows give start positions 0 to 83.
        int posicionFinal = posicionInicio+VRsize+VMsize+desfase-1;
        double significancia = 1;
        int numInstantes = moduloDX.modeloTabla.getRowCount();
        
        while (posicionFinal<numInstantes){
            for (j=0;j<numDiscrepancias;j++){
                if (banderas[j]==false) {
                    // Each node names its model, as in "y1(Modelo 01(Cadena 01))".
                    String nodoDiscrepancia = moduloDX.nodosDiscrepancia.get(j);
                    // Takes the text between the first "(" and the final character, e.g. "Modelo
                    // 01(Cadena 01)".
                    String nombreModelo = nodoDiscrepancia.substring(nodoDiscrepancia.indexOf("(")+1, nodoDiscrepancia.length()-1);
                    double[] ventanaReferencia = obtenerVR(posicionInicio,nombreModelo);
                    // With start 0, VRsize 10 and desfase 2, the sample window begins at row 12.
                    double[] ventanaMuestra = obtenerVM(posicionInicio + VRsize + desfase,nombreModelo);
                    double mediaVR = obtenerMediaVentana(ventanaReferencia);
                    // Sample deviation divides by n-1, so a VRsize of 1 gives 0/0, which is NaN.
                    double sigmaVR = obtenerSigmaVentana(ventanaReferencia, mediaVR);
                    Ztest test = new Ztest(ventanaMuestra, mediaVR, sigmaVR);
                    double zVal = test.getZVal();
                    // Each test starts at significance 1, so a NaN z value never activates a node.
                    significancia = 1;
                    if (!Double.isNaN(zVal)) {
                        significancia = Normal.standardTailProb(zVal, true);
                    }

                    // A node activates when the probability is below alpha.
                    if (significancia < alpha) {
                        Pattern patron = Pattern.compile("Modelo (\\d+)\\(Cadena (\\d+)\\)");
                        Matcher matcher = patron.matcher(nombreModelo);
                        matcher.find();
                        int cadena = Integer.parseInt(matcher.group(2));

                        int index=0;
                        // index stays 0 when no CEM name ends in " "+cadena; " 1" takes "Cadena 1"
                        // and not "Cadena 12".
                        for (int k=0;k<moduloDX.cemNumber;k++){
                            String cadenaAux = moduloDX.cem[k].name;
                            if (cadenaAux.endsWith(" "+ cadena)){
                                index=k;
                                break;
                            }

                        }

                        // Window contents and test values are printed only when a node activates.
                        System.out.print("\nVRef: ");
                        for (i=0;i<VRsize;i++){
                            System.out.print(" "+ventanaReferencia[i]);
                        }
                        System.out.print("\nVMuestra: ");
                        for (i=0;i<VMsize;i++){
                            System.out.print(" "+ventanaMuestra[i]);
                        }
                        System.out.println("\nMedia: " + mediaVR + ", sigma: " + sigmaVR);
                        System.out.println("\nSignificance: " + significancia + ", alpha: " + alpha + "; zVal " + zVal);

                        banderas[j]=true;
                        moduloDX.activarCEM(index);
                        modelosActivados.add(nombreModelo);
                        // The activation time is the "Time" value at posicionFinal, the sample
                        // window's last row.
                        instantesActivacion.add(Double.valueOf(moduloDX.getValorTablaRes(posicionFinal,"Time")));
                        moduloDX.calculaCandidatos(modelo);
                        // The shallow copy keeps this list as it stands if moduloDX.cand is later
                        // changed in place; the String[] entries stay shared.
                        candidatos.add((ArrayList<String[]>) moduloDX.cand.clone());
                        System.out.println("*** Node " + nodoDiscrepancia + " activated at " + moduloDX.getValorTablaRes(posicionFinal, "Time") + " seconds.");
                    }
                }
            }
            // The windows slide forward one row; every node that is not yet flagged is tested
            // again.
            posicionInicio++;
            posicionFinal++;
        }
    }

    public double[] obtenerVR(int inicio,String nd){
        double[] ventana = new double[this.VRsize];
        for (int i=0;i<ventana.length;i++){
            ventana[i] = moduloDX.getValorResiduoTablaRes(i+inicio, nd);
        }
        return ventana;
    }

    public double[] obtenerVM(int inicio,String nd) {
        double[] ventana = new double[this.VMsize];
        for (int i = 0; i < ventana.length; i++) {
            ventana[i] = moduloDX.getValorResiduoTablaRes(i + inicio, nd);
        }
        return ventana;
    }

    public double obtenerMediaVentana(double[] ventana){
        double sum = 0;
        for (int i=0;i<ventana.length;i++){
            sum+=ventana[i];
        }
        // An empty window gives 0/0, which is NaN.
        return sum/ventana.length;
    }

    public double obtenerSigmaVentana(double[] ventana,double media) {
        double sum = 0;
        for (int i = 0; i < ventana.length; i++) {
            sum += Math.pow(ventana[i]-media,2);
        }
        return Math.sqrt(sum/(ventana.length-1));
    }
}

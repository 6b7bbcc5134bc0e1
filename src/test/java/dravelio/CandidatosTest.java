package dravelio;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;

/**
 * The candidate rules of Diagnosis.calculaCandidatos, with answers worked out by hand.
 */
public class CandidatosTest {

    static Diagnosis cargar(String cadenas, String componentes) throws Exception {
        String xml = "<RESULTADOS nom_stma=\"s\"><CCEM>" + cadenas + "</CCEM><sistema>" + componentes + "</sistema></RESULTADOS>";
        Diagnosis dx = new Diagnosis(new ModeloSistema());
        dx.docXML = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        dx.tipoCandidatos = "Equations";
        dx.cargaSistema();
        for (int i = 0; i < dx.cemNumber; i++) dx.activarCEM(i);
        dx.calculaCandidatos(null);
        return dx;
    }

    static String cadena(String nombre, String ecuaciones) {
        return "<CADENA id_cadena=\"" + nombre + "\" si_PC=\"si\" ecuaciones=\"" + ecuaciones + "\"/>";
    }

    static String componentes(String... ecuaciones) {
        String s = "";
        for (String e : ecuaciones) s += "<componente nombre_com=\"C" + e + "\"><ecuacion id=\"" + e + "\"/></componente>";
        return s;
    }

    static List<String> candidatos(Diagnosis dx) {
        List<String> l = new ArrayList<String>();
        for (String[] c : dx.cand) l.add(String.join(" ", c));
        return l;
    }

    @Test
    public void cruzaLosMapasYQuitaLosComponentesUsados() throws Exception {
        // the two tanks chains share e1, e5 and e6: those are single candidates, then each pair
        // takes one of what is left of each chain
        Diagnosis dx = cargar(cadena("Cadena 1", "e1 e3 ed1 e5 e6") + cadena("Cadena 2", "e1 e2 e4 ed2 e5 e6"),
                componentes("e1", "e2", "e3", "e4", "e5", "e6", "ed1", "ed2"));
        assertEquals(Arrays.asList("e1", "e5", "e6", "e3 e2", "e3 e4", "e3 ed2", "ed1 e2", "ed1 e4", "ed1 ed2"), candidatos(dx));
    }

    @Test
    public void completaLosCrucesConLosMapasComplementarios() throws Exception {
        // A{x,y} B{x,z} C{y,z,w}: the three never cross; A.B = {x} goes with C, A.C = {y} with
        // what is left of B, B.C = {z} alone, as A is empty by then
        Diagnosis dx = cargar(cadena("A", "x y") + cadena("B", "x z") + cadena("C", "y z w"), componentes("x", "y", "z", "w"));
        assertEquals(Arrays.asList("x y", "x z", "x w", "y z", "z"), candidatos(dx));
    }

    @Test
    public void elZtestNoActivaUnNodoDeResiduoConstante() throws Exception {
        Diagnosis dx = cargar(cadena("Cadena 1", "x") + cadena("Cadena 2", "y"), componentes("x", "y"));
        for (int i = 0; i < dx.cemNumber; i++) dx.desactivarCEM(i);
        ModeloSistema modelo = new ModeloSistema();
        for (String m : new String[] {"Modelo 1(Cadena 1)", "Modelo 2(Cadena 2)"}) {
            dx.nodosDiscrepancia.add("y(" + m + ")");
            modelo.addModSim(new ModeloSimulacion(m, m, modelo));
        }
        // y(Modelo 1) jumps after the reference window; y(Modelo 2) stays 0, so its z is NaN
        dx.modeloTabla = new DefaultTableModel(new Object[] {"Time", "Residual (y(Modelo 1(Cadena 1))", "Residual (y(Modelo 2(Cadena 2))"}, 0);
        double[] r1 = {0, 0.01, 0, 5, 5.01, 5};
        for (int i = 0; i < r1.length; i++) dx.modeloTabla.addRow(new Object[] {i * 0.1, r1[i], 0.0});
        LogicaDecision ld = new LogicaDecision(dx);
        ld.setVRsize(3);
        ld.setVMsize(3);
        ld.setDesfase(0);
        ld.setAlpha(0.01);
        ld.calcularCandidatos(modelo);
        assertEquals(Arrays.asList("Modelo 1(Cadena 1)"), ld.modelosActivados);
    }

    @Test
    public void sinCadenasActivasNoHayCandidatos() throws Exception {
        Diagnosis dx = cargar(cadena("A", "x y"), componentes("x", "y"));
        dx.desactivarCEM(0);
        dx.calculaCandidatos(null);
        assertEquals(0, dx.cand.size());
    }
}

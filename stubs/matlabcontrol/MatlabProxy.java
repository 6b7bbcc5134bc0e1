/*
 * Stand-in for the matlabcontrol library, which no package registry serves: it hands the work to
 * a GNU Octave session (octave-cli) instead of MATLAB. Each command is sent on Octave's standard
 * input inside try/catch, and its output is read back up to an end marker.
 */
package matlabcontrol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

public class MatlabProxy {

    private static final String FIN = "__fin_de_orden__";
    private static final String ERROR = "__error_de_orden__ ";

    private final Process octave;
    private final Writer entrada;
    private final BufferedReader salida;

    MatlabProxy(Process octave) {
        this.octave = octave;
        entrada = new OutputStreamWriter(octave.getOutputStream());
        salida = new BufferedReader(new InputStreamReader(octave.getInputStream()));
    }

    public void eval(String orden) throws MatlabInvocationException {
        ejecutar(orden);
    }

    /**
     * Calls the function with double and double[] arguments. Each of the nargout results comes
     * back as a double[] holding all its elements, at full precision.
     */
    public Object[] returningFeval(String funcion, int nargout, Object... args) throws MatlabInvocationException {
        StringBuilder llamada = new StringBuilder("[");
        for (int i = 1; i <= nargout; i++) {
            llamada.append(" mc_r").append(i);
        }
        llamada.append(" ] = ").append(funcion).append("(");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) llamada.append(", ");
            llamada.append(literal(args[i]));
        }
        llamada.append(");");
        for (int i = 1; i <= nargout; i++) {
            llamada.append(" printf('%.17g ', mc_r").append(i).append("); printf('\\n');");
        }
        ArrayList<String> lineas = ejecutar(llamada.toString());
        Object[] resultados = new Object[nargout];
        for (int i = 0; i < nargout; i++) {
            String linea = lineas.get(lineas.size() - nargout + i).trim();
            String[] numeros = linea.isEmpty() ? new String[0] : linea.split("\\s+");
            double[] valores = new double[numeros.length];
            for (int j = 0; j < numeros.length; j++) {
                valores[j] = Double.parseDouble(numeros[j].replace("Inf", "Infinity"));
            }
            resultados[i] = valores;
        }
        return resultados;
    }

    public void exit() throws MatlabInvocationException {
        try {
            entrada.write("exit\n");
            entrada.close();
            octave.waitFor();
        } catch (IOException e) {
            throw new MatlabInvocationException("Octave session lost", e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * This stub destroys the Octave process, unlike matlabcontrol, where disconnect leaves MATLAB
     * running and only detaches the proxy.
     */
    public void disconnect() {
        octave.destroy();
    }

    /**
     * Only Double and double[] arguments are accepted here, and any other type throws;
     * matlabcontrol also passes other Java values, such as String.
     */
    private static String literal(Object arg) throws MatlabInvocationException {
        if (arg instanceof Double) {
            return numero((Double) arg);
        }
        if (arg instanceof double[]) {
            StringBuilder s = new StringBuilder("[");
            for (double d : (double[]) arg) {
                s.append(' ').append(numero(d));
            }
            return s.append(" ]").toString();
        }
        throw new MatlabInvocationException("Unsupported argument type: " + arg);
    }

    private static String numero(double d) {
        if (Double.isNaN(d)) return "NaN";
        if (Double.isInfinite(d)) return d > 0 ? "Inf" : "-Inf";
        return Double.toString(d);
    }

    /**
     * Runs the code and returns the lines it printed; an Octave error becomes an exception.
     */
    private ArrayList<String> ejecutar(String codigo) throws MatlabInvocationException {
        ArrayList<String> lineas = new ArrayList<String>();
        try {
            entrada.write("try\n" + codigo + "\ncatch mc_error\ndisp(['" + ERROR + "' mc_error.message]);\nend\n"
                    + "disp('" + FIN + "'); fflush(stdout);\n");
            entrada.flush();
            String linea;
            String error = null;
            while ((linea = salida.readLine()) != null && !linea.equals(FIN)) {
                if (linea.startsWith(ERROR)) error = linea.substring(ERROR.length());
                else lineas.add(linea);
            }
            if (linea == null) throw new MatlabInvocationException("Octave session ended");
            if (error != null) throw new MatlabInvocationException(error);
        } catch (IOException e) {
            throw new MatlabInvocationException("Octave session lost", e);
        }
        return lineas;
    }
}

package dravelio;

import java.util.Random;

import javax.swing.JOptionPane;

public class GeneradorFicheroEntradas {

    Interfaz ventana;
    String variable;
    boolean valido;
    String tipoFuncion;
    int Tsim;

    boolean usarRuido;
    double mediaRuido = 0.0;
    double desviacionRuido = 1.0;

    double valorConstante;

    double media;
    double periodo;
    double amplitud;

    double valorMedio;
    double factorPeriodo;
    double factorAmplitud;

    public void setValido() {
        this.valido = true;
    }

    public void setTsim(int t) {
        this.Tsim = t;
    }

    public void setUsarRuido() {
        this.usarRuido = true;
    }

    public void setMediaRuido(double m) {
        this.mediaRuido = m;
    }

    public void setDesviacionRuido(double d) {
        this.desviacionRuido = d;
    }

    public void setValorConstante(double v) {
        this.valorConstante = v;
    }

    public void setMedia(double m) {
        this.media = m;
    }

    public void setAmplitud(double a) {
        this.amplitud = a;
    }

    public void setPeriodo(double p) {
        this.periodo = p;
    }

    public void setValorMedio(double v) {
        this.valorMedio = v;
    }

    public void setFactorAmplitud(double a) {
        this.factorAmplitud = a;
    }

    public void setFactorPeriodo(double p) {
        this.factorPeriodo = p;
    }

    public GeneradorFicheroEntradas(Interfaz i) {

        this.ventana = i;

        new FormularioBasico(ventana, true, this);

    }

    public GeneradorFicheroEntradas(Interfaz i, String v, int t) {

        this.ventana = i;
        this.variable = v;
        this.Tsim = t;
        this.valido = false;

        this.usarRuido = false;

        // Panel de selección del tipo de función
        Object selectedValue = this.panelSeleccionFuncion();
        // These literals must match the options in panelSeleccionFuncion exactly. Any other
        // result, including null from a cancelled dialog, leaves tipoFuncion unset.
        if (selectedValue != null && selectedValue.toString().compareTo("Constant Value") == 0) {
            System.out.println("A constant value function will be used");

            this.tipoFuncion = "constante";

            new FuncionConstante(ventana, true, this);
        } else {
            if (selectedValue != null && selectedValue.toString().compareTo("Sinusoidal Function") == 0) {
                System.out.println("A sinusoidal function will be used");

                this.tipoFuncion = "sinusoidal";

                new FuncionSinusoidal(ventana, true, this);
            } else {
                if (selectedValue != null && selectedValue.toString().compareTo("Sawtooth Function") == 0) {
                    System.out.println("A sawtooth function will be used");

                    this.tipoFuncion = "sierra";

                    new FuncionSierra(ventana, true, this);
                }
            }
        }

    }

    public double[] generarValoresEntrada() {
        // Needs tipoFuncion to be set by the three-argument constructor. It stays null if the
        // dialog was cancelled, and compareTo would then throw NullPointerException.
        if (this.tipoFuncion.compareTo("constante") == 0) {
            return this.generarConstante();
        } else {
            if (this.tipoFuncion.compareTo("sinusoidal") == 0) {
                return this.generarSinusoidal();
            } else {
                if (this.tipoFuncion.compareTo("sierra") == 0) {
                    return this.generarSierra();
                }
            }
        }

        // Reached only when tipoFuncion is not one of the three known names.
        return null;

    }

    public double[] generarConstante() {

        int tamaño;
        // Ten samples per time unit. For example, Tsim = 5 gives 50 values. Tsim = 0 gives an
        // empty array, and a negative Tsim throws NegativeArraySizeException.
        tamaño = this.Tsim * 10;

        double[] d = new double[tamaño];

        Random rand = new Random();

        for (int i = 0; i < tamaño; i++) {
            if (this.usarRuido == true) {
                // Noise is Gaussian with mean mediaRuido and standard deviation desviacionRuido, 0
                // and 1 unless set. A new Random per call gives different noise on each call.
                d[i] = (this.valorConstante + (rand.nextGaussian() * this.desviacionRuido + this.mediaRuido));
            } else {
                d[i] = this.valorConstante;
            }

            System.out.println("*** Value: " + d[i]);

        }

        return d;
    }

    public double[] generarSinusoidal() {

        int tamaño;
        tamaño = this.Tsim * 10;

        // Instantes de muestreo cada 0.1
        double[] tMuestra = new double[tamaño];

        for (int i = 0; i < tamaño; i++) {
            // Sampling starts at 0.1, not 0: i = 0 maps to t = 0.1 and the last sample to t =
            // Tsim.
            tMuestra[i] = 0.1 * (i + 1);
        }

        double[] d = new double[tamaño];

        Random rand = new Random();

        for (int i = 0; i < tamaño; i++) {

            // periodo = 0 makes the sine argument infinite, so every value is NaN.
            double valor = this.media + this.amplitud * Math.sin(2 * Math.PI * tMuestra[i] / this.periodo);

            if (this.usarRuido == true) {
                d[i] = (valor + (rand.nextGaussian() * this.desviacionRuido + this.mediaRuido));
            } else {
                d[i] = valor;
            }

            System.out.println("*** Value: " + d[i]);

        }

        return d;
    }

    public double[] generarSierra() {
        int tamaño;
        tamaño = this.Tsim * 10;

        double[] d = new double[tamaño];

        // Coeficientes de la serie de Fourier de la señal en diente de sierra
        double a1 = factorAmplitud * -0.02627;
        double a2 = factorAmplitud * -0.04886;
        double a3 = factorAmplitud * -0.03595;
        double a4 = factorAmplitud * -0.01895;

        double b1 = factorAmplitud * 0.1635;
        double b2 = factorAmplitud * 0.05584;
        double b3 = factorAmplitud * 0.01315;
        double b4 = factorAmplitud * -0.005875;

        // The sawtooth uses the sample index i directly as time, not 0.1*i as the sinusoid does.
        // For example, factorPeriodo = 2 gives w = 0.02618. factorPeriodo = 0 makes w infinite and
        // every value NaN.
        double w = (1 / factorPeriodo) * 0.05236;

        Random rand = new Random();

        for (int i = 0; i < tamaño; i++) {
            double valor = valorMedio
                    + a1 * Math.cos(i * w) + b1 * Math.sin(i * w)
                    + a2 * Math.cos(2 * i * w) + b2 * Math.sin(2 * i * w)
                    + a3 * Math.cos(3 * i * w) + b3 * Math.sin(3 * i * w)
                    + a4 * Math.cos(4 * i * w) + b4 * Math.sin(4 * i * w);

            if (this.usarRuido == true) {
                d[i] = (valor + (rand.nextGaussian() * this.desviacionRuido + this.mediaRuido));
            } else {
                d[i] = valor;
            }

            System.out.println("*** Value: " + d[i]);

        }

        return d;
    }

    private Object panelSeleccionFuncion() {
        // Tipos de función disponibles
        Object[] posiblesValores = {"Constant Value", "Sinusoidal Function", "Sawtooth Function"};
        // Returns null when the user closes or cancels the dialog.
        Object selectedValue = JOptionPane.showInputDialog(ventana,
                "Select the type of function to use for variable " + this.variable, "Warning",
                JOptionPane.INFORMATION_MESSAGE, null, posiblesValores, posiblesValores[0]);

        return selectedValue;
    }
}

package dravelio;

import java.util.Random;

import javax.swing.JOptionPane;

/**
 * Produces one input signal (constant, sinusoidal or sawtooth) of Tsim*10 samples, configured
 * through dialogs that receive this instance.
 */
public class GeneradorFicheroEntradas {
	Interfaz ventana;
	String variable;
	boolean valido;
	String tipoFuncion;
	int Tsim;
	
	boolean usarRuido;
	double mediaRuido = 0;
	double desviacionRuido = 1;
	
	double valorConstante;
	
	double media;
	double periodo;
	double amplitud;
	
	double valorMedio;
	double factorPeriodo;
	double factorAmplitud;
	
	//metodos set
	public void setValido()
	{
		valido = true;
	}
	
	public void setTsim(int t)
	{
		Tsim = t;
	}
	
	public void setUsarRuido()
	{
		usarRuido = true;
	}
	
	public void setMediaRuido(double m)
	{
		mediaRuido = m;
	}
	
	public void setDesviacionRuido(double d)
	{
		desviacionRuido = d;
	}
	
	public void setValorConstante(double v)
	{
		valorConstante = v;
	}
	
	public void setMedia(double m)
	{
		media = m;
	}
	
	public void setAmplitud(double a)
	{
		amplitud = a;
	}
	
	public void setPeriodo(double p)
	{
		periodo = p;
	}
	
	public void setValorMedio(double v)
	{
		valorMedio = v;
	}
	
	public void setFactorAmplitud(double a)
	{
		factorAmplitud = a;
	}
	
	public void setFactorPeriodo(double p)
	{
		factorPeriodo = p;
	}
	
	public GeneradorFicheroEntradas(Interfaz i)
	{
		ventana = i;
		new FormularioBasico(ventana,true,this);
	}
	
	public GeneradorFicheroEntradas(Interfaz i, String v, int t)
	{
		ventana = i;
		variable = v;
		Tsim = t;
		valido = false;
		usarRuido = false;
		
		//permite elegir al usuario el tipo de función a utilizar para encontrar los valores de la variable
		Object selectedValue = panelSeleccionFuncion();
		
		// If the dialog is cancelled, selectedValue is null and tipoFuncion stays null. The
		// strings must match posiblesValores exactly.
		if((selectedValue != null)&&(selectedValue.toString().compareTo("Constant Value") == 0))
		{
			System.out.println("A constant value function will be used");
			tipoFuncion = "constante";
			new FuncionConstante(ventana,true,this);
		}
		else if((selectedValue != null)&&(selectedValue.toString().compareTo("Sinusoidal Function") == 0))
		{
			System.out.println("A sinusoidal function will be used");
			tipoFuncion = "sinusoidal";
			new FuncionSinusoidal(ventana,true,this);
		}
		else if((selectedValue != null)&&(selectedValue.toString().compareTo("Sawtooth Function") == 0))
		{
			System.out.println("A sawtooth function will be used");
			tipoFuncion = "sierra";
			new FuncionSierra(ventana,true,this);
		} 
	}
	
	/**
	 * Requires tipoFuncion to be set, because a null value throws at compareTo. An unknown type
	 * returns null.
	 */
	public double[] generarValoresEntrada()
	{
		//genera los valores de la entrada segun el tipo de funcion elegido
		if(tipoFuncion.compareTo("constante") == 0)
		{
			return generarConstante();
		}
		else if(tipoFuncion.compareTo("sinusoidal") == 0)
		{
			return generarSinusoidal();
		}
		else if(tipoFuncion.compareTo("sierra") == 0)
		{
			return generarSierra();
		}
		
		return null;
	}
	
	//genera un vector de valores constante
	public double[] generarConstante()
	{
		//define el array de valores
		int tamaño = Tsim*10;
		// One sample per 0.1 time unit, so Tsim=2 gives 20 samples. A negative Tsim throws
		// NegativeArraySizeException.
		double[] d = new double[tamaño];
		
		//introduce un valor aleatorio distribuido segun una normal N(mediaRuido, desviacionRuido)
        Random rand = new Random();
        
		//introduce los valores en el array
		for(int i = 0; i <tamaño; i++)
		{
			if(usarRuido)
			{
				// Noisy values are left unrounded. Only the noise-free branch rounds to four
				// decimals.
				d[i] = valorConstante + (rand.nextGaussian() * desviacionRuido + mediaRuido);
			}
			else
			{
				d[i] = roundFourDecimals(valorConstante);
			}
			System.out.println("*** Value: " + d[i]);
		}
		
		return d;
	}
	
	//genera un vector de valores asociados a una funcion sinusoidal
	public double[] generarSinusoidal()
	{
		//genera el vector de instantes de muestra
		int tamaño = Tsim*10;
		double[] tMuestra = new double[tamaño];
		for(int i = 0; i < tamaño; i++)
		{
			// Sample times start at 0.1, not 0, matching the first step after the initial row.
			tMuestra[i] = 0.1 * (i+1);
		}
		
		//define el array de valores
		double[] d = new double[tamaño];
		
		Random rand = new Random();
		//genera la funcion
		for(int i = 0; i <tamaño; i++)
		{
			// With media=0, amplitud=1 and periodo=2, the sample at t=0.5 gives sin(pi/2)=1.
			double valor = media + amplitud * Math.sin(2 * Math.PI * tMuestra[i] /periodo);
			if(usarRuido)
			{
				d[i] = valor + (rand.nextGaussian() * desviacionRuido + mediaRuido);
			}
			else
			{
				d[i] = roundFourDecimals(valor);
			}
			System.out.println("*** Value: " + d[i]);
		}
		
		return d;
	}
	//genera un vector de valores asociados a una funcion sierra
	public double[] generarSierra()
	{
		//define el array de valores
		int tamaño = Tsim*10;
		double[] d = new double[tamaño];
		
		//define las constantes de la serie de Fourier
		double a1 = factorAmplitud * -0.02627;
		double a2 = factorAmplitud * -0.04886;
		double a3 = factorAmplitud * -0.03595;
		double a4 = factorAmplitud * -0.01895;
		double b1 = factorAmplitud * 0.1635;
		double b2 = factorAmplitud * 0.05584;
		double b3 = factorAmplitud * 0.01315;
		double b4 = factorAmplitud * -0.005875;
		// The harmonics use the sample index i from 0, not the time. With factorPeriodo=1, i=10
		// gives i*w=0.5236.
		double w = (1/factorPeriodo) * 0.05236;
		
		//introduce un valor aleatorio distribuido segun una normal N(mediaRuido, desviacionRuido)
        Random rand = new Random();
        
		//introduce los valores en el array
		for(int i = 0; i < tamaño; i++)
		{
			double valor = valorMedio + a1*Math.cos(i * w) + b1*Math.sin(i * w)+ a2*Math.cos(2 * i * w)+ b2*Math.sin(2 * i * w)+ a3*Math.cos(3 * i * w)+ b3*Math.sin(3 * i * w)+ a4*Math.cos(4 * i * w)+ b4*Math.sin(4 * i * w);
			if(usarRuido)
			{
				d[i] = valor + (rand.nextGaussian() * desviacionRuido + mediaRuido);
			}
			else
			{
				d[i] = roundFourDecimals(valor);
			}
			System.out.println("*** Value: " + d[i]);
		}
		
		return d;
	}
	
	//panel para elegir el tipo de función a utilizar
	private Object panelSeleccionFuncion()
	{
		Object[] posiblesValores = { "Constant Value", "Sinusoidal Function", "Sawtooth Function" };
		Object selectedValue = JOptionPane.showInputDialog(ventana,"Select the type of function to use for variable " + variable, "Warning",JOptionPane.INFORMATION_MESSAGE, null,posiblesValores, posiblesValores[0]);
		return selectedValue;
	}
	
	//metodo para redondear a cuatro decimales
	public double roundFourDecimals(double d) {
	    	double result = d * 10000.0;
	    	result = Math.round(result);
	    	result = result / 10000.0;
	    	return result;
	}
}

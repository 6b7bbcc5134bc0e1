package dravelio;

//Clase donde se calcula el valor Z de una muestra
public class Ztest {

	int tamMuestra;
	double mediaVM;
	double sigmaVM;
	double mediaVR;
	double sigmaVR;

	//recibe los valores del valor medido y los parametros del valor real
	public Ztest(double[] ventanaMuestra, double mediaVR, double sigmaVR){
		int i;

		//Guarda la media y la sigma del valor real
		this.mediaVR = mediaVR;
		this.sigmaVR = sigmaVR;

		//calcula el tamaño de la muestra
		tamMuestra = ventanaMuestra.length;

		//calcula la media de la muestra
		mediaVM = 0;
		for(i=0; i<tamMuestra; i++)
			mediaVM+= ventanaMuestra[i];
		mediaVM /= tamMuestra;

		//calcula la desviacion típica de la muestra
		sigmaVM = 0;
		for(i=0; i<tamMuestra; i++)
			sigmaVM += Math.pow((ventanaMuestra[i]-mediaVM),2);
		// Divides by n-1, so fewer than two samples give NaN. Example: {1,2,3} gives mean 2 and
		// deviation 1.
		sigmaVM = Math.sqrt(sigmaVM/(tamMuestra-1));
	}

	//Calcula el valor Z
	public double getZVal(){

		//calcula el error estandar de la muestra
		double standardError = sigmaVM / Math.sqrt(tamMuestra);

		//calcula el Z value
		double zValue = (mediaVM - mediaVR)/standardError;

		// Example: {1,2,3} against mediaVR 1 gives standard error 1/sqrt(3)≈0.577 and z≈1.73.
		// Equal samples give deviation 0 and z infinite or NaN.
		return(zValue);
	}



}

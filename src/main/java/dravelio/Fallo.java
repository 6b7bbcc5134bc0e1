/*
 * Holds one fault on a parameter, identified by the parameter's index, with its type, time and
 * magnitude, and can copy or print itself.
 */
package dravelio;

public class Fallo {
	int numParam;
	String tipo;
	double failStep;
	double errorMagnitude;

	public Fallo(int n){
		numParam = n;
	}
	
	public void setTipo(String t){
		tipo=t;
	}
	
	public void setFailStep(double f){
		failStep=f;
	}
	
	public void setErrorMagnitude(double e){
		errorMagnitude = e;
	}

	/**
	 * The copy shares only the String tipo, which is immutable, so setting a field on one copy
	 * leaves the other unchanged.
	 */
	public Fallo clonar(){
		Fallo f = new Fallo(this.numParam);
		f.tipo = this.tipo;
		f.failStep = this.failStep;
		f.errorMagnitude = this.errorMagnitude;
		return f;
		}
	
	public void mostrar(){
		System.out.println("Faulty parameter: "+numParam);
		System.out.println("  Type: "+tipo);
		System.out.println("  Fault time: "+failStep);
		System.out.println("  Error magnitude: "+errorMagnitude);
		}
}

package dravelio;

//CLASE QUE REPRESENTA UN PARÁMETRO DEL SISTEMA
public class Parametro {
    //Nombre del parámetro
    String nombre;

    //valor nominal
    double valor;

    public Parametro(String n, double v){
        nombre=n;valor=v;
    }

    /**
     * Replaces the nominal value; the name stays as given to the constructor.
     */
    public void setValor(double nuevoValor){
        valor = nuevoValor;
    }

}

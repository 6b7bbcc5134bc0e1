package dravelio;

/**
 * Enumerates every vector dv with 0 <= dv[j] < n[j] once, the last position changing fastest.
 * A zero in n gives no vector at all.
 */
public class DispositionGenerator {
    private int[] n;
    private int[] actual;
    private boolean hayMas;

    public DispositionGenerator(int[] n){
        this.n = n;
        actual = new int[n.length];
        hayMas = true;
        for (int j = 0; j < n.length; j++) {
            if (n[j] <= 0) hayMas = false;
        }
    }

    public boolean hasMore(){
        return hayMas;
    }

    public int[] getNext(){
        int[] siguiente = actual.clone();
        int j = n.length - 1;
        while (j >= 0 && actual[j] == n[j] - 1) {
            actual[j] = 0;
            j--;
        }
        if (j < 0) hayMas = false;
        else actual[j]++;
        return siguiente;
    }
}

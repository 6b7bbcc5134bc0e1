package dravelio;

/**
 * Enumerates every r-element combination of 0..n-1 once, in increasing (lexicographic) order,
 * each one itself in increasing order.
 */
public class CombinationGenerator {
    private int n;
    private int[] actual;
    private boolean hayMas;

    public CombinationGenerator(int n, int r){
        this.n = n;
        actual = new int[r];
        for (int i = 0; i < r; i++) actual[i] = i;
        hayMas = r <= n;
    }

    public boolean hasMore(){
        return hayMas;
    }

    public int[] getNext(){
        int[] siguiente = actual.clone();
        // Moves the rightmost element that can still grow, and resets the ones after it.
        int r = actual.length;
        int i = r - 1;
        while (i >= 0 && actual[i] == n - r + i) i--;
        if (i < 0) {
            hayMas = false;
        } else {
            actual[i]++;
            for (int j = i + 1; j < r; j++) actual[j] = actual[j - 1] + 1;
        }
        return siguiente;
    }
}

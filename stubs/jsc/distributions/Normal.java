/*
 * Stand-in for the jsc library's Normal distribution, which no package registry serves. It holds
 * only the member this project calls and hands the work on to Apache Commons Math.
 */
package jsc.distributions;

import org.apache.commons.math3.distribution.NormalDistribution;

public class Normal {

    private static final NormalDistribution ESTANDAR = new NormalDistribution();

    /**
     * Tail probability of the standard normal distribution at z: P(Z > z) when upper is true,
     * P(Z < z) otherwise.
     */
    public static double standardTailProb(double z, boolean upper) {
        return upper ? ESTANDAR.cumulativeProbability(-z) : ESTANDAR.cumulativeProbability(z);
    }
}

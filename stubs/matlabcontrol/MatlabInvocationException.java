/*
 * Stand-in for the matlabcontrol library, which no package registry serves: it hands the work to
 * a GNU Octave session (octave-cli) instead of MATLAB. Thrown when Octave reports an error or the
 * session is lost.
 */
package matlabcontrol;

public class MatlabInvocationException extends Exception {

    public MatlabInvocationException(String mensaje) {
        super(mensaje);
    }

    public MatlabInvocationException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}

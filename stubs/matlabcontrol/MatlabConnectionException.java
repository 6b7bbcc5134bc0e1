/*
 * Stand-in for the matlabcontrol library, which no package registry serves: it hands the work to
 * a GNU Octave session (octave-cli) instead of MATLAB. Thrown when that session cannot be started.
 */
package matlabcontrol;

public class MatlabConnectionException extends Exception {

    public MatlabConnectionException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}

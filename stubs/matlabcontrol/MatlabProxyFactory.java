/*
 * Stand-in for the matlabcontrol library, which no package registry serves: it hands the work to
 * a GNU Octave session (octave-cli) instead of MATLAB.
 */
package matlabcontrol;

import java.io.IOException;

public class MatlabProxyFactory {

    public MatlabProxyFactory(MatlabProxyFactoryOptions opciones) {
    }

    /**
     * Starts a new octave-cli session. Its error output goes to this program's error output.
     */
    public MatlabProxy getProxy() throws MatlabConnectionException {
        ProcessBuilder pb = new ProcessBuilder("octave-cli", "--quiet", "--norc", "--no-history");
        pb.redirectError(ProcessBuilder.Redirect.INHERIT);
        try {
            return new MatlabProxy(pb.start());
        } catch (IOException e) {
            throw new MatlabConnectionException("Unable to start octave-cli", e);
        }
    }
}

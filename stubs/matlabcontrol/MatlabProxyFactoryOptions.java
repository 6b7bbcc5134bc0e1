/*
 * Stand-in for the matlabcontrol library, which no package registry serves: it hands the work to
 * a GNU Octave session (octave-cli) instead of MATLAB. octave-cli never opens a window, so the
 * session is always hidden.
 */
package matlabcontrol;

public class MatlabProxyFactoryOptions {

    private MatlabProxyFactoryOptions() {
    }

    public static class Builder {

        public Builder setHidden(boolean oculto) {
            return this;
        }

        public MatlabProxyFactoryOptions build() {
            return new MatlabProxyFactoryOptions();
        }
    }
}

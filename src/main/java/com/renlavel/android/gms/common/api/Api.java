package com.renlavel.android.gms.common.api;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * The options type O fixes which Builder overloads accept this Api, so an Api can be added only
 * with matching options.
 */
public final class Api<O extends Api.ApiOptions> {

    /**
     * Base class for API options. Use {@link NoOptions} if an API requires no options.
     */
    public interface ApiOptions {
        /**
         * An API options which does not require any additional parameters to configure.
         */
        final class NoOptions implements NotRequiredOptions {
        }

        /**
         * An API options which can be optionally provided for configuration.
         */
        interface Optional extends HasOptions, NotRequiredOptions {
        }

        /**
         * An API options which has one or more parameters used to configure the service.
         */
        interface HasOptions extends ApiOptions {
        }

        /**
         * An API options which does not have any parameters needed to configure the service.
         */
        interface NotRequiredOptions extends ApiOptions {
        }
    }

    public <C extends Client> Api(String name, Scope... impliedScopes) {
    }

    /**
     * Client interface for this API.
     */
    public interface Client {
        public void disconnect();

        public boolean isConnected();

        public boolean isConnecting();

        /**
         * Progress is reported through the callbacks in two separate ConnectionResult reports, one
         * for account validation and one for service binding.
         */
        public void connect(RenlavelClient.ConnectionProgressReportCallbacks connectionProgressReportCallbacks);

        /**
         * For internal use. Dumps debugging information to the provided writer.
         */
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

        public boolean requiresSignIn();

        public boolean requiresAccount();
    }
}

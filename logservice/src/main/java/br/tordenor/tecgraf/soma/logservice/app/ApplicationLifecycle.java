/*
 * Logs the configured application name and base directory when Quarkus starts, and logs a message
 * when it shuts down. Both methods are CDI observers, so the container calls them; nothing in the
 * code calls them directly.
 */
package br.tordenor.tecgraf.soma.logservice.app;

import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.event.Observes;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;

@ApplicationScoped
public class ApplicationLifecycle {

    private static final Logger LOG = Logger.getLogger(ApplicationLifecycle.class);

    @ConfigProperty(name = "application.name", defaultValue = "Application")
    public String appName;

    /**
     * Has no default value, so under MicroProfile Config the application.basedir property must be
     * configured or injection fails when the application starts.
     */
    @ConfigProperty(name = "application.basedir")
    public String baseDir;

    void onStart(@Observes StartupEvent ev) {
        LOG.infov("Application {0} started", appName);
        LOG.infov("Base directory set to {0}", baseDir);
    }

    void onStop(@Observes ShutdownEvent ev) {
        LOG.info("Application finished");
    }
}
